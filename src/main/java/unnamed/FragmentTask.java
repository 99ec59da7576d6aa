package unnamed;

/**
 * DiscoverFragment's posted jobs. Kind 0 handles a pending deep link, kind 1 is the collections
 * callback (refresh the topics section, then retry the deep link), kinds 2 and 3 restore the saved
 * list position (ActionRunnable case 3).
 */
public final class FragmentTask implements Runnable {
    public final DiscoverFragment fragment;
    public final int kind;

    public FragmentTask(DiscoverFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        DiscoverFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                fragment.handlePendingDeepLink();
                return;
            case 1:
                if (fragment.exploreSection != null) {
                    fragment.exploreSection.refresh();
                }
                if (fragment.listView != null) {
                    fragment.handlePendingDeepLink();
                }
                return;
            default:
                new ActionRunnable(3, this).run();
        }
    }
}
