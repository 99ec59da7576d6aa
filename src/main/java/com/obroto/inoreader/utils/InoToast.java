/*
 * Shows one plain text toast in the activity's content view, sliding it up from the bottom and
 * back down after a timeout or when it is tapped. show() builds and attaches the view, showToast()
 * animates the rise and hideToast() the fall, with a delayed runnable triggering the fall. They
 * share static fields, so one toast of this class is live at a time and show() replaces any
 * existing one. Each animation frame broadcasts the current lift locally, and on API 35 and newer
 * the lift also includes the window's bottom inset.
 */
package com.obroto.inoreader.utils;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public class InoToast {
    /**
     * Set to null first in each show() and left null if neither the argument nor
     * InoReaderApp.currentActivity is available.
     */
    public static Activity activityToUse;
    static RelativeLayout layout;
    /**
     * Set only when the slide-up reaches 100 and cleared when a hide or a new show starts.
     */
    static boolean shown = false;
    static Runnable layoutCallback;
    static AnimatorSet setSlideDown;
    static AnimatorSet setSlideUp;
    static ViewGroup rootView;
    /**
     * Bottom system inset in pixels, updated only on API 35 and newer while insets exist;
     * otherwise it keeps its previous value, starting from 0.
     */
    static int bottomMargin;

    public static boolean isShown() {
        return layout != null && shown;
    }
    /**
     * Is 0 while the toast is missing or mid-animation, so only a fully risen toast takes up
     * space.
     */
    public static float getHeight() {
        if (shown && layout != null) {
            return layout.getHeight();
        }
        return 0;
    }
    /**
     * Show a toast
     *
     * @param activity      - if null, InoReaderApp.currentActivity is used
     * @param status        - status message TEXT
     * @param backColor     - tost background color
     * @param timeoutMs     - auto hide toast
     */

    public static void show(Activity activity, String status, int txtColor, int backColor, int timeoutMs) {
        Log.i("TTT", "TOAST SHOW: " + status);

        activityToUse = null;
        if (activity != null)
            activityToUse = activity;
        else if (InoReaderApp.currentActivity != null)
            activityToUse = InoReaderApp.currentActivity;
        else {
            Log.i("ZZZ", "InoToast CAN NOT FIND ACTIVITY");
            return;
        }

        rootView = (ViewGroup)activityToUse.findViewById(android.R.id.content);

        // A cancelled animator stops without reaching its final frame, so the old view has to be
        // detached here rather than by the slide-down.
        if (layout != null) {
            if (setSlideUp != null) {
                setSlideUp.cancel();
            }
            if (setSlideDown != null) {
                setSlideDown.cancel();
            }
            shown = false;
            if (layoutCallback != null) {
                layout.removeCallbacks(layoutCallback);
            }
            ((ViewGroup)layout.getParent()).removeView(layout);
            layout = null;
            layoutCallback = null;
        }

        // ToastLayout
        LayoutInflater inflater = (LayoutInflater) InoReaderApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (RelativeLayout)inflater.inflate( R.layout.toast_layout_simple, null );

        // TextView txtToast
        TextView txtToast = (TextView)layout.findViewById(R.id.txtToast);
        txtToast.setBackgroundColor(backColor);
        txtToast.setTextColor(txtColor);
        txtToast.setText(status);

        // Here the rounded 5 dp clip is applied to the text view itself, and it follows the view's
        // size whenever the outline is recomputed.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float cornerRadius = UIutils.dp2px(5.0F);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        };

        txtToast.setOutlineProvider(outlineProvider);
        txtToast.setClipToOutline(true);

        // Layout Parameters
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view receives frame params: full width, wrapped height, anchored to the
        // bottom centre.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Add layout to the root view
        rootView.addView(layout, params);

        // A tap removes the auto-hide first so that the timeout cannot dismiss again later.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout != null) {
                    if (layoutCallback != null) {
                        layout.removeCallbacks(layoutCallback);
                    }
                    layoutCallback = null;
                    hideToast();
                }
            }
        });

        // Slide the toast in from the bottom
        showToast(true);

        layoutCallback = new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    hideToast();
                }
            }
        };
        // A timeout shorter than the 250 ms rise causes hideToast() to cancel the rise and fall
        // from the full height.
        layout.postDelayed(layoutCallback, timeoutMs);
    }

    static void showToast(boolean fromAnimation) {

        // The inset is read again on every showToast() call, so each new toast uses the current
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && rootView != null && rootView.getRootWindowInsets() != null) {
            bottomMargin = rootView.getRootWindowInsets().getSystemWindowInsetBottom();
        }
        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        if (fromAnimation) {
            // The top starts level with the parent's bottom, so the toast begins hidden.
            layout.setY(totalScrollRange);
            layout.setTag("1");

            // The 0–100 value scales the travel distance, which is rebuilt each frame from live
            // sizes rather than fixed at the start.
            ValueAnimator determinate = ValueAnimator.ofInt(0, 100).setDuration(250);
            determinate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (layout != null) {
                        Integer val = (Integer) animator.getAnimatedValue();
                        float valPerc = (float)val / 100;

                        int height = ((View)layout.getParent()).getHeight();

                        // For example, with a parent of 2200, a toast of 100, toastAddTop 16 and
                        // bottomMargin 84, the travel is 200, so val 25 gives Y 2150 and val 100
                        // gives Y 2000.
                        float percent = valPerc * (layout.getHeight() + InoReaderApp.dataManager.toastAddTop + bottomMargin);

                        float posY = height - percent;
                        layout.setY(posY);

                        if (val == 100) {
                            layout.setTag(null);
                            shown = true;
                        }
                        Intent intent = new Intent("com.obroto.inoreader.TOAST_SHOW");
                        // Receivers get the toast top's distance above the parent's bottom,
                        // truncated to an int.
                        intent.putExtra("TOAST_POS_Y", (int)percent);
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                    }
                }
            });

            setSlideUp = new AnimatorSet();
            setSlideUp.play(determinate);
            setSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());
            setSlideUp.start();
        } else {
            // Immediate placement at the risen position, with no animation, no broadcast and no
            // change to shown.
            layout.setY(totalScrollRange - (layout.getHeight() + InoReaderApp.dataManager.toastAddTop + bottomMargin));
        }
    }

    /**
     * Must only be called with layout non-null and attached; each caller checks layout before
     * calling.
     */
    static void hideToast() {
        // Ignores the call while a fall is already running, so a tap plus the timeout does not
        // restart it.
        if (setSlideDown != null && setSlideDown.isRunning()) {
            return;
        }
        if (setSlideUp != null) {
            setSlideUp.cancel();
        }
        shown = false;

        // Captured once, so every frame of the fall uses the same distance.
        float mToastHeight = layout.getHeight();
        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        // Snaps to the fully risen position first, so interrupting the rise still gives a
        // full-length fall.
        float posY = totalScrollRange - mToastHeight - InoReaderApp.dataManager.toastAddTop - bottomMargin;
        layout.setY(posY);
        layout.setTag("1");

        ValueAnimator determinate = ValueAnimator.ofInt(100, 0).setDuration(250);
        determinate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (layout != null) {
                    Integer val = (Integer) animator.getAnimatedValue();
                    float valPerc = (float)val / 100;

                    float percent = valPerc * (mToastHeight + InoReaderApp.dataManager.toastAddTop + bottomMargin);
                    int height = ((View)layout.getParent()).getHeight();

                    float posY = height - percent;
                    layout.setY(posY);

                    // At zero the view is hidden, detached and layout nulled; a final broadcast of
                    // 0 still follows, and later frames do nothing.
                    if (val == 0) {
                        layout.setVisibility(View.GONE);
                        layout.setTag(null);

                        ((ViewGroup)layout.getParent()).removeView(layout);
                        layout = null;
                    }
                    Intent intent = new Intent("com.obroto.inoreader.TOAST_HIDE");
                    intent.putExtra("TOAST_POS_Y", (int)percent);
                    LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                }
            }
        });

        setSlideDown = new AnimatorSet();
        setSlideDown.play(determinate);
        setSlideDown.setInterpolator(new DecelerateInterpolator());
        setSlideDown.start();
    }
}
