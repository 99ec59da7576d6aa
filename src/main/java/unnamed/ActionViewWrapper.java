/*
 * Hosts a view that implements CollapsibleActionView inside a FrameLayout and forwards the expand
 * and collapse callbacks to it, so callers can treat the wrapper as a CollapsibleViewHandler.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class ActionViewWrapper extends FrameLayout implements CollapsibleViewHandler {
    public final CollapsibleActionView actionView;

    public ActionViewWrapper(View view) {
        super(view.getContext());
        // The cast throws ClassCastException when the view does not implement
        // CollapsibleActionView. The same object is then added as the only child.
        this.actionView = (CollapsibleActionView) view;
        addView(view);
    }

    @Override
    public final void onActionViewCollapsed() {
        this.actionView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        this.actionView.onActionViewExpanded();
    }
}
