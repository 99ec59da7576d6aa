package com.obroto.inoreader.userlanding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.listviews.InoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obroto.inoreader.inotypes.BlueskyConnectParams;
import unnamed.ActivityResultHolder;
import unnamed.ReaderSession;
import unnamed.AppLog;
import unnamed.BaseToolbarActivity;
import unnamed.TopicScrollListener;
import unnamed.TopicFeedsAdapter;
import unnamed.CategoryAdapter;
import unnamed.CollectionsFetchTask;
import unnamed.FilterSelectListener;
import unnamed.DelayedAction;
import unnamed.DiscoverClickHandler;
import unnamed.DiscoverRepository;
import unnamed.DiscoverResultState;
import unnamed.DiscoverSearchCallback;
import unnamed.ViewUtils2;
import com.obroto.inoreader.dialogs.SelectFromDictDialog;
import unnamed.EditHighlighterHolder;
import unnamed.ErrorLogger;
import unnamed.FeedActions;
import unnamed.LayoutUtils;
import unnamed.ActivityInsetsListener;
import unnamed.BroadcastHandler;
import unnamed.LanguageListener;
import unnamed.LayoutChangeListener;
import unnamed.ScrollListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.NameValuePair;
import unnamed.SearchSpecificDialog;
import unnamed.TopicFeedsHandler;
import unnamed.DiscoverSearchAdapter;
import unnamed.SearchState;
import unnamed.SearchTextWatcher;
import unnamed.Subscription;
import unnamed.ArticleTextUtils;
import unnamed.ActionCallback;
import unnamed.ThemeColors;
import unnamed.AppUtils2;
import unnamed.UserProfile;

/**
 * It implements TopicFeedsHandler and hands itself to the TopicFeedsAdapter of the podcast cards
 * list in onCreate; the subscribe, openFeed and openFeedList overrides act on a single card or on
 * a list of cards from that adapter.
 */
public class DiscoverSearchActivity extends BaseToolbarActivity implements TopicFeedsHandler {

    /**
     * Tab used when the launching intent has no "TabIndex" extra; 0 is MODE_WEBSITES.
     */
    public static final int DEFAULT_TAB = 0;

    // Tab indices, in the order the tabs are built
    private static final int MODE_WEBSITES = 0;
    private static final int MODE_NEWS = 1;
    /**
     * Bluesky and Twitter keep their indices even when buildTabs hides their tabs for an account
     * without the matching integration, so every later index stays equal to its tab's position in
     * the strip.
     */
    private static final int MODE_BLUESKY = 2;
    private static final int MODE_FACEBOOK = 3;
    private static final int MODE_TELEGRAM = 4;
    private static final int MODE_TWITTER = 5;
    /**
     * Podcasts is the only mode whose results appear as cards in cardsRecycler instead of rows in
     * resultsList, and its search fetches only a first page.
     */
    private static final int MODE_PODCASTS = 6;

    /**
     * Assigned outside the shown code; onConfigurationChanged asks it to arrange its buttons
     * again, and only while its shown flag is set.
     */
    public SearchSpecificDialog searchDialog;
    /**
     * Registered in onCreate for the "com.obroto.inoreader.ITEMS_UPDATED" local broadcast and
     * unregistered in onDestroy; both fields stay null when onCreate returns early, which
     * onDestroy checks for.
     */
    public BroadcastHandler itemsReceiver;
    public LocalBroadcastManager broadcastHelper;

    /**
     * Points at this instance; it is set at the very start of onCreate, so the view builders and
     * click handlers that read it must not run before then.
     */
    public DiscoverSearchActivity context;

    public LinearLayout rootLayout;
    public LinearLayout topBar;
    public ImageView backButton;
    public LinearLayout searchLayout;
    public EditText searchEdit;
    public ImageView clearButton;

    public HorizontalScrollView tabsScroll;
    public LinearLayout tabsContainer;
    public LinearLayout tabsLine;

    /**
     * Holds the row list for every mode except podcasts; headerLayout is attached to it as its
     * first, non-selectable header view.
     */
    public InoListView resultsList;
    public DiscoverSearchAdapter resultsAdapter;
    /**
     * Visible only in news mode when nextToken is non-blank and noResults is set; refreshResults
     * decides this on every call.
     */
    public TextView followButton;
    /**
     * Rebuilt from scratch by refreshResults, which removes all children first, so anything added
     * to it elsewhere is lost on the next refresh.
     */
    public LinearLayout headerLayout;

    /**
     * Index of the current tab, compared against the MODE_ constants and against each tab's
     * position in buildTabs.
     */
    public int mode;
    public boolean loading;
    public boolean hasMore;
    /**
     * Read by refreshResults to choose the no-result message; a search with clear set resets it to
     * false before the request goes out.
     */
    public boolean noResults;
    /**
     * Google News editions keyed by "COUNTRY:language" code with the display name as value; the
     * first key is "", labelled as all languages, and insertion order is kept so the picker lists
     * them in array order.
     */
    public LinkedHashMap languages;
    public String languageLabel;
    /**
     * languageCode goes into the news request as &language= as it is and websiteName as &website=
     * url-encoded; all three strings start empty in onCreate rather than null, and the news header
     * calls websiteName.length() on every refresh.
     */
    public String languageCode;
    public String websiteName;
    public DiscoverClickHandler clickHandler;

    public RecyclerView cardsRecycler;
    public TopicFeedsAdapter cardsAdapter;
    public LinearLayoutManager cardsLayoutManager;
    /**
     * Set by search whenever a request is sent; in podcasts mode, while the cards are not yet
     * loaded, it keeps cardsRecycler visible as the searching state, and it is carried across
     * recreation so the restore path knows to search again.
     */
    public boolean searchRequested;
    /**
     * Last measured combined height of tabsScroll and tabsLine while they were visible;
     * updateTabsVisibility subtracts it from the frame height when the tabs are hidden, so its
     * small-screen test sees the same available height either way.
     */
    public int tabsOffset;

    public RecyclerView suggestRecycler;
    public CategoryAdapter suggestAdapter;
    public boolean suggesting;
    /**
     * Raised only around the programmatic setText in the restore path of onCreate and lowered
     * immediately after it.
     */
    public boolean ignoreTextChanges;

    /**
     * Number shown in the header as "<count> results"; zero hides the count line entirely.
     */
    public int resultCount = 0;
    /**
     * The same Vector object is given to resultsAdapter.items in onCreate, so every add or clear
     * here is what the list shows after notifyDataSetChanged; it is final so that shared reference
     * cannot be replaced. During paging a trailing entry whose visual is -101 may sit at the end,
     * and getRetainedState leaves that entry out.
     */
    public final Vector results = new Vector<>();
    /**
     * Reset to null at the start of each cleared search; refreshResults shows followButton only in
     * news mode with this non-blank.
     */
    public String nextToken = null;
    /**
     * Each search takes ++requestCounter as the token handed to DiscoverResultState, setMode
     * advances it once more on a tab switch, and loadPictures passes its current value to
     * DiscoverSearchCallback, so work started before a later increment carries an older number.
     */
    public int requestCounter = 0;
    /**
     * Advanced on every resetSuggestions call, whether or not suggestions were showing.
     */
    public int generation = 0;
    /**
     * Queued on InoReaderApp.mainHandler outside the shown code; resetSuggestions removes it so a
     * queued run does not fire after suggestions are dismissed.
     */
    public final DelayedAction pendingRunnable = new DelayedAction(this, 2);
    /**
     * Final and filled once in the constructor; only the object's fields can change afterwards.
     */
    public final BlueskyConnectParams blueskyParams;

    /**
     * The Bluesky connect values start with empty strings and the default host rather than nulls.
     */
    public DiscoverSearchActivity() {
        BlueskyConnectParams params = new BlueskyConnectParams();
        params.str_username = "";
        params.str_addpassword = "";
        params.custom = false;
        params.str_custom = "";
        blueskyParams = params;
    }

    @Override
    public final void loadMore() { }

    @Override
    public final void onLayoutRefresh() {
        View resultsFrame = findViewById(R.id.fl_search_results);
        if (resultsFrame == null || resultsFrame.getWidth() == 0)
            return;

        int gridWidth = LayoutUtils.sidePadding(this, resultsFrame.getWidth());
        // The lists use gridWidth directly, while the top bar and tab strip start 20dp further
        // out, clamped at 0. Example at density 2: a grid width of 100px gives 100 - 40 = 60px, so
        // the top bar gets 60 + 20 = 80px on the left and 60 + 40 = 100px on the right; a grid
        // width of 30px clamps to 0.
        int gridPaddingPx = Math.max(0, gridWidth - AppUtils2.dpToPx(20));

        topBar.setPadding(gridPaddingPx + AppUtils2.dpToPx(10), 0, gridPaddingPx + AppUtils2.dpToPx(20), 0);
        tabsContainer.setPadding(gridPaddingPx, 0, gridPaddingPx + AppUtils2.dpToPx(20), 0);
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) tabsLine.getLayoutParams();

        lineLp.leftMargin = gridPaddingPx + AppUtils2.dpToPx(20);
        lineLp.rightMargin = gridPaddingPx + AppUtils2.dpToPx(20);
        tabsLine.setLayoutParams(lineLp);
        // Only the list's sides change; its own top and bottom padding are kept as they are.
        resultsList.setPadding(gridPaddingPx, resultsList.getPaddingTop(), gridPaddingPx, resultsList.getPaddingBottom());

        // Both adapters are told about a new width only when it differs from what they hold, so
        // repeated layout passes at the same width do not rebind every item.
        if (gridWidth != cardsAdapter.sidePadding) {
            cardsAdapter.sidePadding = gridWidth;
            cardsAdapter.notifyDataSetChanged();
        }
        if (gridWidth != suggestAdapter.widthPx) {
            suggestAdapter.widthPx = gridWidth;
            suggestAdapter.d();
        }
        // Tab visibility depends on the frame height, so it is re-evaluated after every padding
        // update.
        updateTabsVisibility();
    }

    /**
     * Hides the soft keyboard for whichever view has focus and clears that focus; when nothing has
     * focus it does nothing, and any exception is logged rather than thrown. openFeed and
     * openFeedList call it before leaving the screen, while other paths use AppUtils2.hideKeyboard
     * instead.
     */
    public final void hideKeyboard(){
        AppLog.logInfo("NEWSDESK","hideKeyboard===");
        try {
            InputMethodManager keyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                focusedView.clearFocus();
            }
        } catch (Exception err) {
            ErrorLogger.logException(err, new StringBuilder("hideKeyboard exception: "), "NEWSDESK");
        }
    }

    /**
     * Makes the first occurrence of each term bold in sans-serif at base pixels, so a caller
     * passing its own getTextSize() keeps the size unchanged. Example: text "no feeds about cats"
     * with terms {"cats"} gives indexOf 15 and a bold span over 15..19; a second "cats" later in
     * the text stays plain, and an empty terms array returns the text with no spans.
     */
    public static SpannableString highlight(String text, String[] terms, int base) {
        SpannableString out = new SpannableString(text);
        for (String term : terms) {
            int at = text.indexOf(term);
            out.setSpan(new TextAppearanceSpan("sans-serif", Typeface.BOLD, base, null, null), at, at + term.length(), 0);
        }
        return out;
    }

    /**
     * Builds a tappable rounded chip in courier with 3dp vertical padding, wired to the shared
     * clickHandler. ViewUtils2.tintDrawableAndMeasure receives the surface color and the shape,
     * and its return value is used as the corner radius. The header uses it for example values
     * and, in podcasts mode, for the sign-in action.
     */
    public final TextView buildChip(String text) {
        TextView view = new TextView(context);
        ErrorLogger.styleText(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, view, "courier",Typeface.NORMAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.LEFT);
        view.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        view.setPadding(AppUtils2.dpToPx(0), AppUtils2.dpToPx(3), AppUtils2.dpToPx(0), AppUtils2.dpToPx(3));
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme],shape,3));
        view.setBackground(shape);
        view.setText(text);
        view.setOnClickListener(clickHandler);
        return view;
    }

    /**
     * Builds a 22sp bold section title with a 20dp top margin, placed above the tip lists.
     */
    public final TextView buildHeading(String text) {
        TextView view = new TextView(context);
        ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, view, "sans-serif", Typeface.BOLD);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setGravity(Gravity.LEFT);
        view.setText(text);
        view.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        AppUtils2.setViewMargins(view, 0, AppUtils2.dpToPx(20), 0, 0);
        return view;
    }

    /**
     * Builds a bullet row: a 6dp round dot in the text color, then a label 8dp to its right whose
     * text has each entry of subs made bold through highlight. Callers that want no bold part pass
     * an empty array.
     */
    public final LinearLayout buildSuggestionRow(String str, String[] subs) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout dot = new LinearLayout(context);
        dot.setLayoutParams(new FrameLayout.LayoutParams(AppUtils2.dpToPx(6), AppUtils2.dpToPx(6)));
        AppUtils2.setViewMargins(dot, 0, AppUtils2.dpToPx(7), 0, 0);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceTextColors[ThemeColors.currentTheme],shape,3));
        dot.setBackground(shape);
        row.addView(dot);
        TextView label = new TextView(context);
        ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, label, "sans-serif", Typeface.NORMAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.LEFT);
        label.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // The label's own size in pixels is passed so the bold part matches the surrounding 14sp
        // text.
        label.setText((highlight(str, subs, (int) label.getTextSize())));
        AppUtils2.setViewMargins(label, AppUtils2.dpToPx(8), 0, 0, 0);
        row.addView(label);
        return row;
    }


    /**
     * Builds the boxed, centered message used when a search returns nothing, with the query, and
     * for websites also a language, made bold.
     */
    public final TextView buildHighlightedMessage(String str, String[] subs) {
        TextView label = new TextView(context);
        ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, label, "sans-serif", Typeface.NORMAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        label.setPadding(AppUtils2.dpToPx(20), AppUtils2.dpToPx(16), AppUtils2.dpToPx(20), AppUtils2.dpToPx(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme],bg,5));
        label.setBackground(bg);
        label.setText(highlight(str, subs, (int) label.getTextSize()));
        AppUtils2.setViewMargins(label, 0, AppUtils2.dpToPx(20), 0, 0);
        return label;
    }


    /**
     * Builds a vertical list of tips, one per pair: the name becomes a caption with a 20dp top
     * margin, and a non-empty value becomes a chip under it with a 4dp top margin. When the value
     * is empty no chip is added and the caption's top margin is reset to 4dp instead, so a caption
     * with no example sits close under the item before it. Example: the Twitter tips contain one
     * pair with an empty value, giving a caption with no chip.
     */
    public final LinearLayout buildLinkList(NameValuePair[] items) {
        LinearLayout col = new LinearLayout(context);
        col.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        col.setOrientation(LinearLayout.VERTICAL);
        for (NameValuePair item : items) {
            TextView lbl = new TextView(context);
            ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, lbl, "sans-serif", Typeface.NORMAL);
            lbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            lbl.setGravity(Gravity.LEFT);
            lbl.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            lbl.setText(item.name);
            AppUtils2.setViewMargins(lbl, 0, AppUtils2.dpToPx(20), 0, 0);
            col.addView(lbl);
            if (item.value.length() > 0) {
                TextView chip = buildChip(item.value);
                AppUtils2.setViewMargins(chip, 0, AppUtils2.dpToPx(4), 0, 0);
                col.addView(chip);
            } else
                AppUtils2.setViewMargins(lbl, 0, AppUtils2.dpToPx(4), 0, 0);
        }
        return col;
    }

    /**
     * Cancels any queued pendingRunnable and advances generation on every call, even when no
     * suggestions are showing, so a value captured before the call no longer matches. Only when
     * suggestions are showing does it clear the query and the recent, popular and cached lists,
     * rebuild the adapter and switch the visible list back.
     */
    public final void resetSuggestions()
    {
        // Removing the queued runnable first means a run scheduled before this call cannot happen
        // after the lists below are emptied.
        InoReaderApp.mainHandler.removeCallbacks(pendingRunnable);
        generation++;
        if (!suggesting) return;
        suggesting = false;
        suggestAdapter.query = "";
        suggestAdapter.recentItems.clear();
        suggestAdapter.popularItems.clear();
        suggestAdapter.cachedItems.clear();
        suggestAdapter.rebuild();
        updateVisibility();
    }

    /**
     * Turns a directory response into CategoriesChild entries, one per array element, each marked
     * selected. Null or absent keys leave the entry's field at its default. A JSONException ends
     * parsing quietly: entries built before it stay in the returned Vector, and a missing array
     * yields an empty one.
     */
    public final Vector parseResults(JSONObject root) {
        Vector found = new Vector();
        try {
            // Websites responses list entries under "feeds"; every other mode uses
            // "items".
            JSONArray arr = root.getJSONArray(mode == MODE_WEBSITES ? "feeds" : "items");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                CategoriesChild result = new CategoriesChild();
                if (!obj.isNull("title"))
                    result.title = obj.getString("title").toString();
                if (!obj.isNull("description"))
                    result.description = obj.getString("description").toString();
                if (!obj.isNull("xmlUrl"))
                    result.xmlUrl = obj.getString("xmlUrl").toString();
                if (!obj.isNull("iconUrl"))
                    result.iconUrl = obj.getString("iconUrl").toString();
                if (!obj.isNull("imageUrl"))
                    result.imageUrl = obj.getString("imageUrl").toString();
                if (!obj.isNull("bigImageUrl"))
                    result.bigImageUrl = obj.getString("bigImageUrl").toString();
                if (!obj.isNull("link")) {
                    result.bigImageUrl = obj.getString("link").toString();
                }
                if (!obj.isNull("subscribers"))
                    result.subscribers = obj.getInt("subscribers");
                // An empty articlesPerWeek string is skipped because getInt on it would throw and
                // end parsing for the rest of the array.
                if (!obj.isNull("articlesPerWeek")) {
                    String articles = obj.getString("articlesPerWeek");
                    if (!articles.isEmpty())
                        result.articlesPerWeek = obj.getInt("articlesPerWeek");
                }

                // For a signed-in user each entry is compared by xmlUrl against every subscription
                // and flagged subscribedForFeed on the first exact match; an entry without xmlUrl
                // never matches, and the cost grows with results times subscriptions.
                if (InoReaderApp.appState.isLoggedIn()) {
                    Iterator sub = InoReaderApp.appState.subscriptions.iterator();
                    while (true) {
                        if (!sub.hasNext())
                            break;
                        Subscription s = (Subscription) sub.next();
                        if (s.url.equals(result.xmlUrl)) {
                            result.subscribedForFeed = true;
                            break;
                        }
                    }
                }

                result.selected = true;

                found.add(result);
            }
        } catch (JSONException e) {
        }
        return found;
    }

    /**
     * Sends one directory search for the current mode on a background thread. Queries shorter than
     * two characters send nothing. With clear set, paging state and the list are reset first;
     * otherwise the request continues from the current list size.
     */
    public final void search(boolean clear) {
        // Single-element holders passed to DiscoverResultState, which the runnable can write into
        // from its own thread.
        JSONObject response[] = new JSONObject[1];
        Vector[] fetched = new Vector[]{new Vector()};

        // setMode checks the same two-character minimum before calling here.
        if (searchEdit.getText().toString().length() < 2)
            return;
        String query = searchEdit.getText().toString();

        Vector target = results;
        // A cleared search resets paging: noResults false, no nextToken, no further pages, count
        // 0, and the list emptied and redrawn before the request leaves.
        if (clear) {
            noResults = false;
            nextToken = null;
            hasMore = false;
            resultCount = 0;
            target.clear();
            resultsAdapter.notifyDataSetChanged();
        }
        // Taken after any clearing, so a cleared search always starts at 0; while paging it counts
        // every entry currently in results.
        int offset = target.size();
        String suffix;
        // Only websites requests carry n and offset; the other modes send the query with a section
        // parameter and no offset. Bluesky, Facebook and Twitter need a pro account with that
        // service connected, Telegram needs only a pro account, and podcasts need a signed-in user
        // and offset 0; when a check fails the method returns before touching searchRequested or
        // requestCounter.
        switch(mode){
            case MODE_WEBSITES: {
                suffix = "directory/search/" + ReaderSession.urlEncode(query);
                // Example at density 2 for the query cats with 20 entries loaded:
                // "directory/search/cats?n=20&offset=20&fs=64&is=116", since dpToPx(58) is 116.
                suffix = ViewUtils2.concatStrings(suffix + "?n=20&offset=" + offset, "&fs=64&is=").append(AppUtils2.dpToPx(58)).toString();
                break;
            }

            // News requests always ask for the google_news section with the chosen language and
            // source site; an empty languageCode leaves "&language=" with no value.
            case MODE_NEWS: {
                suffix  = "directory/search/" + ReaderSession.urlEncode(query);
                suffix += "?section=google_news";
                suffix += "&language=" + languageCode;
                suffix += "&website=" + ReaderSession.urlEncode(websiteName);
                break;
            }

            case MODE_BLUESKY:
                if (!(InoReaderApp.appState.isProAccount() && InoReaderApp.appState.account.connectedAccounts.contains("bluesky")))
                    return;
                suffix = "directory/search/" + ReaderSession.urlEncode(query) + "?section=bluesky";
                break;

            case MODE_FACEBOOK:
                if (!(InoReaderApp.appState.isProAccount() && InoReaderApp.appState.account.connectedAccounts.contains("facebook")))
                    return;
                suffix = "directory/search/" + ReaderSession.urlEncode(query) + "?section=facebook";
                break;

            case MODE_TELEGRAM: {
                if (!InoReaderApp.appState.isProAccount())
                    return;
                suffix = "directory/search/" + ReaderSession.urlEncode(query) + "?section=telegram";
                break;
            }

            case MODE_TWITTER:
                if (!(InoReaderApp.appState.isProAccount() && InoReaderApp.appState.account.connectedAccounts.contains("twitter")))
                    return;
                suffix = "directory/search/" + ReaderSession.urlEncode(query) + "?section=twitter";
                break;

            case MODE_PODCASTS: {
                // Podcast searches are first-page only: with offset above 0 the call ends here, so
                // scrolling cannot fetch more.
                if (!(InoReaderApp.appState.isLoggedIn() && offset <= 0))
                    return;
                suffix = "directory/search/" + ReaderSession.urlEncode(query) + "?section=podcast";
                break;
            }

            default:
                return;
        }


        // Every request carries ino=reader, and a signed-out user also gets skip_auth=1; the
        // suffix is then joined to InoReaderApp.apiBaseUrl by ErrorLogger.buildUrl.
        suffix += "&ino=reader";
        if (!InoReaderApp.appState.isLoggedIn())
            suffix += "&skip_auth=1";
        String url = ErrorLogger.buildUrl(new StringBuilder(), InoReaderApp.apiBaseUrl, suffix);

        // The pre-increment gives each request a new token; mode is copied too, so the request
        // keeps the tab it was sent for even if the user switches tabs before it returns.
        int token = ++requestCounter;
        int searchMode = this.mode;

        searchRequested = true;

        // Podcasts start each search with an empty card list; with searchRequested now true,
        // updateVisibility can show cardsRecycler as the searching state as long as the cards are
        // not loaded.
        if (searchMode == MODE_PODCASTS) {
            cardsAdapter.clear();
            updateVisibility();
        } else {
            // When paging, one trailing entry whose visual is -101
            // (InoReaderApp.appState.allFeedsCategory) is appended unless the last entry already
            // has that visual, and the list is positioned at the previous last index. Example:
            // with 20 entries, last is 19, the extra entry lands at index 20 and the selection
            // goes to 19.
            if (offset > 0) {
                int last = results.size() - 1;
                if (last < 0 || ((CategoriesChild) results.get(last)).visual != -101) {
                    results.add(InoReaderApp.appState.allFeedsCategory);
                    resultsAdapter.notifyDataSetChanged();
                    resultsList.setSelection(last);
                }
            }
            // The keyboard is hidden only for a new search, not when a further page is being
            // loaded.
            if (clear)
                AppUtils2.hideKeyboard(context);
        }

        // A new plain Thread is started for every request, and this method returns at once without
        // waiting for it.
        new Thread(new DiscoverResultState(this, response, url, fetched, token, searchMode, query, offset)).start();
    }

    @Override
    public final void onResume() {
        // Redraws every visible result row each time the screen comes back to the foreground.
        super.onResume();
        resultsAdapter.notifyDataSetChanged();
    }

    @Override
    public final Object getRetainedState() {

        // searchEdit is assigned in onCreate only after restoreInstance succeeds, so null here
        // means the view setup never ran and there is nothing to keep.
        if(searchEdit==null){
            return null;
        }

        SearchState state = new SearchState();
        state.mode = this.mode;
        state.query = searchEdit.getText().toString();
        state.results = new Vector();
        for (CategoriesChild item : (Vector<CategoriesChild>) this.results)
            if (item.visual != -101)
                state.results.add(item);
        state.resultCount = this.resultCount;
        state.noResults = this.noResults;
        state.hasMore = this.hasMore;
        state.nextToken = this.nextToken;
        state.listState =  this.resultsList.onSaveInstanceState();
        state.suggesting = this.suggesting;
        state.suggestQuery = suggestAdapter.query;
        state.recentItems = new ArrayList(suggestAdapter.recentItems);
        state.popularItems = new ArrayList(suggestAdapter.popularItems);
        state.suggestLayoutState = suggestRecycler.getLayoutManager().onSaveInstanceState();
        state.cardsLoaded = cardsAdapter.loaded;
        // The card adapter records its scroll position before its feeds and maps are copied.
        this.cardsAdapter.captureScrollState(this.cardsRecycler);
        state.cards = new ArrayList(this.cardsAdapter.feeds);
        state.cardsById = new HashMap(this.cardsAdapter.feedStates);
        state.cardsIndex = new HashMap(this.cardsAdapter.feedTags);
        state.cardsLayoutState = this.cardsLayoutManager.onSaveInstanceState();

        state.searchRequested = this.searchRequested;
        state.languageLabel = this.languageLabel;
        state.languageCode = this.languageCode;
        state.websiteName = this.websiteName;
        return state;
    }

    /**
     * Shows exactly one of the three lists. Suggestions win whenever suggesting is set; otherwise
     * podcasts mode shows the cards when they are loaded and non-empty, or after a search was
     * requested while nothing is loaded yet; every other case shows resultsList. Example:
     * podcasts, loaded, no feeds, so both flags are false and resultsList appears with its
     * no-result header.
     */
    public final void updateVisibility() {
        boolean showCards = !suggesting
                && mode == MODE_PODCASTS
                && cardsAdapter.loaded
                && !cardsAdapter.feeds.isEmpty();
        boolean searching = !suggesting && mode == MODE_PODCASTS
                && !cardsAdapter.loaded
                && searchRequested;
        suggestRecycler.setVisibility(suggesting ? View.VISIBLE : View.GONE);
        cardsRecycler.setVisibility(showCards || searching ? View.VISIBLE : View.GONE);
        resultsList.setVisibility(suggesting || showCards || searching ? View.GONE : View.VISIBLE);
        updateTabsVisibility();
    }

    /**
     * Hides the tab strip only while suggestions are showing on a small screen. A screen counts as
     * small when its configuration height is under 480dp or the results frame has between 1px and
     * 260dp of room.
     */
    public final void updateTabsVisibility() {
        if (tabsScroll == null)
            return;
        View resultsFrame = findViewById(R.id.fl_search_results);

        if (tabsScroll.getVisibility() == View.VISIBLE
                && tabsScroll.getHeight() > 0)
            tabsOffset = tabsScroll.getHeight() + tabsLine.getHeight();

        // When the tabs are hidden the frame has grown by their height, so tabsOffset is
        // subtracted to measure as if they were shown; without it the tabs would reappear as soon
        // as hiding them freed space. Example at density 2: a 480px frame with tabs shown is under
        // 520px and small; after hiding it measures 580px with tabsOffset 100, which gives 480
        // again, so the tabs stay hidden. A missing frame gives 0, which leaves only the
        // configuration check.
        int avail = resultsFrame == null ? 0 : resultsFrame.getHeight()
                - (tabsScroll.getVisibility() == View.VISIBLE ? 0 : tabsOffset);
        boolean small = getResources().getConfiguration().screenHeightDp < 480
                || (avail > 0 && avail < AppUtils2.dpToPx(260));
        // Tabs are hidden only while suggestions show on a small screen
        boolean show = !(suggesting && small);

        // tabsScroll and tabsLine are switched together, and only when tabsScroll's current state
        // differs from the wanted one.
        if (tabsScroll.getVisibility() != (show ? View.VISIBLE : View.GONE)) {
            tabsScroll.setVisibility(show ? View.VISIBLE : View.GONE);
            tabsLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Switches to another tab and resets the screen for it. mode is set before buildTabs so the
     * new tab gets the underline; requestCounter is advanced so any request from the old tab
     * carries an older token; results, counts and cards are cleared before refreshResults draws
     * the new tab's empty-state header. A query of two or more characters is then searched again
     * at once in the new mode.
     */
    public final void setMode(int newMode)
    {
        mode = newMode;
        buildTabs();
        resetSuggestions();
        requestCounter++;
        results.clear();
        resultCount = 0;
        noResults = false;
        hasMore = false;
        cardsAdapter.clear();
        AppUtils2.hideKeyboard(context);
        // Podcasts get their own hint and every other tab the generic search hint; the restore
        // path in onCreate chooses the hint the same way.
        searchEdit.setHint(getString(mode == MODE_PODCASTS ? R.string.discover_podcast_hint : R.string.text_search));
        updateVisibility();
        refreshResults();
        resultsAdapter.notifyDataSetChanged();
        if (searchEdit.getText().toString().length() >= 2)
            search(true);
        // Position 0 is the header view, so the list opens at the top of the new tab's header.
        resultsList.setSelection(0);
    }

    /**
     * Requests article pictures for the given feeds in batches of three. Example: seven feeds give
     * the slices 0..3, 3..6 and 6..7, so three requests. Each slice is copied into its own
     * ArrayList because subList is only a view of feeds, and every callback carries the
     * requestCounter value read once at the start.
     */
    public final void loadPictures(ArrayList feeds)
    {
        int token = requestCounter;
        int i = 0;
        while (i < feeds.size()) {
            // Math.min keeps the last slice within bounds when the size is not a multiple of
            // three.
            int end = Math.min(feeds.size(), i + 3);
            DiscoverRepository.fetchArticlePictures(new ArrayList(feeds.subList(i, end)), 3, AppUtils2.dpToPx(190),
                    new DiscoverSearchCallback(DiscoverSearchActivity.this, token, 2));
            i += 3;
        }
    }

    /**
     * The card is shown as subscribed before the request is sent. ActionCallback receives
     * the same feed.
     */
    @Override
    public final void subscribe(CategoriesChild feed)
    {
        // Done before the request starts, so the card already reads as subscribed while
        // FeedActions works.
        cardsAdapter.setSubscribed(feed, true, cardsRecycler);
        FeedActions.subscribeToFeed(this, feed, new ActionCallback(this, 8, feed));
    }

    @Override
    public final void openFeedList(int position,List idsList)
    {
        // The keyboard is hidden before FeedActions opens the article list, so it is not left over
        // the next screen.
        hideKeyboard();
        FeedActions.openArticleList(this, idsList, position);
    }

    /**
     * Same order as openFeedList: keyboard first, then the single feed's articles.
     */
    @Override
    public final void openFeed(CategoriesChild item)
    {
        hideKeyboard();
        FeedActions.openFeedArticles(this, item);
    }

    /**
     * Opens a language picker for the current tab; tabs other than websites and Google News do
     * nothing. For websites, when InoReaderApp.appState.languageNames is still empty, it hides the
     * keyboard and starts a background ActivityResultHolder with a fresh empty map instead of
     * showing a dialog; otherwise the dialog lists an all-languages entry keyed "" followed by the
     * loaded names. For Google News it lists a copy of the languages map, which already begins
     * with that entry. languageLabel is passed as the current choice and LanguageListener receives
     * the pick.
     */
    public final void showLanguagePicker(){
        switch(mode){
            case MODE_WEBSITES:
                if(InoReaderApp.appState.languageNames.size()<1) {
                    LinkedHashMap languageNames=  new LinkedHashMap<>();
                    AppUtils2.hideKeyboard(context);
                    new Thread(new ActivityResultHolder(DiscoverSearchActivity.this, languageNames,22, false)).start();
                } else{
                    LinkedHashMap map = new LinkedHashMap();
                    map.put("", this.getString(R.string.text_all_languages));
                    map.putAll(InoReaderApp.appState.languageNames);
                    SelectFromDictDialog sort=  new SelectFromDictDialog();
                    sort.show(context,getString(R.string.menu_item_language), languageLabel, map, new LanguageListener(this));
                }
                break;
            case MODE_NEWS:
                LinkedHashMap map = new LinkedHashMap();
                map.putAll(languages);
                SelectFromDictDialog sort=  new SelectFromDictDialog();
                sort.show(context,getString(R.string.menu_item_language), languageLabel, map, new LanguageListener(this));

                break;
        }
    }

    /**
     * Redraws the list header for the current tab from the current fields, so it must be called
     * again after mode, query, resultCount, noResults, nextToken or account state change. The top
     * part shows the result count and tab controls; the lower part, an empty state, is drawn only
     * while results is empty.
     */
    public final void refreshResults()
    {
        // Example: news mode with any non-blank nextToken and noResults true shows the button; the
        // same call in any other mode hides it.
        if (mode != MODE_NEWS || ArticleTextUtils.isBlank(nextToken) || !noResults)
            followButton.setVisibility(View.GONE);
        else
            followButton.setVisibility(View.VISIBLE);

        String query = searchEdit.getText().toString();

        headerLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        headerLayout.removeAllViews();
        TextView tv;

        switch (mode){
            // Websites: a 44dp row with the count text taking the spare width and an icon tagged
            // 103 that reports to clickHandler, then a 1dp divider.
            case MODE_WEBSITES:
                LinearLayout clean_panel = new LinearLayout(context);
                clean_panel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(44)));
                clean_panel.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.addView(clean_panel);
                tv = new TextView(context);
                tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                tv.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                if (resultCount > 0) {
                    tv.setText(resultCount + " " + getString(R.string.text_results));
                } else {
                    tv.setText("");
                }
                clean_panel.addView(tv);
                ImageView clean_bt = new ImageView(context);
                clean_bt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                clean_bt.setImageResource(2131165902);
                clean_bt.setScaleType(ImageView.ScaleType.CENTER);
                clean_bt.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                clean_bt.setTag(Integer.valueOf(103));
                clean_bt.setOnClickListener(clickHandler);
                clean_panel.addView(clean_bt);

                LinearLayout divider = new LinearLayout(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1)));
                divider.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
                headerLayout.addView(divider);
                break;
            // Google News: a 44dp row with a tappable selector tagged 106 holding a label and an
            // icon, plus a second icon tagged 0x68, then a divider, and a count line below it only
            // when resultCount is above 0.
            case MODE_NEWS:
                LinearLayout language_panel = new LinearLayout(context);
                language_panel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(44)));
                language_panel.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.addView(language_panel);

                LinearLayout language_bt = new LinearLayout(context);
                language_bt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                language_bt.setOrientation(LinearLayout.HORIZONTAL);
                language_bt.setTag(Integer.valueOf(106));
                language_bt.setOnClickListener(clickHandler);
                language_panel.addView(language_bt);

                TextView tv2 = new TextView(context);
                tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,0));
                tv2.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv2.setGravity(Gravity.CENTER_VERTICAL);
                tv2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                // websiteName is "" after onCreate, so the fallback label shows until websiteName
                // is set elsewhere.
                tv2.setText((websiteName.length() > 0) ? websiteName : getString(R.string.text_1028));
                language_bt.addView(tv2);

                ImageView dropdown_icon=new ImageView(context);
                dropdown_icon.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT,0));
                dropdown_icon.setImageResource(2131166222);
                dropdown_icon.setScaleType(ImageView.ScaleType.CENTER);
                dropdown_icon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                language_bt.addView(dropdown_icon);

                ImageView clean_ibt = new ImageView(context);
                clean_ibt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,0));
                clean_ibt.setImageResource(2131165902);
                clean_ibt.setScaleType(ImageView.ScaleType.CENTER);
                clean_ibt.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                clean_ibt.setTag(Integer.valueOf(0x68));
                clean_ibt.setOnClickListener(clickHandler);
                language_panel.addView(clean_ibt);

                LinearLayout divider1 = new LinearLayout(context);
                divider1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(1)));
                divider1.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
                headerLayout.addView(divider1);

                if (resultCount > 0) {
                    TextView countView = new TextView(context);
                    countView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    countView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    countView.setGravity(Gravity.CENTER_VERTICAL);
                    countView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    countView.setText(resultCount + " " + getString(R.string.text_results));
                    AppUtils2.setViewMargins(countView, 0, AppUtils2.dpToPx(8), 0, 0);
                    headerLayout.addView(countView);
                }
                break;
            // Every other tab shows just the count line, and only when resultCount is above 0.
            default:
                if (resultCount > 0) {
                    TextView countView = new TextView(context);
                    countView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    countView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    countView.setGravity(Gravity.CENTER_VERTICAL);
                    countView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    countView.setText(resultCount + " " + getString(R.string.text_results));
                    AppUtils2.setViewMargins(countView, 0, AppUtils2.dpToPx(8), 0, 0);
                    headerLayout.addView(countView);
                }
                break;
        }

        // Empty states and hints are shown only while there are no results
        if (results.size() >= 1)
            return;

        // Each tab picks one empty state in a fixed order: account checks come first where the tab
        // has them, then tips for an empty query, then advice when noResults is set; with a query
        // and noResults false nothing more is added.
        switch (mode){
            case MODE_WEBSITES:
                // An empty query gets the themed empty-search image, a bold title and a muted
                // subtitle.
                if(query.length()<1) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView.setImageResource(ThemeColors.emptySearchDrawableIds[ThemeColors.currentTheme]);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(imageView, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(imageView);
                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    textView.setText(getString(R.string.text_time_to_search));
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.NORMAL);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setText(getString(R.string.text_search_for_websites_url));
                    textView2.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(textView2);
                } else if(noResults) {
                    // The language shown is looked up with languageCode in the Google News map; an
                    // empty code finds the all-languages label. Both the query and that label are
                    // made bold.
                    String language = (String) languages.get(languageCode);
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_there_are_no_feeds_about_s), query, language, "Newsdesk"),
                            new String[]{query, language});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout bullet_row3 = buildSuggestionRow(String.format(getString(R.string.text_suggestion_3), getString(R.string.text_suggestion_3_sub)),
                            new String[]{getString(R.string.text_suggestion_3_sub)});
                    AppUtils2.setViewMargins(bullet_row3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row3);
                }
                break;
            case MODE_NEWS:
                if(query.length()<1) {
                    // Tips for an empty news query: a heading, an intro line and five example
                    // query forms shown as chips.
                    TextView textView = buildHeading("Google News");
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.NORMAL);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_1006));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(5), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.text_1001), "\"Nikola Tesla\""),
                            new NameValuePair(getString(R.string.text_1002), "intitle:\"electric vehicles\""),
                            new NameValuePair(getString(R.string.text_1003), "\"Nikola Tesla\" -experiment"),
                            new NameValuePair(getString(R.string.text_1004), "\"Nikola Tesla\" AND experiment"),
                            new NameValuePair(getString(R.string.text_1005), "\"Nikola Tesla\" OR \"Thomas Edison\"")
                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if(noResults) {
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_google_news), query),
                            new String[]{query});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout bullet_row3 = buildSuggestionRow(String.format(getString(R.string.text_suggestion_3), getString(R.string.text_suggestion_3_sub)),
                            new String[]{getString(R.string.text_suggestion_3_sub)});
                    AppUtils2.setViewMargins(bullet_row3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row3);
                }
                break;
            case MODE_BLUESKY:
                // Bluesky, Facebook, Telegram and Twitter share this pattern: without a pro
                // account the header shows an illustration with a second image over it, a title, a
                // pro-only note and an upgrade button, then stops.
                if(!InoReaderApp.appState.isProAccount()) {

                    ImageView right_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    right_icon.setLayoutParams(ifLayoutParams2);
                    right_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    right_icon.setImageResource(ThemeColors.emptyBlueskyDrawableIds[ThemeColors.currentTheme]);
                    right_icon.setScaleType(ImageView.ScaleType.CENTER);
                    ImageView hand_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    hand_icon.setLayoutParams(ifLayoutParams);
                    hand_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hand_icon.setImageResource(ThemeColors.discoverShieldDrawableIds[ThemeColors.currentTheme]);
                    hand_icon.setScaleType(ImageView.ScaleType.CENTER);
                    // The second image is added after the first inside the same RelativeLayout, so
                    // it draws over it, moved 146dp right and 84dp down.
                    AppUtils2.setViewMargins(hand_icon, AppUtils2.dpToPx(146), AppUtils2.dpToPx(84), 0, 0);
                    RelativeLayout signin_icon = new RelativeLayout(context);
                    signin_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(signin_icon, 0, AppUtils2.dpToPx(20), 0, 0);
                    signin_icon.addView(right_icon);
                    signin_icon.addView(hand_icon);
                    headerLayout.addView(signin_icon);

                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String s = getString(R.string.text_1095);
                    textView.setText(s);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView);
                    TextView tv1 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, tv1, "sans-serif", Typeface.NORMAL);
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv1.setGravity(Gravity.CENTER);
                    s = getString(R.string.text_feature_pro);
                    tv1.setText(s);
                    tv1.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(tv1, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(tv1);
                    TextView connect_button = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    connect_button.setLayoutParams(relativeLayoutParams);
                    connect_button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    connect_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    connect_button.setGravity(Gravity.CENTER);
                    String string = getString(R.string.menu_item_update_to_pro);
                    connect_button.setText(string);
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.buttonColors[ThemeColors.currentTheme],btn,5));
                    connect_button.setBackground(btn);
                    connect_button.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    connect_button.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    // Every upgrade button in the header uses tag 100 with the shared
                    // clickHandler, whichever tab it is on.
                    connect_button.setTag(Integer.valueOf(100));
                    connect_button.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(connect_button);
                    headerLayout.addView(connect_layout);

                    break;
                }
                // A pro account without Bluesky connected gets a connect prompt whose button
                // carries tag 0x6c.
                if(!InoReaderApp.appState.account.connectedAccounts.contains("bluesky")){
                    ImageView imageView2 = new ImageView(context);
                    imageView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView2.setImageResource(ThemeColors.emptyBlueskyDrawableIds[ThemeColors.currentTheme]);
                    imageView2.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(imageView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(imageView2);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String str3 = getString(R.string.text_1095);
                    textView2.setText(str3);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView2);
                    TextView textView3 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView3, "sans-serif", Typeface.NORMAL);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView3.setGravity(Gravity.CENTER);
                    textView3.setText(getString(R.string.text_1096));
                    textView3.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView3, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(textView3);
                    TextView textView4 = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    textView4.setLayoutParams(relativeLayoutParams2);
                    textView4.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView4.setGravity(Gravity.CENTER);
                    textView4.setText(String.format(getString(R.string.text_connect_your_s_account), "Bluesky"));
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme],btn,5));
                    textView4.setBackground(btn);
                    textView4.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    textView4.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    textView4.setTag(Integer.valueOf(0x6c));
                    textView4.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(textView4);
                    headerLayout.addView(connect_layout);
                    break;
                }
                // With Bluesky connected and no query, example search forms are listed as chips.
                if(query.length()<1) {
                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.LEFT);
                    String s = getString(R.string.text_1097);
                    textView.setText(s);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.text_1098), "newsdesk"),
                            new NameValuePair(getString(R.string.text_1099), "@newsdesk.example"),
                            new NameValuePair(getString(R.string.text_1100), "#newsdesk"),
                            new NameValuePair(getString(R.string.text_1101), "https://bsky.app")

                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if(noResults) {
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_twitter), query, "Bluesky"),
                            new String[]{query});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    // Formatted with an empty argument and an empty terms array, so the row has no
                    // bold part; the chip below it shows the form itself.
                    LinearLayout row1 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_account), ""), new String[0]);
                    AppUtils2.setViewMargins(row1, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row1);
                    TextView tv1 = buildChip("@handle");
                    AppUtils2.setViewMargins(tv1, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv1);
                    LinearLayout row2 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_hashtag), ""), new String[0]);
                    AppUtils2.setViewMargins(row2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row2);
                    TextView tv2 = buildChip("#hashtag");
                    AppUtils2.setViewMargins(tv2, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv2);
                    LinearLayout row3 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_timeline), ""), new String[0]);
                    AppUtils2.setViewMargins(row3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row3);
                    TextView tv3 = buildChip("https://bsky.app");
                    AppUtils2.setViewMargins(tv3, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv3);

                }
                break;

            case MODE_FACEBOOK:
                if(!InoReaderApp.appState.isProAccount()) {

                    ImageView right_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    right_icon.setLayoutParams(ifLayoutParams2);
                    right_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    right_icon.setImageResource(ThemeColors.emptyFacebookPagesDrawableIds[ThemeColors.currentTheme]);
                    right_icon.setScaleType(ImageView.ScaleType.CENTER);
                    ImageView hand_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    hand_icon.setLayoutParams(ifLayoutParams);
                    hand_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hand_icon.setImageResource(ThemeColors.discoverShieldDrawableIds[ThemeColors.currentTheme]);
                    hand_icon.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(hand_icon, AppUtils2.dpToPx(146), AppUtils2.dpToPx(84), 0, 0);
                    RelativeLayout signin_icon = new RelativeLayout(context);
                    signin_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(signin_icon, 0, AppUtils2.dpToPx(20), 0, 0);
                    signin_icon.addView(right_icon);
                    signin_icon.addView(hand_icon);
                    headerLayout.addView(signin_icon);

                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String s = getString(R.string.text_1023);
                    textView.setText(s);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView);
                    TextView tv1 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, tv1, "sans-serif", Typeface.NORMAL);
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv1.setGravity(Gravity.CENTER);
                    s = getString(R.string.text_feature_pro);
                    tv1.setText(s);
                    tv1.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(tv1, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(tv1);
                    TextView connect_button = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    connect_button.setLayoutParams(relativeLayoutParams);
                    connect_button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    connect_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    connect_button.setGravity(Gravity.CENTER);
                    String string = getString(R.string.menu_item_update_to_pro);
                    connect_button.setText(string);
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.buttonColors[ThemeColors.currentTheme],btn,5));
                    connect_button.setBackground(btn);
                    connect_button.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    connect_button.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    connect_button.setTag(Integer.valueOf(100));
                    connect_button.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(connect_button);
                    headerLayout.addView(connect_layout);

                    break;
                }
                // A pro account without Facebook connected gets the same kind of connect prompt,
                // with its button tagged 0x65.
                if(!InoReaderApp.appState.account.connectedAccounts.contains("facebook")){
                    ImageView imageView2 = new ImageView(context);
                    imageView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView2.setImageResource(ThemeColors.emptyFacebookPagesDrawableIds[ThemeColors.currentTheme]);
                    imageView2.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(imageView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(imageView2);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                    String s = getString(R.string.text_1023);
                    textView2.setText(s);

                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView2);
                    TextView textView3 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView3, "sans-serif", Typeface.NORMAL);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView3.setGravity(Gravity.CENTER);
                    s = getString(R.string.text_1024);
                    textView3.setText(s);
                    textView3.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView3, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(textView3);
                    TextView textView4 = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    textView4.setLayoutParams(relativeLayoutParams2);
                    textView4.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView4.setGravity(Gravity.CENTER);
                    textView4.setText(String.format(getString(R.string.text_connect_your_s_account), "Facebook"));
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme],btn,5));
                    textView4.setBackground(btn);
                    textView4.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    textView4.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    textView4.setTag(Integer.valueOf(0x65));
                    textView4.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(textView4);
                    headerLayout.addView(connect_layout);
                    break;
                }
                // With Facebook connected and no query, two example forms are listed as chips.
                if(query.length()<1) {
                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.LEFT);
                    String s = getString(R.string.text_facebook_pages);
                    textView.setText(s);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.text_1007), "tesla"),
                            new NameValuePair(getString(R.string.text_1008), "https://www.facebook.com/Newsdesk")

                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if(noResults) {
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_facebook_pages), query),
                            new String[]{query});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout row1 = buildSuggestionRow(String.format(getString(R.string.text_you_can_also_paste), ""), new String[0]);
                    AppUtils2.setViewMargins(row1, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row1);
                    TextView tv1 = buildChip("https://www.facebook.com/Newsdesk");
                    AppUtils2.setViewMargins(tv1, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv1);
                    LinearLayout row2 = buildSuggestionRow(getString(R.string.text_facebook_group_and), new String[0]);
                    AppUtils2.setViewMargins(row2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row2);

                }
                break;
            case MODE_TELEGRAM:
                // Telegram checks only for a pro account; there is no connected-account step here,
                // matching the check in search.
                if(!InoReaderApp.appState.isProAccount()) {

                    ImageView right_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    right_icon.setLayoutParams(ifLayoutParams2);
                    right_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    right_icon.setImageResource(ThemeColors.emptyTelegramDrawableIds[ThemeColors.currentTheme]);
                    right_icon.setScaleType(ImageView.ScaleType.CENTER);
                    ImageView hand_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    hand_icon.setLayoutParams(ifLayoutParams);
                    hand_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hand_icon.setImageResource(ThemeColors.discoverShieldDrawableIds[ThemeColors.currentTheme]);
                    hand_icon.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(hand_icon, AppUtils2.dpToPx(146), AppUtils2.dpToPx(84), 0, 0);
                    RelativeLayout signin_icon = new RelativeLayout(context);
                    signin_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(signin_icon, 0, AppUtils2.dpToPx(20), 0, 0);
                    signin_icon.addView(right_icon);
                    signin_icon.addView(hand_icon);
                    headerLayout.addView(signin_icon);

                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String s = getString(R.string.text_1020);
                    textView.setText(s);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView);
                    TextView tv1 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, tv1, "sans-serif", Typeface.NORMAL);
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv1.setGravity(Gravity.CENTER);
                    s = getString(R.string.text_feature_pro);
                    tv1.setText(s);
                    tv1.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(tv1, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(tv1);
                    TextView connect_button = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    connect_button.setLayoutParams(relativeLayoutParams);
                    connect_button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    connect_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    connect_button.setGravity(Gravity.CENTER);
                    String string = getString(R.string.menu_item_update_to_pro);
                    connect_button.setText(string);
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.buttonColors[ThemeColors.currentTheme],btn,5));
                    connect_button.setBackground(btn);
                    connect_button.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    connect_button.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    connect_button.setTag(Integer.valueOf(100));
                    connect_button.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(connect_button);
                    headerLayout.addView(connect_layout);

                    break;
                }
                // A pro account with no query sees a heading and two example forms.
                if(query.length()<1) {
                    TextView textView = buildHeading(getString(R.string.text_1020));
                    headerLayout.addView(textView);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.text_1021), "coins"),
                            new NameValuePair(getString(R.string.text_1022), "Cointelegraph")
                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if(noResults) {
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_telegram), query),
                            new String[]{query});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout row1 = buildSuggestionRow(getString(R.string.text_if_you_want_to_channels), new String[0]);
                    AppUtils2.setViewMargins(row1, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row1);
                    LinearLayout row2 = buildSuggestionRow(getString(R.string.text_if_you_want_to_specific), new String[0]);
                    AppUtils2.setViewMargins(row2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row2);
                    LinearLayout row3 = buildSuggestionRow(String.format(getString(R.string.text_you_can_also_telegram), ""), new String[0]);
                    AppUtils2.setViewMargins(row3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row3);
                    TextView tv1 = buildChip("https://t.me/msfs2020");
                    AppUtils2.setViewMargins(tv1, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv1);
                }
                break;
            case MODE_TWITTER:
                if(!InoReaderApp.appState.isProAccount()) {

                    ImageView right_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    right_icon.setLayoutParams(ifLayoutParams2);
                    right_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    right_icon.setImageResource(ThemeColors.emptyTwitterDrawableIds[ThemeColors.currentTheme]);
                    right_icon.setScaleType(ImageView.ScaleType.CENTER);
                    ImageView hand_icon = new ImageView(context);
                    RelativeLayout.LayoutParams ifLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ifLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    hand_icon.setLayoutParams(ifLayoutParams);
                    hand_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    hand_icon.setImageResource(ThemeColors.discoverShieldDrawableIds[ThemeColors.currentTheme]);
                    hand_icon.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(hand_icon, AppUtils2.dpToPx(146), AppUtils2.dpToPx(84), 0, 0);
                    RelativeLayout signin_icon = new RelativeLayout(context);
                    signin_icon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(signin_icon, 0, AppUtils2.dpToPx(20), 0, 0);
                    signin_icon.addView(right_icon);
                    signin_icon.addView(hand_icon);
                    headerLayout.addView(signin_icon);

                    TextView textView = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView, "sans-serif", Typeface.BOLD);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String s = getString(R.string.text_1025);
                    textView.setText(s);
                    AppUtils2.setViewMargins(textView, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView);
                    TextView tv1 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, tv1, "sans-serif", Typeface.NORMAL);
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv1.setGravity(Gravity.CENTER);
                    s = getString(R.string.text_feature_pro);
                    tv1.setText(s);
                    tv1.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(tv1, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(tv1);
                    TextView connect_button = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));

                    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    connect_button.setLayoutParams(relativeLayoutParams);
                    connect_button.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    connect_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    connect_button.setGravity(Gravity.CENTER);
                    String string = getString(R.string.menu_item_update_to_pro);
                    connect_button.setText(string);
                    GradientDrawable btn = new GradientDrawable();
                    btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.buttonColors[ThemeColors.currentTheme],btn,5));
                    connect_button.setBackground(btn);
                    connect_button.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    connect_button.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    connect_button.setTag(Integer.valueOf(100));
                    connect_button.setOnClickListener(clickHandler);
                    RelativeLayout connect_layout = new RelativeLayout(context);
                    connect_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(connect_layout, 0, AppUtils2.dpToPx(36), 0, 0);
                    connect_layout.addView(connect_button);
                    headerLayout.addView(connect_layout);

                    break;
                }
                // A pro account without Twitter connected gets a connect prompt whose button
                // carries tag 0x66.
                if(!InoReaderApp.appState.account.connectedAccounts.contains("twitter")) {
                    ImageView imageView3 = new ImageView(context);
                    imageView3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageView3.setImageResource(ThemeColors.emptyTwitterDrawableIds[ThemeColors.currentTheme]);
                    imageView3.setScaleType(ImageView.ScaleType.CENTER);
                    AppUtils2.setViewMargins(imageView3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(imageView3);
                    TextView textView3 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView3, "sans-serif", Typeface.BOLD);
                    textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    textView3.setGravity(Gravity.CENTER);
                    textView3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    String str6 = getString(R.string.text_1025);
                    textView3.setText(str6);
                    AppUtils2.setViewMargins(textView3, 0, AppUtils2.dpToPx(30), 0, 0);
                    headerLayout.addView(textView3);
                    TextView textView4 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView4, "sans-serif", Typeface.NORMAL);
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView4.setGravity(Gravity.CENTER);
                    textView4.setText(getString(R.string.text_1026));
                    textView4.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView4, 0, AppUtils2.dpToPx(4), 0, 0);
                    headerLayout.addView(textView4);
                    TextView textView5 = new TextView(context);
                    RelativeLayout.LayoutParams relativeLayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils2.dpToPx(44));
                    relativeLayoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    textView5.setLayoutParams(relativeLayoutParams4);
                    textView5.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    textView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView5.setGravity(Gravity.CENTER);
                    textView5.setText(String.format(getString(R.string.text_connect_your_s_account), "Twitter"));
                    GradientDrawable gradientDrawable3 = new GradientDrawable();
                    gradientDrawable3.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme],gradientDrawable3,5));
                    textView5.setBackground(gradientDrawable3);
                    textView5.setPadding(AppUtils2.dpToPx(12), 0, AppUtils2.dpToPx(12), 0);
                    textView5.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
                    textView5.setTag(Integer.valueOf(0x66));
                    textView5.setOnClickListener(clickHandler);
                    RelativeLayout relativeLayout3 = new RelativeLayout(context);
                    relativeLayout3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppUtils2.setViewMargins(relativeLayout3, 0, AppUtils2.dpToPx(36), 0, 0);
                    relativeLayout3.addView(textView5);
                    headerLayout.addView(relativeLayout3);
                    break;
                }

                // The second tip has an empty value, so buildLinkList shows it as a caption with
                // no chip.
                if(query.length()<1) {
                    TextView textView = buildHeading(getString(R.string.text_1009));
                    headerLayout.addView(textView);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.text_1010), "https://twitter.com/search?q=tesla"),
                            new NameValuePair(getString(R.string.text_1011), ""),
                            new NameValuePair(getString(R.string.text_1012), "@Newsdesk"),
                            new NameValuePair(getString(R.string.text_1013), "#newsdesk"),
                            new NameValuePair(getString(R.string.text_1014), "https://twitter.com/newsdesk/lists/rss"),
                            new NameValuePair(getString(R.string.text_1015), "https://twitter.com/newsdesk/likes"),
                            new NameValuePair(getString(R.string.text_1016), "https://twitter.com/home")

                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if(noResults) {
                    TextView textView = buildHighlightedMessage(String.format(getString(R.string.text_sorry_twitter), query, "Twitter"),
                            new String[]{query});
                    headerLayout.addView(textView);
                    TextView textView2 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView2, "sans-serif", Typeface.BOLD);
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView2.setGravity(Gravity.LEFT);
                    textView2.setText(getString(R.string.text_our_suggestions));
                    textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView2);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout row1 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_account), ""), new String[0]);
                    AppUtils2.setViewMargins(row1, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row1);
                    TextView tv1 = buildChip("@account");
                    AppUtils2.setViewMargins(tv1, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv1);
                    LinearLayout row2 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_hashtag), ""), new String[0]);
                    AppUtils2.setViewMargins(row2, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row2);
                    TextView tv2 = buildChip("#hashtag");
                    AppUtils2.setViewMargins(tv2, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv2);
                    LinearLayout row3 = buildSuggestionRow(String.format(getString(R.string.text_if_you_want_to_timeline), ""), new String[0]);
                    AppUtils2.setViewMargins(row3, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row3);
                    TextView tv3 = buildChip("https://twitter.com/home");
                    AppUtils2.setViewMargins(tv3, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv3);
                    LinearLayout row5 = buildSuggestionRow(String.format(getString(R.string.text_you_can_also_paste), ""), new String[0]);
                    AppUtils2.setViewMargins(row5, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row5);
                    TextView tv5 = buildChip("https://twitter.com/search?q=keyword");
                    AppUtils2.setViewMargins(tv5, AppUtils2.dpToPx(14), AppUtils2.dpToPx(0), 0, 0);
                    headerLayout.addView(tv5);

                }
                break;
            // Podcasts need a signed-in user rather than a pro account: signed-out users get a
            // sign-in chip tagged 0x6d, unlike the untagged example chips.
            case MODE_PODCASTS:
                if(!InoReaderApp.appState.isLoggedIn()) {
                    TextView textView3 = buildHeading(getString(R.string.text_1097));
                    headerLayout.addView(textView3);
                    LinearLayout col = buildSuggestionRow(getString(R.string.discover_podcast_sign_in),new String[]{});
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                    TextView signIn = buildChip(getString(R.string.action_sign_in_short));
                    signIn.setTag(Integer.valueOf(0x6d));
                    AppUtils2.setViewMargins(signIn, 0, AppUtils2.dpToPx(16), 0, 0);
                    headerLayout.addView(signIn);
                } else if(query.length()<1) {
                    TextView textView3 = buildHeading(getString(R.string.text_1097));
                    headerLayout.addView(textView3);
                    LinearLayout col = buildLinkList(new NameValuePair[]{
                            new NameValuePair(getString(R.string.discover_podcast_tip_keyword), "The Wirecutter Show"),
                            new NameValuePair(getString(R.string.discover_podcast_tip_url), "https://feeds.simplecast.com/tI57z_LN")
                    });
                    AppUtils2.setViewMargins(col, 0, AppUtils2.dpToPx(10), 0, 0);
                    headerLayout.addView(col);
                } else if (noResults && cardsAdapter.feeds.isEmpty()) {
                    TextView textView3 = buildHighlightedMessage(
                            String.format(getString(R.string.text_sorry_twitter), query, getString(R.string.discover_podcasts)),
                            new String[]{query});
                    headerLayout.addView(textView3);
                    TextView textView4 = new TextView(context);
                    ErrorLogger.styleText(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, textView4, "sans-serif", Typeface.BOLD);
                    textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView4.setGravity(Gravity.LEFT);
                    textView4.setText(getString(R.string.text_our_suggestions));
                    textView4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    AppUtils2.setViewMargins(textView4, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(textView4);
                    LinearLayout bullet_row = buildSuggestionRow(String.format(getString(R.string.text_suggestion_1), getString(R.string.text_suggestion_1_sub)),
                            new String[]{getString(R.string.text_suggestion_1_sub)});
                    AppUtils2.setViewMargins(bullet_row, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(bullet_row);
                    LinearLayout row1 = buildSuggestionRow(getString(R.string.discover_podcast_tip_url), new String[0]);
                    AppUtils2.setViewMargins(row1, 0, AppUtils2.dpToPx(20), 0, 0);
                    headerLayout.addView(row1);
                }
                break;
        }
    }

    /**
     * Returns true without adding any items, so the toolbar menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's up button takes the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back finishes the activity, and overridePendingTransition(0,0) right after finish removes
     * the closing animation; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e)   {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:{
                finish();
                overridePendingTransition(0,0);
                return true;
            }
        }
        return super.onKeyUp(keyCode, e);
    }

    /**
     * The home key starts the home activity in a new task instead of passing the key on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME:{
                Intent in = new Intent(Intent.ACTION_MAIN);
                in.addCategory(Intent.CATEGORY_HOME);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                return true;
            }
        }
        return super.onKeyDown(keyCode, e);
    }

    /**
     * Only logs the request and result codes before the superclass handles them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        AppLog.logVerbose("NEWSDESK","ActivityResult: "+ Integer.toString(requestCode) +":"+Integer.toString(resultCode));
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        SearchSpecificDialog dialog = searchDialog;
        if (dialog != null && dialog.shown)
            dialog.arrangeButtons();
    }

    /**
     * The app's chosen locale is written into the resource configuration before super.onCreate and
     * setContentView, so strings and inflated layouts use it. When restoreInstance returns false
     * the method stops right after setContentView, leaving every view field and the broadcast
     * receiver unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Configuration config=getResources().getConfiguration();
        // The current configuration is copied rather than changed in place before the locale is
        // swapped in.
        Configuration newConfig=new Configuration(config);
        newConfig.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search);
        if(!restoreInstance(savedInstanceState)) return;

        Window window = getWindow();
        // Before API 35 the status bar gets the divider color, the light-status flag is cleared
        // and the theme's flags added, and the navigation bar is black. From API 35 on, both bars
        // take the primary color, the layout is drawn edge to edge, and ActivityInsetsListener is
        // set as the content view's insets listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            // The light-status-bar bit is cleared first so that after the OR only the theme's
            // flags decide it.
            uiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            window.setNavigationBarColor(Color.BLACK);
        } else{

            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            // Theme 0 also asks for dark icons on both the status and navigation bars; other
            // themes keep light icons.
            int uiFlags = ThemeColors.currentTheme == 0
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);

            final View root = findViewById(android.R.id.content);
            root.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 3));
        }
        // The theme's systemUiFlags are added again here on both branches, on top of whatever the
        // branch set.
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

        // The restore path below can still replace this mode with the saved one.
        mode = getIntent().getIntExtra("TabIndex", DEFAULT_TAB);
        // All three start as empty strings rather than null.
        languageCode=languageLabel=websiteName="";

        // Google News editions as "COUNTRY:language;display name"
        String langs[]={
                "US:en;English (United States)",
                "AU:en;English (Australia)",
                "BW:en;English (Botswana)",
                "CA:en;English (Canada)",
                "ET:en;English (Ethiopia)",
                "GH:en;English (Ghana)",
                "IN:en;English (India)",
                "ID:en;English (Indonesia)",
                "IE:en;English (Ireland)",
                "IL:en;English (Israel)",
                "KE:en;English (Kenya)",
                "LV:en;English (Latvia)",
                "MY:en;English (Malaysia)",
                "NA:en;English (Namibia)",
                "NG:en;English (Nigeria)",
                "NZ:en;English (New Zealand)",
                "PK:en;English (Pakistan)",
                "PH:en;English (Philippines)",
                "SG:en;English (Singapore)",
                "ZA:en;English (South Africa)",
                "TZ:en;English (Tanzania)",
                "UG:en;English (Uganda)",
                "GB:en;English (United Kingdom)",
                "ZW:en;English (Zimbabwe)",
                "ID:id;Bahasa Indonesia (Indonesia)",
                "CZ:cs;Čeština (Česko)",
                "DE:de;Deutsch (Deutschland)",
                "AT:de;Deutsch (Österreich)",
                "CH:de;Deutsch (Schweiz)",
                "AR:es-419;Español (Argentina)",
                "CL:es-419;Español (Chile)",
                "CO:es-419;Español (Colombia)",
                "CU:es-419;Español (Cuba)",
                "ES:es-419;Español (España)",
                "US:es-419;Español (Estados Unidos)",
                "MX:es-419;Español (México)",
                "PE:es-419;Español (Perú)",
                "VE:es-419;Español (Venezuela)",
                "BE:fr;Français (Belgique)",
                "CA:fr;Français (Canada)",
                "FR:fr;Français (France)",
                "MA:fr;Français (Maroc)",
                "SN:fr;Français (Sénégal)",
                "CH:fr;Français (Suisse)",
                "IT:it;Italiano (Italia)",
                "LV:lv;Latviešu (Latvija)",
                "LT:lt;Lietuvių (Lietuva)",
                "HU:hu;Magyar (Magyarország)",
                "BE:nl;Nederlands (België)",
                "NL:nl;Nederlands (Nederland)",
                "NO:no;Norsk (Norge)",
                "PL:pl;Polski (Polska)",
                "BR:pt-419;Português (Brasil)",
                "PT:pt-150;Português (Portugal)",
                "RO:ro;Română (România)",
                "SK:sk;Slovenčina (Slovensko)",
                "SI:sl;Slovenščina (Slovenija)",
                "SE:sv;Svenska (Sverige)",
                "VN:vi;Tiếng Việt (Việt Nam)",
                "TR:tr;Türkçe (Türkiye)",
                "GR:el;Ελληνικά (Ελλάδα)",
                "BG:bg;Български (България)",
                "RU:ru;Русский (Россия)",
                "UA:ru;Русский (Украина)",
                "RS:sr;Српски (Србија)",
                "UA:uk;Українська (Україна)",
                "IL:he;עברית (ישראל)",
                "AE:ar;العربية (الإمارات العربية المتحدة)",
                "SA:ar;العربية (المملكة العربية السعودية)",
                "LB:ar;العربية (لبنان)",
                "EG:ar;العربية (مصر)",
                "IN:mr;मराठी (भारत)",
                "IN:hi;हिन्दी (भारत)",
                "BD:bn;বাংলা (বাংলাদেশ)",
                "IN:bn;বাংলা (ভারত)",
                "IN:ta;தமிழ் (இந்தியா)",
                "IN:te;తెలుగు (భారతదేశం)",
                "IN:ml;മലയാളം (ഇന്ത്യ)",
                "TH:th;ไทย (ไทย)",
                "CN:zh-Hans;中文 (中国)",
                "TW:zh-Hant;中文 (台灣)",
                "HK:zh-Hant;中文 (香港)",
                "JP:ja;日本語 (日本)",
                "KR:ko;한국어 (대한민국)"
        };
        // The map starts with the all-languages entry under "", so it is always the first choice
        // in the news picker.
        languages=new LinkedHashMap<>();
        languages.put("", getString(R.string.text_all_languages));
        // Each entry is split at the semicolon, trimming whitespace around it, into a code key and
        // a display name. Example: "US:en;English (United States)" maps "US:en" to "English
        // (United States)". An entry that does not split into exactly two parts is logged and ends
        // the loop, so no later entries are added. The bound 84 is a fixed count equal to the
        // array's present size and has to change together with it.
        for(int i=0;i<84;i++){
            String parts[]=langs[i].split("\\s*;\\s*");
            if(parts.length!=2){
                AppLog.logError("IR_DC","=== Invalid lang string: "+langs[i]);
                break;
            }
            languages.put(parts[0], parts[1]);
        }

        rootLayout = (LinearLayout) findViewById(R.id.ll_discover_search);
        // The root, top bar, back button, clear button, follow button, each tab and the shared
        // clickHandler all use DiscoverClickHandler, each with its own integer argument.
        rootLayout.setOnClickListener(new DiscoverClickHandler(DiscoverSearchActivity.this,3));
        rootLayout.setFocusable(false);
        // Autofill is excluded for the root and its children from API 26 on; the top bar and the
        // results list get the same setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            rootLayout.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        topBar = (LinearLayout) findViewById(R.id.ll_top_bar);
        topBar.setOnClickListener(new DiscoverClickHandler(context,4));
        topBar.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            topBar.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            View topList = findViewById(R.id.list_search);
            if (topList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                topList.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new DiscoverClickHandler(context,5));

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchEdit = (EditText) findViewById(R.id.et_search);

        searchEdit.clearFocus();
        searchEdit.setHintTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
        searchEdit.setHint(getString(R.string.text_search));
        searchEdit.setOnEditorActionListener(new EditHighlighterHolder(2, this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(2, this));
        clearButton = (ImageView) findViewById(R.id.img_clear);
        clearButton.setOnClickListener(new DiscoverClickHandler(context,6));

        tabsScroll = (HorizontalScrollView) findViewById(R.id.hsv_search_tabs);
        tabsContainer = (LinearLayout) findViewById(R.id.ll_search_tabs_container);
        tabsLine = (LinearLayout) findViewById(R.id.line_search_tabs);

        // resultsAdapter displays the results Vector itself rather than a copy, so the activity
        // and adapter always see the same entries.
        resultsList = (InoListView) findViewById(R.id.list_search);
        resultsAdapter = new DiscoverSearchAdapter();
        resultsAdapter.activity=context;
        resultsAdapter.items=results;
        resultsAdapter.callback=new FilterSelectListener(this);
        // The adapter gets the system LayoutInflater to inflate its rows.
        resultsAdapter.inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resultsList.setAdapter(resultsAdapter);
        resultsList.setOnScrollListener(new ScrollListener(5, this));

        cardsRecycler = (RecyclerView) findViewById(R.id.rv_search_cards);
        cardsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        cardsRecycler.setLayoutManager(cardsLayoutManager);
        // A null item animator turns off item change animations, so rebinding cards, for example
        // after a subscribe, does not animate.
        cardsRecycler.setItemAnimator(null);
        cardsAdapter = new TopicFeedsAdapter(false,this);
        cardsRecycler.setAdapter(cardsAdapter);
        cardsRecycler.addOnScrollListener(new TopicScrollListener(0, this));

        suggestRecycler = (RecyclerView) findViewById(R.id.rv_search_suggest);
        suggestRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        suggestRecycler.setItemAnimator(null);
        suggestAdapter = new CategoryAdapter(this);
        suggestRecycler.setAdapter(suggestAdapter);

        // Layout changes of the results frame are reported to a LayoutChangeListener that holds
        // this activity.
        findViewById(R.id.fl_search_results).addOnLayoutChangeListener(new LayoutChangeListener(1, this));

        followButton = (TextView) findViewById(R.id.but_follow);
        followButton.setOnClickListener(new DiscoverClickHandler(context,0));

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header's 20dp side padding comes on top of the list's side padding that
        // onLayoutRefresh sets.
        headerLayout.setPadding(AppUtils2.dpToPx(20), 0, AppUtils2.dpToPx(20), 0);

        // Added with selectable false, so tapping the header is not treated as a list item click;
        // the header takes position 0 ahead of the results.
        resultsList.addHeaderView(headerLayout, null, false);

        clickHandler = new DiscoverClickHandler(context,1);

        // Tabs are built here with the intent's mode; the restore path builds them again once the
        // saved mode is known.
        buildTabs();

        rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        topBar.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        backButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // The query box and followButton get rounded backgrounds from the same helper the chips
        // use, in the surface and link colors.
        GradientDrawable btn = new GradientDrawable();
        btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.surfaceColors[ThemeColors.currentTheme],btn,5));
        searchLayout.setBackground(btn);
        searchEdit.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        clearButton.setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        tabsLine.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        resultsList.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        cardsRecycler.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        suggestRecycler.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        btn = new GradientDrawable();
        btn.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme],btn,5));
        followButton.setBackground(btn);
        followButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);

        resultsAdapter.notifyDataSetChanged();

        // takeRetainedState hands back what getRetainedState returned before recreation, or null
        // on a fresh start, which goes through setMode instead.
        SearchState state = (SearchState) takeRetainedState();
        if (state != null) {
            mode = state.mode;
            languageLabel = state.languageLabel;
            languageCode = state.languageCode;
            websiteName = state.websiteName;
            // Tabs are rebuilt with the saved mode so the underline moves from the intent's tab to
            // the restored one.
            buildTabs();
            searchEdit.setHint((mode == MODE_PODCASTS) ? getString(R.string.discover_podcast_hint)
                    : getString(R.string.text_search));
            ignoreTextChanges = true;
            searchEdit.setText(state.query);
            ignoreTextChanges = false;
            suggesting = state.suggesting;
            results.clear();
            results.addAll(state.results);
            resultCount = state.resultCount;
            noResults = state.noResults;
            hasMore = state.hasMore;
            nextToken = state.nextToken;
            // The adapter is told about the restored rows before the saved list position is
            // applied.
            resultsAdapter.notifyDataSetChanged();
            if (state.listState != null)
                resultsList.onRestoreInstanceState(state.listState);

            // The suggestion adapter is filled step by step, rebuilding after the query, after the
            // recent list and after the popular list; the query box then gets focus again.
            if (state.suggesting) {
                suggestAdapter.query = state.suggestQuery;
                suggestAdapter.rebuild();
                suggestAdapter.recentItems.clear();
                suggestAdapter.recentItems.addAll(state.recentItems);
                suggestAdapter.rebuild();
                suggestAdapter.popularItems.clear();
                suggestAdapter.popularItems.addAll(state.popularItems);
                suggestAdapter.rebuild();
                if (state.suggestLayoutState != null)
                    suggestRecycler.getLayoutManager().onRestoreInstanceState(state.suggestLayoutState);
                searchEdit.requestFocus();
            }
            // Loaded cards are restored as they were, and only cards whose stream id is absent
            // from cardsById get their pictures requested again.
            if (state.cardsLoaded) {
                cardsAdapter.restore(state.cards, state.cardsById, state.cardsIndex, null);
                if (state.cardsLayoutState != null)
                    cardsLayoutManager.onRestoreInstanceState(state.cardsLayoutState);

                // Example: three restored cards where only the second's stream id is a key in
                // cardsById give a list of the first and third.
                ArrayList cached = new ArrayList();
                for (Object card : state.cards)
                    if (!state.cardsById.containsKey(DiscoverRepository.feedStreamId((CategoriesChild) card)))
                        cached.add(card);
                loadPictures(cached);
            } else if (state.searchRequested && !state.suggesting)
                search(results.isEmpty());
            // Visibility and header are recomputed from the restored fields rather than taken from
            // the old views.
            updateVisibility();
            refreshResults();
        } else {
            // A fresh start goes through setMode, which clears state, draws the tab's empty header
            // and searches only if the box already holds two characters.
            setMode(mode);
        }

        // The receiver is registered last, after the views and state are in place, and only
        // through LocalBroadcastManager, so only broadcasts sent inside the app reach it.
        itemsReceiver = new BroadcastHandler(16, this);
        broadcastHelper = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        broadcastHelper.registerReceiver(itemsReceiver, filter);

    }

    /**
     * Rebuilds the seven tab views in MODE order, so position i matches mode value i. The tab
     * equal to mode gets its underline in the link color and is marked selected; every tab carries
     * its index as its tag. Bluesky and Twitter tabs are hidden when there is no account or its
     * integration flag is 0.
     */
    public final void buildTabs() {
        tabsContainer.removeAllViews();
        RelativeLayout selected = null;
        ArrayList titles = new ArrayList();

        titles.add(getString(R.string.text_websites));
        titles.add(getString(R.string.text_google_news));
        titles.add(getString(R.string.text_bluesky));
        titles.add(getString(R.string.text_facebook_pages));
        titles.add("Telegram");
        titles.add(getString(R.string.text_twitter));
        titles.add(getString(R.string.discover_podcasts));

        for (int i = 0; i < titles.size(); i++) {
            RelativeLayout rl;
            // Each tab view is inflated from item_subtopic without a parent and then given
            // wrap-content params.
            rl=(RelativeLayout) LayoutInflater.from(DiscoverSearchActivity.this).inflate(R.layout.item_subtopic, null);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ((TextView) rl.findViewById(R.id.text_subtopic)).setText((CharSequence) titles.get(i));
            ((TextView) rl.findViewById(R.id.text_subtopic)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

            if (mode == i) {
                rl.findViewById(R.id.line_subtopic).setVisibility(View.VISIBLE);
                rl.findViewById(R.id.line_subtopic).setBackgroundColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                rl.setSelected(true);
                selected = rl;
            } else {
                rl.findViewById(R.id.line_subtopic).setVisibility(View.INVISIBLE);
            }
            // The tag holds the tab index, the same number as that tab's MODE_ constant.
            rl.setTag(Integer.valueOf(i));
            rl.setOnClickListener(new DiscoverClickHandler(context,2));
            tabsContainer.addView(rl);
            // Tabs are hidden after being added, so positions in tabsContainer still match the
            // MODE indices even when a tab is not shown.
            if (i == MODE_BLUESKY) {
                UserProfile account = InoReaderApp.appState.account;
                if (account == null || account.blueskyIntegrationEnabled == 0)
                    rl.setVisibility(View.GONE);
            } else if (i == MODE_TWITTER) {
                UserProfile account = InoReaderApp.appState.account;
                if (account == null || account.twitterIntegrationEnabled == 0)
                    rl.setVisibility(View.GONE);
            }
        }
        // CollectionsFetchTask is posted to tabsScroll's queue with the selected tab view, so it
        // runs after this method has returned; nothing is posted when no tab matched mode.
        if (selected != null)
            tabsScroll.post(new CollectionsFetchTask(context, 6, selected));
    }

    /**
     * The receiver fields stay null when onCreate stopped early, so both are checked before
     * unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastHelper != null && itemsReceiver != null) {
            broadcastHelper.unregisterReceiver(itemsReceiver);
        }
    }

}
