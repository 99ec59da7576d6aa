/*
 * Shows one topic from appState.pendingItems, chosen by the TopicIndex extra, as a list of feeds
 * from one of its sub-catalogs, with a search box for the feed directory. onCreate snapshots
 * shared appState navigation fields for accounts with an email, themes the views, and binds an
 * adapter that shares the items and itemCache collections. It loads sub-catalog 0, then possibly a
 * sub-catalog matched by the SubTopic slug, each on a background thread. Search builds a directory
 * URL and runs SearchResultsTask on a new thread. parseFeeds and markSubscribed turn JSON feed
 * entries into CategoriesChild objects and flag those already in subscriptionList. Back writes the
 * snapshot back into appState before finishing.
 */
package com.obroto.inoreader.userlanding;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.listviews.InoListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorLogger;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.SubscriptionsAdapter;
import unnamed.SearchTextWatcher;
import unnamed.BackgroundTask;
import unnamed.AppUtils2;
import unnamed.EmptyInsetsListener;
import unnamed.Logger2;
import unnamed.ViewUtils2;
import unnamed.LocaleWrapper;
import unnamed.SearchResultsTask;
import unnamed.ReaderSession;
import unnamed.HeaderClickListener;
import unnamed.ScrollListener;
import unnamed.ArticleState;
import unnamed.TopicHolder;
import unnamed.BroadcastHandler;
import unnamed.ThemeColors;

public class TopicActivity extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;

    public RelativeLayout topicLayout;

    /**
     * Set at the start of onCreate, before super.onCreate, and passed as the activity to
     * listeners, tasks and the adapter.
     */
    public TopicActivity self;
    public int topicIndex;
    /**
     * One entry of appState.pendingItems; if it cannot be read, onCreate finishes before any view
     * wiring.
     */
    public JSONObject topicJson;
    /**
     * Index into topicJson's "sub_catalogs" array that loadSubCatalog reads its title from.
     */
    public int subCatalogIndex;
    public LinearLayout topBar;
    public TextView headerTitle;
    public EditText searchInput;

    public TextView cancelButton;
    public LinearLayout topLine;
    public int pageSize;
    /**
     * Set in onCreate to 8 on tablets and 3 otherwise, and handed to the adapter as skeletonCount.
     */
    public int gridColumns;

    public final HashMap tagCache;

    public LinearLayout headerContainer;
    public TextView topicTitle;
    public TextView resultsText;
    /**
     * Shared by reference with the adapter, so after search changes it, notifyDataSetChanged shows
     * the new contents.
     */
    public final Vector items;
    public final Vector pendingItems;
    /**
     * Given to the adapter as articlesByFeed and cleared together with items when a new search
     * starts.
     */
    public final HashMap itemCache = new HashMap();
    public ImageView backButton;
    public InoListView subscriptionsList;
    public SubscriptionsAdapter adapter;
    public int offset = 0;
    public boolean loading;
    public boolean exhausted;
    public LocalBroadcastManager broadcastHelper;
    public BroadcastHandler resultsReceiver;
    public String searchQuery;
    /**
     * search() returns immediately unless this is true.
     */
    public boolean searchEnabled;
    public String separator = " ";
    /**
     * Slug from the "SubTopic" extra; reset to null once onCreate has tried to match it.
     */
    public String subTopicSlug;
    /**
     * The saved fields hold a snapshot of appState taken in onCreate and written back on BACK;
     * savedItemUrl stores appState.draftTags.
     */
    public final Vector savedItems;
    public int savedCount;
    public String savedFolderId;
    public String savedItemId;
    public String savedItemTitle;
    public String savedItemUrl;
    public String savedContinuation;
    public int savedSortMode;
    public boolean savedFlag;

    /**
     * Allocates the final collections before any lifecycle callback can reach them.
     */
    public TopicActivity() {
        this.items = new Vector();
        this.pendingItems = new Vector();
        this.savedItems = new Vector();
        this.tagCache = new HashMap();
        this.subTopicSlug = null;
    }

    @Override
    public final void attachBaseContext(final Context newBase) {
        Context context = newBase;
        if (InoReaderApp.settings.language.length() > 0) {
            context = LocaleWrapper.wrap(newBase, InoReaderApp.settings.language);
        }
        super.attachBaseContext(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(final Bundle savedInstanceState) {
        Configuration configuration = this.getResources().getConfiguration();
        Configuration config = new Configuration(configuration);
        config.locale = InoReaderApp.settings.getLocale();
        // The locale is applied before setContentView, so the inflated layout uses the chosen
        // language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        self = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);


        // A recreated instance restarts to bootstrap; broadcastHelper then stays null, which
        // onDestroy checks for.
        if (savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(TopicActivity.this);
            } catch (Exception localException) {
            }
        } else {

            Window wnd = getWindow();
            // Below API 35 the bars get divider and black colours; from 35 on, both bars take the
            // primary colour.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                wnd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                wnd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                wnd.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
                int flags = getWindow().getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                flags |= ThemeColors.systemUiFlags[ThemeColors.currentTheme];
                getWindow().getDecorView().setSystemUiVisibility(flags);
                wnd.setNavigationBarColor(Color.BLACK);
            } else {
                getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
                getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
                // Layout behind the system bars; the light theme also asks for light bar icons
                int navbarFlags = ThemeColors.currentTheme == 0 ? 10000 : 1792;
                getWindow().getDecorView().setSystemUiVisibility(navbarFlags);
                findViewById(R.id.ll_container).setOnApplyWindowInsetsListener(new EmptyInsetsListener());
            }
            wnd.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            // The snapshot is taken only when the account has an email, the same condition under
            // which onKeyUp restores it. addAll copies the list contents, so clearing
            // appState.articleList later does not empty savedItems.
            if (InoReaderApp.appState.hasEmail()) {
                final Vector bots = InoReaderApp.appState.articleList;
                this.savedItems.addAll(bots);
                this.savedCount = InoReaderApp.appState.navigationCursor.position;
                this.savedFolderId = InoReaderApp.appState.currentFeedId;
                this.savedItemId = InoReaderApp.appState.currentArticleId;
                this.savedItemTitle = InoReaderApp.appState.currentStreamTitle;
                this.savedItemUrl = InoReaderApp.appState.draftTags;
                this.savedContinuation = InoReaderApp.appState.streamContinuation;
                this.savedSortMode = InoReaderApp.appState.selectedIndex;
                this.savedFlag = InoReaderApp.appState.isSummarized;
            }

            this.pageSize = 10;
            this.gridColumns = (InoReaderApp.isTablet ? 8 : 3);

            topicIndex = getIntent().getIntExtra("TopicIndex", DEFAULT_INDEX);
            // If pendingItems is null, the index is out of range, or the entry is not an object,
            // topicJson stays null. For example, with 3 pending entries and TopicIndex 5 the
            // activity finishes and returns before any wiring.
            if (InoReaderApp.appState.pendingItems != null && topicIndex < InoReaderApp.appState.pendingItems.length()) {
                try {
                    topicJson = InoReaderApp.appState.pendingItems.getJSONObject(topicIndex);
                } catch (JSONException e) {
                }
            }
            if (topicJson == null) {
                finish();
                return;
            }

            // Keeps the soft keyboard hidden when the activity opens, even though the search box
            // exists.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            this.topicLayout = ((RelativeLayout)findViewById(R.id.rl_topic));
            // The four HeaderClickListener instances differ only by the integer given for each
            // view.
            this.topicLayout.setOnClickListener(new HeaderClickListener(self, 0));
            this.topBar = ((LinearLayout)findViewById(R.id.ll_top_bar));
            this.topBar.setOnClickListener(new HeaderClickListener(self, 1));

            this.backButton = ((ImageView)findViewById(R.id.img_back));
            this.backButton.setOnClickListener(new HeaderClickListener(self, 2));
            this.headerTitle = ((TextView)findViewById(R.id.tv_header_title));
            // With an email the header title shows and search is hidden; without one, the reverse.
            this.headerTitle.setVisibility(InoReaderApp.appState.hasEmail() ? View.VISIBLE : View.GONE);
            this.searchInput = ((EditText)findViewById(R.id.et_search));


            this.searchInput.clearFocus();

            searchInput.setVisibility(InoReaderApp.appState.hasEmail() ? View.GONE : View.VISIBLE);
            // The hint uses the surface text colour at half alpha.
            searchInput.setHintTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5F).intValue());
            searchInput.setHint(getString(R.string.text_search));
            this.searchInput.addTextChangedListener(new SearchTextWatcher(10, this));
            this.cancelButton = ((TextView)findViewById(R.id.tv_cancel));
            this.cancelButton.setOnClickListener(new HeaderClickListener(self, 3));
            this.topLine = ((LinearLayout)findViewById(R.id.top_line));
            this.topLine.setVisibility(View.INVISIBLE);

            this.headerContainer = ((LinearLayout)findViewById(R.id.ll_header_container));
            this.topicTitle = ((TextView)findViewById(R.id.tv_topic));

            subscriptionsList = ((InoListView)findViewById(R.id.list_subscriptions));

            TopicActivity activity = self;
            int columns = this.gridColumns;
            TopicHolder dispatcher = new TopicHolder(11, this);
            // The adapter is filled field by field; items and itemCache are the activity's own
            // collections, not copies.
            SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter();
            subscriptionsAdapter.inflater = null;
            subscriptionsAdapter.topicActivity = activity;
            float density = activity.getResources().getDisplayMetrics().density;
            subscriptionsAdapter.items = items;
            subscriptionsAdapter.articlesByFeed = itemCache;
            subscriptionsAdapter.skeletonCount = columns;
            subscriptionsAdapter.host = dispatcher;
            subscriptionsAdapter.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adapter = subscriptionsAdapter;
            subscriptionsList.setAdapter(adapter);
            subscriptionsList.setOnScrollListener(new ScrollListener(11, this));
            resultsText = ((TextView)findViewById(R.id.tv_results));
            resultsText.setVisibility(View.GONE);

            // topicJson is read again at the same index, then sub-catalog 0 is loaded, which shows
            // progress and starts a background thread.
            try {
                topicJson = InoReaderApp.appState.pendingItems.getJSONObject(topicIndex);
                subCatalogIndex = 0;
                loadSubCatalog();
                subscriptionsList.setSelection(0);
                headerTitle.setText("");
                topicTitle.setAlpha(1.0f);
                AppUtils2.setViewMargins(headerContainer, 0, 0, 0, 0);
            } catch (JSONException e3) {
            }
            this.topicLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            findViewById(R.id.ll_container).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            topBar.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            backButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            headerTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius( ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gd, 4.0f));
            this.searchInput.setBackground(gd);
            this.searchInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            cancelButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
            topicTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            resultsText.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
            topLine.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);


            // Listens for "com.obroto.inoreader.ITEMS_UPDATED" on the local broadcast manager;
            // onDestroy unregisters it.
            this.resultsReceiver = new BroadcastHandler(15, self);
            this.broadcastHelper = LocalBroadcastManager.getInstance(self);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
            broadcastHelper.registerReceiver(this.resultsReceiver, filter);

            subTopicSlug = getIntent().getStringExtra("SubTopic");
            // The first sub-catalog whose non-null url_slug equals the slug replaces catalog 0 and
            // starts a second load. If nothing matches, catalog 0 stays.
            if (subTopicSlug != null) {
                try {
                    JSONArray subCats = topicJson.getJSONArray("sub_catalogs");
                    for (int i = 0; i < subCats.length(); i++) {
                        JSONObject subCat = subCats.getJSONObject(i);
                        if (subCat.isNull("url_slug") || !subCat.getString("url_slug").equals(subTopicSlug)) continue;
                        subCatalogIndex = i;
                        loadSubCatalog();
                        subscriptionsList.setSelection(0);
                        break;
                    }
                } catch (JSONException e) {
                }
                subTopicSlug = null;
            }


        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters only when both objects exist; they are null after the restart path or an
        // early finish.
        boolean environmentOk = broadcastHelper != null;
        environmentOk &= resultsReceiver != null;
        if (environmentOk) {
            broadcastHelper.unregisterReceiver(resultsReceiver);
        }
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (InoReaderApp.appState.hasEmail()) {
                // Clear then addAll restores the contents while keeping the same Vector object
                // that other code holds.
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.articleList.addAll(this.savedItems);
                InoReaderApp.appState.navigationCursor.position = this.savedCount;
                InoReaderApp.appState.currentFeedId = this.savedFolderId;
                InoReaderApp.appState.currentArticleId = this.savedItemId;
                InoReaderApp.appState.currentStreamTitle = this.savedItemTitle;
                InoReaderApp.appState.draftTags = this.savedItemUrl;
                InoReaderApp.appState.streamContinuation = this.savedContinuation;
                InoReaderApp.appState.selectedIndex = this.savedSortMode;
                InoReaderApp.appState.isSummarized = this.savedFlag;
            }
            finish();
            overridePendingTransition(com.obroto.inoreader.R.anim.slide_in_left, com.obroto.inoreader.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, e);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onKeyUp(KeyEvent.KEYCODE_BACK, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans subscriptionList linearly, comparing each entry's author with the feed's xmlUrl, and
     * sets subscribedForFeed on the first match. It never clears the flag and does nothing without
     * an email.
     */
    public final void markSubscribed(CategoriesChild subscription) {
        if (InoReaderApp.appState.hasEmail()) {
            Iterator it = InoReaderApp.appState.subscriptionList.iterator();
            while (it.hasNext()) {
                ArticleState sub = (ArticleState) it.next();
                if (sub.author.equals(subscription.xmlUrl)) {
                    subscription.subscribedForFeed = true;
                    break;
                }
            }
        }
    }

    /**
     * Does nothing unless search is enabled and the query has at least 2 characters: "a" sends no
     * request, "ab" does.
     */
    public final void search(boolean triggerProgress) {

        JSONObject[] responseHolder = new JSONObject[1];
        Vector[] resultsHolder = {new Vector()};
        if (!this.searchEnabled || this.searchInput.getText().toString().length() < 2) {
            return;
        }
        this.searchQuery = this.searchInput.getText().toString();

        int[] offsetHolder = {-1};

        // A fresh search resets exhausted, the results text, items and itemCache, and shows
        // progress; otherwise results are appended.
        if (triggerProgress) {
            this.exhausted = false;
            this.resultsText.setText("");

            this.items.clear();
            this.itemCache.clear();
            this.adapter.notifyDataSetChanged();
            AppUtils2.showProgress(self);
        }
        // The current item count doubles as the server offset for the next page.
        int startIndex = this.items.size();
        // When appending, appState.allFeedsCategory is added at the end unless the last item's
        // visual is -101, and the list scrolls to the previous last row.
        if (startIndex > 0 && (startIndex - 1 < 0 || ((CategoriesChild) this.items.get(startIndex - 1)).visual != -101)) {
            this.items.add(InoReaderApp.appState.allFeedsCategory);
            this.adapter.notifyDataSetChanged();
            this.subscriptionsList.setSelection(startIndex - 1);
        }

        StringBuilder url = new StringBuilder();
        url.append(InoReaderApp.apiBaseUrl);
        url.append("directory/search/");
        url.append(ReaderSession.urlEncode(this.searchQuery));
        url.append("?ino=reader&fs=64&is=");
        // Density times 58, truncated: density 2.75 gives 159.5, sent as 159. The page size sent
        // is a literal 20, not the pageSize field.
        url.append((int)(InoReaderApp.appContext.getResources().getDisplayMetrics().density * 58.0f));
        url.append("&n=");
        url.append(20);
        url.append("&offset=");
        url.append(startIndex);
        if (!InoReaderApp.appState.hasEmail())
            url.append("&skip_auth=1");
        String endpoint = url.toString();

        // The task gets fresh single-element holder arrays, the URL and startIndex.
        new Thread(new SearchResultsTask(self, responseHolder, endpoint, resultsHolder, offsetHolder, startIndex)).start();
    }

    /**
     * Uses the focused view's window token; with no focused view nothing happens, and any
     * exception is logged.
     */
    public final void hideKeyboard() {
        Logger2.log("INOREADER", "hideKeyboard===");
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Find the currently focused view, so we can grab the correct window token from it.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(view.getWindowToken(), 0);
                view.clearFocus();
            }
        } catch (Exception localException) {
            ErrorLogger.logException(localException, new StringBuilder("hideKeyboard exception: "), "INOREADER");
        }
    }

    /**
     * Each entry of "feeds" becomes a CategoriesChild. Keys that are absent or null are skipped,
     * since isNull covers both cases. Any JSONException, such as a missing "feeds" array, stops
     * parsing and returns the feeds built so far.
     */
    public final Vector parseFeeds(final JSONObject root) {
        Vector feeds = new Vector();
        try {
            JSONArray items = root.getJSONArray("feeds");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);

                CategoriesChild cat = new CategoriesChild();
                if (!item.isNull("title")) {
                    cat.title = item.getString("title").toString();
                }
                if (!item.isNull("description")) {
                    cat.description = item.getString("description").toString();
                }
                if (!item.isNull("xmlUrl")) {
                    cat.xmlUrl = item.getString("xmlUrl").toString();
                }
                if (!item.isNull("iconUrl")) {
                    cat.iconUrl = item.getString("iconUrl").toString();
                }
                if (!item.isNull("imageUrl")) {
                    cat.imageUrl = item.getString("imageUrl").toString();
                }
                if (!item.isNull("bigImageUrl")) {
                    cat.bigImageUrl = item.getString("bigImageUrl").toString();
                }
                if (!item.isNull("subscribers")) {
                    cat.subscribers = item.getInt("subscribers");
                }
                // An empty string is skipped because getInt cannot parse it: "articlesPerWeek":""
                // leaves the default.
                if (!item.isNull("articlesPerWeek") && !item.getString("articlesPerWeek").isEmpty()) {
                    cat.articlesPerWeek = item.getInt("articlesPerWeek");
                }

                markSubscribed(cat);
                // Every parsed feed is marked selected, after markSubscribed has set its
                // subscribed flag.
                cat.selected = true;
                feeds.add(cat);
            }
        } catch (JSONException e) {
        }
        return feeds;
    }

    /**
     * A JSON error here leaves the title unchanged, but the load still starts.
     */
    public final void loadSubCatalog() {
        try {
            JSONArray subCats = topicJson.getJSONArray("sub_catalogs");
            topicTitle.setText(subCats.getJSONObject(subCatalogIndex).getString("title"));
        } catch (JSONException e) {
        }
        JSONObject[] responseHolder = new JSONObject[1];
        int[] countHolder = new int[1];
        Vector[] feedsHolder = {new Vector()};

        AppUtils2.showProgress(self);
        // Progress is shown first, then BackgroundTask runs on a new thread with fresh holders and
        // the integer 10.
        new Thread(new BackgroundTask(self, responseHolder, countHolder, feedsHolder, 10)).start();
    }

}
