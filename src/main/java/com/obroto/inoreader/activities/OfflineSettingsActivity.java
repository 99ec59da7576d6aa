/*
 * Shows and edits the offline-download settings for one feed or folder, which is looked up in the
 * shared offline list by an index passed in the intent or created fresh from an id. onCreate
 * applies the theme to the window, action bar and rows, then loads the item's bit flags into four
 * toggle switches and its article limit into a seek bar. The changes are only written back in
 * saveAndFinish, which runs when the Back key is released or the action-bar Up button is pressed.
 * With a network connection, saveAndFinish stores or removes the item, starts a background job and
 * broadcasts a refresh. Without one, it allows only turning offline access off, and otherwise
 * shows an upgrade dialog and keeps the screen open.
 */
package com.obroto.inoreader.activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;


import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ClickListenerDispatcher;
import unnamed.DateSelectedCallback;
import unnamed.OfflineDialogClickListener;
import unnamed.ArticleState;
import unnamed.LayoutVisibilityListener;
import unnamed.LocaleWrapper;
import unnamed.OfflineItem;
import unnamed.OfflineSettingsRunnable;
import unnamed.SeekBarChangeListener;
import unnamed.ThemeColors;
import unnamed.CompatUtils;
import unnamed.ViewUtils2;

public class OfflineSettingsActivity extends AppCompatActivity {
    /**
     * Reference to this instance, assigned in onCreate and used as the context for the dialog
     * built in saveAndFinish.
     */
    public OfflineSettingsActivity activity = null;
    /**
     * Id taken from the intent, used only when a new offline item has to be created.
     */
    public String itemId;
    /**
     * The item being edited; either an entry of the shared offline list or a new object that
     * saveAndFinish appends to that list.
     */
    public OfflineItem offlineItem;
    /**
     * Position of offlineItem in the shared offline list, or -1 when the item is new and not yet
     * in the list.
     */
    public int offlineItemIndex;

    // Layouts
    public LinearLayout offlineContentLayout;
    public LinearLayout settingsLayout;

    public RelativeLayout availableOfflineRow;
    public RelativeLayout downloadOnWifiRow;
    public RelativeLayout downloadOnlyUnreadRow;
    public RelativeLayout downloadImagesRow;
    public RelativeLayout downloadFullContentRow;
    public RelativeLayout maximumArticlesRow;

    // Labels
    public TextView availableOfflineLabel;
    public TextView downloadOnWifiLabel;
    public TextView downloadOnlyUnreadLabel;
    public TextView downloadImagesLabel;
    public TextView downloadFullContentLabel;
    public TextView maximumArticlesLabel;
    public TextView maximumArticlesValue;

    // Toggle buttons
    public JellyToggleButton availableOfflineSwitch;
    public JellyToggleButton downloadOnWifiSwitch;
    public JellyToggleButton downloadOnlyUnreadSwitch;
    public JellyToggleButton downloadImagesSwitch;
    public JellyToggleButton downloadFullContentSwitch;

    // Seek bar - max articles selection
    public SeekBar maximumArticlesSeekBar;

    // Upgrade
    public LinearLayout upgradeLayout;
    public TextView upgradeLabel;
    public Button upgradeButton;

    /**
     * Compared against masked flag values, so a nonzero result means that bit is set.
     */
    public static final int ZERO = 0;

    @ Override
    public final void onCreate(Bundle savedInstanceState) {
        // The locale is forced into the resource configuration before super.onCreate and
        // setContentView, so the inflated layout and strings resolve in the chosen language.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_settings);

        // When the system recreates the activity from saved state, the app restarts from its
        // bootstrap screen and the rest of setup is skipped.
        if(savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
            } catch (Exception ignored) {
            }
            return;
        }

        Window window = getWindow();

        // Below API 35 the status bar gets its own theme color and a light-status-bar flag from
        // the theme table. From API 35 both bars take the primary color and a window-insets
        // listener is attached to the content view.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            systemUiVisibility |= ThemeColors.systemUiFlags[ThemeColors.currentTheme];
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setNavigationBarColor(Color.BLACK);
        }
        else {
            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            // One of two fixed flag sets is chosen, depending on whether the theme index is 0.
            int uiFlags = ThemeColors.currentTheme == 0 ? 10000 : 1792;

            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            View containerView = findViewById(android.R.id.content);
            containerView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 14));
        }

        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));

        ab.setElevation(0.0F);

        ab.setDisplayHomeAsUpEnabled(true);
        try {
            // Tinting the back arrow is best effort; if the drawable can't be loaded or tinted,
            // the default indicator stays.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(upArrow);
        }
        catch (Exception ignored) {}

        SpannableString s = new SpannableString(getResources().getString(R.string.offline_settings_title));
        // The span covers the whole title, so the entire string takes the secondary theme color.
        s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ab.setTitle(s);

        activity = this;

        Intent intent = getIntent();

        // A missing extra gives -1, which fails the range check below and leads to a new item.
        offlineItemIndex = intent.getIntExtra("offline_item_idx", -1);
        itemId = intent.getStringExtra("item_id");

        // The index is used only when it falls inside the current list size. Otherwise it is reset
        // to -1, so saveAndFinish appends instead of removing an entry.
        if(offlineItemIndex >= 0 && offlineItemIndex < InoReaderApp.appState.offlineItems.size()) {
            offlineItem = (OfflineItem) InoReaderApp.appState.offlineItems.get(offlineItemIndex);
        } else {
            offlineItemIndex = -1;
            offlineItem = new OfflineItem();
            offlineItem.id = itemId;
        }

        offlineContentLayout = findViewById(R.id.ll_wrap_offline_content);
        ScrollView scrollView = findViewById(R.id.sv_wrap_offline_settings);
        settingsLayout = findViewById(R.id.ll_wrap_offline_settings);

        LinearLayout navigationLayout = offlineContentLayout;
        ThemeColors.setPressedBackground(navigationLayout, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));

        availableOfflineRow = findViewById(R.id.rl_available_offline);
        downloadOnWifiRow = findViewById(R.id.rl_download_only_on_WIFI);
        downloadOnlyUnreadRow = findViewById(R.id.rl_download_only_unread);
        downloadImagesRow = findViewById(R.id.rl_download_images);
        downloadFullContentRow = findViewById(R.id.rl_download_full_content);
        maximumArticlesRow = findViewById(R.id.rl_maximum_articles);

        upgradeLayout = findViewById(R.id.ll_offline_upgrade);

        ThemeColors.setPressedBackground(availableOfflineRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ThemeColors.setPressedBackground(downloadOnWifiRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ThemeColors.setPressedBackground(downloadOnlyUnreadRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ThemeColors.setPressedBackground(downloadImagesRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ThemeColors.setPressedBackground(downloadFullContentRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ThemeColors.setPressedBackground(maximumArticlesRow, ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f));
        ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme], 0.1f, upgradeLayout);
        // The upgrade banner is visible only while there is no network connection; onResume
        // re-evaluates this.
        upgradeLayout.setVisibility(InoReaderApp.dataManager.isNetworkConnected() ? View.GONE : View.VISIBLE);

        // Row elevation is applied only on API 25 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            availableOfflineRow.setElevation(1);
        }

        // Separators
        ((LinearLayout) findViewById(R.id.ll_separator_1)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((LinearLayout) findViewById(R.id.ll_separator_2)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((LinearLayout) findViewById(R.id.ll_separator_3)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((LinearLayout) findViewById(R.id.ll_separator_4)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
        ((LinearLayout) findViewById(R.id.ll_separator_5)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

        availableOfflineLabel = findViewById(R.id.txt_available_offline);
        downloadOnWifiLabel = findViewById(R.id.txt_download_only_on_WIFI);
        downloadOnlyUnreadLabel = findViewById(R.id.txt_download_only_unread);
        downloadImagesLabel = findViewById(R.id.txt_download_images);
        downloadFullContentLabel = findViewById(R.id.txt_download_full_content);
        maximumArticlesLabel = findViewById(R.id.txt_maximum_articles);
        maximumArticlesValue = findViewById(R.id.txt_maximum_articles_value);

        upgradeLabel = findViewById(R.id.txt_offline_upgrade);

        availableOfflineLabel.setText(getResources().getString(R.string.offline_available));
        downloadOnWifiLabel.setText(getResources().getString(R.string.offline_download_only_on_WIFI));
        downloadOnlyUnreadLabel.setText(getResources().getString(R.string.offline_download_only_unread));
        downloadImagesLabel.setText(getResources().getString(R.string.offline_download_images));
        downloadFullContentLabel.setText(getResources().getString(R.string.offline_download_full_content));
        maximumArticlesLabel.setText(getResources().getString(R.string.offline_maximum_articles));
        upgradeLabel.setText(getResources().getString(R.string.offline_feature_professional));

        availableOfflineLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        downloadOnWifiLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        downloadOnlyUnreadLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        downloadImagesLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        downloadFullContentLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        maximumArticlesLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        maximumArticlesValue.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        upgradeLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

        availableOfflineSwitch = findViewById(R.id.switch_available_offline);

        availableOfflineSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        availableOfflineSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);

        availableOfflineSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        availableOfflineSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        // The availability switch always opens checked; only the four download switches are read
        // from the stored flags.
        availableOfflineSwitch.setCheckedImmediately(true);

        downloadOnWifiSwitch = findViewById(R.id.switch_download_only_on_WIFI);

        downloadOnWifiSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        downloadOnWifiSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);

        downloadOnWifiSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        downloadOnWifiSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        // Flag bit 1 holds the Wi-Fi-only option; the other switches read bits 2, 4 and 8 in the
        // same way.
        downloadOnWifiSwitch.setCheckedImmediately((offlineItem.flags & 1) != ZERO);

        downloadOnlyUnreadSwitch = findViewById(R.id.switch_download_only_unread);

        downloadOnlyUnreadSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        downloadOnlyUnreadSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);

        downloadOnlyUnreadSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        downloadOnlyUnreadSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        downloadOnlyUnreadSwitch.setCheckedImmediately((offlineItem.flags & 2) != ZERO);

        downloadImagesSwitch = findViewById(R.id.switch_download_images);

        downloadImagesSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        downloadImagesSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);

        downloadImagesSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        downloadImagesSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        downloadImagesSwitch.setCheckedImmediately((offlineItem.flags & 4) != ZERO);

        downloadFullContentSwitch = findViewById(R.id.switch_download_full_content);

        downloadFullContentSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        downloadFullContentSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);

        downloadFullContentSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        downloadFullContentSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        downloadFullContentSwitch.setCheckedImmediately((offlineItem.flags & 8) != ZERO);

        // One callback instance is shared by all five switches.
        DateSelectedCallback listener = new DateSelectedCallback(5, this);

        availableOfflineSwitch.setOnStateChangeListener(listener);
        downloadOnWifiSwitch.setOnStateChangeListener(listener);
        downloadOnlyUnreadSwitch.setOnStateChangeListener(listener);
        downloadImagesSwitch.setOnStateChangeListener(listener);
        downloadFullContentSwitch.setOnStateChangeListener(listener);

        maximumArticlesSeekBar = findViewById(R.id.sb_maximum_articles);
        // The minimum is set only on API 26 and above, where SeekBar supports a minimum value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) CompatUtils.setSeekBarMin(maximumArticlesSeekBar);
        // Full-content downloads are limited to fewer articles
        maximumArticlesSeekBar.setMax((offlineItem.flags & 8) != ZERO ? 100 : 1000);

        // A stored limit above the new maximum is clamped and written back into the item. For
        // example, 500 with full content set becomes 100.
        if(offlineItem.maxArticles > maximumArticlesSeekBar.getMax()) {
            offlineItem.maxArticles = maximumArticlesSeekBar.getMax();
        }

        // The listener is attached after the initial progress is set, so this setProgress does not
        // notify it.
        maximumArticlesSeekBar.setProgress(offlineItem.maxArticles);
        maximumArticlesSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, 0));

        // The label shows the progress after clamping, so it matches what the seek bar displays.
        maximumArticlesValue.setText(String.valueOf(maximumArticlesSeekBar.getProgress()));

        upgradeButton = findViewById(R.id.offline_button_upgrade);

        GradientDrawable upgradeButtonDrawable = new GradientDrawable();

        float radius = 5.0f;

        // 5.0 is passed in as the starting radius, and the corner radius used is the value the
        // helper returns.
        radius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme],
                upgradeButtonDrawable, radius);

        upgradeButtonDrawable.setCornerRadius(radius);
        upgradeButton.setBackground(upgradeButtonDrawable);
        upgradeButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
        upgradeButton.setOnClickListener(new ClickListenerDispatcher(15, this));

        availableOfflineSwitch.setOnStateChangeListener(new LayoutVisibilityListener(this, 1));
    }

    @ Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and Back are consumed on key-down so their actions run only once, on key-up.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @ Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Launches the device home screen as a new task instead of passing the Home key to the
            // activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity closes only when saveAndFinish returns true; when it shows the upgrade
            // dialog instead, the screen stays open.
            if (saveAndFinish()) finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @ Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items apart from the Up
        // button.
        return true;
    }

    @ Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button follows the same save-then-finish path as the Back key.
                if (saveAndFinish()) finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @ Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @ Override
    public final void onResume() {
        super.onResume();

        if(InoReaderApp.settings.enableGoogleAnalytics) ((InoReaderApp) getApplication()).trackScreenView("Offline Settings Screen");
        // Network state can change while the activity is in the background, so the banner is
        // re-evaluated each time the screen resumes.
        upgradeLayout.setVisibility(InoReaderApp.dataManager.isNetworkConnected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns true when the caller should finish the activity and false when a dialog was shown
     * instead. The switch and seek-bar values reach offlineItem only here.
     */
    public final boolean saveAndFinish() {
        if(InoReaderApp.dataManager.isNetworkConnected()) {
            // Online and offline access kept on, the flags and limit are rebuilt from the
            // controls, the item is added to the list if it is new, and it is persisted.
            if(availableOfflineSwitch.isChecked()) {
                int oldDownloadFlags = offlineItem.flags;
                // Each checked switch contributes one bit. For example, Wi-Fi only plus images
                // gives 1 | 4 = 5, and all four give 15.
                offlineItem.flags = (downloadOnWifiSwitch.isChecked() ? 1 : ZERO) |
                    (downloadOnlyUnreadSwitch.isChecked() ? 2 : ZERO) |
                    (downloadImagesSwitch.isChecked() ? 4 : ZERO) |
                    (downloadFullContentSwitch.isChecked() ? 8 : ZERO);

                offlineItem.maxArticles = maximumArticlesSeekBar.getProgress();

                // lastUpdated is reset to 0 only when the download flags change; a change to the
                // article limit alone keeps it.
                if(oldDownloadFlags != offlineItem.flags) {
                    offlineItem.lastUpdated = 0;
                }

                // A new item (index -1) is appended here, before the background job starts and
                // before it is saved.
                if(offlineItemIndex < 0) InoReaderApp.appState.offlineItems.add(offlineItem);
                new Thread(new OfflineSettingsRunnable(this, 0)).start();
                InoReaderApp.dataManager.saveOfflineItem(offlineItem);
            } else {
                // Offline access turned off: the entry is removed only if the index is a valid
                // list position, so a new item that was never added is left alone.
                if(offlineItemIndex >= 0 && offlineItemIndex < InoReaderApp.appState.offlineItems.size()) {
                    InoReaderApp.appState.offlineItems.remove(offlineItemIndex);
                }
                new Thread(new OfflineSettingsRunnable(this, 1)).start();
            }

            // Only the first subscription whose label equals the item id is updated; its starred
            // field mirrors the availability switch.
            for(ArticleState e : InoReaderApp.appState.subscriptionList) {
                if(e.label.equals(offlineItem.id)) {
                    e.starred = availableOfflineSwitch.isChecked();
                    break;
                }
            }

            // A local broadcast tells other screens that are listening to reload their items.
            Intent intent = new Intent("com.obroto.inoreader.REFRESH_ITEMS");
            LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

            return true;
        }
        else {
            // Offline, the only change allowed is turning offline access off. This follows the
            // same removal path but marks the cached entries instead of the subscription list.
            if(!availableOfflineSwitch.isChecked()) {
                if(offlineItemIndex >= 0 && offlineItemIndex < InoReaderApp.appState.offlineItems.size()) {
                    InoReaderApp.appState.offlineItems.remove(offlineItemIndex);
                }
                new Thread(new OfflineSettingsRunnable(this, 2)).start();
                for(ArticleState e : InoReaderApp.dataManager.cachedEntries) {
                    if(e.label.equals(offlineItem.id)) {
                        e.starred = false;
                        break;
                    }
                }

                Intent intent = new Intent("com.obroto.inoreader.REFRESH_ITEMS");
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(intent);

                return true;
            } else {
                // Offline with access still on: a non-cancelable dialog offers Close or upgrade
                // the plan, and saveAndFinish returns false, so the activity stays open.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder.setMessage(getResources().getString(R.string.offline_feature_professional)).setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.about_close), new OfflineDialogClickListener(this, 1))
                    .setPositiveButton(getResources().getString(R.string.menu_item_update_plan), new OfflineDialogClickListener(this, 0));

                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        return false;
    }

    @ Override
    public final void attachBaseContext(Context base) {
        Context wrappedContext = base;

        // The base context is wrapped only when a language setting is present; otherwise the
        // system locale applies.
        if (InoReaderApp.settings.language.length() > 0) {
            wrappedContext = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
        }

        super.attachBaseContext(wrappedContext);
    }
}
