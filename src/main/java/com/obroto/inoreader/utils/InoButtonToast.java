/*
 * Shows one in-app toast with a message and an action button, sliding it up from the bottom of the
 * activity's content view and back down after a timeout, on a tap on the toast, or on a tap of the
 * button. show() builds and attaches the view, showToast() runs the slide-up and hideToast() runs
 * the slide-down. All three share the static fields below, so only one toast of this class exists
 * at a time, and a new show() first tears down the old one. Each animation frame broadcasts the
 * toast's current lift locally, as TOAST_SHOW while rising and TOAST_HIDE while falling.
 */
package com.obroto.inoreader.utils;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.view.Gravity;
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

public class InoButtonToast {
    /**
     * Reset to null at the start of each show() and left null when neither the argument nor
     * InoReaderApp.currentActivity supplies an activity.
     */
    public static Activity activityToUse;
    /**
     * The attached toast view; it is non-null from show() until the slide-down reaches zero, and
     * hideToast() and every listener depend on it.
     */
    static RelativeLayout layout;
    /**
     * Becomes true only when a slide-up reaches 100, and false again once a hide or a new show
     * begins, so it is false during either animation.
     */
    static boolean shown = false;
    /**
     * The pending auto-hide runnable; it is removed before any manual hide so that the timeout
     * cannot fire a second dismissal later.
     */
    static Runnable layoutCallback;
    static AnimatorSet setSlideDown;
    static AnimatorSet setSlideUp;
    static ViewGroup rootView;
    /**
     * Extra lift in pixels for the system bottom inset; it is refreshed only on API 35 and newer
     * and otherwise keeps its last value, which starts at 0.
     */
    static int bottomMargin;

    public static boolean isShown() {
        return layout != null && shown;
    }
    /**
     * Returns 0 while the toast is absent or still animating, so callers only reserve space for a
     * fully risen toast.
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
     * @param buttonText    - button text
     * @param buttonBColor  - button back color
     * @param timeoutMs     - auto hide toast
     */

    public static void show(Activity activity, String status, int txtColor, int backColor, String buttonText, int buttonTxtColor, int buttonBColor, int timeoutMs, View.OnClickListener buttonClick) {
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

        // The old toast is torn down by hand because a cancelled slide-down stops where it is,
        // never reaches its zero frame, and so would never detach the view itself.
        if (layout != null) {
            if (layoutCallback != null)
                layout.removeCallbacks(layoutCallback);
            if (setSlideUp != null)
                setSlideUp.cancel();
            if (setSlideDown != null)
                setSlideDown.cancel();
            shown = false;
            ((ViewGroup)layout.getParent()).removeView(layout);
            layout = null;
            layoutCallback = null;
        }

        // ToastLayout
        layout = (RelativeLayout)activityToUse.getLayoutInflater().inflate( R.layout.toast_layout, null );

        RelativeLayout letRootBlock = (RelativeLayout)layout.findViewById(R.id.l_Root);

        letRootBlock.setBackgroundColor(backColor);

        // Clips the background block to rounded corners with a 5 dp radius; the outline is
        // computed from the view's current size, so it follows the height once the text has been
        // laid out.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float cornerRadius = UIutils.dp2px(5.0F);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        };

        letRootBlock.setOutlineProvider(outlineProvider);
        letRootBlock.setClipToOutline(true);

        // TextView txtToast
        TextView txtToast = (TextView)layout.findViewById(R.id.txtToast);
        txtToast.setBackgroundColor(backColor);
        txtToast.setTextColor(txtColor);
        txtToast.setText(status);

        TextView button = (TextView)layout.findViewById(R.id.txtButton);
        button.setText(buttonText);
        button.setTextColor(buttonTxtColor);
        button.setBackgroundColor(buttonBColor);
        // Cancels the auto-hide and starts the dismissal before the caller's listener runs, and
        // that listener receives the button view; a null buttonClick only dismisses.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout != null) {
                    if (layoutCallback != null) {
                        layout.removeCallbacks(layoutCallback);
                    }
                    layoutCallback = null;
                    hideToast();

                    if (buttonClick != null)
                        buttonClick.onClick(button);
                }
            }
        });


        // Layout Parameters
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Add layout to the root view
        rootView.addView(layout, params);

        // A tap anywhere else on the toast dismisses it without calling buttonClick.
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
        // The countdown starts alongside the 250 ms slide-up; a shorter timeout makes hideToast()
        // cancel the slide-up partway.
        layout.postDelayed(layoutCallback, timeoutMs);
    }

    static void showToast(boolean fromAnimation) {

        // The window's bottom inset is added to the travel distance only on API 35 and newer, and
        // only while insets are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && rootView != null && rootView.getRootWindowInsets() != null) {
            bottomMargin = rootView.getRootWindowInsets().getSystemWindowInsetBottom();
        }

        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        if (fromAnimation) {
            // Starts with its top on the parent's bottom edge, fully out of sight.
            layout.setY(totalScrollRange);
            layout.setTag("1");

            // Animates a number from 0 to 100 as a percentage of the travel distance, not the Y
            // value itself, so the distance is recomputed from live sizes on every frame.
            ValueAnimator determinate = ValueAnimator.ofInt(0, 100).setDuration(250);
            determinate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (layout != null) {
                        Integer val = (Integer) animator.getAnimatedValue();
                        float valPerc = (float)val / 100;

                        int height = ((View)layout.getParent()).getHeight();

                        // The travel distance is the toast height plus toastAddTop plus
                        // bottomMargin; for example, with a parent of 2000, a toast of 150,
                        // toastAddTop 20 and bottomMargin 80, it is 250, so val 50 gives Y 1875
                        // and val 100 gives Y 1750.
                        float percent = valPerc * (layout.getHeight() + InoReaderApp.dataManager.toastAddTop + bottomMargin);

                        float posY = height - percent;
                        layout.setY(posY);

                        if (val == 100) {
                            layout.setTag(null);
                            shown = true;
                        }
                        Intent intent = new Intent("com.obroto.inoreader.TOAST_SHOW");
                        // TOAST_POS_Y is the distance from the parent's bottom to the toast's top,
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
            // Jumps straight to the risen position, with no broadcast and no change to shown.
            layout.setY(totalScrollRange - (layout.getHeight() + InoReaderApp.dataManager.toastAddTop + bottomMargin));
        }
    }

    /**
     * Requires layout to be non-null and attached, since it reads the height and parent without
     * checks; every caller tests layout first.
     */
    static void hideToast() {
        // A second dismissal during the fall, such as a tap plus the timeout, is ignored so that
        // the fall does not restart.
        if (setSlideDown != null && setSlideDown.isRunning())
            return;
        if (setSlideUp != null)
            setSlideUp.cancel();
        shown = false;

        float mToastHeight = layout.getHeight();
        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        // Snaps to the fully risen position first, so a hide that interrupts the slide-up still
        // falls the whole distance.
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

                    // At zero the view is detached and layout cleared; this frame's broadcast
                    // still goes out with 0, and any later frame is skipped by the null check.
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
