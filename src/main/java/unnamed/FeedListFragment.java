package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.net.URLEncoder;

/**
 * Directory feeds of one catalog category, or the results of a directory search, as a paged list
 * with a search field. CatalogFragment.isListReady picks the mode: search (the term is kept in
 * appState.searchQuery) or category (its name comes in the arguments under the key "").
 * The saved list position and the paging offset are static, so the next instance picks them up.
 */
public class FeedListFragment extends Fragment {
    public Context context;
    /**
     * Saved list position. A non-null value makes onResume restore the list and skip reloading;
     * leaving the list clears it.
     */
    public static Parcelable listState = null;
    /** Offset of the next directory page; 0 starts a new list. */
    public static int searchOffset = 0;
    public EditText searchInput;
    public ImageView clearButton;
    public ListView feedList;
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout searchArea;
    public CatalogFeedAdapter listAdapter;
    public FeedFetchTask searchTask = null;
    // The typed search term.
    public String pendingQuery;
    // Set while a scroll-triggered page is loading.
    public boolean isSearchActive = false;
    // Set when the last page has arrived.
    public boolean isSearchPending = false;
    public final int[] offsetHolder = new int[]{0};
    public BroadcastHandler updateReceiver;
    public LocalBroadcastManager broadcastManager;

    // Builds the search field and the feed list
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("INOREADER", "FeedListFragment onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_feed_list, container, false);
        // A click listener, even null, makes the root clickable so touches don't reach the views
        // underneath.
        rootView.setOnClickListener(null);

        context = getActivity();
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        searchInput = (EditText) rootView.findViewById(R.id.feed_list_search);
        searchInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        searchInput.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        clearButton = (ImageView) rootView.findViewById(R.id.feed_list_clear);
        clearButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        feedList = (ListView) rootView.findViewById(R.id.feed_list);
        feedList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setScrollbarThumb(feedList, ThemeColors.mutedColors[ThemeColors.currentTheme]);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.feed_list_refresh);
        refreshLayout.setOnRefreshListener(new SwitchingDelegate(12, this));

        listAdapter = new CatalogFeedAdapter(getActivity(), InoReaderApp.appState.searchList);
        searchArea = (RelativeLayout) rootView.findViewById(R.id.feed_list_search_area);
        feedList.setAdapter(listAdapter);

        // restore the saved list position
        if (listState != null) {
            Logger2.info("INOREADER", "FeedListFragment onRestoreInstanceState ===");
            feedList.onRestoreInstanceState(listState);
        }

        feedList.setOnScrollListener(new ScrollListener(6, this));
        feedList.setOnItemClickListener(new ItemClickDispatcher(5, this));

        searchInput.addTextChangedListener(new SearchTextWatcher(4, this));
        clearButton.setOnClickListener(new ClickListenerDispatcher(11, this));

        if (broadcastManager != null) {
            if (updateReceiver != null) broadcastManager.unregisterReceiver(updateReceiver);
        }
        updateReceiver = new BroadcastHandler(6, this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        broadcastManager.registerReceiver(updateReceiver, filter);

        return rootView;
    }

    // Starts loading a directory page unless one is already loading
    public final void searchDirectory(String s) {
        // isFullContent is the shared in-progress flag; the fetch task clears it.
        if (InoReaderApp.appState.isFullContent)
            return;
        InoReaderApp.appState.isFullContent = true;
        isSearchPending = false;

        if (searchOffset == 0) {
            InoReaderApp.appState.searchList.clear();
        }
        String queryParams = "";
        if (!InoReaderApp.appState.hasEmail()) {
            queryParams = "&ino=reader&skip_auth=1";
        }
        // 20 feeds starting at searchOffset; the icon size is 50 dp in pixels.
        String searchUrl = InoReaderApp.apiBaseUrl + "directory/" + s + "?n=20&offset=" + searchOffset + "&fs=" + 64
                + "&is=" + String.valueOf((int) (50 * context.getResources().getDisplayMetrics().density))
                + queryParams;
        Logger2.debug("INOREADER", "Searching:  " + searchUrl);
        searchUrl = searchUrl + "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
        searchTask = new FeedFetchTask(this, searchUrl, 2);

        // Category pages always show the loading row; a search shows it only when paging at the
        // end of the list, because the list was just cleared otherwise.
        if (!CatalogFragment.isListReady) {
            appendLoadingRow();
        } else if (isSearchActive) {
            appendLoadingRow();
        } else {
            listAdapter.notifyDataSetChanged();
        }
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    // Appends the loading row (visual -101) at the end, at most once
    public final void appendLoadingRow() {
        // No loading row while pulling to refresh.
        if (refreshLayout.isRefreshing())
            return;
        int last = InoReaderApp.appState.searchList.size() - 1;
        if (last >= 0 && ((com.obroto.inoreader.inotypes.CategoriesChild) InoReaderApp.appState.searchList.get(last)).visual == -101) {
            return;
        }
        InoReaderApp.appState.searchList.add(InoReaderApp.appState.allFeedsCategory);
        listAdapter.notifyDataSetChanged();
        feedList.setSelection(last);
    }

    /**
     * Marks results from the given index as shown and flags those already subscribed. The
     * subscribed flag is never cleared here.
     */
    public final void reloadFrom(int from) {
        for (int i = from; i < InoReaderApp.appState.searchList.size(); i++) {
            com.obroto.inoreader.inotypes.CategoriesChild child = (com.obroto.inoreader.inotypes.CategoriesChild) InoReaderApp.appState.searchList.get(i);
            child.visual = 1;
            for (int j = 0; j < InoReaderApp.appState.subscriptionList.size(); j++) {
                if (InoReaderApp.appState.subscriptionList.get(j).author.equals(child.xmlUrl)) {
                    child.subscribedForFeed = true;
                    break;
                }
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    // Hides the soft keyboard from the search field
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    // Themes the action bar; the fragment adds no menu items of its own
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger2.info("INOREADER", "FeedListFragment onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        styleActionBar();
    }

    public final void styleActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.toolbarColors[ThemeColors.currentTheme]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable homeIcon = getResources().getDrawable(R.drawable.ab_back_holo_light);
            homeIcon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(homeIcon);
        } catch (Exception ignored) {
        }
    }

    // Sets the action bar title in the toolbar text colour
    public final void setTitle(String title) {
        SpannableString spanString = new SpannableString(title);
        spanString.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(spanString);
        }
    }

    @Override
    public void onDestroyView() {
        if (broadcastManager != null) {
            if (updateReceiver != null) broadcastManager.unregisterReceiver(updateReceiver);
        }
        updateReceiver = null;
        broadcastManager = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.info("INOREADER", "FeedListFragment onPause");
        // Kept static so the next instance restores the position and skips the reload.
        listState = feedList.onSaveInstanceState();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Discovery Feed Screen");
        }
        styleActionBar();

        // Puts the caret at the end of any existing text.
        if (searchInput.length() > 0) {
            int pos = searchInput.getText().length();
            searchInput.setSelection(pos, pos);
        }

        if (CatalogFragment.isListReady) {
            // search mode
            searchArea.setVisibility(View.VISIBLE);
            searchArea.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
            setTitle(getResources().getString(R.string.add_new_feed));

            // First display with no saved position opens the keyboard on the search field.
            if (listState == null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                searchInput.requestFocus();
            }

            if (!InoReaderApp.appState.searchQuery.equals("")) {
                // Fetches only when no position is saved. setText then fires the watcher, which
                // finds the same term and does not fetch again.
                if (listState == null)
                    searchDirectory("search/" + URLEncoder.encode(InoReaderApp.appState.searchQuery));
                searchInput.setText(InoReaderApp.appState.searchQuery);
                searchInput.setSelection(InoReaderApp.appState.searchQuery.length());
            }
        } else {
            // category mode
            searchArea.setVisibility(View.GONE);
            InoReaderApp.appState.draftUrl = getArguments().getString("");
            setTitle(InoReaderApp.appState.draftUrl);

            if (listState == null) {
                searchDirectory("category/" + URLEncoder.encode(InoReaderApp.appState.draftUrl));
            }
        }
    }
}
