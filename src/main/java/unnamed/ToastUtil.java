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
