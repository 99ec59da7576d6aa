package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obroto.inoreader.InoReaderApp;

/** The app's toast: a message in the given text colour on a rounded box of the given colour. */
public final class ToastUtil {
    // The in-window toast that slides up from the bottom (ToastSlideListener, ToastAnimationListener):
    // its view while shown, its height and extra lift in pixels, and whether the slide-in finished.
    public static android.view.View toastView;
    public static int toastHeight;
    public static int toastOffset;
    public static boolean toastShown;
    // The running slide animators and the pending auto-hide, stopped when a new toast replaces this one.
    static android.animation.ValueAnimator slideUp, slideDown;
    static Runnable autoHide;

    /**
     * Slides the in-window toast up at the bottom of the current screen with the message and one
     * action (the mark-all-as-read undo). Tapping the action runs listener and hides the toast;
     * otherwise it hides itself after 5 s. Without a current activity nothing is shown.
     */
    public static void showSnackbar(String message, int textColor, int backgroundColor, String actionText, int actionColor, int actionBackground, android.view.View.OnClickListener listener) {
        Activity activity = InoReaderApp.currentActivity;
        if (activity == null) return;
        android.view.ViewGroup container = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        if (container == null) return;
        if (toastView != null) {
            toastView.removeCallbacks(autoHide);
            if (slideUp != null) slideUp.cancel();
            if (slideDown != null) slideDown.cancel();
            if (toastView.getParent() != null) ((android.view.ViewGroup) toastView.getParent()).removeView(toastView);
            toastView = null;
        }
        toastShown = false;
        android.view.View view = activity.getLayoutInflater().inflate(com.obroto.inoreader.R.layout.toast_action_layout, container, false);
        android.view.View content = view.findViewById(com.obroto.inoreader.R.id.toast_content);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(DisplayUtils.dpToPx(5.0f));
        content.setBackground(shape);
        TextView text = (TextView) view.findViewById(com.obroto.inoreader.R.id.toast_text);
        text.setTextColor(textColor);
        text.setText(message);
        TextView action = (TextView) view.findViewById(com.obroto.inoreader.R.id.toast_action);
        action.setTextColor(actionColor);
        GradientDrawable actionShape = new GradientDrawable();
        actionShape.setColor(actionBackground);
        actionShape.setAlpha(40);
        actionShape.setCornerRadius(DisplayUtils.dpToPx(5.0f));
        action.setBackground(actionShape);
        action.setText(actionText);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            hide();
        });
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(view, params);
        toastView = view;
        view.setY(container.getHeight());
        view.setTag("1");
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(0, 100).setDuration(250L);
        animator.addUpdateListener(new ToastSlideListener(2));
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.start();
        slideUp = animator;
        view.postDelayed(autoHide = new AppTask(16), 5000L);
    }

    /** Slides the in-window toast down out of the window in 250 ms; the last frame removes it. */
    public static void hide() {
        if (toastView == null || toastView.getParent() == null || (slideDown != null && slideDown.isRunning())) return;
        if (slideUp != null) slideUp.cancel();
        toastHeight = toastView.getHeight();
        float startY = ((android.view.View) toastView.getParent()).getHeight();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(100, 0).setDuration(250L);
        animator.addUpdateListener(new ToastAnimationListener(toastOffset, startY, 2));
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.start();
        slideDown = animator;
    }

    private ToastUtil() {
    }

    /**
     * activity may be null: the toast is then made on the application context. durationMs above
     * 2000 shows a long toast.
     */
    public static void show(Activity activity, String message, int textColor, int backgroundColor, int durationMs) {
        Context context = activity != null ? activity : InoReaderApp.appContext;
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        int pad = DisplayUtils.dpToPx(12.0f);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor);
        shape.setCornerRadius(DisplayUtils.dpToPx(5.0f));
        text.setBackground(shape);
        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
