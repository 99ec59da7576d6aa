package unnamed;

/** Told of a web view's scroll position changes (BrowserWebView). */
public interface ScrollChangedCallback {
    void onScroll(int l, int t, int oldl, int oldt);
}
