package unnamed;

/** Holds the article list adapter a posted task refreshes (UiTask 7). */
public final class ArticlesAdapterHolder {
    public final ArticlesAdapter adapter;

    public ArticlesAdapterHolder(ArticlesAdapter adapter) {
        this.adapter = adapter;
    }
}
