package unnamed;

import android.content.DialogInterface;

/**
 * Serves two dialog buttons. Kind 0 posts task 22 to the editor's EditText and any other kind
 * posts task 23. Both then cancel the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final EditorActionListener listener;

    public DialogDismissListener(EditorActionListener editorActionListener, int i) {
        this.kind = i;
        this.listener = editorActionListener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                ((ArticleDialogHelper) this.listener.owner).editText.post(new TaskRunner(22, this));
                dialogInterface.cancel();
                return;
            default:
                ((ArticleDialogHelper) this.listener.owner).editText.post(new TaskRunner(23, this));
                dialogInterface.cancel();
                return;
        }
    }
}
