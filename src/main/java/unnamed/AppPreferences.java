/*
 * Keeps the app's user settings as public fields and persists them as key=value lines in a text
 * file at settingsPath. The constructor sets each field's default, looks up the installed version
 * code and calls loadSettings. loadSettings reads the file under the application class's static
 * lock, parses it into a map and overwrites only the fields whose keys are present, bounding some
 * numbers. saveSettings writes the persisted fields to a temporary file under the same lock, syncs
 * it and renames it over the old file. The setters change one field and save unless told not to,
 * and getLocale maps the language code to a Locale.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import com.obroto.inoreader.InoReaderApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * An instance loads its file as soon as it is built, so it reflects the file at that moment.
 * Fields are public and mutable: a caller may change one directly, but the change reaches the file
 * only through saveSettings or one of the setters that call it.
 */
public final class AppPreferences {
    /**
     * Allowed values of fontFace; loadSettings replaces any stored font_face not in this list.
     * Index 0 is the constructor's default, and the fallback in loadSettings is the literal
     * "Merriweather", which equals index 0, so reordering this list means updating that literal
     * too.
     */
    public final String[] fontFaceKeys = {
            "Merriweather",
            "Merriweather-Light",
            "sans-serif",
            "Lora",
            "Roboto",
            "Georgia",
            "Ubuntu"
    };
    /**
     * Display text matching fontFaceKeys entry by entry at the same index, so both arrays must
     * keep the same length and order. Nothing in this class reads it.
     */
    public final String[] fontFaceLabels = {
            "Merriweather",
            "Merriweather (Light)",
            "sans-serif",
            "Lora",
            "Roboto",
            "Georgia",
            "Ubuntu"
    };
    /**
     * Path of the settings file; saveSettings also uses this path with ".tmp" appended as its
     * scratch file, so that name must stay free for it.
     */
    public final String settingsPath;
    /**
     * Starts false and becomes true after loadSettings parses a non-empty file or after
     * saveSettings renames a new file into place. Nothing here sets it back to false, so it stays
     * false while the file is missing or empty and no save has succeeded.
     */
    public boolean settingsLoaded = false;

    /**
     * Build number read from the file. loadSettings checks it against fixed thresholds before
     * replacing it with installedVersionCode, so during a load it holds the build that last saved
     * the file, or 0 when the file has no build_num key.
     */
    public int buildNum;
    public boolean showUpdated;
    public boolean sortAlphabetically;
    public boolean hideUnreadCounts;
    public boolean useDefaultIcons;
    public int usedBrowser;
    public int defaultLayout;
    public int popularityIndicator;
    public boolean disableLoadingImages;
    public boolean expandImages;
    public boolean showDownBar;
    public boolean markOnScroll;
    public boolean openWebDirectly;
    public boolean keyboardShortcuts;
    public boolean showBadgeCount;
    public boolean volumeKeyNavigation;
    public int textSize;
    public boolean largeFonts;
    public int listTextStep;
    public int initialCount;
    /**
     * Two floors apply: loadSettings bounds a stored value to 5..60, while getSyncInterval raises
     * anything under 15 to 15. A stored 10 therefore survives loading and becomes 15 at the first
     * getSyncInterval call.
     */
    public int syncInterval;
    public boolean showNotify;
    public boolean confirmMarkAllRead;
    public boolean sideMenuSwipeMarkRead;
    public boolean openYoutubeInApp;
    public boolean showFavicons;
    public boolean singleLineView;
    public boolean previewView;
    public boolean showMarkAboveButton;
    public int tileHeightSize;
    public boolean confirmOnExit;
    /**
     * Stored values above 1 are treated in loadSettings as a legacy value: appTheme becomes 1,
     * flagThemeAmoled becomes true and the file is rewritten.
     */
    public int appTheme;
    public boolean flagThemeAmoled;
    public boolean flagThemeAuto;
    public boolean enableGoogleAnalytics;
    public int autoView;
    public boolean showPullTip;
    public boolean showSwipeTip;
    public boolean starCount;
    public int articlesSortOrder;
    public int articlesFilter;
    public int articlesGroup;
    public boolean showRefreshButton;
    public boolean showLinkButton;
    public int markAllBehaviour;
    public boolean floatingMarkAll;
    public boolean optimizedArticleView;
    public int leftSwipeFunc;
    public String startItemId;
    public String serverAddress;
    public String fontFace;
    /**
     * The empty default, like any code not matched in getLocale, falls through to the device
     * locale.
     */
    public String language;
    public boolean downPull;
    public boolean upPull;
    public boolean invertUpDownPull;
    public boolean leftSwipe;
    public boolean rightSwipe;
    public boolean defaultSharing;
    /** Newsletters (e-mail articles) are shown in the dark theme's colours too. */
    public boolean newsletterDarkTheme;
    /** Pager mode 1 adds a last page after the articles of a subscription. */
    public int viewMode;
    /** A scroll-to-top button shows while the article list is scrolled down. */
    public boolean showScrollTopButton;
    /** The article screen is kept as it is when the app goes to the background. */
    public boolean keepAlive;
    /** The subscription count stays as counted on the device, not as the server reports it. */
    public boolean subscriptionCountLocked;
    /** Grouped by feed, the feeds come in ascending order. */
    public boolean feedOrderAscending;
    /**
     * Version code of the installed package, or 0 if the lookup in the constructor fails.
     * loadSettings copies it into buildNum and saves whenever the two differ.
     */
    public int installedVersionCode;

    /**
     * path is the settings file. Defaults, version lookup, loading and the analytics switch run in
     * this order, and loadSettings can itself call saveSettings, so constructing an instance may
     * rewrite the file.
     */
    public AppPreferences(String path) {
        settingsPath = path;
        buildNum = 0;
        showUpdated = false;
        sortAlphabetically = false;
        hideUnreadCounts = false;
        useDefaultIcons = false;
        usedBrowser = 0;
        defaultLayout = -2;
        popularityIndicator = 1;
        disableLoadingImages = false;
        expandImages = true;
        showDownBar = false;
        markOnScroll = false;
        openWebDirectly = false;
        keyboardShortcuts = true;
        showBadgeCount = true;
        volumeKeyNavigation = false;
        textSize = 2;
        largeFonts = false;
        listTextStep = 0;
        initialCount = 20;
        syncInterval = 30;
        showNotify = false;
        confirmMarkAllRead = false;
        sideMenuSwipeMarkRead = true;
        openYoutubeInApp = true;
        showFavicons = false;
        singleLineView = true;
        previewView = false;
        showMarkAboveButton = false;
        tileHeightSize = 1;
        confirmOnExit = false;
        appTheme = 0;
        flagThemeAmoled = false;
        // The automatic theme is on by default only from API level Q up; a flag_theme_auto key in
        // the file overrides this either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flagThemeAuto = true;
        } else {
            flagThemeAuto = false;
        }
        enableGoogleAnalytics = true;
        autoView = 0;
        showPullTip = true;
        showSwipeTip = true;
        articlesSortOrder = 0;
        articlesFilter = 1;
        articlesGroup = 0;
        starCount = false;
        showLinkButton = false;
        showRefreshButton = false;
        defaultSharing = false;
        newsletterDarkTheme = true;
        viewMode = 0;
        showScrollTopButton = true;
        keepAlive = false;
        subscriptionCountLocked = false;
        feedOrderAscending = true;
        optimizedArticleView = true;
        floatingMarkAll = true;
        markAllBehaviour = 0;
        leftSwipeFunc = 0;
        startItemId = "state/com.google/root";
        serverAddress = "https://www.feedservice.example/reader/api/0/";
        fontFace = fontFaceKeys[0];
        language = "";
        downPull = true;
        upPull = true;
        invertUpDownPull = false;
        leftSwipe = true;
        rightSwipe = true;

        installedVersionCode = 0;
        try {
            // Only NameNotFoundException is caught; it leaves installedVersionCode at 0 and
            // construction continues. Any other exception from the lookup leaves the constructor.
            installedVersionCode = InoReaderApp.appContext.getPackageManager()
                    .getPackageInfo(InoReaderApp.appContext.getPackageName(), 0).versionCode;
            Logger2.info("INOREADER", "SETTINGS VERSION CODE: " + installedVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Every field must already hold its default before this call. A missing file, an empty
        // file or a missing key leaves that field at the value set above. installedVersionCode must
        // also be set first, because loadSettings compares the stored build number against it.
        loadSettings();
        // The analytics switch follows the field as loaded, defaults included (as the settings' other copy does).
        ViewDragCallback.setAnalyticsEnabled(enableGoogleAnalytics);
    }

    /**
     * Parses the map entry for key as a decimal int after trimming whitespace. Any failure, a
     * missing key (toString on null) or text that is not a whole number alike, logs a warning and
     * returns currentValue, so the field keeps what it had. Example: " 12 " gives 12, while "12.5"
     * or "abc" gives currentValue.
     */
    public static int getIntSetting(HashMap<String, Object> settingsMap, String key, int currentValue) {
        try {
            return Integer.parseInt((settingsMap.get(key)).toString().trim());
        } catch (Exception e) {
            Logger2.warn("INOREADER", ErrorLogger.builderOf("LoadSettings: bad value for ", key, ": ")
                    .append(settingsMap.get(key)).toString());
            return currentValue;
        }
    }

    /**
     * Raises the field itself to 15 when it is lower, then returns it. The raised value lives only
     * in memory until the next saveSettings. Example: a loaded 5 is returned as 15 and the field
     * now holds 15.
     */
    public int getSyncInterval() {
        if (syncInterval < 15) {
            syncInterval = 15;
        }
        return syncInterval;
    }

    /**
     * Reads the settings file into the fields, starting from whatever they hold now: keys absent
     * from the file leave their fields untouched, so calling this again later does not restore
     * defaults. Returns false, changing nothing, if the file cannot be read or holds only
     * whitespace; otherwise returns true after applying the keys.
     */
    public boolean loadSettings() {
        Logger2.info("INOREADER", "LoadSettings: ".concat(settingsPath));
        String fileContent = "", line;
        // The same separator joins the lines here and splits them again below, and saveSettings
        // ends each line with it.
        String newline = System.getProperty("line.separator");
        try {
            // saveSettings holds the same static lock, so a read and a save in this process never
            // overlap. Only the file read is inside it; parsing runs after the lock is released.
            synchronized (InoReaderApp.lock) {
                FileInputStream fis = new FileInputStream(settingsPath);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                line = br.readLine();
                while (line != null) {
                    // readLine has already removed the file's own line endings; each line gets the
                    // separator appended, so the content ends with one separator.
                    fileContent += line + newline;
                    line = br.readLine();
                }
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file, as on a first run, lands here and returns false with
            // every field left as it was.
            ErrorLogger.logException(e, new StringBuilder("Load settings failed: "), "BBB");
            return false;
        }

        // A file holding only whitespace counts as empty: nothing is parsed, settingsLoaded is not
        // set and no save is triggered, so the file stays as it is until something else saves.
        if (fileContent.trim().length() == 0) {
            Logger2.warn("INOREADER", "LoadSettings: settings file is empty, not applying defaults: " + settingsPath);
            return false;
        } else {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            int i = fileContent.length();

            if (i > 0) {
                line = ViewUtils2.trimSuffix(1, 0, fileContent);
                // StringTokenizer treats every character of the delimiter string as a separator
                // and skips empty tokens, so blank lines produce no entry.
                StringTokenizer tokenizer = new StringTokenizer(line, newline);
                while (tokenizer.hasMoreTokens()) {
                    try {
                        line = tokenizer.nextToken();
                        StringTokenizer tokenizer2 = new StringTokenizer(line, "=");
                        // The key is the text before the first "="; the value is everything after
                        // that "=", untrimmed, so a value may itself contain "=". Example:
                        // "font_face=Lora" gives key "font_face" and value "Lora", and "language="
                        // gives key "language" with an empty value.
                        String name = tokenizer2.nextToken();
                        String value = line.substring(name.length() + 1);
                        // A key that appears twice keeps the value from its later line.
                        hashMap.put(name, value);
                    } catch (Exception e) {
                        // A line with no "=" makes substring run past the end and throw; that line
                        // is logged and skipped while the remaining lines are still parsed.
                        ErrorLogger.logException(e, new StringBuilder("LoadSettings exception: "), "INOREADER");
                    }
                }
                Logger2.info("INOREADER", "LoadSettings file processes: " + settingsPath);
            }

            // Each setting below is applied only when its key is present. Integer keys go through
            // getIntSetting, so an unparsable value keeps the field's current value rather than
            // failing the load.
            if (hashMap.get("build_num") != null) {
                buildNum = getIntSetting(hashMap, "build_num", buildNum);
            }
            if (hashMap.get("used_browser") != null) {
                usedBrowser = getIntSetting(hashMap, "used_browser", usedBrowser);
            }
            if (hashMap.get("default_layout") != null) {
                defaultLayout = getIntSetting(hashMap, "default_layout", defaultLayout);
            }
            if (hashMap.get("popularity_indicator") != null) {
                popularityIndicator = getIntSetting(hashMap, "popularity_indicator", popularityIndicator);
            }
            if (hashMap.get("disable_loading_images") != null) {
                // Boolean keys take the result of ViewUtils2.mapValueEquals for the key against
                // "true"; saveSettings writes exactly "true" or "false", which is what this reads
                // back.
                disableLoadingImages = ViewUtils2.mapValueEquals(hashMap, "disable_loading_images", "true");
            }
            if (hashMap.get("expand_images") != null) {
                expandImages = ViewUtils2.mapValueEquals(hashMap, "expand_images", "true");
            }
            if (hashMap.get("show_updated") != null) {
                showUpdated = ViewUtils2.mapValueEquals(hashMap, "show_updated", "true");
            }
            if (hashMap.get("sort_alphabetically") != null) {
                sortAlphabetically = ViewUtils2.mapValueEquals(hashMap, "sort_alphabetically", "true");
            }
            if (hashMap.get("hide_unread_counts") != null) {
                hideUnreadCounts = ViewUtils2.mapValueEquals(hashMap, "hide_unread_counts", "true");
            }
            if (hashMap.get("use_default_icons") != null) {
                useDefaultIcons = ViewUtils2.mapValueEquals(hashMap, "use_default_icons", "true");
            }
            if (hashMap.get("show_down_bar") != null) {
                showDownBar = ViewUtils2.mapValueEquals(hashMap, "show_down_bar", "true");
            }
            if (hashMap.get("mark_on_scroll") != null) {
                markOnScroll = ViewUtils2.mapValueEquals(hashMap, "mark_on_scroll", "true");
            }
            if (hashMap.get("open_web_directly") != null) {
                openWebDirectly = ViewUtils2.mapValueEquals(hashMap, "open_web_directly", "true");
            }
            if (hashMap.get("keyboard_shortcuts") != null) {
                keyboardShortcuts = ViewUtils2.mapValueEquals(hashMap, "keyboard_shortcuts", "true");
            }
            if (hashMap.get("show_badge_count") != null) {
                showBadgeCount = ViewUtils2.mapValueEquals(hashMap, "show_badge_count", "true");
            }
            if (hashMap.get("volume_key_navigation") != null) {
                volumeKeyNavigation = ViewUtils2.mapValueEquals(hashMap, "volume_key_navigation", "true");
            }
            // Out-of-range values are clamped to the nearer end of 0..4. Example: text_size=7
            // loads as 4 and text_size=-1 as 0.
            if (hashMap.get("text_size") != null) {
                textSize = getIntSetting(hashMap, "text_size", textSize);
                if (textSize < 0) {
                    textSize = 0;
                }
                if (textSize > 4) {
                    textSize = 4;
                }
            }
            if (hashMap.get("large_fonts") != null) {
                largeFonts = ViewUtils2.mapValueEquals(hashMap, "large_fonts", "true");
            }
            // Unlike textSize, a value outside 0..3 is reset to 0 rather than clamped:
            // list_text_step=5 loads as 0, not 3.
            if (hashMap.get("list_text_step") != null) {
                listTextStep = getIntSetting(hashMap, "list_text_step", listTextStep);
                if (listTextStep < 0 || listTextStep > 3) {
                    listTextStep = 0;
                }
            }
            // Clamped to 5..60 here: sync_interval=90 loads as 60 and sync_interval=2 as 5.
            if (hashMap.get("sync_interval") != null) {
                syncInterval = getIntSetting(hashMap, "sync_interval", syncInterval);
                if (syncInterval < 5) {
                    syncInterval = 5;
                }
                if (syncInterval > 60) {
                    syncInterval = 60;
                }
            }
            if (hashMap.get("show_notify") != null) {
                showNotify = ViewUtils2.mapValueEquals(hashMap, "show_notify", "true");
            }
            if (hashMap.get("confirm_mark_all_read") != null) {
                confirmMarkAllRead = ViewUtils2.mapValueEquals(hashMap, "confirm_mark_all_read", "true");
            }
            if (hashMap.get("side_menu_swipe_mark_read") != null) {
                sideMenuSwipeMarkRead = ViewUtils2.mapValueEquals(hashMap, "side_menu_swipe_mark_read", "true");
            }
            if (hashMap.get("open_youtube_in_app") != null) {
                openYoutubeInApp = ViewUtils2.mapValueEquals(hashMap, "open_youtube_in_app", "true");
            }
            if (hashMap.get("show_favicons") != null) {
                showFavicons = ViewUtils2.mapValueEquals(hashMap, "show_favicons", "true");
            }
            if (hashMap.get("single_line_view") != null) {
                singleLineView = ViewUtils2.mapValueEquals(hashMap, "single_line_view", "true");
            }
            if (hashMap.get("preview_view") != null) {
                previewView = ViewUtils2.mapValueEquals(hashMap, "preview_view", "true");
            }
            if (hashMap.get("show_mark_above_button") != null) {
                showMarkAboveButton = ViewUtils2.mapValueEquals(hashMap, "show_mark_above_button", "true");
            }
            // Clamped to 0..2: tile_height_size=3 loads as 2 and -1 as 0.
            if (hashMap.get("tile_height_size") != null) {
                tileHeightSize = getIntSetting(hashMap, "tile_height_size", tileHeightSize);
                if (tileHeightSize < 0) {
                    tileHeightSize = 0;
                }
                if (tileHeightSize > 2)
                    tileHeightSize = 2;
            }
            // The key is spelled "mark_all_beahaviour" both here and in saveSettings; the two
            // spellings must stay identical or the stored value is never found on load. Values are
            // clamped to 0..1.
            if (hashMap.get("mark_all_beahaviour") != null) {
                markAllBehaviour = getIntSetting(hashMap, "mark_all_beahaviour", markAllBehaviour);
                if (markAllBehaviour < 0) {
                    markAllBehaviour = 0;
                }
                if (markAllBehaviour > 1)
                    markAllBehaviour = 1;
            }
            if (hashMap.get("floating_mark_all") != null) {
                floatingMarkAll = ViewUtils2.mapValueEquals(hashMap, "floating_mark_all", "true");
            }
            if (hashMap.get("optimized_article_view") != null) {
                optimizedArticleView = ViewUtils2.mapValueEquals(hashMap, "optimized_article_view", "true");
            }

            // Clamped to 0..1: left_swipe_func=4 loads as 1.
            if (hashMap.get("left_swipe_func") != null) {
                leftSwipeFunc = getIntSetting(hashMap, "left_swipe_func", leftSwipeFunc);
                if (leftSwipeFunc < 0) {
                    leftSwipeFunc = 0;
                }
                if (leftSwipeFunc > 1)
                    leftSwipeFunc = 1;
            }

            if (hashMap.get("confirm_on_exit") != null) {
                confirmOnExit = ViewUtils2.mapValueEquals(hashMap, "confirm_on_exit", "true");
            }

            // Set when app_theme holds a value above 1; it then keeps the stored flag_theme_amoled
            // from overriding the forced AMOLED flag and forces a save at the end.
            boolean legacyTheme = false;
            if (hashMap.get("app_theme") != null) {
                appTheme = getIntSetting(hashMap, "app_theme", appTheme);
                if (appTheme < 0) {
                    appTheme = 0;
                }
                // Example: app_theme=2 with flag_theme_amoled=false loads as appTheme 1 and
                // flagThemeAmoled true, and the file is rewritten with app_theme=1 and
                // flag_theme_amoled=true, so later loads take the ordinary path.
                if (appTheme > 1) {
                    // Legacy theme value: fall back to the dark theme in AMOLED mode and persist it
                    appTheme = 1;
                    Boolean[] save = {Boolean.TRUE};
                    flagThemeAmoled = true;
                    if (save[0]) {
                        legacyTheme = true;
                    }
                }
            }
            // Must stay after the app_theme block because it reads legacyTheme set there; without
            // a legacy value the stored flag applies as usual.
            if (hashMap.get("flag_theme_amoled") != null && !legacyTheme) {
                flagThemeAmoled = ViewUtils2.mapValueEquals(hashMap, "flag_theme_amoled", "true");
            }
            if (hashMap.get("flag_theme_auto") != null) {
                flagThemeAuto = ViewUtils2.mapValueEquals(hashMap, "flag_theme_auto", "true");
            }
            // auto_view has no range check; any integer is accepted as stored.
            if (hashMap.get("auto_view") != null) {
                autoView = getIntSetting(hashMap, "auto_view", autoView);
            }
            if (hashMap.get("enable_google_analytics") != null) {
                enableGoogleAnalytics = ViewUtils2.mapValueEquals(hashMap, "enable_google_analytics", "true");
            }

            if (hashMap.get("show_pull_tip") != null) {
                showPullTip = ViewUtils2.mapValueEquals(hashMap, "show_pull_tip", "true");
            }

            if (hashMap.get("show_swipe_tip") != null) {
                showSwipeTip = ViewUtils2.mapValueEquals(hashMap, "show_swipe_tip", "true");
            }

            if (hashMap.get("star_count") != null) {
                starCount = ViewUtils2.mapValueEquals(hashMap, "star_count", "true");
            }

            // A value outside 0..2 is reset to 0, not clamped: articles_sort_order=3 loads as 0.
            if (hashMap.get("articles_sort_order") != null) {
                articlesSortOrder = getIntSetting(hashMap, "articles_sort_order", articlesSortOrder);
                if (articlesSortOrder < 0) {
                    articlesSortOrder = 0;
                }
                if (articlesSortOrder > 2) {
                    articlesSortOrder = 0;
                }
            }
            // Also reset to 0 when outside 0..2, even though the constructor's default is 1:
            // articles_filter=5 loads as 0, not 1.
            if (hashMap.get("articles_filter") != null) {
                articlesFilter = getIntSetting(hashMap, "articles_filter", articlesFilter);
                if (articlesFilter < 0) {
                    articlesFilter = 0;
                }
                if (articlesFilter > 2) {
                    articlesFilter = 0;
                }
            }
            // Clamped rather than reset: articles_group=5 loads as 2, and -1 as 0.
            if (hashMap.get("articles_group") != null) {
                articlesGroup = getIntSetting(hashMap, "articles_group", articlesGroup);
                if (articlesGroup < 0) {
                    articlesGroup = 0;
                }
                if (articlesGroup > 2) {
                    articlesGroup = 2;
                }
            }

            if (hashMap.get("show_refresh_button") != null) {
                showRefreshButton = ViewUtils2.mapValueEquals(hashMap, "show_refresh_button", "true");
            }

            if (hashMap.get("show_link_button") != null) {
                showLinkButton = ViewUtils2.mapValueEquals(hashMap, "show_link_button", "true");
            }

            if (hashMap.get("down_pull") != null) {
                downPull = ViewUtils2.mapValueEquals(hashMap, "down_pull", "true");
            }

            if (hashMap.get("up_pull") != null) {
                upPull = ViewUtils2.mapValueEquals(hashMap, "up_pull", "true");
            }

            if (hashMap.get("invert_up_down_pull") != null) {
                invertUpDownPull = ViewUtils2.mapValueEquals(hashMap, "invert_up_down_pull", "true");
            }

            if (hashMap.get("left_swipe") != null) {
                leftSwipe = ViewUtils2.mapValueEquals(hashMap, "left_swipe", "true");
            }

            if (hashMap.get("right_swipe") != null) {
                rightSwipe = ViewUtils2.mapValueEquals(hashMap, "right_swipe", "true");
            }

            if (hashMap.get("default_sharing") != null) {
                defaultSharing = ViewUtils2.mapValueEquals(hashMap, "default_sharing", "true");
            }
            if (hashMap.get("newsletter_dark_theme") != null) {
                newsletterDarkTheme = ViewUtils2.mapValueEquals(hashMap, "newsletter_dark_theme", "true");
            }

            // String keys are taken as stored, untrimmed and unchecked; an empty value such as
            // "language=" sets the field to the empty string.
            if (hashMap.get("language") != null) {
                language = (hashMap.get("language")).toString();
            }
            if (hashMap.get("start_item_id") != null) {
                startItemId = (hashMap.get("start_item_id")).toString();
            }
            if (hashMap.get("server_address") != null) {
                serverAddress = (hashMap.get("server_address")).toString();
            }
            // A font_face outside fontFaceKeys is replaced by "Merriweather". The match is exact
            // and case-sensitive: "lora" is replaced, "Lora" is kept.
            if (hashMap.get("font_face") != null) {
                fontFace = (hashMap.get("font_face")).toString();
                if (!Arrays.asList(fontFaceKeys).contains(fontFace))
                    fontFace = "Merriweather";
            }
            // font default v builde 516
            if (buildNum < 516 && (fontFace == null ||
                    fontFace.length() < 4 || fontFace.equals("sans-serif"))) {
                // buildNum here is still the value read from the file, or 0 when build_num was
                // absent, because it is replaced only further down. Example: a file with no
                // build_num and font_face=sans-serif ends with fontFace "Merriweather".
                fontFace = "Merriweather";
            }
            // Same kind of gate with another threshold: a file saved by a build below 523 has
            // confirmMarkAllRead switched off. Once the save below stores the installed version
            // code, later loads skip both gates, unless that code is itself below the thresholds,
            // as 0 is after a failed lookup.
            if (buildNum < 523 && confirmMarkAllRead)
                confirmMarkAllRead = false;

            hashMap.clear();
            // Marks a successful parse; it is set before the optional save, so a failed save does
            // not leave it false.
            settingsLoaded = true;
            // The build number is saved only when it differs from the installed version code, so
            // the build-gated adjustments above are persisted once per version change rather than
            // on every load. If the package lookup failed, the installed code is 0 and a stored
            // non-zero build is reset to 0. A legacy theme value is also persisted here, once
            // every key has been loaded.
            if (buildNum != installedVersionCode || legacyTheme) {
                buildNum = installedVersionCode;
                saveSettings();
            }
        }

        // true means the file was read and parsed; it says nothing about the save above, since
        // saveSettings reports failures only to the log.
        return true;
    }

    /**
     * Writes every persisted field as key=value lines, in a fixed order, to settingsPath with
     * ".tmp" appended, then flushes, syncs, closes and renames it over settingsPath. Any failure
     * before the rename deletes the temporary file and leaves the previous settings file as it
     * was. Nothing is returned and no Exception escapes; failures are only logged.
     */
    public void saveSettings() {
        String line;
        boolean ok = false;
        String newline = System.getProperty("line.separator");
        try {
            // Same static lock as loadSettings, so a save never overlaps a read in this process
            // and two saves cannot interleave their writes or renames.
            synchronized (InoReaderApp.lock) {
                File original = new File(settingsPath);
                File temp = new File(settingsPath + ".tmp");

                // append=false truncates any temporary file left over from an earlier failed save.
                FileOutputStream fos = new FileOutputStream(temp, false);
                Writer objWrite = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                try {
                    // A setting survives a restart only if it has a line written here and a read
                    // of the same key in loadSettings. Line order does not matter to the loader,
                    // which collects all lines into a map first.
                    line = "build_num";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(buildNum));
                    objWrite.write(newline);
                    line = "show_updated";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showUpdated ? "true" : "false"));
                    objWrite.write(newline);
                    line = "used_browser";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(usedBrowser));
                    objWrite.write(newline);
                    line = "default_layout";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(defaultLayout));
                    objWrite.write(newline);
                    line = "popularity_indicator";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(popularityIndicator));
                    objWrite.write(newline);
                    line = "disable_loading_images";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(disableLoadingImages ? "true" : "false"));
                    objWrite.write(newline);
                    line = "expand_images";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(expandImages ? "true" : "false"));
                    objWrite.write(newline);
                    line = "sort_alphabetically";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(sortAlphabetically ? "true" : "false"));
                    objWrite.write(newline);
                    line = "hide_unread_counts";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(hideUnreadCounts ? "true" : "false"));
                    objWrite.write(newline);
                    line = "use_default_icons";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(useDefaultIcons ? "true" : "false"));
                    objWrite.write(newline);
                    line = "show_down_bar";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showDownBar ? "true" : "false"));
                    objWrite.write(newline);
                    line = "mark_on_scroll";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(markOnScroll ? "true" : "false"));
                    objWrite.write(newline);
                    line = "open_web_directly";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(openWebDirectly ? "true" : "false"));
                    objWrite.write(newline);
                    line = "keyboard_shortcuts";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(keyboardShortcuts ? "true" : "false"));
                    objWrite.write(newline);
                    line = "show_badge_count";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showBadgeCount ? "true" : "false"));
                    objWrite.write(newline);
                    line = "volume_key_navigation";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(volumeKeyNavigation ? "true" : "false"));
                    objWrite.write(newline);
                    line = "text_size";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(textSize));
                    objWrite.write(newline);
                    line = "large_fonts";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(largeFonts ? "true" : "false"));
                    objWrite.write(newline);
                    line = "list_text_step";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(listTextStep));
                    objWrite.write(newline);
                    line = "sync_interval";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(syncInterval));
                    objWrite.write(newline);
                    line = "show_notify";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showNotify ? "true" : "false"));
                    objWrite.write(newline);
                    line = "confirm_mark_all_read";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(confirmMarkAllRead ? "true" : "false"));
                    objWrite.write(newline);
                    line = "side_menu_swipe_mark_read";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(sideMenuSwipeMarkRead ? "true" : "false"));
                    objWrite.write(newline);
                    line = "open_youtube_in_app";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(openYoutubeInApp ? "true" : "false"));
                    objWrite.write(newline);
                    line = "show_favicons";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showFavicons ? "true" : "false"));
                    objWrite.write(newline);
                    line = "single_line_view";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(singleLineView ? "true" : "false"));
                    objWrite.write(newline);
                    line = "preview_view";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(previewView ? "true" : "false"));
                    objWrite.write(newline);
                    line = "show_mark_above_button";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showMarkAboveButton ? "true" : "false"));
                    objWrite.write(newline);
                    line = "tile_height_size";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(tileHeightSize));
                    objWrite.write(newline);
                    line = "mark_all_beahaviour";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(markAllBehaviour));
                    objWrite.write(newline);
                    line = "floating_mark_all";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(floatingMarkAll ? "true" : "false"));
                    objWrite.write(newline);
                    line = "optimized_article_view";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(optimizedArticleView ? "true" : "false"));
                    objWrite.write(newline);
                    line = "left_swipe_func";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(leftSwipeFunc));
                    objWrite.write(newline);

                    line = "confirm_on_exit";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(confirmOnExit ? "true" : "false"));
                    objWrite.write(newline);

                    line = "app_theme";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(appTheme));
                    objWrite.write(newline);

                    line = "flag_theme_amoled";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(flagThemeAmoled ? "true" : "false"));
                    objWrite.write(newline);

                    line = "flag_theme_auto";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(flagThemeAuto ? "true" : "false"));
                    objWrite.write(newline);

                    line = "auto_view";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(autoView));
                    objWrite.write(newline);
                    line = "enable_google_analytics";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(enableGoogleAnalytics ? "true" : "false"));
                    objWrite.write(newline);

                    line = "show_pull_tip";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showPullTip ? "true" : "false"));
                    objWrite.write(newline);

                    line = "show_swipe_tip";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showSwipeTip ? "true" : "false"));
                    objWrite.write(newline);

                    line = "star_count";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(starCount ? "true" : "false"));
                    objWrite.write(newline);

                    line = "articles_sort_order";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(articlesSortOrder));
                    objWrite.write(newline);

                    line = "articles_filter";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(articlesFilter));
                    objWrite.write(newline);

                    line = "articles_group";
                    objWrite.write(new String(line + "="));
                    objWrite.write(Integer.toString(articlesGroup));
                    objWrite.write(newline);

                    line = "show_refresh_button";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showRefreshButton ? "true" : "false"));
                    objWrite.write(newline);

                    line = "show_link_button";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(showLinkButton ? "true" : "false"));
                    objWrite.write(newline);

                    line = "down_pull";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(downPull ? "true" : "false"));
                    objWrite.write(newline);

                    line = "up_pull";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(upPull ? "true" : "false"));
                    objWrite.write(newline);

                    line = "invert_up_down_pull";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(invertUpDownPull ? "true" : "false"));
                    objWrite.write(newline);

                    line = "left_swipe";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(leftSwipe ? "true" : "false"));
                    objWrite.write(newline);

                    line = "right_swipe";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(rightSwipe ? "true" : "false"));
                    objWrite.write(newline);

                    line = "default_sharing";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(defaultSharing ? "true" : "false"));
                    objWrite.write(newline);

                    line = "newsletter_dark_theme";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(newsletterDarkTheme ? "true" : "false"));
                    objWrite.write(newline);

                    // String values must not contain a line break: the loader splits on line
                    // breaks, so the part after one would be read as a separate line. A null field
                    // is written as an empty value and loads back as the empty string.
                    line = "language";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(language != null ? language : ""));
                    objWrite.write(newline);

                    line = "start_item_id";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(startItemId != null ? startItemId : ""));
                    objWrite.write(newline);

                    line = "server_address";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(serverAddress != null ? serverAddress : ""));
                    objWrite.write(newline);

                    line = "font_face";
                    objWrite.write(new String(line + "="));
                    objWrite.write(new String(fontFace != null ? fontFace : ""));
                    objWrite.write(newline);

                    // Flushing the buffer and then syncing the descriptor puts the bytes on
                    // storage before the rename, so the file moved into place is complete rather
                    // than partly written.
                    objWrite.flush();
                    fos.getFD().sync();
                } catch (Throwable e) {
                    // On any write failure the writer is closed, the partial temporary file is
                    // deleted and the error is rethrown; an Exception is then logged by the outer
                    // handler, and the original file is never touched.
                    try {
                        objWrite.close();
                    } catch (IOException ignored) {
                    }
                    temp.delete();
                    throw e;
                }

                // A close that fails leaves ok false, so the temporary file is discarded and the
                // old file kept.
                try {
                    objWrite.close();
                    ok = true;
                } catch (IOException ignored) {
                }
                if (!ok) {
                    temp.delete();
                }
                if (!ok) {
                    Logger2.warn("INOREADER", "SaveSettings: write failed, keeping previous file: " + settingsPath);
                    return;
                }
                // If renameTo reports failure, the temporary file is deleted and the previous
                // settings file stays in place.
                if (!temp.renameTo(original)) {
                    Logger2.warn("INOREADER", "SaveSettings: rename failed, keeping previous file: " + settingsPath);
                    temp.delete();
                    return;
                }
                // A successful save also counts as loaded settings, so an instance whose file was
                // missing becomes loaded after its first save.
                settingsLoaded = true;
            }
            boolean debugBuild = InoReaderApp.isDebugBuild;
            // Reached only after a successful rename, since every failure path returns or throws
            // earlier, and run outside the lock: each successful save starts AppTask(9) on a new
            // thread and calls ReaderUtils.exportSoon.
            new Thread(new AppTask(9)).start();
            ReaderUtils.exportSoon();
        } catch (Exception e) {
            // Failures, including those rethrown from the write block, end here and are only
            // logged; callers cannot tell a failed save from a successful one.
            ErrorLogger.logException(e, new StringBuilder("SaveSettings exception: "), "INOREADER");
        }
    }

    /**
     * Every setter below follows one pattern: assign the field, then save unless the first
     * optional argument is false. Example: setUsedBrowser(2) saves at once, while
     * setUsedBrowser(2, false) changes memory only, letting a caller set several fields and save
     * once. Arguments after the first are ignored.
     */
    public void setUsedBrowser(int browser, Boolean... save) {
        usedBrowser = browser;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    public void setDefaultLayout(int layout, Boolean... save) {
        defaultLayout = layout;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    public void setPopularityIndicator(int indicator, Boolean... save) {
        popularityIndicator = indicator;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    /**
     * No range check is applied: setTextSize(7) saves 7, and the next loadSettings clamps it to 4.
     */
    public void setTextSize(int size, Boolean... save) {
        textSize = size;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    /**
     * Not checked here either; a value outside 0..2 is saved as given and read back as 0 by
     * loadSettings.
     */
    public void setArticlesFilter(int filter, Boolean... save) {
        articlesFilter = filter;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    public void setArticlesSortOrder(int sortOrder, Boolean... save) {
        articlesSortOrder = sortOrder;
        if (save.length > 0 ? save[0] : true) {
            saveSettings();
        }
    }

    /**
     * A null feed is written as an empty value, which loads back as the empty string rather than
     * null.
     */
    public void setStartItemId(String feed, Boolean... save) {
        startItemId = feed;
        if (save.length > 0 ? save[0] : true)
            saveSettings();
    }

    /**
     * Replaces the SDK-based default from the constructor; once saved, flag_theme_auto in the file
     * decides this flag on every later load.
     */
    public void setFlagThemeAuto(boolean flag, Boolean... save) {
        flagThemeAuto = flag;
        if (save.length > 0 ? save[0] : true)
            saveSettings();
    }

    /**
     * Once saved, show_pull_tip=false in the file overrides the constructor's default of true on
     * every later load.
     */
    public void dismissPullTip(Boolean... save) {
        showPullTip = false;
        if (save.length > 0 ? save[0] : true)
            saveSettings();
    }

    /**
     * Maps the stored language code to a Locale by exact, case-sensitive comparison, building a
     * new Locale for codes that carry a region. A plain code picks one region, so "pt" gives
     * Brazil while "pt-PT" gives Portugal, and "es" gives Spain while "es-AR" gives Argentina.
     */
    public Locale getLocale() {
        if (this.language.equals("bg")) {
            return new Locale("bg", "BG");
        } else if (this.language.equals("el")) {
            return new Locale("el", "GR");
        } else if (this.language.equals("de")) {
            return Locale.GERMAN;
        } else if (this.language.equals("en")) {
            return Locale.ENGLISH;
        } else if (this.language.equals("vi")) {
            return new Locale("vi", "VN");
        } else if (this.language.equals("es")) {
            return new Locale("es", "ES");
        } else if (this.language.equals("es-AR")) {
            return new Locale("es", "AR");
        } else if (this.language.equals("fa")) {
            return new Locale("fa", "IR");
        } else if (this.language.equals("fr")) {
            return Locale.FRENCH;
        } else if (this.language.equals("in")) {
            // The stored code matches the legacy "in" form that java.util.Locale uses for
            // Indonesian.
            return new Locale("in", "ID");
        } else if (this.language.equals("it")) {
            return Locale.ITALIAN;
        } else if (this.language.equals("nl")) {
            return new Locale("nl", "NL");
        } else if (this.language.equals("pt")) {
            return new Locale("pt", "BR");
        } else if (this.language.equals("pt-PT")) {
            return new Locale("pt", "PT");
        } else if (this.language.equals("hu")) {
            return new Locale("hu", "HU");
        } else if (this.language.equals("ja")) {
            return Locale.JAPANESE;
        } else if (this.language.equals("pl")) {
            return new Locale("pl", "PL");
        } else if (this.language.equals("ro")) {
            return new Locale("ro", "RO");
        } else if (this.language.equals("ru")) {
            return new Locale("ru", "RU");
        } else if (this.language.equals("sk")) {
            return new Locale("sk", "SK");
        } else if (this.language.equals("sv")) {
            return new Locale("sv", "SE");
        } else if (this.language.equals("tr")) {
            return new Locale("tr", "TR");
        } else if (this.language.equals("uk")) {
            return new Locale("uk", "UA");
        } else if (this.language.equals("zh")) {
            // "zh" and "zh-TW" map to the library constants for simplified and traditional
            // Chinese, whose regions are CN and TW.
            return Locale.SIMPLIFIED_CHINESE;
        } else if (this.language.equals("zh-TW")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (this.language.equals("ca")) {
            return new Locale("ca", "ES");
        } else { // System
            // Covers the empty default as well as any code not listed above; Locale.getDefault
            // gives the JVM's default locale at the time of the call.
            return Locale.getDefault();
        }
    }
}
