package unnamed;

import android.view.View;

/**
 * The buttons of the list's footer rows. Kind 0 (no articles): show all articles; kind 1 (no
 * connection): try the stream again; kind 2: load the next, older page. Only the main article
 * list loads; elsewhere the buttons do nothing.
 */
public final class FooterClickListener implements View.OnClickListener {
    public final ArticlesAdapter adapter;
    public final int kind;

    public FooterClickListener(ArticlesAdapter adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (!(adapter.listener instanceof ArticlesFragment)) {
            return;
        }
        ArticlesFragment fragment = (ArticlesFragment) adapter.listener;
        switch (kind) {
            case 0:
                fragment.showArticlesFilter(0);
                break;
            case 1:
                fragment.reloadArticles();
                break;
            default:
                fragment.getArticles(false);
                break;
        }
    }
}
