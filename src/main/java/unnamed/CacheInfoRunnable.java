package unnamed;

/**
 * Shows the storage figures measured on a background thread on the About (storage) screen, on the
 * UI thread: image cache size, number of stored articles, article data size and database size.
 * Kind 1: after the image cache was cleared (TaskRunner 26); kind 2: when the screen opens
 * (TaskRunnable 18); kind 3: after old articles were removed (TaskRunner 27), which leaves the
 * image cache size as it is.
 */
public final class CacheInfoRunnable implements Runnable {
    public final Object owner;
    public final String cacheSize;
    public final long articleCount;
    public final String dataSize;
    public final String dbSize;
    public final int kind;

    public CacheInfoRunnable(Object owner, String cacheSize, long articleCount, String dataSize, String dbSize, int kind) {
        this.owner = owner;
        this.cacheSize = cacheSize;
        this.articleCount = articleCount;
        this.dataSize = dataSize;
        this.dbSize = dbSize;
        this.kind = kind;
    }

    public CacheInfoRunnable(Object owner, long articleCount, String dataSize, String dbSize) {
        this(owner, null, articleCount, dataSize, dbSize, 3);
    }

    @Override
    public final void run() {
        AboutFragment fragment;
        if (this.kind == 2) {
            fragment = (AboutFragment) ((TaskRunnable) this.owner).target;
        } else {
            fragment = ((ButtonClickListener2) ((TaskRunner) this.owner).payload).owner;
        }
        if (!fragment.isAdded()) {
            return;
        }
        if (this.cacheSize != null) {
            fragment.tvcacheSize.setText(this.cacheSize);
        }
        fragment.tvArtCount.setText(String.valueOf(this.articleCount));
        fragment.tvArtCacheSize.setText(this.dataSize);
        fragment.tvDBSize.setText(this.dbSize);
    }
}
