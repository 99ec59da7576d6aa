/*
 * Click listener that puts its work off by 200 ms. Each click posts a UiTask onto the layout's
 * message queue, and the mode given at construction picks which task.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public final class DelayedClickListener implements View.OnClickListener {
    public final int mode;
    public final RelativeLayout layout;
    public final ArrayList items;
    public final Dialog dialog;

    /**
     * The fields are kept for the posted task: it receives this listener, so it can read the
     * layout, the item list and the dialog.
     */
    public DelayedClickListener(RelativeLayout layout, ArrayList items, Dialog dialog, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 to 3 pick task codes 18 to 21, and any other mode, negative ones included, falls
        // to code 22. Each click schedules a new task, so two quick clicks post two tasks.
        switch (mode) {
            case 0:
                View delayed_onClick_case0_variable = layout;
                delayed_onClick_case0_variable.postDelayed(new UiTask(18, this), 200);
                break;

            case 1:
                View delayed_onClick_case1_variable = layout;
                delayed_onClick_case1_variable.postDelayed(new UiTask(19, this), 200);
                break;

            case 2:
                View delayed_onClick_case2_variable = layout;
                delayed_onClick_case2_variable.postDelayed(new UiTask(20, this), 200);
                break;

            case 3:
                View delayed_onClick_case3_variable = layout;
                delayed_onClick_case3_variable.postDelayed(new UiTask(21, this), 200);
                break;

            default:
                View delayed_onClick_default_variable = layout;
                delayed_onClick_default_variable.postDelayed(new UiTask(22, this), 200);
        }

    }
}
