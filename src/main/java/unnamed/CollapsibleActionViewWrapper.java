/*
 * Hosts a view inside a FrameLayout and forwards action-view expand and collapse callbacks to that
 * same view.
 */
package unnamed;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionViewWrapper extends FrameLayout implements bk {
  public final CollapsibleActionView c;

  public CollapsibleActionViewWrapper(View view) {
    super(view.getContext());
    // The cast runs before addView, so a view that does not implement CollapsibleActionView throws
    // ClassCastException and is never added.
    this.c = (CollapsibleActionView) view;
    addView(view);
  }

  @Override
  public final void onActionViewCollapsed() {
    c.onActionViewCollapsed();
  }

  @Override
  public final void onActionViewExpanded() {
    c.onActionViewExpanded();
  }
}
