/*
 * Flips the article's category_fav flag between 0 and 1, then sends the tag edit for the new value
 * and moves the starred count by one in the same direction, so both follow the flag as set first.
 */
package unnamed;

import android.view.View;

import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;

/** A card's star: flips the article's starred state, tells the server and redraws the list. */
public final class StarClickListener implements View.OnClickListener {
    public final ArticlesAdapter adapter;
    public final int kind;
    public final InoFeedArticle article;

    public StarClickListener(ArticlesAdapter adapter, int kind, InoFeedArticle article) {
        this.adapter = adapter;
        this.kind = kind;
        this.article = article;
    }

    @Override
    public void onClick(View view) {
        article.category_fav = (article.category_fav == 0) ? 1 : 0;
        ArrayList<NameValuePair> params = new ArrayList<>();
        // With the flag now 1 the starred tag is added ("a"); with 0 it is removed ("r").
        params.add(new NameValuePair(article.category_fav == 0 ? "r" : "a", "user/-/state/com.google/starred"));
        params.add(new NameValuePair("i", Long.toString(article.id)));
        // Passes the article's index in the adapter's list, which is -1 if the list no longer
        // holds it.
        ReaderUtils.editTag(adapter.articles.indexOf(article), "", params);
        ReaderSession.updateStarredCount(article.category_fav == 0 ? -1 : 1);
        adapter.notifyDataSetChanged();
    }
}
