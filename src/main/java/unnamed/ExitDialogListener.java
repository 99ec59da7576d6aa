package unnamed;

import android.content.DialogInterface;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.userlanding.UserLandingActivity;

/** Buttons of the landing screen's back-key dialogs: mode 0 closes the notice, mode 1 confirms leaving the app. */
public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final UserLandingActivity activity;
    public final int mode;

    public ExitDialogListener(UserLandingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (mode == 1) {
            InoReaderApp.appExitRequested = true;
            activity.finish();
        }
    }
}
