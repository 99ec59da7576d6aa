package unnamed;

/** What an article list screen answers to: a scroll back to its first row, and a change of its list. */
public interface ArticleListListener {
    void scrollToTop();

    void onListChanged();
}
