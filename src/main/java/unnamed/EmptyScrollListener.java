/*
 * Implements both list scroll callbacks with empty bodies, so scrolling triggers no action.
 */
package unnamed;

import android.widget.AbsListView;

public final class EmptyScrollListener implements AbsListView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int i2, int i3) {
    }
}
