/*
 * Builds the notification settings page from the account's three preference flags and keeps it in
 * step with the system. onCreateView finds every view and sets each switch from its flag, where 1
 * means on and a missing account leaves all three off; it then applies the theme. onResume picks
 * which of the two panels shows, so a change made in the system settings appears on return. Switch
 * movements go to onStateChange, which starts the save, and onThemeChanged repaints through
 * applyTheme, which needs the views that onCreateView has found.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

import java.util.List;

/**
 * The notifications page of the settings (tab 2). It shows the three server-side notification
 * preferences (tips, recommended content, offers) when the system allows notifications, and a
 * prompt to open the system settings when it does not. A switch that comes to rest saves all
 * three (TaskRunnable 19; its result is handled by TaskRunnable2 0).
 */
public class NotificationsFragment extends Fragment implements Callback, JellyToggleButton.OnStateChangeListener {

    /**
     * View references filled in by onCreateView; onResume and applyTheme use them without null
     * checks, so both need the view to have been created first.
     */
    public View rootView;
    public LinearLayout notificationsEnabledLayout;
    public JellyToggleButton tipsSwitch;
    public JellyToggleButton recContentSwitch;
    public JellyToggleButton offersSwitch;
    public LinearLayout tipsLine;
    public LinearLayout recContentLine;
    public TextView tipsText;
    public TextView recContentText;
    public TextView offersText;
    public LinearLayout gotoRulesLayout;
    public TextView gotoRulesText;
    public TextView gotoRulesButton;
    public LinearLayout notificationsDisabledLayout;
    public ImageView notificationsDisabledImage;
    public TextView notificationsDisabledTitle;
    public TextView notificationsDisabledSubtitle;
    public TextView notificationsDisabledButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment's resources switch to the language chosen in the app settings before
        // inflating, so every getString below returns text in that language instead of the
        // device's.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        UserProfile account = InoReaderApp.appState.account;

        notificationsEnabledLayout = (LinearLayout) rootView.findViewById(R.id.ll_notifications_enabled);
        tipsText = (TextView) rootView.findViewById(R.id.tv_tips_and_tricks);
        // The product name is passed as a format argument to the tips, offers, rules and
        // disabled-subtitle strings.
        tipsText.setText(getString(R.string.notif_tips_and_tricks, "Inoreader"));
        tipsSwitch = (JellyToggleButton) rootView.findViewById(R.id.switch_tips_and_tricks);
        // Each switch gets its starting state before its listener is attached, so setting it here
        // does not reach onStateChange and start a save.
        tipsSwitch.setCheckedImmediately(account != null && account.mobileNotificationsTips == 1, false);
        tipsSwitch.setOnStateChangeListener(this);
        tipsLine = (LinearLayout) rootView.findViewById(R.id.line_tips_and_tricks);

        recContentText = (TextView) rootView.findViewById(R.id.tv_recommended_content);
        recContentText.setText(getString(R.string.notif_recommended_content));
        recContentSwitch = (JellyToggleButton) rootView.findViewById(R.id.switch_recommended_content);
        recContentSwitch.setCheckedImmediately(account != null && account.mobileNotificationsRecContent == 1, false);
        recContentSwitch.setOnStateChangeListener(this);
        recContentLine = (LinearLayout) rootView.findViewById(R.id.line_recommended_content);

        offersText = (TextView) rootView.findViewById(R.id.tv_offers);
        offersText.setText(getString(R.string.notif_offers, "Inoreader"));
        offersSwitch = (JellyToggleButton) rootView.findViewById(R.id.switch_offers);
        offersSwitch.setCheckedImmediately(account != null && account.mobileNotificationsOffers == 1, false);
        offersSwitch.setOnStateChangeListener(this);

        gotoRulesLayout = (LinearLayout) rootView.findViewById(R.id.ll_goto_rules);
        gotoRulesText = (TextView) rootView.findViewById(R.id.tv_goto_rules);
        gotoRulesText.setText(getString(R.string.notif_goto_rules, "Inoreader"));
        gotoRulesButton = (TextView) rootView.findViewById(R.id.but_goto_rules);
        gotoRulesButton.setText(getString(R.string.notif_goto_rules_button));
        gotoRulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules screen is opened by the main screen; the settings close.
                LocalBroadcastManager.getInstance(InoReaderApp.appContext).sendBroadcast(new Intent("com.obroto.inoreader.SHOW_RULES"));
                DataManager.dismissActivity = true;
                // getActivity() returns null once the fragment is detached; then only the
                // broadcast and the flag take effect.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        notificationsDisabledLayout = (LinearLayout) rootView.findViewById(R.id.ll_notifications_disabled);
        notificationsDisabledImage = (ImageView) rootView.findViewById(R.id.img_notifications_disabled);
        notificationsDisabledImage.setImageResource(R.drawable.ic_notification);
        notificationsDisabledTitle = (TextView) rootView.findViewById(R.id.tv_title_notifications_disabled);
        notificationsDisabledSubtitle = (TextView) rootView.findViewById(R.id.tv_subtitle_notifications_disabled);
        notificationsDisabledSubtitle.setText(getString(R.string.notif_disabled_subtitle, "Inoreader"));
        notificationsDisabledButton = (TextView) rootView.findViewById(R.id.but_notifications_disabled);
        notificationsDisabledButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system page for this app, where notifications can be turned back on;
                // onResume checks again on return.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package URI naming this app makes the system open this app's details page.
                intent.setData(Uri.fromParts("package", v.getContext().getPackageName(), null));
                startActivity(intent);
            }
        });

        applyTheme();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A detached fragment has no activity for areNotificationsEnabled to query, so the panels
        // are left as they are.
        if (!isAdded()) return;
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Settings Notifications Screen");
        }
        // After each resume exactly one of the two panels is visible.
        if (areNotificationsEnabled()) {
            notificationsEnabledLayout.setVisibility(View.VISIBLE);
            notificationsDisabledLayout.setVisibility(View.GONE);
        } else {
            notificationsEnabledLayout.setVisibility(View.GONE);
            notificationsDisabledLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root reference is dropped; the other view fields keep pointing at the old views
        // until onCreateView runs again.
        rootView = null;
    }

    /**
     * Only a switch that has come to rest (fully on or off) saves.
     */
    @Override
    public void onStateChange(float process, State state, JellyToggleButton jtb) {
        // process is the switch's travel from 0 to 1. The in-between values of the drag animation
        // return early, so one toggle saves once, at its end: 0.4 is ignored, while 1 saves.
        if (process != 0 && process != 1) return;
        saveNotificationPrefs();
    }

    /**
     * Saves all three switch states on a worker thread while the progress indicator shows.
     */
    public final void saveNotificationPrefs() {
        AppUtils2.showProgress(getActivity());
        // Each save gets its own one-element boolean array starting at false, so separate saves
        // never share it.
        new Thread(new TaskRunnable(this, 19, new boolean[]{false})).start();
    }

    /**
     * On Android 8 and later, an app-wide block or any blocked channel counts as disabled; older
     * versions check only the app-wide setting through NotificationManagerCompat.
     */
    public final boolean areNotificationsEnabled() {
        // getActivity() is used unchecked, so this must run while the fragment is attached;
        // onResume makes sure of that before calling it.
        Context context = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An app-wide block ends the check before any channel is read.
            if (!notificationManager.areNotificationsEnabled()) return false;
            // A single blocked channel counts as notifications being off.
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            // An app with no channels at all also gets here, so it counts as enabled.
            return true;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Every colour is looked up in the ThemeColors tables by the current theme index, so each call
     * repaints all these views for whichever theme is active, both at creation and after a theme
     * change.
     */
    public final void applyTheme() {
        int theme = ThemeColors.currentTheme;
        rootView.setBackgroundColor(ThemeColors.surfaceColors[theme]);
        // All three switches get the same four colours: background and thumb for the left side,
        // and again for the right.
        for (JellyToggleButton toggle : new JellyToggleButton[]{tipsSwitch, recContentSwitch, offersSwitch}) {
            toggle.setLeftBackgroundColor(ThemeColors.selectedColors[theme]);
            toggle.setRightBackgroundColor(ThemeColors.focusColors[theme]);
            toggle.setLeftThumbColor(ThemeColors.indicatorColors[theme]);
            toggle.setRightThumbColor(ThemeColors.progressColors[theme]);
        }
        tipsText.setTextColor(ThemeColors.surfaceTextColors[theme]);
        recContentText.setTextColor(ThemeColors.surfaceTextColors[theme]);
        offersText.setTextColor(ThemeColors.surfaceTextColors[theme]);
        // Only the first two rows have a divider line; the offers row is last and has none.
        tipsLine.setBackgroundColor(ThemeColors.scrimColors[theme]);
        recContentLine.setBackgroundColor(ThemeColors.scrimColors[theme]);

        GradientDrawable rulesBackground = new GradientDrawable();
        // The rules panel: the link colour at 10% alpha.
        rulesBackground.setColor(ThemeColors.withAlpha(ThemeColors.linkColors[theme], 0.1f));
        // dpToPx turns the 3dp radius into pixels for the screen's density.
        rulesBackground.setCornerRadius(DisplayUtils.dpToPx(3));
        gotoRulesLayout.setBackground(rulesBackground);
        gotoRulesText.setTextColor(ThemeColors.surfaceTextColors[theme]);
        gotoRulesButton.setTextColor(ThemeColors.linkColors[theme]);

        notificationsDisabledImage.setColorFilter(ThemeColors.mutedColors[theme]);
        notificationsDisabledTitle.setTextColor(ThemeColors.surfaceTextColors[theme]);
        notificationsDisabledSubtitle.setTextColor(ThemeColors.surfaceTextColors[theme]);
        // A new drawable is built on every call, so a theme change replaces the button's
        // background instead of changing one that is already shared.
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(ThemeColors.linkColors[theme]);
        buttonBackground.setCornerRadius(DisplayUtils.dpToPx(5));
        notificationsDisabledButton.setBackground(buttonBackground);
        notificationsDisabledButton.setTextColor(ThemeColors.lightTextColors[theme]);
    }
}
