package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoHighlightedSection;
import com.obroto.inoreader.listviews.InoListView;
import com.obroto.inoreader.swipelist.SwipeLayout;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a ReadyListener it reacts in two ways: onReady scrolls the list back to the top when it is
 * scrolled, and onClosed reapplies the whole theme.
 */
public class DiscoverFragment extends Fragment implements ReadyListener {

    /**
     * Set in onCreateView and null before that; onDestroyView checks it before unregistering the
     * receiver, and the explore section and receiver registration use it as their context.
     */
    public AppCompatActivity hostActivity = null;
    /**
     * One final instance is passed to fetchCollections and later removed from the repository's
     * pendingCallbacks, so add and remove always refer to the same object.
     */
    public final FragmentTask repositoryListener = new FragmentTask(this, 1);
    public View rootView;
    public InoListView listView;
    public DiscoverAdapter listAdapter;
    public LinearLayout topLine;
    public LinearLayout headerView;
    public TextView titleText;
    public LinearLayout searchLayout;
    public ImageView searchIcon;
    public TextView searchLabel;
    public ExploreTopicsSection exploreSection;
    public TextView addSpecialText;
    public TextView trendingTodayText;
    public LinearLayout articlesContainer;
    public LinearLayout upgradeLayout;
    public TextView upgradeText;
    public TextView upgradeButton;
    public TextView trendingButton;
    public Dialog progressDialog;
    /**
     * Raw Vector whose elements renderArticles casts to InoFeedArticle; a row's position here is
     * the tag set on its view, and onCreateView may fill it from cachedArticles.
     */
    public final Vector articles = new Vector<>();
    /**
     * Fetch id counter: onCreateView increments it before each trending fetch and onDestroyView
     * increments it again, so it only grows while the fragment object lives.
     */
    public int requestCounter = 0;
    // The list's last scroll state (ScrollListener kind 4); the toolbar title follows the scroll while it is not idle.
    public int scrollState = 0;
    /**
     * Registered for the ITEMS_UPDATED local broadcast in onCreateView and unregistered in
     * onDestroyView.
     */
    public final BroadcastHandler itemsUpdatedReceiver = new BroadcastHandler(17, this);
    /**
     * Deep link waiting to be handled; handlePendingDeepLink sets it to null once consumed, and
     * null means nothing is pending. A value that is neither "trending" nor "discover/..." is
     * simply cleared.
     */
    public String pendingDeepLink = "";
    /**
     * Last title given to the action bar; " " marks the hidden state, and updateToolbarTitle skips
     * its work while the new title equals this one unless forced.
     */
    public String lastToolbarTitle = "";
    public int pendingTabIndex = 0;
    /**
     * Character cap for article body text, copied from maxLengthHorizontal in portrait and
     * maxLengthVertical otherwise; renderArticles recomputes all three.
     */
    public int maxSmallLength;
    public int maxLengthHorizontal;
    public int maxLengthVertical;
    /**
     * Static, so the list outlives this fragment and is shared by every instance; onCreateView
     * reuses it only while cacheTimeMillis is less than ten minutes old.
     */
    public static final Vector cachedArticles = new Vector<>();
    public static long cacheTimeMillis = 0L;

    /**
     * Scroll anchor kept in static fields so it survives view recreation: the header view id at
     * the screen top (0 means no anchor) and how many pixels that section was scrolled past.
     */
    public static int savedTopViewId = 0;
    public static int savedTopOffset = 0;
    /**
     * Read once per onCreateView and always reset to false there, so a restore happens at most
     * once per setting of the flag.
     */
    public static boolean restorePending = false;

    /**
     * The order must match the sections' vertical order in the header, because onDestroyView
     * keeps the last qualifying id.
     */
    public static final int[] sectionViewIds = {
            R.id.tv_discover, R.id.ll_search, R.id.tv_explore_topics,
            R.id.rv_explore, R.id.ll_more_topics_header, R.id.ll_topic_chips,
            R.id.tv_add_special, R.id.container_special_feeds, R.id.tv_trending_today,
            R.id.ll_articles, R.id.but_trending, R.id.ll_upgrade
    };

    /**
     * Tears down the view-bound registrations, then records a scroll anchor for the next view.
     * Only a list whose first visible row is the header (position 0) can give an anchor; any other
     * position resets savedTopViewId to 0 so no restore is tried.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (hostActivity != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(itemsUpdatedReceiver);
        }
        // Pairs with fetchCollections in onCreateView; removing the same listener object drops
        // this fragment from the repository's pending list.
        DiscoverRepository.getInstance().pendingCallbacks.remove(repositoryListener);
        // Increments the counter so any fetch started for this view carries an outdated id.
        requestCounter++;
        // Either view missing means onCreateView never finished building them, so there is nothing
        // to measure.
        if (listView == null || headerView == null) return;
        if (listView.getFirstVisiblePosition() != 0 || listView.getChildCount() == 0) {
            savedTopViewId = 0;
            return;
        }
        // The header row's top is zero or negative once scrolled, so negating it gives the
        // scrolled distance; a top of -250 px gives screenTop 250.
        int screenTop = -listView.getChildAt(0).getTop();
        // Defaults to the title with the whole scrolled distance as its offset, which matches a
        // section sitting at the header's top.
        int bestId = R.id.tv_discover;
        int bestRelY = screenTop;
        for (int id : sectionViewIds) {
            View v = headerView.findViewById(id);
            // isShown also checks ancestors, so a VISIBLE view inside a hidden parent is skipped
            // as well.
            if (v == null || v.getVisibility() != View.VISIBLE || !v.isShown()) continue;
            int relY = getOffsetFromList(v);
            // Each qualifying section overwrites the last one, so the one furthest down whose top
            // is at or above the screen top wins. With sections at 0, 120 and 300 px and screenTop
            // 250, the section at 120 is chosen with offset 130.
            if (relY <= screenTop) {
                bestRelY = screenTop - relY;
                bestId = id;
            }
        }
        savedTopViewId = bestId;
        savedTopOffset = bestRelY;
    }

    /**
     * Sums getTop while walking up the parent chain until headerView is reached, giving the view's
     * y offset inside the header. A view at 20 px inside a layout at 100 px inside the header
     * yields 120. A view outside the header is summed up to the root.
     */
    public final int getOffsetFromList(View view) {
        int relY = 0;
        View current = view;
        while (current != null && current != headerView) {
            relY += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return relY;
    }

    /**
     * Uses only the first annotation: a non-empty "text" wins, otherwise a non-empty "note" is
     * used. Returns null for a null or empty array, when both fields are null or empty, or when
     * the JSON throws. For {"text":"","note":"Read later"} the result is "● Read later", with only
     * the bullet (span 0..1) in the theme's link colour.
     */
    public static SpannableStringBuilder buildAnnotationText(InoFeedArticle article) {
        String selectedText = null;

        if (article.annotations != null && article.annotations.length() > 0) {
            try {
                if (!article.annotations.getJSONObject(0).isNull("text") && article.annotations.getJSONObject(0).getString("text").length() > 0) {
                    selectedText = article.annotations.getJSONObject(0).getString("text");
                } else if (!article.annotations.getJSONObject(0).isNull("note") && article.annotations.getJSONObject(0).getString("note").length() > 0) {
                    selectedText = article.annotations.getJSONObject(0).getString("note");
                }
            } catch (JSONException ignored) {
            }
        }

        if (selectedText != null) {
            String annotationText = "\u25CF " + selectedText;
            SpannableStringBuilder ssb = new SpannableStringBuilder(annotationText);
            ssb.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue()), 0, 1, 0);
            return ssb;
        }

        return null;
    }

    /**
     * Styles the action bar and tints the up arrow and every inflated menu icon with the secondary
     * theme colour. mutate() is called before each colour filter so the tint stays on this
     * drawable and not on state shared with other uses of the same resource. If loading or tinting
     * the arrow throws, the default indicator is kept.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ViewDragCallback.logInfo("INOREADER", "DiscoverFragment onCreateOptionsMenu");

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.toolbarColors[ThemeColors.currentTheme].intValue()));
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
            upArrow.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(upArrow);
        } catch (Exception ignored) {
        }

        inflater.inflate(R.menu.menu_fragment_discover, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    /**
     * Returning false leaves every item selection to the normal handling chain, so this fragment
     * acts on none of them.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Builds the whole screen in one pass. The order matters: all header views must be assigned
     * before refreshTheme, which dereferences them, and the listeners and receiver are attached
     * only after the adapter and header exist.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        setEnterTransition(null);

        ViewDragCallback.logInfo("INOREADER", "DiscoverFragment onCreateView");

        rootView = inflater.inflate(R.layout.fragment_discover, container, false);

        hostActivity = (AppCompatActivity) getActivity();
        setHasOptionsMenu(true);

        // Rebuilds the options menu so onCreateOptionsMenu runs with this fragment's menu now that
        // setHasOptionsMenu is on.
        getActivity().invalidateOptionsMenu();

        // Clears the app-wide discoverChanged flag each time the view is rebuilt.
        InoReaderApp.appState.discoverChanged = false;

        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        topLine = (LinearLayout) rootView.findViewById(R.id.top_line);
        // Stays invisible until the list is scrolled past the title threshold checked in
        // updateToolbarTitle.
        topLine.setVisibility(View.INVISIBLE);

        listView = (InoListView) rootView.findViewById(R.id.list_discover);
        // The autofill flag exists only from API 26, hence the version check; it excludes the list
        // and all its descendants from autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        listAdapter = new DiscoverAdapter();
        listView.setAdapter(listAdapter);

        ActionClickListener clickListener = new ActionClickListener(this, 0);

        // Inflated with no parent, so the root's XML layout params are dropped; list-type params
        // are set explicitly so the header fills the width and wraps its height.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_discover, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        titleText = (TextView) headerView.findViewById(R.id.tv_discover);

        searchLayout = (LinearLayout) headerView.findViewById(R.id.ll_search);
        // Search, upgrade and trending share one click listener and are told apart by their tags
        // 1, 101 and 102.
        searchLayout.setTag(Integer.valueOf(1));
        searchLayout.setOnClickListener(clickListener);
        searchIcon = (ImageView) headerView.findViewById(R.id.img_search);
        searchLabel = (TextView) headerView.findViewById(R.id.tv_search);

        addSpecialText = (TextView) headerView.findViewById(R.id.tv_add_special);

        // The explore section builds its content inside headerView and gets its source list at
        // once; onResume gives it a fresh list each time.
        exploreSection = new ExploreTopicsSection(hostActivity, headerView,
                new SharedHolder(this, clickListener, 14, false));
        exploreSection.setExploreTopics(buildSourceList());

        trendingTodayText = (TextView) headerView.findViewById(R.id.tv_trending_today);

        articlesContainer = (LinearLayout) headerView.findViewById(R.id.ll_articles);

        upgradeLayout = (LinearLayout) headerView.findViewById(R.id.ll_upgrade);
        upgradeText = (TextView) headerView.findViewById(R.id.tv_upgrade);
        upgradeButton = (TextView) headerView.findViewById(R.id.but_upgrade);
        upgradeButton.setTag(Integer.valueOf(101));
        upgradeButton.setOnClickListener(clickListener);

        trendingButton = (TextView) headerView.findViewById(R.id.but_trending);
        trendingButton.setTag(Integer.valueOf(102));
        trendingButton.setOnClickListener(clickListener);

        // Added as a non-selectable header with no data object, so it scrolls as part of the list
        // without being a tappable row.
        listView.addHeaderView(headerView, null, false);

        exploreSection.refresh();

        // Results of this fetch come back through repositoryListener, which onDestroyView removes.
        DiscoverRepository.getInstance().fetchCollections(repositoryListener);

        // A pending link is posted to the list's message queue only when collections are already
        // loaded; pendingDeepLink starts as a non-null string, so a new view always passes the
        // null test.
        if (pendingDeepLink != null && DiscoverRepository.getInstance().hasCollections()) {
            listView.post(new FragmentTask(this, 0));
        }

        // reuse the trending articles loaded during the last 10 minutes
        if (!cachedArticles.isEmpty() && (System.currentTimeMillis() - cacheTimeMillis) < 10 * 60 * 1000) {
            // Copies the cached elements into this fragment's own vector instead of sharing it,
            // then renders them right away.
            articles.clear();
            articles.addAll(cachedArticles);
            renderArticles();
        }

        // Runs whether or not the cache was used, so cached rows are shown first and the fetch
        // follows; with no network only the cache can fill the block.
        if (InoReaderApp.isNetworkConnected()) {
            UserProfile up = InoReaderApp.appState.account;
            // The image proxy parameter is appended only when the profile's imageProxyEnabled is exactly
            // "1". A missing profile means no proxy.
            boolean useImageProxy = up != null && "1".equals(up.imageProxyEnabled);
            String requestUrl = "stream/contents/user/-/state/com.google/trending?ino=reader&output=json&tab=hot&n=3&summaries=1&pictures=1&annotations=1";
            if (useImageProxy) {
                requestUrl += "&imageProxy=1";
            }
            // Each fetch gets a fresh id. onDestroyView also increments requestCounter, so an id
            // held by a request that is still running no longer equals requestCounter once the
            // view is gone.
            final int currentRequestId = ++requestCounter;
            final String fullUrl = DiscoverRepository.buildUrl(requestUrl);
            // The request id goes with the task, letting the result be matched to requestCounter
            // later.
            DiscoverRepository.executor.execute(new FetchArticlesTask(this, fullUrl, currentRequestId, 5));
        }

        // Both listeners carry this fragment plus a kind number; the scroll listener keeps
        // scrollState up to date.
        listView.addOnLayoutChangeListener(new FragmentHolder2(1, this));
        listView.setOnScrollListener(new ScrollListener(4, this));

        // Also forces updateToolbarTitle, so the action bar title matches the initial scroll
        // position.
        refreshTheme();

        // This registration is paired with the unregister in onDestroyView. The repository
        // callback added above is likewise removed there.
        LocalBroadcastManager.getInstance(hostActivity).registerReceiver(itemsUpdatedReceiver, new IntentFilter("com.obroto.inoreader.ITEMS_UPDATED"));

        // Needs both the flag and a saved anchor; the task is posted so it runs after the list has
        // been laid out.
        if (restorePending && savedTopViewId != 0) {
            listView.post(new FragmentTask(this, 2));
        }
        restorePending = false;

        return rootView;
    }

    /**
     * Refreshes the source list because the account flags it reads can change while the screen is
     * away, then shows and restyles the action bar the same way onCreateOptionsMenu does.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ViewDragCallback.logInfo("INOREADER", "HomeFragment onResume");

        if (exploreSection != null) {
            exploreSection.setExploreTopics(buildSourceList());
        }

        MainActivity.instance.getSupportActionBar().show();
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.toolbarColors[ThemeColors.currentTheme].intValue()));
        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
            upArrow.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(upArrow);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Redraws the adapter on rotation; the explore section is relaid out only once the list has a
     * non-zero width, because before the first layout getWidth returns 0.
     */
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        ErrorLogger.logValue(config.orientation, "setOrientation: ", "INOREADER");
        listAdapter.notifyDataSetChanged();
        if (listView != null && exploreSection != null && listView.getWidth() != 0) {
            exploreSection.updateLayout(listView.getWidth());
        }
    }

    /**
     * Below 30 dp of list scroll the header's own title is visible, so the action bar title
     * becomes " " and the divider hides; past it the header text moves into the action bar and the
     * divider shows. At 20 dp the title is " ", at 45 dp it is the header text. Nothing changes
     * when the title equals lastToolbarTitle unless force is true.
     */
    public final void updateToolbarTitle(boolean force) {
        String title;

        if (AppUtils2.getListScrollOffset(listView) < AppUtils2.dpToPx(30)) {
            topLine.setVisibility(View.INVISIBLE);
            title = " ";
        } else {
            title = titleText.getText().toString();
            topLine.setVisibility(View.VISIBLE);
        }
        // topLine is updated before this check, so the divider follows the scroll even when the
        // fragment is detached.
        if (getActivity() == null) return;

        if (lastToolbarTitle.equals(title) && !force) return;
        lastToolbarTitle = title;

        // The span colours the whole title and gives it a bold sans-serif 16 dp text appearance.
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(
                new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()),
                0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(
                new TextAppearanceSpan("sans-serif", Typeface.BOLD, AppUtils2.dpToPx(16), null, null),
                0, title.length(), 0);

        Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View f = null;

        // Looks for the first TextView child of the toolbar; if there is none, f ends as null and
        // the title is set without animation.
        final int tbc = mToolbar.getChildCount();
        int i = 0;
        while (true) {
            if (i >= tbc) {
                f = null;
                break;
            }
            f = mToolbar.getChildAt(i);
            if (f instanceof TextView) break;
            i++;
        }

        if (f != null) {
            // Hiding: the toolbar text fades out over 250 ms with a listener that holds the action
            // bar, while the header title fades in over the same time.
            if (lastToolbarTitle.equals(" ")) {
                AlphaAnimation hideAnimation1 = new AlphaAnimation(1.0f, 0.0f);
                hideAnimation1.setDuration(250);
                hideAnimation1.setAnimationListener(
                        new TitleAnimationListener(this, ab, 2));
                f.startAnimation(hideAnimation1);

                AlphaAnimation showAnimation2 = new AlphaAnimation(0.0f, 1.0f);
                showAnimation2.setDuration(250);
                showAnimation2.setAnimationListener(new FadeListener(this, 0));
                titleText.startAnimation(showAnimation2);
            } else {
                // Showing: the new title is set before the toolbar text fades in, while the header
                // title fades out, so both swap at once.
                ab.setTitle(spannableString);

                AlphaAnimation showAnimation1 = new AlphaAnimation(0.0f, 1.0f);
                showAnimation1.setDuration(250);
                f.startAnimation(showAnimation1);

                AlphaAnimation hideAnimation2 = new AlphaAnimation(1.0f, 0.0f);
                hideAnimation2.setDuration(250);
                hideAnimation2.setAnimationListener(new FadeListener(this, 1));
                titleText.startAnimation(hideAnimation2);
            }
        } else {
            ab.setTitle(spannableString);
        }
    }

    /**
     * Reapplies every themed colour and background from the current theme index, so it must run
     * only after onCreateView has assigned all the views it touches. It ends with a forced title
     * update so the action bar picks up the new colour even when the title text is unchanged.
     */
    public final void refreshTheme() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        listAdapter.notifyDataSetChanged();
        ThemeColors.setScrollbarThumb(listView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

        topLine.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        GradientDrawable searchBg = new GradientDrawable();
        // The value returned by tintDrawableAndMeasure for the input colour and 5 is used as the
        // corner radius of the search background.
        searchBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], searchBg, 5f));
        searchLayout.setBackground(searchBg);
        searchIcon.setColorFilter(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.6f).intValue());
        searchLabel.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.6f).intValue());

        addSpecialText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        if (exploreSection != null) {
            int theme = ThemeColors.currentTheme;
            exploreSection.exploreTopicsLabel.setTextColor(ThemeColors.surfaceTextColors[theme].intValue());
            exploreSection.moreTopicsLabel.setTextColor(ThemeColors.surfaceTextColors[theme].intValue());
            exploreSection.moreTopicsIcon.setColorFilter(ThemeColors.surfaceTextColors[theme].intValue());
            exploreSection.exploreAdapter.notifyDataSetChanged();
            // columnCount is cleared before updateLayout is called with the section's stored
            // width.
            exploreSection.columnCount = 0;
            exploreSection.updateLayout(exploreSection.availableWidth);
        }

        trendingTodayText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        GradientDrawable upgradeBg = new GradientDrawable();
        upgradeBg.setColor(ThemeColors.withAlpha(ThemeColors.orangeColors[ThemeColors.currentTheme].intValue(), 0.15f).intValue());
        upgradeBg.setCornerRadius(AppUtils2.dpToPx(5));
        upgradeLayout.setBackground(upgradeBg);
        upgradeText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

        GradientDrawable upgradeButtonBg = new GradientDrawable();
        upgradeButtonBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], upgradeButtonBg, 5f));
        upgradeButton.setBackground(upgradeButtonBg);
        upgradeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
        // The upgrade banner is hidden for pro accounts and shown for all others.
        upgradeLayout.setVisibility(InoReaderApp.appState.isProAccount() ? View.GONE : View.VISIBLE);

        GradientDrawable trendingButtonBg = new GradientDrawable();
        trendingButtonBg.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.orangeColors[ThemeColors.currentTheme], trendingButtonBg, 5f));
        trendingButton.setBackground(trendingButtonBg);
        trendingButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());

        updateToolbarTitle(true);
    }

    /**
     * Starts the search screen with the chosen tab in the "TabIndex" extra;
     * overridePendingTransition(0, 0) turns off the enter and exit animations.
     */
    public final void openSearch(int tabIndex) {
        Intent intent = new Intent(InoReaderApp.appContext, DiscoverSearchActivity.class);
        intent.putExtra("TabIndex", tabIndex);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Consumes pendingDeepLink. "trending" acts like a tap on the trending button.
     * "discover/<key>" opens the matching collection; if none matches and the repository has no
     * collections yet, it returns early with the link still pending. With collections loaded, an
     * unknown key gets a synthetic collection whose title is built from the key.
     */
    public final void handlePendingDeepLink() {
        if (pendingDeepLink == null) return;

        String deepLink = pendingDeepLink;

        if (deepLink.equals("trending")) {
            pendingDeepLink = null;
            trendingButton.performClick();
            return;
        }

        String targetKey = null;
        JSONObject specialFeed = null;

        if (deepLink.startsWith("discover/")) {
            // Only the second segment is used: "discover/tech-news/x" gives "tech-news", while
            // "discover/" splits to a single element and opens nothing.
            String[] parts = deepLink.split("/");
            if (parts.length > 1 && !parts[1].isEmpty()) {
                targetKey = parts[1];
                specialFeed = DiscoverRepository.getInstance().findCollection(targetKey);
                if (specialFeed == null) {
                    if (!DiscoverRepository.getInstance().hasCollections()) return;
                    try {
                        // Dashes become spaces and only the first letter is capitalised:
                        // "tech-news" becomes "Tech news".
                        String name = targetKey.replace('-', ' ');
                        if (!name.isEmpty()) {
                            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                        }
                        specialFeed = new JSONObject()
                                .put("category_key", targetKey)
                                .put("title", name);
                    } catch (JSONException ignored) {
                    }
                }
            }
        }

        // Cleared on every path that reaches here, including the ones that open nothing.
        pendingDeepLink = null;

        if (specialFeed != null && getActivity() != null) {
            FeedActions.openTopicFeeds(getActivity(), specialFeed);
        }
    }

    /**
     * Rebuilds the trending block from scratch: old rows are removed and one magazine-style row is
     * inflated per element of articles. Regular articles show an 88 dp picture, the title and a
     * truncated body; microblog posts show an avatar, author, handle and body. The body cap comes
     * from the width of an "i" at 12 sp.
     */
    public final void renderArticles() {
        if (getActivity() == null) return;

        if (articlesContainer.getChildCount() > 0) {
            articlesContainer.removeAllViews();
        }

        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidthPx = size.x;
            int screenHeightPx = size.y;

            TextView calTextView = new TextView(getActivity());
            calTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            Rect r = new Rect();
            calTextView.getPaint().getTextBounds("i", 0, 1, r);
            r.height();
            // Cap = screen side / width of "i" × 3; a 1080 px width with an 8 px "i" gives 135 × 3
            // = 405 characters. A zero width falls back to 1000, and an exception leaves the
            // earlier values.
            int charWidth = r.width();
            final int CHARS_COEF = 3;
            if (charWidth > 0) {
                maxLengthHorizontal = (screenWidthPx / charWidth) * CHARS_COEF;
                maxLengthVertical = (screenHeightPx / charWidth) * CHARS_COEF;
            } else {
                maxLengthHorizontal = 1000;
                maxLengthVertical = 1000;
            }
            // Portrait uses the width-based cap, other orientations the height-based cap.
            if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                maxSmallLength = maxLengthHorizontal;
            } else {
                maxSmallLength = maxLengthVertical;
            }
            ViewDragCallback.logInfo("INOREADER", " ===== MAX_SMALL_LENTGTH = " + maxSmallLength);
        } catch (Exception ignored) {
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        float MAX_ARTICLE_CAPTION_FONT_SIZE;
        float MAX_ARTICLE_TEXT_FONT_SIZE;
        int bodyLines;

        // Tablets get larger fonts but start with one fewer body line; the annotation checks below
        // replace bodyLines either way.
        if (InoReaderApp.isTablet) {
            MAX_ARTICLE_CAPTION_FONT_SIZE = 18;
            MAX_ARTICLE_TEXT_FONT_SIZE = 16;
            bodyLines = 3;
        } else {
            MAX_ARTICLE_CAPTION_FONT_SIZE = 16;
            MAX_ARTICLE_TEXT_FONT_SIZE = 14;
            bodyLines = 4;
        }

        for (int n = 0; n < articles.size(); n++) {

            InoFeedArticle article = (InoFeedArticle) articles.get(n);

            View view = inflater.inflate(R.layout.item_article_magazine, null);

            FrameLayout swipeContainer = (FrameLayout) view.findViewById(R.id.art_item_magazine_swipe);
            if (swipeContainer == null) {
                view = inflater.inflate(R.layout.item_article_magazine, null);
                swipeContainer = (FrameLayout) view.findViewById(R.id.art_item_magazine_swipe);
            }

            ViewGroup.MarginLayoutParams itemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Negative 16 dp side margins let each row extend 16 dp past the container on both
            // sides.
            itemParams.setMargins(-AppUtils2.dpToPx(16), 0, -AppUtils2.dpToPx(16), 0);
            view.setLayoutParams(itemParams);

            // The article title goes into the content text view, while the feed's origin title
            // fills the small title_txt line.
            String title = article.title;
            String originTitle = article.origin_title;

            ImageView articleImage = (ImageView) view.findViewById(R.id.photo_preview);
            TextView articleTitle = (TextView) view.findViewById(R.id.title_txt);

            LinearLayout separator = (LinearLayout) view.findViewById(R.id.list_divider);
            separator.setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

            TextView articleDate = (TextView) view.findViewById(R.id.date);
            TextView articleContent = (TextView) view.findViewById(R.id.content_txt);

            ImageView starIcon = (ImageView) view.findViewById(R.id.image_star_lg);

            starIcon.setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());

            // The star appears only when category_fav is non-zero.
            if (article.category_fav != 0) {
                starIcon.setVisibility(View.VISIBLE);
                starIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
            } else {
                starIcon.setVisibility(View.GONE);
            }

            ImageView magicIcon = (ImageView) view.findViewById(R.id.image_magic);
            TextView magicText = (TextView) view.findViewById(R.id.text_magic);

            // popularityIndicator 0 hides the indicator; 1 shows only the icon; any other value
            // also shows the formatted score. An unknown scoreIcon string hides both, as does a
            // score of 0 or less.
            if (InoReaderApp.settings.popularityIndicator != 0 && article.score > 0) {
                magicIcon.setVisibility(View.VISIBLE);
                magicText.setVisibility(InoReaderApp.settings.popularityIndicator == 1 ? View.GONE : View.VISIBLE);
                magicText.setText(AppUtils2.formatCount(article.score));

                if (article.scoreIcon.equals("gray")) {
                    magicIcon.setImageResource(R.drawable.ic_magic_info);
                    magicIcon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                } else if (article.scoreIcon.equals("orange")) {
                    magicIcon.setImageResource(R.drawable.ic_magic_info);
                    magicIcon.setColorFilter(ThemeColors.orangeColors[ThemeColors.currentTheme].intValue());
                } else if (article.scoreIcon.equals("red")) {
                    magicIcon.setImageResource(R.drawable.ic_magic_info);
                    magicIcon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                } else if (article.scoreIcon.equals("fire")) {
                    magicIcon.setImageResource(R.drawable.ic_magic_file);
                    magicIcon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                } else {
                    magicIcon.setVisibility(View.GONE);
                    magicText.setVisibility(View.GONE);
                }
            } else {
                magicIcon.setVisibility(View.GONE);
                magicText.setVisibility(View.GONE);
            }

            // The content view gets the caption size, but the spans applied later set the real
            // sizes of its title and body parts.
            articleContent.setTextSize(MAX_ARTICLE_CAPTION_FONT_SIZE);
            articleTitle.setTextSize(12.0f);
            articleDate.setTextSize(12.0f);
            articleContent.setMaxLines(bodyLines);

            articleContent.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            articleTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            articleDate.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

            articleTitle.setText(originTitle);

            String date;
            // String.valueOf then parseDouble turns the crawl time into milliseconds whatever its
            // numeric type. Ages under 2 minutes (and future times) show "now", under an hour
            // "Nm", under a day "Nh", under a week "Nd".
            long articleMillis = (long) Double.parseDouble(String.valueOf(article.crawlTimeMsec));
            long nowMillis = (long) (double) System.currentTimeMillis();
            long ageMinutes = (nowMillis - articleMillis) / 60000;
            if (ageMinutes < 2) {
                date = "now";
            } else if (ageMinutes < 60) {
                date = ageMinutes + "m";
            } else if (ageMinutes >= 60 && ageMinutes < 24 * 60) {
                date = (ageMinutes / 60) + "h";
            } else if (ageMinutes >= 24 * 60 && ageMinutes < 7 * 24 * 60) {
                date = (ageMinutes / (24 * 60)) + "d";
            } else if (ageMinutes >= 7 * 24 * 60 && ageMinutes < 35 * 24 * 60) {
                // The +0.33 bias rounds weeks up early: 10 days is 14400 min, 14400 / 10080 + 0.33
                // = 1.76, so "2w"; 8 days gives 1.47, so "1w".
                date = Math.round(ageMinutes / 10080.0f + 0.33) + "w";
            } else if (ageMinutes >= 35 * 24 * 60) {
                // From 35 days on, the month and year are shown in the default locale.
                Date dateTimeObj = new Date(articleMillis);
                final String DATE_FORMAT = "MMM yyyy";
                date = new SimpleDateFormat(DATE_FORMAT).format(dateTimeObj);
            } else {
                date = "";
            }
            articleDate.setText(" / " + date);

            // "rtl" articles are right-aligned; any other direction, including an empty one, is
            // left-aligned.
            if (article.direction.equals("rtl")) {
                articleContent.setGravity(Gravity.RIGHT);
            } else {
                articleContent.setGravity(Gravity.LEFT);
            }

            int fgColor = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
            int metaColor = ThemeColors.mutedColors[ThemeColors.currentTheme];
            int fgColor2 = ThemeColors.borderColors[ThemeColors.currentTheme];
            articleContent.setTextColor(fgColor);
            articleTitle.setTextColor(metaColor);
            articleDate.setTextColor(metaColor);
            magicText.setTextColor(metaColor);

            // Regular articles use a 124 dp minimum height; the microblog branch below uses 100
            // dp, or 108 dp on tablets.
            if (!article.articleType.equals("microblog")) {

                swipeContainer.setMinimumHeight(AppUtils2.dpToPx(124));

                RelativeLayout frontContent = (RelativeLayout) view.findViewById(R.id.front_content);
                frontContent.setMinimumHeight(AppUtils2.dpToPx(124));

                if (article.hrefImageUrl != null && !article.hrefImageUrl.isEmpty()) {
                    float imageWidthDP = 88;
                    float imageHeightDP = 88;
                    // The image size is changed and a layout requested only when the width differs
                    // from 88 dp.
                    if (articleImage.getLayoutParams().width != AppUtils2.dpToPx(imageWidthDP)) {
                        articleImage.getLayoutParams().width = AppUtils2.dpToPx(imageWidthDP);
                        articleImage.getLayoutParams().height = AppUtils2.dpToPx(imageHeightDP);
                        articleImage.requestLayout();
                    }
                    articleImage.setVisibility(View.VISIBLE);

                    articleImage.setAlpha(ThemeColors.alphaLevels[ThemeColors.currentTheme].floatValue());

                    // The outline provider plus clipToOutline clips the picture to its outline,
                    // and the surface colour fills behind it.
                    articleImage.setOutlineProvider(new OutlineProvider(27));
                    articleImage.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    articleImage.setClipToOutline(true);

                    InoReaderApp.appState.imageLoader.displayArticleImage(article, articleImage);
                } else {
                    articleImage.setVisibility(View.GONE);
                }

                String cleanBody = article.textContent;

                SpannableStringBuilder annotationText = buildAnnotationText(article);

                // With an annotation the body text is dropped and the content gets 2 lines (3
                // without large fonts); without one it gets 3 or 4. These replace the bodyLines
                // value set above.
                if (annotationText != null) {
                    TextView annotationView = (TextView) view.findViewById(R.id.annotation_txt);
                    annotationView.setVisibility(View.VISIBLE);
                    annotationView.setTextColor(fgColor2);
                    annotationView.setText(annotationText);
                    articleContent.setMaxLines(InoReaderApp.settings.largeFonts ? 2 : 3);
                    cleanBody = "";
                    annotationView.addOnLayoutChangeListener(new LayoutChangeListener(7));
                } else {
                    articleContent.setMaxLines(InoReaderApp.settings.largeFonts ? 3 : 4);
                    view.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                }

                int hasComments = 0;
                if (article.commentsCount > 0) {
                    hasComments = 1;
                }

                try {
                    articleContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    SpannableStringBuilder ssb;
                    if (hasComments != 0) {
                        // The leading space is a placeholder that the comment ImageSpan replaces;
                        // a newline follows the title only when a body will be appended.
                        title = " " + title;
                    }
                    if (cleanBody.length() > 0) {
                        title = title + "\n";
                    }
                    // The caption size is turned into pixels by screen density: 16 × 2.0 gives a
                    // 32 px span.
                    int MAX_ARTICLE_CAPTION_FONT_SIZE2 = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * MAX_ARTICLE_CAPTION_FONT_SIZE);
                    TextAppearanceSpan sans_serif = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, MAX_ARTICLE_CAPTION_FONT_SIZE2, null, null);
                    ssb = new SpannableStringBuilder(title);
                    ssb.setSpan(sans_serif, 0, title.length(), 0);
                    ssb.setSpan(new ForegroundColorSpan(fgColor), 0, title.length(), 0);
                    if (hasComments != 0) {
                        // the leading space is replaced by a comment icon
                        int fontSize = sans_serif.getTextSize();
                        Drawable commentIcon = androidx.core.content.ContextCompat.getDrawable(InoReaderApp.appContext, R.drawable.ic_comment_grey500_18dp);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(commentIcon.mutate(), fgColor);
                        // The icon is square and as tall as the caption text, so it lines up with
                        // the first line.
                        commentIcon.setBounds(0, 0, fontSize, fontSize);

                        ssb.setSpan(new ImageSpan(commentIcon, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    if (cleanBody.length() > 0) {
                        // Orientation 1 is portrait, so the cap matches the one chosen at the
                        // start; a 500-character body with a 405 cap keeps its first 405
                        // characters.
                        maxSmallLength = InoReaderApp.getScreenOrientation(getActivity()) == 1 ? maxLengthHorizontal : maxLengthVertical;
                        if (cleanBody.length() > maxSmallLength) {
                            cleanBody = cleanBody.substring(0, maxSmallLength);
                        }
                        SpannableStringBuilder ssb2 = new SpannableStringBuilder(cleanBody);
                        int MAX_ARTICLE_TEXT_FONT_SIZE2 = (int) (MAX_ARTICLE_TEXT_FONT_SIZE * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                        ssb2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, MAX_ARTICLE_TEXT_FONT_SIZE2, null, null), 0, cleanBody.length(), 0);
                        ssb2.setSpan(new ForegroundColorSpan(fgColor2), 0, cleanBody.length(), 0);
                        ssb.append(ssb2);
                    }
                    articleContent.setText(ssb);
                } catch (Exception e2) {
                    ErrorLogger.logError(e2, new StringBuilder("SetSpannedText exception: "), "INOREADER");
                }
            } else {

                // Microblog rows use the avatar size from ActionTags, and the loader gets half
                // that size as the third argument.
                swipeContainer.setMinimumHeight(InoReaderApp.isTablet ? AppUtils2.dpToPx(108) : AppUtils2.dpToPx(100));

                RelativeLayout frontContent2 = (RelativeLayout) view.findViewById(R.id.front_content);
                frontContent2.setMinimumHeight(InoReaderApp.isTablet ? AppUtils2.dpToPx(108) : AppUtils2.dpToPx(100));

                if (article.authorPicture != null && !article.authorPicture.isEmpty()) {
                    int avatarDiameter = ActionTags.avatarSize;
                    if (articleImage.getLayoutParams().width != avatarDiameter) {
                        articleImage.getLayoutParams().width = avatarDiameter;
                        articleImage.getLayoutParams().height = avatarDiameter;
                        articleImage.requestLayout();
                    }
                    articleImage.setVisibility(View.VISIBLE);

                    articleImage.setAlpha(ThemeColors.alphaLevels[ThemeColors.currentTheme].floatValue());

                    InoReaderApp.appState.imageLoader.displayImage(article.authorPicture, articleImage, avatarDiameter / 2);
                } else {
                    articleImage.setVisibility(View.GONE);
                }

                String cleanBody = article.textContent;

                SpannableStringBuilder annotationText = buildAnnotationText(article);

                if (annotationText != null) {
                    TextView annotationView = (TextView) view.findViewById(R.id.annotation_txt);
                    annotationView.setVisibility(View.VISIBLE);
                    annotationView.setTextColor(fgColor2);
                    annotationView.setText(annotationText);
                    articleContent.setMaxLines(InoReaderApp.settings.largeFonts ? 2 : 3);
                    cleanBody = "";
                    annotationView.addOnLayoutChangeListener(new LayoutChangeListener(8));
                } else {
                    articleContent.setMaxLines(InoReaderApp.settings.largeFonts ? 3 : 4);
                    view.findViewById(R.id.annotation_txt).setVisibility(View.GONE);
                }

                String authorName = article.author;
                String handle = article.authorHandle;

                int hasComments = 0;
                if (article.commentsCount > 0) {
                    hasComments = 1;
                }

                try {
                    articleContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // highlight ranges shift by the icon placeholder added in front of the author
                    int offset;
                    if (hasComments != 0) {
                        // The placeholder space is added in front of the author name, and offset
                        // records the one-character shift.
                        authorName = " " + authorName;
                        offset = 1;
                    } else {
                        offset = 0;
                    }
                    int MAX_ARTICLE_CAPTION_FONT_SIZE2 = (int) (InoReaderApp.appContext.getResources().getDisplayMetrics().density * MAX_ARTICLE_CAPTION_FONT_SIZE);
                    TextAppearanceSpan boldSpan = new TextAppearanceSpan("sans-serif-medium", Typeface.NORMAL, MAX_ARTICLE_CAPTION_FONT_SIZE2, null, null);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(authorName);
                    ssb.setSpan(boldSpan, 0, authorName.length(), 0);
                    ssb.setSpan(new ForegroundColorSpan(fgColor), 0, authorName.length(), 0);
                    if (hasComments != 0) {
                        int fontSize = boldSpan.getTextSize();
                        Drawable commentIcon = androidx.core.content.ContextCompat.getDrawable(InoReaderApp.appContext, R.drawable.ic_comment_grey500_18dp);
                        androidx.core.graphics.drawable.DrawableCompat.setTint(commentIcon.mutate(), fgColor);
                        commentIcon.setBounds(0, 0, fontSize, fontSize);

                        ssb.setSpan(new ImageSpan(commentIcon, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!article.articleType.equals("microblog") && article.highlightedSections.size() > 0) {
                        for (InoHighlightedSection ih : article.highlightedSections) {
                            if (ih.type.intValue() == 1) {
                                int color = ThemeColors.reactionColors[ThemeColors.currentTheme][ih.color.intValue() - 1];
                                BackgroundColorSpan bkgColor = new BackgroundColorSpan(color);
                                ssb.setSpan(bkgColor, offset + ih.range.start, offset + ih.range.end, 0);
                            }
                        }
                    }
                    // The handle goes in after the author in the smaller metadata colour as "
                    // @handle".
                    if (handle.length() > 0) {
                        final String handleStr = " @" + handle;
                        SpannableStringBuilder ssb2 = new SpannableStringBuilder(handleStr);
                        int MAX_ARTICLE_TEXT_FONT_SIZE2 = (int) (MAX_ARTICLE_TEXT_FONT_SIZE * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                        ssb2.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, MAX_ARTICLE_TEXT_FONT_SIZE2, null, null), 0, handleStr.length(), 0);
                        ssb2.setSpan(new ForegroundColorSpan(metaColor), 0, handleStr.length(), 0);
                        ssb.append(ssb2);
                    }
                    if (cleanBody.length() > 0) {
                        // The newline is appended only when a body follows, so a post without body
                        // ends after the handle.
                        ssb.append(new SpannableStringBuilder("\n"));
                        maxSmallLength = InoReaderApp.getScreenOrientation(getActivity()) == 1 ? maxLengthHorizontal : maxLengthVertical;
                        if (cleanBody.length() > maxSmallLength) {
                            cleanBody = cleanBody.substring(0, maxSmallLength);
                        }
                        SpannableStringBuilder ssb3 = new SpannableStringBuilder(cleanBody);
                        int MAX_ARTICLE_TEXT_FONT_SIZE3 = (int) (MAX_ARTICLE_TEXT_FONT_SIZE * InoReaderApp.appContext.getResources().getDisplayMetrics().density);
                        ssb3.setSpan(new TextAppearanceSpan("sans-serif", Typeface.NORMAL, MAX_ARTICLE_TEXT_FONT_SIZE3, null, null), 0, cleanBody.length(), 0);
                        ssb3.setSpan(new ForegroundColorSpan(fgColor2), 0, cleanBody.length(), 0);
                        ssb.append(ssb3);
                    }
                    articleContent.setText(ssb);
                } catch (Exception e4) {
                    ErrorLogger.logError(e4, new StringBuilder("SetSpannedText exception: "), "INOREADER");
                }
            }
            articleContent.addOnLayoutChangeListener(new LayoutChangeListener(9));

            // Each row is closed and its swipe disabled, so it acts as a plain tappable item.
            SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.art_item_magazine_swipe);
            if (swipeLayout != null) {
                swipeLayout.close(false, false);
                swipeLayout.setSwipeEnabled(false);
            }

            // The row's index in articles is stored as its tag; every row shares click listener
            // kind 2 on this fragment.
            view.setTag(n);
            view.setOnClickListener(new ActionClickListener(this, 2));

            articlesContainer.addView(view);
        }
    }

    /**
     * Scrolls smoothly back to the first position only when the list is not already at the top.
     */
    @Override
    public final void onReady() {
        if (AppUtils2.getListScrollOffset(listView) > 0) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onClosed() {
        refreshTheme();
    }

    /**
     * Builds the source entries passed to the explore section in a fixed order: five entries
     * always, plus two that are added only when the account's matching integration flag is
     * non-zero. A null account drops both of those. onCreateView and onResume both rebuild the
     * list, so a change to those flags shows up on the next resume.
     */
    public final ArrayList<DiscoverSource> buildSourceList() {

        ArrayList<DiscoverSource> srcList = new ArrayList<DiscoverSource>();
        srcList.add(new DiscoverSource(2, R.drawable.ic_page, "Google News", false));
        srcList.add(new DiscoverSource(6, R.drawable.ic_email_black_24dp,
                getString(R.string.discover_source_newsletter), true));
        srcList.add(new DiscoverSource(4, R.drawable.ic_facebook_box,
                getString(R.string.discover_source_facebook), true));

        UserProfile profile = InoReaderApp.appState.account;
        if (profile != null && profile.blueskyIntegrationEnabled != 0) {
            srcList.add(new DiscoverSource(8, R.drawable.ic_bluesky,
                    getString(R.string.discover_source_bluesky), true));
        }

        srcList.add(new DiscoverSource(5, R.drawable.ic_telegram,
                getString(R.string.discover_source_telegram), true));

        srcList.add(new DiscoverSource(9, R.drawable.ic_discover_podcasts,
                getString(R.string.discover_podcasts), false));

        UserProfile profile2 = InoReaderApp.appState.account;
        if (profile2 != null && profile2.twitterIntegrationEnabled != 0) {
            srcList.add(new DiscoverSource(7, R.drawable.ic_twitter_x,
                    "Twitter feed", true));
        }

        return srcList;
    }
}
