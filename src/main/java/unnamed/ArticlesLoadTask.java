/*
 * Loads data in the background for one of two fragments, picked by mode, and applies the result on
 * the UI thread. In mode 0 doInBackground fetches one page of a stream, fills text and mark-read
 * flags and can insert source or date header items. onArticlesLoaded then merges the page into
 * appState.articleList and updates headers, placeholders and the load-more state. In mode 1 it
 * fetches the bootstrap data and sets reload when the subscriptions differ from the snapshot the
 * constructor took. onPostExecute then replaces appState.subscriptionList, copies account fields
 * and sends local broadcasts. A result is applied only while the owning fragment still holds its
 * task reference (currentFetchTask or articlesLoadTask), and each callback clears that reference.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.login.SignInActivity;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Timer;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the raw AsyncTask type. doInBackground returns a QueueState in mode 0 and a SessionState
 * for any other mode, and onPostExecute casts by the same mode, so the two switch statements must
 * stay in step.
 */
public final class ArticlesLoadTask extends AsyncTask {

    // 0 loads articles for an ArticlesFragment, 1 loads subscriptions for a NavigationDrawerFragment
    public final int mode;

    /**
     * Holds an ArticlesFragment in mode 0 and a NavigationDrawerFragment in mode 1. Each callback
     * casts it by mode without checking.
     */
    public final Object owner;

    // mode 0: the list starts from scratch; mode 1: the subscription items changed
    public boolean reload;

    // mode 0: the stream id; mode 1: the previous subscription items keyed by id
    public final Serializable argument;

    /**
     * Reads appState when the task is built, not when it runs. streamContinuation, lastItemLink
     * and searchApplied must already describe the request before this constructor is called.
     */
    public ArticlesLoadTask(final ArticlesFragment fragment, final String streamId) {
        super();
        mode = 0;
        owner = fragment;
        reload = false;
        argument = streamId;
        // A loading item is added only for a new list of search results while the pull-to-refresh
        // header is not showing.
        if (InoReaderApp.appState.streamContinuation.isEmpty() && !SwipeToLoadLayout.isRefreshing(fragment.swipeLayout.status) && InoReaderApp.appState.searchApplied) {
            fragment.addLoadingItem();
        }
        // reload is true only when both streamContinuation and lastItemLink are empty, so the list
        // starts over instead of being appended to.
        reload = (InoReaderApp.appState.streamContinuation.isEmpty() && InoReaderApp.appState.lastItemLink.isEmpty());
        // Logs the continuation sent with this request, and the log shows an empty value for a
        // first page.
        ErrorLogger.log(new StringBuilder("GetInoArticlesTask continuation: "), InoReaderApp.appState.streamContinuation, "INOREADER");
    }

    /**
     * Snapshots the current subscriptions into a map keyed by label, in list order. If two entries
     * share a label the later one wins, so the map can end up smaller than the list. The size
     * check in doInBackground then sets reload even when nothing changed on the server.
     */
    public ArticlesLoadTask(final NavigationDrawerFragment fragment) {
        super();
        mode = 1;
        owner = fragment;
        reload = false;
        argument = new LinkedHashMap<String, ArticleState>();
        for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i++) {
            ((LinkedHashMap<String, ArticleState>) argument).put(InoReaderApp.appState.subscriptionList.get(i).label, InoReaderApp.appState.subscriptionList.get(i));
        }
    }

    @Override
    public final void onPostExecute(final Object o) {
        switch (mode) {
        default:
            final SessionState session = (SessionState) o;
            // The refresh flag is cleared before any early return below, so a discarded or failed
            // sync still ends the refreshing state.
            InoReaderApp.appState.isRefreshing = false;
            final boolean loaded = session.active;
            final Vector items = session.items;
            Logger2.debug("INOREADER", " =========== LOAD ITEMS FINISH: " + loaded);
            final NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment) owner;
            // A null articlesLoadTask means the fragment no longer expects this result. The task
            // only stops the pull-to-refresh spinner and drops the data, and any exception while
            // reaching the view is swallowed.
            if (navigationDrawerFragment.articlesLoadTask == null) {
                try {
                    final SwipeRefreshLayout swipeRefresh = navigationDrawerFragment.swipeRefreshLayout;
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    return;
                }
                catch (Exception ex) {
                    return;
                }
            }
            // Clears the reference first, so every path below runs once per task.
            navigationDrawerFragment.articlesLoadTask = null;
            // While abortLoading is set, the sync data is not applied. The task sets
            // revokeRequested and asks the hosting MainActivity to refresh its drawer, if the
            // fragment is still attached.
            if (InoReaderApp.abortLoading) {
                SignInActivity.revokeRequested = true;
                if (navigationDrawerFragment.getActivity() != null) {
                    final MainActivity mainActivity = (MainActivity) navigationDrawerFragment.getActivity();
                    mainActivity.refreshDrawer();
                }
                return;
            }
            // A failed sync leaves subscriptionList and the account fields as they were and lets
            // the fragment react through onSyncFailed.
            if (!session.active) {
                ReviewPrompt.reportSessionProblem("subscriptions sync failed");
                navigationDrawerFragment.onSyncFailed();
                return;
            }
            // Account data from the session replaces the shared account object even when userId is
            // null. In that case the user fields below are simply not copied.
            InoReaderApp.appState.sortOrder = session.token;
            InoReaderApp.appState.account = session.queue;
            if (InoReaderApp.appState.account.userId != null) {
                // A non-empty login UID always wins. A different userId from user-info is only
                // logged, and the stored value is filled only when it was null or empty.
                if (InoReaderApp.appState.userId != null && !InoReaderApp.appState.userId.isEmpty()) {
                    if (!InoReaderApp.appState.userId.equals(InoReaderApp.appState.account.userId)) {
                        Logger2.warn("INOREADER", "user-info userId " + InoReaderApp.appState.account.userId + " differs from login UID " + InoReaderApp.appState.userId + ", keeping login UID");
                    }
                }
                else {
                    InoReaderApp.appState.userId = InoReaderApp.appState.account.userId;
                }
                InoReaderApp.appState.userName = InoReaderApp.appState.account.userName;
                InoReaderApp.appState.userEmail = InoReaderApp.appState.account.userEmail;
                InoReaderApp.appState.userPictureUrl = InoReaderApp.appState.account.profilePicture;
                // The highlighter refresh broadcast is sent at most once for each fragment
                // instance, because the flag is never reset here.
                if (!navigationDrawerFragment.highlightersRefreshed) {
                    navigationDrawerFragment.highlightersRefreshed = true;
                    ErrorLogger.broadcast("com.obroto.inoreader.REFRESH_ART_HIGHLIGHTERS", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
                }
            }
            // The plan popup broadcast is sent when either planEnd or planSwitch is non-empty.
            if (!InoReaderApp.appState.account.planEnd.isEmpty() || !InoReaderApp.appState.account.planSwitch.isEmpty()) {
                ErrorLogger.broadcast("com.obroto.inoreader.SHOW_PLAN_POPUP", LocalBroadcastManager.getInstance(InoReaderApp.appContext));
            }
            // A non-empty result replaces the list under a lock on subscriptionList, so code
            // holding the same lock never sees it half-filled. Labels are then linked to feeds and
            // the tree is rebuilt, and follow-up work runs on another thread with the change flag.
            if (items.size() > 0) {
                Logger2.debug("INOREADER", " =========== CLEAR 7");
                synchronized (InoReaderApp.appState.subscriptionList) {
                    InoReaderApp.appState.subscriptionList.clear();
                    InoReaderApp.appState.subscriptionList.addAll(items);
                }
                InoReaderApp.mainHandler.post(new RemoteTaskRunner(7, this));
                InoReaderApp.appState.linkLabelsToFeeds();
                navigationDrawerFragment.refreshTree(false);
                Logger2.debug("INOREADER", "itemsDiff: " + reload);
                // In mode 1 reload is true only when doInBackground found the new items differ
                // from the constructor's snapshot. Example: a folder whose category ids went from
                // [c1, c2] to [c1, c3] gives true.
                final boolean itemsDiff = reload;
                new Thread(new ResultRunnable(this, session, itemsDiff, 2)).start();
            }
            else {
                Logger2.debug("INOREADER", " =========== CLEAR 8");
                // An empty result empties the shared list directly and notifies the tree, so the
                // drawer shows no subscriptions.
                InoReaderApp.appState.subscriptionList.clear();
                navigationDrawerFragment.refreshTree(false);
                navigationDrawerFragment.notifyChanged();
            }
            // Stops the spinner on both the non-empty and the empty branch.
            final SwipeRefreshLayout swipeRefresh = navigationDrawerFragment.swipeRefreshLayout;
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            Logger2.debug("INOREADER", "Tags and subscription list loaded");
            Logger2.debug("ZZZ", "NOTIFY DATA SET CHANGED 10");
            navigationDrawerFragment.listAdapter.notifyDataSetChanged();
            navigationDrawerFragment.notifyChanged();
            try {
                final JSONObject json = session.json;
                // A promo is shown only when the session carries one, no promo is pending in
                // subscriptionTree and its id has not been viewed. A missing "id" throws
                // JSONException, which skips the promo silently.
                if (json != null && InoReaderApp.appState.subscriptionTree == null & !InoReaderApp.appState.viewedPromoIds.contains(json.getString("id"))) {
                    InoReaderApp.appState.subscriptionTree = session.json;
                    final PromoDialog promoDialog = new PromoDialog();
                    promoDialog.visible = false;
                    // Gives the dialog fresh four-slot view arrays and its own Timer before show
                    // is called.
                    promoDialog.countdownValues = new TextView[4];
                    promoDialog.countdownLabels = new TextView[4];
                    promoDialog.timer = new Timer();
                    promoDialog.show(navigationDrawerFragment.getActivity(), InoReaderApp.appState.subscriptionTree, new DateSelectedCallback(4, this));
                    // The id is recorded right after show, so the same promo is not offered on the
                    // next sync. subscriptionTree goes back to null so the next promo can pass the
                    // check above.
                    InoReaderApp.appState.viewedPromoIds.add(InoReaderApp.appState.subscriptionTree.getString("id"));
                    InoReaderApp.appState.subscriptionTree = null;
                }
            }
            catch (JSONException ignored) {}
            Logger2.debug("INOREADER", "Send broadcast: ITEMS_UPDATED");
            // ITEMS_UPDATED and COUNTERS_CHANGED go out after every sync that got this far,
            // including an empty one.
            final Intent itemsIntent = new Intent("com.obroto.inoreader.ITEMS_UPDATED");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(itemsIntent);
            final Intent countersIntent = new Intent("com.obroto.inoreader.COUNTERS_CHANGED");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(countersIntent);
            // A reload that was queued while the sync was running is fired once as
            // RELOAD_ARTICLES, and the flag is cleared first.
            if (navigationDrawerFragment.reloadPending) {
                navigationDrawerFragment.reloadPending = false;
                final Intent reloadIntent = new Intent("com.obroto.inoreader.RELOAD_ARTICLES");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(reloadIntent);
            }
            return;
        case 0:
            this.onArticlesLoaded((QueueState) o);
        }
    }

    /**
     * Applies one page of articles on the UI thread. It returns early for abort, a dropped task,
     * cancellation or a failed fetch. Otherwise it resets the list on reload, picks the list
     * header for the stream, appends the page, and decides the placeholder and load-more state.
     */
    public void onArticlesLoaded(final QueueState result) {
        // This copy holds the value the mode 0 constructor computed and is not changed after that.
        final boolean reload = this.reload;
        final boolean running = result.running;
        final Vector queue = result.queue;
        Logger2.debug("INOREADER", "GetArticlesTask onPostExecute: " + running);
        InoReaderApp.appState.isFullContent = false;
        final ArticlesFragment articlesFragment = (ArticlesFragment) owner;
        // The loading state and content layout are reset before any early return, so an abort or a
        // dropped task does not leave the fragment marked as loading.
        articlesFragment.isLoading = false;
        articlesFragment.contentLayout.setVisibility(View.GONE);
        // With abortLoading set, the page is not applied and only the drawer of a hosting
        // MainActivity is refreshed.
        if (InoReaderApp.abortLoading) {
            if (articlesFragment.getActivity() instanceof MainActivity) {
                ((MainActivity) ((AppCompatActivity) articlesFragment.getActivity())).refreshDrawer();
            }
            return;
        }
        // A null currentFetchTask means this result is no longer wanted. The loading item is
        // removed and the adapter refreshed, but no articles are added.
        if (articlesFragment.currentFetchTask == null) {
            articlesFragment.removeLoadingItem();
            if (articlesFragment.articleAdapter != null) {
                articlesFragment.articleAdapter.notifyDataSetChanged();
            }
            return;
        }
        articlesFragment.currentFetchTask = null;
        boolean removedLoadingItems = false;
        // Items with visual 1003 are dropped from the shared list before anything else. The
        // adapter is notified only if at least one was found.
        final Iterator iterator = InoReaderApp.appState.articleList.iterator();
        while (iterator.hasNext()) {
            if (((InoFeedArticle) iterator.next()).visual == 1003) {
                iterator.remove();
                removedLoadingItems = true;
            }
        }
        if (removedLoadingItems) {
            articlesFragment.articleAdapter.notifyDataSetChanged();
        }
        // A cancelled task gets the same cleanup as a dropped one and adds nothing.
        if (this.isCancelled()) {
            articlesFragment.removeLoadingItem();
            articlesFragment.articleAdapter.notifyDataSetChanged();
            return;
        }
        articlesFragment.updateUnreadCount();
        // A page that came back without running switches the app to offline mode. A successful one
        // switches it back.
        InoReaderApp.appState.offlineMode = !running;
        // On failure the scroll position resets to the top and loading is handed back to the
        // fragment's loadArticles, and the rest of this method is skipped.
        if (!running) {
            ReviewPrompt.reportSessionProblem("article refresh failed");
            InoReaderApp.appState.articleScrollY = 0;
            articlesFragment.loadArticles();
            return;
        }
        InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages");
        // Search results keep the current list and loaders even on reload. Otherwise they are reset
        // before the new batch is appended.
        if (reload) {
            // Outside search, a reload drops the feed repository, the article loader, the list and
            // the selection, so the new page becomes the start of the list.
            if (!InoReaderApp.appState.searchApplied) {
                InoReaderApp.appState.feedRepository = null;
                InoReaderApp.appState.articleLoader = null;
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.selectedIndex = 0;
            }
        }
        // true when the device is offline or offline mode is on while the root stream is shown.
        final boolean offlineRoot = !(InoReaderApp.isNetworkConnected() && !InoReaderApp.appState.offlineMode) && InoReaderApp.appState.currentArticleId.endsWith("state/com.google/root");
        // true when the account is not pro and the current stream is one appState.hasSource
        // reports.
        final boolean freeSource = !InoReaderApp.appState.isProAccount() && InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId);
        if (!offlineRoot && !freeSource) {
            articlesFragment.removeNoInternetHeader();
        }
        // The stream id picks at most one list header. The tags stream gets the tags header, a
        // channel or the broadcast stream gets the channel header, and a team stream gets the team
        // header. A feed with a non-blank query other than "0" gets the filter header. Any other
        // stream keeps whatever headers it had, because no remove call runs for it.
        if (InoReaderApp.appState.currentArticleId.equals("state/com.google/tags")) {
            articlesFragment.removeFilterHeader();
            articlesFragment.removeTeamHeader();
            articlesFragment.removeChannelHeader();
            if (articlesFragment.artTagsHeader == null) {
                // The header is inflated without attaching it and then added as a non-selectable
                // list header, only while the field is null. Later pages reuse the same view
                // instead of adding it twice.
                articlesFragment.artTagsHeader = (ViewGroup) articlesFragment.getActivity().getLayoutInflater().inflate(R.layout.art_header_tags, articlesFragment.listView, false);
                articlesFragment.tagsFlow = (Flow) articlesFragment.artTagsHeader.findViewById(R.id.flow_tags_container);
                articlesFragment.listView.addHeaderView(articlesFragment.artTagsHeader, null, false);
            }
            articlesFragment.updateHeaders(false);
        }
        else if (!InoReaderApp.appState.currentArticleId.startsWith("user/-/channel/") && !InoReaderApp.appState.currentArticleId.equals("user/-/state/com.google/broadcast")) {
            if (InoReaderApp.appState.currentArticleId.startsWith("user/-/team/")) {
                articlesFragment.removeArtTagsHeader();
                articlesFragment.removeFilterHeader();
                articlesFragment.removeChannelHeader();
                if (articlesFragment.teamHeader == null) {
                    articlesFragment.teamHeader = (ViewGroup) articlesFragment.getActivity().getLayoutInflater().inflate(R.layout.art_header_team, articlesFragment.listView, false);
                    articlesFragment.listView.addHeaderView(articlesFragment.teamHeader, null, false);
                }
                articlesFragment.updateHeaders(false);
            }
            else if (InoReaderApp.appState.currentArticleId.startsWith("feed") && !ArticleTextUtils.isBlank(InoReaderApp.appState.lastQuery) && !InoReaderApp.appState.lastQuery.equals("0")) {
                articlesFragment.removeArtTagsHeader();
                articlesFragment.removeChannelHeader();
                articlesFragment.removeTeamHeader();
                if (articlesFragment.filterHeader == null) {
                    articlesFragment.filterHeader = (ViewGroup) articlesFragment.getActivity().getLayoutInflater().inflate(R.layout.art_header_filter, articlesFragment.listView, false);
                    articlesFragment.listView.addHeaderView(articlesFragment.filterHeader, null, false);
                }
                articlesFragment.updateHeaders(false);
            }
        }
        else {
            articlesFragment.removeArtTagsHeader();
            articlesFragment.removeFilterHeader();
            articlesFragment.removeTeamHeader();
            if (articlesFragment.channelHeader == null) {
                articlesFragment.channelHeader = (ViewGroup) articlesFragment.getActivity().getLayoutInflater().inflate(R.layout.art_header_channel, articlesFragment.listView, false);
                articlesFragment.listView.addHeaderView(articlesFragment.channelHeader, null, false);
                // The subscribers click listener is set only when the channel header is created,
                // so it lives as long as that header view.
                articlesFragment.channelHeader.findViewById(R.id.ll_user_subscribers).setOnClickListener(new ActionClickListener4(articlesFragment, 3));
            }
            articlesFragment.updateHeaders(false);
        }
        // The button is shown (0, VISIBLE) only when draftTags is non-empty, and otherwise hidden
        // (8, GONE).
        if (articlesFragment.createSearchButton != null) {
            final View createSearchButton = articlesFragment.createSearchButton;
            int visibility;
            if (InoReaderApp.appState.draftTags.isEmpty()) {
                visibility = 8;
            }
            else {
                visibility = 0;
            }
            createSearchButton.setVisibility(visibility);
        }
        // Loaders are replaced only by non-null values, so a page that returns none keeps the
        // previous repository and loader for the next request.
        if (result.current != null) {
            InoReaderApp.appState.feedRepository = result.current;
        }
        if (result.last != null) {
            InoReaderApp.appState.articleLoader = result.last;
        }
        articlesFragment.updateHeaders(false);
        if (queue.size() > 0) {
            // The style starts from the last syncMode. When the list is empty or starts with an
            // item whose visual is negative, the per-stream setting is used instead and may be
            // negative, meaning not yet decided.
            int style = InoReaderApp.appState.syncMode;
            if (InoReaderApp.appState.articleList.size() < 1 || InoReaderApp.appState.articleList.get(0).visual < 0) {
                style = InoReaderApp.appState.getItemSetting(InoReaderApp.appState.currentArticleId);
                Logger2.debug("INOREADER", "===== item: " + InoReaderApp.appState.currentArticleId + " | style: " + style + " | size: " + queue.size());
            }
            // Every item of the page is appended in order. While the style is undecided, each
            // article's enclosures are checked for a parsedImg with a non-empty href. Example: a
            // style of -2 becomes 1, and -1 becomes 2. After that the style is no longer negative
            // and no further articles are checked.
            for (int index = 0; index < queue.size(); ++index) {
                InoReaderApp.appState.articleList.add((InoFeedArticle) queue.get(index));
                if (style < 0) {
                    // an article with a parsed image switches the undecided style to one with images
                    for (final InoEnclosure enclosure : ((InoFeedArticle) queue.get(index)).enclosure) {
                        if (enclosure.type != null && enclosure.href != null && enclosure.type.equals("parsedImg") && !enclosure.href.equals("")) {
                            style = style == -2 ? 1 : 2;
                            break;
                        }
                    }
                }
            }
            // If no article decided it, the style falls back to 0 rather than storing a negative
            // value.
            if (style < 0) {
                InoReaderApp.appState.syncMode = 0;
            }
            else {
                InoReaderApp.appState.syncMode = style;
            }
            // On a reload with items, work is posted to the list view so it runs after the adapter
            // change below has been handled.
            if (articlesFragment.listView != null && reload && InoReaderApp.appState.articleList.size() > 0) {
                articlesFragment.listView.post(new DeferredRunnable(articlesFragment, 14));
            }
            // A short page means the end of the stream: with initialCount 20 and 12 articles
            // returned, nothing more is requested. The non-empty streamContinuation also makes the next
            // constructor leave reload false and skip the loading item.
            if (queue.size() < InoReaderApp.settings.initialCount) {
                Logger2.debug("INOREADER", "==== ARTICLES DONE 2 ==== [" + queue.size() + "]");
                // Marks the stream as finished. Below, that adds the trailing discover item and
                // can enable load-more.
                InoReaderApp.appState.isSummarized = true;
                InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
            }
            // Starts a background job whenever draftTags is non-empty after a non-empty page.
            if (!InoReaderApp.appState.draftTags.equals("")) {
                new Thread(new AppTask(4)).start();
            }
            // One-shot: the background task gets a copy of the whole list as it is now, so later
            // UI-thread changes to articleList do not reach it.
            if (articlesFragment.needsSnapshot) {
                articlesFragment.needsSnapshot = false;
                final ArrayList list = new ArrayList<>(InoReaderApp.appState.articleList);
                new Thread(new MultiTaskRunnable(this, list, 13, false)).start();
            }
        }
        else {
            // An empty page also finishes the stream and sets the continuation, so no further page
            // is requested.
            Logger2.debug("INOREADER", "==== ARTICLES DONE 3 ====");
            InoReaderApp.appState.isSummarized = true;
            InoReaderApp.appState.streamContinuation = "XXXXXXXXXXXXXXXXXXXX";
            // The no-more-articles toast shows at most once for each time the fragment sets the
            // flag. It stays up 3000 ms in the current theme's colors and needs a live activity.
            if (articlesFragment.showNoMoreArticles) {
                articlesFragment.showNoMoreArticles = false;
                if (articlesFragment.activity != null) {
                    ToastUtil.show(articlesFragment.activity, articlesFragment.activity.getResources().getString(R.string.no_more_articles_here), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
            }
        }
        // Every item with a negative visual is taken out of the list, including on reload and
        // after an empty page. This runs before the placeholder choice below, which relies on the
        // list holding only real articles and headers.
        boolean removedNonArticles = false;
        final Iterator articleIterator = InoReaderApp.appState.articleList.iterator();
        while (articleIterator.hasNext()) {
            if (((InoFeedArticle) articleIterator.next()).visual < 0) {
                articleIterator.remove();
                removedNonArticles = true;
            }
        }
        Logger2.debug("INOREADER", "--- RemoveNonArticleItems:" + removedNonArticles);
        if (articlesFragment.articleAdapter != null) {
            articlesFragment.articleAdapter.notifyDataSetChanged();
        }
        // During search the frame is shown only for a non-pro account with a non-zero filter type.
        if (InoReaderApp.appState.searchApplied) {
            if (!InoReaderApp.appState.isProAccount() && articlesFragment.filterType != 0) {
                articlesFragment.searchBeginFrame.setVisibility(View.VISIBLE);
            }
            else {
                articlesFragment.searchBeginFrame.setVisibility(View.GONE);
            }
        }
        // An empty list gets exactly one placeholder. starredItem is used when online or when the
        // stream has a source, and only if the adapter exists. Otherwise readLaterItem is used and
        // a connection problem is reported.
        if (InoReaderApp.appState.articleList.size() == 0) {
            if ((InoReaderApp.isNetworkConnected() && !InoReaderApp.appState.offlineMode) || InoReaderApp.appState.hasSource(InoReaderApp.appState.currentArticleId)) {
                if (articlesFragment.articleAdapter != null) {
                    InoReaderApp.appState.articleList.add(InoReaderApp.appState.starredItem);
                    articlesFragment.articleAdapter.notifyDataSetChanged();
                }
                final String currentArticleId = InoReaderApp.appState.currentArticleId;
                // The everything-read prompt is requested only outside search results, with filter 1, on a
                // feed, a label or the root stream.
                if (!InoReaderApp.appState.searchApplied && InoReaderApp.settings.articlesFilter == 1 && currentArticleId != null && (currentArticleId.startsWith("feed/") || currentArticleId.contains("/label/") || currentArticleId.endsWith("state/com.google/root"))) {
                    ReviewPrompt.requestPromptAfterDelay(((AppCompatActivity) articlesFragment.getActivity()), "everything_read", currentArticleId, new EverythingReadListener(0, articlesFragment));
                }
            }
            else {
                ReviewPrompt.reportSessionProblem("no connection");
                InoReaderApp.appState.articleList.add(InoReaderApp.appState.readLaterItem);
                articlesFragment.articleAdapter.notifyDataSetChanged();
            }
        }
        else if (InoReaderApp.appState.isSummarized && articlesFragment.articleAdapter != null) {
            InoReaderApp.appState.articleList.add(InoReaderApp.appState.discoverItem);
            articlesFragment.articleAdapter.notifyDataSetChanged();
        }
        // Stops the pull-to-refresh header if it is still showing.
        if (SwipeToLoadLayout.isRefreshing(articlesFragment.swipeLayout.status)) {
            articlesFragment.swipeLayout.setRefreshing(false);
        }
        // Load-more is enabled only for a finished stream with filter 1, a next unread stream and an
        // account email.
        articlesFragment.swipeLayout.setLoadMoreEnabled(InoReaderApp.appState.isSummarized && InoReaderApp.settings.articlesFilter == 1 && articlesFragment.nextUnreadItem != null && InoReaderApp.appState.hasEmail());
        articlesFragment.updateSearchItem();
    }

    /**
     * Runs off the UI thread. Mode 0 fetches and prepares an article page. Any other mode fetches
     * the bootstrap data and compares it with the constructor's snapshot, setting reload on the
     * first difference.
     */
    @Override
    public final Object doInBackground(final Object[] params) {
        switch (mode) {
        case 0: {
            // A true reload here means the page starts a new list, so the first article's header
            // does not depend on what the shared list already holds.
            final boolean reload = this.reload;
            final ArticlesFragment articlesFragment = (ArticlesFragment) owner;
            final String streamId = (String) argument;
            // Holds the previous real article of this page, never a header, so changes of source
            // or date are seen between neighbors.
            InoFeedArticle previous = null;
            // Fetches the page for the stream id given to the constructor, with the app's scaled
            // density size and no extra argument.
            final QueueState result = ArticleParser.loadArticlesFromList(InoReaderApp.scaledDensitySize, streamId, null);
            final Vector queue = result.queue;
            // A cancel found after the fetch empties the page and marks it not running, so a
            // caller that reads it finds nothing to apply.
            if (this.isCancelled()) {
                result.running = false;
                queue.clear();
            }
            else {
                // Every article starts unseen and gets a plain-text copy of its content. If
                // canMarkRead throws, canBeMarked keeps its old value.
                for (final InoFeedArticle article : (Vector<InoFeedArticle>) queue) {
                    article.category_seen = 0;
                    article.textContent = ArticleTextUtils.stripHtml(article.content);
                    try {
                        article.canBeMarked = InoReaderApp.appState.canMarkRead(article);
                    }
                    catch (Exception ignored) {}
                }
                // Grouping headers are inserted only outside search results and grouping is on. Value 1
                // groups by source and 2 by date.
                if (!InoReaderApp.appState.searchApplied && InoReaderApp.settings.articlesGroup != 0) {
                    // A ListIterator lets a header go in before the current article. set replaces
                    // the article with the header and add puts the article back after it, behind
                    // the cursor, so next does not return it again. Example: [A(s1), B(s2)]
                    // becomes [A, H(s2), B] when B is reached, and the loop goes on after B.
                    final ListIterator iterator = queue.listIterator(0);
                    while (iterator.hasNext()) {
                        final InoFeedArticle article = (InoFeedArticle) iterator.next();
                        // insert a source header where the source changes
                        groupBySource: {
                            // Source headers apply only with grouping 1 and a non-zero filter, on
                            // streams that mix sources. A single feed and the trending, annotated,
                            // recently-read and saved-web-pages streams are left out.
                            if (InoReaderApp.settings.articlesGroup == 1
                                    && InoReaderApp.settings.articlesFilter != 0
                                    && !InoReaderApp.appState.currentArticleId.startsWith("feed/")
                                    && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/trending")
                                    && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/annotated")
                                    && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/recently-read")
                                    && !InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages")) {
                                // Inside the page, a header goes in whenever the source differs
                                // from the previous article's origin_id.
                                if (previous != null) {
                                    if (previous.visual != 1001 && !previous.origin_id.equals(article.origin_id)) {
                                        final InoFeedArticle header = new InoFeedArticle();
                                        header.visual = 1001;
                                        header.origin_id = article.origin_id;
                                        header.origin_title = article.origin_title;
                                        header.timestampUsec = article.timestampUsec;
                                        header.crawlTimeMsec = article.crawlTimeMsec;
                                        header.category_seen = 1;
                                        header.category_readed = 1;
                                        try {
                                            // The icon comes from the first subscription whose
                                            // label equals the header's origin_id. The search runs
                                            // over a copy of the list, and any exception leaves
                                            // the header without an icon.
                                            final Iterator subscriptions = new ArrayList<>(InoReaderApp.appState.subscriptionList).iterator();
                                            while (subscriptions.hasNext()) {
                                                final ArticleState subscription = (ArticleState) subscriptions.next();
                                                if (header.origin_id.equals(subscription.label)) {
                                                    header.hrefImageUrl = subscription.source;
                                                    break;
                                                }
                                            }
                                        }
                                        catch (Exception ignored) {}
                                        iterator.set(header);
                                        iterator.add(article);
                                    }
                                }
                                else {
                                    // The first article of a page gets a source header unless an
                                    // append continues the same source. Example: the list ends
                                    // with an article (visual 0) from s1 and the page starts with
                                    // s1, so no header is added. If the last item has visual -101,
                                    // the item before it is compared instead. Reload or an empty
                                    // list always adds the header.
                                    try {
                                        if (!reload && InoReaderApp.appState.articleList.size() != 0
                                                && (InoReaderApp.appState.articleList.lastElement().visual != 0
                                                || InoReaderApp.appState.articleList.lastElement().origin_id.equals(article.origin_id))) {
                                            if (InoReaderApp.appState.articleList.lastElement().visual != -101
                                                    || InoReaderApp.appState.articleList.size() <= 1) {
                                                break groupBySource;
                                            }
                                            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2).origin_id.equals(article.origin_id)) {
                                                break groupBySource;
                                            }
                                        }
                                        final InoFeedArticle header = new InoFeedArticle();
                                        header.visual = 1001;
                                        header.origin_id = article.origin_id;
                                        header.origin_title = article.origin_title;
                                        header.timestampUsec = article.timestampUsec;
                                        header.crawlTimeMsec = article.crawlTimeMsec;
                                        header.category_seen = 1;
                                        header.category_readed = 1;
                                        try {
                                            final Iterator subscriptions = new ArrayList<>(InoReaderApp.appState.subscriptionList).iterator();
                                            while (subscriptions.hasNext()) {
                                                final ArticleState subscription = (ArticleState) subscriptions.next();
                                                if (header.origin_id.equals(subscription.label)) {
                                                    header.hrefImageUrl = subscription.source;
                                                    break;
                                                }
                                            }
                                        }
                                        catch (Exception ignored) {}
                                        iterator.set(header);
                                        iterator.add(article);
                                    }
                                    catch (Exception ignored) {}
                                }
                            }
                        }
                        // insert a date header where the date changes
                        groupByDate: {
                            // Date headers apply with grouping 2. Dates are compared as the
                            // strings formatArticleDate produces for the fragment's activity, so
                            // two times on the same formatted date share one header.
                            if (InoReaderApp.settings.articlesGroup == 2) {
                                if (previous != null) {
                                    if (previous.visual != 1002) {
                                        final String previousDate = InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), previous);
                                        if (!previousDate.equals(InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), article))) {
                                            // The header's title is the new article's formatted
                                            // date, and its source fields are copied from that
                                            // article.
                                            final InoFeedArticle header = new InoFeedArticle();
                                            header.visual = 1002;
                                            header.title = InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), article);
                                            header.origin_id = article.origin_id;
                                            header.origin_title = article.origin_title;
                                            header.timestampUsec = article.timestampUsec;
                                            header.crawlTimeMsec = article.crawlTimeMsec;
                                            header.category_seen = 1;
                                            header.category_readed = 1;
                                            try {
                                                final Iterator subscriptions = new ArrayList<>(InoReaderApp.appState.subscriptionList).iterator();
                                                while (subscriptions.hasNext()) {
                                                    final ArticleState subscription = (ArticleState) subscriptions.next();
                                                    if (header.origin_id.equals(subscription.label)) {
                                                        header.hrefImageUrl = subscription.source;
                                                        break;
                                                    }
                                                }
                                            }
                                            catch (Exception ignored) {}
                                            iterator.set(header);
                                            iterator.add(article);
                                        }
                                    }
                                }
                                else {
                                    // On an append, the first article gets a date header when the
                                    // list ends with an article (visual 0) of a different date.
                                    // When the list ends with an item whose visual is -101, the
                                    // item before it is compared instead. Any other last item adds
                                    // no header. Reload or an empty list always adds one. Any
                                    // exception skips the header.
                                    try {
                                        checkLast: {
                                            if (!reload && InoReaderApp.appState.articleList.size() != 0) {
                                                if (InoReaderApp.appState.articleList.lastElement().visual == 0) {
                                                    final String lastDate = InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), InoReaderApp.appState.articleList.lastElement());
                                                    if (!lastDate.equals(InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), article))) {
                                                        break checkLast;
                                                    }
                                                }
                                                if (InoReaderApp.appState.articleList.lastElement().visual != -101
                                                        || InoReaderApp.appState.articleList.size() <= 1) {
                                                    break groupByDate;
                                                }
                                                final String beforeLastDate = InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), InoReaderApp.appState.articleList.get(InoReaderApp.appState.articleList.size() - 2));
                                                if (beforeLastDate.equals(InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), article))) {
                                                    break groupByDate;
                                                }
                                            }
                                        }
                                        final InoFeedArticle header = new InoFeedArticle();
                                        header.visual = 1002;
                                        header.title = InoReaderApp.appState.formatArticleDate(((AppCompatActivity) articlesFragment.getActivity()), article);
                                        header.origin_id = article.origin_id;
                                        header.origin_title = article.origin_title;
                                        header.timestampUsec = article.timestampUsec;
                                        header.crawlTimeMsec = article.crawlTimeMsec;
                                        header.category_seen = 1;
                                        header.category_readed = 1;
                                        try {
                                            final Iterator subscriptions = new ArrayList<>(InoReaderApp.appState.subscriptionList).iterator();
                                            while (subscriptions.hasNext()) {
                                                final ArticleState subscription = (ArticleState) subscriptions.next();
                                                if (header.origin_id.equals(subscription.label)) {
                                                    header.hrefImageUrl = subscription.source;
                                                    break;
                                                }
                                            }
                                        }
                                        catch (Exception ignored) {}
                                        iterator.set(header);
                                        iterator.add(article);
                                    }
                                    catch (Exception ignored) {}
                                }
                            }
                        }
                        // Updated only after both grouping steps, so the next article is compared
                        // with this one and not with an inserted header.
                        previous = article;
                    }
                }
            }
            // Returns the page even when grouping failed for some articles, since each failure is
            // swallowed.
            return result;
        }
        default: {
            // This is the snapshot made by the mode 1 constructor, keyed by label.
            final LinkedHashMap<String, ArticleState> previousItems = (LinkedHashMap<String, ArticleState>) argument;
            final SessionState bootstrap = AppUtils2.fetchBootstrap();
            final Vector items = bootstrap.items;
            // Items whose label appState.hasSource accepts are marked starred before they reach
            // the UI thread.
            for (final ArticleState item : (Vector<ArticleState>) items) {
                if (InoReaderApp.appState.hasSource(item.label)) {
                    item.starred = true;
                }
            }
            // compare the new items with the previous ones to detect a change
            if (items.size() == previousItems.size()) {
                final Iterator iterator = items.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final ArticleState item = (ArticleState) iterator.next();
                    final String label = item.label;
                    final Vector entries = item.entries;
                    final ArticleState previousItem = previousItems.get(label);
                    if (previousItem == null) {
                        this.reload = true;
                        break;
                    }
                    final Vector previousEntries = previousItem.entries;
                    if (previousEntries.size() == entries.size() && item.link.equals(previousItem.link)) {
                        nextCategory:
                        for (final InoCategory category : (Vector<InoCategory>) entries) {
                            for (final InoCategory previousCategory : (Vector<InoCategory>) previousEntries) {
                                if (category.id.equals(previousCategory.id)) {
                                    continue nextCategory;
                                }
                            }
                            this.reload = true;
                            break;
                        }
                    }
                    else {
                        this.reload = true;
                    }
                } while (!this.reload);
            }
            else {
                this.reload = true;
            }
            // The snapshot is emptied once the comparison is done, so it no longer holds the
            // previous items.
            previousItems.clear();
            return bootstrap;
        }
        }
    }
}
