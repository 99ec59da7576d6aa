/*
 * Builds a screen of interface options and keeps it in step with the shared settings object and
 * the current theme. onCreateView first applies the saved locale to the resources. It then fills
 * the label lists, writes the current values into text rows and toggle switches, and gives each
 * row a click listener with its own action index from 0 to 20. Two-line rows get a spanned title
 * from setStyledTitle, and recolorStyledTitle later swaps those span colors. applyThemeColors
 * paints every view from ThemeColors arrays indexed by ThemeColors.currentTheme, so onCreateView
 * must assign all view fields before it runs. onResume re-reads part of the settings into the
 * value texts, and onThemeChanged repaints colors without rebuilding the view.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.LanguageTableEntry;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Of the callback methods overridden here, onThemeChanged repaints the view and scrollToTop has an
 * empty body. onStart and onPause only call the superclass.
 */
public class SettingsInterfaceFragment extends Fragment implements Callback {
    /**
     * languageCodes and languageNames are parallel lists: position i in both comes from the same
     * map entry, so a position picked among the names maps to the code at that same position. Both
     * are cleared before they are refilled, so building the view a second time does not duplicate
     * entries.
     */
    public final ArrayList languageCodes = new ArrayList();
    public final ArrayList languageNames = new ArrayList();
    public final ArrayList themeLabels = new ArrayList();
    public final ArrayList viewModeLabels = new ArrayList();
    public final ArrayList itemHeightLabels = new ArrayList();
    public final ArrayList amoledLabels = new ArrayList();
    /**
     * Holds two labels at positions 0 and 1, read with settings.leftSwipeFunc as the index, so
     * that setting must be 0 or 1 or get throws IndexOutOfBoundsException.
     */
    public final ArrayList swipeActionLabels = new ArrayList();
    /**
     * Holds five labels, tiny to huge, at positions 0 to 4, read with settings.textSize as the
     * index, so the stored size must stay in 0..4. The order matches the switch in
     * styleTextSizeButton.
     */
    public final ArrayList textSizeLabels = new ArrayList();
    public static int selectedFlagA;
    public static int selectedFlagB;
    /**
     * Static, so every instance shares it. onCreateView sets it from settings.language, but
     * onResume reads it without resetting it, so any other assignment made between the two decides
     * the language row's text.
     */
    public static String currentLanguage = "";
    public AlertDialog.Builder dialogBuilder;
    /**
     * The display scale factor. It is read first in onCreateView because titleTextSize,
     * subtitleTextSize and styleTextSizeButton all multiply by it.
     */
    public float density;
    /**
     * Pixel sizes for the TextAppearanceSpans in setStyledTitle: 16 and 14 times density,
     * truncated to int. For example, density 1.5 gives 24 and 21, and density 2.625 gives 42 and
     * 36, since 36.75 truncates.
     */
    public int titleTextSize;
    public int subtitleTextSize;
    /**
     * Tappable row containers. Each one gets a click listener near the end of onCreateView and a
     * pressed-state background in applyThemeColors.
     */
    public LinearLayout llLanguage;
    public LinearLayout llFontFace;
    public LinearLayout llTextSize;
    public LinearLayout llLargeFonts;
    public LinearLayout llListTextSize;
    public LinearLayout llDefaultLayout;
    public LinearLayout llPopularityIndicator;
    public LinearLayout llShareDialog;
    public LinearLayout llMarkAllBehave;
    public LinearLayout llFloatingMarkAll;
    public LinearLayout llOptimizedArticleView;
    public LinearLayout llSwipeAction;
    public LinearLayout llPullDown;
    public LinearLayout llPullUp;
    public LinearLayout llInvertPullUpDown;
    public LinearLayout llSwipeLeft;
    public LinearLayout llPSwipeRight;
    /**
     * Each toggle is set from its setting in onCreateView and gets the same four color roles in
     * applyThemeColors. In the shown code their rows, not the toggles themselves, carry the click
     * listeners.
     */
    public JellyToggleButton cbLargeFonts;
    public JellyToggleButton cbShareDialog;
    public JellyToggleButton cbMarkAllBehave;
    public JellyToggleButton cbFloatingMarkAll;
    public JellyToggleButton cbOptimizedArticleView;
    public JellyToggleButton cbPullUp;
    public JellyToggleButton cbPullDown;
    public JellyToggleButton cbInvertPullUpDown;
    public JellyToggleButton cbSwipeLeft;
    public JellyToggleButton cbPSwipeRight;
    /**
     * These four rows form a separate group: they are RelativeLayouts with their own title
     * TextViews and switches, and they get their background from ViewUtils2 rather than
     * setPressedBackground.
     */
    public RelativeLayout rlShowUpdated;
    public RelativeLayout rlSortAlphabetically;
    public RelativeLayout rlHideUnreadCounts;
    public RelativeLayout rlHideFeedIcons;
    public JellyToggleButton switchShowUpdated;
    public JellyToggleButton switchSortAlphabetically;
    public JellyToggleButton switchHideUnreadCounts;
    public JellyToggleButton switchHideFeedIcons;
    /**
     * The inflated layout. Every findViewById in onResume, applyThemeColors, onThemeChanged and
     * recolorStyledTitle goes through it, so none of them may run before onCreateView has set it.
     */
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        density = getActivity().getResources().getDisplayMetrics().density;
        // The locale goes into a copy of the configuration, which is then pushed back into the
        // resources. This happens before any string is read, so every getString below returns text
        // in the saved language. Moving it after the label lists would leave them in the previous
        // locale.
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        titleTextSize = (int) (16f * density);
        subtitleTextSize = (int) (14f * density);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching it here as well would give the view two parents.
        rootView = inflater.inflate(R.layout.fragment_interface, container, false);
        this.languageCodes.clear();
        this.languageNames.clear();
        currentLanguage = InoReaderApp.settings.language;
        // Only entries whose value has localyEnabled set go into the lists, as a code and title
        // pair. The order is whatever the map's entrySet iterates in, and nothing here sorts it.
        // The raw types rely on unchecked casts to String keys and LanguageTableEntry values.
        for (Map.Entry entry : (Set<Map.Entry>) InoReaderApp.appState.languageMap.entrySet()) {
            if (((LanguageTableEntry) entry.getValue()).localyEnabled) {
                this.languageCodes.add((String) entry.getKey());
                this.languageNames.add(((LanguageTableEntry) entry.getValue()).title);
            }
        }
        // Each label list is cleared and then filled in a fixed order, so a label's position
        // matches the integer its setting stores. For example, the third text-size label, normal,
        // is index 2.
        this.themeLabels.clear();
        this.themeLabels.add(getResources().getString(R.string.settings_theme_light));
        this.themeLabels.add(getResources().getString(R.string.settings_theme_aqua));
        this.themeLabels.add(getResources().getString(R.string.settings_theme_dark));
        this.themeLabels.add(getResources().getString(R.string.settings_theme_black));
        this.itemHeightLabels.clear();
        this.itemHeightLabels.add(getResources().getString(R.string.item_height_compact));
        this.itemHeightLabels.add(getResources().getString(R.string.item_height_normal));
        this.itemHeightLabels.add(getResources().getString(R.string.item_height_tall));
        this.swipeActionLabels.clear();
        this.swipeActionLabels.add(getResources().getString(R.string.swipe_action_1));
        this.swipeActionLabels.add(getResources().getString(R.string.swipe_action_2));
        this.amoledLabels.clear();
        this.amoledLabels.add(getResources().getString(R.string.settings_amoled_off));
        this.amoledLabels.add(getResources().getString(R.string.settings_amoled_on));
        this.textSizeLabels.clear();
        this.textSizeLabels.add(getString(R.string.text_size_tiny));
        this.textSizeLabels.add(getString(R.string.text_size_small));
        this.textSizeLabels.add(getString(R.string.text_size_normal));
        this.textSizeLabels.add(getString(R.string.text_size_big));
        this.textSizeLabels.add(getString(R.string.text_size_huge));
        this.viewModeLabels.clear();
        this.viewModeLabels.add(getString(R.string.settings_view_auto));
        this.viewModeLabels.add(getString(R.string.settings_view_tablet));
        this.viewModeLabels.add(getString(R.string.settings_view_phone));
        ((TextView) this.rootView.findViewById(R.id.tvNavigationTree)).setText(getResources().getString(R.string.helpkey_tree_navigation));
        // An empty subtitle makes setStyledTitle add only the size span and no color span. These
        // four titles therefore take their color from the setTextColor calls in applyThemeColors.
        setStyledTitle((TextView) this.rootView.findViewById(R.id.title_show_updated), getResources().getString(R.string.menu_item_show_updated), "");
        setStyledTitle((TextView) this.rootView.findViewById(R.id.title_sort_alphabetically), getResources().getString(R.string.menu_item_sort_alphabet), "");
        setStyledTitle((TextView) this.rootView.findViewById(R.id.title_hide_unread_counts), getResources().getString(R.string.menu_item_hide_unread_counts), "");
        setStyledTitle((TextView) this.rootView.findViewById(R.id.title_hide_feed_icons), getResources().getString(R.string.menu_item_hide_feed_icons), "");
        this.rlShowUpdated = (RelativeLayout) this.rootView.findViewById(R.id.rl_show_updated);
        this.rlSortAlphabetically = (RelativeLayout) this.rootView.findViewById(R.id.rl_sort_alphabetically);
        this.rlHideUnreadCounts = (RelativeLayout) this.rootView.findViewById(R.id.rl_hide_unread_counts);
        this.rlHideFeedIcons = (RelativeLayout) this.rootView.findViewById(R.id.rl_hide_feed_icons);
        // Each row's click is dispatched by the listener's action index
        this.switchShowUpdated = (JellyToggleButton) this.rootView.findViewById(R.id.switch_show_updated);
        this.switchShowUpdated.setChecked(InoReaderApp.settings.showUpdated);
        // The four tree rows use action indices 8, 9, 11 and 12. The other rows use 10 and 13 to
        // 20, and 0 to 7 further down, so each value from 0 to 20 appears exactly once in this
        // class and no two rows share an index.
        this.rlShowUpdated.setOnClickListener(new SettingsInterfaceClickListener(this, 8));
        this.switchSortAlphabetically = (JellyToggleButton) this.rootView.findViewById(R.id.switch_sort_alphabetically);
        this.switchSortAlphabetically.setChecked(InoReaderApp.settings.sortAlphabetically);
        this.rlSortAlphabetically.setOnClickListener(new SettingsInterfaceClickListener(this, 9));
        this.switchHideUnreadCounts = (JellyToggleButton) this.rootView.findViewById(R.id.switch_hide_unread_counts);
        this.switchHideUnreadCounts.setChecked(InoReaderApp.settings.hideUnreadCounts);
        this.rlHideUnreadCounts.setOnClickListener(new SettingsInterfaceClickListener(this, 11));
        this.switchHideFeedIcons = (JellyToggleButton) this.rootView.findViewById(R.id.switch_hide_feed_icons);
        this.switchHideFeedIcons.setChecked(InoReaderApp.settings.useDefaultIcons);
        this.rlHideFeedIcons.setOnClickListener(new SettingsInterfaceClickListener(this, 12));
        // Arrow drawable resource
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow1)).setImageResource(2131165611);
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow2)).setImageResource(2131165611);
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow3)).setImageResource(2131165611);
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow4)).setImageResource(2131165611);
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow5)).setImageResource(2131165611);
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow_list_text_size)).setImageResource(2131165611);
        // These row fields must be assigned before applyThemeColors runs at the end of this
        // method, because it dereferences each of them.
        this.llLanguage = (LinearLayout) this.rootView.findViewById(R.id.llLanguage);
        this.llFontFace = (LinearLayout) this.rootView.findViewById(R.id.llFontFace);
        this.llTextSize = (LinearLayout) this.rootView.findViewById(R.id.llTextSize);
        this.llLargeFonts = (LinearLayout) this.rootView.findViewById(R.id.llLargeFonts);
        this.llListTextSize = (LinearLayout) this.rootView.findViewById(R.id.llListTextSize);
        this.llDefaultLayout = (LinearLayout) this.rootView.findViewById(R.id.llDefaultLayout);
        this.llPopularityIndicator = (LinearLayout) this.rootView.findViewById(R.id.llPopularityIndicator);
        this.llShareDialog = (LinearLayout) this.rootView.findViewById(R.id.llShareDialog);
        this.llMarkAllBehave = (LinearLayout) this.rootView.findViewById(R.id.llMarkAllBehave);
        this.llFloatingMarkAll = (LinearLayout) this.rootView.findViewById(R.id.llFloatingMarkAll);
        this.llOptimizedArticleView = (LinearLayout) this.rootView.findViewById(R.id.llOptimizedArticleView);
        this.llSwipeAction = (LinearLayout) this.rootView.findViewById(R.id.llSwipeAction);
        this.llPullDown = (LinearLayout) this.rootView.findViewById(R.id.llPullDown);
        this.llPullUp = (LinearLayout) this.rootView.findViewById(R.id.llPullUp);
        this.llInvertPullUpDown = (LinearLayout) this.rootView.findViewById(R.id.llInvertPullUpDown);
        this.llSwipeLeft = (LinearLayout) this.rootView.findViewById(R.id.llSwipeLeft);
        this.llPSwipeRight = (LinearLayout) this.rootView.findViewById(R.id.llPSwipeRight);
        ((TextView) this.rootView.findViewById(R.id.tvArticleListing)).setText(getResources().getString(R.string.text_article_listing));
        ((TextView) this.rootView.findViewById(R.id.tvArticle)).setText(getResources().getString(R.string.text_article));
        TextView shareLabel = (TextView) this.rootView.findViewById(R.id.tvShareDialog);
        // The subtitle starts with a newline, so it renders on a second line under the title. The
        // newline falls inside the subtitle span, which begins at title.length(), so it takes the
        // smaller size and the muted color.
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_use_default_sharing_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_use_default_sharing_2)).toString());
        // shareLabel is reused for each two-line label below; only the TextView it points to
        // changes between calls.
        shareLabel = (TextView) this.rootView.findViewById(R.id.tvPullDown);
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_enable_pull_down_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_enable_pull_down_2)).toString());
        shareLabel = (TextView) this.rootView.findViewById(R.id.tvPullUp);
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_enable_pull_up_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_enable_pull_up_2)).toString());
        shareLabel = (TextView) this.rootView.findViewById(R.id.tvInvertPullUpDown);
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_invert_pull_up_down_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_invert_pull_up_down_2)).toString());
        shareLabel = (TextView) this.rootView.findViewById(R.id.tvSwipeLeft);
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_enable_swipe_left_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_enable_swipe_left_2)).toString());
        shareLabel = (TextView) this.rootView.findViewById(R.id.tvSwipeRight);
        setStyledTitle(shareLabel, getResources().getString(R.string.settings_enable_swipe_right_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_enable_swipe_right_2)).toString());
        ((TextView) this.rootView.findViewById(R.id.tvFontFace)).setText(getResources().getString(R.string.text_article_font));
        TextView valueTv = (TextView) this.rootView.findViewById(R.id.tvFontFaceValue);
        // Map the stored font key to its display label, falling back to the key itself
        String fcodes = InoReaderApp.settings.fontFace;
        // A linear scan of fontFaceKeys. fontFaceLabels must be parallel to it: if key 1 equals
        // the stored fontFace, label 1 is shown. When no key matches, the loop ends with i equal
        // to the array length, and fcodes still holds the raw key. Each key's equals is called, so
        // keys must be non-null, and a null fontFace simply never matches.
        int i = 0;
        while (i < InoReaderApp.settings.fontFaceKeys.length) {
            if (InoReaderApp.settings.fontFaceKeys[i].equals(fcodes)) {
                fcodes = InoReaderApp.settings.fontFaceLabels[i];
                break;
            }
            i++;
        }
        valueTv.setText(fcodes);
        ((TextView) this.rootView.findViewById(R.id.tvTextSize)).setText(getResources().getString(R.string.settings_text_size_1));
        ((TextView) this.rootView.findViewById(R.id.tvTextSizeValue)).setText((CharSequence) this.textSizeLabels.get(InoReaderApp.settings.textSize));
        TextView largeFontsLabel = (TextView) this.rootView.findViewById(R.id.tv_large_fonts);
        // The same two-line styling is rebuilt in onResume, so that copy must be changed along
        // with this one.
        setStyledTitle(largeFontsLabel, getResources().getString(R.string.settings_large_fonts_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_large_fonts_2)).toString());
        ((TextView) this.rootView.findViewById(R.id.tvListTextSizeValue)).setText(getListTextSizeLabel(InoReaderApp.settings.listTextStep));
        ((TextView) this.rootView.findViewById(R.id.tvDefaultLayout)).setText(getResources().getString(R.string.settings_default_layout));
        ((TextView) this.rootView.findViewById(R.id.tvDefaultLayoutValue)).setText(getDefaultLayoutLabel());
        ((TextView) this.rootView.findViewById(R.id.tvPopularityIndicator)).setText(getResources().getString(R.string.settings_popularity_indicator));
        ((TextView) this.rootView.findViewById(R.id.tvPopularityIndicatorValue)).setText(getPopularityLabel());
        // The mark-all, floating mark-all and optimized-view rows get their titles here, but of
        // the three only the mark-all title is rebuilt in onResume.
        TextView behaviourLabel = (TextView) this.rootView.findViewById(R.id.tv_behaviour);
        setStyledTitle(behaviourLabel, getResources().getString(R.string.settings_mark_all_behavior_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_mark_all_behavior_2)).toString());
        TextView floatingLabel = (TextView) this.rootView.findViewById(R.id.tv_floating_mark_all);
        setStyledTitle(floatingLabel, getResources().getString(R.string.settings_floating_mark_all_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_floating_mark_all_2)).toString());
        TextView optimizedLabel = (TextView) this.rootView.findViewById(R.id.tv_optimized_article_view);
        setStyledTitle(optimizedLabel, getResources().getString(R.string.settings_optimized_article_view_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_optimized_article_view_2)).toString());
        ((TextView) this.rootView.findViewById(R.id.tv_swipe_act)).setText(getResources().getString(R.string.swipe_action_title));
        ((TextView) this.rootView.findViewById(R.id.tv_swipe_actValue)).setText((CharSequence) this.swipeActionLabels.get(InoReaderApp.settings.leftSwipeFunc));
        ((TextView) this.rootView.findViewById(R.id.langText)).setText(getResources().getString(R.string.menu_item_language));
        ((TextView) this.rootView.findViewById(R.id.langTextValue)).setText(InoReaderApp.appState.languageName(currentLanguage));
        this.cbLargeFonts = (JellyToggleButton) this.rootView.findViewById(R.id.cbLargeFonts);
        this.cbLargeFonts.setChecked(InoReaderApp.settings.largeFonts);
        this.cbShareDialog = (JellyToggleButton) this.rootView.findViewById(R.id.cbShareDialog);
        this.cbShareDialog.setChecked(InoReaderApp.settings.defaultSharing);
        this.cbMarkAllBehave = (JellyToggleButton) this.rootView.findViewById(R.id.cbMarkAllBehave);
        // markAllBehaviour is an int, and any non-zero value shows the toggle as on. For example,
        // 2 shows on and 0 shows off.
        this.cbMarkAllBehave.setChecked(InoReaderApp.settings.markAllBehaviour != 0);
        this.cbFloatingMarkAll = (JellyToggleButton) this.rootView.findViewById(R.id.cbFloatingMarkAll);
        this.cbFloatingMarkAll.setChecked(InoReaderApp.settings.floatingMarkAll);
        this.cbOptimizedArticleView = (JellyToggleButton) this.rootView.findViewById(R.id.cbOptimizedArticleView);
        this.cbOptimizedArticleView.setChecked(InoReaderApp.settings.optimizedArticleView);
        this.cbPullUp = (JellyToggleButton) this.rootView.findViewById(R.id.cbPullUp);
        this.cbPullUp.setChecked(InoReaderApp.settings.upPull);
        this.cbPullDown = (JellyToggleButton) this.rootView.findViewById(R.id.cbPullDown);
        this.cbPullDown.setChecked(InoReaderApp.settings.downPull);
        this.cbInvertPullUpDown = (JellyToggleButton) this.rootView.findViewById(R.id.cbInvertPullUpDown);
        this.cbInvertPullUpDown.setChecked(InoReaderApp.settings.invertUpDownPull);
        this.cbSwipeLeft = (JellyToggleButton) this.rootView.findViewById(R.id.cbSwipeLeft);
        this.cbSwipeLeft.setChecked(InoReaderApp.settings.leftSwipe);
        this.cbPSwipeRight = (JellyToggleButton) this.rootView.findViewById(R.id.cbPSwipeRight);
        this.cbPSwipeRight.setChecked(InoReaderApp.settings.rightSwipe);
        // Action indices for the rows wired here are 10 and 13 to 20; the next block uses 0 to 7.
        // The listener receives this fragment, so it can reach the public fields above.
        this.llLanguage.setOnClickListener(new SettingsInterfaceClickListener(this, 10));
        this.llFontFace.setOnClickListener(new SettingsInterfaceClickListener(this, 13));
        this.llMarkAllBehave.setOnClickListener(new SettingsInterfaceClickListener(this, 14));
        this.llFloatingMarkAll.setOnClickListener(new SettingsInterfaceClickListener(this, 15));
        this.llOptimizedArticleView.setOnClickListener(new SettingsInterfaceClickListener(this, 16));
        this.llSwipeAction.setOnClickListener(new SettingsInterfaceClickListener(this, 17));
        this.llTextSize.setOnClickListener(new SettingsInterfaceClickListener(this, 18));
        this.llLargeFonts.setOnClickListener(new SettingsInterfaceClickListener(this, 19));
        this.llListTextSize.setOnClickListener(new SettingsInterfaceClickListener(this, 20));
        this.llDefaultLayout.setOnClickListener(new SettingsInterfaceClickListener(this, 0));
        this.llPopularityIndicator.setOnClickListener(new SettingsInterfaceClickListener(this, 1));
        this.llShareDialog.setOnClickListener(new SettingsInterfaceClickListener(this, 2));
        this.llPullDown.setOnClickListener(new SettingsInterfaceClickListener(this, 3));
        this.llPullUp.setOnClickListener(new SettingsInterfaceClickListener(this, 4));
        this.llInvertPullUpDown.setOnClickListener(new SettingsInterfaceClickListener(this, 5));
        this.llSwipeLeft.setOnClickListener(new SettingsInterfaceClickListener(this, 6));
        this.llPSwipeRight.setOnClickListener(new SettingsInterfaceClickListener(this, 7));
        // This call comes last because it reads every row and switch field assigned above; calling
        // it earlier would dereference null fields.
        applyThemeColors();
        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skips all work when the fragment is not attached, because getActivity and getResources
        // need a host.
        if (isAdded()) {
            // A screen view is reported only when the analytics setting is on. The cast assumes
            // the host's Application object is the app's own application subclass.
            if (InoReaderApp.settings.enableGoogleAnalytics) {
                ((InoReaderApp) getActivity().getApplication()).trackScreenView("Settings Interface Screen");
            }
            ((TextView) this.rootView.findViewById(R.id.tvFontFace)).setText(getResources().getString(R.string.text_article_font));
            // The same font-face lookup as in onCreateView is repeated here, so a changed fontFace
            // setting appears when the screen resumes.
            TextView valueTv = (TextView) this.rootView.findViewById(R.id.tvFontFaceValue);
            String fcodes = InoReaderApp.settings.fontFace;
            int i = 0;
            while (i < InoReaderApp.settings.fontFaceKeys.length) {
                if (InoReaderApp.settings.fontFaceKeys[i].equals(fcodes)) {
                    fcodes = InoReaderApp.settings.fontFaceLabels[i];
                    break;
                }
                i++;
            }
            valueTv.setText(fcodes);
            ((TextView) this.rootView.findViewById(R.id.tvTextSize)).setText(getResources().getString(R.string.settings_text_size_1));
            ((TextView) this.rootView.findViewById(R.id.tvTextSizeValue)).setText((CharSequence) this.textSizeLabels.get(InoReaderApp.settings.textSize));
            // onResume refreshes only some rows. The default layout, the popularity indicator, the
            // pull, swipe and other toggles, and the floating and optimized titles keep the values
            // and colors set in onCreateView.
            TextView largeFontsTv = (TextView) this.rootView.findViewById(R.id.tv_large_fonts);
            setStyledTitle(largeFontsTv, getResources().getString(R.string.settings_large_fonts_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_large_fonts_2)).toString());
            ((TextView) this.rootView.findViewById(R.id.tvListTextSizeValue)).setText(getListTextSizeLabel(InoReaderApp.settings.listTextStep));
            TextView behaviourLabel = (TextView) this.rootView.findViewById(R.id.tv_behaviour);
            setStyledTitle(behaviourLabel, getResources().getString(R.string.settings_mark_all_behavior_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_mark_all_behavior_2)).toString());
            ((TextView) this.rootView.findViewById(R.id.tv_swipe_act)).setText(getResources().getString(R.string.swipe_action_title));
            ((TextView) this.rootView.findViewById(R.id.tv_swipe_actValue)).setText((CharSequence) this.swipeActionLabels.get(InoReaderApp.settings.leftSwipeFunc));
            // Rebuilding the title reads the theme colors in effect now, so after a theme change
            // this also refreshes this row's span colors.
            TextView shareLabel = (TextView) this.rootView.findViewById(R.id.tvShareDialog);
            setStyledTitle(shareLabel, getResources().getString(R.string.settings_use_default_sharing_1), new StringBuilder(String.valueOf("\n")).append(getResources().getString(R.string.settings_use_default_sharing_2)).toString());
            ((TextView) this.rootView.findViewById(R.id.langText)).setText(getResources().getString(R.string.menu_item_language));
            ((TextView) this.rootView.findViewById(R.id.langTextValue)).setText(InoReaderApp.appState.languageName(currentLanguage));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Joins the title and subtitle into one SpannableString. The range from 0 to title.length()
     * gets titleTextSize pixels. When the subtitle is non-empty, the rest gets subtitleTextSize,
     * and both ranges get theme colors. For example, title "Pull" and subtitle "\nRefresh" give a
     * title span of 0..4 and a subtitle span of 4..12. The subtitle must be non-null, since its
     * length is read.
     */
    public final void setStyledTitle(TextView textView, String title, String subtitle) {
        SpannableString finalTitle = new SpannableString(new StringBuilder(String.valueOf(title)).append(subtitle).toString());
        // A null family and null color lists leave the TextView's own typeface and color in place;
        // only the size, in pixels, comes from the span.
        finalTitle.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, this.titleTextSize, null, null), 0, title.length(), 0);
        // With an empty subtitle no color spans are added, so the TextView's own text color covers
        // the whole title.
        if (subtitle.length() > 0) {
            finalTitle.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, this.subtitleTextSize, null, null), title.length(), title.length() + subtitle.length(), 0);
            // Colors are read at call time; onThemeChanged recolors them for another theme.
            finalTitle.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue()), 0, title.length(), 0);
            // The subtitle's color range starts where the title ends. recolorStyledTitle tells the
            // two apart only by whether a span starts at offset 0, so the title must be non-empty
            // for that distinction to hold.
            finalTitle.setSpan(new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue()), title.length(), title.length() + subtitle.length(), 0);
        }
        textView.setText(finalTitle);
    }

    /**
     * Sets a radio button's label and size for text-size index 0 to 4, with labels in the same
     * order as textSizeLabels.
     */
    public final void styleTextSizeButton(RadioButton button, int index) {
        String text;
        switch (index) {
            case 0:
                text = getResources().getString(R.string.text_size_tiny);
                break;
            case 1:
                text = getResources().getString(R.string.text_size_small);
                break;
            case 2:
                text = getResources().getString(R.string.text_size_normal);
                break;
            case 3:
                text = getResources().getString(R.string.text_size_big);
                break;
            case 4:
                text = getResources().getString(R.string.text_size_huge);
                break;
            default:
                text = getResources().getString(R.string.text_size_normal);
                break;
        }
        SpannableString finalText = new SpannableString(text);
        // The size is density times (2 * index + 10) pixels: index 0 gives 10 and index 4 gives 18
        // at density 1, and index 3 gives 32 at density 2. The default branch only changes the
        // label, so index 5 at density 1 shows the normal label at 20 pixels.
        finalText.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, (int) (density * ((float) ((index * 2) + 10))), null, null), 0, text.length(), 0);
        button.setText(finalText);
        // The color applies to the whole button text and is read from the current theme now, so a
        // later theme change needs this method to be called again.
        button.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
    }

    /**
     * Maps settings.defaultLayout as follows: -1 is auto card, 0 is list, 1 is magazine, 2 is
     * card, and any other value, such as 3, falls to auto magazine.
     */
    public final String getDefaultLayoutLabel() {
        switch (InoReaderApp.settings.defaultLayout) {
            case -1:
                return getResources().getString(R.string.txt_auto_card);
            case 0:
                return getResources().getString(R.string.txt_list_view);
            case 1:
                return getResources().getString(R.string.txt_magazine_view);
            case 2:
                return getResources().getString(R.string.txt_card_view);
            default:
                return getResources().getString(R.string.txt_auto_magazine);
        }
    }

    /**
     * Indices 1, 2 and 3 have their own labels; any other value, including 0 and negatives,
     * returns the default label.
     */
    public final String getListTextSizeLabel(int index) {
        switch (index) {
            case 1:
                return getString(R.string.list_text_size_1);
            case 2:
                return getString(R.string.list_text_size_2);
            case 3:
                return getString(R.string.list_text_size_3);
            default:
                return getString(R.string.list_text_size_default);
        }
    }

    @Override
    public final void scrollToTop() {}

    /**
     * 0 means no indicator and 2 means icon with score; any other value, including 1, shows the
     * icon-only label.
     */
    public final String getPopularityLabel() {
        switch (InoReaderApp.settings.popularityIndicator) {
            case 0:
                return getResources().getString(R.string.text_no_indicator);
            case 2:
                return getResources().getString(R.string.text_icon_score);
            default:
                return getResources().getString(R.string.text_icon_only);
        }
    }

    /**
     * Applies the colors for ThemeColors.currentTheme to every themed view. It needs rootView and
     * all row and switch fields to be set, so it is valid only after onCreateView has assigned
     * them.
     */
    public final void applyThemeColors() {
        // The root background comes first; each toggle then gets the same four roles: selected and
        // focus for its two backgrounds, indicator and progress for its two thumb states.
        this.rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
        this.cbLargeFonts.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbLargeFonts.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbLargeFonts.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbLargeFonts.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbShareDialog.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbShareDialog.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbShareDialog.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbShareDialog.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbMarkAllBehave.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbMarkAllBehave.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbMarkAllBehave.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbMarkAllBehave.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbFloatingMarkAll.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbFloatingMarkAll.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbFloatingMarkAll.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbFloatingMarkAll.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbOptimizedArticleView.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbOptimizedArticleView.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbOptimizedArticleView.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbOptimizedArticleView.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbPullUp.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbPullUp.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbPullUp.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbPullUp.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbPullDown.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbPullDown.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbPullDown.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbPullDown.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbInvertPullUpDown.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbInvertPullUpDown.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbInvertPullUpDown.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbInvertPullUpDown.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbSwipeLeft.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbSwipeLeft.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbSwipeLeft.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbSwipeLeft.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.cbPSwipeRight.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.cbPSwipeRight.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.cbPSwipeRight.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.cbPSwipeRight.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        // Every divider line gets the scrim color. A divider added to the layout must also be
        // listed here, or it keeps its layout color under every theme.
        this.rootView.findViewById(R.id.line_1).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_2).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_3).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_4).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_5).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_6).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_7).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_8).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_list_text_size).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_9).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_10).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_11).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_12).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_13).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_14).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_15).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_16).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_17).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        this.rootView.findViewById(R.id.line_18).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvNavigationTree)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.title_show_updated)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.title_sort_alphabetically)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.title_hide_unread_counts)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.title_hide_feed_icons)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        // The four tree rows take the translucent gray and sheet colors through ViewUtils2. These
        // are the Integer array entries, passed without intValue.
        ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], this.rlShowUpdated);
        ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], this.rlSortAlphabetically);
        ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], this.rlHideUnreadCounts);
        ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], this.rlHideFeedIcons);
        this.switchShowUpdated.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.switchShowUpdated.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.switchShowUpdated.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.switchShowUpdated.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.switchSortAlphabetically.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.switchSortAlphabetically.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.switchSortAlphabetically.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.switchSortAlphabetically.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.switchHideUnreadCounts.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.switchHideUnreadCounts.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.switchHideUnreadCounts.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.switchHideUnreadCounts.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        this.switchHideFeedIcons.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme].intValue());
        this.switchHideFeedIcons.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme].intValue());
        this.switchHideFeedIcons.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme].intValue());
        this.switchHideFeedIcons.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow1)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow2)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow3)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow4)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow5)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((ImageView) this.rootView.findViewById(R.id.alert_arrow_list_text_size)).setColorFilter(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        // The other rows get a pressed-state background built from the stroke and surface colors.
        // The Integer entries are passed directly, not unboxed.
        ThemeColors.setPressedBackground(this.llPullDown, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llPullUp, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llInvertPullUpDown, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llSwipeLeft, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llPSwipeRight, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llLanguage, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llFontFace, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llTextSize, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llLargeFonts, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llListTextSize, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llDefaultLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llPopularityIndicator, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llShareDialog, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llMarkAllBehave, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llFloatingMarkAll, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llOptimizedArticleView, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ThemeColors.setPressedBackground(this.llSwipeAction, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
        ((TextView) this.rootView.findViewById(R.id.tvArticleListing)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvArticle)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvFontFace)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvFontFaceValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvTextSize)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvTextSizeValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvListTextSize)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvListTextSizeValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvDefaultLayout)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvDefaultLayoutValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvPopularityIndicator)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tvPopularityIndicatorValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tv_swipe_act)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.tv_swipe_actValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.langText)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView) this.rootView.findViewById(R.id.langTextValue)).setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
    }

    /**
     * Colors are reapplied on a theme change, and the color spans of the two-line titles are
     * recolored.
     */
    @Override
    public final void onThemeChanged() {
        // applyThemeColors repaints backgrounds, toggles, dividers and single-color texts. The ten
        // two-line titles hold their colors in ForegroundColorSpans, which take precedence over
        // setTextColor, so they need the span loop below.
        applyThemeColors();
        // These ten IDs are exactly the labels given a non-empty subtitle in onCreateView. A new
        // two-line row must be added here too, or it keeps the old theme's colors.
        int[] styledIds = {R.id.tvShareDialog, R.id.tvPullDown, R.id.tvPullUp, R.id.tvInvertPullUpDown, R.id.tvSwipeLeft,
                R.id.tvSwipeRight, R.id.tv_large_fonts, R.id.tv_behaviour, R.id.tv_floating_mark_all, R.id.tv_optimized_article_view};
        for (int id : styledIds)
            recolorStyledTitle((TextView) this.rootView.findViewById(id));
    }

    // Replaces the color spans set by setStyledTitle with the current theme's colors.
    private void recolorStyledTitle(TextView textView) {
        // Builds a SpannableString copy of the current text, carrying over its spans. The spans
        // are then edited on the copy, and setText puts the result back.
        SpannableString text = new SpannableString(textView.getText());
        // Each color span is removed and replaced over the same range, so the size spans and the
        // text are left untouched.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            // A span starting at 0 is the title and gets the surface text color; any other start
            // is the subtitle and gets the muted color. For example, with a 9-character title,
            // 0..9 becomes surface and 9..end becomes muted. If the title were empty, both spans
            // would start at 0 and both would take the surface color.
            int color = start == 0 ? ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue() : ThemeColors.mutedColors[ThemeColors.currentTheme].intValue();
            text.setSpan(new ForegroundColorSpan(color), start, end, 0);
        }
        // The copy is separate from the displayed text, so it must be set back for the new colors
        // to show.
        textView.setText(text);
    }
}
