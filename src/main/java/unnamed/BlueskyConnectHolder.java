package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.inotypes.BlueskyConnectParams;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * The Bluesky connect dialog of the discover search screen (tag 108 of DiscoverClickHandler): its
 * views, the connect values it edits and the keyboard baseline its layout listener keeps.
 */
public final class BlueskyConnectHolder {
    public DiscoverSearchActivity activity;
    public BlueskyConnectParams params;
    /** The click handler that opened the dialog; connect and the app-password link go through it. */
    public DiscoverClickHandler listener;

    public Dialog dialog;
    public RelativeLayout wrapper;
    public ImageView closeImage;
    public TextView titleText;
    public TextView hostingProviderText;
    public TextView hostingProviderValue;
    public ImageView hostingProviderImage;
    public TextView userNameText;
    public EditText usernameField;
    public TextView passwordText;
    public EditText passwordField;
    public TextView securityText;
    public TextView connectButton;

    /** Screen Y of the wrapper at the first layout, -1 before it. */
    public int initialY = -1;
    /** Distance the wrapper moved when the keyboard opened, -1 until measured. */
    public int keyboardHeight = -1;

    /**
     * Connect is enabled only when the trimmed user name and password are non-empty and, with a
     * custom host chosen, the host is too. A disabled button is drawn at half opacity.
     */
    public final void updateConnectButton() {
        boolean enable = usernameField.getText().toString().trim().length() > 0
                && passwordField.getText().toString().trim().length() > 0
                && !(params.custom && params.str_custom.length() < 1);
        connectButton.setEnabled(enable);
        connectButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * Focuses the field and shows the soft keyboard for it. Below API 30 the input-method service
     * toggles the keyboard; from API 30 the window insets controller shows it.
     */
    public final void focusField(EditText field) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                field.requestFocus();
                field.setEnabled(true);
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else if (field.requestFocus()) {
                WindowInsetsController controller = field.getWindowInsetsController();
                if (controller != null)
                    controller.show(WindowInsets.Type.ime());
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("showKeyboard exception: "), "INOREADER");
        }
    }
}
