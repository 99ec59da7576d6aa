/*
 * Supplies the dialog for a dialog-fragment host. It returns a preset dialog if one was assigned,
 * otherwise a single empty AlertDialog built lazily, and it forwards cancel events to an optional
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogFragment2 extends DialogFragmentHolder {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    @Override
    public final Dialog getDialog() {
        if (this.dialog != null) {
            return this.dialog;
        }
        // Clears the inherited showsDialog flag whenever the fallback path runs, even when the
        // AlertDialog already exists.
        showsDialog = false;
        if (alertDialog == null) {
            Context context = getContext();
            ArticleParser.checkNotNull(context);
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            this.alertDialog = alertDialog;
        }
        return alertDialog;
    }


    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
