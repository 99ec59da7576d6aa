package unnamed;

import android.view.View;

/** Long press on a card: the article list's share menu for that article; the press is used up. */
public final class CardLongClickListener implements View.OnLongClickListener {
    public final ArticlesAdapter adapter;
    public final int index;

    public CardLongClickListener(ArticlesAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View view) {
        ViewDragCallback.logInfo("INOREADER", "Show actions: " + index);
        if (adapter.listener instanceof ArticlesFragment) {
            ((ArticlesFragment) adapter.listener).showShareMenu(index);
        }
        return true;
    }
}
