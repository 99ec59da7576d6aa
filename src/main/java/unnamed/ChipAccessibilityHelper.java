/*
 * Answers accessibility actions and focus lookups for a Chip by working on the ChipTouchHelper it
 * wraps, which owns the host view, the stored focus ids and the node cache. Actions on virtual
 * children update those ids, invalidate the host view and send the matching accessibility event.
 * Integer.MIN_VALUE in an id means no child holds that focus.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.WeakHashMap;

public final class ChipAccessibilityHelper extends MultiRoleHolder {
    public final ChipTouchHelper chipHelper;
    public ChipAccessibilityHelper(ChipTouchHelper chipHelper) {
        super(3);
        this.chipHelper = chipHelper;
    }

    @Override
    public final boolean handleCommand(int i, int i2, Bundle bundle) {
        ChipTouchHelper chipHelper = this.chipHelper;
        View view = chipHelper.hostView;
        if (i != -1) {
            if (i2 != 1) {
                if (i2 != 2) {
                    boolean z = false;
                    if (i2 != 64) {
                        if (i2 != 128) {
                            Chip chip = chipHelper.chip;
                            if (i2 == 16) {
                                // Child 0 clicks the whole chip. Child 1 plays the click sound and
                                // calls the listener held in chip.s, returning true only when that
                                // listener is set.
                                if (i == 0) {
                                    return chip.performClick();
                                }
                                if (i == 1) {
                                    chip.playSoundEffect(0);
                                    View.OnClickListener onClickListener = chip.s;
                                    if (onClickListener != null) {
                                        onClickListener.onClick(chip);
                                        z = true;
                                    }
                                    if (chip.D) {
                                        chip.C.q(1, 1);
                                    }
                                }
                            }
                            return z;
                        } else if (chipHelper.hoveredVirtualViewId != i) {
                            return false;
                        } else {
                            chipHelper.hoveredVirtualViewId = Integer.MIN_VALUE;
                            view.invalidate();
                            chipHelper.sendEvent(i, 65536);
                            return true;
                        }
                    } else {
                        AccessibilityManager accessibilityManager = chipHelper.accessibilityManager;
                        // Focus moves only while touch exploration is on. Any previous holder is
                        // cleared and notified first, then the new child gets event 32768,
                        // accessibility focused; asking for the current holder returns false.
                        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                            int i3 = chipHelper.hoveredVirtualViewId;
                            if (i3 != i) {
                                if (i3 != Integer.MIN_VALUE) {
                                    chipHelper.hoveredVirtualViewId = Integer.MIN_VALUE;
                                    view.invalidate();
                                    chipHelper.sendEvent(i3, 65536);
                                }
                                chipHelper.hoveredVirtualViewId = i;
                                view.invalidate();
                                chipHelper.sendEvent(i, 32768);
                                return true;
                            }
                        }
                        return false;
                    }
                } else {
                    return chipHelper.clearKeyboardFocus(i);
                }
            } else {
                return chipHelper.requestKeyboardFocus(i);
            }
        } else {
            WeakHashMap weakHashMap = ViewCompat.a;
            // Virtual id -1 is the host itself, so the action goes to the chip view's own handler.
            return view.performAccessibilityAction(i2, bundle);
        }
    }


    @Override
    public final FocusableView fragmentForIndex(int i) {
        ChipTouchHelper chipTouchHelper = this.chipHelper;
        return new FocusableView(AccessibilityNodeInfo.obtain(chipTouchHelper.getNodeHolder(i).node));
    }

    @Override
    public final FocusableView getFragmentByType(int i) {
        ChipTouchHelper chipTouchHelper = this.chipHelper;
        int i2;
        if (i == 2) {
            i2 = chipTouchHelper.hoveredVirtualViewId;
        } else {
            i2 = chipTouchHelper.accessibilityFocusedVirtualViewId;
        }
        if (i2 == Integer.MIN_VALUE) {
            return null;
        }
        return fragmentForIndex(i2);
    }
}
