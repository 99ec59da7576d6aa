/*
 * Connects the dialog held in m to the objects held in c and n. A click takes the item at the
 * clicked position from n's ui0 adapter, which is created lazily, and passes it to c.q. A
 * dismissal calls n.f(c, true). f dismisses m when its flag is true or when it receives this same
 * c. Presses of the menu and back keys are tracked from down to up. A tracked release calls
 * c.c(true) and dismisses the dialog; every other key event goes to c.performShortcut.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class ko0 implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, zo0 {
    public jo0 c;
    public k3 m;
    public vi0 n;

    @Override
    public final void f(jo0 menu, boolean z) {
        k3 dialog;
        // Nothing happens while m is null. Otherwise a true flag dismisses even when a different
        // jo0 is passed.
        if ((z || menu == this.c) && (dialog = this.m) != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.n.f(this.c, true);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        vi0 presenter = this.n;
        jo0 menu = this.c;
        ui0 adapter = presenter.q;
        // The adapter is built once and cached on n.q, so later clicks reuse it.
        if (adapter == null) {
            adapter = new ui0(presenter);
            presenter.q = adapter;
        }
        menu.q(adapter.getItem(i), null, 0);
    }

    @Override
    public final boolean q(jo0 menu) {
        return false;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        View decorView;
        KeyEvent.DispatcherState keyDispatcherState;
        // Menu or back key: track the press and close the menu on release
        if (i == 82 || i == 4) {
            // Tracking starts only on the first ACTION_DOWN (0), not on auto-repeats. If the
            // window, decor view or dispatcher state is missing, the event falls through to the
            // shortcut call.
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                Window window = this.m.getWindow();
                if (!(window == null || (decorView = window.getDecorView()) == null || (keyDispatcherState = decorView.getKeyDispatcherState()) == null)) {
                    keyDispatcherState.startTracking(keyEvent, this);
                    return true;
                }
            } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
                // On ACTION_UP (1) that was not cancelled, the dialog closes only if this key's
                // press was tracked, so a release without a matching down here is ignored.
                Window window2 = this.m.getWindow();
                if (window2 != null) {
                    View decorView2 = window2.getDecorView();
                    if (decorView2 != null) {
                        KeyEvent.DispatcherState keyDispatcherState2 = decorView2.getKeyDispatcherState();
                        if (keyDispatcherState2 != null && keyDispatcherState2.isTracking(keyEvent)) {
                            this.c.c(true);
                            dialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // Reached by other keys, repeated downs, untracked releases, and downs whose tracking
        // could not start.
        return this.c.performShortcut(i, keyEvent, 0);
    }
}
