/*
 * Builds a settings screen of fifteen clickable rows, most of them pairing a two-line label with a
 * themed toggle switch. onCreateView applies the app's chosen locale, inflates the layout, builds
 * labels through setStyledText, loads each toggle's state from InoReaderApp.settings, gives every
 * row a SettingsClickListener2 with its own integer code, and then calls applyThemeColors. Label
 * colors are fixed into spans by setStyledText, while applyThemeColors colors everything else, so
 * onThemeChanged has to redo both. All view work goes through rootView, which exists only from
 * onCreateView until onDestroyView.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

/*
 Settings screen for miscellaneous options: browser choice, image loading and expansion,
 unread badge, volume keys, confirmations, side menu swipe, scroll tracking, opening web
 pages directly, YouTube in app, keyboard shortcuts, preloading, socials, star count and offline.
 Colors follow the current theme.
*/

public class MiscSettingsFragment extends Fragment implements Callback {

    /**
     * Root of the inflated layout, through which applyThemeColors, onResume and onThemeChanged
     * find their views; it is null before onCreateView and after onDestroyView.
     */
    public View rootView;

    /**
     * Row containers; each one gets a click listener in onCreateView and a pressed-state
     * background in applyThemeColors.
     */
    public LinearLayout browserLayout, loadImagesLayout, expandImagesLayout, showBadgeLayout, volumeLayout, confirmLayout, sideMenuSwipeLayout,
            scrollTrackingLayout, openWebDirectlyLayout, youTubeInAppLayout, keyboardShortcutsLayout, preloadLayout, socialsLayout, starCountLayout, offlineLayout;

    // Toggle switches for the settings, colored by the current theme
    public JellyToggleButton scrollTrackingToggle, openWebDirectlyToggle, youTubeInAppToggle, keyboardShortcutsToggle,
            confirmAllReadToggle, sideMenuSwipeToggle, useVolumeKeyToggle,
            loadImagesToggle, expandImagesToggle, showBadgeToggle,  starCountToggle, socialsToggle;

    public boolean initialized = false;

    /**
     * Read once per onCreateView and used only to turn the dp text sizes into pixels.
     */
    public float displayDensity;
    public int titleTextSize, bodyTextSize; // Converted from dp to pixels in onCreateView

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Density must be known before any label is built, because setStyledText sizes its spans
        // with values derived from it.
        displayDensity = getActivity().getResources().getDisplayMetrics().density;

        // A copy of the current configuration is given the locale from settings and pushed into
        // the resources before inflation, so the layout and every getString call below resolve in
        // the chosen language rather than the device's.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // The cast truncates, so with density 1.5 the title is 24 px and the body 21 px, and with
        // density 1.75 the body's 24.5 becomes 24.
        titleTextSize = (int) (16*displayDensity);
        bodyTextSize = (int) (14*displayDensity);

        // Inflated without attaching to container, because the fragment's returned view is
        // attached by the fragment system.
        rootView = inflater.inflate(R.layout.fragment_misc, container, false);

        // The drawable is set by numeric resource id, and its tint comes later from the color
        // filter in applyThemeColors.
        ImageView imageArrow = (ImageView) rootView.findViewById(R.id.preload_arrow);
        imageArrow.setImageResource(2131165331);

        socialsLayout = (LinearLayout) rootView.findViewById(R.id.llSocials);
        browserLayout = (LinearLayout) rootView.findViewById(R.id.llBrowser);
        loadImagesLayout = (LinearLayout) rootView.findViewById(R.id.llLoadImages);
        expandImagesLayout = (LinearLayout) rootView.findViewById(R.id.llExpandImages);
        // On tablets and Kindle Fire devices the row is hidden, but its toggle is still
        // initialized, given a listener and themed below like the others.
        if(InoReaderApp.isTablet || InoReaderApp.isKindleFire())
            expandImagesLayout.setVisibility(View.GONE);
        showBadgeLayout = (LinearLayout) rootView.findViewById(R.id.llShowBadge);
        volumeLayout = (LinearLayout) rootView.findViewById(R.id.llVolume);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.llConfirm);
        sideMenuSwipeLayout = (LinearLayout) rootView.findViewById(R.id.llSideMenuSwipe);
        scrollTrackingLayout = (LinearLayout) rootView.findViewById(R.id.llScrollTracking);
        openWebDirectlyLayout = (LinearLayout) rootView.findViewById(R.id.llOpenWebDirectly);
        youTubeInAppLayout = (LinearLayout) rootView.findViewById(R.id.llYouTubeInApp);
        keyboardShortcutsLayout = (LinearLayout) rootView.findViewById(R.id.llKeyboardShortcuts);
        preloadLayout = (LinearLayout) rootView.findViewById(R.id.llPreload);
        starCountLayout = (LinearLayout) rootView.findViewById(R.id.llStarCount);
        offlineLayout = (LinearLayout) rootView.findViewById(R.id.llOffline);

        // Reused for every subtitle; it starts with a newline so the subtitle renders under the
        // title, and the body span in setStyledText covers that newline too.
        String line2;

        TextView tvScrollTracking = (TextView) rootView.findViewById(R.id.tvScrollTracking);
        line2 = "\n" + getResources().getString(R.string.settings_scroll_tracking_2);
        setStyledText(tvScrollTracking, getResources().getString(R.string.settings_scroll_tracking_1), line2);

        TextView tvOpenWebDirectly = (TextView) rootView.findViewById(R.id.tvOpenWebDirectly);
        line2 = "\n" + getResources().getString(R.string.settings_open_web_directly_2);
        setStyledText(tvOpenWebDirectly, getResources().getString(R.string.settings_open_web_directly_1), line2);

        TextView tvYouTubeInApp = (TextView) rootView.findViewById(R.id.tvYouTubeInApp);
        line2 = "\n" + getResources().getString(R.string.settings_youtube_in_app_2);
        setStyledText(tvYouTubeInApp, getResources().getString(R.string.settings_youtube_in_app_1), line2);

        TextView tvKeyboardShortcuts = (TextView) rootView.findViewById(R.id.tvKeyboardShortcuts);
        line2 = "\n" + getResources().getString(R.string.settings_keyboard_shortcuts_2);
        setStyledText(tvKeyboardShortcuts, getResources().getString(R.string.settings_keyboard_shortcuts_1), line2);

        TextView tvConfirmAllRead = (TextView) rootView.findViewById(R.id.tvConfirmAllRead);
        line2 = "\n" + getResources().getString(R.string.settings_confirm_mark_2);
        setStyledText(tvConfirmAllRead, getResources().getString(R.string.settings_confirm_mark_1), line2);

        TextView tvSideMenuSwipe = (TextView) rootView.findViewById(R.id.tvSideMenuSwipe);
        line2 = "\n" + getResources().getString(R.string.settings_side_menu_swipe_2);
        setStyledText(tvSideMenuSwipe, getResources().getString(R.string.settings_side_menu_swipe_1), line2);

        TextView tvUseVolumeKey = (TextView) rootView.findViewById(R.id.tvUseVolumeKey);
        line2 = "\n" + getResources().getString(R.string.settings_volume_key_2);
        setStyledText(tvUseVolumeKey, getResources().getString(R.string.settings_volume_key_1), line2);

        TextView tvPreloadCount = (TextView) rootView.findViewById(R.id.tvPreloadCount);
        // The preload subtitle is the count itself, so an initialCount of 20 gives a newline
        // followed by 20; onResume rebuilds this row.
        line2 = "\n" + InoReaderApp.settings.initialCount;
        setStyledText(tvPreloadCount, getResources().getString(R.string.settings_preloaded_1), line2);

        TextView tvUseBrowser = (TextView) rootView.findViewById(R.id.tvUseBrowser);
        // The browser row does not use setStyledText: its title and the current browser name sit
        // in two separate TextViews, which applyThemeColors colors with setTextColor.
        tvUseBrowser.setText( getResources().getString(R.string.txt_browser));
        TextView tvUseBrowserValue = (TextView) rootView.findViewById(R.id.tvUseBrowserValue);
        tvUseBrowserValue.setText(getBrowserName());

        TextView tvLoadImages = (TextView) rootView.findViewById(R.id.tvLoadImages);
        line2 = "\n" + getResources().getString(R.string.settings_load_images_2);
        setStyledText(tvLoadImages, getResources().getString(R.string.settings_load_images), line2);

        TextView tvExpandImages = (TextView) rootView.findViewById(R.id.tvExpandImages);
        line2 = "\n" + getResources().getString(R.string.settings_expand_images_2);
        setStyledText(tvExpandImages, getResources().getString(R.string.settings_expand_images), line2);

        TextView tvShowBadge = (TextView) rootView.findViewById(R.id.tvShowBadge);
        // Two strings are joined with a space to form one subtitle.
        line2 = "\n" + getResources().getString(R.string.settings_show_badge_2) + " " + getResources().getString(R.string.settings_show_badge_3);
        setStyledText(tvShowBadge, getResources().getString(R.string.settings_show_badge), line2);

        TextView tvSocials = (TextView) rootView.findViewById(R.id.tvSocials);
        line2 = "\n" + getResources().getString(R.string.settings_socials_2);
        setStyledText(tvSocials, getResources().getString(R.string.settings_socials_1), line2);

        TextView tvStarCount = (TextView) rootView.findViewById(R.id.tvStarCount);
        line2 = "\n" + getResources().getString(R.string.settings_star_count_2);
        setStyledText(tvStarCount, getResources().getString(R.string.settings_star_count), line2);

        // Offline settings have only a title line
        final TextView tvOffline = (TextView) rootView.findViewById(R.id.tvOffline);
        // With an empty second line, setStyledText adds no color spans, so this title is colored
        // by setTextColor in applyThemeColors and is left out of the recolor list in
        // onThemeChanged.
        setStyledText(tvOffline, getResources().getString(R.string.offline_settings_title), "");

        // Each toggle is placed at its stored value from InoReaderApp.settings only when the view
        // is created; onResume does not reload toggle states.
        scrollTrackingToggle = (JellyToggleButton) rootView.findViewById(R.id.cbScrollTracking);
        scrollTrackingToggle.setCheckedImmediately(InoReaderApp.settings.markOnScroll);

        openWebDirectlyToggle = (JellyToggleButton) rootView.findViewById(R.id.cbOpenWebDirectly);
        openWebDirectlyToggle.setCheckedImmediately(InoReaderApp.settings.openWebDirectly);

        youTubeInAppToggle = (JellyToggleButton) rootView.findViewById(R.id.cbYouTubeInApp);
        youTubeInAppToggle.setCheckedImmediately(InoReaderApp.settings.openYoutubeInApp);

        keyboardShortcutsToggle = (JellyToggleButton) rootView.findViewById(R.id.cbKeyboardShortcuts);
        keyboardShortcutsToggle.setCheckedImmediately(InoReaderApp.settings.keyboardShortcuts);

        confirmAllReadToggle = (JellyToggleButton) rootView.findViewById(R.id.cbConfirmAllRead);
        confirmAllReadToggle.setCheckedImmediately(InoReaderApp.settings.confirmMarkAllRead);

        sideMenuSwipeToggle = (JellyToggleButton) rootView.findViewById(R.id.cbSideMenuSwipe);
        sideMenuSwipeToggle.setCheckedImmediately(InoReaderApp.settings.sideMenuSwipeMarkRead);

        useVolumeKeyToggle = (JellyToggleButton) rootView.findViewById(R.id.cbUseVolumeKey);
        useVolumeKeyToggle.setCheckedImmediately(InoReaderApp.settings.volumeKeyNavigation);

        loadImagesToggle = (JellyToggleButton) rootView.findViewById(R.id.cbLoadImages);
        // This toggle's checked state mirrors settings.disableLoadingImages directly, so it is
        // checked when that flag is true.
        loadImagesToggle.setCheckedImmediately(InoReaderApp.settings.disableLoadingImages);

        expandImagesToggle = (JellyToggleButton) rootView.findViewById(R.id.cbExpandImages);
        expandImagesToggle.setCheckedImmediately(InoReaderApp.settings.expandImages);

        showBadgeToggle = (JellyToggleButton) rootView.findViewById(R.id.cbShowBadge);
        showBadgeToggle.setCheckedImmediately(InoReaderApp.settings.showBadgeCount);

        starCountToggle = (JellyToggleButton) rootView.findViewById(R.id.cbStarCount);
        starCountToggle.setCheckedImmediately(InoReaderApp.settings.starCount);

        socialsToggle = (JellyToggleButton) rootView.findViewById(R.id.cbSocials);
        // The toggle is checked exactly when the string parses to 0, so "0" checks it and "1"
        // leaves it unchecked; with a null account or an empty string it keeps its layout default.
        // Integer.valueOf throws NumberFormatException on any other non-numeric text.
        if(InoReaderApp.appState.account != null && !InoReaderApp.appState.account.disableSocial.equals("")) // Don't show anything if not initialized yet
            socialsToggle.setCheckedImmediately(Integer.valueOf(InoReaderApp.appState.account.disableSocial) == 0);
        // This is the only toggle in this class with a state listener, and it writes the new value
        // through appState.setShowSocials as soon as the slide finishes.
        socialsToggle.setOnStateChangeListener(new JellyToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChange(float process, State state, JellyToggleButton jtb) {
                // Only a finished slide (fully left or fully right) counts as a change.
                if (process != 1.0f && process != 0.0f) return;
                if(InoReaderApp.appState.account != null) // user settings may not be loaded yet
                    InoReaderApp.appState.setShowSocials(jtb.isChecked(), true);
            }
        });

        // Both alert arrows use the same numeric drawable id and are tinted with the muted color
        // by applyThemeColors.
        ImageView alertArrow1 = (ImageView) rootView.findViewById(R.id.alert_arrow1);
        alertArrow1.setImageResource(2131165611);
        ImageView alertArrow2 = (ImageView) rootView.findViewById(R.id.alert_arrow2);
        alertArrow2.setImageResource(2131165611);

        // Each row's clicks go to a SettingsClickListener2 built from this fragment and an integer
        // code. The fifteen rows use codes 0 through 14, each exactly once, so a new row needs its
        // own code.
        loadImagesLayout.setOnClickListener(new SettingsClickListener2(this,7));

        expandImagesLayout.setOnClickListener(new SettingsClickListener2(this,8));

        showBadgeLayout.setOnClickListener(new SettingsClickListener2(this,9));

        browserLayout.setOnClickListener(new SettingsClickListener2(this,10));

        starCountLayout.setOnClickListener(new SettingsClickListener2(this,11));

        socialsLayout.setOnClickListener(new SettingsClickListener2(this,12));

        volumeLayout.setOnClickListener(new SettingsClickListener2(this,13));

        confirmLayout.setOnClickListener(new SettingsClickListener2(this,14));

        sideMenuSwipeLayout.setOnClickListener(new SettingsClickListener2(this,0));

        scrollTrackingLayout.setOnClickListener(new SettingsClickListener2(this,1));

        openWebDirectlyLayout.setOnClickListener(new SettingsClickListener2(this,2));

        youTubeInAppLayout.setOnClickListener(new SettingsClickListener2(this,3));

        keyboardShortcutsLayout.setOnClickListener(new SettingsClickListener2(this,4));

        preloadLayout.setOnClickListener(new SettingsClickListener2(this,5));

        offlineLayout.setOnClickListener(new SettingsClickListener2(this,6));

        // Must run last, because applyThemeColors reads every layout and toggle field assigned
        // above; called earlier, it would meet null fields.
        applyThemeColors();

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Dropping rootView releases the view hierarchy; applyThemeColors, onResume and
        // onThemeChanged all dereference it, so they must run only while a view exists.
        super.onDestroyView();

        rootView = null;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The screen view is tracked only when the analytics setting is on, and the cast requires
        // the hosting application to be an InoReaderApp.
        if(InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getActivity().getApplication();

            application.trackScreenView("Settings Others Screen");
        }

        // The preload row is rebuilt from the current settings.initialCount on each resume, so a
        // count changed elsewhere while this fragment was paused is shown; its new spans take the
        // theme colors current at that moment.
        TextView tvPreloadCount = (TextView) rootView.findViewById(R.id.tvPreloadCount);
        String line2 = "\n" + InoReaderApp.settings.initialCount;
        setStyledText(tvPreloadCount, getResources().getString(R.string.settings_preloaded_1), line2);
    }

    /**
     * setStyledText applies a title/body text size style to two-line settings descriptions.
     * line1Text: the primary label (first line), line2Text: the supportive subtitle.
     */
    public final void setStyledText(TextView view, String line1Text, String line2Text) {
        // Both lines are joined into one string so both spans can index into it. For example, a
        // six-character title and an eleven-character subtitle (newline included) give a title
        // span over 0 to 6 and a body span over 6 to 17.
        SpannableString text = new SpannableString(line1Text + line2Text);
        // TextAppearanceSpan takes its size in pixels, which is why the sizes were converted from
        // dp; its null color lists leave color to the ForegroundColorSpans.
        text.setSpan(new TextAppearanceSpan(null,Typeface.NORMAL,titleTextSize,null,null), 0, line1Text.length(), 0);
        // An empty second line skips the body size span and both color spans, leaving the whole
        // text in the TextView's own text color.
        if(line2Text.length() > 0) {
            text.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, bodyTextSize, null, null), line1Text.length(), line1Text.length() + line2Text.length(), 0);
            // These colors are fixed into the spans when the text is built. applyThemeColors does
            // not rebuild the spans; onThemeChanged recolors them for another theme.
            text.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]), 0, line1Text.length(), 0);
            // recolorStyledText tells these two spans apart only by whether they start at 0, so
            // line1Text must be non-empty for the subtitle to keep the muted color.
            text.setSpan(new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme]), line1Text.length(), line1Text.length() + line2Text.length(), 0);
        }
        view.setText(text);
    }

    /**
     * getBrowserName returns a user-friendly name for the configured browser.
     * browserType values: 1 = Chrome tab, 2 = external, anything else = internal.
     */
    public final String getBrowserName() {
        String name;
        // The default label sits just before case 0 with no break, so any usedBrowser other than 1
        // or 2 falls through into case 0; for example, 5 yields the internal label.
        switch(InoReaderApp.settings.usedBrowser) {
            default:
            case 0: name = getResources().getString(R.string.txt_internal); break;
            // Returns a fixed English string instead of a string resource, so the locale set in
            // onCreateView does not apply to it.
            case 1: name = "Chrome tab"; break;
            case 2: name = getResources().getString(R.string.txt_external); break;
        }
        return  name;
    }

    // Applies the current theme's colors
    public final void applyThemeColors() {
        // Every color here is picked from a ThemeColors array by ThemeColors.currentTheme, so each
        // array needs an entry for every theme index.
        rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((ImageView) rootView.findViewById(R.id.preload_arrow)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        // Each row gets a pressed-state background built from the theme's hint and surface colors,
        // including rows hidden with GONE.
        ThemeColors.setPressedBackground(browserLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(loadImagesLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(expandImagesLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(volumeLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(confirmLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(sideMenuSwipeLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(scrollTrackingLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(openWebDirectlyLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(youTubeInAppLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(keyboardShortcutsLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(preloadLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(socialsLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(starCountLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(offlineLayout, ThemeColors.hintColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        // Dividers are looked up by id on every call rather than stored; all fourteen must exist
        // in the layout, or findViewById returns null and the call throws.
        rootView.findViewById(R.id.line_1).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_2).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_3).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_4).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_5).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_6).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_7).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_8).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_side_menu_swipe).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_9).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_10).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_youtube_in_app).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_11).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        rootView.findViewById(R.id.line_12).setBackgroundColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

        ((TextView) rootView.findViewById(R.id.tvUseBrowser)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        ((TextView) rootView.findViewById(R.id.tvUseBrowserValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);

        ((TextView) rootView.findViewById(R.id.tvOffline)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        // Each toggle takes four theme colors, a background and a thumb color for each side, and
        // the same pattern repeats for all twelve toggles.
        scrollTrackingToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        scrollTrackingToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        scrollTrackingToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        scrollTrackingToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        openWebDirectlyToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        openWebDirectlyToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        openWebDirectlyToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        openWebDirectlyToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        youTubeInAppToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        youTubeInAppToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        youTubeInAppToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        youTubeInAppToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        keyboardShortcutsToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        keyboardShortcutsToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        keyboardShortcutsToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        keyboardShortcutsToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        confirmAllReadToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        confirmAllReadToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        confirmAllReadToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        confirmAllReadToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        sideMenuSwipeToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        sideMenuSwipeToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        sideMenuSwipeToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        sideMenuSwipeToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        useVolumeKeyToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        useVolumeKeyToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        useVolumeKeyToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        useVolumeKeyToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        loadImagesToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        loadImagesToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        loadImagesToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        loadImagesToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        expandImagesToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        expandImagesToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        expandImagesToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        expandImagesToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        showBadgeToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        showBadgeToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        showBadgeToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        showBadgeToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        starCountToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        starCountToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        starCountToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        starCountToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        socialsToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
        socialsToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
        socialsToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
        socialsToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

        ((ImageView) rootView.findViewById(R.id.alert_arrow1)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        ((ImageView) rootView.findViewById(R.id.alert_arrow2)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme]);
    }

    /**
     * Required by Callback; this screen does nothing when asked to scroll to the top.
     */
    @Override
    public final void scrollToTop() {
    }

    @Override
    public final void onThemeChanged() {
        // applyThemeColors recolors backgrounds, toggles and plain-colored text but not the color
        // spans inside the two-line labels, so those are redone next.
        applyThemeColors();
        // These thirteen ids are every label built by setStyledText with a second line; a new
        // two-line row must be added here, or its text keeps the previous theme's colors.
        int[] styledIds = {R.id.tvScrollTracking, R.id.tvOpenWebDirectly, R.id.tvYouTubeInApp, R.id.tvKeyboardShortcuts,
                R.id.tvConfirmAllRead, R.id.tvSideMenuSwipe, R.id.tvUseVolumeKey, R.id.tvPreloadCount, R.id.tvLoadImages,
                R.id.tvExpandImages, R.id.tvShowBadge, R.id.tvSocials, R.id.tvStarCount};
        for (int id : styledIds)
            recolorStyledText((TextView) rootView.findViewById(id));
    }

    // Replaces the color spans set by setStyledText with the current theme's colors.
    private void recolorStyledText(TextView view) {
        // The copy keeps the existing spans, and the size spans stay as they are; only the
        // ForegroundColorSpans are replaced.
        SpannableString text = new SpannableString(view.getText());
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Start and end are read before removeSpan, because a removed span no longer reports
            // its position.
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            // A span starting at 0 is the title and gets the surface text color, and any other is
            // the subtitle and gets the muted color; spans over 0 to 6 and 6 to 17 get title and
            // subtitle colors.
            int color = start == 0 ? ThemeColors.surfaceTextColors[ThemeColors.currentTheme] : ThemeColors.mutedColors[ThemeColors.currentTheme];
            text.setSpan(new ForegroundColorSpan(color), start, end, 0);
        }
        // Only setting the rebuilt text on the view makes the new colors visible, because the
        // spans were changed on a copy.
        view.setText(text);
    }
}
