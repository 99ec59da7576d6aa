package unnamed;

import android.view.View;

/**
 * Layout listener on a fragment's list, by kind: 1 is the discover page's list (DiscoverFragment).
 * When the list's width changes, ActionRunnable case 2 resizes the explore section to it, posted so
 * it runs after the current layout pass.
 */
public final class FragmentHolder2 implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object fragment;

    public FragmentHolder2(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            view.post(new ActionRunnable(2, this));
        }
    }
}
