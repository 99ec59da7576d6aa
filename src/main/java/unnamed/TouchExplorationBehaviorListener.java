/*
 * Reacts to accessibility touch exploration being turned on by calling a method of a Material
 * scroll-hiding behavior for the stored view. Mode 0 casts the behavior to
 * HideBottomViewOnScrollBehavior and calls r, any other mode casts it to HideViewOnScrollBehavior
 * and calls s; both calls happen only when the state turns on and the behavior's j field equals 1.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

public final class TouchExplorationBehaviorListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final int mode;
    public final ViewBehavior behavior;
    public final View view;

    public TouchExplorationBehaviorListener(ViewBehavior behavior, View view, int mode) {
        this.mode = mode;
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        int mode = this.mode;
        View view = this.view;
        ViewBehavior behavior = this.behavior;

        switch (mode) {
            case 0:
                // The ViewBehavior is cast directly, so for each mode it must really be the
                // matching Material class or the cast throws.
                HideBottomViewOnScrollBehavior hideBottomViewOnScrollBehavior = (HideBottomViewOnScrollBehavior) behavior;
                // Turning touch exploration off, or any j value other than 1, leaves the view
                // untouched.
                if (enabled && hideBottomViewOnScrollBehavior.j == 1) {
                    hideBottomViewOnScrollBehavior.r(view);
                    break;
                }
                break;
            default:
                HideViewOnScrollBehavior hideViewOnScrollBehavior = (HideViewOnScrollBehavior) behavior;
                if (enabled && hideViewOnScrollBehavior.j == 1) {
                    hideViewOnScrollBehavior.s(view);
                    return;
                }
                return;
        }
    }
}
