/*
 * Flips an article's category_readed between 0 and 1 and sends an edit-tag request that adds or
 * removes the read state. It then sets markedAsUnread, moves the unread count at index the
 * opposite way and redraws the adapter.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

/** A card's read toggle: flips the article's read state, tells the server and redraws the list. */
public final class MarkReadClickListener implements View.OnClickListener {
    public final ArticlesAdapter adapter;
    public final InoFeedArticle article;
    public final int index;

    public MarkReadClickListener(ArticlesAdapter adapter, InoFeedArticle article, int index) {
        this.adapter = adapter;
        this.article = article;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // A negative visual or a refusal from canMarkRead ignores the click entirely.
        if (article.visual < 0 || !InoReaderApp.appState.canMarkRead(article)) {
            return;
        }
        // Flipped first; every step below reads the new value.
        article.category_readed = (article.category_readed == 0) ? 1 : 0;
        ArrayList<NameValuePair> params = new ArrayList<>();
        // New value 0 (unread) sends "r" to remove the read tag; 1 sends "a" to add it.
        params.add(new NameValuePair(article.category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
        params.add(new NameValuePair("i", Long.toString(article.id)));
        ReaderUtils.editTag(index, adapter.activity.getResources().getString(article.category_readed == 0
                ? R.string.articles_marked_as_unread : R.string.articles_marked_as_read), params);
        if (article.category_readed == 1) {
            article.markedAsUnread = false;
            // Reading an article lowers the unread count at index; marking it unread raises it.
            InoReaderApp.appState.decrementUnread(index);
        } else {
            article.markedAsUnread = true;
            InoReaderApp.appState.incrementUnread(index);
        }
        adapter.notifyDataSetChanged();
    }
}
