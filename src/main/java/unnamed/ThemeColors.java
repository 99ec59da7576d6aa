/*
 * Holds per-theme colour, CSS, icon-name and drawable-resource tables, plus small helpers that
 * build backgrounds and colour states for views. Most tables have one entry per theme and are read
 * as table[currentTheme]; applyTheme and applyThemeWithConfig set currentTheme to 0, 1 or 2 from
 * the chosen theme mode, the OLED flag and, on Android 10 (Q) and later, the system night mode.
 * The static initializer fills every table once, building colours through rgba and reading
 * resource colours through InoReaderApp.appContext, so that context must already be set when the
 * class is first touched. The helpers keep no state: each builds a new StateListDrawable,
 * GradientDrawable, RippleDrawable or ColorStateList and either returns it or sets it on the given
 * view.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Only static members are declared, and the class is abstract, so it works as a namespace and is
 * never instantiated here.
 */
public abstract class ThemeColors {
    // Index into the per-theme arrays: 0 light, 1 dark, 2 black.
    public static int currentTheme;
    /**
     * A single packed ARGB colour shared by all themes, not a per-theme table; rgba(254, 46, 46,
     * 1.0f) packs to alpha 255 with those three channels.
     */
    public static final int accentRed;
    /**
     * Three entries, one per theme in light, dark, black order; the two dark themes share the same
     * value.
     */
    public static final Integer[] dialogThemes;
    public static final Integer[] dividerColors;
    /**
     * Per-theme integers, like dialogThemes, rather than colours; the light entry is nonzero and
     * both dark entries are zero.
     */
    public static final Integer[] systemUiFlags;
    public static final Integer[] primaryColors;
    public static final Integer[] secondaryColors;
    public static final Integer[] surfaceColors;
    public static final Integer[] surfaceTextColors;
    public static final Integer[] borderColors;
    public static final Integer[] mutedColors;
    public static final Integer[] hintColors;
    public static final Integer[] linkColors;
    public static final Integer[] badgeColors;
    public static final Integer[] brightGreenColors;
    public static final Integer[] warningColors;
    public static final Integer[] tealColors;
    public static final Integer[] highlightColors;
    public static final Integer[] cardColors;
    public static final Integer[] buttonColors;
    public static final Integer[] overlayColors;
    public static final Integer[] scrimColors;
    public static final Integer[] sheetColors;
    public static final Integer[] inputColors;
    public static final Integer[] toolbarColors;
    public static final Integer[] outlineColors;
    public static final Integer[] navColors;
    public static final Integer[] dialogColors;
    public static final Integer[] panelColors;
    public static final Integer[] whiteColors;
    public static final Integer[] chipColors;
    public static final Integer[] selectedColors;
    public static final Integer[] focusColors;
    public static final Integer[] indicatorColors;
    public static final Integer[] progressColors;
    public static final Integer[] shadowColors;
    public static final Integer[] amberColors;
    public static final Integer[] lightTextColors;
    public static final Integer[] translucentColors;
    public static final Integer[] yellowColors;
    public static final Integer[] greenColors;
    public static final Integer[] redColors;
    public static final Integer[] grayColors;
    public static final Integer[] greenStatusColors;
    public static final Integer[] strokeColors;
    public static final Integer[] rowTintColors;
    public static final Integer[] altRowTintColors;
    public static final Integer[] errorBackgroundColors;
    public static final Integer[] translucentGrayColors;
    public static final Integer[] blackColors;
    public static final Integer[] slateColors;
    public static final Integer[] orangeColors;
    public static final Integer[] errorRedColors;
    public static final Integer[] errorDarkColors;
    public static final String[] hotIconNames;
    public static final String[] trendingGrayIconNames;
    public static final String[] trendingOrangeIconNames;
    public static final String[] trendingRedIconNames;
    public static final String[] summaryInArticleIconNames;
    public static final String[] deleteSummaryIconNames;
    public static final String[] infoSummaryIconNames;
    public static final Integer[] recommendationsItemColors;
    /**
     * Two-dimensional: the first index is the theme, the second picks one of ten reaction colours,
     * so an entry is read as reactionColors[currentTheme][n] with n from 0 to 9.
     */
    public static final Integer[][] reactionColors;
    /**
     * These CSS colour strings carry alpha as a decimal from 0 to 1, while the Integer tables
     * carry it packed into the top byte.
     */
    public static final String[] linkCssColors;
    public static final String[] textCssColors;
    public static final String[] subtleTextCssColors;
    public static final String[] dimBackgroundCssColors;
    public static final String[] grayCssColors;
    public static final String[] hexBlueCssColors;
    public static final String[] faintCssColors;
    public static final String[] softCssColors;
    public static final String[] heavyCssColors;
    public static final String[] solidCssColors;
    public static final String[] lightCssPalette;
    public static final String[] altLightCssPalette;
    /**
     * Whole CSS declaration strings, one per theme, rather than single colour values.
     */
    public static final String[] highlightStyles;
    public static final String[] highlightInlineStyles;
    /**
     * Drawable resource ids, one per theme; a few tables further down hold four entries instead of
     * three.
     */
    public static final Integer[] customTabsIconDrawableIds;
    public static final Integer[] emptyNewsSubscriptionsDrawableIds;
    public static final Integer[] emptyNewsFeedDrawableIds;
    public static final Integer[] emptyStarDrawableIds;
    public static final Integer[] emptyTagDrawableIds;
    public static final Integer[] emptySearchDrawableIds;
    public static final Integer[] menuDrawableIds;
    public static final Integer[] emptySavedWebPageDrawableIds;
    public static final Integer[] emptyRecentReadDrawableIds;
    public static final Integer[] arrowDrawableIds;
    public static final Integer[] cardDrawableIds;
    public static final Integer[] chipDrawableIds;
    public static final Integer[] bannerDrawableIds;
    public static final Integer[] badgeDrawableIds;
    public static final Integer[] tabDrawableIds;
    public static final Integer[] dividerDrawableIds;
    public static final Integer[] headerDrawableIds;
    public static final Integer[] footerDrawableIds;
    public static final Integer[] logoDrawableIds;
    public static final Integer[] avatarDrawableIds;
    public static final Integer[] emptyStateDrawableIds;
    public static final Integer[] searchDrawableIds;
    public static final Integer[] filterDrawableIds;
    public static final Integer[] sortDrawableIds;
    public static final Integer[] tagsEmptyDrawableIds;
    public static final Integer[] rulesEmptyDrawableIds;
    public static final Integer[] conditionsEmptyDrawableIds;
    public static final Integer[] actionsEmptyDrawableIds;
    public static final Integer[] highlightersEmptyDrawableIds;
    public static final Integer[] toggleDrawableIds;
    public static final Integer[] closeDrawableIds;
    public static final Integer[] openDrawableIds;
    /**
     * Four entries, the fourth an aqua drawable, while applyThemeWithConfig only ever sets
     * currentTheme to 0, 1 or 2.
     */
    public static final Integer[] pressBackgroundIds;
    public static final Integer[] profileAdminDrawableIds;
    public static final Integer[] profileAddDrawableIds;
    public static final Integer[] notificationsModalDrawableIds;
    public static final Integer[] reorderDragForegroundIds;
    public static final Integer[] reorderSelectorIds;
    public static final Integer[] pagerDrawableIds;
    public static final Integer[] secondaryMenuDrawableIds;
    public static final Integer[] dropdownDrawableIds;
    public static final Integer[] sidebarDrawableIds;
    public static final Integer[] bottomBarDrawableIds;
    public static final Integer[] navDrawableIds;
    public static final Integer[] listDrawableIds;
    public static final Integer[] playDrawableIds;
    public static final Integer[] emptyBlueskyDrawableIds;
    public static final Integer[] emptyFacebookPagesDrawableIds;
    public static final Integer[] emptyTwitterDrawableIds;
    public static final Integer[] emptyTelegramDrawableIds;
    public static final Integer[] discoverShieldDrawableIds;
    public static final Integer[] unlockDrawableIds;
    public static final Integer[] linkDrawableIds;
    public static final Integer[] confirmEmailDrawableIds;
    public static final Integer[] mailDrawableIds;
    /**
     * Four alpha factors in the same order as the four-entry tables: 1.0 for light, 0.85 for both
     * dark themes, 1.0 for the fourth.
     */
    public static final Float[] alphaLevels;
    /**
     * Six-digit hex colour strings with no alpha, built from colour resources in the static
     * initializer; each has four entries, matching pressBackgroundIds.
     */
    public static final String[] shareButtonColorHexes;
    public static final String[] shareBorderColorHexes;
    public static final String[] shareCommentBodyColorHexes;
    public static final String[] shareRealNameColorHexes;
    public static final String[] shareReplyNameColorHexes;
    public static final String[] shareChildBackgroundColorHexes;
    public static final String[] shareDateColorHexes;
    public static final String[] shareAddCommentColorHexes;
    public static final String[] shareFakeInsideColorHexes;
    public static final String[] shareHighlightColorHexes;
    public static final String[] shareBackgroundColorHexes;

    static {
        // Runs once when the class is first used, and field order matters only in that every table
        // is built from literals or resources, never from another table.
        rgba(0, 153, 235, 1.0f);
        // With alpha 1.0f, rgba gives an alpha byte of 255, so this colour is fully opaque.
        accentRed = rgba(254, 46, 46, 1.0f);
        rgba(40, 53, 133, 1.0f);
        dialogThemes = new Integer[]{5, 4, 4};
        // An alpha of 0.125f becomes (int) 31.875 = 31 in rgba, so all three themes share black at
        // about 12% opacity.
        dividerColors = new Integer[]{rgba(0, 0, 0, 0.125f), rgba(0, 0, 0, 0.125f), rgba(0, 0, 0, 0.125f)};
        systemUiFlags = new Integer[]{8192, 0, 0};
        // Light uses white, dark a near-black with a violet cast, and black pure black; most
        // two-colour tables follow this light, dark, black pattern.
        primaryColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(16, 14, 26, 1.0f), rgba(0, 0, 0, 1.0f)};
        // These text colours invert primaryColors: the near-black 16, 14, 26 for light, and white
        // at 0.7f (alpha 178) on both dark backgrounds.
        secondaryColors = new Integer[]{rgba(16, 14, 26, 1.0f), rgba(255, 255, 255, 0.7f), rgba(255, 255, 255, 0.7f)};
        surfaceColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(16, 14, 26, 1.0f), rgba(0, 0, 0, 1.0f)};
        surfaceTextColors = new Integer[]{rgba(16, 14, 26, 1.0f), rgba(255, 255, 255, 0.7f), rgba(255, 255, 255, 0.7f)};
        borderColors = new Integer[]{rgba(82, 82, 82, 1.0f), rgba(190, 190, 190, 1.0f), rgba(190, 190, 190, 1.0f)};
        mutedColors = new Integer[]{rgba(135, 134, 140, 1.0f), rgba(162, 162, 162, 1.0f), rgba(162, 162, 162, 1.0f)};
        hintColors = new Integer[]{rgba(237, 237, 239, 1.0f), rgba(28, 26, 37, 1.0f), rgba(0, 0, 0, 1.0f)};
        linkColors = new Integer[]{rgba(66, 92, 252, 1.0f), rgba(66, 92, 252, 1.0f), rgba(66, 92, 252, 1.0f)};
        badgeColors = new Integer[]{rgba(43, 57, 142, 1.0f), rgba(43, 57, 142, 1.0f), rgba(43, 57, 142, 1.0f)};
        brightGreenColors = new Integer[]{rgba(41, 184, 78, 1.0f), rgba(41, 184, 78, 1.0f), rgba(41, 184, 78, 1.0f)};
        warningColors = new Integer[]{rgba(250, 156, 0, 1.0f), rgba(250, 156, 0, 1.0f), rgba(250, 156, 0, 1.0f)};
        tealColors = new Integer[]{rgba(80, 192, 173, 1.0f), rgba(49, 135, 120, 1.0f), rgba(49, 135, 120, 1.0f)};
        highlightColors = new Integer[]{rgba(251, 239, 198, 1.0f), rgba(86, 82, 73, 1.0f), rgba(86, 82, 73, 1.0f)};
        rgba(66, 92, 252, 1.0f);
        rgba(112, 139, 187, 1.0f);
        rgba(112, 139, 187, 1.0f);
        cardColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(40, 38, 49, 1.0f), rgba(26, 26, 26, 1.0f)};
        buttonColors = new Integer[]{rgba(16, 14, 26, 1.0f), rgba(255, 255, 255, 1.0f), rgba(255, 255, 255, 1.0f)};
        // 0.5f gives (int) 127.5 = 127, so these overlays are slightly under half opacity.
        overlayColors = new Integer[]{rgba(16, 14, 26, 0.5f), rgba(255, 255, 255, 0.5f), rgba(255, 255, 255, 0.5f)};
        // Unlike most tables, black differs from dark here: 0.15f gives alpha 38 against 25 from
        // 0.1f.
        scrimColors = new Integer[]{rgba(16, 14, 26, 0.1f), rgba(255, 255, 255, 0.1f), rgba(255, 255, 255, 0.15f)};
        rgba(255, 255, 255, 1.0f);
        rgba(53, 51, 64, 1.0f);
        rgba(51, 49, 60, 1.0f);
        sheetColors = new Integer[]{rgba(246, 246, 247, 1.0f), rgba(40, 38, 49, 1.0f), rgba(26, 26, 26, 1.0f)};
        inputColors = new Integer[]{rgba(237, 237, 239, 1.0f), rgba(28, 26, 37, 1.0f), rgba(0, 0, 0, 1.0f)};
        toolbarColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(16, 14, 26, 1.0f), rgba(0, 0, 0, 1.0f)};
        outlineColors = new Integer[]{rgba(190, 190, 190, 1.0f), rgba(40, 40, 40, 1.0f), rgba(40, 40, 40, 1.0f)};
        navColors = new Integer[]{rgba(39, 40, 76, 1.0f), rgba(39, 40, 76, 1.0f), rgba(39, 40, 76, 1.0f)};
        rgba(228, 230, 245, 1.0f);
        rgba(43, 46, 71, 1.0f);
        rgba(44, 45, 54, 1.0f);
        dialogColors = new Integer[]{rgba(39, 40, 75, 0.8f), rgba(0, 0, 0, 0.7f), rgba(0, 0, 0, 0.7f)};
        // Dark uses 0.7f (alpha 178) and black 0.9f (alpha 229) of their card colours, so the
        // panel is partly see-through on both dark themes.
        panelColors = new Integer[]{rgba(247, 247, 250, 1.0f), rgba(40, 38, 49, 0.7f), rgba(26, 26, 26, 0.9f)};
        whiteColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(255, 255, 255, 1.0f), rgba(255, 255, 255, 1.0f)};
        rgba(100, 100, 100, 1.0f);
        rgba(77, 77, 77, 1.0f);
        rgba(77, 77, 77, 1.0f);
        rgba(190, 190, 190, 1.0f);
        rgba(140, 140, 140, 1.0f);
        rgba(140, 140, 140, 1.0f);
        rgba(30, 78, 148, 1.0f);
        rgba(30, 78, 148, 1.0f);
        rgba(30, 78, 148, 1.0f);
        rgba(246, 246, 247, 1.0f);
        rgba(32, 30, 41, 1.0f);
        rgba(29, 29, 32, 1.0f);
        chipColors = new Integer[]{rgba(223, 226, 236, 1.0f), rgba(71, 74, 111, 1.0f), rgba(63, 62, 71, 1.0f)};
        rgba(236, 237, 244, 1.0f);
        rgba(0, 0, 0, 1.0f);
        rgba(31, 31, 31, 1.0f);
        rgba(39, 40, 75, 1.0f);
        rgba(39, 40, 75, 1.0f);
        rgba(39, 40, 75, 1.0f);
        selectedColors = new Integer[]{rgba(39, 40, 75, 0.2f), rgba(53, 53, 77, 1.0f), rgba(53, 53, 77, 1.0f)};
        focusColors = new Integer[]{rgba(66, 92, 252, 0.2f), rgba(66, 92, 252, 0.6f), rgba(66, 92, 252, 0.6f)};
        indicatorColors = new Integer[]{rgba(39, 40, 75, 1.0f), rgba(69, 70, 110, 1.0f), rgba(69, 70, 110, 1.0f)};
        progressColors = new Integer[]{rgba(66, 92, 252, 1.0f), rgba(66, 92, 252, 1.0f), rgba(66, 92, 252, 1.0f)};
        shadowColors = new Integer[]{rgba(0, 0, 0, 0.2f), rgba(255, 255, 255, 0.3f), rgba(255, 255, 255, 0.3f)};
        // The RGB values here match the background-color in highlightStyles and
        // highlightInlineStyles, and 0.4f gives alpha 102, so the native and CSS highlights stay
        // alike.
        amberColors = new Integer[]{rgba(255, 189, 37, 0.4f), rgba(201, 148, 25, 0.4f), rgba(201, 148, 25, 0.4f)};
        lightTextColors = new Integer[]{rgba(255, 255, 255, 1.0f), rgba(255, 255, 255, 1.0f), rgba(255, 255, 255, 1.0f)};
        translucentColors = new Integer[]{rgba(255, 255, 255, 0.5f), rgba(0, 0, 0, 0.2f), rgba(0, 0, 0, 0.2f)};
        yellowColors = new Integer[]{rgba(244, 204, 67, 1.0f), rgba(244, 204, 67, 1.0f), rgba(244, 204, 67, 1.0f)};
        greenColors = new Integer[]{rgba(45, 190, 96, 1.0f), rgba(45, 190, 96, 1.0f), rgba(45, 190, 96, 1.0f)};
        redColors = new Integer[]{rgba(207, 66, 66, 1.0f), rgba(207, 66, 66, 1.0f), rgba(207, 66, 66, 1.0f)};
        grayColors = new Integer[]{rgba(151, 151, 151, 1.0f), rgba(142, 142, 142, 1.0f), rgba(142, 142, 142, 1.0f)};
        greenStatusColors = new Integer[]{rgba(76, 191, 93, 1.0f), rgba(50, 128, 62, 1.0f), rgba(50, 128, 62, 1.0f)};
        rgba(145, 145, 145, 1.0f);
        rgba(77, 77, 77, 1.0f);
        rgba(77, 77, 77, 1.0f);
        strokeColors = new Integer[]{rgba(221, 221, 228, 1.0f), rgba(60, 58, 69, 1.0f), rgba(57, 57, 57, 1.0f)};
        rowTintColors = new Integer[]{rgba(240, 241, 245, 1.0f), rgba(23, 23, 38, 1.0f), rgba(27, 27, 31, 1.0f)};
        altRowTintColors = new Integer[]{rgba(237, 237, 239, 1.0f), rgba(35, 35, 59, 1.0f), rgba(34, 33, 38, 1.0f)};
        errorBackgroundColors = new Integer[]{rgba(255, 233, 233, 1.0f), rgba(66, 46, 50, 1.0f), rgba(66, 46, 50, 1.0f)};
        rgba(66, 213, 104, 1.0f);
        rgba(66, 186, 108, 1.0f);
        rgba(66, 186, 108, 1.0f);
        rgba(234, 113, 102, 1.0f);
        rgba(234, 113, 102, 1.0f);
        rgba(234, 113, 102, 1.0f);
        translucentGrayColors = new Integer[]{rgba(128, 128, 128, 0.25f), rgba(128, 128, 128, 0.25f), rgba(128, 128, 128, 0.25f)};
        blackColors = new Integer[]{rgba(0, 0, 0, 1.0f), rgba(0, 0, 0, 1.0f), rgba(0, 0, 0, 1.0f)};
        slateColors = new Integer[]{rgba(112, 110, 118, 1.0f), rgba(136, 135, 141, 1.0f), rgba(136, 135, 141, 1.0f)};
        orangeColors = new Integer[]{rgba(255, 149, 20, 1.0f), rgba(235, 128, 0, 1.0f), rgba(235, 128, 0, 1.0f)};
        errorRedColors = new Integer[]{rgba(255, 96, 96, 1.0f), rgba(213, 94, 94, 1.0f), rgba(213, 94, 94, 1.0f)};
        errorDarkColors = new Integer[]{rgba(255, 96, 96, 1.0f), rgba(213, 94, 94, 1.0f), rgba(213, 94, 94, 1.0f)};
        // File names by theme; black reuses the dark files for these four tables, while the three
        // summary tables below have a separate file for each theme.
        hotIconNames = new String[]{"hot.png", "hot_dark.png", "hot_dark.png"};
        trendingGrayIconNames = new String[]{"trending_gray.png", "trending_gray_dark.png", "trending_gray_dark.png"};
        trendingOrangeIconNames = new String[]{"trending_orange.png", "trending_orange_dark.png", "trending_orange_dark.png"};
        trendingRedIconNames = new String[]{"trending_red.png", "trending_red_dark.png", "trending_red_dark.png"};
        summaryInArticleIconNames = new String[]{"ud_summary_in_article_light.png", "ud_summary_in_article_dark.png", "ud_summary_in_article_amoled.png"};
        deleteSummaryIconNames = new String[]{"ud_delete_summary_light.png", "ud_delete_summary_dark.png", "ud_delete_summary_amoled.png"};
        infoSummaryIconNames = new String[]{"ud_info_summary_light.png", "ud_info_summary_dark.png", "ud_info_summary_amoled.png"};
        rgba(241, 241, 248, 1.0f);
        rgba(40, 38, 49, 1.0f);
        rgba(37, 37, 37, 1.0f);
        recommendationsItemColors = new Integer[]{rgba(215, 216, 223, 1.0f), rgba(75, 72, 89, 1.0f), rgba(69, 68, 73, 1.0f)};
        // The dark and black rows hold identical values; only the light row differs.
        reactionColors = new Integer[][]{
                {rgba(255, 242, 179, 1.0f), rgba(255, 235, 102, 1.0f), rgba(172, 240, 115, 1.0f),
                        rgba(128, 226, 255, 1.0f), rgba(255, 130, 225, 1.0f), rgba(255, 135, 135, 1.0f), rgba(255, 205, 128, 1.0f),
                        rgba(199, 158, 255, 1.0f), rgba(140, 198, 255, 1.0f), rgba(139, 240, 229, 1.0f)},
                {rgba(87, 84, 75, 1.0f), rgba(102, 88, 0, 1.0f), rgba(55, 117, 0, 1.0f), rgba(0, 92, 120, 1.0f),
                        rgba(117, 0, 90, 1.0f), rgba(117, 0, 0, 1.0f), rgba(105, 64, 0, 1.0f), rgba(99, 34, 189, 1.0f), rgba(0, 74, 148, 1.0f),
                        rgba(0, 105, 92, 1.0f)},
                {rgba(87, 84, 75, 1.0f), rgba(102, 88, 0, 1.0f), rgba(55, 117, 0, 1.0f), rgba(0, 92, 120, 1.0f),
                        rgba(117, 0, 90, 1.0f), rgba(117, 0, 0, 1.0f), rgba(105, 64, 0, 1.0f), rgba(99, 34, 189, 1.0f), rgba(0, 74, 148, 1.0f),
                        rgba(0, 105, 92, 1.0f)}};
        // Several CSS tables mirror Integer tables: linkCssColors matches linkColors,
        // textCssColors matches surfaceTextColors, grayCssColors matches mutedColors and
        // lightCssPalette matches sheetColors, so a change to one should be made in its twin.
        linkCssColors = new String[]{"rgba(66, 92, 252, 1)", "rgba(66, 92, 252, 1)", "rgba(66, 92, 252, 1)"};
        textCssColors = new String[]{"rgba(16, 14, 26, 1)", "rgba(255, 255, 255, 0.7)", "rgba(255, 255, 255, 0.7)"};
        subtleTextCssColors = new String[]{"rgba(16, 14, 26, 1)", "rgba(255, 255, 255, 0.7)", "rgba(255, 255, 255, 0.7)"};
        dimBackgroundCssColors = new String[]{"rgba(16, 14, 26, 0.5)", "rgba(255, 255, 255, 0.6)", "rgba(255, 255, 255, 0.6)"};
        grayCssColors = new String[]{"rgba(135, 134, 140, 1)", "rgba(162, 162, 162, 1)", "rgba(162, 162, 162, 1)"};
        // The light entry #425CFC is the same 66, 92, 252 blue as linkColors written in hex (0x42,
        // 0x5C, 0xFC); both dark themes use a lighter blue.
        hexBlueCssColors = new String[]{"#425CFC", "#6b7fff", "#6b7fff"};
        faintCssColors = new String[]{"rgba(16, 14, 26, 0.5)", "rgba(255, 255, 255, 0.4)", "rgba(255, 255, 255, 0.4)"};
        softCssColors = new String[]{"rgba(16, 14, 26, 1)", "rgba(255, 255, 255, 0.8)", "rgba(255, 255, 255, 0.8)"};
        heavyCssColors = new String[]{"rgba(16, 14, 26, 0.98)", "rgba(255, 255, 255, 0.78)", "rgba(255, 255, 255, 0.78)"};
        solidCssColors = new String[]{"rgba(16, 14, 26, 1)", "rgba(255, 255, 255, 1)", "rgba(255, 255, 255, 1)"};
        lightCssPalette = new String[]{"rgba(246, 246, 247, 1)", "rgba(40, 38, 49, 1)", "rgba(26, 26, 26, 1)"};
        altLightCssPalette = new String[]{"rgba(246, 246, 247, 1)", "rgba(40, 38, 49, 1)", "rgba(26, 26, 26, 1)"};
        // Each entry sets a translucent background and a text colour and adds a 2px underline in
        // the same hue at full opacity, offset 2px below the text.
        highlightStyles = new String[]{"background-color: rgba(255, 189, 37, 0.4); color: rgba(16, 14, 26, 1); text-decoration: underline; text-decoration-color: rgba(255, 189, 37, 1); text-decoration-thickness: 2px; text-underline-offset: 2px;", "background-color: rgba(201, 148, 25, 0.4); color: rgba(255, 255, 255, 0.8); text-decoration: underline; text-decoration-color: rgba(201, 148, 25, 1); text-decoration-thickness: 2px; text-underline-offset: 2px;", "background-color: rgba(201, 148, 25, 0.4); color: rgba(255, 255, 255, 0.8); text-decoration: underline; text-decoration-color: rgba(201, 148, 25, 1); text-decoration-thickness: 2px; text-underline-offset: 2px;"};
        // The same background and text colour as highlightStyles, with no underline.
        highlightInlineStyles = new String[]{"background-color: rgba(255, 189, 37, 0.4); color: rgba(16, 14, 26, 1);", "background-color: rgba(201, 148, 25, 0.4); color: rgba(255, 255, 255, 0.8);", "background-color: rgba(201, 148, 25, 0.4); color: rgba(255, 255, 255, 0.8);"};
        // Raw resource ids, one per theme in light, dark, black order; where two themes share an
        // id, as in customTabsIconDrawableIds and profileAdminDrawableIds, the entry is repeated.
        customTabsIconDrawableIds = new Integer[]{2131165595, 2131165596, 2131165596};
        emptyNewsSubscriptionsDrawableIds = new Integer[]{2131165946, 2131165945, 2131165944};
        emptyNewsFeedDrawableIds = new Integer[]{2131166069, 2131166071, 2131166070};
        emptyStarDrawableIds = new Integer[]{2131166081, 2131166083, 2131166082};
        emptyTagDrawableIds = new Integer[]{2131166084, 2131166086, 2131166085};
        emptySearchDrawableIds = new Integer[]{2131166078, 2131166080, 2131166079};
        menuDrawableIds = new Integer[]{2131166114, 2131166116, 2131166115};
        emptySavedWebPageDrawableIds = new Integer[]{2131166075, 2131166077, 2131166076};
        emptyRecentReadDrawableIds = new Integer[]{2131166072, 2131166074, 2131166073};
        arrowDrawableIds = new Integer[]{2131166130, 2131166132, 2131166131};
        cardDrawableIds = new Integer[]{2131165884, 2131165883, 2131165882};
        chipDrawableIds = new Integer[]{2131165880, 2131165879, 2131165878};
        bannerDrawableIds = new Integer[]{2131165499, 2131165498, 2131165497};
        badgeDrawableIds = new Integer[]{2131165496, 2131165495, 2131165494};
        tabDrawableIds = new Integer[]{2131165468, 2131165467, 2131165466};
        dividerDrawableIds = new Integer[]{2131165471, 2131165470, 2131165469};
        headerDrawableIds = new Integer[]{2131165374, 2131165373, 2131165372};
        footerDrawableIds = new Integer[]{2131165371, 2131165370, 2131165369};
        logoDrawableIds = new Integer[]{2131165797, 2131165796, 2131165795};
        avatarDrawableIds = new Integer[]{2131165966, 2131165965, 2131165964};
        emptyStateDrawableIds = new Integer[]{2131166298, 2131166297, 2131166296};
        searchDrawableIds = new Integer[]{2131165333, 2131165335, 2131165334};
        filterDrawableIds = new Integer[]{2131165329, 2131165328, 2131165327};
        sortDrawableIds = new Integer[]{2131165326, 2131165325, 2131165324};
        tagsEmptyDrawableIds = new Integer[]{2131165954, 2131165956, 2131165955};
        rulesEmptyDrawableIds = new Integer[]{2131165886, 2131165888, 2131165887};
        conditionsEmptyDrawableIds = new Integer[]{2131165875, 2131165877, 2131165876};
        actionsEmptyDrawableIds = new Integer[]{2131165872, 2131165874, 2131165873};
        highlightersEmptyDrawableIds = new Integer[]{2131165543, 2131165542, 2131165541};
        toggleDrawableIds = new Integer[]{2131165938, 2131165937, 2131165936};
        closeDrawableIds = new Integer[]{2131166302, 2131166301, 2131166300};
        openDrawableIds = new Integer[]{2131166315, 2131166314, 2131166313};
        // Mixes named R.drawable references with the raw ids used elsewhere, and adds a fourth,
        // aqua entry.
        pressBackgroundIds = new Integer[]{R.drawable.white_press, R.drawable.dark_press, R.drawable.black_press, R.drawable.aqua_press};
        profileAdminDrawableIds = new Integer[]{2131165951, 2131165950, 2131165950};
        profileAddDrawableIds = new Integer[]{2131165405, 2131165404, 2131165403};
        notificationsModalDrawableIds = new Integer[]{2131165821, 2131165820, 2131165819};
        // Four entries like pressBackgroundIds: light, dark, black, aqua.
        reorderDragForegroundIds = new Integer[]{R.drawable.reorder_view_drag_foreground_light, R.drawable.reorder_view_drag_foreground_dark, R.drawable.reorder_view_drag_foreground_black, R.drawable.reorder_view_drag_foreground_aqua};
        reorderSelectorIds = new Integer[]{R.drawable.reorder_view_selector_light, R.drawable.reorder_view_selector_dark, R.drawable.reorder_view_selector_black, R.drawable.reorder_view_selector_aqua};
        pagerDrawableIds = new Integer[]{2131166046, 2131166045, 2131166044};
        secondaryMenuDrawableIds = new Integer[]{2131166167, 2131166166, 2131166165};
        dropdownDrawableIds = new Integer[]{2131166226, 2131166225, 2131166224};
        sidebarDrawableIds = new Integer[]{2131166234, 2131166233, 2131166232};
        bottomBarDrawableIds = new Integer[]{2131166210, 2131166209, 2131166208};
        navDrawableIds = new Integer[]{2131166214, 2131166213, 2131166212};
        listDrawableIds = new Integer[]{2131166217, 2131166216, 2131166215};
        playDrawableIds = new Integer[]{2131165674, 2131165673, 2131165672};
        emptyBlueskyDrawableIds = new Integer[]{2131166015, 2131166014, 2131166013};
        emptyFacebookPagesDrawableIds = new Integer[]{2131166089, 2131166088, 2131166087};
        emptyTwitterDrawableIds = new Integer[]{2131166284, 2131166283, 2131166282};
        emptyTelegramDrawableIds = new Integer[]{2131166238, 2131166237, 2131166236};
        discoverShieldDrawableIds = new Integer[]{2131166059, 2131166058, 2131166057};
        unlockDrawableIds = new Integer[]{2131165447, 2131165446, 2131165445};
        linkDrawableIds = new Integer[]{2131165974, 2131165973, 2131165972};
        confirmEmailDrawableIds = new Integer[]{2131165441, 2131165440, 2131165439};
        mailDrawableIds = new Integer[]{2131165828, 2131165827, 2131165826};
        // Read by theme index like the other tables, so index 3 pairs with the aqua entries.
        alphaLevels = new Float[]{1.0f, 0.85f, 0.85f, 1.0f};
        // getColor returns a packed ARGB int; masking with 0xffffff drops the alpha byte and %06X
        // pads to six upper-case hex digits, so 0xFF425CFC would become "#425CFC". A null
        // appContext here makes class initialization fail.
        shareButtonColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_button_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_button_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_button_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_button_aqua) & 0xffffff)};
        shareBorderColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_border_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_border_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_border_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_border_aqua) & 0xffffff)};
        shareCommentBodyColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_comment_body_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_comment_body_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_comment_body_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_comment_body_aqua) & 0xffffff)};
        shareRealNameColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_real_name_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_real_name_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_real_name_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_real_name_aqua) & 0xffffff)};
        shareReplyNameColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_reply_name_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_reply_name_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_reply_name_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_reply_name_aqua) & 0xffffff)};
        shareChildBackgroundColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_child_backg_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_child_backg_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_child_backg_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_child_backg_aqua) & 0xffffff)};
        shareDateColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_date_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_date_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_date_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_date_aqua) & 0xffffff)};
        shareAddCommentColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_add_comment_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_add_comment_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_add_comment_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_add_comment_aqua) & 0xffffff)};
        shareFakeInsideColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_fake_inside_light) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_fake_inside_dark) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_fake_inside_black) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.soc_fake_inside_aqua) & 0xffffff)};
        // Unlike the soc_ tables above, these read general theme colours (highlight and
        // background) for each of the four themes.
        shareHighlightColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.light_highlight) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.dark_highlight) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.black_highlight) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.aqua_highlight) & 0xffffff)};
        shareBackgroundColorHexes = new String[]{
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.light_background) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.dark_background) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.black_background) & 0xffffff),
                String.format("#%06X", InoReaderApp.appContext.getResources().getColor(R.color.aqua_background) & 0xffffff)};
    }

    /**
     * Builds a ripple in rippleColor, bounded to a rounded rectangle; the result has no content
     * layer, so it is meant to stand in for a view's whole background.
     */
    public static RippleDrawable createRipple(int backgroundColor, int rippleColor) {
        ColorStateList valueOf = ColorStateList.valueOf(rippleColor);
        // RoundRectShape takes eight radii, an x and a y for each of the four corners, so filling
        // all eight with 3 gives 3-pixel corners; the value is in pixels, with no dp scaling.
        float[] fArr = new float[8];
        Arrays.fill(fArr, 3.0f);
        RoundRectShape roundRectShape = new RoundRectShape(fArr, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(backgroundColor);
        // The shape goes in as the mask, which limits where the ripple draws; with a null content
        // layer, the view shows nothing until it is touched.
        return new RippleDrawable(valueOf, null, shapeDrawable);
    }

    /**
     * Keeps the RGB of i and replaces its alpha; withAlpha(0xFF425CFC, 0.2f) gives alpha (int)
     * 51.0 = 51 with the same 66, 92, 252.
     */
    public static Integer withAlpha(int i, float f) {
        return rgba(Color.red(i), Color.green(i), Color.blue(i), f);
    }

    /**
     * Gives the view colour i while in state 16842919 and a clear background otherwise, fading out
     * over 400 ms after release.
     */
    public static void setPressedBackground(View view, int i) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        // A StateListDrawable picks the first entry whose state set matches, so this specific
        // state must be added before the empty catch-all.
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(i));
        // An empty state set matches every state, so this entry is the fallback; colour 0 is fully
        // transparent.
        stateListDrawable.addState(new int[0], new ColorDrawable(0));
        view.setBackground(stateListDrawable);
    }

    /**
     * Like the two-argument form, but the resting colour is i2 rather than clear, and the pressed
     * colour fades in over 200 ms.
     */
    public static void setPressedBackground(View view, int i, int i2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        stateListDrawable.setEnterFadeDuration(200);
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(i));
        stateListDrawable.addState(new int[0], new ColorDrawable(i2));
        view.setBackground(stateListDrawable);
    }

    /**
     * Same pressed/resting pairing as setPressedBackground, with fades set by i3 in milliseconds:
     * the enter fade lasts i3 and the exit fade twice that, so i3 = 150 gives 150 ms in and 300 ms
     * out.
     */
    public static void setPressedBackgroundWithFade(View view, int i, int i2, int i3) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Zero or a negative i3 skips both setters, so the drawable keeps its default durations
        // and switches colours with no fade.
        if (i3 > 0) {
            stateListDrawable.setExitFadeDuration(i3 * 2);
            stateListDrawable.setEnterFadeDuration(i3);
        }
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(i));
        stateListDrawable.addState(new int[0], new ColorDrawable(i2));
        view.setBackground(stateListDrawable);
    }

    /**
     * Sets the drawable as the view's background without copying or changing it.
     */
    public static void applyBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * A row background with 8dp rounded corners: clear, and the colour at the given alpha while
     * pressed.
     */
    public static Drawable createRoundedBackground(int color, float alpha) {
        // Only the pressed layer gets the 8dp corners; the resting layer is a plain ColorDrawable
        // of 0, so a view using this looks clear until touched.
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(withAlpha(color, alpha));
        pressed.setCornerRadius(DisplayUtils.dpToPx(8.0f));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        // Added before the empty state set, which would otherwise match first and hide the pressed
        // layer.
        stateListDrawable.addState(new int[]{16842919}, pressed);
        stateListDrawable.addState(new int[0], new ColorDrawable(0));
        return stateListDrawable;
    }

    /** color normally, pressedColor while pressed. */
    public static Drawable createBackground(int color, int pressedColor) {
        // Unlike createRoundedBackground, both layers here are flat, square-cornered
        // ColorDrawables.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.setExitFadeDuration(400);
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(pressedColor));
        // Added last because the empty state set matches every state and the first match wins.
        stateListDrawable.addState(new int[0], new ColorDrawable(color));
        return stateListDrawable;
    }

    /**
     * Colour i applies under state 16842919 or 16842913, and i2 under any state set that lacks
     * 16842913.
     */
    public static void setTextColorStates(TextView textView, int i, int i2) {
        // A negative id in a state spec means that state must be absent, so the third entry
        // matches whatever the first two miss and every state gets a colour; pressed but without
        // 16842913 still matches the first entry and yields i.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842919}, new int[]{16842913}, new int[]{-16842913}}, new int[]{i, i, i2});
        textView.setTextColor(colorStateList);
    }

    /**
     * Returns the alpha of a packed ARGB colour as a float from 0 to 1.
     */
    public static float alphaOf(int i) {
        // The arithmetic shift keeps the sign of colours whose alpha is 128 or more, and & 255
        // strips it again; rgba(0, 0, 0, 0.5f) has alpha 127, giving 127 / 255 ≈ 0.498.
        return ((i >> 24) & 255) / 255.0f;
    }

    // Returns 1 minus the perceived luminance, so darker colors give higher values.
    public static double luminanceOf(int i) {
        // Alpha is ignored. White gives 1 - 255/255 = 0 and black gives 1; for 66, 92, 252 the sum
        // is 19.734 + 54.004 + 28.728 = 102.466, so the result is 1 - 0.402 ≈ 0.598.
        return 1.0 - (Color.blue(i) * 0.114 + (Color.green(i) * 0.587 + Color.red(i) * 0.299)) / 255.0;
    }

    /**
     * Sets a rounded vertical scrollbar thumb in colour i, 4dp wide, using the public setter where
     * it exists and reflection before Android 10.
     */
    public static void setScrollbarThumb(View view, int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(DisplayUtils.dpToPx(8.0f));
        // A height of -1 leaves the drawable with no intrinsic height, so the scrollbar sets the
        // thumb's length and only its width is fixed.
        gradientDrawable.setSize(DisplayUtils.dpToPx(4.0f), -1);
        // The public setVerticalScrollbarThumbDrawable exists from Q onward; the return keeps the
        // reflective path below from also running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setVerticalScrollbarThumbDrawable(gradientDrawable);
            return;
        }
        // Older releases have no public setter, so reach the scroll bar drawable through reflection.
        try {
            Field declaredField = View.class.getDeclaredField("mScrollCache");
            declaredField.setAccessible(true);
            // If the view has no scroll cache yet, obj is null; the call on it then throws, and
            // the catch below swallows that, leaving the thumb unchanged.
            Object obj = declaredField.get(view);
            Field declaredField2 = obj.getClass().getDeclaredField("scrollBar");
            declaredField2.setAccessible(true);
            Object obj2 = declaredField2.get(obj);
            // getDeclaredMethod finds only methods declared on the runtime class itself, not
            // inherited ones, so a missing method also ends in the silent catch.
            Method declaredMethod = obj2.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(obj2, gradientDrawable);
        } catch (Exception ignored) { }
    }

    /**
     * Fills the view's background with colour i and corners of radius i2, taken in pixels; no dp
     * conversion is done, unlike the 8dp helpers above.
     */
    public static void setRoundedBackground(View view, int i, int i2) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius((float) i2);
        view.setBackground(gradientDrawable);
    }

    /**
     * Packs 0 to 255 channels and an alpha from 0 to 1 into an ARGB int; the alpha is cut, not
     * rounded, and not clamped, so callers should keep it within 0 to 1.
     */
    public static Integer rgba(int red, int green, int blue, float alpha){
        // The cast truncates: 0.7f gives about 178.5 and so 178, and 0.125f gives 31.875 and so
        // 31.
        return Color.argb((int) ( alpha * 255 ), red, green, blue);
    }

    /**
     * Uses the application's current Configuration, so with isSystem the night mode is read from
     * the app resources themselves.
     */
    public static void applyTheme(int themeMode, boolean isOLED, boolean isSystem) {
        Configuration configuration = InoReaderApp.appContext.getResources().getConfiguration();
        applyThemeWithConfig(themeMode,isOLED, isSystem, configuration);
    }

    /**
     * Sets only currentTheme; no view or table is touched, so anything already drawn keeps its old
     * colours until it reads the tables again.
     */
    public static void applyThemeWithConfig(int themeMode, boolean isOLED, boolean isSystem, Configuration configuration)
    {
        int uiMode;

        // Any mode other than 0 or 1 is treated as 1, so themeMode = 7 with isOLED false gives
        // currentTheme 1.
        if (themeMode < 0 || themeMode > 1)
            themeMode = 1;

        // Below Q the isSystem flag is ignored and the result comes from themeMode and isOLED
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            if( isSystem )
            {
                // Masking with UI_MODE_NIGHT_MASK keeps just the night bits, which hold YES, NO or
                // UNDEFINED.
                uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (uiMode == Configuration.UI_MODE_NIGHT_UNDEFINED) // Fall back to the application's own configuration
                    uiMode = InoReaderApp.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

                // Only an explicit night-yes picks a dark theme; OLED then chooses black (2) over
                // dark (1).
                if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                    currentTheme = isOLED ? 2 : 1;
                    return;
                }
                // Night-no, and UNDEFINED left after the fallback read, both end at the light
                // theme while isSystem is set, whatever themeMode says.
                currentTheme = 0;
                return;
            }
        }

        // Reached below Q, or on Q and later when isSystem is false; mode 0 is light regardless of
        // isOLED.
        if (themeMode == 0) {
            currentTheme = 0;
            return;
        }

        // Mode 1, including any value clamped to it above, gives black (2) with isOLED and dark
        // (1) without.
        currentTheme = isOLED ? 2 : 1;
    }


}
