/*
 * Supplies the dialog for this fragment and forwards cancel events to cancelListener when one is
 * set. A preassigned dialog is returned as is. Otherwise the fragment stops showing a dialog
 * itself and returns an empty AlertDialog, built for the host activity on the first call and
 * reused after that.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class AlertDialogFragment extends DialogFragment
{
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public AlertDialogFragment() {}

    /**
     * With no listener set, the cancel event is dropped.
     */
    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        if (this.dialog == null) {
            this.setShowsDialog(false);
            if (this.alertDialog == null) {
                final Activity activity = this.getActivity();
                ArticleParser.checkNotNull(activity);
                this.alertDialog = new AlertDialog.Builder(activity).create();
            }
            return this.alertDialog;
        }
        return this.dialog;
    }

    public AlertDialogFragment(int i) {}
}
