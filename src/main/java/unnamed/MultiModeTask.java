package unnamed;

import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WidgetConfigActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Background task chosen by mode. Mode 0 loads the folders, tags and feeds from the database for
 * the widget configuration list. Modes 1 (PageActivity) and 2 (PageFragment) run after a share
 * service was connected: they read user-info again and add its connected accounts to the account.
 */
public final class MultiModeTask extends AsyncTask<Object, Void, Object> {
    public final int mode;
    public final Object target;

    public MultiModeTask(WidgetConfigActivity activity) {
        this(0, activity);
    }

    public MultiModeTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    protected Object doInBackground(Object... params) {
        switch (mode) {
            case 0: {
                ArrayList<ArticleState> dbItems = InoReaderApp.database.getAllItems();
                // Folders and tags sort above feeds; items sharing the id prefix are ordered by
                // title, ignoring case.
                Collections.sort(dbItems, new Comparator<ArticleState>() {
                    @Override
                    public int compare(ArticleState a, ArticleState b) {
                        int ret = -a.label.substring(0, 3).compareTo(b.label.substring(0, 3));
                        if (ret == 0) ret = a.link.compareToIgnoreCase(b.link);
                        return ret;
                    }
                });
                return dbItems;
            }
            default:
                return new InoReaderApiClient().getJson(InoReaderApp.apiBaseUrl + "user-info?ino=reader");
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
                WidgetConfigActivity activity = (WidgetConfigActivity) target;
                // Cleared so onDestroy does not cancel a task that has already finished.
                activity.loadTask = null;
                ArrayList<ArticleState> dbItems = (ArrayList<ArticleState>) result;
                WidgetConfigActivity.widgetRegistry.clear();
                WidgetConfigActivity.widgetRegistry.addAll(dbItems);

                // The list is rebuilt for whichever tab shows when loading ends, with the same
                // filters as the tab listener.
                activity.items.clear();
                String tabId = activity.tabHost.getCurrentTabTag();
                if ("0".equals(tabId)) {
                    ArticleState allArticles = new ArticleState();
                    allArticles.label = "state/com.google/reading-list";
                    allArticles.summary = "state/com.google/reading-list";
                    allArticles.link = activity.getResources().getString(R.string.item_all_articles);
                    activity.items.add(allArticles);
                } else {
                    for (ArticleState item : dbItems) {
                        if ("1".equals(tabId) ? item.label.contains("/label/") : item.label.startsWith("feed/")) {
                            activity.items.add(item);
                        }
                    }
                }
                activity.adapter.notifyDataSetChanged();
                return;
            }
            default: {
                JSONObject info = (JSONObject) result;
                UserProfile account = InoReaderApp.appState.account;
                if (info == null || account == null || info.isNull("connectedAccounts")) return;
                try {
                    JSONArray accounts = info.getJSONArray("connectedAccounts");
                    for (int i = 0; i < accounts.length(); i++) {
                        String name = accounts.optString(i);
                        if (!account.connectedAccounts.contains(name)) {
                            account.connectedAccounts.add(name);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("user-info Exception: "), "INOREADER");
                }
            }
        }
    }
}
