package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Show listener of the feedback dialog (FeedbackPrecheckTask). Once the dialog is shown it takes
 * over the send button with ClickListenerDispatcher case 4, so an empty text keeps the dialog open
 * instead of dismissing it. The text views hold the device details sent with the debug info.
 */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final FeedbackPrecheckTask task;
    public final AlertDialog dialog;
    public final EditText editText;
    public final CheckBox deviceInfoCheckBox;
    public final TextView appVersion;
    public final TextView osVersion;
    public final TextView device;
    public final TextView deviceDetected;
    public final TextView screenSize;
    public final TextView screenDensity;
    public final TextView webView;

    public ShowListener(FeedbackPrecheckTask task, AlertDialog dialog, EditText editText, CheckBox deviceInfoCheckBox,
                        TextView appVersion, TextView osVersion, TextView device, TextView deviceDetected,
                        TextView screenSize, TextView screenDensity, TextView webView) {
        this.task = task;
        this.dialog = dialog;
        this.editText = editText;
        this.deviceInfoCheckBox = deviceInfoCheckBox;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.device = device;
        this.deviceDetected = deviceDetected;
        this.screenSize = screenSize;
        this.screenDensity = screenDensity;
        this.webView = webView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickListenerDispatcher(4, this));
    }
}
