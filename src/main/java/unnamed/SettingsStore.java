/*
 * Holds the app's user preferences as public fields, reads them from a key=value text file and
 * writes them back. The constructor sets defaults, reads the installed version code into
 * settingsVersion, then calls reloadSettings, which runs loadFromFile and snapshots the values
 * with buildSettingsMap. loadFromFile parses the lines into a map, applies each known key with
 * range clamping and migration rules, and saves again when the stored build number differs from
 * the version code or a theme was remapped. saveSettings writes to a temporary file under
 * InoReaderApp.fileLock, renames it over the settings file, and then reports changed keys and
 * starts refresh work. The loading flag keeps that report quiet while a reload is running.
 */
package unnamed;

import android.content.pm.PackageInfo;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public final class SettingsStore {
    /**
     * Set to true after a load or save succeeds; nothing in this class sets it back to false.
     */
    public boolean loaded = false;
    public final String path;
    /**
     * Snapshot of the values last loaded or saved, keyed like the file; notifyChangedSettings
     * compares each new snapshot with it. While it is null, no changes are reported.
     */
    public LinkedHashMap<String, String> lastSettings;
    /**
     * True only while reloadSettings runs, including any save that loadFromFile triggers, so
     * notifyChangedSettings logs nothing during that time.
     */
    public boolean loading = false;

    /**
     * Version code that last wrote the file; loadFromFile compares it with settingsVersion and
     * with the thresholds 516 and 523 to decide on migrations and a rewrite.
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
    public boolean newsletterDarkTheme;
    public boolean showDownBar;
    public boolean markOnScroll;
    public boolean openWebDirectly;
    public boolean keyboardShortcuts;
    public boolean showBadgeCount;
    public boolean volumeKeyNavigation;
    public int textSize;
    public boolean largeFonts;
    public int listTextStep;
    public int pageSize;
    /**
     * Values read from the file are clamped to 5..60 minutes; clampSyncInterval separately raises
     * it to at least 15.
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
    public int appTheme;
    public boolean flagThemeAmoled;
    public boolean flagThemeAuto;
    public boolean enableGoogleAnalytics;
    public int deviceView;
    public boolean showPullTip;
    public boolean showSwipeTip;
    public boolean starCount;
    public int articlesSortOrder;
    public int articlesFilter;
    public int articlesGroup;
    public boolean showRefreshButton;
    public boolean showLinkButton;
    public boolean optimizedArticleView;
    public boolean defaultSharing;
    public int markAllBehaviour;
    public boolean floatingMarkAll;
    public int leftSwipeFunc;

    public String startItemId;
    public String fontFace;

    public String language;

    /**
     * fontFaces and fontFaceLabels are parallel by index; a loaded font_face that is not one of
     * fontFaces falls back to index 0.
     */
    public final String[] fontFaces = new String[] { "Merriweather", "Merriweather-Light", "sans-serif", "Lora", "Roboto", "Georgia", "Ubuntu" };
    public final String[] fontFaceLabels = new String[] { "Merriweather", "Merriweather (Light)", "sans-serif", "Lora", "Roboto", "Georgia", "Ubuntu" };

    public boolean down_pull, up_pull, invert_up_down_pull;
    public boolean left_swipe, right_swipe;
    /**
     * versionCode of the installed package, or 0 when the package lookup fails.
     */
    public int settingsVersion;

    /**
     * Keys whose changes notifyChangedSettings never reports as analytics events, even when their
     * values differ from the last snapshot.
     */
    public static final HashSet<String> ignoredKeys = new HashSet<String>(
            Arrays.asList("build_num",
                    "show_pull_tip", "show_swipe_tip",
                    "auto_view", "enable_google_analytics",
                    "articles_sort_order", "articles_filter", "articles_group",
                    "app_theme", "flag_theme_auto", "flag_theme_amoled"
                    ));

    /**
     * Every field gets its default before the file is read, so any key missing from the file keeps
     * the value set here.
     */
    public SettingsStore(String path) {
        this.path = path;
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
        newsletterDarkTheme = true;
        showDownBar = false;
        markOnScroll = false;
        openWebDirectly = false;
        keyboardShortcuts = true;
        showBadgeCount = true;
        volumeKeyNavigation = false;
        textSize = 2;
        largeFonts = false;
        listTextStep = 0;
        pageSize = 20;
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
        // Automatic theme is on by default only on API level 29 and above.
        flagThemeAuto = Build.VERSION.SDK_INT >= 29 ? true : false;
        enableGoogleAnalytics = true;
        deviceView = 0;
        showPullTip = true;
        showSwipeTip = true;
        starCount = false;
        articlesSortOrder = 0;
        articlesFilter = 1;
        articlesGroup = 0;
        showRefreshButton = false;
        showLinkButton = false;
        defaultSharing = false;
        markAllBehaviour = 0;
        leftSwipeFunc = 0;
        optimizedArticleView = true;
        floatingMarkAll = true;
        startItemId = "state/com.google/root";
        fontFace = fontFaces[0];
        language = "";
        down_pull = true;
        up_pull = true;
        invert_up_down_pull = false;
        left_swipe = true;
        right_swipe = true;
        settingsVersion = 0;

        // On NameNotFoundException settingsVersion stays 0, so a file with any other build_num is
        // rewritten with build_num 0 on load.
        try {
            PackageInfo packageInfo = InoReaderApp.appContext.getPackageManager().getPackageInfo(
                    InoReaderApp.appContext.getPackageName(),
                    0);
            settingsVersion = packageInfo.versionCode;

            AppLog.logInfo("INOREADER", "SETTINGS VERSION CODE: " + settingsVersion);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Must run last, because loadFromFile compares buildNum with settingsVersion and may save
        // using the fields set above.
        reloadSettings();
    }

    /**
     * Returns the trimmed integer value of key, or defaultValue when the key is missing (map.get
     * gives null and toString throws) or the text is not a number; the bad value is logged either
     * way. Example: " 30 " gives 30, "abc" gives defaultValue.
     */
    public static int parseIntSetting(HashMap<String, String> map, String key, int defaultValue) {
        try {
            return Integer.parseInt(map.get(key).toString().trim());
        } catch (Exception e) {
            AppLog.logError("INOREADER", ErrorLogger.builderOf("LoadSettings: bad value for ", key, ": ").append(map.get(key)).toString());
            return defaultValue;
        }
    }

    /**
     * Raises syncInterval to at least 15, stores the new value and returns it; 5 becomes 15, while
     * 30 is returned unchanged. The file allows values down to 5, so this stricter minimum only
     * applies where it is called.
     */
    public final int clampSyncInterval() {
        if (syncInterval < 15) {
            syncInterval = 15;
            return 15;
        }
        return syncInterval;
    }

    /**
     * Returns loadFromFile's result. The finally block clears loading and rebuilds lastSettings
     * even when the load fails or throws, so the snapshot always matches the in-memory values (the
     * defaults if the file was unreadable), and it applies the analytics flag.
     */
    public final boolean reloadSettings() {
        loading = true;
        try {
            return loadFromFile();
        } finally {
            loading = false;
            lastSettings = buildSettingsMap();
            AppLog.setAnalyticsEnabled(enableGoogleAnalytics);
        }
    }

    /**
     * save setting to file.
     */
    public final void saveSettings() {
        // Lines end with the platform separator, the same one loadFromFile splits on.
        String eol = System.getProperty("line.separator");
        // The snapshot is taken before the lock; the same map is written to disk and then handed
        // to notifyChangedSettings.
        LinkedHashMap<String, String> settings = buildSettingsMap();

        try {
            // Holding InoReaderApp.fileLock keeps this write from interleaving with the read in
            // loadFromFile.
            synchronized (InoReaderApp.fileLock) {
                File file = new File(path);
                // Data goes to path + ".tmp" first, so the existing settings file is replaced only
                // by a complete copy.
                File tempFile = new File(path.concat(".tmp"));

                FileOutputStream fos = new FileOutputStream(tempFile, false);
                Writer writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                boolean saved = false;

                try {
                    // Each entry becomes one key=value line, in the insertion order of
                    // buildSettingsMap.
                    for (Map.Entry<String, String> prf : settings.entrySet()) {
                        writer.write(prf.getKey());
                        writer.write("=");
                        writer.write(prf.getValue());
                        writer.write(eol);
                    }
                    writer.flush();
                    // Forces the written bytes to storage before the rename makes them the live
                    // file.
                    fos.getFD().sync();
                } catch (Throwable e) {
                    try {
                        writer.close();
                    } catch (IOException closeError) {
                    }
                    tempFile.delete();
                    throw e;
                }
                // A failure on close leaves saved false, and the temporary file is deleted before
                // anything is renamed.
                try {
                    writer.close();
                    saved = true;
                } catch (IOException e) {
                }
                if (!saved) {
                    tempFile.delete();
                }

                if (!saved) {
                    AppLog.logError("INOREADER", "SaveSettings: write failed, keeping previous file: " + path);
                    return;
                }

                // renameTo moves the temporary file over the settings file; if it fails, the
                // temporary copy is removed and the previous file is kept.
                if (!tempFile.renameTo(file)) {
                    AppLog.logError("INOREADER", "SaveSettings: rename failed, keeping previous file: " + path);
                    tempFile.delete();
                    return;
                }

                // loaded changes only after the new file is in place.
                loaded = true;
            }

            // These steps run outside the lock and only after a successful rename: changed keys
            // are reported, then background work and an article refresh are started.
            notifyChangedSettings(settings);
            new Thread(new BackgroundTask(9)).start();
            ArticleFetcher.refreshArticles();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("SaveSettings exception: "), "INOREADER");
        }
    }

    /**
     * Setters take an optional Boolean: with no argument they save at once, with false they only
     * change the field, so several changes can share one later saveSettings call. Only the first
     * element is read, and it must not be null because it is unboxed.
     */
    public final void setArticlesFilter(int value, Boolean... saveToFile) {
        articlesFilter = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule as setArticlesFilter; the value is stored without range checks,
     * which loadFromFile applies only on the next read.
     */
    public final void setArticlesSortOrder(int value, Boolean... saveToFile) {
        articlesSortOrder = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule; no range check is applied to the layout value.
     */
    public final void setDefaultLayout(int value, Boolean... saveToFile) {
        defaultLayout = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule as the other setters.
     */
    public final void setFlagThemeAuto(boolean value, Boolean... saveToFile) {
        flagThemeAuto = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    public final void setPopularityIndicator(int value, Boolean... saveToFile) {
        popularityIndicator = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Can only hide the tip, never show it again; same optional-save rule.
     */
    public final void hidePullTip(Boolean... saveToFile) {
        showPullTip = false;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule; a null id is written as an empty value by buildSettingsMap.
     */
    public final void setStartItemId(String value, Boolean... saveToFile) {
        startItemId = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule; values outside 0..4 are accepted here but clamped on the next load.
     */
    public final void setTextSize(int value, Boolean... saveToFile) {
        textSize = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * Same optional-save rule as the other setters.
     */
    public final void setUsedBrowser(int value, Boolean... saveToFile) {
        usedBrowser = value;
        boolean shouldSave = saveToFile.length > 0 ? saveToFile[0].booleanValue() : true;
        if (shouldSave) {
            saveSettings();
        }
    }

    /**
     * load current language locale
     * @return locale for the selected language
     * */
    public final Locale getLocale() {
        // Matches the stored code exactly and case-sensitively; the empty default or any unknown
        // code falls back to the device's default locale. Codes with a suffix such as "es-AR" or
        // "pt-PT" map to language and country, while plain "pt" gives the Brazil region.
        if (language.equals("bg")) {
            return new Locale("bg", "BG");
        } else if (language.equals("el")) {
            return new Locale("el", "GR");
        } else if (language.equals("de")) {
            return Locale.GERMAN;
        } else if (language.equals("en")) {
            return Locale.ENGLISH;
        } else if (language.equals("vi")) {
            return new Locale("vi", "VN");
        } else if (language.equals("es")) {
            return new Locale("es", "ES");
        } else if (language.equals("es-AR")) {
            return new Locale("es", "AR");
        } else if (language.equals("fa")) {
            return new Locale("fa", "IR");
        } else if (language.equals("fr")) {
            return Locale.FRENCH;
        } else if (language.equals("in")) {
            // "in" is the code Java's Locale uses for Indonesian.
            return new Locale("in", "ID");
        } else if (language.equals("it")) {
            return Locale.ITALIAN;
        } else if (language.equals("nl")) {
            return new Locale("nl", "NL");
        } else if (language.equals("pt")) {
            return new Locale("pt", "BR");
        } else if (language.equals("pt-PT")) {
            return new Locale("pt", "PT");
        } else if (language.equals("hu")) {
            return new Locale("hu", "HU");
        } else if (language.equals("ja")) {
            return Locale.JAPANESE;
        } else if (language.equals("pl")) {
            return new Locale("pl", "PL");
        } else if (language.equals("ro")) {
            return new Locale("ro", "RO");
        } else if (language.equals("ru")) {
            return new Locale("ru", "RU");
        } else if (language.equals("sk")) {
            return new Locale("sk", "SK");
        } else if (language.equals("sv")) {
            return new Locale("sv", "SE");
        } else if (language.equals("tr")) {
            return new Locale("tr", "TR");
        } else if (language.equals("uk")) {
            return new Locale("uk", "UA");
        } else if (language.equals("zh")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zh-TW")) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("ca")) {
            return new Locale("ca", "ES");
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * Load settings from file.
     */
    public final boolean loadFromFile() {
        AppLog.logInfo("INOREADER", "LoadSettings: ".concat(this.path));

        // The whole file is read into one string, with each line ending in the platform separator
        // again.
        String fileData = "";
        String eol = System.getProperty("line.separator");
        try {
            synchronized (InoReaderApp.fileLock) {
                FileInputStream fis = new FileInputStream(this.path);
                // No charset is given, so the platform default is used for decoding.
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line = br.readLine();
                while (line != null) {
                    fileData += line + eol;
                    line = br.readLine();
                }
                isr.close();
                fis.close();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("Load settings failed: "), "BBB");
            return false;
        }

        // A file of only whitespace also counts as a failure, so the defaults stay in memory and
        // are not written over it.
        if (fileData.trim().length() == 0) {
            AppLog.logError("INOREADER", "LoadSettings: settings file is empty, not applying defaults: ".concat(this.path));
            return false;
        }

        HashMap<String, String> map = new HashMap<String, String>();

        if (fileData.length() > 0) {
            fileData = ViewUtils2.trimSuffix(1, 0, fileData);

            // StringTokenizer treats each character of eol as a delimiter and skips empty tokens,
            // so blank lines are ignored.
            StringTokenizer strTok = new StringTokenizer(fileData, eol);
            while (strTok.hasMoreTokens()) {
                try {
                    String pData = strTok.nextToken();
                    // The key is the text before the first '=' and the value is everything after
                    // it, so values may contain '='; "a=b=c" gives key "a" and value "b=c". If a
                    // key appears twice, the later line wins.
                    StringTokenizer strTokPair = new StringTokenizer(pData, "=");
                    String key = strTokPair.nextToken();
                    String value = pData.substring(key.length() + 1);
                    map.put(key, value);
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("LoadSettings exception: "), "INOREADER");
                }
            }
            AppLog.logInfo("INOREADER", "LoadSettings file processes: ".concat(this.path));
        }

        // Each key is applied only if present, so a key missing from the file keeps its default or
        // its current value.
        if (map.get("build_num") != null) {
            buildNum = parseIntSetting(map, "build_num", buildNum);
        }
        if (map.get("used_browser") != null) {
            usedBrowser = parseIntSetting(map, "used_browser", usedBrowser);
        }
        if (map.get("default_layout") != null) {
            defaultLayout = parseIntSetting(map, "default_layout", defaultLayout);
        }
        if (map.get("popularity_indicator") != null) {
            popularityIndicator = parseIntSetting(map, "popularity_indicator", popularityIndicator);
        }
        if (map.get("disable_loading_images") != null) {
            disableLoadingImages = ViewUtils2.mapValueEquals(map, "disable_loading_images", "true");
        }
        if (map.get("expand_images") != null) {
            expandImages = ViewUtils2.mapValueEquals(map, "expand_images", "true");
        }
        if (map.get("newsletter_dark_theme") != null) {
            newsletterDarkTheme = ViewUtils2.mapValueEquals(map, "newsletter_dark_theme", "true");
        }
        if (map.get("show_updated") != null) {
            showUpdated = ViewUtils2.mapValueEquals(map, "show_updated", "true");
        }
        if (map.get("sort_alphabetically") != null) {
            sortAlphabetically = ViewUtils2.mapValueEquals(map, "sort_alphabetically", "true");
        }
        if (map.get("hide_unread_counts") != null) {
            hideUnreadCounts = ViewUtils2.mapValueEquals(map, "hide_unread_counts", "true");
        }
        if (map.get("use_default_icons") != null) {
            useDefaultIcons = ViewUtils2.mapValueEquals(map, "use_default_icons", "true");
        }
        if (map.get("show_down_bar") != null) {
            showDownBar = ViewUtils2.mapValueEquals(map, "show_down_bar", "true");
        }
        if (map.get("mark_on_scroll") != null) {
            markOnScroll = ViewUtils2.mapValueEquals(map, "mark_on_scroll", "true");
        }
        if (map.get("open_web_directly") != null) {
            openWebDirectly = ViewUtils2.mapValueEquals(map, "open_web_directly", "true");
        }
        if (map.get("keyboard_shortcuts") != null) {
            keyboardShortcuts = ViewUtils2.mapValueEquals(map, "keyboard_shortcuts", "true");
        }
        if (map.get("show_badge_count") != null) {
            showBadgeCount = ViewUtils2.mapValueEquals(map, "show_badge_count", "true");
        }
        if (map.get("volume_key_navigation") != null) {
            volumeKeyNavigation = ViewUtils2.mapValueEquals(map, "volume_key_navigation", "true");
        }
        if (map.get("text_size") != null) {
            // Clamped to 0..4, so 7 becomes 4 and -1 becomes 0.
            textSize = parseIntSetting(map, "text_size", textSize);
            if (textSize < 0) {
                textSize = 0;
            }
            if (textSize > 4) {
                textSize = 4;
            }
        }
        if (map.get("large_fonts") != null) {
            largeFonts = ViewUtils2.mapValueEquals(map, "large_fonts", "true");
        }
        if (map.get("list_text_step") != null) {
            // Out-of-range values reset to 0 instead of being clamped, so 5 becomes 0, not 3.
            listTextStep = parseIntSetting(map, "list_text_step", listTextStep);
            if (listTextStep < 0 || listTextStep > 3) {
                listTextStep = 0;
            }
        }
        if (map.get("sync_interval") != null) {
            // Clamped to 5..60, so 90 becomes 60 and 2 becomes 5.
            syncInterval = parseIntSetting(map, "sync_interval", syncInterval);
            if (syncInterval < 5) {
                syncInterval = 5;
            }
            if (syncInterval > 60) {
                syncInterval = 60;
            }
        }
        if (map.get("show_notify") != null) {
            showNotify = ViewUtils2.mapValueEquals(map, "show_notify", "true");
        }
        if (map.get("confirm_mark_all_read") != null) {
            confirmMarkAllRead = ViewUtils2.mapValueEquals(map, "confirm_mark_all_read", "true");
        }
        if (map.get("side_menu_swipe_mark_read") != null) {
            sideMenuSwipeMarkRead = ViewUtils2.mapValueEquals(map, "side_menu_swipe_mark_read", "true");
        }
        if (map.get("open_youtube_in_app") != null) {
            openYoutubeInApp = ViewUtils2.mapValueEquals(map, "open_youtube_in_app", "true");
        }
        if (map.get("show_favicons") != null) {
            showFavicons = ViewUtils2.mapValueEquals(map, "show_favicons", "true");
        }
        if (map.get("single_line_view") != null) {
            singleLineView = ViewUtils2.mapValueEquals(map, "single_line_view", "true");
        }
        if (map.get("preview_view") != null) {
            previewView = ViewUtils2.mapValueEquals(map, "preview_view", "true");
        }
        if (map.get("show_mark_above_button") != null) {
            showMarkAboveButton = ViewUtils2.mapValueEquals(map, "show_mark_above_button", "true");
        }
        if (map.get("tile_height_size") != null) {
            // Clamped to 0..2.
            tileHeightSize = parseIntSetting(map, "tile_height_size", tileHeightSize);
            if (tileHeightSize < 0) {
                tileHeightSize = 0;
            }
            if (tileHeightSize > 2) {
                tileHeightSize = 2;
            }
        }
        // The key is written with the same spelling in buildSettingsMap; both places must change
        // together or the value is lost on reload.
        if (map.get("mark_all_beahaviour") != null) {
            markAllBehaviour = parseIntSetting(map, "mark_all_beahaviour", markAllBehaviour);
            if (markAllBehaviour < 0) {
                markAllBehaviour = 0;
            }
            if (markAllBehaviour > 1) {
                markAllBehaviour = 1;
            }
        }
        if (map.get("floating_mark_all") != null) {
            floatingMarkAll = ViewUtils2.mapValueEquals(map, "floating_mark_all", "true");
        }
        if (map.get("optimized_article_view") != null) {
            optimizedArticleView = ViewUtils2.mapValueEquals(map, "optimized_article_view", "true");
        }
        if (map.get("left_swipe_func") != null) {
            // Clamped to 0..1.
            leftSwipeFunc = parseIntSetting(map, "left_swipe_func", leftSwipeFunc);
            if (leftSwipeFunc < 0) {
                leftSwipeFunc = 0;
            }
            if (leftSwipeFunc > 1) {
                leftSwipeFunc = 1;
            }
        }

        if (map.get("confirm_on_exit") != null) {
            confirmOnExit = ViewUtils2.mapValueEquals(map, "confirm_on_exit", "true");
        }
        // Records that a theme above 1 was remapped; it blocks the stored AMOLED flag below and
        // forces a rewrite at the end of the load.
        boolean legacyTheme = false;
        if (map.get("app_theme") != null) {
            appTheme = parseIntSetting(map, "app_theme", appTheme);
            if (appTheme < 0) {
                appTheme = 0;
            }
            // Saved once every key has been loaded, so the remapped theme is written back to the file.
            if (appTheme > 1) {
                // out-of-range theme is mapped to theme 1 with the AMOLED flag
                appTheme = 1;
                flagThemeAmoled = true;
                legacyTheme = true;
            }
        }
        // Skipped after a remap so that a stored false cannot undo it: app_theme=2 with
        // flag_theme_amoled=false loads as appTheme 1 with flagThemeAmoled true.
        if (map.get("flag_theme_amoled") != null && !legacyTheme) {
            flagThemeAmoled = ViewUtils2.mapValueEquals(map, "flag_theme_amoled", "true");
        }
        if (map.get("flag_theme_auto") != null) {
            flagThemeAuto = ViewUtils2.mapValueEquals(map, "flag_theme_auto", "true");
        }
        if (map.get("auto_view") != null) {
            // Stored under the key auto_view and read without a range check.
            deviceView = parseIntSetting(map, "auto_view", deviceView);
        }
        if (map.get("enable_google_analytics") != null) {
            enableGoogleAnalytics = ViewUtils2.mapValueEquals(map, "enable_google_analytics", "true");
        }
        if (map.get("show_pull_tip") != null) {
            showPullTip = ViewUtils2.mapValueEquals(map, "show_pull_tip", "true");
        }
        if (map.get("show_swipe_tip") != null) {
            showSwipeTip = ViewUtils2.mapValueEquals(map, "show_swipe_tip", "true");
        }
        if (map.get("star_count") != null) {
            starCount = ViewUtils2.mapValueEquals(map, "star_count", "true");
        }
        if (map.get("articles_sort_order") != null) {
            // Values above 2 reset to 0 rather than 2, so 3 becomes 0.
            articlesSortOrder = parseIntSetting(map, "articles_sort_order", articlesSortOrder);
            if (articlesSortOrder < 0) {
                articlesSortOrder = 0;
            }
            if (articlesSortOrder > 2) {
                articlesSortOrder = 0;
            }
        }
        if (map.get("articles_filter") != null) {
            // Same rule as the sort order: 3 becomes 0, not the constructor default of 1.
            articlesFilter = parseIntSetting(map, "articles_filter", articlesFilter);
            if (articlesFilter < 0) {
                articlesFilter = 0;
            }
            if (articlesFilter > 2) {
                articlesFilter = 0;
            }
        }
        if (map.get("articles_group") != null) {
            // Unlike the two keys above, values above 2 are clamped to 2, so 3 becomes 2.
            articlesGroup = parseIntSetting(map, "articles_group", articlesGroup);
            if (articlesGroup < 0) {
                articlesGroup = 0;
            }
            if (articlesGroup > 2) {
                articlesGroup = 2;
            }
        }
        if (map.get("show_refresh_button") != null) {
            showRefreshButton = ViewUtils2.mapValueEquals(map, "show_refresh_button", "true");
        }
        if (map.get("show_link_button") != null) {
            showLinkButton = ViewUtils2.mapValueEquals(map, "show_link_button", "true");
        }
        if (map.get("down_pull") != null) {
            down_pull = ViewUtils2.mapValueEquals(map, "down_pull", "true");
        }
        if (map.get("up_pull") != null) {
            up_pull = ViewUtils2.mapValueEquals(map, "up_pull", "true");
        }
        if (map.get("invert_up_down_pull") != null) {
            invert_up_down_pull = ViewUtils2.mapValueEquals(map, "invert_up_down_pull", "true");
        }
        if (map.get("left_swipe") != null) {
            left_swipe = ViewUtils2.mapValueEquals(map, "left_swipe", "true");
        }
        if (map.get("right_swipe") != null) {
            right_swipe = ViewUtils2.mapValueEquals(map, "right_swipe", "true");
        }
        if (map.get("default_sharing") != null) {
            defaultSharing = ViewUtils2.mapValueEquals(map, "default_sharing", "true");
        }
        if (map.get("language") != null) {
            // Kept as written; getLocale turns unknown codes into the device default.
            language = map.get("language").toString();
        }
        if (map.get("start_item_id") != null) {
            startItemId = map.get("start_item_id").toString();
        }
        if (map.get("font_face") != null) {
            // A name not in fontFaces, including an empty one, falls back to fontFaces[0].
            fontFace = map.get("font_face").toString();
            if (!Arrays.asList(fontFaces).contains(fontFace)) {
                fontFace = fontFaces[0];
            }
        }

        // Applies to files from builds before 516, or to files with no build_num, where buildNum
        // stays 0. After the check above, "sans-serif" is the only list entry this can change,
        // since every entry has at least four characters.
        if (this.buildNum < 516) {
            if (fontFace == null || fontFace.length() < 4 || fontFace.equals("sans-serif")) {
                fontFace = fontFaces[0];
            }
        }
        // Files from builds before 523 always get the mark-all confirmation turned off.
        if (this.buildNum < 523 && confirmMarkAllRead) {
            confirmMarkAllRead = false;
        }

        map.clear();

        // Set before the save below, which also sets it again if the write succeeds.
        loaded = true;

        // A file from another version code, or one with a remapped theme, is rewritten with the
        // current version code, so the migrations above take effect only once; for example
        // build_num=510 with versionCode 600 is saved as build_num=600. Because loading is still
        // true, this save reports no setting changes, but it still starts background work and a
        // refresh.
        if (this.buildNum != this.settingsVersion || legacyTheme) {
            this.buildNum = this.settingsVersion;
            saveSettings();
        }

        return true;
    }

    /**
     * Replaces lastSettings with currentSettings, then logs a setting_changed event for each key
     * whose value differs from the previous snapshot, skipping ignoredKeys. With no previous
     * snapshot, or while loading, nothing is logged but the snapshot is still replaced. Example:
     * text_size going from "2" to "3" logs text_size, while a change to app_theme logs nothing.
     */
    public final void notifyChangedSettings(LinkedHashMap<String, String> currentSettings) {
        LinkedHashMap<String, String> oldSettings = lastSettings;
        lastSettings = currentSettings;

        if (oldSettings == null || loading) {
            return;
        }

        for (Map.Entry<String, String> entry : currentSettings.entrySet()) {
            String key = entry.getKey();
            if (ignoredKeys.contains(key)) {
                continue;
            }
            // A key missing from the old snapshot compares unequal to null and is logged as
            // changed.
            if (!entry.getValue().equals(oldSettings.get(key))) {
                AppLog.logAnalyticsEvent("setting_changed", "key", key);
            }
        }
    }

    /**
     * Builds every key that loadFromFile reads, in a fixed insertion order that is also the line
     * order saveSettings writes; booleans become "true" or "false" and integers become decimal
     * strings.
     */
    public final LinkedHashMap<String, String> buildSettingsMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("build_num", Integer.toString(buildNum));
        map.put("show_updated", showUpdated ? "true" : "false");
        map.put("used_browser", Integer.toString(usedBrowser));
        map.put("default_layout", Integer.toString(defaultLayout));
        map.put("popularity_indicator", Integer.toString(popularityIndicator));
        map.put("disable_loading_images", disableLoadingImages ? "true" : "false");
        map.put("expand_images", expandImages ? "true" : "false");
        map.put("newsletter_dark_theme", newsletterDarkTheme ? "true" : "false");
        map.put("sort_alphabetically", sortAlphabetically ? "true" : "false");
        map.put("hide_unread_counts", hideUnreadCounts ? "true" : "false");
        map.put("use_default_icons", useDefaultIcons ? "true" : "false");
        map.put("show_down_bar", showDownBar ? "true" : "false");
        map.put("mark_on_scroll", markOnScroll ? "true" : "false");
        map.put("open_web_directly", openWebDirectly ? "true" : "false");
        map.put("keyboard_shortcuts", keyboardShortcuts ? "true" : "false");
        map.put("show_badge_count", showBadgeCount ? "true" : "false");
        map.put("volume_key_navigation", volumeKeyNavigation ? "true" : "false");
        map.put("text_size", Integer.toString(textSize));
        map.put("large_fonts", largeFonts ? "true" : "false");
        map.put("list_text_step", Integer.toString(listTextStep));
        map.put("sync_interval", Integer.toString(syncInterval));
        map.put("show_notify", showNotify ? "true" : "false");
        map.put("confirm_mark_all_read", confirmMarkAllRead ? "true" : "false");
        map.put("side_menu_swipe_mark_read", sideMenuSwipeMarkRead ? "true" : "false");
        map.put("open_youtube_in_app", openYoutubeInApp ? "true" : "false");
        map.put("show_favicons", showFavicons ? "true" : "false");
        map.put("single_line_view", singleLineView ? "true" : "false");
        map.put("preview_view", previewView ? "true" : "false");
        map.put("show_mark_above_button", showMarkAboveButton ? "true" : "false");
        map.put("tile_height_size", Integer.toString(tileHeightSize));
        map.put("mark_all_beahaviour", Integer.toString(markAllBehaviour));
        map.put("floating_mark_all", floatingMarkAll ? "true" : "false");
        map.put("optimized_article_view", optimizedArticleView ? "true" : "false");
        map.put("left_swipe_func", Integer.toString(leftSwipeFunc));

        map.put("confirm_on_exit", confirmOnExit ? "true" : "false");
        map.put("app_theme", Integer.toString(appTheme));
        map.put("flag_theme_amoled", flagThemeAmoled ? "true" : "false");
        map.put("flag_theme_auto", flagThemeAuto ? "true" : "false");
        map.put("auto_view", Integer.toString(deviceView));
        map.put("enable_google_analytics", enableGoogleAnalytics ? "true" : "false");
        map.put("show_pull_tip", showPullTip ? "true" : "false");
        map.put("show_swipe_tip", showSwipeTip ? "true" : "false");
        map.put("star_count", starCount ? "true" : "false");
        map.put("articles_sort_order", Integer.toString(articlesSortOrder));
        map.put("articles_filter", Integer.toString(articlesFilter));
        map.put("articles_group", Integer.toString(articlesGroup));
        map.put("show_refresh_button", showRefreshButton ? "true" : "false");
        map.put("show_link_button", showLinkButton ? "true" : "false");

        map.put("down_pull", down_pull ? "true" : "false");
        map.put("up_pull", up_pull ? "true" : "false");
        map.put("invert_up_down_pull", invert_up_down_pull ? "true" : "false");
        map.put("left_swipe", left_swipe ? "true" : "false");
        map.put("right_swipe", right_swipe ? "true" : "false");
        map.put("default_sharing", defaultSharing ? "true" : "false");

        // Null strings are written as empty values; on reload "language=" gives an empty value, so
        // getLocale falls back to the device default.
        map.put("language", language == null ? "" : language);
        map.put("start_item_id", startItemId == null ? "" : startItemId);
        map.put("font_face", fontFace == null ? "" : fontFace);
        return map;
    }
}
