package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.obroto.inoreader.activities.UpgradeActivity;

/**
 * Buttons of the plan notice (ended or switched plan): kind 0 is the action button, 1 the later
 * button, 2 the close icon, 3 the outer wrapper; every click closes the dialog. On dismiss the
 * notice may show again (UpgradeDialog.enabled is the showing guard).
 */
public final class PlanDialogClickListener implements View.OnClickListener, DialogInterface.OnDismissListener {
    public final UpgradeDialog upgradeDialog;
    public final int kind;

    public PlanDialogClickListener(UpgradeDialog upgradeDialog, int kind) {
        this.upgradeDialog = upgradeDialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The action button acts only for an ended plan: Enterprise and Team go to support, any
        // other plan to the upgrade screen. A switched plan only closes the notice.
        if (kind == 0) {
            // The ended plan the notice was built for (the account's plan_end is cleared on the server once shown).
            String planEnd = upgradeDialog.upgradeType;
            if (!planEnd.isEmpty()) {
                if (planEnd.equals("enterprise") || planEnd.equals("team")) {
                    upgradeDialog.showOnlineOnlyAlert();
                } else {
                    upgradeDialog.activity.startActivity(new Intent(upgradeDialog.activity, UpgradeActivity.class));
                }
            }
        }
        upgradeDialog.dialog.dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        UpgradeDialog.enabled = false;
    }
}
