package unnamed;

import android.view.View;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.app.Activity;
import android.view.ViewGroup;

/**
 * State of the in-window toast with an icon (the network-state toast of BroadcastHandler) that
 * ToastSlideListener mode 1 slides up and ToastAnimationListener mode 1 slides down (AppTask 12).
 */
public final class CollectionsHelper {
    /** The toast's view while it is shown, or null. */
    public static View toastView;
    /** Its height in pixels. */
    public static int toastHeight;
    /** Extra lift above the bottom inset, in pixels. */
    public static int toastOffset;
    /** True once the slide-in finished. */
    public static boolean toastShown;
    /** The activity that shows it, and the content view it is added to. */
    public static Activity toastActivity;
    public static ViewGroup toastContainer;
    /** The slide-in animation and the pending hide task. */
    public static AnimatorSet toastAnimator;
    public static AppTask hideTask;
    /** The window's bottom inset, read on API 35 and above. */
    public static int bottomInset;

    /** Slides the toast down out of the window in 250 ms; the last frame removes it. */
    public static void hide() {
        if (toastView == null || toastView.getParent() == null) return;
        toastHeight = toastView.getHeight();
        float startY = ((View) toastView.getParent()).getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(100, 0).setDuration(250L);
        animator.addUpdateListener(new ToastAnimationListener(toastOffset, startY, 1));
        toastAnimator = new AnimatorSet();
        toastAnimator.play(animator);
        toastAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        toastAnimator.start();
    }

    private CollectionsHelper() {
    }
}
