/*
 * Back-stack operation bound to a FragmentManager and a flags value: popStack first lets the
 * primary fragment's child manager pop its own stack and otherwise delegates to the parent's
 * popBackStackState.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public final class PopBackStackRunner implements BackStackOperation {
    public final FragmentManager parent;
    public final int flags;

    public PopBackStackRunner(FragmentManager parent, int flags) {
        this.parent = parent;
        this.flags = flags;
    }

    @Override
    public final boolean popStack(ArrayList split, ArrayList secondaryFragments) {
        FragmentManager parent = this.parent;
        Fragment primary = parent.primaryFragment;
        int flags = this.flags;
        // A child manager of the primary fragment that pops its own stack consumes the request
        if (primary == null || flags >= 0 || !primary.getChildFragmentManager().popImmediate(-1, 0)) {
            return parent.popBackStackState(split, secondaryFragments, flags, 1);
        }
        return false;
    }
}
