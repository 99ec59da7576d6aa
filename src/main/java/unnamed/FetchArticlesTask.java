package unnamed;

import com.obroto.inoreader.InoReaderApp;

/**
 * Loads DiscoverFragment's trending articles. Kind 5 runs on the executor and posts kind 6 with
 * the result; kind 6 applies it on the main thread when the request is still the current one.
 */
public final class FetchArticlesTask implements Runnable {
    public final DiscoverFragment fragment;
    public final String url;
    public final int requestId;
    public final int kind;
    public QueueState result;

    public FetchArticlesTask(DiscoverFragment fragment, String url, int requestId, int kind) {
        this.fragment = fragment;
        this.url = url;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5: {
                FetchArticlesTask done = new FetchArticlesTask(this.fragment, this.url, this.requestId, 6);
                done.result = ArticleParser.loadArticles(InoReaderApp.scaledDensitySize, this.url, null);
                InoReaderApp.mainHandler.post(done);
                return;
            }
            default: {
                DiscoverFragment fragment = this.fragment;
                // A reply to an older request (or one that arrives after onDestroyView) is dropped.
                if (this.requestId != fragment.requestCounter || this.result == null || !this.result.running) {
                    return;
                }
                fragment.articles.clear();
                fragment.articles.addAll(this.result.queue);
                DiscoverFragment.cachedArticles.clear();
                DiscoverFragment.cachedArticles.addAll(this.result.queue);
                DiscoverFragment.cacheTimeMillis = System.currentTimeMillis();
                if (fragment.isAdded() && fragment.articlesContainer != null) {
                    fragment.renderArticles();
                }
            }
        }
    }
}
