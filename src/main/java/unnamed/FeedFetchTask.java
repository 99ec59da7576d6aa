/*
 * Runs one directory request in the background and applies its result on the main thread, with
 * taskType choosing the flow: 0 and 2 fetch a page of feeds, and any other value fetches the
 * category list. doInBackground parses the JSON into a FeedResult or a CategoryResult, and
 * onPostExecute casts it back using the same taskType, so the two switches must stay in step. Feed
 * pages are merged into the shared InoReaderApp.appState.searchList, and category results replace
 * appState.tagList. The static CatalogFragment.isListReady and the searchOffset fields decide how
 * the last page is detected and where paging resumes. A result is applied only while the host's
 * searchTask, or the static catalogTask, is still set.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.os.AsyncTask;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.Categories;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedFetchTask extends AsyncTask<String, Void, Object> {
    /**
     * 0 is a catalog feed page, 2 is a FeedListFragment page, and anything else is the category
     * list; it selects the branch in both doInBackground and onPostExecute.
     */
    public final int taskType;
    /**
     * Exactly one of owner and feedList is non-null, depending on the constructor; onPostExecute
     * dereferences whichever one the task kind expects.
     */
    public final CatalogFragment owner;
    public final FeedListFragment feedList;
    public final String url;

    /**
     * Used for kind 0 and for category tasks, whose onPostExecute branches both read owner.
     */
    public FeedFetchTask(CatalogFragment catalogHost, String endpoint, int taskKind) {
        this.taskType = taskKind;
        this.owner = catalogHost;
        this.feedList = null;
        this.url = endpoint;
    }

    /**
     * Kind 2: a page of directory feeds for a FeedListFragment.
     */
    public FeedFetchTask(FeedListFragment feedListHost, String endpoint, int taskKind) {
        this.taskType = taskKind;
        this.owner = null;
        this.feedList = feedListHost;
        this.url = endpoint;
    }

    @Override
    public final Object doInBackground(String[] inputs) {
        switch (this.taskType) {
            case 2:
            case 0:
                int i;

                // success starts true and is cleared on a null response, a parse or request error,
                // or cancellation.
                FeedResult result = new FeedResult();
                Vector feedContainer = result.feeds;
                result.success = true;
                InoReaderApiClient ino = new InoReaderApiClient();
                JSONObject rootObj = null;
                try {
                    rootObj = ino.postJson(this.url, null, new int[0][]);
                    if (rootObj == null) {
                        result.success = false;
                    } else {
                        JSONObject json;
                        boolean lastPage;
                        // With the list flag set, the total "found" count decides the last page:
                        // offset 40 and found 55 gives 60 >= 55, so this is the last page.
                        // Otherwise a page shorter than 20 entries, for example 13, counts as the
                        // last one.
                        if (CatalogFragment.isListReady) {
                            lastPage = (this.feedList != null ? FeedListFragment.searchOffset : CatalogFragment.searchOffset) + 20 >= rootObj.getInt("found");
                        } else {
                            lastPage = rootObj.getJSONArray("feeds").length() < 20;
                        }
                        // The flag goes on whichever host launched the task, matching the offset
                        // field read above.
                        if (lastPage) {
                            if (this.feedList != null) {
                                this.feedList.isSearchPending = true;
                            } else {
                                this.owner.isSearchPending = true;
                            }
                        }
                        JSONArray jsonArray = rootObj.getJSONArray("feeds");
                        i = 0;
                        while (i < jsonArray.length()) {
                            json = jsonArray.getJSONObject(i);
                            CategoriesChild child = new CategoriesChild();
                            if (!json.isNull("title")) {
                                child.title = json.getString("title").toString();
                            }
                            if (!json.isNull("description")) {
                                child.description = json.getString("description").toString();
                            }
                            if (!json.isNull("xmlUrl")) {
                                child.xmlUrl = json.getString("xmlUrl").toString();
                            }
                            if (!json.isNull("iconUrl")) {
                                child.iconUrl = json.getString("iconUrl").toString();
                            }
                            if (!json.isNull("imageUrl")) {
                                child.imageUrl = json.getString("imageUrl").toString();
                            }
                            if (!json.isNull("subscribers")) {
                                child.subscribers = json.getInt("subscribers");
                            }
                            // getInt on an empty string throws JSONException, which would abort
                            // the whole page, so a blank articlesPerWeek is skipped along with a
                            // null one.
                            if (!json.isNull("articlesPerWeek") && !json.getString("articlesPerWeek").isEmpty()) {
                                child.articlesPerWeek = json.getInt("articlesPerWeek");
                            }
                            feedContainer.add(child);
                            i++;
                        }
                    }
                } catch (JSONException e) {
                    // Feeds parsed before the failure stay in the vector even though success
                    // becomes false. A body that serializes exactly as {"items":null} is treated
                    // as a successful empty page.
                    Logger2.error("INOREADER", "EXCEPTION: " + e.getMessage());
                    e.printStackTrace();
                    result.success = false;
                    if (rootObj != null && rootObj.toString().equals("{\"items\":null}")) {
                        result.success = true;
                    }
                } catch (Exception exc) {
                    ErrorLogger.logError(exc, new StringBuilder("EXCEPTION: "), "INOREADER");
                    result.success = false;
                }
                // A cancelled task returns no feeds and reports failure, even if parsing finished.
                if (isCancelled()) {
                    result.success = false;
                    feedContainer.clear();
                }
                return result;

        }
        // The category flow has no success flag, so a failed request or parse shows up only as
        // fewer or no categories.
        CategoryResult result = new CategoryResult();
        Vector categories = result.categories;
        InoReaderApiClient ino = new InoReaderApiClient();
        JSONObject rootObj = null;
        try {
            rootObj = ino.postJson(this.url, null, new int[0][]);
            if (rootObj != null) {
                JSONArray jsonArray = rootObj.getJSONArray("categories");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Categories item = new Categories();
                    if (!json.isNull("title")) {
                        item.title = json.getString("title").toString();
                    }
                    if (!json.isNull("iconUrl")) {
                        item.iconUrl = json.getString("iconUrl").toString();
                    }
                    categories.add(item);
                }
            }
        } catch (JSONException e22) {
            Logger2.error("INOREADER", "EXCEPTION: " + e22.getMessage());
            e22.printStackTrace();
            if (rootObj != null) {
                rootObj.toString().equals("{\"items\":null}");
            }
        } catch (Exception exc2) {
            ErrorLogger.logError(exc2, new StringBuilder("EXCEPTION: "), "INOREADER");
        }
        // Cancellation empties the list, so the caller sees no categories.
        if (isCancelled()) {
            categories.clear();
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object resultObj) {
        switch (this.taskType) {
            case 2: {
                // Everything in this branch runs on the main thread and mutates the shared
                // appState.searchList.
                FeedResult page = (FeedResult) resultObj;
                Logger2.debug("INOREADER", "=-=-=FeedList onPostExec: BEGIN");
                // Returning here leaves feedList.searchTask set and searchList untouched,
                // including any trailing -101 row.
                if (InoReaderApp.tokenExpired) {
                    if (this.feedList.getActivity() instanceof MainActivity) {
                        ((MainActivity) ((AppCompatActivity) this.feedList.getActivity())).scrollToTop();
                    }
                    return;
                }
                InoReaderApp.appState.isFullContent = false;
                // The loading row is removed before reloadFrom sets visual 1 on the new rows.
                int last = InoReaderApp.appState.searchList.size() - 1;
                // The size check keeps an empty list from reading index -1.
                if (last >= 0 && ((CategoriesChild) InoReaderApp.appState.searchList.get(last)).visual == -101) {
                    InoReaderApp.appState.searchList.remove(last);
                    this.feedList.listAdapter.notifyDataSetChanged();
                }
                // Applied only while feedList.searchTask is set.
                if (this.feedList.searchTask == null) {
                    return;
                }
                // Clearing searchTask marks this request as consumed, so later work on the host
                // sees no request in flight.
                this.feedList.searchTask = null;
                // The list is replaced unless this was a scroll-triggered page; pull-to-refresh
                // always replaces it.
                if (!this.feedList.isSearchActive || this.feedList.refreshLayout.isRefreshing()) {
                    InoReaderApp.appState.searchList.clear();
                }
                Vector feeds = page.feeds;
                if (feeds.size() > 0) {
                    InoReaderApp.appState.searchList.addAll(feeds);
                }
                try {
                    // The argument is the index of the first new row: 20 existing rows plus a
                    // 20-feed page gives size 40, and reloadFrom starts at 20. After a clear it
                    // starts at 0. Any exception is swallowed so the flags and adapter below still
                    // update.
                    this.feedList.reloadFrom(InoReaderApp.appState.searchList.size() - feeds.size());
                } catch (Exception e) {
                    // ignored
                }
                // Category paging advances the offset when a page arrives; search paging sets it
                // before the request.
                if (!CatalogFragment.isListReady) {
                    // For example, after two 20-feed pages the next request starts at offset 40.
                    FeedListFragment.searchOffset = InoReaderApp.appState.searchList.size();
                }
                // Resetting this means the next result replaces the list, unless something sets
                // isSearchActive again before that result arrives.
                this.feedList.isSearchActive = false;
                this.feedList.listAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh spinner only if one is showing, so a scroll-triggered
                // page leaves it alone.
                if (this.feedList.refreshLayout.isRefreshing()) this.feedList.refreshLayout.setRefreshing(false);
                Logger2.debug("INOREADER", "=-=-=FeedList onPostExec: END");
                return;
            }
            case 0:
                FeedResult result = (FeedResult) resultObj;
                Logger2.debug("INOREADER", "=-=-=FeedPop onPostExec: BEGIN");
                // When tokenExpired is set the result is dropped, and a MainActivity host is asked
                // to refresh instead.
                if (InoReaderApp.tokenExpired) {
                    if (this.owner.getActivity() instanceof MainActivity) {
                        ((MainActivity) ((AppCompatActivity) this.owner.getActivity())).scrollToTop();
                        return;
                    }
                    return;
                } else {
                    int lastIndex;
                    InoReaderApp.appState.isFullContent = false;
                    // Same trailing-row removal as the feed-list branch; the size check guards an
                    // empty list.
                    if (InoReaderApp.appState.searchList.size() - 1 >= 0) {
                        lastIndex = InoReaderApp.appState.searchList.size() - 1;
                        if (((CategoriesChild) InoReaderApp.appState.searchList.get(lastIndex)).visual == -101) {
                            InoReaderApp.appState.searchList.remove(lastIndex);
                            this.owner.listAdapter.notifyDataSetChanged();
                        }
                    }
                    // With no pending searchTask, only the trailing row removal above takes effect
                    // and the page is dropped.
                    if (this.owner.searchTask != null) {
                        this.owner.searchTask = null;
                        // This host has no refresh layout, so isSearchActive alone decides between
                        // appending and replacing.
                        if (!this.owner.isSearchActive) {
                            InoReaderApp.appState.searchList.clear();
                        }
                        Vector feeds = result.feeds;
                        if (feeds.size() > 0) {
                            InoReaderApp.appState.searchList.addAll(feeds);
                        }
                        try {
                            // The start index works as in the feed-list branch: 20 existing plus
                            // 20 new rows marks from index 20. Exceptions are ignored so the
                            // offset and flags still update.
                            this.owner.markSubscribedFrom(InoReaderApp.appState.searchList.size() - feeds.size());
                        } catch (Exception e) {
                            // ignored
                        }
                        if (!CatalogFragment.isListReady) {
                            CatalogFragment.searchOffset = InoReaderApp.appState.searchList.size();
                        }
                        this.owner.isSearchActive = false;
                        InoReaderApp.appState.isFullContent = false;
                        // Unlike the feed-list branch, this one also resets isSummarized.
                        InoReaderApp.appState.isSummarized = false;
                        this.owner.listAdapter.notifyDataSetChanged();
                        Logger2.debug("INOREADER", "=-=-=FeedPop onPostExec: END");
                    }
                    return;
                }
            default:
                // Category results are applied only while the static catalogTask is set, and an
                // expired token drops them.
                CategoryResult result2 = (CategoryResult) resultObj;
                if (InoReaderApp.tokenExpired) {
                    if (this.owner.getActivity() instanceof MainActivity) {
                        ((MainActivity) ((AppCompatActivity) this.owner.getActivity())).scrollToTop();
                    }
                } else if (CatalogFragment.catalogTask != null) {
                    int i;
                    // tagList is replaced as a whole, so an empty result leaves the category grid
                    // empty.
                    CatalogFragment.catalogTask = null;
                    InoReaderApp.appState.tagList.clear();
                    Vector cats = result2.categories;
                    if (cats.size() > 0) {
                        for (i = 0; i < cats.size(); i++) {
                            InoReaderApp.appState.tagList.add((Categories) cats.get(i));
                        }
                    }
                    CatalogFragment.gridAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // With catalogTask already cleared, the categories are discarded.
                    return;
                }
                break;
        }
    }
}
