/*
 * Routes accessibility callbacks for views of a RecyclerView. When a view has its own delegate in
 * itemDelegates, the call goes to that delegate; otherwise it goes to the base behaviour or to
 * originalDelegate. Node-info setup and actions first require R() on the RecyclerView to be false
 * and a layout manager to exist. Node info is filled by the layout manager's X before the per-view
 * delegate runs. The map is weakly keyed, so an entry disappears once its view is no longer
 * otherwise reachable.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

public final class RecyclerViewAccessibilityDelegate extends AccessibilityDelegateBase {

    /**
     * Holder whose recyclerView field supplies the RecyclerView checked before node setup and
     * actions.
     */
    public final RecyclerViewAccessibilityDelegate2 recyclerView;
    /**
     * Maps each view to its own delegate. Views without an entry fall back to the default
     * handling.
     */
    public final WeakHashMap itemDelegates = new WeakHashMap();

    public RecyclerViewAccessibilityDelegate(RecyclerViewAccessibilityDelegate2 recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns the per-view delegate's result when one is registered, otherwise originalDelegate's.
     */
    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        boolean result;
        if (itemDelegate != null) {
            result = itemDelegate.dispatchPopulateAccessibilityEvent(view, event);
        } else {
            result = originalDelegate.dispatchPopulateAccessibilityEvent(view, event);
        }

        return result;
    }

    /**
     * Uses the per-view delegate's provider when one is registered, otherwise the base class's.
     */
    @Override
    public final MultiRoleHolder getAccessibilityNodeProvider(View view) {
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        MultiRoleHolder provider;
        if (itemDelegate != null) {
            provider = itemDelegate.getAccessibilityNodeProvider(view);
        } else {
            provider = super.getAccessibilityNodeProvider(view);
        }

        return provider;
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        if (itemDelegate != null) {
            itemDelegate.onPopulateAccessibilityEvent(view, event);
        } else {
            super.onPopulateAccessibilityEvent(view, event);
        }

    }

    /**
     * When R() is false and a layout manager exists, setup has two steps. The layout manager's X
     * adds its data to the wrapper first; then the per-view delegate gets the wrapper, or
     * originalDelegate gets the raw AccessibilityNodeInfo. In any other case, only
     * originalDelegate runs.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, FocusableView nodeInfo) {
        AccessibilityNodeInfo info = nodeInfo.info;
        View.AccessibilityDelegate delegate = this.originalDelegate;
        RecyclerViewAccessibilityDelegate2 owner = this.recyclerView;
        RecyclerView recycler = owner.recyclerView;
        // Reads the same field as the line above, so both locals refer to one RecyclerView.
        RecyclerView layoutRecycler = owner.recyclerView;
        if (!recycler.R() && layoutRecycler.getLayoutManager() != null) {
            layoutRecycler.getLayoutManager().X(view, nodeInfo);
            AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
            if (itemDelegate != null) {
                itemDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo);
            } else {
                delegate.onInitializeAccessibilityNodeInfo(view, info);
            }
        } else {
            delegate.onInitializeAccessibilityNodeInfo(view, info);
        }

    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        if (itemDelegate != null) {
            itemDelegate.onInitializeAccessibilityEvent(view, event);
        } else {
            super.onInitializeAccessibilityEvent(view, event);
        }

    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup group, View child, AccessibilityEvent event) {
        // The delegate is looked up by the group rather than the child, because the group is the
        // view being asked to send the child's event.
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(group);
        boolean result;
        if (itemDelegate != null) {
            result = itemDelegate.onRequestSendAccessibilityEvent(group, child, event);
        } else {
            result = originalDelegate.onRequestSendAccessibilityEvent(group, child, event);
        }

        return result;
    }

    /**
     * When R() is false and a layout manager exists, the result is true if the per-view delegate
     * (or the base class, when none is registered) handles the action, and false otherwise. In any
     * other case, the base class alone decides.
     */
    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        RecyclerViewAccessibilityDelegate2 owner = this.recyclerView;
        RecyclerView recycler = owner.recyclerView;
        RecyclerView layoutRecycler = owner.recyclerView;
        boolean handled;
        if (!recycler.R() && layoutRecycler.getLayoutManager() != null) {
            AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
            if (itemDelegate != null) {
                handled = itemDelegate.performAccessibilityAction(view, action, arguments);
            } else {
                handled = super.performAccessibilityAction(view, action, arguments);
            }

            if (handled) {
                return true;
            } else {
                RecyclerViewAdapter adapter = layoutRecycler.getLayoutManager().b.n;
                return false;
            }
        } else {
            return super.performAccessibilityAction(view, action, arguments);
        }
    }

    @Override
    public final void sendAccessibilityEvent(View view, int eventType) {
        // Per-view delegate first; otherwise the base class sends the event.
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        if (itemDelegate != null) {
            itemDelegate.sendAccessibilityEvent(view, eventType);
        } else {
            super.sendAccessibilityEvent(view, eventType);
        }

    }

    @Override
    public final void sendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        // Same routing as sendAccessibilityEvent, for an event that is already built.
        AccessibilityDelegateBase itemDelegate = (AccessibilityDelegateBase)this.itemDelegates.get(view);
        if (itemDelegate != null) {
            itemDelegate.sendAccessibilityEventUnchecked(view, event);
        } else {
            super.sendAccessibilityEventUnchecked(view, event);
        }

    }
}
