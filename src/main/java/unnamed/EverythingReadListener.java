package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * The review prompt's condition after a stream was read to the end (kind 0): it still holds while
 * the articles screen is showing and its list still ends with the "everything read" row.
 */
public final class EverythingReadListener implements Condition {
    public final int kind;
    public final ArticlesFragment fragment;

    public EverythingReadListener(int kind, ArticlesFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean isMet() {
        return fragment.isResumed() && InoReaderApp.appState.articleList.size() > 0
                && InoReaderApp.appState.articleList.lastElement() == InoReaderApp.appState.starredItem;
    }
}
