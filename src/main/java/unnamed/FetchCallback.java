package unnamed;

import com.bumptech.glide.load.DataSource;

/**
 * Reports a fetch outcome: either failure with its exception, or data plus a second key.
 */
public interface FetchCallback {
    void onLoadFailed(Digestible key, Exception exception, SourceFetcher fetcher, DataSource dataSource);
    void onDataReady(Digestible key, Object object, SourceFetcher fetcher, DataSource dataSource, Digestible key2);
}
