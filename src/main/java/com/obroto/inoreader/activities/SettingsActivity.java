/*
 * Hosts the settings screen: a pager of setting fragments driven by a TabHost whose tab views are
 * hidden, under a custom bar with back and done controls. onCreate applies the chosen locale and
 * theme, builds six tab titles and opens the tab named by the TAB_INDEX extra. applyTheme and
 * onConfigurationChanged recolor the window and tabs from ThemeColors.currentTheme. Leaving
 * through back, the home key or the home menu item calls saveSettings, which copies toggle states
 * from the interface and misc pages into InoReaderApp.settings, persists them when any differ,
 * broadcasts refresh intents and restarts sync and widget work. readFile and writeFile are static
 * helpers over app-private files.
 */
package com.obroto.inoreader.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.InoReaderWidget;
import com.obroto.inoreader.R;
import com.obroto.inoreader.customViews.SwipeDisabledViewPager;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.services.SyncFeedsService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.TopicHolder;
import unnamed.AppPreferences;
import unnamed.AppUtils2;
import unnamed.ActionClickListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import unnamed.Callback;
import unnamed.ErrorLogger;
import unnamed.InsetsPaddingListener;
import unnamed.Logger2;
import unnamed.LocaleWrapper;
import unnamed.MiscSettingsFragment;
import unnamed.MultiTaskHandler;
import unnamed.SensorListener;
import unnamed.SettingsPagerAdapter;
import unnamed.TabChangeListener;
import unnamed.TaskRunner;
import unnamed.ThemeColors;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Holds this same instance; assigned at the start of onCreate.
     */
    public SettingsActivity activity;
    /**
     * Drives the embedded activity lifecycle that TabHost.setup needs; onCreate, onResume, onPause
     * and onDestroy forward to it through dispatchCreate, dispatchResume, dispatchPause and
     * dispatchDestroy, so a lifecycle hook added here should be mirrored to it.
     */
    public final LocalActivityManager activityManager = new LocalActivityManager(this, false);
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * Tab to open, read from the TAB_INDEX extra; it indexes tabTitles and the pager pages, 0
     * being the profile tab.
     */
    public int tabIndex = DEFAULT_TAB_INDEX;
    public TabHost tabHost;
    public TextView titleView;
    public TextView doneView;
    public ImageView backButton;
    public SwipeDisabledViewPager pager;
    public SettingsPagerAdapter pagerAdapter;
    public String [] tabTitles;
    /**
     * Set from the BACK_HIDDEN extra; when true the back arrow becomes INVISIBLE rather than GONE,
     * so it keeps its layout space.
     */
    public boolean backHidden = false;

    /**
     * Accelerometer access: the listener is registered in onResume and unregistered in onPause, so
     * sensor events arrive only while the screen is in the foreground.
     */
    public SensorManager sensorManager;
    public Sensor sensor;
    public SensorListener sensorListener;

    /**
     * Reads an app-private file and joins its lines with no separator, so a file holding 12 and 34
     * on two lines yields 1234. A missing or unreadable file is replaced by an empty one through
     * writeFile and an empty string is returned, so later reads find the file present.
     */
    public static String readFile(String filename) {
        String res = "";
        try {
            // Opens the file in the application's private files directory through the static app
            // context, which lets this static method run without an activity instance.
            InputStream instream = InoReaderApp.appContext.openFileInput(filename);
            if (instream != null) {
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                StringBuilder text = new StringBuilder();
                while ((line = buffreader.readLine()) != null) {
                    text.append(line);
                }
                instream.close();
                res = text.toString();
            }
        } catch (java.io.FileNotFoundException e) {
            writeFile("", filename);
        } catch (IOException e) {
            writeFile("", filename);
        }
        return res;
    }

    /**
     * Writes text to an app-private file with MODE_PRIVATE, which replaces any existing content
     * rather than appending. A failure is only logged, so callers cannot tell whether the write
     * took place.
     */
    public static void writeFile(String text, String filename) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(InoReaderApp.appContext.openFileOutput(filename, InoReaderApp.appContext.MODE_PRIVATE));
            outputStreamWriter.write(text);
            outputStreamWriter.close();
        } catch (IOException e) {
            Logger2.error("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Runs before onCreate, so wrapping the base context here makes this activity's resource
     * lookups use the language chosen in settings; an empty language setting keeps the unwrapped
     * context.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        if (InoReaderApp.settings.language.length() > 0) {
            Context contextWithNewLocale = LocaleWrapper.wrap(newBase, InoReaderApp.settings.language);
            super.attachBaseContext(contextWithNewLocale);
        } else
            super.attachBaseContext(newBase);
    }

    /**
     * Handles configuration changes delivered to the live activity. Only on Android 10 and later
     * is the theme recomputed from the new configuration, the window and tabs recolored, and each
     * pager fragment that implements Callback told through onThemeChanged.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info("INOREADER", "=== SettingsActivity onConfigurationChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThemeColors.applyThemeWithConfig(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto, newConfig);
            applyTheme();
            // Notify fragments
            for (int i = 0; i < pagerAdapter.fragmentCount; i++) {
                Fragment fragment = pagerAdapter.fragments.get(i);
                if (fragment instanceof Callback) {
                    ((Callback) fragment).onThemeChanged();
                }
            }
        }
    }

    /**
     * Builds the screen in a fixed order: locale and theme before super.onCreate, then layout and
     * window colors, extras, titles, pager, tab host, listeners, sensor, and applyTheme last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Copies the current configuration, sets the locale from settings and pushes it into the
        // resources, so the tab titles read below use that locale.
        Configuration conf = new Configuration(getResources().getConfiguration());
        Locale selectedLocale = InoReaderApp.settings.getLocale();
        conf.locale = selectedLocale;
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        activity = this;
        // The theme has to be set before super.onCreate and setContentView for the inflated layout
        // to pick it up; tablets get a full-screen dialog style, phones a theme without an action
        // bar.
        if (InoReaderApp.isTablet)
            setTheme(R.style.full_screen_dialog_activity);
        else
            setTheme(R.style.AppThemeNoActionBar);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        Window window = getWindow();
        // Below Android 15 the status bar takes the theme's divider color and the navigation bar
        // black; from Android 15 on the window is laid out edge to edge, both bars take the
        // primary color and an insets listener pads the content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            // The light-status-bar bit is cleared first and the theme's own flags are then added,
            // so moving from a light theme to a dark one does not leave dark status icons behind.
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            window.setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            // Theme 0 also asks for dark icons on light status and navigation bars; other themes
            // keep light icons. The layout flags let content extend under both bars.
            int flags = (ThemeColors.currentTheme == 0) ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setSystemUiVisibility(flags);
            View rootView = findViewById(android.R.id.content);
            // applyTheme, called at the end of onCreate, sets this listener again with 0 in place
            // of 1, so on this path the listener built here is replaced before the first layout.
            rootView.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this, 1));
        }
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        // Absent extras give tab 0 and a visible back arrow.
        tabIndex = this.getIntent().getIntExtra("TAB_INDEX", DEFAULT_TAB_INDEX);
        backHidden = this.getIntent().getBooleanExtra("BACK_HIDDEN", false);

        findViewById(R.id.setLine1).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        // Order matters: tab indexes, TAB_INDEX values and the fragment positions read by
        // saveSettings (1 interface, 3 misc, 4 pro) all follow this array.
        tabTitles = new String[6];
        tabTitles[0] = getResources().getString(R.string.tab_profile);
        tabTitles[1] = getResources().getString(R.string.tab_interface);
        tabTitles[2] = getResources().getString(R.string.tab_notifications);
        tabTitles[3] = getResources().getString(R.string.tab_misc);
        tabTitles[4] = getResources().getString(R.string.tab_pro);
        tabTitles[5] = getResources().getString(R.string.tab_about);

        backButton = (ImageView) findViewById(R.id.img_action_bar_back);

        titleView = (TextView) findViewById(R.id.text_action_bar_title);
        doneView = (TextView) findViewById(R.id.text_action_bar_done);

        pager = (SwipeDisabledViewPager) findViewById(R.id.pager);

        // Keeps one page on each side of the current page; the adapter is sized from the title
        // count, so adding a title adds a page.
        pager.setOffscreenPageLimit(1);
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager(), tabTitles.length);
        pager.setAdapter(pagerAdapter);

        tabHost = (TabHost) findViewById(R.id.TabbedSettings);
        tabHost.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        backButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        doneView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        backButton.setVisibility(backHidden ? View.INVISIBLE : View.VISIBLE);

        backButton.setOnClickListener(new ActionClickListener(this, 0));
        doneView.setOnClickListener(new ActionClickListener(this, 1));

        List<TabHost.TabSpec> dummyTabSpecs = new ArrayList<TabHost.TabSpec>();
        for (String tabTitle : tabTitles)
            dummyTabSpecs.add(tabHost.newTabSpec(tabTitle));

        // Setting up the TabHost with the local activity manager needs dispatchCreate first; any
        // failure in setup or tab styling is logged and the screen continues with whatever was
        // configured before it.
        try {
            activityManager.dispatchCreate(null);
            tabHost.setup(activityManager);
            // Only an index below the tab count moves the title, tab host and pager; a larger one,
            // for example 9, leaves the pager on its first page and the title unset by this code.
            if (tabIndex < tabTitles.length) {
                titleView.setText(tabTitles[tabIndex]);
                tabHost.setCurrentTab(tabIndex);
                pager.setCurrentItem(tabIndex);
            }
            // Each tab view gets a pressed background, 2 dp side padding and a single-line title
            // of 14 sp on tablets or 12 sp on phones; the current page's title is drawn at full
            // color and the others at half alpha.
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
                ThemeColors.setPressedBackground(tabView, ThemeColors.scrimColors[ThemeColors.currentTheme], ThemeColors.primaryColors[ThemeColors.currentTheme]);
                TextView titleTv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                tabView.setPadding(AppUtils2.dpToPx(2f), 0, AppUtils2.dpToPx(2f), 0);
                titleTv.setSingleLine();
                titleTv.setMaxLines(1);
                titleTv.setLines(1);
                titleTv.setTextSize(InoReaderApp.isTablet ? 14f : 12f);
                if (i == pager.getCurrentItem())
                    titleTv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                else
                    titleTv.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
                // Every tab view is hidden afterwards, so the TabHost strip is not shown and the
                // pager alone presents the pages.
                tabView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, new StringBuilder("Exception: "), "INOREADER");
        }

        // Listeners are attached after the initial tab and page are chosen, so selecting them
        // above does not trigger these listeners.
        tabHost.setOnTabChangedListener(new TabChangeListener(this, 0));
        tabHost.post(new TaskRunner(5, this));
        pager.setOnPageChangeListener(new MultiTaskHandler(12, this));

        // The accelerometer and its listener are prepared here but only registered in onResume.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorListener();
        sensorListener.callback = new TopicHolder(5, this);

        // Runs the theming pass last so window colors, tab colors and the insets listener reflect
        // the current theme once all views exist.
        applyTheme();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (activityManager != null) {
            // Destroys the activities held by the local activity manager; isFinishing tells it
            // whether the activity is finishing for good.
            activityManager.dispatchDestroy(isFinishing());
        }
        if (getChangingConfigurations() != 0) {

        }
    }

    @Override
    public final boolean onKeyDown(int code, KeyEvent event) {
        // The home key saves settings before switching to the launcher; this activity is left
        // running rather than finished.
        if (code == KeyEvent.KEYCODE_HOME) {
            Intent launchMain = new Intent(Intent.ACTION_MAIN);
            launchMain.addCategory(Intent.CATEGORY_HOME);
            launchMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            saveSettings();
            startActivity(launchMain);
            return true;
        }
        return super.onKeyDown(code, event);
    }

    @Override
    public final boolean onKeyUp(int code, KeyEvent event) {
        // Back is handled on key up by saving and finishing directly, so the default back handling
        // does not run.
        if (code == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            finish();
            return true;
        }
        return super.onKeyUp(code, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            saveSettings();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause is forwarded to the local activity manager and the accelerometer listener is
        // removed, matching the registration in onResume.
        activityManager.dispatchPause(isFinishing());
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        activityManager.dispatchResume();
        // A screen view is reported to analytics only while the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getApplication();
            application.trackScreenView("Settings Screen");
        }
        // SENSOR_DELAY_UI asks for an event rate suited to interface updates.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public final void onStart() {
        Logger2.info("INOREADER", "SettingsActivity  onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        Logger2.info("INOREADER", "SettingsActivity  onStop");
        // On tablets settings are also saved whenever the activity stops, in addition to the back,
        // home-key and home-item paths.
        if (InoReaderApp.isTablet) {
            saveSettings();
        }
        super.onStop();
    }

    /**
     * Compares each toggle on the interface and misc pages with the stored settings and copies
     * those that differ. When anything changed it persists settings once, broadcasts REFRESH_ITEMS
     * plus either RELOAD_ARTICLES or REFRESH_ARTICLES, and, if the misc page reports initialized,
     * restarts feed sync and widget updaters. It can run twice for one visit, as on tablets after
     * back and then onStop; the second run finds nothing changed and skips the broadcasts.
     */
    public final void saveSettings() {
        AppPreferences appSettings = InoReaderApp.settings;
        boolean changed = false;
        boolean refreshArticles = false;

        // Positions follow tabTitles: 1 is the interface page, 3 the misc page and 4 the pro page;
        // a page whose slot is null is skipped below.
        Fragment if_fragment = pagerAdapter.fragments.get(1);
        Fragment ms_fragment = pagerAdapter.fragments.get(3);
        Fragment ad_fragment = pagerAdapter.fragments.get(4);

        if (if_fragment != null) {
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_show_updated)).isChecked() != appSettings.showUpdated) {
                appSettings.showUpdated = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_show_updated)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_sort_alphabetically)).isChecked() != appSettings.sortAlphabetically) {
                // A change in alphabetical sorting asks for RELOAD_ARTICLES only when
                // articlesGroup is 1. Later checks can set refreshArticles to true but never back
                // to false.
                refreshArticles = InoReaderApp.settings.articlesGroup == 1;
                appSettings.sortAlphabetically = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_sort_alphabetically)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_hide_unread_counts)).isChecked() != appSettings.hideUnreadCounts) {
                appSettings.hideUnreadCounts = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_hide_unread_counts)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_hide_feed_icons)).isChecked() != appSettings.useDefaultIcons) {
                appSettings.useDefaultIcons = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.switch_hide_feed_icons)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbLargeFonts)).isChecked() != appSettings.largeFonts) {
                appSettings.largeFonts = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbLargeFonts)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbShareDialog)).isChecked() != appSettings.defaultSharing) {
                appSettings.defaultSharing = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbShareDialog)).isChecked();
                changed = true;
            }
            // Mark-all behaviour is stored as an int: checked maps to 1 and unchecked to 0, so a
            // checked toggle with a stored 0 counts as a change.
            if ((((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbMarkAllBehave)).isChecked() ? 1 : 0) != appSettings.markAllBehaviour) {
                appSettings.markAllBehaviour = (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbMarkAllBehave)).isChecked() ? 1 : 0);
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbFloatingMarkAll)).isChecked() != appSettings.floatingMarkAll) {
                appSettings.floatingMarkAll = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbFloatingMarkAll)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbOptimizedArticleView)).isChecked() != appSettings.optimizedArticleView) {
                appSettings.optimizedArticleView = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbOptimizedArticleView)).isChecked();
                // A change to the optimized article view always asks for RELOAD_ARTICLES instead
                // of REFRESH_ARTICLES.
                refreshArticles = true;
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPullDown)).isChecked() != appSettings.downPull) {
                appSettings.downPull = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPullDown)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPullUp)).isChecked() != appSettings.upPull) {
                appSettings.upPull = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPullUp)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbInvertPullUpDown)).isChecked() != appSettings.invertUpDownPull) {
                appSettings.invertUpDownPull = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbInvertPullUpDown)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbSwipeLeft)).isChecked() != appSettings.leftSwipe) {
                appSettings.leftSwipe = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbSwipeLeft)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPSwipeRight)).isChecked() != appSettings.rightSwipe) {
                appSettings.rightSwipe = ((JellyToggleButton)if_fragment.getView().findViewById(R.id.cbPSwipeRight)).isChecked();
                changed = true;
            }
        }

        // Service and widget restarts below happen only when the misc fragment exists and reports
        // itself initialized; with no misc fragment this stays false.
        boolean initialized = false;
        if (ms_fragment != null) {
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbUseVolumeKey)).isChecked() != appSettings.volumeKeyNavigation) {
                appSettings.volumeKeyNavigation = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbUseVolumeKey)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbConfirmAllRead)).isChecked() != appSettings.confirmMarkAllRead) {
                appSettings.confirmMarkAllRead = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbConfirmAllRead)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbSideMenuSwipe)).isChecked() != appSettings.sideMenuSwipeMarkRead) {
                appSettings.sideMenuSwipeMarkRead = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbSideMenuSwipe)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbScrollTracking)).isChecked() != appSettings.markOnScroll) {
                appSettings.markOnScroll = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbScrollTracking)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbOpenWebDirectly)).isChecked() != appSettings.openWebDirectly) {
                appSettings.openWebDirectly = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbOpenWebDirectly)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbYouTubeInApp)).isChecked() != appSettings.openYoutubeInApp) {
                appSettings.openYoutubeInApp = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbYouTubeInApp)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbKeyboardShortcuts)).isChecked() != appSettings.keyboardShortcuts) {
                appSettings.keyboardShortcuts = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbKeyboardShortcuts)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbLoadImages)).isChecked() != appSettings.disableLoadingImages) {
                appSettings.disableLoadingImages = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbLoadImages)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbExpandImages)).isChecked() != appSettings.expandImages) {
                appSettings.expandImages = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbExpandImages)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbShowBadge)).isChecked() != appSettings.showBadgeCount) {
                appSettings.showBadgeCount = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbShowBadge)).isChecked();
                changed = true;
            }
            if (((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbStarCount)).isChecked() != appSettings.starCount) {
                appSettings.starCount = ((JellyToggleButton)ms_fragment.getView().findViewById(R.id.cbStarCount)).isChecked();
                changed = true;
            }
            initialized = ((MiscSettingsFragment) ms_fragment).initialized;
        }

        // Nothing is persisted or broadcast when no toggle differs; the settingsSaved flag below
        // is set either way.
        if (changed) {
            appSettings.saveSettings();

            // LocalBroadcastManager delivers these intents only to receivers registered with it
            // inside this app process.
            Intent intent = new Intent("com.obroto.inoreader.REFRESH_ITEMS");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

            intent = refreshArticles ? new Intent("com.obroto.inoreader.RELOAD_ARTICLES") : new Intent("com.obroto.inoreader.REFRESH_ARTICLES");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

            if (initialized) {
                // Before Android 7.1 the sync service is stopped and started again; from 7.1 on
                // the sync job is rescheduled instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                    stopService(new Intent(getApplicationContext(), SyncFeedsService.class));
                    startService(new Intent(getApplicationContext(), SyncFeedsService.class));
                } else {
                    InoReaderApp.scheduleSyncJob();
                }

                // Each widget type has its own try block with an empty catch, so a failure for one
                // widget does not stop the others. Older systems restart an update service only if
                // it is running; newer ones reschedule only if a job is already scheduled, so
                // widgets never set up stay untouched.
                try {
                    // stop and start widget service
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        Logger2.debug("ART_WIDGET", "Starting InoReaderWidget service");
                        if (InoReaderArticlesWidget.isServiceRunning(InoReaderApp.appContext)) {
                            InoReaderApp.appContext.stopService(new Intent(InoReaderApp.appContext, InoReaderArticlesWidget.ArticlesWidgetUpdateService.class));
                            InoReaderApp.appContext.startService(new Intent(InoReaderApp.appContext, InoReaderArticlesWidget.ArticlesWidgetUpdateService.class));
                        }
                    } else {
                        if (InoReaderArticlesWidget.isJobScheduled(InoReaderApp.appContext)) {
                            InoReaderArticlesWidget.schedulePeriodicJob();
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        Logger2.debug("LIST_WIDGET", "Starting InoReaderWidget service");
                        if (InoReaderListWidget.isServiceRunning(InoReaderApp.appContext)) {
                            InoReaderApp.appContext.stopService(new Intent(InoReaderApp.appContext, InoReaderListWidget.ListWidgetUpdateService.class));
                            InoReaderApp.appContext.startService(new Intent(InoReaderApp.appContext, InoReaderListWidget.ListWidgetUpdateService.class));
                        }
                    } else {
                        if (InoReaderListWidget.isJobScheduled(InoReaderApp.appContext)) {
                            InoReaderListWidget.startJobService();
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        Logger2.debug("ir_widget", "Starting InoReaderWidget service");
                        if (InoReaderWidget.isServiceRunning(InoReaderApp.appContext)) {
                            InoReaderApp.appContext.stopService(new Intent(InoReaderApp.appContext, InoReaderWidget.WidgetUpdateService.class));
                            InoReaderApp.appContext.startService(new Intent(InoReaderApp.appContext, InoReaderWidget.WidgetUpdateService.class));
                        }
                    } else {
                        if (InoReaderWidget.isJobScheduled(InoReaderApp.appContext)) {
                            InoReaderWidget.scheduleUpdateJob();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Marked after every call, whether or not anything changed.
        InoReaderApp.appState.settingsSaved = true;
        // Reading starttime.txt through readFile creates it empty when it is missing.
        if (readFile("starttime.txt").length() > 2) {
            Long.parseLong(readFile("starttime.txt"));
        }
    }

    /**
     * Repeats onCreate's window coloring for the current theme and recolors the divider line, tab
     * host and tab titles. It uses tabHost and pager, so it can only run once onCreate has
     * assigned them; unlike onCreate it passes the primary color for both pressed-background
     * colors and leaves sizes, padding and visibility alone.
     */
    public final void applyTheme() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int uiFlags = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            window.setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            int flags = (ThemeColors.currentTheme == 0) ? (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setSystemUiVisibility(flags);
            View rootView = findViewById(android.R.id.content);
            rootView.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this, 0));
        }
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        findViewById(R.id.setLine1).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        tabHost.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        // Tab recoloring sits in its own try block so a failing tab lookup is logged without
        // undoing the window changes already made.
        try {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
                ThemeColors.setPressedBackground(tabView, ThemeColors.primaryColors[ThemeColors.currentTheme], ThemeColors.primaryColors[ThemeColors.currentTheme]);
                TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                if (i == pager.getCurrentItem())
                    tv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                else
                    tv.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex, new StringBuilder("Exception: "), "INOREADER");
        }
    }

    /**
     * Restyles each tab for the current pager page: the active tab gets full text color and a
     * layered background with a 3 dp stroke in the text color, the others half-alpha text and a 1
     * dp stroke in the scrim color. For example, with the pager on page 2, tab 2 gets the 3 dp
     * stroke and tabs 0, 1 and 3 onward the 1 dp one.
     */
    public final void updateTabStyles() {
        try {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View tabView = tabHost.getTabWidget().getChildTabViewAt(i);
                TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                if (i == pager.getCurrentItem()) {
                    // Active tab
                    tv.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    int strokeWidth = AppUtils2.dpToPx(3f);
                    Drawable styledBg = AppUtils2.createLayeredBackground(
                            ThemeColors.primaryColors[ThemeColors.currentTheme],
                            ThemeColors.surfaceTextColors[ThemeColors.currentTheme],
                            strokeWidth
                    );
                    tabView.setBackground(styledBg);
                } else {
                    // Inactive tabs
                    tv.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
                    int strokeWidth = AppUtils2.dpToPx(1f);
                    Drawable styledBg = AppUtils2.createLayeredBackground(
                            ThemeColors.primaryColors[ThemeColors.currentTheme],
                            ThemeColors.scrimColors[ThemeColors.currentTheme],
                            strokeWidth
                    );
                    tabView.setBackground(styledBg);
                }
            }
        } catch (Exception ex) {
            // A failure partway leaves earlier tabs restyled and later ones unchanged; it is only
            // logged.
            ErrorLogger.logError(ex, new StringBuilder("setOnTabChangedListener Exception: "), "INOREADER");
        }
    }
}
