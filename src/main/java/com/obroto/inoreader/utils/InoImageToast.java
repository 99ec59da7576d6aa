/*
 * Shows one in-app toast with a tinted icon and a message, sliding it up from the bottom of the
 * activity's content view and back down after a timeout or when tapped. show() inflates and
 * attaches the view, then calls showToast() for the slide-up and posts a delayed call to
 * hideToast() for the slide-down. The static fields hold the one live toast of this class, and
 * show() removes any previous one before building another. Every animation frame broadcasts the
 * current lift locally, and no system inset is added, so the travel is only the toast height plus
 * toastAddTop.
 */
package com.obroto.inoreader.utils;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

public class InoImageToast {
    /**
     * Cleared at the start of each show() and left null when no activity can be found.
     */
    public static Activity activityToUse;
    /**
     * The live toast view; it is non-null from show() until the slide-down finishes, and is read
     * by both animations and by the click and timeout handlers.
     */
    static RelativeLayout layout;
    /**
     * True only between the last frame of the slide-up and the start of a hide or a new show.
     */
    static boolean shown = false;
    static Runnable layoutCallback;
    static AnimatorSet setSlideDown;
    static AnimatorSet setSlideUp;
    static ViewGroup rootView;

    public static boolean isShown() {
        return layout != null && shown;
    }
    /**
     * Reports 0 unless the toast has fully risen.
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
     * @param imageID       - image ID
     * @param imageColor    - image color
     * @param status        - status message TEXT
     * @param backColor     - tost background color
     * @param timeoutMs     - auto hide toast
     */

    public static void show(Activity activity, int imageID, int imageColor, String status, int txtColor, int backColor, int timeoutMs) {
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

        // The pending timeout and both animators are stopped before detaching, because a cancelled
        // slide-down never reaches the zero frame that removes the view.
        if (layout != null) {
            if (layoutCallback != null) {
                layout.removeCallbacks(layoutCallback);
            }
            if (setSlideUp != null) {
                setSlideUp.cancel();
            }
            if (setSlideDown != null) {
                setSlideDown.cancel();
            }
            shown = false;
            ((ViewGroup)layout.getParent()).removeView(layout);
            layout = null;
            layoutCallback = null;
        }

        // ToastLayout
        layout = (RelativeLayout)activityToUse.getLayoutInflater().inflate( R.layout.toast_layout_with_image, null );

        RelativeLayout letRootBlock = (RelativeLayout)layout.findViewById(R.id.l_Root);

        letRootBlock.setBackgroundColor(backColor);

        // Rounds the background block's corners to 5 dp, taking the size at outline time so that
        // the clip follows later layout.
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

        ImageView imageView = (ImageView)layout.findViewById(R.id.imageView);
        imageView.setImageResource(imageID);
        // Tints the drawable with imageColor through a colour filter, so one icon resource can
        // serve any colour.
        imageView.setColorFilter(imageColor);

        // Layout Parameters
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The toast spans the content view's width, hugs its own content in height, and is
        // anchored to the bottom edge.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Add layout to the root view
        rootView.addView(layout, params);

        // Dismissing by tap first drops the auto-hide so that it cannot trigger a second dismissal
        // afterwards.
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
        // If the timeout is shorter than the 250 ms slide-up, hideToast() cancels the rise and
        // starts the fall from the full height.
        layout.postDelayed(layoutCallback, timeoutMs);
    }

    /**
     * Reads the layout and its parent without null checks, so it must run after the view is
     * attached.
     */
    static void showToast(boolean fromAnimation) {
        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        if (fromAnimation) {
            // Begins with the toast's top on the parent's bottom edge, just out of view.
            layout.setY(totalScrollRange);
            layout.setTag("1");

            // The 0–100 value is a percentage of the travel, and the sizes are reread each frame,
            // so a toast that is measured only after the first frame still ends in the right
            // place.
            ValueAnimator determinate = ValueAnimator.ofInt(0, 100).setDuration(250);
            determinate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    if (layout != null) {
                        Integer val = (Integer) animator.getAnimatedValue();
                        float valPerc = (float)val / 100;

                        int height = ((View)layout.getParent()).getHeight();

                        // For example, with a parent of 1800, a toast of 120 and toastAddTop 30,
                        // the travel is 150, so val 40 gives percent 60 and Y 1740, and val 100
                        // gives Y 1650.
                        float percent = valPerc * (layout.getHeight() + InoReaderApp.dataManager.toastAddTop);

                        float posY = height - percent;
                        layout.setY(posY);

                        if (val == 100) {
                            layout.setTag(null);
                            shown = true;
                        }
                        Intent intent = new Intent("com.obroto.inoreader.TOAST_SHOW");
                        // TOAST_POS_Y carries how far the toast's top sits above the parent's
                        // bottom, truncated to an int.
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
            // Places the toast directly at its risen position, without animating, broadcasting or
            // setting shown.
            layout.setY(totalScrollRange - (layout.getHeight() + InoReaderApp.dataManager.toastAddTop));
        }
    }

    static void hideToast() {
        // Returns if a slide-down is already in progress, so repeated dismissals do not restart
        // it.
        if (setSlideDown != null && setSlideDown.isRunning()) {
            return;
        }
        if (setSlideUp != null) {
            setSlideUp.cancel();
        }
        shown = false;

        // Height captured once so that the whole fall uses one fixed distance.
        float mToastHeight = layout.getHeight();
        float totalScrollRange = ((View)layout.getParent()).getHeight();

        layout.setVisibility(View.VISIBLE);
        // Snaps to the fully risen position so that a hide that interrupts the rise still falls
        // the whole travel.
        float posY = totalScrollRange - mToastHeight - InoReaderApp.dataManager.toastAddTop;
        layout.setY(posY);
        layout.setTag("1");

        ValueAnimator determinate = ValueAnimator.ofInt(100, 0).setDuration(250);
        determinate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (layout != null) {
                    Integer val = (Integer) animator.getAnimatedValue();
                    float valPerc = (float)val / 100;

                    float percent = valPerc * (mToastHeight + InoReaderApp.dataManager.toastAddTop);
                    int height = ((View)layout.getParent()).getHeight();

                    float posY = height - percent;
                    layout.setY(posY);

                    // The last frame detaches the view and nulls layout, yet still broadcasts a
                    // position of 0; any frame after that is skipped.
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
