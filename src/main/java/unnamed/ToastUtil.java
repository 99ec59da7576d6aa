package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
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

    /** Slides the in-window toast down out of the window in 250 ms; the last frame removes it. */
    public static void hide() {
        if (toastView == null || toastView.getParent() == null) return;
        toastHeight = toastView.getHeight();
        float startY = ((android.view.View) toastView.getParent()).getHeight();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(100, 0).setDuration(250L);
        animator.addUpdateListener(new ToastAnimationListener(toastOffset, startY, 2));
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.start();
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
