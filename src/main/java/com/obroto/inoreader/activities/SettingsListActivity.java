/*
 * Shows the settings menu: a themed list of six rows built in code, plus a done button in a title
 * bar that lives in the layout. Each row opens a section through one shared TabClickListener.
 * onCreate sets the locale and theme, styles the system bars and inflates one row per entry of
 * iconResIds and labelResIds. It then calls applyTheme for the colors that follow the current
 * theme; on Q and later, a configuration change recomputes the theme and calls applyTheme again.
 * The shared flag InoReaderApp.appState.closeRequested is cleared on create and checked on every
 * resume, so the screen closes itself once that flag is set elsewhere in the app. The embedded
 * LocalActivityManager is driven from this activity's resume, pause and destroy callbacks.
 */
package com.obroto.inoreader.activities;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.AppUtils2;
import unnamed.TabClickListener;
import unnamed.ViewDragCallback;
import unnamed.ThemeColors;
import unnamed.LocaleWrapper;
import unnamed.ViewUtils2;

public class SettingsListActivity extends AppCompatActivity {
    public TextView actionBarTitle;
    public TextView doneButton;
    public LinearLayout container;
    /**
     * Drawable ids of the row icons, matched by index to labelResIds. The build loop runs over
     * this array's length, so labelResIds needs at least as many entries.
     */
    public int[] iconResIds;
    /**
     * String ids of the row labels, in the same order as iconResIds.
     */
    public int[] labelResIds;
    /**
     * A single mode 1 listener shared by every row; each row's tag tells it which row was tapped.
     */
    public TabClickListener itemClickListener;
    public static final int DEFAULT_ID = 0;
    /**
     * Set to this same activity at the start of onCreate. It supplies the layout inflater and the
     * call that cancels the exit animation.
     */
    public SettingsListActivity instance;
    /**
     * Created with single mode off. Its resume, pause and destroy are driven from this activity's
     * matching callbacks.
     */
    public final LocalActivityManager activityManager = new LocalActivityManager(this, false);

    @Override
    public final void attachBaseContext(Context base) {
        // Passes the base context through when no language is set; otherwise it passes a
        // LocaleWrapper context in that language.
        super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(base, InoReaderApp.settings.language) : base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The chosen locale goes into Resources before setTheme and super.onCreate, so the
        // inflated rows and their labels use it.
        Configuration config = new Configuration(getResources().getConfiguration());
        Locale temp = InoReaderApp.settings.getLocale();
        config.locale = temp;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        this.instance = this;

        // Reset on every create, so a close request left over from an earlier visit cannot finish
        // this new screen on its first resume.
        InoReaderApp.appState.closeRequested = false;

        // The theme must be set before super.onCreate and setContentView to take effect.
        // fullScreenDialog picks the dialog style; otherwise a theme without an action bar is
        // used, which is why the title and done button come from the layout.
        if (InoReaderApp.fullScreenDialog) {
            setTheme(R.style.full_screen_dialog_activity);
        } else {
            setTheme(R.style.AppThemeNoActionBar);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);

        // This is the same system bar setup that applyTheme performs. It runs here before the rows
        // exist and again when applyTheme is called at the end of onCreate.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int systemUiVis = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            int sbFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (ThemeColors.currentTheme == 0) {
                sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            getWindow().getDecorView().setSystemUiVisibility(sbFlags);

            // The lambda reads the container field only when insets arrive, so it pads the
            // ll_container view looked up further down by the bottom system inset. Because the
            // listener exists only in the VANILLA_ICE_CREAM branch, the insets are always
            // consumed.
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(0, 0, 0, 0);
                container.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());

                return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ? insets : insets.consumeSystemWindowInsets();
            });
        }
        getWindow().getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // Six icon ids, matched by position to the six labels on the next line.
        iconResIds = new int[]{ 2131166201, 2131166197, 2131166199, 2131166198, 2131166200, 2131166196 };
        labelResIds = new int[]{ R.string.tab_profile, R.string.tab_interface, R.string.tab_notifications, R.string.tab_misc, R.string.tab_pro, R.string.tab_about };

        actionBarTitle = findViewById(R.id.text_action_bar_title);
        doneButton = findViewById(R.id.text_action_bar_done);
        container = findViewById(R.id.ll_container);
        // Rows use a mode 1 listener; applyTheme later gives the done button its own mode 0
        // listener.
        itemClickListener = new TabClickListener(this, 1);

        LayoutInflater inflater = instance.getLayoutInflater();
        // Builds one full-width row, 60dp tall, per icon. The row tag is the 1-based position: the
        // third row, i = 2, shows tab_notifications and carries tag 3.
        for (int i = 0; i < iconResIds.length; i++) {
            // The row is inflated with no parent, so the LayoutParams set on the next line fix its
            // size when it is added to container.
            View inflatedView = inflater.inflate(R.layout.item_settings, null);
            inflatedView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils2.dpToPx(60)));
            inflatedView.setTag(i + 1);
            inflatedView.setOnClickListener(itemClickListener);
            ((ImageView) inflatedView.findViewById(R.id.left_icon)).setImageResource(iconResIds[i]);
            ((ImageView) inflatedView.findViewById(R.id.left_icon)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
            ((TextView) inflatedView.findViewById(R.id.main_text)).setText(labelResIds[i]);
            ((ImageView) ViewUtils2.setTextColorAndFindChildView(ThemeColors.secondaryColors[ThemeColors.currentTheme], (TextView) inflatedView.findViewById(R.id.main_text), inflatedView, R.id.right_icon)).setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme]);
            ((LinearLayout) inflatedView.findViewById(R.id.line)).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            ThemeColors.setPressedBackground(inflatedView, ThemeColors.borderColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            // Rows are appended in array order, so the on-screen order follows iconResIds.
            container.addView(inflatedView);
        }

        // applyTheme uses actionBarTitle and doneButton, so it can run only after they have been
        // looked up.
        applyTheme();
    }

    /**
     * Reapplies everything that depends on ThemeColors.currentTheme: system bar colors and flags,
     * the insets listener, the window background, and the title and done button colors. The rows
     * built in onCreate keep the colors they were given there.
     */
    public final void applyTheme() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int systemUiVis = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(Color.BLACK);
        } else {
            getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            int sbFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (ThemeColors.currentTheme == 0) {
                sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            getWindow().getDecorView().setSystemUiVisibility(sbFlags);

            findViewById(android.R.id.content).setOnApplyWindowInsetsListener((v, insets) -> {
                v.setPadding(0, 0, 0, 0);
                container.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());

                return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ? insets : insets.consumeSystemWindowInsets();
            });
        }
        getWindow().getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        actionBarTitle.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
        doneButton.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
        // Each call attaches a new mode 0 listener, replacing the previous one.
        doneButton.setOnClickListener(new TabClickListener(this, 0));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewDragCallback.logInfo("INOREADER", "=== SettingsListActivity onConfigurationChanged");
        // Only from Q on is the theme recomputed from the new configuration, using the app theme
        // plus the AMOLED and auto flags. A system light or dark switch can therefore change
        // currentTheme before applyTheme repaints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThemeColors.applyThemeWithConfig(InoReaderApp.settings.appTheme, InoReaderApp.settings.flagThemeAmoled, InoReaderApp.settings.flagThemeAuto, newConfig);
            applyTheme();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.activityManager != null) {
            // Forwards this activity's finishing state to the manager after the activity's own
            // teardown.
            this.activityManager.dispatchDestroy(isFinishing());
        }
    }

    @Override
    public final void onStart() {
        ViewDragCallback.logInfo("INOREADER", "SettingListsActivity  onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        ViewDragCallback.logInfo("INOREADER", "SettingsListActivity  onStop");
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The hosted manager resumes together with this activity.
        this.activityManager.dispatchResume();
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Settings List Screen");
        }
        // If closeRequested was set while this screen was in the background, the screen finishes
        // at once, and overridePendingTransition(0, 0) suppresses the exit animation.
        if (InoReaderApp.appState.closeRequested) {
            finish();
            instance.overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.activityManager.dispatchPause(isFinishing());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The home key opens the home screen in a new task and consumes the event.
            case KeyEvent.KEYCODE_HOME:
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always closes the list, since this screen keeps no inner history.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the list the same way back does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
