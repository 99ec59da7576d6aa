/*
 * Shows a settings tab with three on/off switches for kinds of mobile notifications or, when the
 * system blocks the app's notifications, a panel whose button opens the app's system settings
 * page. Each switch starts from a flag in the shared user info. When a toggle settles at an end,
 * sendMobileNitfications sends the current state of all three switches to the server on a worker
 * thread. On success the user info flags are set to match the switches; on failure the switches go
 * back to the stored flags and a red toast appears. onResume picks which panel is visible, and
 * setTheme recolours every view, so views must be looked up first.
 */
package com.obroto.inoreader.fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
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

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.SettingsActivity;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.UIutils;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

/**
 * Implements the app action callbacks so the host can forward action bar taps and theme changes;
 * only the theme change does anything here.
 */
public class TabNotifications extends Fragment implements AppActionListener {

    /**
     * Views of the panel shown while notifications are allowed: the three switches, their labels
     * and separators, and the rules box.
     */
    LinearLayout llNotificationsEnabled;
    JellyToggleButton switchRecommendedContent, switchTipsAndTricks, switchOffers;
    LinearLayout lineTipsAndTricks, lineRecommendedContent;
    TextView tvTipsAndTricks, tvRecommendedContent, tvOffers;
    TextView butGotoRules;
    LinearLayout llGotoRules;
    TextView tvGotoRules;

    /**
     * Views of the panel shown instead when the system blocks the app's notifications.
     */
    LinearLayout llNotificationsDisabled;
    ImageView imgNotificationsDisabled;
    TextView butNotificationsDisabled;
    TextView tvTitleNotificationsDisabled, tvSubtitleNotificationsDisabled;

    View rootView;

    /**
     * Host activity, set in onCreateView and cleared in onDestroy; the click handlers and
     * areNotificationsEnabled depend on it being non-null.
     */
    Context context;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Applies the app's chosen locale before inflating, so every getString below resolves in
        // that language; a copy of the configuration is changed rather than the live one.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        context = getActivity();
        // attachToRoot is false because the fragment system attaches the returned view itself.
        rootView = inflater.inflate(NPFog.d(2089415083), container, false);

        // initLayouts must run before setTheme, which dereferences every view field it fills.
        initLayouts();

        setTheme();

        return rootView;
    }

    private void initLayouts() {
        llNotificationsEnabled = (LinearLayout) rootView.findViewById(NPFog.d(2089481570));

        tvTipsAndTricks = (TextView) rootView.findViewById(NPFog.d(2089482255));
        // Fills the string's format placeholder with the literal app name.
        tvTipsAndTricks.setText(String.format(getString(NPFog.d(2090070617)), "Inoreader"));
        switchTipsAndTricks = (JellyToggleButton) rootView.findViewById(NPFog.d(2089481966));
        // The stored flag counts as on only when it equals 1; any other value shows the switch
        // off.
        switchTipsAndTricks.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_tips == 1, false);
        switchTipsAndTricks.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float process, State state, JellyToggleButton jtb) {
                // only react once the toggle has reached one of its end positions
                if (process != 0 && process != 1) return;
                // Every settled toggle sends all three switch states, not just the one that moved,
                // so each request is a full snapshot.
                sendMobileNitfications();
            }
        });
        lineTipsAndTricks = (LinearLayout) rootView.findViewById(NPFog.d(2089480954));

        tvRecommendedContent = (TextView) rootView.findViewById(NPFog.d(2089482301));
        tvRecommendedContent.setText(getString(NPFog.d(2090070616)));
        switchRecommendedContent = (JellyToggleButton) rootView.findViewById(NPFog.d(2089481964));
        switchRecommendedContent.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_rec_content == 1, false);
        switchRecommendedContent.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float process, State state, JellyToggleButton jtb) {
                // Same end-position filter as the tips switch: drag progress between 0 and 1 sends
                // nothing.
                if (process != 0 && process != 1) return;
                sendMobileNitfications();
            }
        });
        lineRecommendedContent = (LinearLayout) rootView.findViewById(NPFog.d(2089480955));

        tvOffers = (TextView) rootView.findViewById(NPFog.d(2089482280));
        tvOffers.setText(String.format(getString(NPFog.d(2090070619)), "Inoreader"));
        switchOffers = (JellyToggleButton) rootView.findViewById(NPFog.d(2089481965));
        switchOffers.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_offers == 1, false);
        switchOffers.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float process, State state, JellyToggleButton jtb) {
                // Same end-position filter; only a settled toggle triggers a request.
                if (process != 0 && process != 1) return;
                sendMobileNitfications();
            }
        });
        llGotoRules = (LinearLayout) rootView.findViewById(NPFog.d(2089481491));
        tvGotoRules = (TextView) rootView.findViewById(NPFog.d(2089482715));
        tvGotoRules.setText(String.format(getString(NPFog.d(2090070618)), "Inoreader"));
        butGotoRules = (TextView) rootView.findViewById(NPFog.d(2089480698));
        butGotoRules.setText(getString(NPFog.d(2090070693)));
        butGotoRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the show-rules action through the in-process local broadcast manager, sets
                // dismissActivity on the shared data manager, then closes the host. The casts
                // assume the host is a SettingsActivity and throw ClassCastException otherwise.
                Intent intent = new Intent("com.obroto.inoreader.SHOW_RULES");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                InoReaderApp.dataManager.dismissActivity = true;
                ((SettingsActivity)context).finish();
                ((SettingsActivity)context).overridePendingTransition(2130772018, 2130772017);
            }
        });

        llNotificationsDisabled = (LinearLayout) rootView.findViewById(NPFog.d(2089481571));
        imgNotificationsDisabled = (ImageView) rootView.findViewById(NPFog.d(2089480815));
        tvTitleNotificationsDisabled = (TextView) rootView.findViewById(NPFog.d(2089482254));
        tvSubtitleNotificationsDisabled = (TextView) rootView.findViewById(NPFog.d(2089482246));
        tvSubtitleNotificationsDisabled.setText(String.format(getString(NPFog.d(2090070695)), "Inoreader"));
        butNotificationsDisabled = (TextView) rootView.findViewById(NPFog.d(2089480645));
        butNotificationsDisabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system's details page for this package, where the user can allow
                // notifications again; onResume checks again on return.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips all work when the fragment is not attached, since getActivity would then be null.
        if(!isAdded()) return;

        // A screen view is recorded only when the analytics setting is on.
        if(InoReaderApp.settings.GetEnableGoogleAnalytics())
        {
            InoReaderApp application = (InoReaderApp) getActivity().getApplication();
            application.trackView(context, "Settings Notifications Screen");
        }

        // Checked on every resume so that coming back from system settings shows the right panel.
        if(areNotificationsEnabled()) {
            llNotificationsEnabled.setVisibility(View.VISIBLE);
            llNotificationsDisabled.setVisibility(View.GONE);
        } else {
            llNotificationsEnabled.setVisibility(View.GONE);
            llNotificationsDisabled.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the view and activity references so the destroyed fragment does not keep them.
        rootView = null;
        context = null;
    }

    void sendMobileNitfications() {
        // A one-element array lets the worker write a result that the posted UI runnable reads,
        // since captured locals must be effectively final.
        final boolean[] responseOK = {false};

        // Progress is shown on the calling thread before the worker starts and is hidden in the
        // posted runnable whatever the outcome.
        UIutils.showProgress(getActivity());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each switch is sent as 1 or 0; for example, tips on, recommended off and
                    // offers on gives mobile_notifications_tips=1,
                    // mobile_notifications_rec_content=0 and mobile_notifications_offers=1.
                    String url = InoReaderApp.apiBaseUrl + "save-user-pref?ino=reader"
                            + "&mobile_notifications_tips=" + (switchTipsAndTricks.isChecked() ? "1" : "0")
                            + "&mobile_notifications_rec_content=" + (switchRecommendedContent.isChecked() ? "1" : "0")
                            + "&mobile_notifications_offers=" + (switchOffers.isChecked() ? "1" : "0");

                    // No extra name/value parameters are sent; all values travel in the query
                    // string.
                    ArrayList<NameValuePair> nvps  = new ArrayList<>();

                    NetRequests spr = new NetRequests();

                    // sendUrlRetStatus writes the HTTP status into this one-element array.
                    int[] resultCode = new int[1];
                    String result = spr.sendUrlRetStatus(InoReaderApp.dataManager.userKey, url, nvps, resultCode);

                    // Success needs status 200, a non-null body and a body starting with OK; any
                    // other result or a thrown exception leaves responseOK false.
                    if (resultCode[0] == 200 && result != null && result.startsWith("OK"))
                        responseOK[0] = true;
                } catch (Exception e) {
                }

                // The result is handled through the main handler, so the switches and toast are
                // touched on the main thread.
                InoReaderApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UIutils.hideProgress(getActivity());

                        if(responseOK[0] == true) {
                            // Stores the new states so later reverts and fresh screens start from
                            // them.
                            InoReaderApp.dataManager.userInfo.mobile_notifications_tips = switchTipsAndTricks.isChecked() ? 1 : 0;
                            InoReaderApp.dataManager.userInfo.mobile_notifications_rec_content = switchRecommendedContent.isChecked() ? 1 : 0;
                            InoReaderApp.dataManager.userInfo.mobile_notifications_offers = switchOffers.isChecked() ? 1 : 0;
                        } else {
                            // Puts each switch back to the last state the server accepted.
                            switchTipsAndTricks.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_tips == 1, false);
                            switchRecommendedContent.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_rec_content == 1, false);
                            switchOffers.setCheckedImmediately(InoReaderApp.dataManager.userInfo.mobile_notifications_offers == 1, false);

                            // Shows a toast for 3000 ms in the current theme's popup text colour
                            // on its red toast colour.
                            InoToast.show(null, "Notifications change failed", Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
                        }
                    }
                });
            }
        }).start();
    }

    public boolean areNotificationsEnabled() {
        // Notification channels exist from Android O, so there the app-wide switch and every
        // channel are checked; older versions rely only on the compat check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The app-wide block is tested first, before any channel is looked at.
            if (!notificationManager.areNotificationsEnabled()) return false;

            // a single blocked channel counts as notifications being disabled
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }

            // Also returns true when the app has no channels, since the loop then finds nothing
            // blocked.
            return true;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    @Override
    public void onActionBarTap() {

    }

    @Override
    public void onThemeChanged() {
        // Recolours all views with the current theme index.
        setTheme();
    }

    public void setTheme() {
        // Every colour table below is indexed by Colors.currentTheme, so one index change switches
        // the whole screen.
        rootView.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

        tvTipsAndTricks.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        switchTipsAndTricks.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchTipsAndTricks.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchTipsAndTricks.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchTipsAndTricks.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        lineTipsAndTricks.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        tvRecommendedContent.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        switchRecommendedContent.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchRecommendedContent.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchRecommendedContent.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchRecommendedContent.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);
        lineRecommendedContent.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);

        tvOffers.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        switchOffers.setLeftBackgroundColor(Colors.SWITCH_LINE_OFF_COLOR[Colors.currentTheme]);
        switchOffers.setRightBackgroundColor(Colors.SWITCH_LINE_ON_COLOR[Colors.currentTheme]);
        switchOffers.setLeftThumbColor(Colors.SWITCH_BALL_OFF_COLOR[Colors.currentTheme]);
        switchOffers.setRightThumbColor(Colors.SWITCH_BALL_ON_COLOR[Colors.currentTheme]);

        // Rules box background: the active colour at 0.1 alpha with corners of 3 dp, converted to
        // pixels.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Colors.withAlpha(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme], 0.1f));
        gradientDrawable.setCornerRadius(UIutils.dp2px(3));
        llGotoRules.setBackground(gradientDrawable);

        tvGotoRules.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        butGotoRules.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);

        // The image resource is also chosen per theme from a table.
        imgNotificationsDisabled.setImageResource(Colors.notifications_modal[Colors.currentTheme]);
        tvTitleNotificationsDisabled.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        tvSubtitleNotificationsDisabled.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);

        // The disabled-panel button gets a solid active-colour background with corners of 5 dp.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
        gradientDrawable1.setCornerRadius(UIutils.dp2px(5));

        butNotificationsDisabled.setBackground(gradientDrawable1);
        butNotificationsDisabled.setTextColor(Colors.BUTTON_TEXT_COLOR[Colors.currentTheme]);
    }

}
