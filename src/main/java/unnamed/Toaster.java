package unnamed;

import android.view.View;

/**
 * State of the bottom toast that slides in over the window (mode 0 of ToastSlideListener and
 * ToastAnimationListener).
 */
public final class Toaster {
    /** The toast's view while it is shown, or null. */
    public static View toastView;
    /** Its height in pixels. */
    public static int toastHeight;
    /** Extra lift above the bottom inset, in pixels. */
    public static int toastOffset;
    /** True once the slide-in finished. */
    public static boolean toastShown;

    /** Slides the in-window toast down out of the window in 250 ms; the last frame removes it. */
    public static void hide() {
        if (toastView == null || toastView.getParent() == null) return;
        toastHeight = toastView.getHeight();
        float startY = ((android.view.View) toastView.getParent()).getHeight();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(100, 0).setDuration(250L);
        animator.addUpdateListener(new ToastAnimationListener(toastOffset, startY, 0));
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.start();
    }

    private Toaster() {
    }
}
