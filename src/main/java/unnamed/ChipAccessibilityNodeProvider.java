/*
 * Serves virtual accessibility nodes for a chip by delegating to a ChipExploreHelper, which holds
 * the focus ids and the virtual views. Node creation copies the helper's stored node info, and
 * focus lookup reads either the accessibility or the hovered id. performAction sends actions on
 * the host id to the host view and actions on virtual ids to focus bookkeeping or chip clicks.
 * Integer.MIN_VALUE in the helper's id fields means no virtual view holds that focus.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

public final class ChipAccessibilityNodeProvider extends NodeInfoProvider {
    public final ChipExploreHelper helper;

    public ChipAccessibilityNodeProvider(ChipExploreHelper helper) {
        super(3);
        this.helper = helper;
    }

    @Override // unnamed.NodeInfoProvider
    public final NodeInfoHolder createNodeInfo(int virtualViewId) {
        // AccessibilityNodeInfo.obtain returns a new copy, so callers can change the result
        // without altering the helper's stored info.
        return new NodeInfoHolder(AccessibilityNodeInfo.obtain(this.helper.getVirtualView(virtualViewId).info));
    }

    @Override // unnamed.NodeInfoProvider
    public final NodeInfoHolder findFocusedNode(int focusType) {
        // focusType 2 is AccessibilityNodeInfo.FOCUS_ACCESSIBILITY; every other type, input focus
        // included, reads the hovered id instead.
        int focusedVirtualViewId = focusType == 2 ? this.helper.accessibilityFocusedId : this.helper.hoveredId;
        if (focusedVirtualViewId == Integer.MIN_VALUE) {
            return null;
        }
        return createNodeInfo(focusedVirtualViewId);
    }

    @Override // unnamed.NodeInfoProvider
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        ChipExploreHelper helper = this.helper;
        View host = helper.hostView;
        // Id -1 addresses the host itself, and those actions go straight to the host view at the
        // end of the method.
        if (virtualViewId != -1) {
            // Actions 1 and 2 (focus and clear focus) go to the helper's keyboard-focus methods.
            if (action == 1) {
                return helper.requestKeyboardFocusForVirtualView(virtualViewId);
            }
            if (action == 2) {
                return helper.clearKeyboardFocusForVirtualView(virtualViewId);
            }
            if (action != 64) {
                if (action != 128) {
                    Chip chip2 = helper.chip;
                    // Only a click (16) on virtual view 0 or 1 is handled here; any other action
                    // or id reaches the final return false.
                    if (action == 16) {
                        if (virtualViewId == 0) {
                            return chip2.performClick();
                        }
                        // Plays the click sound first; the result is true only when a click
                        // listener was set and ran.
                        if (virtualViewId == 1) {
                            chip2.playSoundEffect(0);
                            boolean z = false;
                            View.OnClickListener listener = chip2.s;
                            if (listener != null) {
                                listener.onClick(chip2);
                                z = true;
                            }
                            if (chip2.D) {
                                chip2.C.sendEventForVirtualView(1, 1);
                            }
                            return z;
                        }
                    }
                } else {
                    // Clearing accessibility focus succeeds only for the id that holds it; the
                    // host is redrawn and a focus-cleared event (65536) is sent.
                    int i = helper.accessibilityFocusedId;
                    if (i == virtualViewId) {
                        helper.accessibilityFocusedId = Integer.MIN_VALUE;
                        host.invalidate();
                        helper.sendEventForVirtualView(virtualViewId, 65536);
                        return true;
                    }
                    return false;
                }
            } else {
                AccessibilityManager accessibilityManager = helper.accessibilityManager;
                // Accessibility focus is refused unless touch exploration is on, and asking again
                // for the id that already has focus returns false.
                if (!accessibilityManager.isEnabled() || !accessibilityManager.isTouchExplorationEnabled()) {
                    return false;
                }
                int i2 = helper.accessibilityFocusedId;
                if (i2 == virtualViewId) {
                    return false;
                }
                // A different focused id loses focus first and gets its own cleared event, so at
                // most one virtual view holds accessibility focus at a time.
                if (i2 != Integer.MIN_VALUE) {
                    helper.accessibilityFocusedId = Integer.MIN_VALUE;
                    host.invalidate();
                    helper.sendEventForVirtualView(i2, 65536);
                }
                helper.accessibilityFocusedId = virtualViewId;
                host.invalidate();
                helper.sendEventForVirtualView(virtualViewId, 32768);
                return true;
            }
            return false;
        }
        WeakHashMap weakHashMap = ViewCompatRegistry.views;
        return host.performAccessibilityAction(action, arguments);
    }
}
