/*
 * Handles asynchronous results for the discover search screen, with the branch chosen by mode.
 * Mode 0 replaces the suggestion adapter's popular feeds, mode 1 replaces its collection list, and
 * any other mode passes a picture map to the cards adapter. Each branch first compares requestId
 * with a counter on the activity and checks the activity's state, so a late response leaves the
 * screen as it is. Each JSON branch ends with rebuild, which redraws the adapter from its updated
 * lists.
 */
package unnamed;

import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DiscoverSearchCallback implements PicturesCallback {
    public final int mode;
    public final int requestId;
    public final DiscoverSearchActivity activity;

    public DiscoverSearchCallback(DiscoverSearchActivity activity, int requestId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public void onResult(Object arg) {
        DiscoverSearchActivity a = activity;
        switch (mode) {
            case 0: {
                JsonResponse response = (JsonResponse) arg;
                JSONObject responseJson = response.toJsonObject();
                // Results are skipped when requestId is not the current suggestion generation,
                // suggestions are not showing, the body is null or the activity is finishing. In
                // those cases the list stays unchanged.
                if (requestId == a.generation && a.suggesting && responseJson != null && !a.isFinishing()) {
                    CategoryAdapter adapter = a.suggestAdapter;
                    ArrayList feeds = DiscoverRepository.parseFeeds(responseJson.optJSONArray("feeds"));
                    // The popular list is replaced as a whole rather than merged, so feeds from an
                    // earlier response do not remain.
                    adapter.popularItems.clear();
                    adapter.popularItems.addAll(feeds);
                    adapter.rebuild();
                }
                return;
            }
            case 1: {
                JsonResponse response = (JsonResponse) arg;
                JSONObject responseJson = response.toJsonObject();
                // This is the same staleness and visibility guard as in mode 0.
                if (requestId == a.generation && a.suggesting && responseJson != null && !a.isFinishing()) {
                    JSONArray items = responseJson.optJSONArray("items");
                    // The collection list changes only when the body has items and no "feeds" key;
                    // otherwise the adapter stays as it was.
                    if (items != null && !responseJson.has("feeds")) {
                        ArrayList collections = new ArrayList<>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject collection = items.optJSONObject(i);
                            // Entries that are not objects, or that have an empty or missing
                            // category_key (optString gives "" when absent), are dropped.
                            if (collection != null
                                    && !collection.optString("category_key").isEmpty()) {
                                // Prefer the cached collection, keeping the fresh feed count
                                JSONObject cachedCollection =
                                        DiscoverRepository.getInstance()
                                                .findCollection(
                                                        collection.optString("category_key"));
                                if (cachedCollection != null) {
                                    try {
                                        JSONObject merged =
                                                new JSONObject(cachedCollection.toString());
                                        // For example, a cached feed_cnt of 10 and a fresh one of
                                        // 12 give a merged count of 12; if the fresh entry has no
                                        // feed_cnt, the cached count is kept.
                                        if (collection.has("feed_cnt")) {
                                            merged.put(
                                                    "feed_cnt", collection.optLong("feed_cnt"));
                                        }
                                        collection = merged;
                                    } catch (JSONException e) {
                                    }
                                }
                                // If the copy throws a JSONException, the fresh collection is
                                // added without the merge.
                                collections.add(collection);
                            }
                        }
                        CategoryAdapter adapter = a.suggestAdapter;
                        // The collection list is replaced as a whole, and the rebuild below shows
                        // it.
                        adapter.cachedItems.clear();
                        adapter.cachedItems.addAll(collections);
                        adapter.rebuild();
                    }
                }
                return;
            }
            default: {
                Map map = (Map) arg;
                // Images are applied only while the activity is alive, the request is the latest
                // picture request and the podcasts tab (mode 6) is showing.
                if (!a.isFinishing() && !a.isDestroyed() && requestId == a.requestCounter && a.mode == 6) {
                    // The whole map is handed to the cards adapter in one call.
                    a.cardsAdapter.setPictures(map);
                }
                return;
            }
        }
    }
}
