/*
 * Runs one of many small jobs chosen by taskId, casting the shared payload and owner fields to
 * whatever types that job expects, so the same three fields mean different things per case.
 * Network and database jobs fill a caller-supplied container held in payload, such as a
 * JSONObject[], String[], ArrayList or LinkedHashMap, then post a follow-up task to mainHandler so
 * the caller can read it. Some jobs chain: case 12 builds a suggestion list and posts a new
 * instance with id 11 whose owner is the first runnable. Several cases read or change the shared
 * appState article list and selection. Any id without its own case falls to the default
 * image-loading path.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run. Ids 5 to 13, 15 to 23 and 26 to 28 have branches, and
     * every other value runs the default image load.
     */
    public final int taskId;
    /**
     * Input or output object for the job; its type depends on taskId, and jobs that return data
     * write into it rather than replacing it.
     */
    public final Object payload;
    /**
     * Context object for the job, such as the activity, fragment, adapter, pending broadcast
     * result or another MultiTaskRunnable, cast per case.
     */
    public final Object owner;

    /**
     * Fetches info for the owner's feed label into payload[0], so payload must be a JSONObject[]
     * of at least one element. An exception is only printed, leaving payload[0] unchanged, but
     * MainThreadTask 21 is still posted so the caller always hears back.
     */
    private final void loadSubscriptionInfo() {
        InfoActivity infoActivity = (InfoActivity) this.owner;
        try {
            String url = InoReaderApp.apiBaseUrl + "subscription/info?s=" + ReaderSession.urlEncode(infoActivity.feedEntry.label);
            // The root state label is not sent as-is; it is queried as the reading-list tag
            // instead.
            if (infoActivity.feedEntry.label.equals("state/com.google/root")) {
                url = InoReaderApp.apiBaseUrl + "tag/info?s=user/-/state/com.google/reading-list";
            } else if (infoActivity.feedEntry.label.contains("/label/") && !ArticleTextUtils.isBlank(infoActivity.feedEntry.link)) {
                // A label path with a non-blank link is queried through tag info, while any other
                // label keeps the subscription info URL built above.
                url = InoReaderApp.apiBaseUrl + "tag/info?s=" + ReaderSession.urlEncode(infoActivity.feedEntry.label);
            }
            InoReaderApiClient apiClient = new InoReaderApiClient();
            ((JSONObject[]) this.payload)[0] = apiClient.getJson(url);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        InoReaderApp.mainHandler.post(new MainThreadTask(21, this));
    }

    /**
     * Saves the keep-unread-days setting and reports failure through payload[0], a String[]. On
     * success payload is left untouched, so the caller should treat a null first element as
     * success.
     */
    private final void saveKeepUnreadDays() {
        InfoActivity infoActivity = (InfoActivity) this.owner;
        try {
            String url = InoReaderApp.apiBaseUrl + "tag/save_keep_unread_days?s=" + ReaderSession.urlEncode(infoActivity.feedEntry.label) + "&days=" + infoActivity.keepDays;
            // One-element out-parameter that postFormWithStatus fills with the HTTP status code.
            int[] status = new int[1];
            String response = InoReaderApiClient.postFormWithStatus(InoReaderApp.appState.userKey, url, null, status);
            // Anything other than status 200 with a body starting with "OK" counts as a failure.
            // For example, status 401 becomes "UserNotPro" and status 500 becomes "HTTP error:
            // 500".
            if (status[0] != 200 || response == null || !response.startsWith("OK")) {
                String[] error = (String[]) this.payload;
                if (status[0] == 401) {
                    error[0] = "UserNotPro";
                } else {
                    error[0] = "HTTP error: " + status[0];
                }
            }
        } catch (Exception exception) {
        }
        // Posted even when the request threw, in which case payload[0] was never set.
        InoReaderApp.mainHandler.post(new MainThreadTask(23, this));
    }

    /**
     * Loads a rule's match log into the ArrayList in payload, one StatsHolder per item. JSON keys
     * are stored in fields whose names differ: date goes to count, article_id to timestamp,
     * parent_id to lastTimestamp, the cover image URL to author, and feed_title to url. Missing or
     * null keys leave the field at its default.
     */
    private final void loadRuleLog() {
        try {
            String url = InoReaderApp.apiBaseUrl + "rules/log?ruleId=" + ((InfoActivity) this.owner).placeholder;
            JSONObject response = new InoReaderApiClient().postJsonBody(url, null);
            if (response != null && !response.isNull("items")) {
                JSONArray items = response.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    StatsHolder entry = new StatsHolder();
                    if (!item.isNull("date")) {
                        entry.count = item.getInt("date");
                    }
                    if (!item.isNull("title")) {
                        // Html.fromHtml removes markup and decodes entities, so only plain text is
                        // kept.
                        entry.title = Html.fromHtml(item.getString("title")).toString();
                    }
                    if (!item.isNull("matched_percent")) {
                        entry.score = item.getDouble("matched_percent");
                    }
                    if (!item.isNull("article_id")) {
                        entry.timestamp = item.getLong("article_id");
                    }
                    if (!item.isNull("parent_id")) {
                        entry.lastTimestamp = item.getLong("parent_id");
                    }
                    if (!item.isNull("cover_image")) {
                        String coverImage = item.getString("cover_image");
                        // The thumbnail is requested at 88dp converted to pixels for this screen,
                        // and the same value serves as both width and height.
                        int size = DisplayUtils.dpToPx(88.0F);
                        UserProfile profile;
                        String imageUrl;
                        // The image URL depends on the user's image proxy mode
                        if (InoReaderApp.appState.isLoggedIn() && (profile = InoReaderApp.appState.account) != null && profile.imageProxyMode == 1) {
                            imageUrl = "https://www.feeds.example/imgvault/fetch/" + coverImage + "?w=" + size;
                        } else if (InoReaderApp.appState.isLoggedIn() && (profile = InoReaderApp.appState.account) != null && profile.imageProxyMode == 2) {
                            imageUrl = ReaderSession.buildImageUrl(coverImage, size);
                        } else if (InoReaderApp.appState.isLoggedIn() && (profile = InoReaderApp.appState.account) != null && profile.imageProxyMode == 3) {
                            imageUrl = ReaderSession.buildCamoUrl(size, size, coverImage);
                        } else {
                            // Proxy mode 3, any other mode and a logged-out state all produce the
                            // same camo URL.
                            imageUrl = ReaderSession.buildCamoUrl(size, size, coverImage);
                        }
                        entry.author = imageUrl;
                    }
                    if (!item.isNull("feed_title")) {
                        entry.url = item.getString("feed_title");
                    }
                    ((ArrayList) this.payload).add(entry);
                }
            }
        } catch (Exception exception) {
        }
        // Entries added before an exception remain in the list, and the follow-up task is posted
        // either way.
        InoReaderApp.mainHandler.post(new MainThreadTask(25, this));
    }

    /**
     * Runs the job for taskId. n2 is reused as a loop index in cases 10, 13 and 22 and as a
     * changed flag in case 21, while bl supplies the true constant in case 7.
     */
    @Override
    public final void run() {
        int n = this.taskId;
        boolean bl = true;
        int n2 = 0;
        switch (n) {
            default: {
                // Default case: payload pairs a cache key with its ImageView, and owner is the
                // image loader.
                androidx.core.util.Pair<String, ImageView> request = (androidx.core.util.Pair<String, ImageView>) this.payload;
                String key = request.first;
                ArticleImageLoader imageLoader = (ArticleImageLoader) this.owner;
                try {
                    // Skips all work when the request is already cached.
                    if (!imageLoader.isCached(request)) {
                        Bitmap bitmap = imageLoader.loadBitmapFromDiskOrNetwork(key);
                        BitmapCache cache = (BitmapCache) imageLoader.bitmapCache;
                        Map entries = cache.entries;
                        try {
                            // Keeps cache.currentSize equal to the total bytes of all stored
                            // bitmaps, where each bitmap counts as rowBytes times height. For
                            // example, replacing a stored bitmap of 400 row bytes by 100 rows
                            // first subtracts 40000, and then the new bitmap's size is added.
                            boolean containsKey = entries.containsKey(key);
                            long size = 0L;
                            if (containsKey) {
                                long currentSize = cache.currentSize;
                                Bitmap previous = (Bitmap) entries.get(key);
                                long previousSize;
                                if (previous == null) {
                                    previousSize = 0L;
                                } else {
                                    int rowBytes = previous.getRowBytes();
                                    previousSize = previous.getHeight() * rowBytes;
                                }
                                cache.currentSize = currentSize - previousSize;
                            }
                            // A null bitmap is stored under the key too, and it adds zero bytes.
                            entries.put(key, bitmap);
                            long currentSize = cache.currentSize;
                            if (bitmap != null) {
                                int rowBytes = bitmap.getRowBytes();
                                size = bitmap.getHeight() * rowBytes;
                            }
                            cache.currentSize = currentSize + size;
                            // Evicts entries after the size update so the new total is what gets
                            // checked against the limit.
                            cache.trimToSize();
                        } catch (Throwable throwable) {
                        }
                        // isCached is checked again after the load, and only if it is still false
                        // is the bitmap handed to a BackgroundTask4 with id 7 on mainHandler.
                        if (!imageLoader.isCached(request)) {
                            BackgroundTask4 task = new BackgroundTask4(imageLoader, bitmap, request, 7);
                            InoReaderApp.mainHandler.post(task);
                        }
                    }
                } catch (Throwable throwable) {
                }
                return;
            }
            case 28: {
                loadRuleLog();
                return;
            }
            case 27: {
                saveKeepUnreadDays();
                return;
            }
            case 26: {
                loadSubscriptionInfo();
                return;
            }
            case 23: {
                ((FeedListFragment) ((SearchTextWatcher) this.owner).owner).searchDirectory("search/" + URLEncoder.encode((String) this.payload));
                return;
            }
            case 22: {
                try {
                    // Fills the LinkedHashMap in payload with language code to name in response
                    // order, skipping entries that lack either value, then posts MainThreadTask 3
                    // even if the request failed.
                    String url = InoReaderApp.apiBaseUrl + "rules/supported-languages";
                    JSONObject jSONObject = new InoReaderApiClient().postJsonBody(url, null);
                    if (jSONObject != null && !jSONObject.isNull("languages")) {
                        JSONArray jSONArray = jSONObject.getJSONArray("languages");
                        for (; n2 < jSONArray.length(); n2++) {
                            JSONObject language = jSONArray.getJSONObject(n2);
                            if (!language.isNull("code") && !language.isNull("name")) {
                                ((LinkedHashMap) this.payload).put(language.getString("code"), language.getString("name"));
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                InoReaderApp.mainHandler.post(new MainThreadTask(3, this));
                return;
            }
            case 21: {
                // Copies the read, seen, favourite, liked and broadcast flags from each update
                // onto every article in the owner's list with the same id. This is a nested scan,
                // costing updates times list-size comparisons.
                Vector updates = (Vector) this.payload;
                if (updates.size() > 0) {
                    for (InoFeedArticle article : (Vector<InoFeedArticle>) updates) {
                        for (InoFeedArticle existing : ((ReaderSession) this.owner).articleList) {
                            if (existing.id == article.id) {
                                if (existing.category_readed != article.category_readed) {
                                    existing.category_readed = article.category_readed;
                                    n2 = 1;
                                }
                                if (existing.category_seen != article.category_seen) {
                                    existing.category_seen = article.category_seen;
                                    n2 = 1;
                                }
                                if (existing.category_fav != article.category_fav) {
                                    existing.category_fav = article.category_fav;
                                    n2 = 1;
                                }
                                if (existing.category_liked != article.category_liked) {
                                    existing.category_liked = article.category_liked;
                                    n2 = 1;
                                }
                                if (existing.category_broadcasted != article.category_broadcasted) {
                                    existing.category_broadcasted = article.category_broadcasted;
                                    n2 = 1;
                                }
                            }
                        }
                    }
                    // The refresh broadcast goes out only when at least one flag actually changed,
                    // so repeated identical updates cause no redraw.
                    if (n2 != 0) {
                        Intent intent = new Intent("com.obroto.inoreader.REFRESH_ARTICLES");
                        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);
                    }
                }
                return;
            }
            case 20: {
                // Double-tap zoom for the content frame's WebView. The tap is moved into content
                // coordinates by adding the scroll offset; for example, x 100 with scrollX 300
                // gives 400.
                MotionEvent event = (MotionEvent) this.payload;
                TouchDispatcher touchDispatcher = (TouchDispatcher) ((ContentGestureListener) this.owner).listener;
                try {
                    float density = ((ContentFrameFragment) touchDispatcher.target).getActivity().getResources().getDisplayMetrics().density;
                    float scale = ((ContentFrameFragment) touchDispatcher.target).webView.getScale();
                    Logger2.logInfo("INOREADER", "ContentFrameFragment post DoubleTap: " + String.valueOf(scale) + "[" + event.getX() + ":" + event.getY() + "][" + ((ContentFrameFragment) touchDispatcher.target).webView.getScrollX() + ":" + ((ContentFrameFragment) touchDispatcher.target).webView.getScrollY() + "]");
                    float scrollX = ((ContentFrameFragment) touchDispatcher.target).webView.getScrollX();
                    float scrollY = ((ContentFrameFragment) touchDispatcher.target).webView.getScrollY();
                    float x = event.getX() + scrollX;
                    float y = event.getY() + scrollY;
                    Logger2.logInfo("INOREADER", " ======== ZOOMING =======");
                    // A scale above the screen density is treated as zoomed in, so it zooms by
                    // 0.25 to shrink; otherwise it zooms by 2 to enlarge.
                    if (scale > ((ContentFrameFragment) touchDispatcher.target).getActivity().getResources().getDisplayMetrics().density) {
                        ((ContentFrameFragment) touchDispatcher.target).webView.zoomBy(0.25f);
                    } else {
                        ((ContentFrameFragment) touchDispatcher.target).webView.zoomBy(2.0f);
                    }
                    ((ContentFrameFragment) touchDispatcher.target).webView.postDelayed(new DoubleTapRunnable(this, scale, x, scrollX, y, scrollY, 1), 1L);
                } catch (Exception exception) {
                    ErrorLogger.logException(exception, new StringBuilder("ContentFrameFragment onDoubleTapEvent post exception: "), "INOREADER");
                }
                return;
            }
            case 19: {
                ContentFragment fragment = ((ArticleWebViewClient) this.owner).fragment;
                // Compares by reference, so TTS is set up only if the fragment still holds the
                // same ttsData array this task was created with; a replaced array makes the task
                // do nothing.
                if (fragment.ttsData == (JSONArray) this.payload) {
                    fragment.setupTtsArticle();
                }
                return;
            }
            case 18: {
                // Same double-tap zoom as case 20, but for a ContentFragment, and it passes 0
                // instead of 1 as the last DoubleTapRunnable argument. The pre-zoom scale, tap
                // point and scroll are handed to that runnable 1 ms later.
                MotionEvent event = (MotionEvent) this.payload;
                ContentFragment fragment = (ContentFragment) this.owner;
                try {
                    float hostDensity = fragment.getActivity().getResources().getDisplayMetrics().density;
                    float scale = fragment.webView.getScale();
                    Logger2.logInfo("INOREADER", "ContentFragment post DoubleTap: " + String.valueOf(scale) + "[" + event.getX() + ":" + event.getY() + "][" + fragment.webView.getScrollX() + ":" + fragment.webView.getScrollY() + "]");
                    float scrollX = fragment.webView.getScrollX();
                    float scrollY = fragment.webView.getScrollY();
                    float x = event.getX() + scrollX;
                    float y = event.getY() + scrollY;
                    float density = fragment.getActivity().getResources().getDisplayMetrics().density;
                    WebView webView = fragment.webView;
                    if (scale > density) {
                        webView.zoomBy(0.25f);
                    } else {
                        webView.zoomBy(2.0f);
                    }
                    fragment.webView.postDelayed(new DoubleTapRunnable(this, scale, x, scrollX, y, scrollY, 0), 1L);
                } catch (Exception exception) {
                    ErrorLogger.logException(exception, new StringBuilder("ContentFragment onDoubleTapEvent post exception: "), "INOREADER");
                }
                return;
            }
            case 17: {
                // Handles a connectivity broadcast; owner is the receiver's pending result and
                // payload is its context.
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.owner;
                Context context = (Context) this.payload;
                Logger2.logInfo("INOREADER", "ConnectivityReceiver invoked...");
                boolean connected;
                try {
                    InoReaderApp.updateNetworkState();
                    connected = InoReaderApp.isNetworkConnected();
                    Intent intent = new Intent("com.obroto.inoreader.CONNECTIVITY_CHANGE");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } finally {
                    pendingResult.finish();
                }
                if (connected) {
                    // Only when connected: queued offline messages are sent, the sync marker is
                    // written, and a sync is started.
                    InoReaderApp.sendOfflineMessages();
                    Logger2.logInfo("INOREADER", "Connectivity force syncing ...");
                    try {
                        // The private file is overwritten with the single value "2".
                        OutputStreamWriter writer = new OutputStreamWriter(InoReaderApp.appContext.openFileOutput("syncing.txt", Context.MODE_PRIVATE));
                        writer.write("2");
                        writer.close();
                    } catch (IOException iOException) {
                        Logger2.logError("Exception", "File write failed: " + iOException.toString());
                    }
                    try {
                        // Below API 25 (N_MR1) the sync service is started directly; on newer
                        // systems a job is scheduled instead, and errors from either are ignored.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                            context.startService(new Intent(context, SyncFeedsService.class));
                        } else {
                            InoReaderApp.scheduleSyncJob();
                        }
                    } catch (Exception exception) {
                    }
                }
                return;
            }
            case 16: {
                ((LinearLayout) this.payload).setBackgroundColor(0);
                ((CommentsActivity) ((CommentsAdapter) this.owner).activity).listView.postDelayed(new UiTask(28, this), 250L);
                return;
            }
            case 15: {
                ((CatalogFragment) ((MultiAdapter) this.owner).value).searchDirectory("search/" + URLEncoder.encode((String) this.payload));
                return;
            }
            case 13: {
                // Applies highlights to each article in payload, then posts UiTask 24. The size is
                // read once before the loop, so the list must not change size while this runs.
                ArrayList list = (ArrayList) this.payload;
                int size = list.size();
                while (n2 < size) {
                    Object item = list.get(n2);
                    n2++;
                    ArticleParser.applyHighlights((InoFeedArticle) item);
                }
                InoReaderApp.mainHandler.post(new UiTask(24, this));
                return;
            }
            case 12: {
                // Looks up recent search suggestions that start with the typed text; for example,
                // "and" is matched as "and%". Results are newest first by input_time, at most 20,
                // and only column 0 of each row is kept.
                SQLiteOpenHelper helper = SearchDatabaseHelper.getInstance(((ArticlesFragment) ((SearchTextWatcher) this.owner).owner).activity2);
                String[] selectionArgs = new String[1];
                String query = (String) this.payload;
                ArrayList list = new ArrayList<>();
                try {
                    SQLiteDatabase readableDatabase = helper.getReadableDatabase();
                    selectionArgs[0] = query.concat("%");
                    Cursor cursor = readableDatabase.query("FTSsearch", null, "suggest_text_1 LIKE ?", selectionArgs, null, null, "input_time DESC", String.valueOf(20));
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                list.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        // The cursor is closed in finally even if reading a row throws.
                        cursor.close();
                    }
                } catch (Exception exception) {
                }
                // Passes this runnable as owner, so case 11 can reach the watcher through
                // owner.owner; an error yields an empty or partial list.
                InoReaderApp.mainHandler.post(new MultiTaskRunnable(this, list, 11, false));
                return;
            }
            case 11: {
                // Runs with the list from case 12 and replaces the fragment's cached suggestions
                // with it before refreshing the adapter.
                SearchTextWatcher watcher = (SearchTextWatcher) ((MultiTaskRunnable) this.owner).owner;
                try {
                    ((ArticlesFragment) watcher.owner).cachedItems.clear();
                    ((ArticlesFragment) watcher.owner).cachedItems.addAll((ArrayList) this.payload);
                    ((ArticlesFragment) watcher.owner).recentSearchAdapter.notifyDataSetChanged();
                    // The layout shows only when there are cached items.
                    if (((ArticlesFragment) watcher.owner).cachedItems.size() > 0) {
                        ((ArticlesFragment) watcher.owner).errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((ArticlesFragment) watcher.owner).errorLayout.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                }
                return;
            }
            case 10: {
                // Same highlighting pass as case 13, but it posts UiTask 12 when done.
                ArrayList list = (ArrayList) this.payload;
                int size = list.size();
                while (n2 < size) {
                    Object item = list.get(n2);
                    n2++;
                    ArticleParser.applyHighlights((InoFeedArticle) item);
                }
                InoReaderApp.mainHandler.post(new UiTask(12, this));
                return;
            }
            case 9: {
                SQLiteOpenHelper helper = SearchDatabaseHelper.getInstance(((ArticlesFragment) this.owner).activity2);
                String string6 = (String) this.payload;
                // Records the search text with the escaped, quoted value, a fixed icon resource id
                // and the current time in epoch seconds, which case 12 uses to sort newest first.
                // The SQL runs on the calling thread.
                helper.getWritableDatabase().execSQL("REPLACE INTO FTSsearch(suggest_text_1,suggest_icon_1,input_time) VALUES (" + DatabaseUtils.sqlEscapeString(string6) + "," + Integer.toString(2131165551) + "," + Integer.toString((int) (System.currentTimeMillis() / 1000L)) + ");");
                return;
            }
            case 8: {
                // Merges a newly loaded page of articles into appState.
                ArrayList list = (ArrayList) this.payload;
                ArticlesFragment fragment = (ArticlesFragment) ((ReferenceQueueCleaner) this.owner).target;
                try {
                    // Cleared first so another automatic load can be triggered, even when the page
                    // is empty or a later step throws.
                    fragment.autoLoadTriggered = false;
                    if (list.size() > 0) {
                        // With sort order 0 new articles go in front, so a selected index of at
                        // least 0 shifts by the page size to stay on the same article. For
                        // example, index 5 with 10 new articles becomes 15, and -1 stays -1.
                        if (InoReaderApp.settings.articlesSortOrder == 0) {
                            InoReaderApp.appState.articleList.addAll(0, list);
                            ReaderSession appState = InoReaderApp.appState;
                            int selectedIndex = appState.selectedIndex;
                            if (selectedIndex >= 0) {
                                appState.selectedIndex = selectedIndex + list.size();
                            }
                        } else {
                            InoReaderApp.appState.articleList.addAll(list);
                        }
                        Intent intent = new Intent("com.obroto.inoreader.PAGER_REFRESH_ARTICLES");
                        LocalBroadcastManager.getInstance(fragment.activity2).sendBroadcast(intent);
                        fragment.articleAdapter.notifyDataSetChanged();
                    }
                    // Hides the visible offline-sync bar by sliding it down its own height while
                    // fading it out over 250 ms.
                    if (fragment.shouldShowOfflineSync() && fragment.offlineSyncView.getVisibility() == View.VISIBLE) {
                        fragment.offlineSyncView.setAlpha(1.0f);
                        fragment.offlineSyncView.animate().setDuration(250L).setInterpolator(new DecelerateInterpolator(1.0f)).translationY(fragment.offlineSyncView.getHeight()).alpha(0.0f).setListener(new AnimatorEndListener(3, this));
                    }
                } catch (Exception exception) {
                }
                return;
            }
            case 7: {
                ReaderSession appState = InoReaderApp.appState;
                InoFeedArticle article = (InoFeedArticle) ((ActionClickListener2) this.owner).payload;
                int flags = ((OfflineItem) this.payload).flags;
                // Bit 8 of the item flags sets the first boolean and bit 4 sets the second. For
                // example, flags 12 pass true, true and flags 4 pass false, true.
                appState.fetchArticleContent(article, (flags & 8) != 0, (flags & 4) == 0 ? false : bl);
                InoReaderApp.mainHandler.post(new UiTask(7, this));
                return;
            }
            case 6: {
                // Resizes the layout in payload to the container's current width and height; a
                // container not yet measured gives 0 by 0.
                View layout = (LinearLayout) this.payload;
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                View container = (RelativeLayout) this.owner;
                layoutParams.width = container.getWidth();
                layoutParams.height = container.getHeight();
                layout.setLayoutParams(layoutParams);
                return;
            }
            case 5: {
                SwipeRemoveListener metadata = (SwipeRemoveListener) this.owner;
                int position = metadata.position;
                AnnotationsAdapter adapter = (AnnotationsAdapter) metadata.adapter;
                // Deletes a swiped annotation only if the listener's position is within the
                // adapter article's annotation count, a helper exists, and the view's tag index is
                // within the holder article's annotations. The annotation's JSON "id" is passed to
                // deleteAnnotation.
                if (position < adapter.article.annotations.length()) {
                    MultiAdapter helper = adapter.helper;
                    if (helper != null) {
                        int index = (Integer) ((SwipeLayout) this.payload).getTag();
                        ErrorLogger.logInt(index, "onAnnotationDelete: ", "===");
                        ArticleDialogHolder holder = (ArticleDialogHolder) helper.value;
                        JSONArray annotations = ((InoFeedArticle) holder.article).annotations;
                        if (annotations != null && index < annotations.length()) {
                            try {
                                holder.deleteAnnotation(((InoFeedArticle) holder.article).annotations.getJSONObject(index).getLong("id"));
                            } catch (Exception exception) {
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * No id has its own branch here, so this always returns Object's default text.
     */
    @Override
    public String toString() {
        switch (this.taskId) {
            default:
                return super.toString();
        }
    }

    /**
     * Argument order is payload, task id, owner.
     */
    public MultiTaskRunnable(Object object, int n, Object object2) {
        this.taskId = n;
        this.payload = object;
        this.owner = object2;
    }

    /**
     * Argument order is owner, payload, task id. The boolean is ignored and only gives this
     * overload a distinct signature from the three-argument one.
     */
    public MultiTaskRunnable(Object object, Object object2, int n, boolean unused) {
        this.taskId = n;
        this.owner = object;
        this.payload = object2;
    }

    /**
     * Fixes the task to the connectivity job (17); the receiver argument is not stored.
     */
    public MultiTaskRunnable(AppBroadcastReceiver appBroadcastReceiver, Context context, BroadcastReceiver.PendingResult pendingResult) {
        this.taskId = 17;
        this.payload = context;
        this.owner = pendingResult;
    }
}
