/*
 * Builds and runs the "miscellaneous" settings screen: it inflates a fixed layout, fills each
 * row's title from string resources, and sets each toggle switch from the current values in
 * InoReaderApp.settings. Tapping a row flips its switch; the browser, preload count and offline
 * rows open dialogs that write their results straight back to the settings. The social switch also
 * pushes its value to the server and the local database. onCreateView must run before setTheme,
 * onResume or any listener, because those all use rootView and the switch fields it assigns.
 */
package com.obroto.inoreader.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.SettingsActivity;
import com.obroto.inoreader.components.InputFilterMinMax;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.services.SyncFeedsService;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements AppActionListener so the host activity can forward a theme change, which recolours
 * the views already inflated; action bar taps are ignored.
 */
public class TabMisc extends Fragment implements AppActionListener {

    View rootView;
    Context context;

    LinearLayout llSocials;
    LinearLayout llBrowser;
    LinearLayout llDisableImg;
    LinearLayout llExpandImg;
    LinearLayout llVolumeKeys;
    LinearLayout llMarkConf;
    LinearLayout llScrollTracking;
    LinearLayout llOpenWebDirectly;
    LinearLayout llKeyboardShortcuts;
    LinearLayout llPreloadNum;
    LinearLayout llShowBadge;
    LinearLayout llStarCount;
    LinearLayout llOffline;
    /**
     * Public flag that only the offline dialog's OK button sets, and only when the sync interval
     * or the notification choice actually differs from the stored value; nothing in this class
     * resets it.
     */
    public boolean offlineSettingsChanged = false;

    JellyToggleButton switchScrollTracking;
    JellyToggleButton switchOpenWebDirectly;
    JellyToggleButton switchKeyboardShortcuts;
    JellyToggleButton switchConfirmAllRead;
    JellyToggleButton switchUseVolumeKey;
    JellyToggleButton switchLoadImages;
    JellyToggleButton switchShowBadge;
    JellyToggleButton switchStarCount;
    JellyToggleButton switchExpandImages;
    JellyToggleButton switchSocials;

    /**
     * Text sizes in pixels, computed once in onCreateView from the display density and used by
     * SetSpannedText for the title and subtitle spans.
     */
    private int th_big;
    private int th_small;
    private float screenDensity;

    /**
     * Renders a two-part label: s1 at th_big, then s2 at th_small, with the main and secondary
     * theme colours. Callers put a leading "\n" in s2 so the subtitle wraps onto its own line.
     * When s2 is empty, only the size span is applied and no colour span, so the TextView's own
     * text colour shows; that is why setTheme colours misc_sync_settings_title directly.
     */
    void SetSpannedText(TextView tv, String s1, String s2) {
        Spannable spannable = new SpannableString(s1 + s2);
        spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, th_big, null, null), 0, s1.length(), 0);
        // Spans on s2 are skipped for an empty s2 because its range would be zero-length, from
        // s1.length() to s1.length().
        if (s2.length() > 0) {
            spannable.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, th_small, null, null), s1.length(), s1.length() + s2.length(), 0);
            spannable.setSpan(new ForegroundColorSpan(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]), 0, s1.length(), 0);
            spannable.setSpan(new ForegroundColorSpan(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]), s1.length(), s1.length() + s2.length(), 0);
        }
        tv.setText(spannable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is kept for the analytics call in onResume and is cleared again in onDestroy.
        context = getActivity();
        screenDensity      = getActivity().getResources().getDisplayMetrics().density;
        // Applies the app's chosen locale to this fragment's Resources before any getString call
        // below, so all titles and subtitles come out in that language rather than the device
        // language.
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        // For example, at density 2.0 th_big is 32 px and th_small is 28 px; the cast truncates
        // fractional results, so 16 × 1.5 gives exactly 24.
        th_big             = (int)(16*screenDensity);
        th_small           = (int)(14*screenDensity);
        rootView = inflater.inflate(R.layout.settings_misc, container, false);

        ((ImageView)rootView.findViewById(R.id.top_icon)).setImageResource(R.drawable.ic_settings_misc);

        // Each clickable row container is kept in a field, because its listener is attached
        // further down and setTheme later gives it a pressed-state selector.
        llSocials = (LinearLayout)rootView.findViewById(R.id.misc_disable_socials);
        llBrowser = (LinearLayout)rootView.findViewById(R.id.misc_browser);
        llDisableImg  = (LinearLayout)rootView.findViewById(R.id.misc_disable_images_layout);
        llExpandImg  = (LinearLayout)rootView.findViewById(R.id.misc_expand_images_layout);
        // Image expansion is not offered on tablets and Kindle Fire devices
        if (InoReaderApp.isTablet || InoReaderApp.isKindleFire()) llExpandImg.setVisibility(View.GONE);
        llShowBadge  = (LinearLayout)rootView.findViewById(R.id.misc_show_badge_layout);
        llVolumeKeys = (LinearLayout)rootView.findViewById(R.id.misc_volume_keys);
        llMarkConf = (LinearLayout)rootView.findViewById(R.id.misc_mark_all_read_conf);
        llScrollTracking = (LinearLayout)rootView.findViewById(R.id.misc_scroll_tracking);
        llOpenWebDirectly = (LinearLayout)rootView.findViewById(R.id.misc_open_web_directly);
        llKeyboardShortcuts = (LinearLayout)rootView.findViewById(R.id.misc_keyboard_shortcuts);
        llPreloadNum = (LinearLayout)rootView.findViewById(R.id.misc_preload_num);
        llStarCount = (LinearLayout)rootView.findViewById(R.id.misc_star_count_layout);
        llOffline = (LinearLayout)rootView.findViewById(R.id.misc_offline);

        // The subtitle is appended after "\n", so SetSpannedText's smaller span covers the newline
        // plus the description text.
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_scroll_tracking_title)), getResources().getString(R.string.misc_scroll_tracking), "\n" + getResources().getString(R.string.misc_scroll_tracking_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_disable_images_title)), getResources().getString(R.string.misc_disable_images), "\n" + getResources().getString(R.string.misc_disable_images_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_expand_images_title)), getResources().getString(R.string.misc_expand_images), "\n" + getResources().getString(R.string.misc_expand_images_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_star_count_title)), getResources().getString(R.string.misc_star_count), "\n" + getResources().getString(R.string.misc_star_count_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_show_badge_title)), getResources().getString(R.string.misc_show_badge), "\n" + getResources().getString(R.string.misc_show_badge_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_volume_keys_title)), getResources().getString(R.string.misc_vol_keys), "\n" + getResources().getString(R.string.misc_vol_keys_info));
        // The preload subtitle is the current number itself, not a description; onResume rebuilds
        // this same label, so it reflects a value saved from the preload dialog.
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_preload_num_title)), getResources().getString(R.string.misc_preload_num), "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
        ((TextView)rootView.findViewById(R.id.misc_browser_title)).setText(getResources().getString(R.string.misc_browser));
        ((TextView)rootView.findViewById(R.id.misc_browser_info)).setText(getBrowserName());
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_open_web_directly_title)), getResources().getString(R.string.misc_open_web_directly), "\n" + getResources().getString(R.string.misc_open_web_directly_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_keyboard_shortcuts_title)), getResources().getString(R.string.misc_keyboard_shortcuts), "\n" + getResources().getString(R.string.misc_keyboard_shortcuts_info));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_disable_socials_title)), getResources().getString(R.string.misc_disable_socials), "\n" + getResources().getString(R.string.misc_disable_socials_info) + " " + getResources().getString(R.string.misc_disable_socials_info2));
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_mark_all_read_conf_title)), getResources().getString(R.string.misc_mark_all_read_conf), "\n" + getResources().getString(R.string.misc_mark_all_read_conf_info));
        // An empty second part gives this title only the large-size span and no colour span.
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_sync_settings_title)), getResources().getString(R.string.misc_sync_settings), "");

        // Switches are set with setCheckedImmediately and before any listener exists, so setting
        // their starting state triggers no state-change callback.
        switchScrollTracking = (JellyToggleButton) rootView.findViewById(R.id.misc_scroll_tracking_switch);
        switchScrollTracking.setCheckedImmediately(InoReaderApp.settings.GetMarkOnScroll());

        switchOpenWebDirectly = (JellyToggleButton) rootView.findViewById(R.id.misc_open_web_directly_switch);
        switchOpenWebDirectly.setCheckedImmediately(InoReaderApp.settings.GetOpenWebDirectly());

        switchKeyboardShortcuts = (JellyToggleButton) rootView.findViewById(R.id.misc_keyboard_shortcuts_switch);
        switchKeyboardShortcuts.setCheckedImmediately(InoReaderApp.settings.GetKeyboardShortcuts());

        switchConfirmAllRead = (JellyToggleButton) rootView.findViewById(R.id.misc_mark_all_read_conf_switch);
        switchConfirmAllRead.setCheckedImmediately(InoReaderApp.settings.GetConfirmMarkAllRead());

        switchUseVolumeKey = (JellyToggleButton) rootView.findViewById(R.id.misc_volume_keys_switch);
        switchUseVolumeKey.setCheckedImmediately(InoReaderApp.settings.GetVolumeKeyNavigation());

        switchLoadImages = (JellyToggleButton) rootView.findViewById(R.id.misc_disable_images_switch);
        // Checked here means images are disabled, because the switch mirrors
        // isDisableLoadingImages.
        switchLoadImages.setCheckedImmediately(InoReaderApp.settings.isDisableLoadingImages());

        switchShowBadge = (JellyToggleButton) rootView.findViewById(R.id.misc_show_badge_switch);
        switchShowBadge.setCheckedImmediately(InoReaderApp.settings.GetShowBadgeCount());

        switchExpandImages = (JellyToggleButton) rootView.findViewById(R.id.misc_expand_images_switch);
        switchExpandImages.setCheckedImmediately(InoReaderApp.settings.isExpandImages());

        switchStarCount = (JellyToggleButton) rootView.findViewById(R.id.misc_star_count_switch);
        // Checked means the star count is hidden, mirroring isStarCountHidden.
        switchStarCount.setCheckedImmediately(InoReaderApp.settings.isStarCountHidden());

        switchSocials = (JellyToggleButton) rootView.findViewById(R.id.misc_disable_socials_switch);
        // disableSocial is a numeric string where "0" means socials are on, so the switch is
        // checked only for 0. When userInfo is null or the string is empty, the switch keeps its
        // layout default.
        if (InoReaderApp.dataManager.userInfo != null && !InoReaderApp.dataManager.userInfo.disableSocial.equals("")) {
            boolean enabled = Integer.valueOf(InoReaderApp.dataManager.userInfo.disableSocial) == 0;
            switchSocials.setCheckedImmediately(enabled);
        }
        // Attached after the initial setCheckedImmediately above, so only later changes reach
        // disableSocials.
        switchSocials.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float value, State state, JellyToggleButton jtb) {
                // The callback receives the animation progress; acting only at the end points 0
                // and 1 sends one update per settled toggle instead of one for every intermediate
                // frame.
                if(value == 0 || value == 1) {
                    disableSocials();
                }
            }
        });

        ((ImageView)rootView.findViewById(R.id.misc_image_left)).setImageResource(R.drawable.ic_search_arrow);
        ((ImageView)rootView.findViewById(R.id.misc_image_right)).setImageResource(R.drawable.ic_search_arrow);

        // Tapping anywhere on the row toggles its switch through the animated setChecked, so the
        // same path runs as a direct tap on the switch.
        llDisableImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLoadImages.setChecked(!switchLoadImages.isChecked());
            }
        });

        llExpandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchExpandImages.setChecked(!switchExpandImages.isChecked());
            }
        });

        llShowBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchShowBadge.setChecked(!switchShowBadge.isChecked());
            }
        });

        llBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a three-option browser picker from a custom layout, using the dialog
                // theme and separator colours of the current theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                builder.setTitle(getString(R.string.misc_browser));
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.settings_image_browser_dialog, null);
                dialogView.findViewById(R.id.item_divider_top).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                dialogView.findViewById(R.id.item_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
                final RadioButton rbDefaultBrowser = (RadioButton)dialogView.findViewById(R.id.browser_default_browser);
                final RadioButton rbChromeTabs     = (RadioButton)dialogView.findViewById(R.id.browser_chrome_tabs);
                final RadioButton rbExternalApps   = (RadioButton)dialogView.findViewById(R.id.browser_external_app);
                final RadioGroup browsers_group    = (RadioGroup) dialogView.findViewById(R.id.browsers_group);
                rbDefaultBrowser.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                rbChromeTabs.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                rbExternalApps.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                // When Chrome custom tabs are unavailable, both that option and the divider above
                // it are hidden, leaving two choices.
                if (!InoReaderApp.isChromeTabsAvailable()) {
                    rbChromeTabs.setVisibility(View.GONE);
                    dialogView.findViewById(R.id.item_divider).setVisibility(View.GONE);
                }
                builder.setView(dialogView);

                // Stored codes are 1 for Chrome tabs and 2 for an external app; every other value,
                // including 0, preselects the default browser.
                int browser = InoReaderApp.settings.GetUsedBrowser();
                if (!(browser == 1 || browser == 2)) rbDefaultBrowser.setChecked(true);
                else if (browser == 1) rbChromeTabs.setChecked(true);
                else rbExternalApps.setChecked(true);

                // The dialog can't be dismissed by tapping outside, so it closes only through OK
                // or Cancel. OK writes 1, 2 or 0 according to the checked button and refreshes the
                // row's subtitle through getBrowserName.
                builder.setCancelable(false).setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (rbChromeTabs.isChecked()) InoReaderApp.settings.SetUsedBrowser(1);
                        else if (rbExternalApps.isChecked()) InoReaderApp.settings.SetUsedBrowser(2);
                        else InoReaderApp.settings.SetUsedBrowser(0);

                        ((TextView) rootView.findViewById(R.id.misc_browser_title)).setText(getResources().getString(R.string.misc_browser));
                        ((TextView) rootView.findViewById(R.id.misc_browser_info)).setText(getBrowserName());

                        browsers_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public void onCheckedChanged(RadioGroup group, int checkedId) {                }
                        });

                        // Calls the lifecycle method directly to rerun its refresh work (analytics
                        // view and the preload label) after the browser choice changes.
                        onResume();
                    }
                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    // Cancel leaves the stored browser and the row's subtitle unchanged.
                    public void onClick(DialogInterface dialog, int id) {
                        return;
                    }
                });
                builder.create();
                builder.show();
            }
        });

        llStarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStarCount.setChecked(!switchStarCount.isChecked());
            }
        });
        llSocials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSocials.setChecked(!switchSocials.isChecked());
            }
        });
        llVolumeKeys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchUseVolumeKey.setChecked(!switchUseVolumeKey.isChecked());
            }
        });
        llMarkConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchConfirmAllRead.setChecked(!switchConfirmAllRead.isChecked());
            }
        });

        llScrollTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScrollTracking.setChecked(!switchScrollTracking.isChecked());
            }
        });

        llOpenWebDirectly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchOpenWebDirectly.setChecked(!switchOpenWebDirectly.isChecked());
            }
        });

        llKeyboardShortcuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchKeyboardShortcuts.setChecked(!switchKeyboardShortcuts.isChecked());
            }
        });

        llPreloadNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preload count dialog: a numeric EditText prefilled with the stored count.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                builder.setTitle(getString(R.string.misc_preload_num));
                builder.setMessage(getString(R.string.misc_preload_num_info1));
                final EditText input = new EditText(getActivity());
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setText(""+InoReaderApp.settings.GetNumberOfArticlesToPreload());
                // The InputFilterMinMax is built with the bounds "1" and "100" to restrict what
                // can be typed.
                input.setFilters(new InputFilter[]{new InputFilterMinMax("1", "100")});

                builder.setView(input);
                builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty field, the stored value is kept, except that a stored 1 is
                        // raised to 2. A typed value replaces it outright.
                        String str = input.getText().toString();
                        int num = InoReaderApp.settings.GetNumberOfArticlesToPreload();
                        if (num == 1) num = 2;
                        if (str.length() > 0) num = Integer.parseInt(str);
                        // Only counts of 2 or more are saved. For example, an empty field with 1
                        // stored saves 2; a typed "1" saves nothing, and the stored value stays as
                        // it was.
                        if (num >= 2) {
                            InoReaderApp.settings.SetNumberOfArticlesToPreload(num);
                        }
                        // The toast shows num raised to at least 2, so a typed "1" is reported as
                        // 2 and a typed "50" as 50.
                        int tempText = num < 2 ? 2 : num;
                        InoToast.show(getActivity(),  getString(R.string.misc_preload_num_set) + ": " + (tempText) + "", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
                        // Calling onResume rebuilds the preload row's subtitle from the stored
                        // value.
                        onResume();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                builder.show();
            }
        });

        // Offline sync dialog: an interval slider, a show-notification switch and a force-sync
        // button whose state follows the syncing.txt file while the dialog is open.
        llOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout.offline_settings_dialog, null);
                // This local rootView is the dialog's layout root and shadows the fragment field
                // of the same name inside this listener.
                RelativeLayout rootView = (RelativeLayout)dialogView.findViewById(R.id.dialog_settings_offline_rootview);
                final TextView tvSyncIntervalValue = (TextView)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval_value);
                ((TextView)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval_title)).setText(getResources().getString(R.string.offline_sync_interval) + " (" + getResources().getString(R.string.minutes) + ")");
                ((TextView)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                tvSyncIntervalValue.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                ImageView ivIntervalHint = (ImageView)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval_hint_icon);
                ivIntervalHint.setImageResource(R.drawable.ic_track_changes);
                ivIntervalHint.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                final SeekBar sbSyncInterval = (SeekBar)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval_seekbar);
                // Progress 0..45 is offset by 15, giving intervals of 15 to 60 minutes.
                sbSyncInterval.setMax(45);
                // A stored interval below 15 is clamped to progress 0, which is 15 minutes. For
                // example, a stored 30 gives progress 15.
                sbSyncInterval.setProgress(InoReaderApp.settings.GetSyncInterval() - 15 < 0 ? 0 : InoReaderApp.settings.GetSyncInterval() - 15);
                sbSyncInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // The label always shows progress + 15, so dragging to 45 displays "60".
                        tvSyncIntervalValue.setText(String.format("%d", (progress + 15)));
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Sets the label once for the starting position, since setProgress ran before the
                // listener was attached.
                tvSyncIntervalValue.setText(String.format("%d", (sbSyncInterval.getProgress() + 15)));
                final LinearLayout llShowNotify = (LinearLayout)dialogView.findViewById(R.id.dialog_settings_offline_notify);
                final Button btnForceSync = (Button)dialogView.findViewById(R.id.dialog_settings_offline_force_sync);
                btnForceSync.setBackgroundColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                btnForceSync.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
                SetSpannedText(((TextView)dialogView.findViewById(R.id.dialog_settings_offline_notify_title)), getResources().getString(R.string.offline_show_notify), "\n" + getResources().getString(R.string.offline_show_notify_info));
                final JellyToggleButton switchShowNotify = (JellyToggleButton)dialogView.findViewById(R.id.dialog_settings_offline_notify_switch);
                switchShowNotify.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
                switchShowNotify.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
                switchShowNotify.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
                switchShowNotify.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
                switchShowNotify.setCheckedImmediately(InoReaderApp.settings.GetShowNotify(), false);

                LinearLayout llFreq = (LinearLayout)dialogView.findViewById(R.id.dialog_settings_offline_sync_interval);
                llFreq.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
                ImageView ivFreqHint = (ImageView)dialogView.findViewById(R.id.dialog_settings_delete_archived_articles_days_hint_icon);
                ivFreqHint.setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                TextView tvForceSyncSummary = (TextView)dialogView.findViewById(R.id.dialog_settings_offline_force_sync_summary);
                String minSummary = String.format(getResources().getString(R.string.offline_sync_summary), getResources().getString(R.string.offline_force_sync));
                tvForceSyncSummary.setText(minSummary + " " + getResources().getString(R.string.offline_sync_summary_phone));
                tvForceSyncSummary.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

                // Starts disabled until the first timer tick reads the sync marker and decides the
                // button's state.
                btnForceSync.setEnabled(false);
                // Poll the sync marker file to keep the force sync button state current
                final Timer timer = new Timer();
                // Polls every 100 ms, starting immediately, on the Timer's background thread. Each
                // tick hops to the UI thread because it touches views, and getActivity() is
                // checked on both threads because the fragment may detach in between.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        // The activity is assumed to be a SettingsActivity; this
                                        // call and the casts below would fail in any other host.
                                        if (((SettingsActivity) getActivity()).readFromFile("syncing.txt").length() > 0) {
                                            // res stays -1 when the file content is not an
                                            // integer, which is logged and then treated like "not
                                            // syncing".
                                            int res = -1;
                                            try {
                                                res = Integer.parseInt(((SettingsActivity) getActivity()).readFromFile("syncing.txt"));
                                            } catch (Exception e) {
                                                Log.e("INOREADER", "Integer.parseInt exception: " + e.toString());
                                            }
                                            // Any value below 1 enables the button; 1 or more
                                            // shows the syncing label and disables it. An empty
                                            // file also enables it.
                                            if (res < 1) {
                                                btnForceSync.setEnabled(true);
                                                btnForceSync.setText(getResources().getString(R.string.offline_force_sync));
                                            } else {
                                                btnForceSync.setEnabled(false);
                                                btnForceSync.setText(getResources().getString(R.string.offline_syncing));
                                            }
                                        } else {
                                            btnForceSync.setEnabled(true);
                                            btnForceSync.setText(getResources().getString(R.string.offline_force_sync));
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 0, 100);
                btnForceSync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("INOREADER", "Force syncing ...");
                        ((SettingsActivity) getActivity()).writeToFile("1", "syncing.txt");
                        // Below API 25 (N_MR1) the sync service is started directly; from API 25
                        // on, the app's job-service helper is used instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                            getActivity().startService(new Intent(getActivity().getApplicationContext(), SyncFeedsService.class));
                        } else {
                            InoReaderApp.startSyncFeedsJobService();
                        }
                    }
                });
                llShowNotify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchShowNotify.setChecked(!switchShowNotify.isChecked());
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                builder.setView(dialogView);
                // There is no negative button here; leaving the dialog by back or an outside tap
                // discards the slider and switch changes.
                builder.setPositiveButton(getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Each value is written, with the second argument true, only when it
                        // differs from the stored one, so pressing OK without changes leaves
                        // offlineSettingsChanged false.
                        int interval = sbSyncInterval.getProgress() + 15;
                        if (interval != InoReaderApp.settings.GetSyncInterval()) {
                            InoReaderApp.settings.SetSyncInterval(interval, true);
                            offlineSettingsChanged = true;
                        }
                        if (switchShowNotify.isChecked() != InoReaderApp.settings.GetShowNotify()) {
                            InoReaderApp.settings.SetShowNotify(switchShowNotify.isChecked(), true);
                            offlineSettingsChanged = true;
                        }
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Every way of closing the dialog ends in dismiss, so cancelling the timer here
                // stops the polling for OK, back or an outside tap alike.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        timer.cancel();
                    }
                });
                // The layout params are changed only after show(), copied from the live window, so
                // the dialog wraps its content and dims what is behind it by half.
                alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                alertDialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.dimAmount = 0.5f;
                alertDialog.getWindow().setAttributes(lp);
            }
        });

        // Colours are applied last because setTheme needs every row and switch field assigned
        // above.
        setTheme();
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view and context references when the fragment is destroyed; onResume and
        // setTheme both read rootView without a null check.
        rootView = null;
        context = null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking happens only when analytics is enabled in settings, and it needs
        // getActivity() to return the InoReaderApp-backed activity.
        if (InoReaderApp.settings.GetEnableGoogleAnalytics()) {InoReaderApp app = (InoReaderApp) getActivity().getApplication(); app.trackView(context, "Settings Others Screen"); }
        // Rebuilt on every resume and on the direct calls from the dialogs, so the preload row
        // always shows the stored count.
        SetSpannedText(((TextView)rootView.findViewById(R.id.misc_preload_num_title)), getResources().getString(R.string.misc_preload_num), "\n" + InoReaderApp.settings.GetNumberOfArticlesToPreload());
    }

    @Override
    public void onActionBarTap() {
    }

    @Override
    public void onThemeChanged() {
        setTheme();
    }

    /**
     * Reapplies the current theme's colours to the background, each row's selector, the dividers,
     * the browser and sync labels, and all ten switches; onThemeChanged calls it again after a
     * theme switch.
     */
    public void setTheme() {
        rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.top_icon)).setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);

        // setColorSelector takes the pressed colour first and the normal background second, so the
        // rows highlight only while touched.
        Colors.setColorSelector(llBrowser, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llDisableImg, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llExpandImg, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llVolumeKeys, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llMarkConf, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llScrollTracking, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llOpenWebDirectly, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llKeyboardShortcuts, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llPreloadNum, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llSocials, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llStarCount, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
        Colors.setColorSelector(llOffline, Colors.SELECTOR_COLOR[Colors.currentTheme], Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        rootView.findViewById(R.id.misc_browser_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_disable_images_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_expand_images_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_volume_keys_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_mark_all_read_conf_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_scroll_tracking_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_open_web_directly_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_keyboard_shortcuts_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_preload_num_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_disable_socials_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_star_count_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
        rootView.findViewById(R.id.misc_show_badge_divider).setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        ((TextView)rootView.findViewById(R.id.misc_browser_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.misc_browser_info)).setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((TextView)rootView.findViewById(R.id.misc_sync_settings_title)).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // Every switch gets the same four colours: track and thumb for the left (off) side and the
        // right (on) side.
        switchScrollTracking.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchScrollTracking.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchScrollTracking.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchScrollTracking.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchOpenWebDirectly.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchOpenWebDirectly.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchOpenWebDirectly.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchOpenWebDirectly.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchKeyboardShortcuts.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchKeyboardShortcuts.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchKeyboardShortcuts.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchKeyboardShortcuts.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchConfirmAllRead.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchConfirmAllRead.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchConfirmAllRead.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchConfirmAllRead.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchUseVolumeKey.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchUseVolumeKey.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchUseVolumeKey.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchUseVolumeKey.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchLoadImages.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchLoadImages.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchLoadImages.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchLoadImages.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchExpandImages.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchExpandImages.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchExpandImages.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchExpandImages.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchShowBadge.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchShowBadge.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchShowBadge.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchShowBadge.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchStarCount.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchStarCount.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchStarCount.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchStarCount.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        switchSocials.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchSocials.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchSocials.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchSocials.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        ((ImageView)rootView.findViewById(R.id.misc_image_left)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        ((ImageView)rootView.findViewById(R.id.misc_image_right)).setColorFilter(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
    }
    /**
     * Maps the stored browser code to its display label: 1 gives the literal "Chrome tab", 2 the
     * external-app string, and anything else the default-browser string.
     */
    String getBrowserName() {
        int browser = InoReaderApp.settings.GetUsedBrowser();
        if      (browser == 1) return "Chrome tab";
        else if (browser == 2) return getResources().getString(R.string.browser_external_app);
        return getResources().getString(R.string.browser_default_browser);
    }

    /**
     * Called from the social switch's state listener once an animation settles; it reads the
     * switch's current checked state, so it must run after the state has changed.
     */
    public void disableSocials(){
        // Inverted encoding: a checked switch stores "0" (socials on) and an unchecked one stores
        // "1".
        InoReaderApp.dataManager.userInfo.disableSocial = switchSocials.isChecked() ? "0" : "1";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new NameValuePair("disableSocial", InoReaderApp.dataManager.userInfo.disableSocial));
        // The server is told first, with the new value as the single form pair "disableSocial".
        MessageToServer.SendEnableSocials(nameValuePairs);
        // The database write runs on a new background thread, off the UI thread, with the userInfo
        // object just changed above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InoReaderApp.database.setUserInfo(InoReaderApp.dataManager.userInfo);
            }
        }).start();
    }
}
