/*
 * Configures a home-screen widget from a three-tab screen (account, labels, feeds) whose list
 * starts with an "all articles" entry while a MultiModeTask runs in the background, coloring
 * window, tabs and list from ThemeColors arrays indexed by currentTheme. onCreate reads the widget
 * id from the launch intent, finishes when it is missing or the widget has no provider, and stores
 * the provider's short class name. onDestroy cancels the task and uses that stored name to delete
 * this provider's widget ids that still have no saved configuration once their grace period has
 * expired.
 */
package com.obroto.inoreader.activities;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.InoReaderArticlesWidget;
import com.obroto.inoreader.InoReaderListWidget;
import com.obroto.inoreader.InoReaderWidget;
import com.obroto.inoreader.R;

import java.util.ArrayList;
import java.util.Vector;

import unnamed.ArticleState;
import unnamed.CommentsAdapter;
import unnamed.ErrorLogger;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.MultiModeTask;
import unnamed.ThemeColors;
import unnamed.AppUtils2;
import unnamed.WindowInsetsPaddingListener;
import unnamed.ItemClickDispatcher;
import unnamed.TabChangeListener;
import unnamed.RunnableDispatcher;

public class WidgetConfigActivity extends TabActivity {
    public static final ArrayList<Object> widgetRegistry = new ArrayList<>();
    public ListView listView;
    /**
     * Shared with the adapter as its backing list, so every change here must be followed by
     * adapter.notifyDataSetChanged().
     */
    public final Vector<ArticleState> items = new Vector<>();
    public CommentsAdapter adapter;
    /**
     * Cancelled with interruption and cleared in onDestroy.
     */
    public MultiModeTask loadTask = null;
    public ProgressBar progressBar;
    /**
     * Stays invalid when the intent has no EXTRA_APPWIDGET_ID, which makes onCreate finish.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Empty until onCreate resolves the provider; an empty value matches none of the names in
     * onDestroy, so widget cleanup is skipped.
     */
    public String providerClassName = "";
    /**
     * Self reference assigned in onCreate and used as the Context for the widget calls in
     * onDestroy.
     */
    public WidgetConfigActivity activity;
    /**
     * Hosts the tab content activities; dispatchCreate must run on it before tabHost.setup can
     * take it.
     */
    public final LocalActivityManager activityManager = new LocalActivityManager(this, false);
    public TabHost tabHost;
    /**
     * Parallel to tabTitles by index; onCreate builds one TabSpec per id and then indexes those
     * specs by tabTitles.length, so both arrays must have the same length.
     */
    public String[] tabIds;
    public String[] tabTitles;

    // Highlights the selected tab and dims the others.
    public final void updateTabColors() {
        try {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View tab = tabHost.getTabWidget().getChildTabViewAt(i);
                TextView label = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                if (i == tabHost.getCurrentTab()) {
                    label.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                    tab.setBackground(AppUtils2.createLayeredBackground(ThemeColors.borderColors[ThemeColors.currentTheme],
                            ThemeColors.buttonColors[ThemeColors.currentTheme], AppUtils2.dpToPx(3.0f)));
                } else {
                    label.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
                    tab.setBackground(AppUtils2.createLayeredBackground(ThemeColors.borderColors[ThemeColors.currentTheme],
                            ThemeColors.scrimColors[ThemeColors.currentTheme], AppUtils2.dpToPx(1.0f)));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("setOnTabChangedListener Exception: "), "INOREADER");
        }
    }

    @Override
    public final void attachBaseContext(Context base) {
        // A non-empty language setting wraps the base context in that locale; an empty one keeps
        // the system locale.
        Context wrapped = InoReaderApp.settings.language.length() > 0
                ? LocaleWrapper.wrap(base, InoReaderApp.settings.language) : base;
        super.attachBaseContext(wrapped);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applies the app locale to a copy of the resource configuration before super.onCreate, so
        // strings loaded by this activity, such as the tab titles, come out in the chosen
        // language.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        Logger2.debug("INOREADER", "Activity onCreate");
        super.onCreate(savedInstanceState);
        // A restore from saved state does not rebuild this screen: it restarts the app through its
        // bootstrap and returns, ignoring any failure.
        if (savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
            } catch (Exception ignored) {}
            return;
        }

        // Set before anything else, so leaving the activity without confirming reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_widget_config);
        activity = this;

        Window window = getWindow();
        // Below API 35 the bar colors and flags are set directly; from 35 on, the layout goes
        // edge-to-edge and content padding follows the window insets.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // The light-status flag is cleared first, so only the per-theme value from
            // ThemeColors.systemUiFlags decides it.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            window.setNavigationBarColor(Color.BLACK);
        } else {
            // Edge-to-edge layout; light bars only for the light theme
            getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            int navFlags = ThemeColors.currentTheme == 0
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(navFlags);
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener(this, 0));
        }

        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        progressBar = (ProgressBar) findViewById(R.id.pb_widget_loading);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        tabIds = new String[]{"0", "1", "2"};
        tabTitles = new String[]{
                getResources().getString(R.string.widget_cfg_tab_account).toUpperCase(),
                getResources().getString(R.string.widget_cfg_tab_labels).toUpperCase(),
                getResources().getString(R.string.widget_cfg_tab_feeds).toUpperCase()
        };

        ThemeColors.setPressedBackground(tabHost, ThemeColors.primaryColors[ThemeColors.currentTheme], ThemeColors.borderColors[ThemeColors.currentTheme]);

        ArrayList<TabHost.TabSpec> specs = new ArrayList<>();
        for (String id : tabIds) {
            specs.add(tabHost.newTabSpec(id));
        }

        try {
            // TabHost.setup with a LocalActivityManager is needed for tabs whose content is an
            // Intent, and the manager has to be created first.
            activityManager.dispatchCreate(null);
            tabHost.setup(activityManager);

            for (int i = 0; i < tabTitles.length; i++) {
                specs.get(i).setIndicator(tabTitles[i]);
                // All three tabs show the same TabNullActivity, so what a tab change shows is
                // decided by the tab-change listener, not by per-tab content.
                specs.get(i).setContent(new Intent().setClass(this, TabNullActivity.class));
                tabHost.addTab(specs.get(i));
            }

            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                View tab = tabHost.getTabWidget().getChildTabViewAt(i);
                ThemeColors.setPressedBackground(tab, ThemeColors.primaryColors[ThemeColors.currentTheme], ThemeColors.borderColors[ThemeColors.currentTheme]);
                TextView label = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

                if (InoReaderApp.getScreenOrientation(this) == 1) {
                    tab.setPadding(0, 0, 0, 0);
                    label.setSingleLine();
                }

                label.setTextSize(InoReaderApp.isTablet ? 14 : 12);

                // The first tab is current right after setup, so only it starts at full color.
                if (i == 0) {
                    label.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                } else {
                    label.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("WIDGET SETTINS Exception: "), "INOREADER");
        }

        listView = (ListView) findViewById(R.id.listViewWidget);
        adapter = new CommentsAdapter();
        adapter.items = items;
        CommentsAdapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView.setAdapter(adapter);
        loadTask = new MultiModeTask(this);
        // The task starts with an empty-string argument before the list is reset below.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        items.clear();

        // The "all articles" entry puts the reading-list stream id into both label and summary and
        // the localized display text into link.
        ArticleState allItem = new ArticleState();
        allItem.label = "state/com.google/reading-list";
        allItem.summary = "state/com.google/reading-list";
        allItem.link = getResources().getString(R.string.item_all_articles);
        items.add(allItem);
        adapter.notifyDataSetChanged();

        Logger2.debug("INOREADER", "=== WidgetConfig: setColor ===");
        tabHost.setBackground(getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme]));

        // This pass sets every label back to full color, undoing the dimming of the setup loop;
        // onResume dims the non-current tabs again.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View tab = tabHost.getTabWidget().getChildTabViewAt(i);
            TextView label = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (InoReaderApp.getScreenOrientation(this) == 1) {
                tab.setPadding(0, 0, 0, 0);
                label.setSingleLine();
            }
            label.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        }

        listView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((ImageView) findViewById(R.id.image_widget_settings))
                .setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
        ((TextView) findViewById(R.id.text_widget_settings))
                .setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);

        tabHost.setOnTabChangedListener(new TabChangeListener(this, 1));
        tabHost.post(new RunnableDispatcher(4, this));
        listView.setOnItemClickListener(new ItemClickDispatcher(14, this));

        Bundle extras = getIntent().getExtras();
        // A launch without extras leaves appWidgetId invalid and ends in finish below.
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            extras.getBoolean("RECONFIG", false);
        }

        // Without a valid widget id there is nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        AppWidgetManager wm = AppWidgetManager.getInstance(activity);
        // When the manager has no info or no provider for the id, the activity finishes and
        // providerClassName stays empty; otherwise it holds a short name such as
        // ".InoReaderWidget" for onDestroy to match.
        if (providerClassName != null) {
            if (wm.getAppWidgetInfo(appWidgetId) == null || wm.getAppWidgetInfo(appWidgetId).provider == null) {
                finish();
            } else {
                providerClassName = wm.getAppWidgetInfo(appWidgetId).provider.getShortClassName();
                ErrorLogger.logWithSuffix(new StringBuilder("=== WIDGET PROVIDER CLASS: "), providerClassName, "INOREADER");
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels with interruption so the background load stops once the screen is gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Remove widget ids of this provider that were left without a saved configuration
        try {
            // Maps the stored short class name to one of the three widget providers; any other
            // value leaves targetWidget null and skips cleanup.
            ComponentName targetWidget = null;
            if (providerClassName.equals(".InoReaderWidget")) {
                targetWidget = new ComponentName(activity, InoReaderWidget.class);
            } else if (providerClassName.equals(".InoReaderArticlesWidget")) {
                targetWidget = new ComponentName(activity, InoReaderArticlesWidget.class);
            } else if (providerClassName.equals(".InoReaderListWidget")) {
                targetWidget = new ComponentName(activity, InoReaderListWidget.class);
            }

            if (targetWidget != null) {
                int[] widgetIds = AppWidgetManager.getInstance(activity).getAppWidgetIds(targetWidget);
                // For each placed widget of this provider: without a saved configuration it is
                // deleted only after its grace period has expired, and its grace entry is then
                // cleared; with a configuration, its grace entry is simply cleared. Exceptions
                // here are swallowed so super.onDestroy still runs.
                for (int id : widgetIds) {
                    String configPath = InoReaderApp.getWidgetConfigId(activity, id);
                    if (configPath == null) {
                        if (InoReaderApp.isWidgetGraceExpired(activity, id)) {
                            new AppWidgetHost(activity, 0).deleteAppWidgetId(id);
                            InoReaderApp.clearWidgetGrace(activity, id);
                        }
                    } else {
                        InoReaderApp.clearWidgetGrace(activity, id);
                    }
                }
            }
        } catch (Exception ignored) {}

        // The inflater is static and shared by all adapters; it is cleared only when it belongs to
        // this activity, so a destroyed activity is not kept alive while an inflater set by
        // another instance is left alone.
        if (CommentsAdapter.inflater != null && CommentsAdapter.inflater.getContext() == this) {
            CommentsAdapter.inflater = null;
        }

        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is answered by launching the home screen in a new task and consuming the key; all
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Screen views are reported only when analytics is enabled in settings.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            ((InoReaderApp) getApplication()).trackScreenView("Widget Config Screen");
        }

        // Re-dims the labels of non-current tabs after the full-color pass in onCreate; unlike
        // updateTabColors, tab backgrounds are left unchanged.
        try {
            for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
                tabHost.getTabWidget().getChildTabViewAt(i);
                TextView label = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                if (i == tabHost.getCurrentTab()) {
                    label.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
                } else {
                    label.setTextColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.5f));
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("setOnTabChangedListener Exception: "), "INOREADER");
        }
    }
}
