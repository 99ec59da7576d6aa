package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.components.RoundedImageView;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeLoadMoreFooterView;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The article list of one stream (all articles, a feed, a folder, a tag, a channel, a team …),
 * shown in MainActivity's main_content_frame. The arguments name the stream: folder_id, item_id
 * (the stream id), item_title and item_url. Pages come from the server through ArticlesLoadTask
 * (stream/contents, continued with the continuation the parser keeps in appState.streamContinuation),
 * or from the local database through LoadArticlesTask when the server can't be reached. The
 * articles live in appState.articleList and show through ArticlesAdapter; a tap opens PageActivity
 * at that article.
 */
public class ArticlesFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /** The parser's continuation once the stream has no more pages. */
    private static final String END_OF_STREAM = "XXXXXXXXXXXXXXXXXXXX";

    public AppCompatActivity activity;
    public AppCompatActivity activity2;
    public Context context;
    public Handler mainHandler;

    public SwipeToLoadLayout swipeLayout;
    public ListView listView;
    public ArticlesAdapter articleAdapter;

    // the loading panel shown over an empty list, the list frame and the search parts
    public View contentLayout;
    public View articlesFrame;
    public View searchBeginFrame;
    public View errorLayout;
    public View headerLayout2;
    public EditText searchEditText;
    public View clearButton;
    public TextView createSearchButton;
    public View firstChipLayout;
    public View[] chipViews = new View[0];
    public View indicatorView;
    public View contentContainer;
    public TextView emptyText;

    // the floating bar that tells of new articles or of the offline sync
    public TextView actionText;
    public View offlineSyncView;
    public View actionButton2;
    public View scrollTopButton;
    public Animation hideAnimation;
    public int newArticlesBarTop;
    public int hiddenOffsetY;
    public int actionTextMinY;
    public int actionTextMaxY;
    public int floatingBarOffset;
    public int scrollDirection;

    // list headers, inflated by ArticlesLoadTask for the stream type
    public ViewGroup artTagsHeader;
    public ViewGroup teamHeader;
    public ViewGroup filterHeader;
    public ViewGroup channelHeader;
    public ViewGroup noInternetHeader;
    public Flow tagsFlow;
    public ArrayList tagList = new ArrayList();
    public int visibleTagCount = 10;
    private final ArrayList<View> tagButtons = new ArrayList<>();

    // running loads: the server page and the database page
    public AsyncTask currentFetchTask;
    public AsyncTask currentTask;
    public AsyncTask newArticlesTask;
    public boolean isLoading;
    public boolean needsSnapshot;
    public boolean showNoMoreArticles;
    public boolean autoLoadTriggered;
    public boolean highlightsPending;
    public boolean confirmShown;

    /** The offline sync item of this stream while it syncs. */
    public OfflineItem currentFeed;
    /** The next stream with unread articles, where pulling up at the end of the list goes. */
    public ArticleState nextUnreadItem;
    public ArticleState feedFilter;
    /** The search filter as it was when the filter panel opened. */
    public FilterPreferences searchFilter;
    public int filterType;
    public int previousFilterType;
    public int currentPage;
    /** Articles newer than the list that the server has (from the new-articles check). */
    public int loadAttempts;
    public int pendingScrollFlag;

    // scroll state
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public int lastFirstVisibleItem = -1;
    public int[] lastChildTops = new int[0];
    public int[] previousFirstVisible = new int[1];

    // recent searches
    public ArrayList cachedItems = new ArrayList();
    public BaseAdapter recentSearchAdapter;

    public CharSequence collapsedTitleText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug("INOREADER", "ArticlesFragment onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_articles, container, false);
        activity = (AppCompatActivity) getActivity();
        activity2 = activity;
        context = activity;
        mainHandler = new Handler(Looper.getMainLooper());

        // The stream comes in the arguments: item_title goes to currentStreamTitle (the title the
        // list shows) and item_url to currentStreamUrl, as every caller fills them.
        Bundle args = getArguments();
        if (args != null) {
            if (args.getString("folder_id") != null) {
                InoReaderApp.appState.currentFeedId = args.getString("folder_id");
            }
            if (args.getString("item_id") != null) {
                InoReaderApp.appState.currentArticleId = args.getString("item_id");
            }
            if (args.getString("item_title") != null) {
                InoReaderApp.appState.currentStreamTitle = args.getString("item_title");
            }
            if (args.getString("item_url") != null) {
                InoReaderApp.appState.currentStreamUrl = args.getString("item_url");
            }
        }
        // The start of the app names no stream: it opens all articles.
        if (InoReaderApp.appState.currentArticleId == null || InoReaderApp.appState.currentArticleId.isEmpty()) {
            InoReaderApp.appState.currentFeedId = "state/com.google/root";
            InoReaderApp.appState.currentArticleId = "state/com.google/root";
            InoReaderApp.appState.currentStreamTitle = getString(R.string.item_all_articles);
        }

        contentLayout = rootView.findViewById(R.id.ll_load_articles);
        articlesFrame = rootView.findViewById(R.id.articles_frame);
        searchBeginFrame = rootView.findViewById(R.id.search_begin_frame);
        errorLayout = rootView.findViewById(R.id.recent_searches_frame);
        headerLayout2 = rootView.findViewById(R.id.search_header);
        searchEditText = rootView.findViewById(R.id.ed_search_articles);
        searchEditText.addTextChangedListener(new SearchTextWatcher(8, this));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            runSearch(v.getText().toString().trim());
            return true;
        });
        clearButton = rootView.findViewById(R.id.img_search_clear);
        createSearchButton = rootView.findViewById(R.id.txt_create_search);
        firstChipLayout = rootView.findViewById(R.id.rl_search_tabs);
        chipViews = new View[]{rootView.findViewById(R.id.txt_search_tab_articles), rootView.findViewById(R.id.txt_search_tab_feeds)};
        indicatorView = rootView.findViewById(R.id.view_search_tab_indicator);
        contentContainer = rootView.findViewById(R.id.ll_results_in);
        emptyText = rootView.findViewById(R.id.txt_empty);
        actionText = rootView.findViewById(R.id.txt_new_articles);
        offlineSyncView = rootView.findViewById(R.id.txt_offline_sync);
        actionButton2 = rootView.findViewById(R.id.btn_mark_all_read);
        scrollTopButton = rootView.findViewById(R.id.btn_scroll_top);

        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        emptyText.setText(InoReaderApp.appState.currentStreamTitle);
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(250L);
        // The bar rests above the top of the list while hidden and slides down to its top when it
        // has something to tell.
        newArticlesBarTop = AppUtils2.dpToPx(8.0f);
        hiddenOffsetY = -AppUtils2.dpToPx(56.0f);
        actionTextMinY = hiddenOffsetY;
        actionTextMaxY = newArticlesBarTop;
        actionText.setY(hiddenOffsetY);
        actionText.setOnClickListener(new ActionClickListener4(this, 12));
        actionButton2.setOnClickListener(new ActionClickListener4(this, 19));
        scrollTopButton.setOnClickListener(v -> {
            scrollTopButton.setVisibility(View.GONE);
            listView.setSelection(0);
        });
        clearButton.setOnClickListener(new ActionClickListener4(this, 15));
        createSearchButton.setOnClickListener(new ActionClickListener4(this, 14));
        for (int i = 0; i < chipViews.length; i++) {
            chipViews[i].setTag("" + i);
            chipViews[i].setOnClickListener(new ActionClickListener4(this, 18));
        }

        swipeLayout = rootView.findViewById(R.id.swipe_articles);
        swipeLayout.setRefreshEnabled(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadMoreEnabled(false);
        SwipeRefreshHeaderView header = (SwipeRefreshHeaderView) swipeLayout.headerView;
        header.releaseLabel = getString(R.string.pull_to_refresh_release_label);
        header.pullLabel = getString(R.string.pull_to_refresh_pull_label);
        header.refreshingLabel = getString(R.string.pull_to_refresh_refreshing_label);
        header.completeLabel = "";
        SwipeLoadMoreFooterView footer = (SwipeLoadMoreFooterView) swipeLayout.footerView;
        footer.pullHint = getString(R.string.pull_to_next_unread);
        footer.swipeHint = getString(R.string.release_to_next_unread);
        footer.loadingHint = "";

        listView = rootView.findViewById(R.id.swipe_target);
        listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        articleAdapter = new ArticlesAdapter(activity, this, swipeLayout, InoReaderApp.appState.articleList);
        // Cards: phones show 1 column in portrait and 2 in landscape, tablets 2 and 3.
        boolean portrait = InoReaderApp.getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT;
        if (!InoReaderApp.isTablet) {
            articleAdapter.columnCount = portrait ? 1 : 2;
        } else {
            articleAdapter.columnCount = portrait ? 2 : 3;
        }
        listView.setAdapter(articleAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(new ItemLongClickListener(0, this));
        listView.setOnScrollListener(this);

        ListView recentList = rootView.findViewById(R.id.list_recent_searches);
        recentSearchAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, cachedItems);
        recentList.setAdapter(recentSearchAdapter);
        recentList.setOnItemClickListener((parent, view, position, id) -> {
            searchEditText.setText(String.valueOf(cachedItems.get(position)));
            runSearch(searchEditText.getText().toString().trim());
        });

        updateTitleBar(false);
        updateSearchUi();
        // A list kept from before (back from the reader, a turned screen; the skeleton rows
        // (1003) of a replaced stream's load are none) is shown as it is and scrolled back to the
        // selected article; a new stream is loaded from its first page. The marker of one linked
        // article ("/article/", a notification or widget tap) is no stream: the reader
        // MainActivity opens fetches that article into the list itself.
        boolean hasArticles = false;
        for (int i = 0; i < InoReaderApp.appState.articleList.size(); i++) {
            int visual = InoReaderApp.appState.articleList.get(i).visual;
            if (visual >= 0 && visual != 1003) {
                hasArticles = true;
                break;
            }
        }
        if (hasArticles && !InoReaderApp.reloadArticleList) {
            articleAdapter.notifyDataSetChanged();
            listView.post(new DeferredRunnable(this, 16));
        } else if (!"/article/".equals(InoReaderApp.appState.currentArticleId)) {
            InoReaderApp.reloadArticleList = false;
            getArticles(true);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
        updateUnreadCount();
    }

    @Override
    public void onDestroyView() {
        cancelTasks();
        super.onDestroyView();
    }

    public boolean isAttached() {
        return isAdded() && getActivity() != null;
    }

    // ---- loading -------------------------------------------------------------------------

    /**
     * Loads the stream. With reload the list starts over from the first page; otherwise the next
     * page is appended.
     */
    public void getArticles(boolean reload) {
        Logger2.debug("INOREADER", "ArticlesFragment getArticles: " + reload + " [" + InoReaderApp.appState.currentArticleId + "]");
        if (reload) {
            cancelTasks();
            InoReaderApp.appState.streamContinuation = "";
            InoReaderApp.appState.lastItemLink = "";
            InoReaderApp.appState.isSummarized = false;
            InoReaderApp.appState.articleScrollY = 0;
            InoReaderApp.appState.articleList.clear();
            InoReaderApp.appState.selectedIndex = -1;
            // Skeleton rows stand in for the articles until the first page arrives.
            for (int i = 0; i < 8; i++) {
                InoFeedArticle skeleton = new InoFeedArticle();
                skeleton.visual = 1003;
                InoReaderApp.appState.articleList.add(skeleton);
            }
            if (articleAdapter != null) {
                articleAdapter.notifyDataSetChanged();
            }
            if (swipeLayout != null) {
                swipeLayout.setLoadMoreEnabled(false);
            }
        }
        loadArticles(true);
    }

    /**
     * Fetches the next page of the stream from the server; offline, the list is read from the
     * local database instead.
     */
    public void loadArticles(boolean showLoading) {
        if (InoReaderApp.appState.isSummarized || END_OF_STREAM.equals(InoReaderApp.appState.streamContinuation)) {
            isLoading = false;
            return;
        }
        if (!InoReaderApp.isNetworkConnected()) {
            loadArticles();
            return;
        }
        if (currentFetchTask != null) {
            return;
        }
        isLoading = true;
        if (!showLoading) {
            addLoadingItem();
        }
        ArticlesLoadTask task = new ArticlesLoadTask(this, buildStreamUrl());
        currentFetchTask = task;
        task.execute();
    }

    /** Reads the stream from the local database (offline, or after a failed server load). */
    public void loadArticles() {
        if (currentTask != null) {
            currentTask.cancel(false);
        }
        isLoading = true;
        LoadArticlesTask task = new LoadArticlesTask(this, InoReaderApp.appState.currentArticleId,
                InoReaderApp.settings.initialCount, 0,
                InoReaderApp.appState.searchQuery, null, null);
        currentTask = task;
        task.execute();
    }

    /** Starts the stream again from its first page. */
    public void reloadArticles() {
        InoReaderApp.appState.isFullContent = false;
        getArticles(true);
    }

    /** Asks the server whether the stream has articles newer than the list; the bar tells how many. */
    public void loadMoreArticles() {
        if (!isAttached() || !InoReaderApp.isNetworkConnected() || InoReaderApp.appState.searchApplied) {
            return;
        }
        if (newArticlesTask != null) {
            newArticlesTask.cancel(false);
        }
        String streamId = InoReaderApp.appState.currentArticleId;
        String idsStream = streamId.endsWith("state/com.google/root") ? "user/-/state/com.google/reading-list"
                : streamId.startsWith("state/") ? "user/-/" + streamId : streamId;
        String url = InoReaderApp.apiBaseUrl + "stream/items/ids?s=" + ReaderSession.urlEncode(idsStream)
                + "&xt=user/-/state/com.google/read&n=1000&ot=" + InoReaderApp.appState.lastSyncTime;
        ArticleTask task = new ArticleTask(this, url, streamId);
        newArticlesTask = task;
        task.execute();
    }

    /** Pulling up at the end of a read stream goes on to the next stream with unread articles. */
    public void loadMore() {
        if (nextUnreadItem == null || !InoReaderApp.appState.advanceToNextItem()) {
            return;
        }
        emptyText.setText(InoReaderApp.appState.currentStreamTitle);
        updateTitleBar(false);
        getArticles(true);
    }

    public void cancelTasks() {
        if (currentFetchTask != null) {
            currentFetchTask.cancel(false);
            currentFetchTask = null;
        }
        if (currentTask != null) {
            currentTask.cancel(false);
            currentTask = null;
        }
        if (newArticlesTask != null) {
            newArticlesTask.cancel(false);
            newArticlesTask = null;
        }
        isLoading = false;
    }

    /** The stream/contents request for the current stream, its settings and continuation. */
    private String buildStreamUrl() {
        String streamId = InoReaderApp.appState.currentArticleId;
        StringBuilder url = new StringBuilder(InoReaderApp.apiBaseUrl).append("stream/contents");
        // The root stream has no id in the path; every other id is encoded into it.
        if (!streamId.endsWith("state/com.google/root")) {
            String id = streamId.startsWith("state/") ? "user/-/" + streamId : streamId;
            try {
                url.append('/').append(URLEncoder.encode(id, "utf-8"));
            } catch (Exception e) {
            }
        }
        url.append("?ino=reader&output=json&pictures=1&annotations=1&summaries=1");
        url.append("&n=").append(InoReaderApp.settings.initialCount);
        // Sort order 1 is oldest first and 2 the magic order.
        if (InoReaderApp.settings.articlesSortOrder == 1) {
            url.append("&r=o");
        } else if (InoReaderApp.settings.articlesSortOrder == 2) {
            url.append("&r=m");
        }
        // Filter 1 leaves read articles out, filter 2 keeps only starred ones.
        if (InoReaderApp.settings.articlesFilter == 1 && !streamId.endsWith("state/com.google/annotated")) {
            url.append("&xt=user/-/state/com.google/read");
        } else if (InoReaderApp.settings.articlesFilter == 2 && !streamId.endsWith("state/com.google/saved-web-pages")) {
            url.append("&it=user/-/state/com.google/starred");
        }
        // A search adds its query; the global search (all articles of the service) needs a paid plan.
        url.append(InoReaderApp.appState.draftTags);
        if (InoReaderApp.appState.draftTags.length() > 0 && InoReaderApp.appState.isPremium) {
            url.append("&globalSearch=1");
        }
        if (!InoReaderApp.appState.hasEmail()) {
            url.append("&skip_auth=1");
        }
        String continuation = InoReaderApp.appState.streamContinuation;
        if (continuation != null && continuation.length() > 1) {
            url.append("&c=").append(ReaderSession.urlEncode(continuation));
        }
        return url.toString();
    }

    /** A loading row (visual -101) at the end of the list while the next page comes. */
    public void addLoadingItem() {
        int size = InoReaderApp.appState.articleList.size();
        if (size > 0 && InoReaderApp.appState.articleList.get(size - 1).visual == -101) {
            return;
        }
        InoFeedArticle loading = new InoFeedArticle();
        loading.visual = -101;
        InoReaderApp.appState.articleList.add(loading);
        if (articleAdapter != null) {
            articleAdapter.notifyDataSetChanged();
        }
    }

    public void removeLoadingItem() {
        Iterator iterator = InoReaderApp.appState.articleList.iterator();
        while (iterator.hasNext()) {
            int visual = ((InoFeedArticle) iterator.next()).visual;
            if (visual == -101 || visual == 1003) {
                iterator.remove();
            }
        }
    }

    // ---- list callbacks ------------------------------------------------------------------

    @Override
    public void onRefresh() {
        InoReaderApp.appState.isSummarized = false;
        InoReaderApp.appState.lastItemLink = "";
        InoReaderApp.appState.streamContinuation = "";
        InoReaderApp.appState.articleScrollY = 0;
        loadAttempts = 0;
        pendingScrollFlag = 0;
        actionText.setY(hiddenOffsetY);
        getArticles(true);
    }

    @Override
    public void onLoadMore() {
        swipeLayout.setLoadingMore(false);
        loadMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Card rows hold several articles and open them through their own click listeners.
        if (articleAdapter == null || articleAdapter.layoutMode == 2) {
            return;
        }
        // Header rows shift the positions; a header itself gives a negative index.
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= InoReaderApp.appState.articleList.size()
                || InoReaderApp.appState.articleList.get(index).visual != 0) {
            return;
        }
        if (currentFetchTask != null) {
            currentFetchTask.cancel(true);
            currentFetchTask = null;
        }
        removeLoadingItem();
        articleAdapter.notifyDataSetChanged();
        isLoading = false;
        InoReaderApp.appState.isFullContent = false;
        InoReaderApp.appState.selectedIndex = index;
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        InoReaderApp.appState.readPosition = row != null ? row.getTop() : 0;
        launchActivity(new Intent(getActivity().getApplicationContext(), PageActivity.class));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (articleAdapter != null) {
            articleAdapter.lastSelectedPosition = scrollState;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollDirection = firstVisibleItem < lastFirstVisibleItem ? -1 : firstVisibleItem > lastFirstVisibleItem ? 1 : scrollDirection;
        lastFirstVisibleItem = firstVisibleItem;
        firstVisiblePosition = firstVisibleItem;
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
        // Near the end of the list the next page is fetched, one at a time.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount + 1 > totalItemCount && !isLoading
                && !InoReaderApp.appState.isSummarized && !InoReaderApp.appState.articleList.isEmpty()
                && InoReaderApp.appState.articleList.get(0).visual >= 0) {
            loadArticles(false);
        }
        if (scrollTopButton != null && InoReaderApp.settings.showScrollTopButton) {
            if (firstVisibleItem > previousFirstVisible[0] && firstVisibleItem > 3 && scrollTopButton.getVisibility() == View.GONE) {
                scrollTopButton.setVisibility(View.VISIBLE);
            } else if (firstVisibleItem < previousFirstVisible[0] && scrollTopButton.getVisibility() == View.VISIBLE) {
                scrollTopButton.setVisibility(View.GONE);
                scrollTopButton.startAnimation(hideAnimation);
            }
        }
        previousFirstVisible[0] = firstVisibleItem;
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // ---- title, headers and bars ---------------------------------------------------------

    public void updateTitleBar(boolean animate) {
        collapsedTitleText = InoReaderApp.appState.currentStreamTitle;
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(collapsedTitleText);
        }
    }

    public void updateToolbar() {
        updateTitleBar(false);
        updateUnreadCount();
    }

    /** The unread articles of the list, as the bar's subtitle. */
    public void updateUnreadCount() {
        if (activity == null) {
            return;
        }
        int unread = 0;
        for (int i = 0; i < InoReaderApp.appState.articleList.size(); i++) {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(i);
            if (article.visual == 0 && article.category_readed == 0) {
                unread++;
            }
        }
        ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setSubtitle(unread > 0 ? unread + " " + getString(R.string.text_unread) : null);
        }
    }

    /** Fills the list header of the stream's type with its title and, for tags, the tag buttons. */
    public void updateHeaders(boolean force) {
        String title = InoReaderApp.appState.currentStreamTitle;
        ViewGroup[] headers = {teamHeader, channelHeader, filterHeader};
        for (ViewGroup header : headers) {
            if (header != null) {
                TextView titleView = header.findViewById(R.id.txt_header_title);
                if (titleView != null) {
                    titleView.setText(title);
                    titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
            }
        }
        if (channelHeader != null && InoReaderApp.appState.articleLoader != null) {
            channelHeader.findViewById(R.id.ll_user_subscribers).setTag(InoReaderApp.appState.articleLoader.id);
        }
        if (artTagsHeader != null && (force || tagButtons.isEmpty())) {
            loadTagFilter();
        }
        // Offline, a header tells that the list comes from the device.
        if (!InoReaderApp.isNetworkConnected() && noInternetHeader == null && listView != null && activity != null) {
            noInternetHeader = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.art_header_no_internet, listView, false);
            listView.addHeaderView(noInternetHeader, null, false);
        }
    }

    public void removeNoInternetHeader() {
        if (noInternetHeader != null) {
            listView.removeHeaderView(noInternetHeader);
            noInternetHeader = null;
        }
    }

    public void removeArtTagsHeader() {
        if (artTagsHeader != null) {
            listView.removeHeaderView(artTagsHeader);
            artTagsHeader = null;
            tagsFlow = null;
            tagButtons.clear();
        }
    }

    public void removeFilterHeader() {
        if (filterHeader != null) {
            listView.removeHeaderView(filterHeader);
            filterHeader = null;
        }
    }

    public void removeTeamHeader() {
        if (teamHeader != null) {
            listView.removeHeaderView(teamHeader);
            teamHeader = null;
        }
    }

    public void removeChannelHeader() {
        if (channelHeader != null) {
            listView.removeHeaderView(channelHeader);
            channelHeader = null;
        }
    }

    public void setupTopView() {
        updateHeaders(true);
    }

    /** The user's tags, as buttons in the tags header. */
    public void loadTagFilter() {
        tagList.clear();
        tagList.addAll(InoReaderApp.appState.tagList);
        refreshTagButtons();
    }

    /** Shows the first visibleTagCount tags, each opening its tag stream. */
    public void refreshTagButtons() {
        if (tagsFlow == null || artTagsHeader == null || activity == null) {
            return;
        }
        ConstraintLayout parent = (ConstraintLayout) tagsFlow.getParent();
        for (View button : tagButtons) {
            parent.removeView(button);
        }
        tagButtons.clear();
        int count = Math.min(visibleTagCount, tagList.size());
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            Object tag = tagList.get(i);
            TextView button = new TextView(activity);
            button.setId(View.generateViewId());
            String label = tag instanceof ArticleState ? ((ArticleState) tag).link : String.valueOf(tag);
            button.setText(label);
            button.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
            int pad = AppUtils2.dpToPx(8.0f);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            button.setTag(tag);
            button.setOnClickListener(this::onSelectClick);
            parent.addView(button);
            tagButtons.add(button);
            ids[i] = button.getId();
        }
        tagsFlow.setReferencedIds(ids);
    }

    /** A tag button: the list shows that tag's stream. */
    public void onSelectClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof ArticleState)) {
            return;
        }
        ArticleState item = (ArticleState) tag;
        InoReaderApp.appState.currentArticleId = item.label;
        InoReaderApp.appState.currentStreamTitle = item.link;
        removeArtTagsHeader();
        updateTitleBar(false);
        getArticles(true);
    }

    public void animateTabIndicator(boolean animate) {
        if (indicatorView != null) {
            indicatorView.post(new DeferredRunnable(this, 15));
        }
    }

    /** The offline sync of this stream: the bar shows its progress until it is done. */
    public void updateLoadingState(OfflineItem item) {
        if (offlineSyncView == null || item == null) {
            return;
        }
        if (item.state != 0) {
            ((TextView) offlineSyncView).setText(getString(R.string.text_offline_sync) + " " + item.percent + "%");
            offlineSyncView.setAlpha(1.0f);
            offlineSyncView.setTranslationY(0.0f);
            offlineSyncView.setVisibility(View.VISIBLE);
        } else {
            offlineSyncView.setVisibility(View.GONE);
        }
    }

    public boolean shouldShowOfflineSync() {
        return offlineSyncView != null && currentFeed != null;
    }

    public void loadTopicIcon(RoundedImageView imageView) {
        for (Object item : InoReaderApp.appState.subscriptionList) {
            if (((ArticleState) item).label.equals(InoReaderApp.appState.currentArticleId)) {
                Glide.with(this).load(((ArticleState) item).source).into(imageView);
                return;
            }
        }
    }

    // ---- search --------------------------------------------------------------------------

    /**
     * Opens the search header over the list (its field takes the focus and the recent searches
     * show), or closes it; closing after a search brings the stream back without the query.
     */
    public void setSearchMode(boolean on) {
        InoReaderApp.appState.searchMode = on;
        errorLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        if (!on) {
            searchEditText.setText("");
            hideKeyboard();
            if (InoReaderApp.appState.searchApplied) {
                InoReaderApp.appState.searchApplied = false;
                InoReaderApp.appState.draftTags = "";
                InoReaderApp.appState.searchQuery = "";
                InoReaderApp.appState.isPremium = false;
                getArticles(true);
            }
        }
        updateSearchUi();
        headerLayout2.post(new DeferredRunnable(this, on ? 20 : 21));
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /** Runs the typed search on the current stream and keeps the query among the recent searches. */
    public void runSearch(String query) {
        if (query.isEmpty()) {
            return;
        }
        InoReaderApp.appState.searchQuery = query;
        InoReaderApp.appState.draftTags = "&sq=" + ReaderSession.urlEncode(query);
        InoReaderApp.appState.searchApplied = true;
        errorLayout.setVisibility(View.GONE);
        hideKeyboard();
        new Thread(new MultiTaskRunnable(this, query, 9, false)).start();
        getArticles(true);
    }

    public void updateSearchUi() {
        headerLayout2.setVisibility(InoReaderApp.appState.searchMode ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(searchEditText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        for (int i = 0; i < chipViews.length; i++) {
            chipViews[i].setSelected(i == filterType);
        }
    }

    public void updateSearchItem() {
        if (createSearchButton != null) {
            createSearchButton.setVisibility(InoReaderApp.appState.searchMode && searchEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void hideKeyboard() {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = searchEditText != null ? searchEditText : listView;
        if (manager != null && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- view options --------------------------------------------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_fragment_articles, menu);
        menu.findItem(R.id.action_search).setVisible(!InoReaderApp.appState.searchMode);
        if (listView != null) {
            listView.post(new DeferredRunnable(this, 19));
        }
    }

    /** Search, mark all read, or the view options dialog (sort, filter, layout, grouping). */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            setSearchMode(true);
            return true;
        }
        if (item.getItemId() == R.id.action_mark_as_read) {
            confirmMarkAllRead();
            return true;
        }
        if (item.getItemId() != R.id.action_articles_view_type) {
            return false;
        }
        Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.art_options);
        dialog.findViewById(R.id.art_menu_wrapper).setOnClickListener(new DialogButtonClickListener(dialog, 2));
        // The rows in the order of ArticleMenuClickListener's options 0-9.
        int[] rows = {R.id.latest_txt, R.id.oldest_txt, R.id.all_txt, R.id.unread_txt, R.id.star_txt,
                R.id.list_button, R.id.magazine_button, R.id.card_button, R.id.none_txt, R.id.item_settings};
        for (int i = 0; i < rows.length; i++) {
            dialog.findViewById(rows[i]).setOnClickListener(new ArticleMenuClickListener(this, dialog, i));
        }
        String[] groupMessage = {""};
        dialog.findViewById(R.id.feed_txt).setOnClickListener(new GroupOptionClickListener(this, groupMessage, dialog, 0));
        dialog.findViewById(R.id.date_txt).setOnClickListener(new GroupOptionClickListener(this, groupMessage, dialog, 1));
        dialog.setOnDismissListener(d -> {
            if (!groupMessage[0].isEmpty()) {
                Toast.makeText(activity, groupMessage[0], Toast.LENGTH_LONG).show();
            }
        });
        dialog.findViewById(R.id.magic_txt).setVisibility(View.GONE);
        dialog.findViewById(R.id.magic_ico).setVisibility(View.GONE);
        // A team stream: the user's own notification settings in the team, each toggle sent by TeamSettingsTask.
        boolean team = InoReaderApp.appState.currentArticleId.startsWith("user/-/team/") && InoReaderApp.appState.feedRepository != null;
        dialog.findViewById(R.id.notifications).setVisibility(team ? View.VISIBLE : View.GONE);
        int[] toggles = {R.id.notification_broadcasts_cb, R.id.notification_comments_cb};
        for (int i = 0; team && i < toggles.length; i++) {
            com.obroto.inoreader.jellytogglebutton.JellyToggleButton toggle = dialog.findViewById(toggles[i]);
            for (Object m : InoReaderApp.appState.feedRepository.members) {
                if (((ArticleLoader) m).id.equals(InoReaderApp.appState.userId)) {
                    toggle.setCheckedImmediately(i == 0 ? ((ArticleLoader) m).broadcastNotification : ((ArticleLoader) m).commentNotification, false);
                }
            }
            int type = i;
            toggle.setOnStateChangeListener((process, state, jtb) -> {
                if (process == 0f || process == 1f) new TeamSettingsTask(this, type, process == 1f).execute();
            });
        }
        dialog.findViewById(R.id.item_settings).setVisibility(
                InoReaderApp.appState.currentArticleId.startsWith("user/-/channel/") ? View.VISIBLE : View.GONE);
        dialog.show();
        return true;
    }

    /** Grouping of the list: 0 none, 1 by feed, 2 by date. */
    public void setSortMode(int mode) {
        InoReaderApp.settings.articlesGroup = mode;
        InoReaderApp.settings.saveSettings();
        reloadArticles();
    }

    /** Which articles the list shows: 0 all, 1 unread, 2 starred. */
    public void showArticlesFilter(int filter) {
        InoReaderApp.settings.articlesFilter = filter;
        InoReaderApp.settings.saveSettings();
        reloadArticles();
    }

    public void switchToListMode() {
        setViewMode(0);
    }

    public void setListViewMode() {
        setViewMode(2);
    }

    public void switchToGridMode() {
        setViewMode(1);
    }

    /** The layout of the rows (0 list, 1 magazine, 2 cards), kept for this stream. */
    private void setViewMode(int mode) {
        InoReaderApp.appState.syncMode = mode;
        InoReaderApp.appState.saveItemSetting(InoReaderApp.appState.currentArticleId, mode);
        articleAdapter.notifyDataSetChanged();
    }

    public void openCurrentChannel() {
        launchActivity(new Intent(getActivity(), UsersActivity.class));
    }

    /** A long press on an article: the share menu, its rows acting on that article. */
    public void showShareMenu(int position) {
        InoReaderApp.appState.selectedIndex = position;
        Dialog dialog = new Dialog(activity, R.style.full_screen_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.share_menu);
        // The share rows in the order of ArticleMenuClickListener's options 16-28 (the reader's 3-15).
        int[] rows = {R.id.tweet_ll, R.id.g_plus_ll, R.id.mail_ll, R.id.gmail_ll, R.id.copy_link_ll, R.id.more_options_ll,
                R.id.pocket_ll, R.id.one_note_ll, R.id.drop_box_ll, R.id.insta_ll, R.id.googledrive_ll, R.id.evernote_ll, R.id.rain_drop_ll};
        for (int i = 0; i < rows.length; i++) {
            dialog.findViewById(rows[i]).setOnClickListener(new ArticleMenuClickListener(this, dialog, 16 + i));
        }
        // Above them the row's own actions, options 10-13: mark above read, read/unread, mark below read,
        // delete the saved web page (a row of the saved web pages stream only).
        int[] actions = {R.id.mark_above_ll, R.id.toggle_read_ll, R.id.mark_below_ll, R.id.delete_saved_ll};
        for (int i = 0; i < actions.length; i++) {
            dialog.findViewById(actions[i]).setOnClickListener(new ArticleMenuClickListener(this, dialog, 10 + i));
        }
        dialog.findViewById(R.id.delete_saved_ll).setVisibility(InoReaderApp.appState.currentArticleId.endsWith("state/com.google/saved-web-pages") ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    // ---- marking read --------------------------------------------------------------------

    /** Asks before marking the whole stream read. */
    public void confirmMarkAllRead() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
        builder.setMessage(getString(R.string.articles_mark_all_articles_as_read));
        builder.setPositiveButton(getString(R.string.button_Yes), (dialog, which) -> {
            confirmShown = true;
            InoReaderApp.appState.lastSyncTime = System.currentTimeMillis() / 1000L;
            sendMarkAll();
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.button_No), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /** Marks read what is older than the chosen age (1, 2, 3, 7 or 14 days). */
    public void showMarkAsReadDialog() {
        String[] options = getResources().getStringArray(R.array.mark_older_than);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
        builder.setTitle(getString(R.string.text_mark_older_than));
        builder.setItems(options, (dialog, which) -> new DialogChoiceListener(this, which, 2).onClick(dialog, which));
        builder.create().show();
    }

    /** Marks the stream read up to appState.lastSyncTime, on the list and on the server. */
    public void sendMarkAll() {
        for (int i = 0; i < InoReaderApp.appState.articleList.size(); i++) {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(i);
            if (article.visual == 0 && article.timestampUsec / 1000000L <= InoReaderApp.appState.lastSyncTime) {
                article.category_readed = 1;
            }
        }
        articleAdapter.notifyDataSetChanged();
        sendMarkAllRequest();
        updateUnreadCount();
        LocalBroadcastManager.getInstance(activity2).sendBroadcast(new Intent("com.obroto.inoreader.COUNTERS_CHANGED"));
        LocalBroadcastManager.getInstance(activity2).sendBroadcast(new Intent("com.obroto.inoreader.MARK_ALL_CONFIRMATION"));
    }

    /** Marks read on the server what is older than the article at timestampUsec. */
    public void sendMarkAllUntil(long timestampUsec) {
        InoReaderApp.appState.lastSyncTime = timestampUsec / 1000000L;
        sendMarkAllRequest();
        updateUnreadCount();
    }

    private void sendMarkAllRequest() {
        String streamId = InoReaderApp.appState.currentArticleId;
        if (streamId.startsWith("feed/")) {
            ReaderUtils.markFeedAsRead(streamId);
        } else if (streamId.endsWith("state/com.google/root")) {
            ReaderUtils.markAllAsRead();
        } else if (streamId.contains("/label/")) {
            ReaderUtils.markLabelAsRead(streamId);
        } else if (streamId.endsWith("state/com.google/tags")) {
            ReaderUtils.markTagsAsRead();
        } else if (streamId.endsWith("state/com.google/searches")) {
            ReaderUtils.markSearchesAsRead();
        }
    }

    /** Marks the articles above index read, in one edit-tag request. */
    public void markAboveAsRead(int index) {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("a", "user/-/state/com.google/read"));
        for (int i = 0; i < index && i < InoReaderApp.appState.articleList.size(); i++) {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(i);
            if (article.visual == 0 && article.category_readed == 0) {
                article.category_readed = 1;
                params.add(new NameValuePair("i", Long.toString(article.id)));
            }
        }
        if (params.size() > 1) {
            ReaderUtils.editTag(-1, "", params);
        }
        articleAdapter.notifyDataSetChanged();
        updateUnreadCount();
    }

    /** Asks, then marks the articles below index read. */
    public void markBelowAsRead(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
        builder.setMessage(getString(R.string.confirm_mark_below_read));
        builder.setPositiveButton(getString(R.string.button_Yes), new DialogChoiceListener(this, index, 0));
        builder.setNegativeButton(getString(R.string.button_No), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    public void toggleReadState(int index) {
        if (index < 0 || index >= InoReaderApp.appState.articleList.size()) {
            return;
        }
        InoFeedArticle article = InoReaderApp.appState.articleList.get(index);
        article.category_readed = article.category_readed == 0 ? 1 : 0;
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair(article.category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
        params.add(new NameValuePair("i", Long.toString(article.id)));
        ReaderUtils.editTag(index, "", params);
        articleAdapter.notifyDataSetChanged();
        updateUnreadCount();
    }
}
