/*
 * Shows the properties of one subscription entry named by the "subscription_id" launch extra: the
 * all-articles root, a feed, a newsletter feed, a folder, an active search or a tag. onCreate
 * resolves that entry into feedEntry, styles the window, builds the log list and a hidden
 * dedup-mode overlay, registers for the local ITEMS_UPDATED broadcast and starts a background
 * fetch. populateInfoView turns the JSON in details into one inflated layout per entry kind and
 * calls bindDuplicateSection for the shared duplicate block. Edit actions open dialogs or start
 * worker threads, and the pro-only ones show an upgrade dialog to free accounts.
 */
package com.obroto.inoreader.info;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.listviews.InoListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityInsetsListener;
import unnamed.AnimatorEndListener;
import unnamed.AnimatorListener;
import androidx.appcompat.app.ActionBar;
import unnamed.AppUtils2;
import unnamed.BackgroundTask4;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.BitmapPalette;
import unnamed.BroadcastHandler;
import unnamed.Callback;
import unnamed.ChoiceListAdapter;
import unnamed.ClickHandler2;
import unnamed.CoordinateHelper;
import unnamed.DialogButtonListener;
import unnamed.CategoryLabelClickListener;
import unnamed.DurationSeekListener;
import unnamed.EditTextDialogListener;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.InfoClickListener;
import unnamed.ItemClickDispatcher;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.MultiComparator;
import unnamed.MultiModeListAdapter;
import unnamed.MultiTaskRunnable;
import unnamed.NewItemClickListener;
import unnamed.PopupBuilder;
import unnamed.ReaderSession;
import unnamed.ResultsFetcher;
import unnamed.TouchDispatcher;
import unnamed.TypedHolder;
import unnamed.UpgradeDialog;
import unnamed.ArticleState;
import unnamed.ViewLongClickListener;
import unnamed.ViewUtils2;

import static unnamed.ThemeColors.*;

/**
 * Implements Callback, whose onThemeChanged and scrollToTop overrides appear below. Every view is
 * colored in code from the theme tables indexed by currentTheme, at the moment it is bound.
 */
public class InfoActivity extends AppCompatActivity implements Callback {

    /**
     * Set to this in onCreate and passed wherever a Context or activity is needed: the window, the
     * broadcast manager, the log adapter, progress display and dialogs.
     */
    public InfoActivity hostActivity;

    /**
     * Created and registered for ITEMS_UPDATED in onCreate and unregistered in onDestroy.
     * onDestroy null-checks it because onCreate can call finish() and return before it is
     * registered.
     */
    public BroadcastHandler itemsUpdatedReceiver;
    public LocalBroadcastManager broadcastManager;

    /**
     * The entry being shown: either a synthetic root state for all articles or the subscription
     * found by id. Its label, thumbnail and token decide which layout, title and dialogs apply.
     */
    public ArticleState feedEntry;
    /**
     * Properties of the entry as JSON. Reads go through isNull before getString or getInt wherever
     * a key may be absent, so missing fields leave the inflated text in place.
     */
    public JSONObject details;
    /**
     * Days shown on the folder keep-unread slider. populateInfoView maps it to progress keepDays -
     * 1, so the slider's 0–29 range covers 1 to 30 days.
     */
    public int keepDays;

    public Toolbar toolbar;
    public RelativeLayout infoRoot;
    public ScrollView scrollContainer;
    public LinearLayout contentContainer;
    /**
     * Deduplication log list. It shares the screen with scrollContainer, and its visibility
     * decides what scrollToTop and the back key act on.
     */
    public InoListView logList;
    public MultiModeListAdapter logAdapter;
    public static final int defaultFlag = 0;
    public String placeholder = "";
    /**
     * Full-screen overlay holding the three dedup-mode rows. It is inflated once in onCreate, kept
     * GONE until shown, and faded out by hideDuplicateFilter.
     */
    public RelativeLayout duplicateFilterDialog;

    /**
     * Backing store of logAdapter. onCreate hands the adapter this same Vector reference, so
     * entries placed here are what the log list shows.
     */
    public final Vector logEntries = new Vector();

    /**
     * Does nothing, because each view takes its colors from currentTheme only when it is bound.
     */
    @Override
    public final void onThemeChanged() {}

    // ---------------------------------------------------------------- duplicate section

    /*
     * Populates the duplicate articles section.
     * Reads the current deduplication state from details, updates the toggle,
     * sets the labels/icons, and wires the mode picker and log button.
     */
    public final void bindDuplicateSection(View duplicateBlock) {
        // A JSONException from details ends the binding silently, so widgets after the failing
        // read keep whatever state the layout inflated them with.
        try {
            duplicateBlock.setBackgroundColor(surfaceColors[currentTheme]);

            // Section header with info icon
            TextView duplicateHeader = duplicateBlock.findViewById(R.id.tv_duplicate_articles);
            duplicateHeader.setTextColor(mutedColors[currentTheme]);
            duplicateHeader.setText(getString(R.string.text_duplicate_articles) + ":");

            ImageView duplicateInfoButton = duplicateBlock.findViewById(R.id.img_duplicate_articles);
            duplicateInfoButton.setColorFilter(mutedColors[currentTheme]);
            duplicateInfoButton.setOnClickListener(new InfoClickListener(this, 14));

            // PRO badge — hidden for paying users, shown in error color for free users
            TextView proBadge = duplicateBlock.findViewById(R.id.tv_pro);
            // Free accounts see the PRO badge in the error color. Pro accounts get it INVISIBLE,
            // which keeps its layout space.
            if (InoReaderApp.appState.isProAccount()) {
                proBadge.setVisibility(View.INVISIBLE);
            } else {
                proBadge.setTextColor(errorRedColors[currentTheme]);
            }

            // Deduplication description
            TextView dedupHeader = duplicateBlock.findViewById(R.id.tv_remove_duplicate);
            dedupHeader.setTextColor(surfaceTextColors[currentTheme]);
            dedupHeader.setText(getString(R.string.text_duplicate_articles));
            // The root and feed/ label checks come first, so details' type is consulted only for
            // folders, tags and searches. An unrecognised type falls back to the per-feed wording,
            // and a tag keeps the generic text set just above.
            if (feedEntry.label.equals("state/com.google/root")) {
                dedupHeader.setText(getString(R.string.text_remove_duplicate_articles_across_all_feeds));
            } else if (feedEntry.label.startsWith("feed/")) {
                dedupHeader.setText(getString(R.string.text_remove_duplicate_articles_from_this_feed));
            } else if (!details.isNull("type")) {
                String entryType = details.getString("type");
                if (entryType.equals("folder")) {
                    dedupHeader.setText(getString(R.string.text_remove_duplicate_articles_from_this_folder));
                } else if (entryType.equals("tag")) {
                    // Tags keep the default label
                } else if (entryType.equals("active_search")) {
                    dedupHeader.setText(getString(R.string.text_remove_duplicate_articles_from_this_active_search));
                } else {
                    dedupHeader.setText(getString(R.string.text_remove_duplicate_articles_from_this_feed));
                }
            }

            // Toggle button
            JellyToggleButton dedupToggle = duplicateBlock.findViewById(R.id.cb_remove_duplicate);
            dedupToggle.setLeftBackgroundColor(selectedColors[currentTheme]);
            dedupToggle.setRightBackgroundColor(focusColors[currentTheme]);
            dedupToggle.setLeftThumbColor(indicatorColors[currentTheme]);
            dedupToggle.setRightThumbColor(progressColors[currentTheme]);

            // Only pro accounts get an enabled toggle, a checked state read from details and a
            // state listener. For free accounts the toggle is disabled and keeps its inflated
            // state. A non-empty deduplicator_type such as "url" means checked; an absent or empty
            // one means unchecked.
            if (InoReaderApp.appState.isProAccount()) {
                dedupToggle.setEnabled(true);
                if (!details.isNull("deduplicator_type") && details.getString("deduplicator_type").length() > 0) {
                    dedupToggle.setCheckedImmediately(true);
                } else {
                    dedupToggle.setCheckedImmediately(false);
                }
                dedupToggle.setOnStateChangeListener(new TypedHolder(27, this));
            } else {
                dedupToggle.setEnabled(false);
            }

            // Recommendation banner (shown only for "All articles")
            TextView recommendedBanner = duplicateBlock.findViewById(R.id.tv_duplicate_info);
            // The rounded recommendation banner appears only for the all-articles root; every
            // other entry hides it with GONE.
            if (feedEntry.label.equals("state/com.google/root")) {
                GradientDrawable bannerBg = new GradientDrawable();
                bannerBg.setColor(highlightColors[currentTheme]);
                bannerBg.setCornerRadius(AppUtils2.dpToPx(2F));
                recommendedBanner.setBackground(bannerBg);
                recommendedBanner.setTextColor(surfaceTextColors[currentTheme]);
                recommendedBanner.setText(getString(R.string.text_we_recommend_using_this_functionality));
            } else {
                recommendedBanner.setVisibility(View.GONE);
            }

            // The mode row and the log link follow the toggle as just set. For pro accounts they
            // therefore follow deduplicator_type, and for free accounts they follow the layout's
            // default checked state.
            if (dedupToggle.isChecked()) {
                duplicateBlock.findViewById(R.id.ll_duplicate_value).setVisibility(View.VISIBLE);
                ((ImageView) duplicateBlock.findViewById(R.id.img_duplicate_value))
                        .setColorFilter(mutedColors[currentTheme]);
                // Dedup mode label
                TextView dedupModeLabel = duplicateBlock.findViewById(R.id.tv_duplicate_value);
                dedupModeLabel.setTextColor(surfaceTextColors[currentTheme]);

                // showTime ends up true only for the three known modes. For example, "title_fuzzy"
                // picks the nearly-identical-titles text and shows the View log link, while an
                // unrecognised value keeps the please-select prompt and hides the link.
                boolean showTime = true;
                String dedupMode = getString(R.string.text_please_select_an_option);
                if (!details.isNull("deduplicator_type")) {
                    String modeValue = details.getString("deduplicator_type");
                    if (modeValue.equals("url")) {
                        dedupMode = getString(R.string.text_when_they_have_the_same_URL);
                    } else if (modeValue.equals("title_exact")) {
                        dedupMode = getString(R.string.text_when_they_have_the_same_title);
                    } else if (modeValue.equals("title_fuzzy")) {
                        dedupMode = getString(R.string.text_when_they_have_nearly_identical_titles);
                    } else {
                        showTime = false;
                    }
                } else {
                    showTime = false;
                }
                dedupModeLabel.setText(dedupMode);
                duplicateBlock.findViewById(R.id.ll_duplicate_value).setOnClickListener(new InfoClickListener(this, 15));

                if (showTime) {
                    duplicateBlock.findViewById(R.id.ll_view_log).setVisibility(View.VISIBLE);
                    duplicateBlock.findViewById(R.id.line_view_log).setBackgroundColor(dividerColors[currentTheme]);
                    ((TextView) duplicateBlock.findViewById(R.id.tv_view_log)).setTextColor(linkColors[currentTheme]);
                    ((TextView) duplicateBlock.findViewById(R.id.tv_view_log)).setText(getString(R.string.text_view_log));
                    ((TextView) duplicateBlock.findViewById(R.id.tv_view_log)).setOnClickListener(new InfoClickListener(this, 16));
                } else {
                    duplicateBlock.findViewById(R.id.ll_view_log).setVisibility(View.GONE);
                }
            } else {
                duplicateBlock.findViewById(R.id.ll_duplicate_value).setVisibility(View.GONE);
                duplicateBlock.findViewById(R.id.ll_view_log).setVisibility(View.GONE);
            }
        } catch (JSONException ignored) {
        }
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate and wraps the base context only when the language setting is
        // non-empty. onCreate separately updates the resource configuration as well.
        if (InoReaderApp.settings.language.length() > 0)
            base = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
        super.attachBaseContext(base);
    }

    @Override
    public final void scrollToTop() {
        // Scrolls whichever view is showing: the log list scrolls smoothly to its first row,
        // otherwise the properties scroll view jumps straight to the top.
        if (logList.getVisibility() == View.VISIBLE)
            logList.smoothScrollToPosition(0);
        else
            scrollContainer.scrollTo(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Apply language override before setContentView.
        Configuration config = getResources().getConfiguration();
        // The current configuration is copied, given the app's locale and pushed back before
        // setContentView, so strings inflated into the layout come out in that language.
        Configuration newConfig = new Configuration(config);
        newConfig.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());

        hostActivity = this;

        // The theme must be set before super.onCreate and setContentView to affect the inflated
        // views. Tablets get a full-screen dialog style and phones a theme without an action bar,
        // since the toolbar below becomes the action bar.
        if(InoReaderApp.isTablet) {
            setTheme(R.style.full_screen_dialog_activity);
        } else {
            setTheme(R.style.AppThemeNoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        Window window = hostActivity.getWindow();

        // Below API 35 the status and navigation bars are colored directly. From API 35 on, the
        // bars take the primary color and the content view receives window insets through a
        // listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            hostActivity.getWindow().setStatusBarColor(dividerColors[currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Clears the light-status-bar bit before OR-ing in the theme's flags, so whether that
            // bit is set afterwards depends only on systemUiFlags for the current theme.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags | systemUiFlags[currentTheme]);
            hostActivity.getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(primaryColors[currentTheme]);
            getWindow().setNavigationBarColor(primaryColors[currentTheme]);
            getWindow().getDecorView().setSystemUiVisibility(currentTheme == 0 ? 10000 : 1792);
            View contentRoot = findViewById(android.R.id.content);
            // Apply insets to the content view, not the decor view.
            contentRoot.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 11));
        }

        View decorView = window.getDecorView();
        decorView.setBackgroundColor(primaryColors[currentTheme]);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnTouchListener(new TouchDispatcher(11, this));
        setSupportActionBar(toolbar);

        // Starts as an empty object, so isNull lookups before details is replaced report keys as
        // missing rather than failing on a null reference.
        details = new JSONObject();

        final Intent launchIntent = getIntent();

        // Without a subscription id there is nothing to show. finish() plus return stops onCreate
        // before the receiver and views are set up, which is why onDestroy null-checks them.
        String feedId = launchIntent.getStringExtra("subscription_id");
        if (feedId == null) {
            finish();
            return;
        }

        // The all-articles root is not looked up in the subscription list; an ArticleState is
        // built in place with the localized all-articles title.
        if (feedId.equals("state/com.google/root")) {
            String allArticlesTitle = getString(R.string.item_all_articles);
            feedEntry = new ArticleState(-2, "state/com.google/root", allArticlesTitle, "", "all_items");
        } else {
            // An id that is not found in the subscription list also closes the screen before
            // anything else is set up.
            feedEntry = InoReaderApp.appState.findSubscription(feedId);
            if (feedEntry == null) {
                finish();
                return;
            }
        }

        // Unknown subscription types have no properties screen.
        final String titleString = getPropertiesTitle();
        // An empty title means getPropertiesTitle matched none of root, feed/, folder, tag or
        // active_search, so the screen closes.
        if (titleString.length() == 0) {
            finish();
            return;
        }

        // The action bar backed by the toolbar gets the primary color, no elevation and an up
        // arrow, which onOptionsItemSelected routes to the back-key handling.
        ActionBar appUtils = getSupportActionBar();
        appUtils.setBackgroundDrawable(new ColorDrawable(primaryColors[currentTheme]));
        appUtils.setElevation(0F);
        appUtils.setDisplayHomeAsUpEnabled(true);

        try {
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // users of the same resource. If loading or tinting throws, the default indicator
            // stays.
            Drawable upArrow = getResources().getDrawable(2131165595);
            upArrow.mutate().setColorFilter(surfaceTextColors[currentTheme], PorterDuff.Mode.SRC_IN);
            appUtils.setHomeAsUpIndicator(upArrow);
        } catch (Exception ignored) {
        }

        SpannableString styledTitle = new SpannableString(titleString);
        // A foreground span over the whole title lets its color follow the theme without touching
        // the toolbar's title view.
        styledTitle.setSpan(new ForegroundColorSpan(surfaceTextColors[currentTheme]), 0, styledTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        appUtils.setTitle(styledTitle);

        // Listen for item updates
        itemsUpdatedReceiver = new BroadcastHandler(8, this);
        broadcastManager = LocalBroadcastManager.getInstance(hostActivity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.ITEMS_UPDATED");
        broadcastManager.registerReceiver(itemsUpdatedReceiver, filter);

        infoRoot = findViewById(R.id.info_rl);
        scrollContainer = findViewById(R.id.scroll_container);
        contentContainer = findViewById(R.id.ll_container);
        infoRoot.setOnClickListener(new InfoClickListener(this, 17));
        contentContainer.setOnClickListener(new InfoClickListener(this, 18));

        infoRoot.setBackgroundColor(surfaceColors[currentTheme]);

        // Deduplication log list
        logList = findViewById(R.id.list_log);
        logList.setBackgroundColor(sheetColors[currentTheme]);
        // Single choice mode lets the list mark one log row as checked at a time.
        logList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setScrollbarThumb(logList, mutedColors[currentTheme]);
        logAdapter = new MultiModeListAdapter(0);

        // The adapter receives the host, the shared logEntries Vector and a layout inflater by
        // direct field assignment before it is attached to the list.
        logAdapter.host = hostActivity;
        logAdapter.items = logEntries;
        logAdapter.inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        logList.setAdapter(logAdapter);
        logList.setOnItemClickListener(new ItemClickDispatcher(6, this));

        // Dedup mode picker dialog
        duplicateFilterDialog = (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_duplicate_filter, null);
        duplicateFilterDialog.setVisibility(View.GONE);
        infoRoot.addView(duplicateFilterDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        duplicateFilterDialog.setBackgroundColor(overlayColors[currentTheme]);
        GradientDrawable menuContainerBg = new GradientDrawable();
        float menuCornerRadius = ViewUtils2.tintDrawableAndMeasure(surfaceColors[currentTheme], menuContainerBg, 5F);
        menuContainerBg.setCornerRadius(menuCornerRadius);
        View dedupModeMenu = duplicateFilterDialog.findViewById(R.id.sv_menu);
        dedupModeMenu.setBackground(menuContainerBg);
        // Clipping to the outline makes the menu's children respect the rounded corners of its
        // background.
        dedupModeMenu.setClipToOutline(true);

        ((TextView) duplicateFilterDialog.findViewById(R.id.tv_url)).setTextColor(surfaceTextColors[currentTheme]);
        ((TextView) duplicateFilterDialog.findViewById(R.id.tv_title)).setTextColor(surfaceTextColors[currentTheme]);
        ((TextView) duplicateFilterDialog.findViewById(R.id.tv_identical_titles)).setTextColor(surfaceTextColors[currentTheme]);

        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_url)).setColorFilter(linkColors[currentTheme]);
        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_title)).setColorFilter(linkColors[currentTheme]);
        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setColorFilter(linkColors[currentTheme]);

        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.INVISIBLE);
        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.INVISIBLE);
        ((ImageView) duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.INVISIBLE);

        // All three checkmarks were hidden just above. Only the one matching the stored
        // deduplicator_type is made visible, and an absent or unrecognised value shows none.
        try {
            if (!details.isNull("deduplicator_type")) {
                String currentDedupType = details.getString("deduplicator_type");
                if (currentDedupType.equals("url")) {
                    ((ImageView) duplicateFilterDialog.findViewById(R.id.img_url)).setVisibility(View.VISIBLE);
                } else if (currentDedupType.equals("title_exact")) {
                    ((ImageView) duplicateFilterDialog.findViewById(R.id.img_title)).setVisibility(View.VISIBLE);
                } else if (currentDedupType.equals("title_fuzzy")) {
                    ((ImageView) duplicateFilterDialog.findViewById(R.id.img_identical_titles)).setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException ignored) {
        }
        // The overlay itself and each of the three mode rows get their own listener instance, each
        // built with this activity and a different integer.
        duplicateFilterDialog.setOnClickListener(new InfoClickListener(this, 19));
        duplicateFilterDialog.findViewById(R.id.ll_url).setOnClickListener(new InfoClickListener(this, 20));
        duplicateFilterDialog.findViewById(R.id.ll_title).setOnClickListener(new InfoClickListener(this, 0));
        duplicateFilterDialog.findViewById(R.id.ll_identical_titles).setOnClickListener(new InfoClickListener(this, 1));

        // The fetch is started only once every view and the overlay above exist.
        fetchSubscriptionDetails();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items. The up arrow
        // is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both fields are null when onCreate finished early, so unregistering happens only after a
        // registration took place.
        if (broadcastManager != null & itemsUpdatedReceiver != null) {
            broadcastManager.unregisterReceiver(itemsUpdatedReceiver);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A HOME key event starts the home activity in a new task and is consumed. Every other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the log first. While the log list is visible it fades to transparent over
        // 250 ms and the end listener takes over; otherwise the activity finishes with the
        // browser-style transition. Either way the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (logList.getVisibility() == View.VISIBLE) {
                logList.animate().alpha(0F).setDuration(250).setListener(new AnimatorEndListener(8, this));
            } else {
                finish();
                overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Reuses the back-key path. Passing a null event works because the BACK branch of
            // onKeyUp never reads the event.
            onKeyUp(KeyEvent.KEYCODE_BACK, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    // ---------------------------------------------------------------- data

    // Fetch the current feed/folder details
    public final void fetchSubscriptionDetails() {

        // A one-element array serves as a mutable slot that the worker runnable shares with this
        // method.
        final JSONObject[] responseData = new JSONObject[1];
        // The progress indicator is shown on the calling thread before the worker thread starts.
        AppUtils2.showProgress(hostActivity);
        new Thread(new MultiTaskRunnable(this, responseData, 26, false)).start();
    }

    /**
     * Populates the info view for the current subscription type.
     */
    public final void populateInfoView() {

        // Returns quietly while details is null, before any view is touched.
        if (details == null) return;

        LayoutInflater inflater = getLayoutInflater();
        scrollContainer.setVisibility(View.VISIBLE);

        // Existing sections are removed first, so calling this again rebuilds the content instead
        // of stacking a second copy.
        contentContainer.removeAllViews();

        try {

            scrollContainer.setBackgroundColor(sheetColors[currentTheme]);
            // Branch order mirrors getPropertiesTitle. The root label is checked first, then feed/
            // labels (newsletter or regular feed, decided by token), then details' type for
            // folders, active searches and tags. Each branch inflates its own layout and adds it
            // to contentContainer.
            if (feedEntry.label.equals("state/com.google/root")) {
                View allContent = inflater.inflate(R.layout.info_all_articles, null);
                // subscriptionsCount stays 0 when num_subscriptions is absent. The same value
                // drives the limit banner, the number shown and its color.
                int subscriptionsCount = 0;
                if (!details.isNull("num_subscriptions"))
                    subscriptionsCount = details.getInt("num_subscriptions");
                // The account limit is held as a string and parsed for each comparison. For
                // example, 160 subscriptions against a limit of "150" shows the warning banner
                // with an underlined plan link and paints the count in the warning color. 150
                // against "150" shows neither.
                if (subscriptionsCount > Integer.parseInt(InoReaderApp.appState.account.subscriptionsLimit)) {
                    allContent.findViewById(R.id.ll_header_limits).setVisibility(View.VISIBLE);
                    allContent.findViewById(R.id.ll_header_limits).setBackgroundColor(warningColors[currentTheme]);
                    ((TextView) allContent.findViewById(R.id.header_title_limits)).setText(getString(R.string.text_your_usage_exceeds_the_limit));
                    ((TextView) allContent.findViewById(R.id.header_title_limits)).setTextColor(lightTextColors[currentTheme]);
                    ((TextView) allContent.findViewById(R.id.header_links_limits)).setTextColor(lightTextColors[currentTheme]);
                    SpannableString linkSpan = new SpannableString(getResources().getString(R.string.menu_item_update_plan));
                    linkSpan.setSpan(new UnderlineSpan(), 0, linkSpan.length(), 0);
                    ((TextView) allContent.findViewById(R.id.header_links_limits)).setText(linkSpan);
                    allContent.findViewById(R.id.header_links_limits).setOnClickListener(new InfoClickListener(this, 2));
                }
                allContent.findViewById(R.id.ll_header_content).setBackgroundColor(surfaceColors[currentTheme]);
                ImageView headerFeedIcon = allContent.findViewById(R.id.img);
                headerFeedIcon.setColorFilter(surfaceTextColors[currentTheme]);
                headerFeedIcon.setImageResource(2131166137);
                TextView headerTitle = allContent.findViewById(R.id.tv_head_title);
                headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                if (!details.isNull("title"))
                    headerTitle.setText(details.getString("title"));
                TextView articlesReadLabel = allContent.findViewById(R.id.tv_articles_read);
                articlesReadLabel.setTextColor(mutedColors[currentTheme]);
                articlesReadLabel.setText(getString(R.string.text_articles_read));
                TextView articlesReadValue = allContent.findViewById(R.id.tv_articles_read_value);
                articlesReadValue.setTextColor(surfaceTextColors[currentTheme]);
                if (!details.isNull("read_last_month"))
                    articlesReadValue.setText(String.valueOf(details.getInt("read_last_month")));
                ((ImageView) allContent.findViewById(R.id.img_articles_read_value)).setColorFilter(mutedColors[currentTheme]);
                ((ImageView) allContent.findViewById(R.id.img_articles_read_value)).setOnClickListener(new InfoClickListener(this, 3));
                TextView subscriptionsLabel = allContent.findViewById(R.id.tv_subscriptions);
                subscriptionsLabel.setTextColor(mutedColors[currentTheme]);
                subscriptionsLabel.setText(getString(R.string.item_subscriptions));
                TextView subscriptionsValue = allContent.findViewById(R.id.tv_subscriptions_value);
                subscriptionsValue.setText(String.valueOf(subscriptionsCount));
                if (subscriptionsCount > Integer.parseInt(InoReaderApp.appState.account.subscriptionsLimit)) {
                    subscriptionsValue.setTextColor(warningColors[currentTheme]);
                } else {
                    subscriptionsValue.setTextColor(surfaceTextColors[currentTheme]);
                }
                TextView subscriptionsLimit = allContent.findViewById(R.id.tv_subscriptions_limit);
                subscriptionsLimit.setTextColor(surfaceTextColors[currentTheme]);
                // Free accounts see the limit after the count, for example "120" followed by
                // "/150". Pro accounts keep the inflated visibility of that view.
                if (!InoReaderApp.appState.isProAccount()) {
                    subscriptionsLimit.setText("/" + InoReaderApp.appState.account.subscriptionsLimit);
                    subscriptionsLimit.setVisibility(View.VISIBLE);
                }
                TextView foldersLabel = allContent.findViewById(R.id.tv_folders);
                foldersLabel.setTextColor(mutedColors[currentTheme]);
                foldersLabel.setText(getString(R.string.widget_cfg_tab_labels));
                TextView foldersCount = allContent.findViewById(R.id.tv_folders_value);
                foldersCount.setTextColor(surfaceTextColors[currentTheme]);
                if (!details.isNull("num_folders"))
                    foldersCount.setText(String.valueOf(details.getInt("num_folders")));
                bindDuplicateSection(allContent.findViewById(R.id.duplicate));
                contentContainer.addView(allContent);
            } else if (feedEntry.label.startsWith("feed/")) {
                // Newsletter feeds are feed/ entries whose token is "user_newsletter". They get
                // their own layout without the crawl, website, update-interval and boost rows.
                if (feedEntry.token.equals("user_newsletter")) {
                    View newsletterContent = inflater.inflate(R.layout.info_newsletter, null);
                    newsletterContent.findViewById(R.id.ll_header_feed_content).setBackgroundColor(surfaceColors[currentTheme]);
                    ImageView newsletterFavicon = newsletterContent.findViewById(R.id.img_feed);
                    newsletterFavicon.setColorFilter(surfaceTextColors[currentTheme]);
                    TextView headerTitle = newsletterContent.findViewById(R.id.tv_head_title);
                    headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("custom_title"))
                        headerTitle.setText(details.getString("custom_title"));
                    ImageView newsletterEditButton = newsletterContent.findViewById(R.id.img_edit_title);
                    newsletterEditButton.setColorFilter(mutedColors[currentTheme]);
                    newsletterEditButton.setOnClickListener(new InfoClickListener(this, 4));
                    TextView newsletterLabel = newsletterContent.findViewById(R.id.tv_newsletter_subscription);
                    newsletterLabel.setTextColor(mutedColors[currentTheme]);
                    newsletterLabel.setText(getString(R.string.text_newsletter_subscription));
                    newsletterContent.findViewById(R.id.content_feed_content).setBackgroundColor(surfaceColors[currentTheme]);
                    TextView dateSubscribedLabel = newsletterContent.findViewById(R.id.tv_date_subscribed);
                    dateSubscribedLabel.setTextColor(mutedColors[currentTheme]);
                    dateSubscribedLabel.setText(getString(R.string.text_date_subscribed));
                    TextView dateSubscribedValue = newsletterContent.findViewById(R.id.tv_date_subscribed_value);
                    dateSubscribedValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("subscribed_on")) {
                        int subscribedOn = details.getInt("subscribed_on");
                        // Times arrive in seconds. Multiplying by the double 1000.0 avoids int
                        // overflow: 1,700,000,000 seconds times an int 1000 would pass the int
                        // maximum of 2,147,483,647. The product is then cast to long milliseconds.
                        Date subscribedOnDate = new Date((long) (subscribedOn * 1000.0));
                        // The pattern gives the weekday, day, short month, year and 24-hour time
                        // in the device's default time zone.
                        DateFormat simpleDateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        dateSubscribedValue.setText(simpleDateFormat.format(subscribedOnDate));
                    }
                    TextView emailsThisWeekLabel = newsletterContent.findViewById(R.id.tv_emails_week);
                    emailsThisWeekLabel.setTextColor(mutedColors[currentTheme]);
                    emailsThisWeekLabel.setText(getString(R.string.text_emails_this_week));
                    TextView emailsThisWeekValue = newsletterContent.findViewById(R.id.tv_emails_week_value);
                    emailsThisWeekValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("week_posts"))
                        emailsThisWeekValue.setText(details.getInt("week_posts") + "");
                    TextView lastEmailLabel = newsletterContent.findViewById(R.id.tv_last_email);
                    lastEmailLabel.setTextColor(mutedColors[currentTheme]);
                    lastEmailLabel.setText(getString(R.string.text_last_post));
                    TextView lastEmailValue = newsletterContent.findViewById(R.id.tv_last_email_value);
                    lastEmailValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("last_post")) {
                        long colTime = (long) (details.getInt("last_post") * 1000.0);
                        Date colTimeDate = new Date(colTime);
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        lastEmailValue.setText(simpleDateFormat.format(colTimeDate));
                    }
                    TextView emailLabel = newsletterContent.findViewById(R.id.tv_email);
                    emailLabel.setTextColor(mutedColors[currentTheme]);
                    emailLabel.setText(getString(R.string.email_label));
                    TextView emailValue = newsletterContent.findViewById(R.id.tv_email_value);
                    emailValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("rss_url"))
                        emailValue.setText(details.getString("rss_url"));
                    emailValue.setOnLongClickListener(new ViewLongClickListener(this, emailValue, 0));
                    bindDuplicateSection(newsletterContent.findViewById(R.id.duplicate));
                    LinearLayout emailFoldersContainer = newsletterContent.findViewById(R.id.ll_folders_content);
                    emailFoldersContainer.setBackgroundColor(surfaceColors[currentTheme]);
                    TextView emailFoldersLabel = newsletterContent.findViewById(R.id.tv_folders);
                    emailFoldersLabel.setTextColor(mutedColors[currentTheme]);
                    emailFoldersLabel.setText(getString(R.string.widget_cfg_tab_labels));
                    ImageView emailFoldersImage = newsletterContent.findViewById(R.id.but_folders);
                    emailFoldersImage.setColorFilter(mutedColors[currentTheme]);
                    emailFoldersImage.setOnClickListener(new InfoClickListener(this, 5));
                    int emailSubscriptionFolders = 0;
                    // Each category whose id contains "/label/" counts as a folder and gets a text
                    // row named by the part after the last slash. Other categories are skipped.
                    Iterator emailCategories = feedEntry.entries.iterator();
                    while (emailCategories.hasNext()) {
                        InoCategory emailCategory = (InoCategory) emailCategories.next();
                        if (emailCategory.id.contains("/label/")) {
                            emailSubscriptionFolders++;
                            TextView emailFolder = new TextView(getApplicationContext());
                            emailFolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            AppUtils2.setViewMargins(emailFolder, 0, 0, AppUtils2.dpToPx(8F), 0);
                            emailFolder.setGravity(Gravity.CENTER_VERTICAL);
                            emailFolder.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            emailFolder.setTextSize(14F);
                            emailFolder.setTextColor(surfaceTextColors[currentTheme]);
                            // For an id like "user/1/label/News", lastIndexOf('/') + 1 points at
                            // the start of "News".
                            emailFolder.setText(emailCategory.id.substring(emailCategory.id.lastIndexOf('/') + 1));
                            emailFoldersContainer.addView(emailFolder);
                        }
                    }
                    // With no folder categories, a single smaller italic uncategorized row keeps
                    // the section from being empty.
                    if (emailSubscriptionFolders == 0) {
                        TextView emailFolder = new TextView(getApplicationContext());
                        emailFolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        AppUtils2.setViewMargins(emailFolder, 0, 0, AppUtils2.dpToPx(8F), 0);
                        emailFolder.setGravity(Gravity.CENTER_VERTICAL);
                        emailFolder.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                        emailFolder.setTextSize(13F);
                        emailFolder.setTextColor(surfaceTextColors[currentTheme]);
                        emailFolder.setText(getString(R.string.text_uncategorized));
                        emailFoldersContainer.addView(emailFolder);
                    }
                    contentContainer.addView(newsletterContent);
                } else {
                    View feedContent = inflater.inflate(R.layout.info_feed, null);
                    feedContent.findViewById(R.id.ll_header_feed_content).setBackgroundColor(surfaceColors[currentTheme]);
                    ImageView headerFeedIcon = feedContent.findViewById(R.id.img_feed);
                    // The regular feed layout loads the feed's icon from its source value instead
                    // of tinting a fixed image.
                    ImageLoader.loadIcon(feedEntry.source, headerFeedIcon);
                    TextView headerTitle = feedContent.findViewById(R.id.tv_head_title);
                    headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("title"))
                        headerTitle.setText(details.getString("title"));
                    TextView subscribersLabel = feedContent.findViewById(R.id.tv_subscribers);
                    subscribersLabel.setTextColor(mutedColors[currentTheme]);
                    subscribersLabel.setText(getString(R.string.text_subscribers));
                    TextView subscribersValue = feedContent.findViewById(R.id.tv_subscribers_value);
                    subscribersValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("subscribers"))
                        subscribersValue.setText(details.getInt("subscribers") + "");
                    TextView postsThisWeekLabel = feedContent.findViewById(R.id.tv_posts_week);
                    postsThisWeekLabel.setTextColor(mutedColors[currentTheme]);
                    postsThisWeekLabel.setText(getString(R.string.text_posts_this_week));
                    TextView postsThisWeekValue = feedContent.findViewById(R.id.tv_posts_week_value);
                    postsThisWeekValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("week_posts"))
                        postsThisWeekValue.setText(details.getInt("week_posts") + "");
                    TextView lastPostLabel = feedContent.findViewById(R.id.tv_last_post);
                    lastPostLabel.setTextColor(mutedColors[currentTheme]);
                    lastPostLabel.setText(getString(R.string.text_last_post));
                    TextView lastPostValue = feedContent.findViewById(R.id.tv_last_post_value);
                    lastPostValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("last_post")) {
                        // last_post is converted from seconds to milliseconds before being
                        // formatted relative to now.
                        lastPostValue.setText(ReaderSession.formatRelativeTime(details.getInt("last_post") * 1000.0));
                    }
                    feedContent.findViewById(R.id.content_feed_content).setBackgroundColor(surfaceColors[currentTheme]);
                    TextView customTitleLabel = feedContent.findViewById(R.id.tv_custom_title);
                    customTitleLabel.setTextColor(mutedColors[currentTheme]);
                    customTitleLabel.setText(getString(R.string.text_custom_title));
                    TextView customTitleValue = feedContent.findViewById(R.id.tv_custom_title_value);
                    customTitleValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("custom_title")) {
                        customTitleValue.setText(details.getString("custom_title"));
                    }
                    ImageView customTitleImage = feedContent.findViewById(R.id.but_custom_title);
                    customTitleImage.setColorFilter(mutedColors[currentTheme]);
                    customTitleImage.setOnClickListener(new InfoClickListener(this, 6));
                    TextView subscribedOnLabel = feedContent.findViewById(R.id.tv_date_subscribed);
                    subscribedOnLabel.setTextColor(mutedColors[currentTheme]);
                    subscribedOnLabel.setText(getString(R.string.text_date_subscribed));
                    TextView subscribeOnValue = feedContent.findViewById(R.id.tv_date_subscribed_value);
                    subscribeOnValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("subscribed_on")) {
                        long colTime = (long) (details.getInt("subscribed_on") * 1000.0);
                        Date colTimeDate = new Date(colTime);
                        DateFormat simpleDateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        subscribeOnValue.setText(simpleDateFormat.format(colTimeDate));
                    }
                    TextView updateIntervalLabel = feedContent.findViewById(R.id.tv_update_interval);
                    updateIntervalLabel.setTextColor(mutedColors[currentTheme]);
                    updateIntervalLabel.setText(getString(R.string.text_update_interval));
                    TextView updateIntervalValue = feedContent.findViewById(R.id.tv_update_interval_value);
                    updateIntervalValue.setTextColor(surfaceTextColors[currentTheme]);
                    // Both update_interval and is_realtime must be present. A non-zero is_realtime
                    // shows the realtime label. Otherwise an interval above 21,600 seconds (six
                    // hours) shows ">6h", and a shorter one such as 3,600 is passed to
                    // formatRelativeTime as the moment 3,600,000 ms before now.
                    if (!details.isNull("update_interval") && !details.isNull("is_realtime")) {
                        int updateInterval = details.getInt("update_interval");
                        String strUpdateInterval = "";
                        if (details.getInt("is_realtime") != 0) strUpdateInterval = getString(R.string.text_realtime);
                        else if (updateInterval > 21600) strUpdateInterval = ">6h";
                        else
                            strUpdateInterval = ReaderSession.formatRelativeTime(System.currentTimeMillis() - updateInterval * 1000.0);
                        updateIntervalValue.setText(strUpdateInterval);
                    }
                    // This PRO badge is hidden with GONE and given its text in code, unlike the
                    // duplicate section's badge, which only changes color.
                    TextView textViewPro = feedContent.findViewById(R.id.tv_pro);
                    if (InoReaderApp.appState.isProAccount()) {
                        textViewPro.setVisibility(View.GONE);
                    } else {
                        textViewPro.setVisibility(View.VISIBLE);
                        textViewPro.setTextColor(errorRedColors[currentTheme]);
                        textViewPro.setText("PRO");
                    }

                    ImageView imgBoost = feedContent.findViewById(R.id.but_update_interval);
                    // Muted is the default tint, so an is_boosted value other than 1 or 2 keeps
                    // it. A value of 1 uses the link color, and 2 uses withAlpha of the link color
                    // with 0.5F.
                    imgBoost.setColorFilter(mutedColors[currentTheme]);
                    int isBoosted = details.getInt("is_boosted");
                    switch (isBoosted) {
                        case 0: {
                            imgBoost.setColorFilter(mutedColors[currentTheme]);
                            break;
                        }
                        case 1: {
                            imgBoost.setColorFilter(linkColors[currentTheme]);
                            break;
                        }
                        case 2: {
                            imgBoost.setColorFilter(withAlpha(linkColors[currentTheme], 0.5F));
                            break;
                        }
                    }

                    // The click handler is given the is_boosted value as read for this render.
                    imgBoost.setOnClickListener(new ClickHandler2(this, isBoosted, 1));
                    TextView lastCrawledLabel = feedContent.findViewById(R.id.tv_last_crawled);
                    lastCrawledLabel.setTextColor(mutedColors[currentTheme]);
                    lastCrawledLabel.setText(getString(R.string.text_last_crawled));
                    TextView lastCrawledValue = feedContent.findViewById(R.id.tv_last_crawled_value);
                    lastCrawledValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("last_update")) {
                        long colTime = (long) (details.getInt("last_update") * 1000.0);
                        Date colTimeDate = new Date(colTime);
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        lastCrawledValue.setText(simpleDateFormat.format(colTimeDate));
                    }
                    TextView lastCrawledSubValue = feedContent.findViewById(R.id.tv_last_crawled_subvalue);
                    // The status line appears only when a last_update time exists. Status 1 reads
                    // "(success)" and 2 reads "(success - not modified)" in the muted color. Any
                    // other status shows last_error_message in the warning color.
                    if (!details.isNull("last_update")) {
                        int lastStatus = details.getInt("last_status");
                        if (lastStatus == 1) {
                            lastCrawledSubValue.setTextColor(mutedColors[currentTheme]);
                            lastCrawledSubValue.setText("(" + getString(R.string.text_success) + ")");
                        } else if (lastStatus == 2) {
                            lastCrawledSubValue.setTextColor(mutedColors[currentTheme]);
                            lastCrawledSubValue.setText("(" + getString(R.string.text_success) + " - " + getString(R.string.text_not_modified) + ")");
                        } else {
                            lastCrawledSubValue.setTextColor(warningColors[currentTheme]);
                            lastCrawledSubValue.setText(details.getString("last_error_message"));
                        }
                    }
                    TextView websiteLabel = feedContent.findViewById(R.id.tv_feed_webside);
                    websiteLabel.setTextColor(mutedColors[currentTheme]);
                    websiteLabel.setText(getString(R.string.text_feed_website));
                    TextView websiteValue = feedContent.findViewById(R.id.tv_feed_webside_value);
                    websiteValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("html_url"))
                        websiteValue.setText(details.getString("html_url"));
                    websiteValue.setOnLongClickListener(new ViewLongClickListener(this, websiteValue, 1));
                    ImageView websiteImage = feedContent.findViewById(R.id.but_feed_webside);
                    websiteImage.setColorFilter(mutedColors[currentTheme]);
                    websiteImage.setOnClickListener(new InfoClickListener(this, 7));
                    TextView xmlLabel = feedContent.findViewById(R.id.tv_xml_address);
                    xmlLabel.setTextColor(mutedColors[currentTheme]);
                    xmlLabel.setText(getString(R.string.text_xml_address));
                    TextView xmlValue = feedContent.findViewById(R.id.tv_xml_address_value);
                    xmlValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("rss_url"))
                        xmlValue.setText(details.getString("rss_url"));
                    xmlValue.setOnLongClickListener(new ViewLongClickListener(this, xmlValue, 2));
                    ImageView xmlImage = feedContent.findViewById(R.id.but_xml_address);
                    xmlImage.setColorFilter(mutedColors[currentTheme]);
                    xmlImage.setOnClickListener(new InfoClickListener(this, 8));
                    bindDuplicateSection(feedContent.findViewById(R.id.duplicate));
                    LinearLayout foldersContainer = feedContent.findViewById(R.id.ll_folders_content);
                    foldersContainer.setBackgroundColor(surfaceColors[currentTheme]);
                    TextView foldersLabel = feedContent.findViewById(R.id.tv_folders);
                    foldersLabel.setTextColor(mutedColors[currentTheme]);
                    foldersLabel.setText(getString(R.string.widget_cfg_tab_labels));
                    ImageView foldersImage = feedContent.findViewById(R.id.but_folders);
                    foldersImage.setColorFilter(mutedColors[currentTheme]);
                    foldersImage.setOnClickListener(new InfoClickListener(this, 9));
                    // Builds the folder rows the same way as the newsletter branch, adding them to
                    // this layout's folder container.
                    int emailSubscriptionFolders = 0;
                    Iterator emailCategories = feedEntry.entries.iterator();
                    while (emailCategories.hasNext()) {
                        InoCategory emailCategory = (InoCategory) emailCategories.next();
                        if (emailCategory.id.contains("/label/")) {
                            emailSubscriptionFolders++;
                            TextView emailFolder = new TextView(getApplicationContext());
                            emailFolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            AppUtils2.setViewMargins(emailFolder, 0, 0, AppUtils2.dpToPx(8F), 0);
                            emailFolder.setGravity(Gravity.CENTER_VERTICAL);
                            emailFolder.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                            emailFolder.setTextSize(14F);
                            emailFolder.setTextColor(surfaceTextColors[currentTheme]);
                            emailFolder.setText(emailCategory.id.substring(emailCategory.id.lastIndexOf('/') + 1));
                            foldersContainer.addView(emailFolder);
                        }
                    }
                    if (emailSubscriptionFolders == 0) {
                        TextView emailFolder = new TextView(getApplicationContext());
                        emailFolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        AppUtils2.setViewMargins(emailFolder, 0, 0, AppUtils2.dpToPx(8F), 0);
                        emailFolder.setGravity(Gravity.CENTER_VERTICAL);
                        emailFolder.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                        emailFolder.setTextSize(13F);
                        emailFolder.setTextColor(surfaceTextColors[currentTheme]);
                        emailFolder.setText(getString(R.string.text_uncategorized));
                        foldersContainer.addView(emailFolder);
                    }
                    contentContainer.addView(feedContent);
                }
            } else {
                // Non-feed entries depend on details' type. A missing type throws JSONException,
                // the catch below logs it, and contentContainer stays empty.
                String jsonType = details.getString("type");
                if (jsonType.equals("folder")) {
                    View folderContent = inflater.inflate(R.layout.info_folder, null);
                    folderContent.findViewById(R.id.ll_header_folder_content).setBackgroundColor(surfaceColors[currentTheme]);
                    ImageView headerFolderIcon = folderContent.findViewById(R.id.img_folder);
                    headerFolderIcon.setColorFilter(surfaceTextColors[currentTheme]);
                    TextView headerTitle = folderContent.findViewById(R.id.tv_head_title);
                    headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("title"))
                        headerTitle.setText(details.getString("title"));
                    ImageView editTitleImage = folderContent.findViewById(R.id.img_edit_title);
                    editTitleImage.setColorFilter(mutedColors[currentTheme]);
                    editTitleImage.setOnClickListener(new InfoClickListener(this, 10));
                    TextView subscriptionsLabel = folderContent.findViewById(R.id.tv_subscriptions);
                    subscriptionsLabel.setTextColor(mutedColors[currentTheme]);
                    subscriptionsLabel.setText(getString(R.string.item_subscriptions));
                    TextView subscriptionsValue = folderContent.findViewById(R.id.tv_subscriptions_value);
                    subscriptionsValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("num_subscriptions"))
                        subscriptionsValue.setText(details.getInt("num_subscriptions") + "");
                    folderContent.findViewById(R.id.content_folder_content).setBackgroundColor(surfaceColors[currentTheme]);
                    TextView keepUnreadLabel = folderContent.findViewById(R.id.tv_keep_unread);
                    keepUnreadLabel.setTextColor(mutedColors[currentTheme]);
                    keepUnreadLabel.setText(getString(R.string.text_keep_unread));
                    ImageView folderImage = folderContent.findViewById(R.id.img_keep_unread);
                    folderImage.setColorFilter(mutedColors[currentTheme]);
                    folderImage.setOnClickListener(new InfoClickListener(this, 11));
                    TextView textViewPro = folderContent.findViewById(R.id.tv_pro_folder);
                    if (InoReaderApp.appState.isProAccount()) {
                        textViewPro.setVisibility(View.INVISIBLE);
                    } else {
                        textViewPro.setTextColor(errorRedColors[currentTheme]);
                    }
                    TextView keepDaysValue = folderContent.findViewById(R.id.tv_keep_days);
                    keepDaysValue.setTextColor(surfaceTextColors[currentTheme]);
                    // keepDays > 1 picks the plural: 7 gives "7 days", while 1 gives "1 day".
                    keepDaysValue.setText(new StringBuilder().append(keepDays).append(" ").append((keepDays > 1) ? getString(R.string.text_days) : getString(R.string.text_day)).toString());
                    SeekBar keepDaysSeekBar = (SeekBar) folderContent.findViewById(R.id.sb_keep_days);
                    // A max of 29 with progress keepDays - 1 covers 1 to 30 days; keepDays 7 sets
                    // progress 6. The listener also receives the days label.
                    keepDaysSeekBar.setMax(29);
                    keepDaysSeekBar.setProgress(keepDays - 1);
                    keepDaysSeekBar.setOnSeekBarChangeListener(new DurationSeekListener(this, keepDaysValue));
                    // Free accounts see the current value but cannot drag the slider.
                    if (!InoReaderApp.appState.isProAccount()) {
                        keepDaysSeekBar.setEnabled(false);
                    }
                    contentContainer.addView(folderContent);
                    bindDuplicateSection(folderContent.findViewById(R.id.duplicate));
                } else if (jsonType.equals("active_search")) {
                    View searchContent = inflater.inflate(R.layout.info_search, null);
                    searchContent.findViewById(R.id.ll_header_search_content).setBackgroundColor(surfaceColors[currentTheme]);
                    ImageView headerSearchIcon = searchContent.findViewById(R.id.img_search);
                    headerSearchIcon.setColorFilter(surfaceTextColors[currentTheme]);
                    TextView headerTitle = searchContent.findViewById(R.id.tv_head_title);
                    headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("title"))
                        headerTitle.setText(details.getString("title"));
                    ImageView editTitleImage = searchContent.findViewById(R.id.img_edit_title);
                    editTitleImage.setColorFilter(mutedColors[currentTheme]);
                    editTitleImage.setOnClickListener(new InfoClickListener(this, 12));
                    searchContent.findViewById(R.id.content_search_content).setBackgroundColor(surfaceColors[currentTheme]);
                    TextView searchTermLabel = searchContent.findViewById(R.id.tv_search_term);
                    searchTermLabel.setTextColor(mutedColors[currentTheme]);
                    searchTermLabel.setText(getString(R.string.text_search_term));
                    TextView searchTermValue = searchContent.findViewById(R.id.tv_search_term_value);
                    searchTermValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("search_term"))
                        searchTermValue.setText(details.getString("search_term"));
                    TextView addedOnLabel = searchContent.findViewById(R.id.tv_added_on);
                    addedOnLabel.setTextColor(mutedColors[currentTheme]);
                    addedOnLabel.setText(getString(R.string.text_added_on));
                    TextView addedOnValue = searchContent.findViewById(R.id.tv_added_on_value);
                    addedOnValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("search_added_on")) {
                        long colTime = (long) (details.getInt("search_added_on") * 1000.0);
                        Date colTimeDate = new Date(colTime);
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        simpleDateFormat.setTimeZone(TimeZone.getDefault());
                        addedOnValue.setText(simpleDateFormat.format(colTimeDate));
                    }
                    TextView searchingInLabel = searchContent.findViewById(R.id.tv_searching_in);
                    searchingInLabel.setTextColor(mutedColors[currentTheme]);
                    searchingInLabel.setText(getString(R.string.text_searching_in));
                    TextView searchingInValue = searchContent.findViewById(R.id.tv_searching_in_value);
                    searchingInValue.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("search_in"))
                        searchingInValue.setText(details.getString("search_in"));
                    TextView searchingInSubValue = searchContent.findViewById(R.id.tv_searching_in_subvalue);
                    searchingInSubValue.setTextColor(mutedColors[currentTheme]);
                    if (!details.isNull("search_fields"))
                        searchingInSubValue.setText(details.getString("search_fields"));
                    contentContainer.addView(searchContent);
                    bindDuplicateSection(searchContent.findViewById(R.id.duplicate));
                } else if (jsonType.equals("tag")) {
                    View tagContent = inflater.inflate(R.layout.info_tag, null);
                    tagContent.findViewById(R.id.ll_header_tag_content).setBackgroundColor(surfaceColors[currentTheme]);
                    ImageView headerTagIcon = tagContent.findViewById(R.id.img_tag);
                    headerTagIcon.setColorFilter(surfaceTextColors[currentTheme]);
                    TextView headerTitle = tagContent.findViewById(R.id.tv_head_title);
                    headerTitle.setTextColor(surfaceTextColors[currentTheme]);
                    if (!details.isNull("title"))
                        headerTitle.setText(details.getString("title"));
                    ImageView editTitleImage = tagContent.findViewById(R.id.img_edit_title);
                    editTitleImage.setColorFilter(mutedColors[currentTheme]);
                    editTitleImage.setOnClickListener(new InfoClickListener(this, 13));
                    contentContainer.addView(tagContent);
                }
            }
        } catch (JSONException e) {
            // JSON errors are logged under the INOREADER tag and any other exception is printed.
            // In both cases sections already added stay in place.
            Logger2.logError("INOREADER", "JSONException exception: " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- dedup mode update

    /*
     * Updates the dedup mode on a background thread.
     * Pro-only — free users are redirected to the upgrade dialog.
     */
    public final void updateDuplicateSetting(int mode) {

        // Free accounts get the upgrade dialog and no request is made.
        if (!InoReaderApp.appState.isProAccount()) {
            new UpgradeDialog().showUpgradeDialog(hostActivity, "DupilcateArticlesProUpgrade");
            return;
        }
        // One-element arrays are slots shared with the worker: one holds the current mode string,
        // and two more are passed along empty.
        final int[] dedupModeFlag = new int[1];
        final String[] selectedDedupMode = {"0"};

        try {
            // The stored mode replaces the "0" default only when it is longer than one character,
            // so an absent, empty or one-character value leaves "0". The requested mode number
            // goes to the worker separately.
            if (!details.isNull("deduplicator_type") && details.getString("deduplicator_type").length() > 1) {
                selectedDedupMode[0] = details.getString("deduplicator_type");
            }
        } catch (JSONException ignored) {
        }

        String[] dedupModeMessage = new String[1];
        AppUtils2.showProgress(hostActivity);
        new Thread(new ResultsFetcher(this, selectedDedupMode, dedupModeFlag, dedupModeMessage, mode, 1)).start();
    }

    /**
     * Anchors a small copy bubble above the given text view. Its click listener receives that view
     * and the URL string.
     */
    public final void showCopyPopup(final TextView subscriptionEdit, final String URL) {
        PopupBuilder popupBuilder = new PopupBuilder(hostActivity);
        popupBuilder.anchorView = subscriptionEdit;
        popupBuilder.text = getString(R.string.text_copy);
        popupBuilder.gravity = Gravity.TOP;
        popupBuilder.backgroundColor = toolbarColors[currentTheme];
        popupBuilder.arrowColor = toolbarColors[currentTheme];
        popupBuilder.textColor = surfaceTextColors[currentTheme];
        // Padding is converted from dp by screen density. At density 2.0 the 16 dp sides become 32
        // px and the 6 dp top and bottom become 12 px.
        popupBuilder.paddingLeft = 16.0f * this.getResources().getDisplayMetrics().density;
        popupBuilder.paddingRight = 16.0f * this.getResources().getDisplayMetrics().density;
        popupBuilder.paddingTop = 6.0f * this.getResources().getDisplayMetrics().density;
        popupBuilder.paddingBottom = 6.0f * this.getResources().getDisplayMetrics().density;
        popupBuilder.arrowWidth = AppUtils2.dpToPx(12F);
        popupBuilder.arrowHeight = AppUtils2.dpToPx(6F);
        popupBuilder.dismissListener = new CoordinateHelper(21);
        popupBuilder.clickListener = new BitmapPalette(this, subscriptionEdit, URL, 22, false);
        popupBuilder.build().show();
    }

    public final void showRenameDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity, dialogColors[currentTheme]);
        alertDialogBuilder.setTitle(getResources().getString(R.string.main_rename));
        // The title defaults to the generic rename text and is replaced for folders, active
        // searches and tags, according to feedEntry.thumbnail.
        if(feedEntry.thumbnail.equals("folder")) {
            alertDialogBuilder.setTitle(getResources().getString(R.string.folder_name));
        } else if(feedEntry.thumbnail.equals("active_search")) {
            alertDialogBuilder.setTitle(getResources().getString(R.string.text_search));
        } else if(feedEntry.thumbnail.equals("tag")) {
            alertDialogBuilder.setTitle(getResources().getString(R.string.tag_name));
        }
        final EditText renamedItem = new EditText(hostActivity);
        renamedItem.setSingleLine();
        // The field starts with feedEntry.link and selects everything on focus, so typing replaces
        // the current name.
        renamedItem.setText(feedEntry.link);
        renamedItem.setSelectAllOnFocus(true);
        renamedItem.setTextColor(surfaceTextColors[currentTheme]);
        alertDialogBuilder.setView(AppUtils2.wrapWithPadding(renamedItem));

        // The OK listener gets the edit field and 1; showRenameSubscriptionDialog builds the same
        // listener type with 0.
        alertDialogBuilder.setPositiveButton(this.getResources().getString(R.string.button_OK), new EditTextDialogListener(this, renamedItem, 1));
        alertDialogBuilder.setNegativeButton(this.getResources().getString(R.string.button_Cancel), new DialogButtonListener(12));

        AlertDialog dialog = alertDialogBuilder.show();

        // Button styling runs after show(), because the dialog's buttons exist only once it has
        // been displayed.
        AppUtils2.styleDialogButtons(dialog);
        Logger2.logDebug("ZZZ", "NOTIFY DATA SET CHANGED 8");
    }

    public final void showRenameSubscriptionDialog() {
        // Uses the same single-line prefilled editor as showRenameDialog, but with a fixed title
        // and an explanatory message.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity, dialogColors[currentTheme]);
        alertDialogBuilder.setTitle(getResources().getString(R.string.folder_rename_subscription));
        alertDialogBuilder.setMessage(getResources().getString(R.string.folder_rename_subscription_question));
        final EditText renamedSubscription = new EditText(hostActivity);
        renamedSubscription.setSingleLine();
        renamedSubscription.setText(feedEntry.link);
        renamedSubscription.setSelectAllOnFocus(true);
        renamedSubscription.setTextColor(surfaceTextColors[currentTheme]);
        alertDialogBuilder.setView(AppUtils2.wrapWithPadding(renamedSubscription));

        alertDialogBuilder.setPositiveButton(this.getResources().getString(R.string.button_OK), new EditTextDialogListener(this, renamedSubscription, 0));
        alertDialogBuilder.setNegativeButton(this.getResources().getString(R.string.button_Cancel), new DialogButtonListener(10));

        AlertDialog dialog = alertDialogBuilder.show();

        AppUtils2.styleDialogButtons(dialog);
    }

    public final void showFolderChooser() {

        // folderIds and folderSelected are parallel lists: index j of each describes the same row
        // of the list view.
        final ArrayList folderIds = new ArrayList();
        final ArrayList folderSelected = new ArrayList();
        final ListView folderFolders;
        String folderPreviousChecked = InoReaderApp.appState.phoneEventTitle;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(hostActivity, dialogColors[currentTheme]);
        alertDialogBuilder.setTitle(this.getResources().getString(R.string.folder_change_folders));
        folderIds.clear();
        folderSelected.clear();

        // Collects the link of every subscription whose thumbnail contains "folder", each starting
        // unselected.
        for (int i = 0; i < InoReaderApp.appState.subscriptionList.size(); i++) {
            if (InoReaderApp.appState.subscriptionList.get(i).thumbnail.contains("folder")) {
                folderIds.add(InoReaderApp.appState.subscriptionList.get(i).link);
                folderSelected.add(Boolean.FALSE);
            }
        }
        // Only folderIds is sorted. folderSelected still holds nothing but FALSE at this point, so
        // the two lists stay aligned by index.
        Collections.sort(folderIds, new MultiComparator(7));

        folderFolders = new ListView(hostActivity);

        final ChoiceListAdapter modeAdapter = new ChoiceListAdapter(hostActivity,
                android.R.layout.simple_list_item_multiple_choice,
                android.R.id.text1,
                folderIds, 2);
        folderFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        folderFolders.setAdapter(modeAdapter);

        // Checks every folder row whose name equals the label of one of the entry's categories, in
        // both the list view and folderSelected. The nested loop compares each category with each
        // row.
        for (int i = 0; i < feedEntry.entries.size(); i++) {
            for (int j = 0; j < folderFolders.getCount(); j++) {
                if (((InoCategory) feedEntry.entries.get(i)).label.equals(folderIds.get(j))) {
                    folderFolders.setItemChecked(j, true);
                    folderSelected.set(j, Boolean.TRUE);
                }
            }
        }

        alertDialogBuilder.setView(folderFolders);
        alertDialogBuilder.setNeutralButton(this.getResources().getString(R.string.button_NewFolder), new DialogButtonListener(13));
        // Done passes the entry, the list view and both parallel lists to its listener.
        alertDialogBuilder.setPositiveButton(this.getResources().getString(R.string.button_Done), new CategoryLabelClickListener(feedEntry, folderFolders, folderSelected, folderIds));
        AlertDialog m_folderAlertDialog = alertDialogBuilder.create();
        m_folderAlertDialog.show();
        // The neutral button's listener is replaced after show(), since getButton has no button
        // before then. A listener set this way also bypasses the built-in handler that would
        // dismiss the dialog when New folder is pressed.
        m_folderAlertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new NewItemClickListener(this, folderIds, folderSelected, modeAdapter, folderFolders, m_folderAlertDialog, 1));
    }

    public final void toggleBoost() {

        // Free accounts get the boost upgrade dialog instead, and no request is made.
        if (!InoReaderApp.appState.isProAccount()) {
            new UpgradeDialog().showUpgradeDialog(hostActivity, "BoostProUpgrade");
            return;
        }
        final String[] boostMessage = new String[1];
        final int[] isBoosted = new int[1];

        // The requested state is the opposite of the current one: any non-zero is_boosted,
        // including 2, requests 0, while 0 requests 1. If the key is missing, the exception is
        // ignored and the slot keeps its default of 0.
        try {
            if (details.getInt("is_boosted") != 0)
                isBoosted[0] = 0;
            else
                isBoosted[0] = 1;
        } catch (JSONException ignored) {
        }

        // Progress is shown before the worker thread receives the requested state and an empty
        // message slot.
        AppUtils2.showProgress(hostActivity);
        new Thread(new BackgroundTask4(this, isBoosted, boostMessage, 6)).start();
    }

    /**
     * Returns the localized title for the entry kind, or an empty string when none applies.
     * onCreate closes the screen on that empty result.
     */
    public final String getPropertiesTitle() {

        // Labels are checked before thumbnails, so a feed/ entry counts as a feed whatever its
        // thumbnail holds.
        if (feedEntry.label.startsWith("feed/") || feedEntry.label.equals("state/com.google/root")) {
            return getString(R.string.text_feed_properties);
        } else if (feedEntry.thumbnail.equals("folder")) {
            return getString(R.string.text_folder_properties);
        } else if (feedEntry.thumbnail.equals("tag")) {
            return getString(R.string.text_tag_properties);
        } else if (feedEntry.thumbnail.equals("active_search")) {
            return getString(R.string.text_active_search_properties);
        }
        return "";
    }

    public final void hideKeyboard() {

        Logger2.logDebug("INOREADER", "hideKeyboard===");
        // Tablets skip keyboard hiding entirely. On phones the focused view, if any, loses the
        // keyboard and its focus, and any exception is logged rather than thrown.
        if (!InoReaderApp.isTablet) {
            InputMethodManager imm = null;
            try {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = getCurrentFocus();
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("hideKeyboard exception: "), "INOREADER");
            }

        }
    }

    public final void hideDuplicateFilter(boolean withAnimation) {

        // Only a visible overlay is faded: alpha goes to 0 over 250 ms and the end listener, which
        // receives withAnimation, handles the rest. A hidden overlay is left alone.
        if (duplicateFilterDialog.getVisibility() == View.VISIBLE) {
            duplicateFilterDialog.animate().alpha(0F).setDuration(250).setListener(new AnimatorListener(this, withAnimation, 2));
            return;
        }
    }

}
