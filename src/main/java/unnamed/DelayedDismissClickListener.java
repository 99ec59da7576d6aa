/*
 * Turns a click into a TaskRunner that is posted to the RelativeLayout 200 ms later, with the
 * listener passing itself to the task. Nothing changes at the moment of the click itself.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

public final class DelayedDismissClickListener
        implements View.OnClickListener {

    public final int id;
    public final ContentFragment2 f;
    public final RelativeLayout rl;
    public final Dialog dlg;

    public DelayedDismissClickListener(ContentFragment2 f, RelativeLayout rl, Dialog dlg, int id) {
        this.id = id;
        this.f = f;
        this.rl = rl;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View v) {
        // id 0 picks task code 7, id 1 picks code 8, and any other id picks code 9.
        switch (id) {
            case 0:
                rl.postDelayed(new TaskRunner(7, this), 200L);
                return;

            case 1:
                rl.postDelayed(new TaskRunner(8, this), 200L);
                return;

            default:
                rl.postDelayed(new TaskRunner(9, this), 200L);
                return;
        }
    }
}
