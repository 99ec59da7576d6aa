/*
 * Accessibility delegate for a RecyclerView. Each hook first runs the default handling and then,
 * only when recyclerView.R() is false and a layout manager is attached, passes the event, node
 * info or action on to that layout manager. Per-item accessibility is handled by a separate item
 * delegate that gets a reference back to this one.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate2 extends AccessibilityDelegateCompat {
    public final RecyclerView recyclerView;
    public final RecyclerViewAccessibilityDelegate itemDelegate;

    public RecyclerViewAccessibilityDelegate2(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The item delegate is given this instance, so both must be created together and share the
        // same RecyclerView.
        this.itemDelegate = new RecyclerViewAccessibilityDelegate(this);
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        if (host instanceof RecyclerView) {
            RecyclerView view = (RecyclerView)host;
            // The layout manager is only consulted for the host view when R() on the owned
            // RecyclerView is false; otherwise only the default event setup applies.
            if (!this.recyclerView.R() && view.getLayoutManager() != null) {
                view.getLayoutManager().onInitializeAccessibilityEvent(event);
            }
        }

    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, FocusableView focusable) {
        // Default node setup runs on the wrapped platform node info before the layout manager adds
        // its own details.
        originalDelegate.onInitializeAccessibilityNodeInfo(host, focusable.info);
        if (!this.recyclerView.R() && this.recyclerView.getLayoutManager() != null) {
            final LayoutManagerState layoutManager = this.recyclerView.getLayoutManager();
            RecyclerView owner = layoutManager.recyclerView;
            // The layout manager receives its own RecyclerView's n and r0 fields together with the
            // wrapper, not values taken from the host argument.
            layoutManager.onInitializeAccessibilityNodeInfo(owner.n, owner.r0, focusable);
        }

    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        // The default handler gets the first chance; the layout manager is asked only when that
        // returns false, and the result is false when it cannot be asked.
        if(super.performAccessibilityAction(host, action, arguments)) {
            return true;
        } else if(!this.recyclerView.R() && this.recyclerView.getLayoutManager() != null) {
            final LayoutManagerState layoutManager = this.recyclerView.getLayoutManager();
            return layoutManager.performAccessibilityAction(action, arguments);
        } else {
            return false;
        }
    }
}
