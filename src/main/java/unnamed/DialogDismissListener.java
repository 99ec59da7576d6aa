/*
 * Acts as both a view click listener and a dialog button listener, with an int kind choosing the
 * behaviour. Built with a Dialog, a view tap dismisses that dialog. Built with an editor listener,
 * a dialog button posts a task to the helper's edit text and then cancels the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public final class DialogDismissListener implements DialogInterface.OnClickListener, View.OnClickListener {
    public final int kind;
    public final EditorActionListener listener;
    public Dialog dialog;

    // The backdrop of the feed and folder menus (kinds 0 to 2 tell the menu): a tap closes the menu.
    public DialogDismissListener(Dialog dialog, int i) {
        this.kind = i;
        this.listener = null;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    /**
     * The dialog field stays null here, so instances built this way serve only dialog button
     * clicks.
     */
    public DialogDismissListener(EditorActionListener editorActionListener, int i) {
        this.kind = i;
        this.listener = editorActionListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Kind 0 posts task 22 and every other kind posts task 23. The target must be an
        // ArticleDialogHelper for the cast to work. The posted task runs later on the edit text's
        // queue, so it runs after cancel.
        switch (this.kind) {
            case 0:
                ((ArticleDialogHelper) this.listener.target).editText.post(new TaskRunner(22, this));
                dialogInterface.cancel();
                return;
            default:
                ((ArticleDialogHelper) this.listener.target).editText.post(new TaskRunner(23, this));
                dialogInterface.cancel();
                return;
        }
    }
}
