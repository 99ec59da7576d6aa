/*
 * Handles clicks on navigation drawer controls, and the integer action code fixed at construction
 * picks the behavior. onClick switches on that code: 0 expands or collapses the accounts list with
 * a height animation, 1 opens sign-in to add an account, 2 shows a status page in the in-app web
 * view, 3 starts contacting support or shows an offline dialog, 4 opens settings and 5 opens the
 * upgrade screen. Any other code treats the clicked view as one of the four theme buttons. A theme
 * change writes the shared app settings, reapplies ThemeColors, refreshes the drawer and tells the
 * activity if it implements ScrollableTop.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.fragments.NavigationDrawerFragment;
import com.obroto.inoreader.login.SignInActivity;

public final class DrawerItemClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch: codes 0 to 5 have their own cases, and every other value falls
     * through to theme handling.
     */
    public final int action;
    public final NavigationDrawerFragment drawer;

    public DrawerItemClickListener(NavigationDrawerFragment fragment, int action) {
        this.action = action;
        this.drawer = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        NavigationDrawerFragment drawer = this.drawer;
        switch (action) {
            case 0:
                // The event is logged only on the opening click, when the list is not yet visible.
                if (drawer.accountsList.getVisibility() != View.VISIBLE) {
                    AppLog.trackEvent("account_menu");
                }
                // A visible list collapses: the arrow flips down and a 250 ms animation starts
                // from the list's current measured height.
                if (drawer.accountsList.getVisibility() == View.VISIBLE) {
                    drawer.accountsArrow.setImageResource(R.drawable.navdrawer_account_down);
                    HeightAnimation heightAnimation = new HeightAnimation(
                            drawer.accountsList,
                            drawer.accountsList.getMeasuredHeight(),
                            2);
                    heightAnimation.setDuration(250L);
                    heightAnimation.setInterpolator(new DecelerateInterpolator());
                    drawer.accountsList.startAnimation(heightAnimation);
                    return;
                }
                // Expanding uses (accounts + 1) rows of 56dp plus 48dp, converted to pixels; with
                // 2 accounts at density 2.0 this gives 336 + 96 = 432 px.
                drawer.accountsArrow.setImageResource(R.drawable.navdrawer_account_up);
                // Target height of the expanded account list
                int dpHeight = (int) ((InoReaderApp.accountStore.accounts.size() + 1)
                        * 56
                        * drawer.getActivity().getResources().getDisplayMetrics().density)
                        + (int) (48
                        * drawer.getActivity().getResources().getDisplayMetrics().density);

                // The height is set to 1 px before the list becomes visible, so the expansion
                // grows from almost nothing and does not first show the list at an earlier height.
                drawer.accountsList.getLayoutParams().height = 1;

                drawer.accountsList.setVisibility(View.VISIBLE);
                HeightAnimation heightAnimation2 = new HeightAnimation(drawer.accountsList, dpHeight, 0);
                heightAnimation2.setDuration(200L);
                heightAnimation2.setInterpolator(new DecelerateInterpolator());
                drawer.accountsList.startAnimation(heightAnimation2);
                return;
            case 1:
                AppLog.trackEvent("add_account");
                // The static flag is cleared before the activity starts, so this sign-in is marked
                // as not the initial one.
                SignInActivity.isInitialSignIn = false;
                Intent intent = new Intent(drawer
                        .getActivity()
                        .getApplicationContext(),
                        SignInActivity.class);
                drawer.getActivity().startActivity(intent);
                return;
            case 2:
                AppLog.log("INOREADER", "Service status click");
                // Here, and in case 3, tracking is gated on the drawer's trackingDisabled flag;
                // the other cases log unconditionally.
                if (!drawer.trackingDisabled) {
                    AppLog.trackEvent("service_status");
                }
                Intent intent2 = new Intent(drawer.getActivity().getApplicationContext(),
                        WebViewActivity.class);
                intent2.putExtra("link",
                        "https://status.reader.example/?utm_source=reader&utm_campaign=status_android&utm_medium=mobile_app_link");
                drawer.getActivity().startActivity(intent2);
                // The transition override follows startActivity so that Android applies it to this
                // launch.
                drawer.getActivity().overridePendingTransition(R.anim.internal_browser_show,
                        R.anim.internal_browser_hide);
                return;
            case 3:
                AppLog.log("INOREADER", "Contact support click");
                if (!drawer.trackingDisabled) {
                    AppLog.trackEvent("contact_support");
                }
                // When online, the screen is tracked only if analytics is enabled, and then a
                // ConnectCallback is launched from the hosting activity.
                if (InoReaderApp.isNetworkConnected()) {
                    if (InoReaderApp.settings.enableGoogleAnalytics) {
                        InoReaderApp
                                .trackScreen("Send feedback Screen");
                    }
                    new ConnectCallback(14, false).launch(drawer.getActivity());
                    return;
                }
                // When offline, a dialog explains that the action needs online mode; its theme
                // comes from dialogThemes at the current theme index.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        drawer.getActivity(),
                        ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setTitle(drawer.getResources().getString(R.string.articles_message));
                builder.setMessage(drawer.getResources().getString(R.string.articles_available_online_mode));
                builder.setPositiveButton(
                        drawer.getResources().getString(R.string.button_OK),
                        new AlertClickListener(27));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return;
            case 4:
                AppLog.log("INOREADER", "Settings click");
                AppLog.trackEvent("settings");
                drawer.openSettings(null);
                return;
            case 5:
                AppLog.log("INOREADER", "Upgrade click");
                AppLog.trackEvent("become_pro");
                drawer.startActivity(new Intent(drawer.getActivity(), UpgradeActivity.class));
                return;
            default:
                AppLog.log("INOREADER", "Themes click");
                // The event name is chosen by view identity, so any view matching none of the day,
                // night or auto buttons is reported as theme_amoled.
                AppLog.trackEvent(
                        view == drawer.themeDayButton ? "theme_day"
                                : view == drawer.themeNightButton ? "theme_night"
                                        : view == drawer.themeAutoButton ? "theme_auto" : "theme_amoled");
                // Day and night set appTheme to 0 or 1, save, then switch auto off, so applyTheme
                // reads settings that are already updated.
                if (view == drawer.themeDayButton) {
                    AppPreferences settingsStore = InoReaderApp.settings;
                    settingsStore.appTheme = 0;
                    settingsStore.saveSettings();
                    InoReaderApp.settings.setFlagThemeAuto(false, Boolean.TRUE);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto);
                    drawer.refreshTheme(true);
                } else if (view == drawer.themeNightButton) {
                    AppPreferences settingsStore = InoReaderApp.settings;
                    settingsStore.appTheme = 1;
                    settingsStore.saveSettings();
                    InoReaderApp.settings.setFlagThemeAuto(false, Boolean.TRUE);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto);
                    drawer.refreshTheme(true);
                } else if (view == drawer.themeAutoButton) {
                    // Auto only sets the flag and leaves appTheme as it was.
                    InoReaderApp.settings.setFlagThemeAuto(true, Boolean.TRUE);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto);
                    drawer.refreshTheme(true);
                } else if (view == drawer.themeAmoledButton) {
                    AppPreferences settingsStore = InoReaderApp.settings;
                    // AMOLED toggles its flag without touching auto, and it is the only branch
                    // that calls refreshTheme with false.
                    settingsStore.flagThemeAmoled = !settingsStore.flagThemeAmoled;
                    settingsStore.saveSettings();
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto);
                    drawer.refreshTheme(false);
                }
                // This runs even when no theme button matched, so the activity can be notified
                // without any settings change.
                if (drawer.getActivity() instanceof ScrollableTop) {
                    ((ScrollableTop) drawer.getActivity()).onThemeChanged();
                    return;
                }
                return;
        }
    }
}
