package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.obroto.inoreader.R;

/**
 * The app's message box: a title, an optional message and one button. The listener, if any, is told
 * when the box closes (button, back or outside touch).
 */
public final class MessageBox {

    public interface DismissListener {
        void onMessageBoxDismissed();
    }

    public AlertDialog dialog;

    /**
     * textColor 0 keeps the theme's text colour; a null buttonText shows OK.
     */
    public void show(Activity activity, int textColor, String title, String message, String buttonText, final DismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(colored(title, textColor));
        if (message != null) {
            builder.setMessage(colored(message, textColor));
        }
        builder.setPositiveButton(buttonText != null ? buttonText : activity.getString(R.string.button_OK), null);
        if (listener != null) {
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onMessageBoxDismissed();
                }
            });
        }
        dialog = builder.create();
        dialog.show();
    }

    private static CharSequence colored(String text, int color) {
        if (text == null || color == 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), 0);
        return span;
    }
}
