/*
 * Calls the callback once each time a scroll that actually moved the list comes to rest.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener
        extends ScrollListenerBase {

    public final ScrollSettleCallback callback;
    public boolean scrolled;

    public ScrollStateListener(ScrollSettleCallback callback) {
        super();
        this.callback = callback;
        scrolled = false;
    }

    @Override
    public void onScrollStateChanged(int newState) {
        // State 0 is idle. The flag is cleared first, so a repeated idle report does not fire
        // again.
        if (newState == 0 && scrolled) {
            scrolled = false;
            callback.onScrollSettled();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Calls with zero movement in both directions do not mark the list as scrolled.
        if (dx == 0 && dy == 0) {
            return;
        } else {
            scrolled = true;
            return;
        }
    }
}
