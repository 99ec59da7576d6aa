/*
 * Lists the feeds of one directory topic, passed in as JSON. The screen has a header showing the
 * title and, when present, the feed count. Feeds are paged ten at a time from the directory search
 * endpoint by offset: loadMore is the scroll-driven entry point, and loadMoreFeeds builds the URL
 * and queues a CollectionsFetchTask whose TopicFeedsPageCallback receives the page. addUniqueFeeds
 * drops feeds whose xmlUrl is already in seenFeedUrls before requesting pictures for the rest.
 * Adapter contents, paging flags and the scroll position survive recreation through
 * getRetainedState and takeRetainedState.
 */
package com.obroto.inoreader.discover;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import unnamed.ActionCallback;
import unnamed.ReaderSession;
import unnamed.BaseToolbarActivity;
import unnamed.CollectionsFetchTask;
import unnamed.DiscoverRepository;
import unnamed.FeedActions;
import unnamed.LayoutChangeListener;
import unnamed.TopicsChangeListener;
import unnamed.LayoutUtils;
import unnamed.ThemeColors;
import unnamed.TopicFeedsAdapter;
import unnamed.TopicFeedsHandler;
import unnamed.TopicFeedsPageCallback;
import unnamed.TopicFeedsState;
import unnamed.TopicScrollListener;

/**
 * Shows feeds belonging to a specific directory topic.
 * Receives a topic JSON object from the intent extra "topic" and fetches
 * feeds via the directory search API using the topic's category_key.
 */
public class TopicFeedsActivity extends BaseToolbarActivity implements TopicFeedsHandler {

    public JSONObject topicJson;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TopicFeedsAdapter feedsAdapter;
    public TextView titleView3;
    public LinearLayout headerLayout;

    /**
     * Set in loadMoreFeeds when a request is queued; while it is true, further loadMoreFeeds calls
     * return immediately.
     */
    public boolean loadingFeeds = false;
    /**
     * While this is true, loadMore does nothing; loadMoreFeeds resets it each time it starts a
     * request. On restore it selects the failure text instead of the empty-topic text.
     */
    public boolean endReached = false;
    /**
     * Once it is 0 or more, loadMoreFeeds stops requesting as soon as the adapter holds that many
     * feeds.
     */
    public int totalFeedCount = -1; // -1 = unknown
    /**
     * This holds the xmlUrl of each accepted feed; HashSet.add returning false is how
     * addUniqueFeeds drops repeats.
     */
    public final java.util.HashSet seenFeedUrls = new java.util.HashSet();

    // ================================================================
    //  Lifecycle
    // ================================================================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean turbo = restoreInstance(savedInstanceState);
        // When restoreInstance returns false, no views are built and feedsAdapter stays null.
        if (!turbo) return;

        // Parse topic JSON from intent extra
        try {
            // Any exception from reading or parsing the extra finishes the activity before any
            // view exists.
            topicJson = new JSONObject(getIntent().getStringExtra("topic"));
        } catch (Exception e) {
            finish();
            return;
        }

        String topicTitle = DiscoverRepository.shortTitle(topicJson);
        setupToolbar(topicTitle);

        // Setup RecyclerView
        recyclerView = new RecyclerView(this, null);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setClipToPadding(false);
        // With clipToPadding off, the last item can scroll up to leave a 16dp gap below it.
        recyclerView.setPadding(0, 0, 0, LayoutUtils.dpToPx(this, 16.0F));
        feedsAdapter = new TopicFeedsAdapter(true, this);
        recyclerView.setAdapter(feedsAdapter);
        contentLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Header: topic title
        final int ti = ThemeColors.currentTheme;

        headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setPadding(0, LayoutUtils.dpToPx(this, 4.0F), 0, LayoutUtils.dpToPx(this, 4.0F));

        // Topic title
        titleView3 = LayoutUtils.createTextView(this, 28.0F, true, ThemeColors.surfaceTextColors[ti], 2);
        titleView3.setText(topicTitle);
        headerLayout.addView(titleView3);

        // Feed count
        long feedCount = topicJson.optLong("feed_cnt", 0);
        // If feed_cnt is missing or 0, the header holds only the title.
        if (feedCount > 0) {
            TextView countView = LayoutUtils.createTextView(this, 14.0F, false, ThemeColors.surfaceTextColors[ti], 1);
            countView.setText(DiscoverRepository.formatFeedCount(this, feedCount));
            LinearLayout.LayoutParams countParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            countParams.topMargin = LayoutUtils.dpToPx(this, 4.0F);
            headerLayout.addView(countView, countParams);
        }

        // The adapter shows the header only after it is assigned and the list is rebound.
        feedsAdapter.headerView = headerLayout;
        feedsAdapter.notifyDataSetChanged();

        // Scroll and layout listeners
        recyclerView.addOnScrollListener(new TopicScrollListener(3, this));
        recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(4, this));

        // Restore retained state or start fresh
        TopicFeedsState savedState = (TopicFeedsState) takeRetainedState();
        // Only getRetainedState sets restored, so only a state saved by an earlier instance of
        // this screen is reused.
        if (savedState != null && savedState.restored) {
            totalFeedCount = savedState.totalFeedCount;
            endReached = savedState.endReached;
            feedsAdapter.restore(savedState.feeds,
                    savedState.feedStates,
                    savedState.feedTags,
                    getString(endReached ? R.string.discover_feeds_failed : R.string.discover_topic_empty));
            if (savedState.layoutState != null)
                layoutManager.onRestoreInstanceState(savedState.layoutState);
            // Re-add restored feeds that have no entry in feedStates.
            ArrayList backfill = new ArrayList();
            // Feeds that already have a feedStates entry only mark their xmlUrl as seen. The rest
            // are passed to addUniqueFeeds so their pictures are fetched again.
            for (int i = 0, n = savedState.feeds.size(); i < n; i++) {
                CategoriesChild f = (CategoriesChild) savedState.feeds.get(i);
                String id = DiscoverRepository.feedStreamId(f);
                if (!savedState.feedStates.containsKey(id))
                    backfill.add(f);
                else
                    seenFeedUrls.add(f.xmlUrl);
            }
            // This runs after the loop has filled seenFeedUrls, so backfill skips any URL a
            // state-bearing feed already holds.
            addUniqueFeeds(backfill);
        } else {
            // With no usable retained state, the first page is requested at offset 0.
            loadMoreFeeds();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (feedsAdapter != null) {
            // The subscribed flags are re-read each time the screen returns to the foreground, and
            // then the list is redrawn.
            FeedActions.refreshSubscribedFlags(feedsAdapter.feeds);
            feedsAdapter.notifyDataSetChanged();
        }
    }

    // ================================================================
    //  Retained state
    // ================================================================

    @Override
    public final Object getRetainedState() {
        // loaded false is treated as nothing loaded yet (see isFirstLoad). Returning null makes
        // the next instance load the first page again.
        if (feedsAdapter == null || !feedsAdapter.loaded) return null;
        feedsAdapter.captureScrollState(recyclerView);
        TopicFeedsState state = new TopicFeedsState();
        // These are shallow copies: the lists and maps are new, but the feed objects are shared
        // with the adapter.
        state.feeds = new ArrayList(feedsAdapter.feeds);
        state.feedStates = new HashMap(feedsAdapter.feedStates);
        state.feedTags = new HashMap(feedsAdapter.feedTags);
        state.layoutState = layoutManager.onSaveInstanceState();
        state.totalFeedCount = totalFeedCount;
        state.restored = true;
        state.endReached = endReached;
        return state;
    }

    // ================================================================
    //  Rotation
    // ================================================================

    @Override
    public final void onLayoutRefresh() {
        if (recyclerView == null || recyclerView.getWidth() == 0)
            return;

        // Update the adapter's side padding for the new width
        TopicFeedsAdapter adapter = feedsAdapter;
        final int sidePad = LayoutUtils.sidePadding(this, recyclerView.getWidth());
        // The list is rebound only when the padding actually changes, so repeated layouts at the
        // same width cost nothing.
        if (sidePad != adapter.sidePadding) {
            adapter.sidePadding = sidePad;
            adapter.notifyDataSetChanged();
        }

        recyclerView.post(new TopicsChangeListener(this, 2));
    }

    // ================================================================
    //  Pagination — loadMore
    // ================================================================

    @Override
    public final void loadMore() {
        // While loaded is false, the first page is still pending, so scroll-triggered calls are
        // ignored.
        if (!feedsAdapter.loaded || endReached) return;
        loadMoreFeeds();
    }

    public final void loadMoreFeeds() {
        // With totalFeedCount 25 and 20 feeds held, a request goes out at offset 20; at 25 it
        // stops. With -1, only loadingFeeds limits requests.
        if (loadingFeeds || (totalFeedCount >= 0 && feedsAdapter.feeds.size() >= totalFeedCount))
            return;
        loadingFeeds = true;
        endReached = false;
        // This is taken before the request and passed to the callback with the offset, so the
        // callback gets the state at request time.
        boolean isFirstLoad = !feedsAdapter.loaded;
        // Show the footer while more content is loading
        if (feedsAdapter.loaded && true != feedsAdapter.footerVisible) {
            feedsAdapter.footerVisible = true;
            final int ci = feedsAdapter.getItemCount() - 1;
            feedsAdapter.notifyItemInserted(ci);
        }

        // The offset equals the number of feeds held; after two full pages, the next request uses
        // offset 20.
        int offset = feedsAdapter.feeds.size();
        String query = "#" + topicJson.optString("category_key");

        // Search API: n=10 per page, category_key with # prefix
        int iconSize = Math.round(58 * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
        // Encoding is required because a raw '#' would start a URL fragment and cut off the query.
        String encodedQuery = ReaderSession.urlEncode(query);
        String path = "directory/search/" + encodedQuery +

                "?ino=reader&v=2&fs=64&is=" + iconSize + "&n=10&offset=" + offset;
        final String url = DiscoverRepository.buildUrl(path);

        TopicFeedsPageCallback callback = new TopicFeedsPageCallback(
                this, isFirstLoad, offset);

        // The request runs on the repository's shared executor, and its result arrives through the
        // callback.
        DiscoverRepository.executor.execute(
                new CollectionsFetchTask(url, 9, callback));
    }

    // ================================================================
    //  Feed helpers
    // ================================================================

    public final void addUniqueFeeds(ArrayList source) {
        ArrayList newFeeds = new ArrayList();
        for (int i = 0, n = source.size(); i < n; i++) {
            CategoriesChild feed = (CategoriesChild) source.get(i);
            if (seenFeedUrls.add(feed.xmlUrl))
                newFeeds.add(feed);
        }
        // If nothing new remains, neither a picture request nor the callback is made. Otherwise
        // the request passes 6 on tablets and 3 elsewhere, along with a 190dp size.
        if (newFeeds.isEmpty()) return;

        // Fetch pictures for the newly added feeds.
        DiscoverRepository.fetchArticlePictures(
                newFeeds, InoReaderApp.isTablet ? 6 : 3, LayoutUtils.dpToPx(this, 190.0F),
                new ActionCallback(this, 6, newFeeds));
    }

    // ================================================================
    //  Adapter callbacks
    // ================================================================

    @Override
    public final void openFeedList(int position, List feeds) {
        FeedActions.openArticleList(this, feeds, position);
    }

    @Override
    public final void subscribe(CategoriesChild feed) {
        // The feed is marked subscribed in the list before the request completes; the
        // ActionCallback receives the same feed for the result.
        feedsAdapter.setSubscribed(feed, true, recyclerView);
        FeedActions.subscribeToFeed(this, feed, new ActionCallback(this, 7, feed));
    }

    @Override
    public final void openFeed(CategoriesChild feed) {
        FeedActions.openFeedArticles(this, feed);
    }
}
