/*
 * Dialog button handler for the landing activity. Its mode, not the pressed button, picks the
 * action.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.login.LandingActivity;

public final class LandingDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final LandingActivity activity;


    public LandingDialogClickListener(final LandingActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (mode) {
            case 0: {
                // Mode 0 opens the system developer options screen without keeping it in the back
                // stack. System.exit(0) then ends the whole process immediately.
                final Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                this.activity.startActivity(intent);
                System.exit(0);
                return;
            }
            default: {
                // Any other mode sets the app-wide appExitRequested flag and finishes only this
                // activity.
                InoReaderApp.appExitRequested = true;
                this.activity.finish();
            }
        }
    }
}
