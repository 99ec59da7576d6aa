package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawer's unread counters. Mode 0 reads them from the server (unread-count) and puts them on
 * the drawer's items; mode 1 (offline, before any list came from the server) builds the items from
 * the database with the unread counts of the articles kept there.
 */
public final class UnreadCountsTask extends AsyncTask<String, Void, Object> {
    public final NavigationDrawerFragment fragment;
    public final int mode;

    public UnreadCountsTask(NavigationDrawerFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(String... params) {
        if (mode == 0) {
            JSONObject json = new InoReaderApiClient().postJson(InoReaderApp.apiBaseUrl + "unread-count?ino=reader&output=json", null);
            if (json == null || json.isNull("unreadcounts")) {
                return null;
            }
            HashMap<String, Integer> counts = new HashMap<>();
            try {
                JSONArray array = json.getJSONArray("unreadcounts");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject counter = array.getJSONObject(i);
                    if (!counter.isNull("id") && !counter.isNull("count")) {
                        counts.put(counter.getString("id"), counter.getInt("count"));
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("GetInoCounters exception: "), "INOREADER");
                return null;
            }
            return counts;
        }
        ArrayList<ArticleState> items = InoReaderApp.database.getAllItems();
        for (ArticleState item : items) {
            if (item.label.startsWith("feed/")) {
                item.priority = InoReaderApp.database.getFeedArticlesUnreadCount(item.label);
            }
        }
        // A folder counts the unread articles of the feeds filed in it.
        for (ArticleState folder : items) {
            if (!folder.thumbnail.equals("folder")) continue;
            int unread = 0;
            for (ArticleState feed : items) {
                if (!feed.label.startsWith("feed/") || feed.entries == null) continue;
                for (Object entry : feed.entries) {
                    if (((InoCategory) entry).id.equals(folder.label)) unread += feed.priority;
                }
            }
            folder.priority = unread;
        }
        return items;
    }

    @Override
    protected void onPostExecute(Object result) {
        InoReaderApp.appState.isRefreshing = false;
        try {
            if (fragment.swipeRefreshLayout != null && fragment.swipeRefreshLayout.isRefreshing()) {
                fragment.swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception ignored) {
        }
        if (result == null) {
            return;
        }
        if (mode == 0) {
            HashMap<String, Integer> counts = (HashMap<String, Integer>) result;
            for (ArticleState item : InoReaderApp.appState.subscriptionList) {
                Integer count = counts.get(item.label);
                if (count != null) item.priority = count;
            }
        } else if (InoReaderApp.appState.subscriptionList.isEmpty()) {
            // Once a list came from the server its rows keep their last known counts.
            InoReaderApp.appState.subscriptionList.addAll((ArrayList<ArticleState>) result);
        }
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.refreshTree(false);
        InoReaderApp.mainHandler.post(new RemoteTaskRunner(9, this));
        LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.COUNTERS_CHANGED"));
    }
}
