package unnamed;

import com.obroto.inoreader.R;
import com.obroto.inoreader.discover.TopicFeedsActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Takes one page of a topic's feeds (a directory search reply) on the main thread: the feeds go
 * after the ones shown, the server's "found" count bounds the paging, and pictures are requested
 * for the new feeds. offset is the number of feeds the page was asked after; a reply for another
 * offset is stale and dropped.
 */
public final class TopicFeedsPageCallback implements PicturesCallback {
    public final TopicFeedsActivity activity;
    public final boolean firstLoad;
    public final int offset;

    public TopicFeedsPageCallback(TopicFeedsActivity activity, boolean firstLoad, int offset) {
        this.activity = activity;
        this.firstLoad = firstLoad;
        this.offset = offset;
    }

    @Override
    public final void onResult(Object result) {
        TopicFeedsActivity a = activity;
        if (a.isFinishing() || a.isDestroyed() || a.feedsAdapter == null) return;
        TopicFeedsAdapter adapter = a.feedsAdapter;
        a.loadingFeeds = false;
        adapter.footerVisible = false;
        if (offset != adapter.feeds.size()) {
            adapter.notifyDataSetChanged();
            return;
        }
        JSONObject json = ((JsonResponse) result).toJsonObject();
        if (json == null) {
            // A failed page ends the paging until the next attempt; a failed first page shows why.
            a.endReached = true;
            if (firstLoad) {
                adapter.emptyText = a.getString(R.string.discover_feeds_failed);
                adapter.setItems(null, new ArrayList());
            } else {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        ArrayList feeds = DiscoverRepository.parseFeeds(json.optJSONArray("feeds"));
        a.totalFeedCount = json.optInt("found", -1);
        if (feeds.isEmpty())
            a.endReached = true;
        if (firstLoad)
            adapter.emptyText = a.getString(R.string.discover_topic_empty);
        adapter.addItems(feeds);
        a.addUniqueFeeds(feeds);
    }
}
