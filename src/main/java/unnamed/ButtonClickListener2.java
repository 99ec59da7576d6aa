/*
 * Handles clicks on two AboutFragment buttons, chosen by index. Index 0 disables the clear-cache
 * button and any other index disables the remove button. Either way it then starts a new thread
 * that runs a TaskRunner of kind 26 or 27 with this listener.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

public final class ButtonClickListener2 implements View.OnClickListener {
    public final int index;
    public final AboutFragment owner;
    public final Handler handler;

    public ButtonClickListener2(AboutFragment owner, Handler handler, int index) {
        this.index = index;
        this.owner = owner;
        this.handler = handler;
    }    // end of constructor

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                owner.btnClearCache.setEnabled(false);
                new Thread(new TaskRunner(26, this)).start();
                return;
            default:
                owner.btnRemove.setEnabled(false);
                new Thread(new TaskRunner(27, this)).start();
                return;
        }
    }
}
