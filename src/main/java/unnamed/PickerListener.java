package unnamed;

import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Map;

/**
 * Takes the key chosen in a choice dialog (ImageLoader kind 6). Kind 5: the search's "articles
 * from" choice (owner ActionClickListener4); a changed value reloads the results from the start.
 * Any other kind (27): the filter panel's language (owner ArticleFilterPanel), shown on its
 * language row; the panel's dismiss decides about the reload.
 */
public final class PickerListener implements ResultCallback {
    public final Object owner;
    public final int kind;
    public final Map<String, String> entries;

    public PickerListener(Object owner, int kind, Map<String, String> entries) {
        this.owner = owner;
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public void onResult(Object result) {
        String key = (String) result;
        switch (this.kind) {
            case 5: {
                int articlesFrom = Integer.parseInt(key);
                if (articlesFrom != InoReaderApp.appState.searchFilter.articlesFrom) {
                    InoReaderApp.appState.searchFilter.articlesFrom = articlesFrom;
                    ArticlesFragment fragment = ((ActionClickListener4) this.owner).fragment;
                    InoReaderApp.appState.isSummarized = false;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.lastItemLink = "";
                    InoReaderApp.appState.articleScrollY = 0;
                    fragment.getArticles(true);
                }
                return;
            }
            default: {
                ArticleFilterPanel panel = (ArticleFilterPanel) this.owner;
                InoReaderApp.appState.searchFilter.languageCode = key;
                ((TextView) panel.dialog.findViewById(R.id.tv_title_language)).setText(this.entries.get(key));
                return;
            }
        }
    }
}
