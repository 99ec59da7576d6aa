package unnamed;

import android.content.DialogInterface;

/**
 * Dismiss listener of the app's bottom dialogs (bluesky hosting, edit tag, key help, summary,
 * link and image menus, annotation menu). Every kind does nothing on dismiss: the dialogs do
 * their work in their own buttons and cancel listeners.
 */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;

    public DialogDismissListener2(int kind) {
        this.kind = kind;
        this.owner = null;
    }

    public DialogDismissListener2(Object owner) {
        this.kind = 0;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
