package unnamed;

import android.view.View;

import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.List;

/**
 * A tapped article preview under a feed row of the topic page (SubscriptionsAdapter, kind 3): the
 * view's tag holds the article's index among that feed's previews, and the article page opens on
 * those previews at it.
 */
public final class ClickListener implements View.OnClickListener {
    public final SubscriptionsAdapter adapter;
    public final int position;
    public final View itemView;
    public final int kind;

    public ClickListener(SubscriptionsAdapter adapter, int position, View itemView, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 3 || position >= adapter.items.size())
            return;
        CategoriesChild feed = (CategoriesChild) adapter.items.get(position);
        List articles = (List) adapter.articlesByFeed.get("feed/" + feed.xmlUrl);
        if (articles == null)
            return;
        FeedActions.openArticleList(adapter.topicActivity, articles, (Integer) itemView.getTag());
    }
}
