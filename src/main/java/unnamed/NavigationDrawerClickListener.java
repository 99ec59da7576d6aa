/*
 * Routes clicks in the navigation drawer by a fixed action code. The actions toggle the logged-in
 * users list with a height animation, open sign-in, a status page, feedback, settings or upgrade,
 * or switch the theme. Each instance serves one action on one fragment, and only the theme action
 * looks at which view was clicked. Theme clicks change the shared settings and re-apply colours
 * through ThemeColors and the fragment. They then notify the hosting activity if it implements
 * Callback.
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

public final class NavigationDrawerClickListener implements View.OnClickListener {
    /**
     * 0 toggles the users list, 1 opens sign-in, 2 the status page, 3 feedback, 4 settings, 5
     * upgrade, and any other value handles the theme controls.
     */
    public final int action;
    public final NavigationDrawerFragment fragment;

    public NavigationDrawerClickListener(NavigationDrawerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final NavigationDrawerFragment drawerFragment;
        Intent intent;

        switch (action) {
            case 0:
                drawerFragment = fragment;
                // A visible list collapses from its current measured height. A hidden one expands
                // to a height computed from the number of logged users.
                if (drawerFragment.dropUserLayout.getVisibility() == View.VISIBLE) {
                    drawerFragment.dropImage.setImageResource(R.drawable.ic_authors_arrow_down);
                    View bodyView = drawerFragment.dropUserLayout;
                    int origHeight = bodyView.getMeasuredHeight();
                    final ExpandCollapseAnimation anim =
                            new ExpandCollapseAnimation(bodyView, origHeight, 2);
                    anim.setDuration(250L);
                    anim.setInterpolator(new DecelerateInterpolator());
                    bodyView.startAnimation(anim);
                } else {
                    drawerFragment.dropImage.setImageResource(R.drawable.ic_authors_arrow_up);
                    View bodyView = drawerFragment.dropUserLayout;
                    // 56dp per item plus a 48dp header
                    final int delta = (int) ((InoReaderApp.appState.loggedUsers.size() + 1) * 56
                                    * drawerFragment.getActivity().getResources().getDisplayMetrics().density)
                            + (int) (drawerFragment.getActivity().getResources().getDisplayMetrics().density * 48.0F);
                    // The height is set to 1 and the view made visible before the animation
                    // starts, so the list appears from a collapsed height.
                    bodyView.getLayoutParams().height = 1;
                    bodyView.setVisibility(View.VISIBLE);
                    final ExpandCollapseAnimation anim =
                            new ExpandCollapseAnimation(bodyView, delta, 0);
                    anim.setDuration(200L);
                    anim.setInterpolator(new DecelerateInterpolator());
                    bodyView.startAnimation(anim);
                }
                break;
            case 1:
                // A static flag on SignInActivity, reset each time sign-in is opened from here.
                SignInActivity.diveIn = false;
                intent = new Intent(fragment.getActivity().getApplicationContext(), SignInActivity.class);
                fragment.getActivity().startActivity(intent);
                break;
            case 2:
                Logger2.log("NEWSREADER", "Service status click");
                intent = new Intent(fragment.getActivity().getApplicationContext(), WebViewActivity.class);
                // The query parameters tag visits that come from this app link.
                intent.putExtra("link",
                        "https://status.newsreader.example/?utm_source=newsreader&utm_campaign=status_android&utm_medium=mobile_app_link");
                fragment.getActivity().startActivity(intent);
                // Custom enter and exit animations for the in-app browser.
                fragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                break;
            case 3:
                Logger2.log("NEWSREADER", "Contact support click");
                // Feedback needs a network. Offline, only an informational dialog with an OK
                // button is shown.
                if (InoReaderApp.isNetworkConnected()) {
                    // The screen view is tracked only when analytics is enabled in settings.
                    if (InoReaderApp.settings.enableGoogleAnalytics) {
                        ((InoReaderApp) fragment.getActivity().getApplication())
                                .trackScreenView("Send feedback Screen");
                    }
                    new SwitchingDelegate(14).attachActivity(fragment.getActivity());
                } else {
                    final AlertDialog.Builder adb = new AlertDialog.Builder(
                            fragment.getActivity(),
                            ThemeColors.dialogThemes[ThemeColors.currentTheme]
                    );
                    adb.setTitle(fragment.getResources().getString(R.string.articles_message));
                    adb.setMessage(fragment.getResources().getString(R.string.articles_available_online_mode));
                    adb.setPositiveButton(
                            fragment.getResources().getString(R.string.button_OK),
                            new DialogButtonListener(27)
                    );
                    adb.create().show();
                }
                break;
            case 4:
                Logger2.log("NEWSREADER", "Settings click");
                fragment.openSettingsTab(null);
                break;
            case 5:
                Logger2.log("NEWSREADER", "Upgrade click");
                fragment.startActivity(new Intent(fragment.getActivity(), UpgradeActivity.class));
                break;
            default:
                Logger2.log("NEWSREADER", "Themes click");
                drawerFragment = fragment;
                // The clicked view decides the change. A view that matches none still reaches the
                // notification below.
                if (v == drawerFragment.themeLightImage) {
                    InoReaderApp.settings.appTheme = 0;
                    InoReaderApp.settings.saveSettings();
                    // Picking light or dark explicitly turns auto theme off. appTheme is saved
                    // first so applyTheme() reads the new value.
                    InoReaderApp.settings.setFlagThemeAuto(false, true);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto
                    );
                    drawerFragment.applyTheme(true);
                } else if (v == drawerFragment.themeDarkImage) {
                    InoReaderApp.settings.appTheme = 1;
                    InoReaderApp.settings.saveSettings();
                    InoReaderApp.settings.setFlagThemeAuto(false, true);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto
                    );
                    drawerFragment.applyTheme(true);
                } else if (v == drawerFragment.themeAutoImage) {
                    // Auto leaves the stored appTheme as it is and only turns the auto flag on.
                    InoReaderApp.settings.setFlagThemeAuto(true, true);
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto
                    );
                    drawerFragment.applyTheme(true);
                } else if (v == drawerFragment.amoledLayout) {
                    // AMOLED toggles apart from light, dark and auto, and is saved before the
                    // colours are re-applied.
                    InoReaderApp.settings.flagThemeAmoled = !InoReaderApp.settings.flagThemeAmoled;
                    InoReaderApp.settings.saveSettings();
                    ThemeColors.applyTheme(
                            InoReaderApp.settings.appTheme,
                            InoReaderApp.settings.flagThemeAmoled,
                            InoReaderApp.settings.flagThemeAuto
                    );
                    // The fragment gets false here and true for the other theme choices.
                    drawerFragment.applyTheme(false);
                }

                // Any theme click notifies the activity, if it implements Callback.
                if (drawerFragment.getActivity() instanceof Callback) {
                    ((Callback) drawerFragment.getActivity()).onThemeChanged();
                }
                break;
        }
    }
}
