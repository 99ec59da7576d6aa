/*
 * Holds theme data as parallel arrays with one entry per theme slot: packed ARGB colors, CSS color
 * strings, asset file names and integer values. It also provides helpers that turn colors into
 * backgrounds, selectors and text color lists. changeTheme stores the chosen slot (0, 1 or 2) in
 * currentTheme, either from an explicit choice or, when asked, from the system night mode. The
 * four-entry string arrays near the end are read from resources during class initialization, so
 * the application context must exist before the class is first touched. Each drawable helper
 * builds a new drawable per call and keeps no state of its own.
 */
package com.obroto.inoreader.inotypes;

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
import com.obroto.inoreader.utils.UIutils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import np.NPFog;

/**
 * Every member is static and there is no instance state, so the class serves only as a shared
 * holder of values and helpers.
 */
@SuppressWarnings("ALL")
public class Colors {


    /**
     * The number of theme slots that most arrays below cover. A few arrays (icon_press,
     * theme_button, list_group, the reorder_view pair, edit_text_bg, picture_opacity and the
     * resource-backed string arrays) have four entries instead.
     */
    static final int themesCount = 3;

    /**
     * Index of the active theme slot, 0 until changeTheme runs. changeTheme stores only 0, 1 or 2.
     * The field is public, though, and a value of 3 or more would run past the end of the
     * three-entry arrays.
     */
    public static int currentTheme = 0;

    /**
     * These single colors are the same in every theme and are packed by rgba into opaque ARGB
     * ints, since alpha 1f becomes 255.
     */
    public static int PURCHASE_MAIN_COLOR = rgba(0,153,235,1f);

    public static int LOGOUT_COLOR = rgba(254,46,46,1f);

    public static int SWIPE_SHARE_BG_COLOR = rgba(40,53,133,1f);

    /**
     * One platform style per slot. All three entries are the same, so the theme choice does not
     * change this value.
     */
    public static Integer[] android_themes = new Integer[]{android.R.style.Theme_DeviceDefault_Light_DarkActionBar,android.R.style.Theme_DeviceDefault_Light_DarkActionBar,android.R.style.Theme_DeviceDefault_Light_DarkActionBar};

    /**
     * Plain integers per slot, with the same value for slots 1 and 2.
     */
    public static Integer[] dialog_theme = new Integer[]{5,4,4};

    /**
     * Black at partial alpha in every slot. rgba truncates 0.125 × 255 = 31.875 to an alpha of 31.
     */
    public static Integer[] STATUSBAR_COLOR  = new Integer[]{rgba(0,0,0,0.125f),rgba(0,0,0,0.125f),rgba(0,0,0,0.125f)};
    /**
     * Holds View system UI flags, not colors. Slot 0 carries the light-status-bar flag and slots 1
     * and 2 carry 0, which sets no flag.
     */
    public static Integer[] STATUSBAR_TEXT_COLOR = new Integer[]{View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,0,0};

    /**
     * Slot 0 is the light palette, slot 1 is dark, and slot 2 differs from slot 1 mainly by using
     * pure black for the large surfaces.
     */
    public static Integer[] TOPBAR_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(16,14,26,1f), rgba(0,0,0,1f)};
    /**
     * Alpha 0.7 becomes (int)(0.7f × 255) = 178, so the dark slots draw white text at roughly 70%
     * opacity.
     */
    public static Integer[] TOPBAR_TEXT_COLOR = new Integer[]{rgba(16,14,26,1f),rgba(255,255,255,0.7f), rgba(255,255,255,0.7f)};

    public static Integer[] CONTENT_BACKGROUND_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(16,14,26,1f), rgba(0,0,0,1f)};

    public static Integer[] CONTENT_MAIN_TEXT = new Integer[]{rgba(16,14,26,1f),rgba(255,255,255,0.7f), rgba(255,255,255,0.7f)};
    /**
     * Grays step down in strength from main to primary to secondary text in the light slot. The
     * dark slots use lighter grays instead.
     */
    public static Integer[] CONTENT_PRIMARY_TEXT = new Integer[]{rgba(82,82,82,1f),rgba(190,190,190,1f), rgba(190,190,190,1f)};

    public static Integer[] CONTENT_SECONDARY_TEXT = new Integer[]{rgba(135,134,140,1f),rgba(162,162,162,1f), rgba(162,162,162,1f)};

    /**
     * In every slot this matches SUBSECTION_BACKGROUND_COLOR.
     */
    public static Integer[] CONTENT_SELECT_COLOR = new Integer[]{rgba(237,237,239,1f),rgba(28,26,37,1f), rgba(0,0,0,1f)};

    /**
     * The accent colors from here through the orange variant hold the same value in all three
     * slots.
     */
    public static Integer[] CONTENT_ACTIVE_COLOR = new Integer[]{rgba(66,92,252,1f),rgba(66,92,252,1f), rgba(66,92,252,1f)};
    public static Integer[] CONTENT_ACTIVE_D_COLOR = new Integer[]{rgba(43,57,142,1f),rgba(43,57,142,1f), rgba(43,57,142,1f)};

    public static Integer[] CONTENT_ACTIVE_GREEN_COLOR = new Integer[]{rgba(41,184,78,1f),rgba(41,184,78,1f), rgba(41,184,78,1f)};

    public static Integer[] CONTENT_ACTIVE_ORANGE_COLOR = new Integer[]{rgba(250,156,0,1f),rgba(250,156, 0,1f), rgba(250,156,0,1f)};

    public static Integer[] CONTENT_GREEN_COLOR = new Integer[]{rgba(80,192,173,1f),rgba(49,135,120,1f), rgba(49,135,120,1f)};

    public static Integer[] CONTENT_BAND_YELLOW_COLOR = new Integer[]{rgba(251,239,198,1f),rgba(86,82,73,1f), rgba(86,82,73,1f)};

    public static Integer[] HIGHLIHGTER_BORDER_COLOR = new Integer[]{rgba(66,92,252,1f),rgba(112,139,187,1f), rgba(112,139,187,1f)};

    /**
     * Active nav items are fully opaque, while inactive ones use the same base at 0.5 alpha, which
     * truncates to 127.
     */
    public static Integer[] NAVTAB_BACKGROUND_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(40,38,49,1f), rgba(26,26,26,1f)};
    public static Integer[] NAVTAB_ACTIVE_COLOR = new Integer[]{rgba(16,14,26,1f),rgba(255,255,255,1f), rgba(255,255,255,1f)};
    public static Integer[] NAVTAB_INACTIVE_COLOR = new Integer[]{rgba(16,14,26,0.5f),rgba(255,255,255,0.5f), rgba(255,255,255,0.5f)};

    /**
     * Separators are mostly transparent so they tint whatever lies behind them. 0.1 × 255
     * truncates to 25 and 0.15 × 255 to 38.
     */
    public static Integer[] SEPARATOR_COLOR = new Integer[]{rgba(16,14,26,0.1f),rgba(255,255,255,0.1f), rgba(255,255,255,0.15f)};
    public static Integer[] INPUT_BACKGROUND_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(53,51,64,1f), rgba(51,49,60,1f)};

    public static Integer[] SUBSECTION_TITLE_BACKGROUND_COLOR = new Integer[]{rgba(246,246,247,1f),rgba(40,38,49,1f), rgba(26,26,26,1f)};

    public static Integer[] SUBSECTION_BACKGROUND_COLOR = new Integer[]{rgba(237,237,239,1f),rgba(28,26,37,1f), rgba(0,0,0,1f)};

    public static Integer[] TOPTAB_BACKGROUND_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(16,14,26,1f), rgba(0,0,0,1f)};

    public static Integer[] TABLE_MORE_BUTTON_COLOR = new Integer[]{rgba(190,190,190,1f),rgba(40,40,40,1f), rgba(40,40,40,1f)};
    public static Integer[] TABLE_MORE_ACTIVE_COLOR = new Integer[]{rgba(39,40,76,1f),rgba(39,40,76,1f), rgba(39,40,76,1f)};

    /**
     * Each slot has its own tint here, so slots 1 and 2 differ.
     */
    public static Integer[] ACTIVE_ITEM_COLOR = new Integer[]{rgba(228,230,245,1f),rgba(43,46,71,1f), rgba(44,45,54,1f)};

    /**
     * Slot 0 dims with a dark blue at 0.8 alpha (204), and the dark slots use black at 0.7 alpha
     * (178).
     */
    public static Integer[] DIALOG_DIM_COLOR = new Integer[]{rgba(39,40,75,0.8f),rgba(0,0,0,0.7f), rgba(0,0,0,0.7f)};
    /**
     * Slot 0 is opaque, while slots 1 and 2 are translucent at 178 and 229 alpha, from 0.7 × 255
     * and 0.9 × 255 truncated.
     */
    public static Integer[] CARD_DIM_COLOR = new Integer[]{rgba(247,247,250,1f),rgba(40,38,49,0.7f), rgba(26,26,26,0.9f)};

    public static Integer[] TEXT_COLOR_POPUP = new Integer[]{rgba(255,255,255,1f),rgba(255,255,255,1f), rgba(255,255,255,1f)};
    public static Integer[] SWITCH_BACKGROUND_COLOR_POPUP = new Integer[]{rgba(100,100,100,1f),rgba(77,77,77,1f), rgba(77,77,77,1f)};

    public static Integer[] SUBTITLES_COLOR_POPUP = new Integer[]{rgba(190,190,190,1f),rgba(140,140,140,1f), rgba(140,140,140,1f)};

    public static Integer[] BUTTON_SAVETO_BG = new Integer[]{rgba(30,78,148,1f),rgba(30,78,148,1f), rgba(30,78,148,1f)};

    public static Integer[] ARTICLE_READ_BACKGROUND_COLOR = new Integer[]{rgba(246,246,247,1f),rgba(32,30,41,1f), rgba(29,29,32,1f)};

    /**
     * Per-slot fill colors. Unlike many arrays here, slots 1 and 2 differ.
     */
    public static Integer[] SCELETON_COLOR = new Integer[]{rgba(223,226,236,1f),rgba(71,74,111,1f), rgba(63,62,71,1f)};

    public static Integer[] PULL_BG_COLOR = new Integer[]{rgba(236,237,244,1f),rgba(0,0,0,1f), rgba(31,31,31,1f)};

    public static Integer[] SWITCH_OFF_COLOR = new Integer[]{rgba(39,40,75,1f),rgba(39,40,75,1f), rgba(39,40,75,1f)};

    public static Integer[] SWITCH_LINE_OFF_COLOR = new Integer[]{rgba(39,40,75,0.2f),rgba(53,53,77,1f), rgba(53,53,77,1f)};

    /**
     * The switch track colors use partial alpha: 0.2 gives 51 in slot 0, and 0.6 gives 153 in
     * slots 1 and 2.
     */
    public static Integer[] SWITCH_LINE_ON_COLOR = new Integer[]{rgba(66,92,252,0.2f),rgba(66,92,252,0.6f), rgba(66,92,252,0.6f)};


    public static Integer[] SWITCH_BALL_OFF_COLOR = new Integer[]{rgba(39,40,75,1f),rgba(69,70,110,1f), rgba(69,70,110,1f)};
    public static Integer[] SWITCH_BALL_ON_COLOR = new Integer[]{rgba(66,92,252,1f),rgba(66,92,252,1f), rgba(66,92,252,1f)};



    /**
     * A translucent overlay: black at alpha 51 on light, and white at alpha 76 (0.3 × 255 = 76.5
     * truncated) on dark.
     */
    public static Integer[] SWITCH_AUTOADVANCE_COLOR = new Integer[]{rgba(0,0,0,0.2f),rgba(255,255,255,0.3f), rgba(255,255,255,0.3f)};

    /**
     * Slot 2 repeats slot 1's color at 0.6 alpha (153), so it blends with the black background.
     */
    public static Integer[] ANNOTATION_COLOR = new Integer[]{rgba(255,242,179,1f),rgba(61,53,0,1f), rgba(61,53,0,0.6f)};

    public static Integer[] BUTTON_TEXT_COLOR = new Integer[]{rgba(255,255,255,1f),rgba(255,255,255,1f), rgba(255,255,255,1f)};

    /**
     * White over light backgrounds and black over dark ones, both translucent.
     */
    public static Integer[] PILL_BG_COLOR = new Integer[]{rgba(255,255,255,0.5f),rgba(0,0,0,0.2f), rgba(0,0,0,0.2f)};

    public static Integer[] INOSTAR_COLOR = new Integer[]{rgba(244,204,67,1f),rgba(244,204,67,1f), rgba(244,204,67,1f)};

    /**
     * Toast colors are identical across slots, and the button and text background variants below
     * darken for the dark slots.
     */
    public static Integer[] TOAST_COLOR_GREEN = new Integer[]{rgba(45,190,96,1f),rgba(45,190,96,1f), rgba(45,190,96,1f)};
    public static Integer[] TOAST_COLOR_RED = new Integer[]{rgba(207,66,66,1f),rgba(207,66,66,1f), rgba(207,66,66,1f)};

public static Integer[] DIALOG_CLOSE = new Integer[]{rgba(151,151,151,1f),rgba(142,142,142,1f), rgba(142,142,142,1f)};

    public static Integer[] TOAST_COLOR_BUTTON = new Integer[]{rgba(76,191,93,1f),rgba(50,128,62,1f), rgba(50,128,62,1f)};
    public static Integer[] TOAST_COLOR_TEXTBG = new Integer[]{rgba(145,145,145,1f),rgba(77,77,77,1f), rgba(77,77,77,1f)};

    public static Integer[] SELECTOR_COLOR = new Integer[]{rgba(221,221,228,1f),rgba(60,58,69,1f), rgba(57,57,57,1f)};
    public static Integer[] RULE_CONTENT_BG = new Integer[]{rgba(240,241,245,1f),rgba(23,23,38,1f), rgba(27,27,31,1f)};

    public static Integer[] CONTENT_EDIT_BG = new Integer[]{rgba(237,237,239,1f),rgba(35,35,59,1f), rgba(34,33,38,1f)};

    public static Integer[] CONTENT_TROUBLE = new Integer[]{rgba(255,233,233,1f),rgba(66,46,50,1f), rgba(66,46,50,1f)};

    /**
     * A green color and a red color per slot. The red one is the same in all slots.
     */
    public static Integer[] OFFLINE_ITEM_COLOR = new Integer[]{rgba(66,213,104,1f),rgba(66,186,108,1f), rgba(66,186,108,1f)};
    public static Integer[] OFFLINE_ITEM_COLOR_NOT_PROFESSIONAL = new Integer[]{rgba(234,113,102,1f),rgba(234,113,102,1f), rgba(234,113,102,1f)};

    /**
     * A neutral gray at alpha 63 (0.25 × 255 = 63.75 truncated). It reads as a light touch on both
     * light and dark backgrounds.
     */
    public static Integer[] RIPPLE_COLOR = new Integer[]{rgba(128,128,128,0.25f),rgba(128,128,128,0.25f), rgba(128,128,128,0.25f)};

    public static Integer[] HUD_BG_COLOR = new Integer[]{rgba(0,0,0,1f),rgba(0,0,0,1f), rgba(0,0,0,1f)};

    /**
     * MAGIC_FIRE below holds exactly the same values as MAGIC_RED.
     */
    public static Integer[] MAGIC_GREY = new Integer[]{rgba(112, 110, 118,1f),rgba(136,135,141,1f), rgba(136,135,141,1f)};
    public static Integer[] MAGIC_ORANGE = new Integer[]{rgba(255,149,20,1f),rgba(235,128,0,1f), rgba(235,128,0,1f)};
    public static Integer[] MAGIC_RED = new Integer[]{rgba(255,96,96,1f),rgba(213,94,94,1f), rgba(213,94,94,1f)};
    public static Integer[] MAGIC_FIRE = new Integer[]{rgba(255,96,96,1f),rgba(213,94,94,1f), rgba(213,94,94,1f)};

    /**
     * Asset file names rather than colors. Slots 1 and 2 share the dark variant.
     */
    public static String[]  iconHot = new String[]{"hot.png","hot_dark.png","hot_dark.png"};
    public static String[]  iconTrendingGrey = new String[]{"trending_gray.png","trending_gray_dark.png","trending_gray_dark.png"};
    public static String[]  iconTrendingOrange = new String[]{"trending_orange.png","trending_orange_dark.png","trending_orange_dark.png"};
    public static String[]  iconTrendingRed = new String[]{"trending_red.png","trending_red_dark.png","trending_red_dark.png"};

    /**
     * Unlike the icons above, each of the three slots names its own image here.
     */
    public static String[] html_summary_art = new String[]{"ud_summary_in_article_light.png","ud_summary_in_article_dark.png","ud_summary_in_article_amoled.png"};

    public static String[] html_summary_delete = new String[]{"ud_delete_summary_light.png","ud_delete_summary_dark.png","ud_delete_summary_amoled.png"};

    public static String[] html_summary_info = new String[]{"ud_info_summary_light.png","ud_info_summary_dark.png","ud_info_summary_amoled.png"};

    /**
     * The back and fore colors are meant as a pair: the fore color is a few steps darker on light
     * and lighter on dark.
     */
    public static Integer[] placeholderBackColor = new Integer[]{rgba(241,241,248,1f),rgba(40,38,49,1f), rgba(37,37,37,1f)};
    public static Integer[] placeholderForeColor = new Integer[]{rgba(215,216,223,1f),rgba(75,72,89,1f), rgba(69,68,73,1f)};

    /**
     * A 3 × 10 table where the row is the theme slot and the column is one of ten highlight
     * choices. Reading column i down the rows gives that choice's light and dark values. Rows 1
     * and 2 are identical.
     */
    public static Integer[][] HIGHLIGHT_COLORS = new Integer[][]{ {rgba(255,242,179,1f),rgba(255,235,102,1f),rgba(172,240,115,1f),rgba(128,226,255,1f),rgba(255,130,225,1f),rgba(255,135,135,1f),rgba(255,205,128,1f),rgba(199,158,255,1f),rgba(140,198,255,1f),rgba(139,240,229,1f)},
            { rgba(87,84,75,1f),rgba(102,88,0,1f),rgba(55,117,0,1f),rgba(0,92,120,1f),rgba(117,0,90,1f),rgba(117,0,0,1f),rgba(105,64,0,1f),rgba(99,34,189,1f),rgba(0,74,148,1f),rgba(0,105,92,1f) },
            { rgba(87,84,75,1f),rgba(102,88,0,1f),rgba(55,117,0,1f),rgba(0,92,120,1f),rgba(117,0,90,1f),rgba(117,0,0,1f),rgba(105,64,0,1f),rgba(99,34,189,1f),rgba(0,74,148,1f),rgba(0,105,92,1f) }
    };

    /**
     * CSS color strings in rgba(r, g, b, a) form for HTML content. colorContentActive and
     * colorContentFont hold the same values as CONTENT_ACTIVE_COLOR and CONTENT_MAIN_TEXT, so a
     * change to one side has to be repeated on the other.
     */
    public static String[] colorContentActive = new String[]{"rgba(66, 92, 252, 1)","rgba(66, 92, 252, 1)","rgba(66, 92, 252, 1)"};
    public static String[] colorContentFont = new String[]{"rgba(16, 14, 26, 1)","rgba(255, 255, 255, 0.7)","rgba(255, 255, 255, 0.7)"};
    public static String[] colorContentTitle = new String[]{"rgba(16, 14, 26, 1)","rgba(255, 255, 255, 0.7)","rgba(255, 255, 255, 0.7)"};
    public static String[] colorContentAutor = new String[]{"rgba(16, 14, 26, 0.5)","rgba(255, 255, 255, 0.6)","rgba(255, 255, 255, 0.6)"};
    public static String[] enclosureTitleColor = new String[]{"rgba(135, 134, 140, 1)","rgba(162, 162, 162, 1)","rgba(162, 162, 162, 1)"};
    /**
     * Hex form instead of rgba. #425CFC equals rgb(66, 92, 252), the same as the slot 0 accent
     * color.
     */
    public static String[] linkColor = new String[]{"#425CFC","#6b7fff","#6b7fff"};
    public static String[] html_summary_border = new String[]{"rgba(16, 14, 26, 0.5)","rgba(255, 255, 255, 0.4)","rgba(255, 255, 255, 0.4)"};
    public static String[] html_summary_title = new String[]{"rgba(16, 14, 26, 1)","rgba(255, 255, 255, 0.8)","rgba(255, 255, 255, 0.8)"};
    public static String[] html_summary_body = new String[]{"rgba(16, 14, 26, 0.98)","rgba(255, 255, 255, 0.78)","rgba(255, 255, 255, 0.78)"};

    public static String[] html_img_caption_wrapper = new String[]{"rgba(16, 14, 26, 1)","rgba(255, 255, 255, 1)","rgba(255, 255, 255, 1)"};
    /**
     * These two arrays hold identical values, which match SUBSECTION_TITLE_BACKGROUND_COLOR slot
     * by slot.
     */
    public static String[] html_img_caption_wrapper_bg = new String[]{"rgba(246, 246, 247, 1)","rgba(40, 38, 49, 1)","rgba(26, 26, 26, 1)"};
    public static String[] html_img_caption_wrapper_after = new String[]{"rgba(246, 246, 247, 1)","rgba(40, 38, 49, 1)","rgba(26, 26, 26, 1)"};


    /**
     * Integer literals, one per slot, with slots 1 and 2 sharing a value. Nothing resolves them by
     * name, so they change only when edited here.
     */
    public static Integer[] customtabs_icon = new Integer[]{2131165593,2131165594,2131165594};

    /**
     * Integer literals with a distinct value for each of the three slots.
     */
    public static Integer[] empty_news_subscriptions = new Integer[]{2131165941,2131165940,2131165939};
    public static Integer[] empty_news_feed = new Integer[]{2131166064,2131166066,2131166065};
    public static Integer[] empty_star = new Integer[]{2131166076,2131166078,2131166077};
    public static Integer[] empty_tag = new Integer[]{2131166079,2131166081,2131166080};
    public static Integer[] empty_search = new Integer[]{2131166073,2131166075,2131166074};
    public static Integer[] global_search_empty = new Integer[]{2131166109,2131166111,2131166110};
    public static Integer[] empty_saved_web_page = new Integer[]{2131166070,2131166072,2131166071};
    public static Integer[] empty_recent_read = new Integer[]{2131166067,2131166069,2131166068};
    public static Integer[] subscriptions_overlimit = new Integer[]{2131166125,2131166127,2131166126};
    public static Integer[] rules_upgrade = new Integer[]{2131165881,2131165880,2131165879};
    public static Integer[] rules_overlimit = new Integer[]{2131165877,2131165876,2131165875};
    public static Integer[] filters_upgrade = new Integer[]{2131165497,2131165496,2131165495};
    public static Integer[] filters_overlimit = new Integer[]{2131165494,2131165493,2131165492};
    public static Integer[] duplicate_upgrade = new Integer[]{2131165466,2131165465,2131165464};
    public static Integer[] duplicate_overlimit = new Integer[]{2131165469,2131165468,2131165467};
    public static Integer[] boost_upgrade = new Integer[]{2131165374,2131165373,2131165372};
    public static Integer[] boost_overlimit = new Integer[]{2131165371,2131165370,2131165369};
    public static Integer[] newsletter_overlimit = new Integer[]{2131165794,2131165793,2131165792};
    public static Integer[] tts_upgrade = new Integer[]{2131165961,2131165960,2131165959};
    public static Integer[] unread_duration_upgrade =  new Integer[]{2131166288,2131166287,2131166286};
    public static Integer[] annotations_upgrade = new Integer[]{2131165333,2131165335,2131165334};
    public static Integer[] summarize_upgrade = new Integer[]{2131165329,2131165328,2131165327};
    public static Integer[] summarize_overlimit = new Integer[]{2131165326,2131165325,2131165324};
    public static Integer[] tags_empty = new Integer[]{2131165949,2131165951,2131165950};
    public static Integer[] rules_empty = new Integer[]{2131165883,2131165885,2131165884};
    public static Integer[] conditions_empty = new Integer[]{2131165872,2131165874,2131165873};
    public static Integer[] actions_empty = new Integer[]{2131165869,2131165871,2131165870};
    public static Integer[] highlighters_empty = new Integer[]{2131165541,2131165540,2131165539};
    public static Integer[] sort_by_magic = new Integer[]{2131165935,2131165934,2131165933};
    public static Integer[] image_uppgrade_bg = new Integer[]{2131166292,2131166291,2131166290};
    public static Integer[] image_welcome_upgarded = new Integer[]{2131166305,2131166304,2131166303};
    /**
     * This array has four entries, so index 3 exists here even though changeTheme never selects
     * it.
     */
    public static Integer[] icon_press = new Integer[]{2131166307,2131165448,2131165364,2131165337};
    public static Integer[] profile_admin = new Integer[]{2131165946,2131165945,2131165945};
    public static Integer[] profile_add = new Integer[]{2131165405,2131165404,2131165403};
    public static Integer[] notifications_modal = new Integer[]{2131165818,2131165817,2131165816};
    /**
     * This array also has four entries, and the three arrays that follow do too.
     */
    public static Integer[] theme_button = new Integer[]{2131166306,2131165447,2131165363,2131165336};
    public static Integer[] list_group = new Integer[]{2131165536,2131165535,2131165534,2131165533};
    public static Integer[] reorder_view_drag_foreground = new Integer[]{2131165849,2131165848,2131165847,2131165846};
    public static Integer[] reorder_view_selector = new Integer[]{2131165853,2131165852,2131165851,2131165850};
    public static Integer[] edit_text_bg = new Integer[]{2131165475,2131165474,2131165473,2131165472};
    public static Integer[] imageCustomSubscription = new Integer[]{2131166041,2131166040,2131166039};
    public static Integer[] imageProSubscription = new Integer[]{2131166157,2131166156,2131166155};
    public static Integer[] imageSupporterSubscription  = new Integer[]{2131166216,2131166215,2131166214};
    public static Integer[] imageTeamSubscription = new Integer[]{2131166224,2131166223,2131166222};
    public static Integer[] imageStudentSubscription = new Integer[]{2131166200,2131166199,2131166198};
    public static Integer[] imageSubscriptionActivatedCheck = new Integer[]{2131166204,2131166203,2131166202};
    public static Integer[] imageSubscriptionEndedX = new Integer[]{2131166207,2131166206,2131166205};
    public static Integer[] imageLanguagePro = new Integer[]{2131165671,2131165670,2131165669};
    public static Integer[] imageEmptyBluesky = new Integer[]{2131166010,2131166009,2131166008};
    public static Integer[] imageEmptyFacebookPages = new Integer[]{2131166084,2131166083,2131166082};
    public static Integer[] imageEmptyTwitter = new Integer[]{2131166274,2131166273,2131166272};
    public static Integer[] imageEmptyTelegram = new Integer[]{2131166228,2131166227,2131166226};
    public static Integer[] imageDiscoverShield = new Integer[]{2131166054,2131166053,2131166052};
    public static Integer[] imageCupPro = new Integer[]{2131165445,2131165444,2131165443};
    public static Integer[] imageTranslatePro = new Integer[]{2131165969,2131165968,2131165967};
    public static Integer[] imageConfirmEmail = new Integer[]{2131165439,2131165438,2131165437};
    public static Integer[] imageOfflinePro = new Integer[]{2131165825,2131165824,2131165823};
    /**
     * A float per slot, not a color: 1 for slot 0 and 0.85 for the dark slots, with a fourth entry
     * of 1.
     */
    public static Float[] picture_opacity = new Float[]{1f,0.85f,0.85f,1f};

    /**
     * Built once, when the class is initialised, so InoReaderApp.appContext must already be non-null
     * the first time Colors is touched. A null context throws here and the class fails to load.
     * Each entry is a "#RRGGBB" string with alpha dropped by the 0xffffff mask, and %06X keeps the
     * leading zeros, e.g. 0x80001020 becomes "#001020". These values do not follow later changes
     * to the resources.
     */
    public static String[] soc_button = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285038))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285039))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285036))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285037)))};

    /**
     * Built the same way as soc_button: four "#RRGGBB" strings read once at class load with alpha
     * masked off. The same holds for each array down to backg_inside.
     */
    public static String[] soc_border = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285026))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285027))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285024))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285025)))};

    public static String[] soc_comment_body = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285046))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285047))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285044))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285045)))};

    public static String[] soc_real_name = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285050))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285051))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285048))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285049)))};

    public static String[] soc_reply_name = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089284998))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089284999))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089284996))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089284997)))};

    public static String[] soc_child_backg = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285034))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285035))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285032))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285033)))};

    public static String[] soc_date = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285042))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285043))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285040))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285041)))};

    public static String[] comment_button_backg = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285030))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285031))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285028))),
                                                    String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285029)))};

    public static String[] fake_reply_inside = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285054))),
                                                                String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285055))),
                                                                String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285052))),
                                                                String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089285053)))};

    /**
     * The same four-entry pattern, using a separate set of color values.
     */
    public static String[] button_high = new String[]{String.format("#%06X",0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283636))),
                                                        String.format("#%06X",0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283981))),
                                                        String.format("#%06X",0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283965))),
                                                        String.format("#%06X",0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283849)))};

    public static String[] backg_inside = new String[]{String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283617))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089284030))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283950))),
                                                        String.format("#%06X", 0xffffff&InoReaderApp.appContext.getResources().getColor(NPFog.d(2089283899)))};


    /**
     * Sets currentTheme. When auto is true on Android 10 (API 29) or later, theme is ignored and
     * the system night mode decides. Otherwise theme 0 selects slot 0, and any other value selects
     * slot 1, or slot 2 when forced is true. Examples: changeTheme(0, true, false) gives 0,
     * changeTheme(7, false, false) gives 1, and changeTheme(1, true, false) gives 2. Below API 29,
     * auto has no effect.
     */
    public static void changeTheme(int theme, boolean forced, boolean auto) {

        // Any value outside 0..1, including 2, becomes 1 here. Slot 2 can therefore be reached
        // only through forced, not by passing 2 as theme.
        if(theme<0||theme>1) {
            theme = 1;
        }

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && auto) {

            // Only uiMode is read from this copy of the current configuration.
            Configuration configuration = new Configuration(InoReaderApp.appContext.getResources().getConfiguration());

            // follow the system night mode; an undefined mode leaves the theme unchanged
            switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                // A light system mode picks slot 0 whatever forced is.
                case Configuration.UI_MODE_NIGHT_NO:
                    currentTheme = 0;
                break;
                case Configuration.UI_MODE_NIGHT_YES:
                    // forced chooses the pure-black palette over the ordinary dark one.
                    if(forced) {
                        currentTheme = 2; // amoled
                    }
                    else {
                        currentTheme = 1; // normal
                    }
                break;
            }
        }
        else if(theme==0)
        {
            // Reached when auto is false or the device is below API 29.
            currentTheme = 0;
        }
        else {

            // Reached for theme 1, which after the clamp above means any argument other than 0.
            if(forced) {
                currentTheme = 2;
            }
            else {
                currentTheme = 1;
            }
        }
    }

    // Returns the color intensity from 0 (white) to 1 (black)
    public static double dartIntensity (int color) {
        // A weighted sum of the 0..255 channels divided by 255, with alpha ignored. Example:
        // rgba(16,14,26,1f) gives (4.784 + 8.218 + 2.964) / 255 ≈ 0.0626, so the method returns
        // about 0.937.
        double luminance = (0.299 * Color.red(color) + 0.587*Color.green(color) + 0.114*Color.blue(color))/255;
        return (1-luminance);
    }


    /**
     * The content layer is null, so nothing is drawn at rest. On touch the ripple appears in
     * pressedColor, limited to the rounded shape from getRippleMask, which is painted in
     * normalColor.
     */
    public static Drawable getAdaptiveRippleDrawable(
            int normalColor, int pressedColor) {
        return new RippleDrawable(ColorStateList.valueOf(pressedColor),null,getRippleMask(normalColor));
    }

    /**
     * The shift is arithmetic and carries the sign bit, so the & 255 is what keeps the alpha in
     * 0..255. Example: 0x80FF0000 >> 24 gives 0xFFFFFF80, and & 255 leaves 128, returning about
     * 0.502.
     */
    public static float getAlpha(int color) {
        int alpha = (color >> 24) & 255;
        return (float)alpha / 255.0F;
    }

    private static Drawable getRippleMask(int color) {
        // Holds x and y radii for the four corners, eight values in all, in pixels.
        float[] outerRadii = new float[8];
        // 3 is the corner radius of the ripple mask
        Arrays.fill(outerRadii, 3);

        // Passing null for the inset and the inner radii makes a filled rounded rectangle with no
        // hole.
        RoundRectShape r = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the empty catch-all entry has
     * to stay last. Moved earlier, it would match every state and pressedColor would never show.
     * Pressed, focused and activated all map to the same pressedColor.
     */
    public static StateListDrawable getStateListDrawable(int normalColor, int pressedColor) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        states.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        states.addState(new int[] {}, new ColorDrawable(normalColor));
        return states;
    }

    /**
     * Shows color only while pressed and is transparent otherwise (ColorDrawable(0)). The 400 ms
     * exit fade lets the pressed color fade out after release instead of vanishing at once.
     */
    public static Drawable makeSelector(int color) {
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        res.addState(new int[]{}, new ColorDrawable(0));
        return res;
    }

    /**
     * Same as the one-argument version, but rests on the given defualt color instead of
     * transparent.
     */
    public static Drawable makeSelector(int color, int defualt) {
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        res.addState(new int[]{}, new ColorDrawable(defualt));
        return res;
    }

    /**
     * Packs the channels into an ARGB int, with a expected as a fraction from 0 to 1. It is scaled
     * by 255 and truncated: 1f gives 255, 0.5f gives 127 (from 127.5) and 0.25f gives 63. The
     * result is boxed as an Integer, which is how the arrays above store it.
     */
    public static Integer rgba(int r, int g, int b, float a)
    {
        return Color.argb((int)(a*255), r, g, b);
    }

    public static void setColor(View view, Drawable color) {
        // Replaces whatever background the view had.
        view.setBackground(color);
    }

    /**
     * Builds the same drawable as makeSelector(int) and installs it on the view, replacing any
     * existing background.
     */
    public static void setColorSelector(View view, int color) {

        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        res.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        view.setBackground(res);
    }

    /**
     * Adds a 200 ms fade-in on press to the 400 ms fade-out, so both directions are animated.
     */
    public static void setColorSelector(View view, int color, int defualt) {

        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        res.setEnterFadeDuration(200);
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        res.addState(new int[]{}, new ColorDrawable(defualt));
        view.setBackground(res);
    }

    /**
     * Both fade times come from one value: an enterDuration of 150 gives 150 ms in and 300 ms out.
     * At 0 or below neither is set, so the StateListDrawable defaults apply and states switch
     * without a fade.
     */
    public static void setColorSelector(View view, int color, int defualt, int enterDuration) {

        StateListDrawable res = new StateListDrawable();
        if(enterDuration>0) {
            res.setExitFadeDuration(2 * enterDuration);
            res.setEnterFadeDuration(enterDuration);
        }
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        res.addState(new int[]{}, new ColorDrawable(defualt));
        view.setBackground(res);
    }

    /**
     * Walks mScrollCache, then scrollBar, then setVerticalThumbDrawable. Any failure along the way
     * is swallowed and the old thumb stays, with no signal to the caller. Failures include a field
     * or method the running platform lacks, denied access, or a null cache on a view whose
     * scrollbars were never set up, which throws NullPointerException at getClass().
     */
    public static void setScrollBarColor(View view, int scrollBarColor) {
        // Replaces the vertical scrollbar thumb through reflection on hidden View internals
        try {
            // Get the "mScrollCache" field.
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            // Allow private access
            scrollCacheField.setAccessible(true);
            // Get the ScrollabilityCache (type: android.view.View.ScrollabilityCache)
            Object scrollabilityCache = scrollCacheField.get(view);

            // Get the "scrollBar" field.
            Field scrollBarField = scrollabilityCache.getClass().getDeclaredField("scrollBar");
            // Allow private access
            scrollBarField.setAccessible(true);
            // Get the ScrollBar (type: android.widget.ScrollBarDrawable)
            Object scrollBar = scrollBarField.get(scrollabilityCache);

            // Get the "setVerticalThumbDrawable" method
            Method setVerticalThumbDrawable = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            // Allow private access
            setVerticalThumbDrawable.setAccessible(true);

            // A new thumb is made on every call: the given color, 8 dp corners and 4 dp width,
            // converted to pixels by UIutils.dp2px. The height of -1 gives it no intrinsic height,
            // so the scrollbar decides the length.
            GradientDrawable thumb = new GradientDrawable();
            thumb.setColor(scrollBarColor);
            thumb.setCornerRadius(UIutils.dp2px(8.0F));
            thumb.setSize(UIutils.dp2px(4.0F), -1);

            // Apply the new thumb
            setVerticalThumbDrawable.invoke(scrollBar, thumb);

        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchMethodException e) {

        }
        catch (Exception e) {

        }
    }

    /**
     * corners is a pixel radius applied to all four corners, and 0 gives square corners. The fill
     * is solid and replaces the view's background.
     */
    public static void setShape(View view, int foreColor, int corners) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(foreColor);
        gradientDrawable.setCornerRadius(corners);
        view.setBackground(gradientDrawable);
    }

    /**
     * ColorStateList also takes the first matching row: pressed gives color, then selected gives
     * color, then any non-selected state gives defaultColor. Every state is either selected or
     * not, so no state is left without a color.
     */
    public static void setTextColorSelector(TextView view, int color, int defaultColor)
    {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed},
                new int[] {android.R.attr.state_selected},
                new int[] {-android.R.attr.state_selected}
        };

        int[] colors = new int[] {
                color,
                color,
                defaultColor
        };

        ColorStateList blackList = new ColorStateList(states, colors);
        view.setTextColor(blackList);
    }

    /**
     * Keeps the RGB channels and replaces the alpha rather than multiplying it. Example:
     * withAlpha(rgba(66,92,252,1f), 0.2f) returns the same blue with alpha 51.
     */
    public static Integer withAlpha(int color1, float a) {
        int r = Color.red(color1);
        int g = Color.green(color1);
        int b = Color.blue(color1);
        return rgba(r,g,b,a);
    }
}
