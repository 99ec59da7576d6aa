package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.activities.UpgradeActivity;

/**
 * Dialog button handler for {@link OfflineSettingsActivity}.
 *
 * <ul>
 *   <li><b>mode 0</b> — cancels the dialog and launches {@link UpgradeActivity}.</li>
 *   <li><b>any other mode</b> — cancels the dialog and finishes the activity.</li>
 * </ul>
 */
public final class OfflineDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final OfflineSettingsActivity activity;

    public OfflineDialogClickListener(OfflineSettingsActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            // The dialog is cancelled before the Premium screen starts. The activity stays open
            // under it.
            case 0: // upgrade CTA
                dialog.cancel();
                Intent upgradeIntent = new Intent(activity.getApplicationContext(), UpgradeActivity.class);
                activity.startActivity(upgradeIntent);
                return;

            // Every mode other than 0 cancels the dialog and closes the activity.
            default:
                dialog.cancel();
                activity.finish();
                return;
        }
    }
}
