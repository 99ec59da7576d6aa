/*
 * Shows a pageable list of feeds from the directory API, either as results of a typed search or as
 * one category's listing, and opens a feed's article preview on tap. Fetches run in the
 * PopFeedsAdd task, which parses JSON through JsonInoItems and merges results into the shared
 * dataManager.mCategoriesChild list that PopFeedAdapter displays. The static offset, the
 * dataManager.mArticlesLoading flag and a trailing placeholder row with visual -101 coordinate
 * paging. AddPopFeeds starts no fetch while one is in flight, and scrolling to the end asks for
 * the next page of 20. onPostExecute either replaces the list or appends to it, depending on
 * mScrolling and pull-to-refresh. Subscription flags are recomputed after each page and whenever
 * an items-updated local broadcast arrives.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.EditSubscriptionsActivity;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.adapters.PopFeedAdapter;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.inotypes.CategoriesChildResult;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.login.DiscoveryActivity;
import com.obroto.inoreader.utils.Log;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPop extends Fragment {

    Context context;
    /**
     * List scroll state saved in onPause. Being static, it outlives the fragment instance. A
     * non-null value in onResume means a list is being restored, so no initial fetch or forced
     * keyboard follows.
     */
    public static Parcelable state = null;
    private SwipeRefreshLayout listRefreshLayout;
    ListView listFeeds;
    public EditText etSearch;
    ImageView clearButtton;
    /**
     * Paging start sent as the offset query parameter. At 0, AddPopFeeds clears the list first. In
     * category mode onPostExecute sets it to the row count, and category scrolling only pages
     * while it is above 0.
     */
    public static int offset=0;
    PopFeedAdapter adapterFeeds;
    /**
     * Fetch in flight. onPostExecute drops its result when this is null, so nulling it discards a
     * superseded task's output.
     */
    PopFeedsAdd popFeedsTask = null;
    /**
     * True while a fetch started by scrolling to the end is running. onPostExecute then appends
     * instead of replacing, and listScrolled starts no second page until it is reset.
     */
    boolean mScrolling = false;
    /**
     * Set by GetPopFeeds when the last page has arrived, which stops scroll paging until the next
     * AddPopFeeds resets it.
     */
    boolean stopRefresh = false;
    String message;

    final int[] prevScrollState = new int[]{0};
    int prevFirstVisibleItem;
    /**
     * Current search box text, which listScrolled reuses to request further pages of the same
     * search.
     */
    String answerString;
    RelativeLayout searchField;
    private BroadcastReceiver bReceiver;
    private LocalBroadcastManager bManager;

    /**
     * Extra query parameters appended when no user is logged in; once set, it stays set for this
     * instance.
     */
    String skipAuth = "";

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits that leave the text equal to the stored search term are ignored, e.g. when
            // onResume writes the saved term back into the box.
            answerString = etSearch.getText().toString();
            final String search_term = answerString;
            if (answerString.equals(InoReaderApp.dataManager.search_term))
                return;
            else {
                mScrolling = false;
                // Any changed text empties the results at once, including text that turns out to
                // be a URL.
                InoReaderApp.dataManager.mCategoriesChild.clear();
                Spannable text = new SpannableString(getResources().getString(R.string.add_new_feed));
                text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(text);
                }
                // URL-like text starts no directory search; the list just stays empty.
                if (!android.webkit.URLUtil.isValidUrl(answerString)){
                    CatalogFragment.searching = true;
                    InoReaderApp.dataManager.search_term = answerString;
                    // A new term always loads from the first page.
                    offset = 0;
                    // Each change posts its own delayed fetch with the term captured at that
                    // moment. A fetch for an outdated term is skipped, and a running fetch is
                    // cancelled so the newer term is loaded.
                    listFeeds.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!search_term.equals(InoReaderApp.dataManager.search_term))
                                return;
                            if (popFeedsTask != null) {
                                popFeedsTask.cancel(true);
                                popFeedsTask = null;
                                InoReaderApp.dataManager.mArticlesLoading = false;
                            }
                            // The one-argument URLEncoder.encode uses the platform default
                            // charset, so typing "tech news" and pausing 500 ms requests
                            // search/tech+news.
                            AddPopFeeds("search/" + URLEncoder.encode(search_term));
                        }
                    }, 500);
                }
                // Redraws right away so the cleared results disappear before any fetch completes.
                adapterFeeds.notifyDataSetChanged();
            }

        }
    };

    public FeedPop() {

    }

    /**
     * Starts one page fetch for sub_url, which is "search/<term>" or "category/<name>". A call
     * made while dataManager.mArticlesLoading is set is dropped, not queued; onPostExecute clears
     * the flag.
     */
    private void AddPopFeeds(String sub_url) {

        if (InoReaderApp.dataManager.mArticlesLoading)
            return;

        InoReaderApp.dataManager.mArticlesLoading = true;

        // A new fetch may page again; GetPopFeeds sets this back if the page turns out to be the
        // last.
        stopRefresh = false;

        // Loading from the first page drops old results before the request goes out.
        if (offset == 0) {
            InoReaderApp.dataManager.mCategoriesChild.clear();
        }
        if(!InoReaderApp.dataManager.isLogged()){
            skipAuth = "&ino=reader&skip_auth=1";
        }
        // Asks for 20 items starting at offset, e.g. offset 40 yields items 41 to 60. The is value
        // is screen density times 50, truncated, so density 2.0 sends is=100.
        String fetchUrl = InoReaderApp.apiBaseUrl + "directory/" + sub_url +  "?n=20&" +
                "offset=" + offset + "&" +
                "fs=64&is=" + String.valueOf((int) (context.getResources().getDisplayMetrics().density * 50.0f)) +
                 skipAuth +
                 "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
        Log.e("INOREADER", "Searching:  " + fetchUrl);

        popFeedsTask = new PopFeedsAdd(fetchUrl, null);
        // Category mode always shows the loading row. Search mode shows it only for scroll paging,
        // because a fresh search has just cleared the list.
        if (!CatalogFragment.searching)
            AddLoadingItem();
        else {
            if (mScrolling )  // end of the list
                AddLoadingItem();
            else
                adapterFeeds.notifyDataSetChanged();
        }
        // The pool executor lets this run alongside other AsyncTasks instead of waiting on the
        // serial one; the String argument is not read by doInBackground.
        popFeedsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Appends the shared placeholder dataManager.poping as the last row at most once, then selects
     * the index that was last before it.
     */
    void AddLoadingItem() {
        if(listRefreshLayout.isRefreshing())  // no loading item while pulling to refresh
            return;
        int idx;
        idx = InoReaderApp.dataManager.mCategoriesChild.size() - 1;
        // A placeholder already at the end means a loading row is showing; adding a second would
        // duplicate it.
        if (idx >= 0 && InoReaderApp.dataManager.mCategoriesChild.get(idx).visual == -101)
            return;
        InoReaderApp.dataManager.mCategoriesChild.add(InoReaderApp.dataManager.poping);
        adapterFeeds.notifyDataSetChanged();
        listFeeds.setSelection(idx);
    }

    /**
     * Removes the placeholder only when it is the last row, so a placeholder elsewhere is left in
     * place.
     */
    void RemoveLoadingItem() {
        int idx;
        idx = InoReaderApp.dataManager.mCategoriesChild.size() - 1;
        if (idx >= 0 && InoReaderApp.dataManager.mCategoriesChild.get(idx).visual == -101) {
            InoReaderApp.dataManager.mCategoriesChild.remove(idx);
            adapterFeeds.notifyDataSetChanged();
        }
    }

    public void checkSubscriptions(){
        checkSubscriptions(0);
    }

    /**
     * Sets visual to 1 on each row from start_idx on. Sets subscribedForFeed when the row's xmlUrl
     * equals the url of any entry in dataManager.mDownloadedItems. The flag is only ever set to
     * true here, never cleared. Cost grows with rows times downloaded items.
     */
    public void checkSubscriptions(int start_idx) {
        for(int i = start_idx; i < InoReaderApp.dataManager.mCategoriesChild.size(); i++){
            InoReaderApp.dataManager.mCategoriesChild.get(i).visual = 1;
            for(int j = 0 ; j < (InoReaderApp.dataManager.mDownloadedItems.size()); j++) {
                if (InoReaderApp.dataManager.mDownloadedItems.get(j).url.equals(InoReaderApp.dataManager.mCategoriesChild.get(i).xmlUrl)) {
                    InoReaderApp.dataManager.mCategoriesChild.get(i).subscribedForFeed = true;
                    break;
                }
            }
        }
        adapterFeeds.notifyDataSetChanged();
    }


    /**
     * Called on every onScroll. The test firstVisibleItem + 1 + visibleItemCount > totalItemCount
     * holds once the final row is on screen: 12 + 1 + 8 > 20 is true, with row 19 visible, while
     * 11 + 1 + 8 is not.
     */
    public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (CatalogFragment.searching) {
            if(!android.webkit.URLUtil.isValidUrl(answerString)) {
                // Search paging needs a non-URL term of at least two characters.
                if ((answerString != null) && (answerString.length() > 1))
                    if (firstVisibleItem + 1 + visibleItemCount > totalItemCount)
                        try {
                            prevFirstVisibleItem = firstVisibleItem;
                            if (!stopRefresh && !mScrolling) {
                                mScrolling = true;
                                // Search pages start at the current number of rows.
                                offset = InoReaderApp.dataManager.mCategoriesChild.size();
                                AddPopFeeds("search/" + URLEncoder.encode(answerString));
                            }
                        } catch (Exception e) {
                            Log.e("INOREADER", "Scroll exception: " + e.toString());
                        }
            }
        }
        else {
            if (firstVisibleItem + 1 + visibleItemCount > totalItemCount)
                try {
                    prevFirstVisibleItem = firstVisibleItem;
                    // Category paging relies on the offset set by onPostExecute. While it is 0, no
                    // page has arrived yet and scrolling requests nothing.
                    if (!stopRefresh && !mScrolling && offset > 0) {
                        mScrolling = true;
                        AddPopFeeds("category/" + URLEncoder.encode(InoReaderApp.dataManager.category_name));
                    }
                } catch (Exception e) {
                    Log.e("INOREADER", "Scroll exception: " + e.toString());
                }
        }
        prevScrollState[0] = firstVisibleItem;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i("INOREADER", "FeedPop onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing removes items added by other fragments, so only this screen's menu shows.
        menu.clear();

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable ic = getResources().getDrawable(R.drawable.backarrow);
            ic.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(ic);
        }
        catch(Exception e) {}

        inflater.inflate(R.menu.menu_feed_pop, menu);
        // Tints every menu icon with the theme's top-bar text color; mutate keeps the tint from
        // reaching other users of the same drawable.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icc = item.getIcon();
            icc.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            item.setIcon(icc);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("INOREADER", "FeedPop onCreateView");

        View rootView = inflater.inflate(R.layout.frag_feed_pop, container, false);
        // Setting even a null listener makes the root clickable, so taps do not fall through to
        // views beneath this fragment.
        rootView.setOnClickListener(null);

        // Kept for AddPopFeeds' density lookup and for dialogs built in listeners.
        context = getActivity();

        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        prevFirstVisibleItem = 0;

        etSearch = rootView.findViewById(R.id.et_search_url);
        etSearch.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        etSearch.setHintTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

        rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        clearButtton = (ImageView) rootView.findViewById(R.id.clear_button);
        clearButtton.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        listFeeds = (ListView)rootView.findViewById(R.id.list_feed_pop);
        listFeeds.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setScrollBarColor(listFeeds, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        listRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.listActRefresh);
        listRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from offset 0. With an empty search term there is
                // nothing to load, so the spinner is stopped at once.
                if (CatalogFragment.searching){
                    if (!InoReaderApp.dataManager.search_term.equals("")){
                        offset = 0;
                        AddPopFeeds("search/" + URLEncoder.encode(InoReaderApp.dataManager.search_term));
                    }
                    else
                        listRefreshLayout.setRefreshing(false);
                }
                else {
                    // The category name is re-read from the arguments under the same key onResume
                    // uses.
                    InoReaderApp.dataManager.category_name = getArguments().getString("");
                    offset = 0;
                    AddPopFeeds("category/" + URLEncoder.encode(InoReaderApp.dataManager.category_name));
                }
            }
        });

        message = getActivity().getResources().getString(R.string.sub_failed);


        // The adapter shows the shared dataManager list itself, which is why each change to that
        // list here is followed by notifyDataSetChanged.
        adapterFeeds =new PopFeedAdapter(getActivity(),  InoReaderApp.dataManager.mCategoriesChild);
        searchField = rootView.findViewById(R.id.add_feed_search_input_area);
        listFeeds.setAdapter(adapterFeeds);

        // restore the saved list position
        if(state!=null){
            Log.i("INOREADER", "FeedPop onRestoreInstanceState ===");
            listFeeds.onRestoreInstanceState(state);
        }

        listFeeds.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {
                listScrolled(i,visibleItemCount, totalItemCount);
            }
        });
        listFeeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Without a network connection the tap only shows a dialog.
                if(!InoReaderApp.isNetworkConnected()){
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
                    dialog.setTitle(getResources().getString(R.string.not_connected_title));
                    dialog.setMessage(getResources().getString(R.string.not_connected));
                    dialog.create().show();
                    return;
                }

                // Resets the shared article list, its continuation and the done flag so the
                // preview starts loading the chosen feed from scratch.
                InoReaderApp.dataManager.mListInoArticles.clear();
                InoReaderApp.dataManager.continuation = "";
                InoReaderApp.dataManager.mDone = false;
                // The tapped row's subscription flag is handed to the preview through an app-wide
                // field rather than the bundle.
                InoReaderApp.isSubscribed = InoReaderApp.dataManager.mCategoriesChild.get(position).subscribedForFeed;
                InputMethodManager inputManager =
                        (InputMethodManager) getActivity().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

                //launch Article pop screen
                Fragment artPopFragment = new ArtPop();
                Bundle data = new Bundle();
                data.putString("item_url", InoReaderApp.dataManager.mCategoriesChild.get(position).xmlUrl);
                data.putString("item_id", "");
                data.putString("item_title", InoReaderApp.dataManager.mCategoriesChild.get(position).title);
                InoReaderApp.dataManager.selectedItem.main_idx = position;
                artPopFragment.setArguments(data);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.open_feed, 2130772050);

                // The container id depends on the host activity; under any other host the
                // transaction is never committed.
                if(getActivity() instanceof EditSubscriptionsActivity)
                    transaction.replace(R.id.edit_subscript_container, artPopFragment).commit();
                else if (getActivity() instanceof DiscoveryActivity)
                    transaction.replace(R.id.login_container, artPopFragment).commit();
                else if(getActivity() instanceof MainActivity)
                    transaction.replace(R.id.content_container, artPopFragment).commit();
            }
        });

        etSearch.addTextChangedListener(textWatcher);

        clearButtton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        }));


        if (bManager != null && bReceiver != null)
            bManager.unregisterReceiver(bReceiver);
        bReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any items update re-marks subscription flags on all current rows.
                if(intent.getAction().equals("com.obroto.inoreader.ITEMS_UPDATED")) {
                    Log.i("INOREADER", "Broadcast receive: RELOAD_ITEMS");
                    checkSubscriptions();
                }
            }
        };
        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        // Registered on each view creation, replacing any earlier receiver, and unregistered in
        // onDestroy.
        bManager.registerReceiver(bReceiver, intentFilter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when both the manager and the receiver exist, which is the case once
        // onCreateView has run.
        boolean receiverReady = false;
        if(bManager!=null)
            receiverReady = true;

        boolean bReceiverReady = false;
        if(bReceiver!=null)
            bReceiverReady = true;
        if(receiverReady & bReceiverReady)
            bManager.unregisterReceiver(bReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause(){
        super.onPause();
        Log.e("INOREADER", "===FeedPop onPause");
        // Saved on every pause. Since state is static, the next onResume of any instance treats
        // its list as restored.
        state = listFeeds.onSaveInstanceState();
        InputMethodManager inputManager =
                (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(InoReaderApp.settings.GetEnableGoogleAnalytics())
            ((InoReaderApp) getActivity().getApplication()).trackView(context, "Discovery Feed Screen");



        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
        try {
            Drawable ic = getResources().getDrawable(R.drawable.backarrow);
            ic.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(ic);
        }
        catch(Exception e) {}

        InoReaderApp.dataManager.catalogContent =false;

        // Puts the cursor after any existing text.
        if (etSearch.length() > 0) {
            int pos = etSearch.getText().length();
            etSearch.setSelection(pos, pos);
        }

        if (CatalogFragment.searching) { //FEED SEARCH MODE
            searchField.setVisibility(View.VISIBLE);
            searchField.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);

            Spannable text = new SpannableString(getResources().getString(R.string.add_new_feed));
            text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(text);

            // The keyboard is forced open only on a first show, not when returning to saved
            // results.
            if(state == null) {  //NO REFRESH OF SEARCH RESULTS
                InputMethodManager imm =
                        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                etSearch.requestFocus();
            }

            // A stored term is refetched only when no list state was saved. Writing it back into
            // the box triggers afterTextChanged, which returns because the text equals the stored
            // term.
            if(!InoReaderApp.dataManager.search_term.equals("")){
                if (state == null)
                    AddPopFeeds("search/" + URLEncoder.encode(InoReaderApp.dataManager.search_term));
                etSearch.setText(InoReaderApp.dataManager.search_term);
                etSearch.setSelection(InoReaderApp.dataManager.search_term.length());
            }
        }
        else {  // CATEGORY MODE
            // Category mode takes its name from the fragment arguments on every resume.
            InoReaderApp.dataManager.category_name = getArguments().getString("");

            SpannableString st = new SpannableString(InoReaderApp.dataManager.category_name);
            st.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, st.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(st);

            // Saved list state means the shared list still holds the earlier results, so no fetch
            // is made.
            if(state == null) {  //NO REFRESH OR RELOAD
                AddPopFeeds("category/" + URLEncoder.encode(InoReaderApp.dataManager.category_name));
            }
        }


    }

    /**
     * Runs one GetPopFeeds request off the main thread and merges its result into the shared list
     * on the main thread.
     */
    class PopFeedsAdd extends AsyncTask<String, int[], CategoriesChildResult> {
        String mUrl;
        List<NameValuePair> mPairs;

        PopFeedsAdd(String url, List<NameValuePair> pairs) {
            mUrl = url;
            mPairs = pairs;
        }

        @Override
        protected CategoriesChildResult doInBackground(String... paramss) {
            JsonInoItems ino = new JsonInoItems();
            CategoriesChildResult result = ino.GetPopFeeds(mUrl);

            // A cancelled task still completes its request, and its result is emptied here;
            // AsyncTask does not call onPostExecute for a cancelled task.
            if (isCancelled()) {
                result.success = false;
                result.CategoriesChild.clear();
            }
            return result;
        }


        @Override
        protected void onPostExecute(CategoriesChildResult result) {
            Log.i("INOREADER", "=-=-=FeedPop onPostExec: BEGIN");
            // Expired authorization ends loading without merging anything, stops the refresh
            // spinner and, under MainActivity, signs out.
            if(InoReaderApp.expiredAuth){
                // The loading row goes while the flag is still set, so RemoveLoadingItem starts no
                // new fetch.
                RemoveLoadingItem();
                InoReaderApp.dataManager.mArticlesLoading = false;
                mScrolling = false;
                adapterFeeds.notifyDataSetChanged();
                if(listRefreshLayout.isRefreshing()) listRefreshLayout.setRefreshing(false);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity)getActivity()).doSignOut(false);
                }
                return;
            }

            InoReaderApp.dataManager.mArticlesLoading = false;
            RemoveLoadingItem();

            // A null popFeedsTask means the fetch was superseded by a newer search, so this result
            // is dropped; otherwise the slot is freed.
            if(popFeedsTask == null)
                return;
            else
                popFeedsTask = null;

            // A first load or a pull-to-refresh replaces the list, while a scroll page appends: 20
            // rows plus 20 results make 40.
            if (!mScrolling || listRefreshLayout.isRefreshing()) {
                InoReaderApp.dataManager.mCategoriesChild.clear(); //clear items before adding next portion
            }


            if(result.CategoriesChild.size()>0) {
                InoReaderApp.dataManager.mCategoriesChild.addAll(result.CategoriesChild);
            }


            try {
                // Only newly added rows are checked: 40 rows after adding 20 start at index 20,
                // and after a replace the index is 0.
                checkSubscriptions(InoReaderApp.dataManager.mCategoriesChild.size() - result.CategoriesChild.size());
            } catch (Exception e) {}

            // Category paging continues from the row count; search mode sets offset itself in
            // listScrolled.
            if (!CatalogFragment.searching)
                offset = InoReaderApp.dataManager.mCategoriesChild.size();


            mScrolling = false;
            InoReaderApp.dataManager.mArticlesLoading = false;
            InoReaderApp.dataManager.mDone = false;
            adapterFeeds.notifyDataSetChanged();
            if(listRefreshLayout.isRefreshing()) listRefreshLayout.setRefreshing(false);


            Log.i("INOREADER", "=-=-=FeedPop onPostExec: END");
        }
    }


    /**
     * Requests a directory page and converts its feeds array into CategoriesChild items.
     */
    public class JsonInoItems {

        // JSON Node names
        private static final String TAG_title = "title";
        private static final String TAG_description = "description";
        private static final String TAG_xmlURL = "xmlUrl";
        private static final String TAG_iconUrl = "iconUrl";
        private static final String TAG_imageUrl = "imageUrl";
        private static final String TAG_articlesPerWeek = "articlesPerWeek";
        private static final String TAG_subscribers = "subscribers";

        /**
         * success starts true and becomes false on a null response or on a parse error. Feeds
         * parsed before an error stay in the result.
         */
        public CategoriesChildResult GetPopFeeds(String url) {

            CategoriesChildResult result = new CategoriesChildResult();
            result.success = true;

            NetRequests jsonStr = new NetRequests();
            JSONObject feeds = null;

            try {
                feeds = jsonStr.getJSONFromUrl(url, null);

                if (feeds == null) {// request error
                    result.success = false;
                    return result;
                }

                // Sets the fragment's stopRefresh from the background thread when this is the last
                // page. In category mode that means fewer than 20 feeds. In search mode it means
                // offset + 20 reaching found, e.g. offset 40 and found 55 gives 60 >= 55.
                if (!CatalogFragment.searching) {
                    JSONArray jsonFeeds = feeds.getJSONArray("feeds");
                    if ( jsonFeeds.length() < 20) { // no more feeds to load
                        stopRefresh = true;
                    }
                }
                else{
                    if (offset + 20 >= feeds.getInt("found")) { // no more feeds to load
                        stopRefresh = true;
                    }
                }

                // Absent fields leave the item's defaults; each is read only when present and not
                // JSON null.
                JSONArray reader = feeds.getJSONArray("feeds");

                for (int i = 0; i < reader.length(); i++) {

                    JSONObject c = reader.getJSONObject(i);
                    CategoriesChild child = new CategoriesChild();

                    if (!c.isNull(TAG_title))
                        child.title = c.getString(TAG_title).toString();
                    if (!c.isNull(TAG_description))
                        child.description = c.getString(TAG_description).toString();
                    if (!c.isNull(TAG_xmlURL))
                        child.xmlUrl = c.getString(TAG_xmlURL).toString();
                    if (!c.isNull(TAG_iconUrl))
                        child.iconUrl = c.getString(TAG_iconUrl).toString();
                    if (!c.isNull(TAG_imageUrl))
                        child.imageUrl = c.getString(TAG_imageUrl).toString();
                    if (!c.isNull(TAG_subscribers))
                        child.subscribers = c.getInt(TAG_subscribers);
                    // articlesPerWeek is read only when present and its text is non-empty.
                    if (!c.isNull(TAG_articlesPerWeek) && !c.getString(TAG_articlesPerWeek).isEmpty())
                        child.articlesPerWeek = c.getInt(TAG_articlesPerWeek);

                    result.CategoriesChild.add(child);
                }
            } catch (JSONException e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                result.success = false;
                // A response whose entire text is {"items":null} counts as a success with no
                // feeds.
                if ((feeds != null) && (feeds.toString().equals("{\"items\":null}"))) {
                    result.success = true;
                }
            } catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
                result.success = false;
            }
            return result;
        }


    }

}
