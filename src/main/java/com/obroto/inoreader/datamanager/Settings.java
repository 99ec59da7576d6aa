/*
 * Holds all of the reader app's user preferences as fields with defaults, reads them from a plain
 * text file of key=value lines, and writes them all back to that same file. The constructor
 * records the file path and the installed package's version code, then calls LoadSettings.
 * LoadSettings parses the file into a map, copies each known key into its field with range checks,
 * applies upgrade rules for files from older builds, and saves once when the stored build number
 * differs from the version code. Getters return fields directly. Each setter stores its argument
 * and calls SaveSettings at once unless false is passed as an optional last argument. SaveSettings
 * rewrites the whole file under the app's shared data lock and then asks DataManager for a backup.
 */
package com.obroto.inoreader.datamanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.utils.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import np.NPFog;

// class containing all applications settings

public class Settings {
	/**
	 * Path of the settings file, set by the constructor. LoadSettings reads from it, and
	 * SaveSettings truncates and rewrites it in full on every save.
	 */
	public String file_name = "";
	
	/**
	 * Build number taken from the file's build_num line. It stays 0 when that line is missing or
	 * not a number, which makes both upgrade checks in LoadSettings apply. LoadSettings sets it to
	 * versionCode before its final save.
	 */
	int buildNum = 0;
	
	public boolean show_updated = false;
	public boolean sort_alphabetically = false;
	public boolean hide_unread_counts = false;
	public boolean use_default_icons = false;

	/**
	 * The file stores used_browser as a raw int, so a saved value keeps its meaning only while
	 * these constants keep the values the setter was given.
	 */
	public static final int BROWSER_INTERNAL = NPFog.d(58913061);
	public static final int BROWSER_EXTERNAL = NPFog.d(58913063);
	public static final int BROWSER_CRHOMETABS = NPFog.d(58913060);
	/**
	 * Like default_layout, popularity_indicator and device_view, this field gets no range check in
	 * LoadSettings, so any integer found in the file is kept as is.
	 */
	int used_browser = 0;
	
	static public final int LAYOUT_AUTO_CARD = NPFog.d(-58913062);
	static public final int LAYOUT_LIST_VIEW = NPFog.d(58913061);
	static public final int LAYOUT_MAGAZINE_VIEW = NPFog.d(58913060);
	static public final int LAYOUT_CARD_VIEW = NPFog.d(58913063);
    static public final int LAYOUT_AUTO_MAGAZINE = NPFog.d(-58913061);
	/**
	 * Loaded with no range check. The starting value of -2 stays until a default_layout line or
	 * SetDefaultLayout replaces it.
	 */
	int default_layout = -2;
	
	static public final int POPULARITY_NONE = NPFog.d(58913061);
	static public final int POPULARITY_ICON_ONLY = NPFog.d(58913060);
	static public final int POPULARITY_ICON_SCORE = NPFog.d(58913063);
	int popularity_indicator = 1;
	
	boolean disableLoadingImages = false;
	boolean expandImages = true;
	boolean show_down_bar = false;
	
	boolean mark_on_scroll = false;
	boolean open_web_directly = false;

	boolean keyboard_shortcuts = true;
	boolean show_badge_count = true;

	boolean volume_key_navigation = false;

	static public final int TEXT_MIN = NPFog.d(58913071);
	static public final int TEXT_SMALLEST = NPFog.d(58913061);
	static public final int TEXT_SMALL = NPFog.d(58913060);
	static public final int TEXT_NORMAL = NPFog.d(58913063);
	static public final int TEXT_LARGE = NPFog.d(58913062);
	static public final int TEXT_LARGEST = NPFog.d(58913057);
	static public final int TEXT_STEP = NPFog.d(58913063);
	/**
	 * LoadSettings clamps a stored value into 0..4, so 7 becomes 4 and -1 becomes 0. SetTextSize
	 * applies no limit, so an out-of-range value lasts only until the next load.
	 */
	int text_size = 2;
	boolean large_fonts = false;
	/**
	 * Loaded and set without any range check, so a stored 0 or a negative count is kept.
	 */
	int number_of_articles_to_preload = 20;
	/**
	 * Minutes are not stated in code; LoadSettings clamps a stored value into 5..60, and
	 * GetSyncInterval then raises anything under 15 to 15.
	 */
	int sync_interval = 30;
	boolean show_notify = false;

	boolean confirm_mark_all_read = false;

	boolean show_favicons = false;

    boolean single_line_view = true;
    boolean preview_view = false;
	
	boolean show_mark_above_button = false;

	/**
	 * Clamped into 0..2 on load, for example 5 becomes 2.
	 */
	int tile_height_size = 1;
	
	boolean confirm_on_exit = false;
	
	static public final int MARKALL_BEHAVE_STAY = NPFog.d(58913061);
	static public final int MARKALL_BEHAVE_NEXT = NPFog.d(58913060);
	/**
	 * Clamped into 0..1 on load. The file key keeps this exact spelling, so renaming the key would
	 * stop older files from being read.
	 */
	public int mark_all_beahaviour = 0;
	
	public boolean floating_mark_all = true;
	
	public boolean optimized_article_view = true;
	
	static public final int MAGIC_FIRST = NPFog.d(58913063);
	/**
	 * Clamped into 0..1 on load; SetLeftSwipeFunc stores any int unchecked.
	 */
	int left_swipe_func = 0;

	/**
	 * On load, negatives become 0. A value above 1 becomes 1 and also switches on
	 * flag_theme_amoled, unless a later flag_theme_amoled line in the file says otherwise.
	 */
	int app_theme = 0;
	
	boolean flag_theme_amoled = false;

	/**
	 * The constructor turns this on for Android 10 (API level Q) and later before the file is
	 * read, so a stored flag_theme_auto line still wins.
	 */
	boolean flag_theme_auto = false;

	boolean enable_google_analytics = true;

	static public final int DEVICE_VIEW_AUTO = NPFog.d(58913061);
	static public final int DEVICE_VIEW_PHONE = NPFog.d(58913060);
	static public final int DEVICE_VIEW_TABLET = NPFog.d(58913063);
	/**
	 * Saved and loaded under the key auto_view rather than device_view. Both methods must keep
	 * that key name in step.
	 */
	public int device_view = 0;

	boolean show_pull_tip = true;
	boolean show_swipe_tip = true;

	static public final int NEWEST_FIRST = NPFog.d(58913061);
	static public final int OLDEST_FIRST = NPFog.d(58913060);
	/**
	 * On load, a stored value outside 0..2 falls back to 0, so 3 becomes 0 rather than 2.
	 */
	int articles_sort_order = 0;

	static public final int SHOW_ALL = NPFog.d(58913061);
	static public final int SHOW_STARRED = NPFog.d(58913063);
	static public final int SHOW_UNREAD = NPFog.d(58913060);
	/**
	 * Starts at 1, but a stored value outside 0..2 falls back to 0, not to the nearest bound.
	 */
	int articles_filter = 1;
	
	static public final int GROUP_NONE = NPFog.d(58913061);
	static public final int GROUP_BY_FEED = NPFog.d(58913060);
	static public final int GROUP_BY_DATE = NPFog.d(58913063);
	/**
	 * Unlike the sort order and the filter, this one is clamped to the nearest bound on load, so 5
	 * becomes 2 and -1 becomes 0.
	 */
	int articles_group = 0;

	/**
	 * Written by disableStarCount and returned by isStarCountHidden. The file key is star_count.
	 */
	boolean star_count = false;
	public boolean show_link_button  = false;
	public boolean show_refresh_button = false;
	
	public boolean default_sharing = false;

    /**
     * versionCode of the installed package, read in the constructor. It stays 0 if the package
     * lookup fails.
     */
    int versionCode = 0;
	
	/**
	 * Default start item used until a start_item_id line or SetStartItemId replaces it. It is
	 * saved as raw text.
	 */
	String start_item_id = "state/com.google/root";
	
	/**
	 * font_names and font_display_names are parallel by index. GetFontName pairs them position by
	 * position, so both arrays must keep the same length and order. LoadSettings accepts only
	 * font_face values that appear in font_names.
	 */
	public String[] font_names = new String[] {"Merriweather", "Merriweather-Light", "sans-serif", "Lora", "Roboto", "Georgia", "Ubuntu"};
    public String[] font_display_names = new String[] {"Merriweather", "Merriweather (Light)", "sans-serif", "Lora", "Roboto", "Georgia", "Ubuntu"};

	/**
	 * Defaults to the first entry of font_names, which is also the fallback LoadSettings uses for
	 * unknown or outdated faces.
	 */
	String font_face = "Merriweather";

	/**
	 * An empty string matches no branch in getLocale, so the device's default locale is used.
	 */
	String language = "";
	
	/**
	 * Pull and swipe switches, all on by default. Each is saved as the literal text true or false.
	 */
	boolean down_pull = true;
	boolean up_pull = true;
	boolean invert_up_down_pull = false;
	
	boolean left_swipe = true;
	boolean right_swipe = true;
	
	// constructor - load settings
	
	public Settings(String file_name_)
	{
		// Must be set before LoadSettings runs, because both loading and saving open this path.
		file_name = file_name_;

		// Placed before LoadSettings so the auto theme flag only changes the default. A
		// flag_theme_auto line in the file still overrides it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			flag_theme_auto = true;
		}

        // versionCode must be read before LoadSettings, whose last step compares it with the
        // stored build number. If the lookup throws, the catch is empty and versionCode stays 0.
        try {
            PackageInfo pInfo = InoReaderApp.appContext.getPackageManager().getPackageInfo(InoReaderApp.appContext.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            Log.i("INOREADER", "SETTINGS VERSION CODE: " + versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
        }

		// The boolean result is ignored here. A missing or unreadable file just leaves every field
		// at its default, including the auto theme flag set above.
		LoadSettings();
	}

	// setters and getters

	public int GetArticlesFilter()
	{
		return articles_filter;
	}
	
	public int GetArticlesGroup()
	{
		return articles_group;
	}
	
	public int GetArticlesSortOrder()
	{
		return articles_sort_order;
	}

	public boolean GetConfirmMarkAllRead()
	{
		return confirm_mark_all_read;
	}
	
	public boolean GetConfirmOnExit()
	{
		return confirm_on_exit;
	}
	
	public int GetDefaultLayout()
	{
		return default_layout;
	}

	public boolean GetEnableGoogleAnalytics()
	{
		return enable_google_analytics;
	}

	public boolean GetFlagThemeAmoled()
	{
		return flag_theme_amoled;
	}

	public boolean GetFlagThemeAuto()
	{
		return flag_theme_auto;
	}

	public boolean GetFloatingMarkAll()
	{
		return floating_mark_all;
	}

	public String GetFontFace()
	{
		return font_face;
	}

	public String GetFontName()
	{
		// Linear search of font_names. The matching index selects the display name, so
		// Merriweather-Light yields Merriweather (Light). A face not in the list is returned
		// unchanged.
		for (int i = 0; i < font_names.length; i++)
			if (font_names[i].equals(font_face))
				return font_display_names[i];
		return font_face;
	}

	public boolean GetHideUnreadCounts()
	{
		return hide_unread_counts;
	}
	
	public boolean GetKeyboardShortcuts()
	{
		return keyboard_shortcuts;
	}

	public String GetLanguage()
	{
		return language;
	}

	public boolean GetLargeFonts()
	{
		return large_fonts;
	}

    public int GetLeftSwipeFunc() {
        return left_swipe_func;
    }
	
	public int GetMarkAllBehaviour()
	{
		return mark_all_beahaviour;
	}
	
    public boolean GetMarkOnScroll() {
        return mark_on_scroll;
    }

    public int GetNumberOfArticlesToPreload() {
        return number_of_articles_to_preload;
    }

    public boolean GetOpenWebDirectly() {
        return open_web_directly;
    }
	
	public boolean GetOptimizedArticleView()
	{
		return optimized_article_view;
	}
	
	public int GetPopularityIndicator()
	{
		return popularity_indicator;
	}

    public boolean GetPreviewView() {
        return preview_view;
    }

	public boolean GetSharingDialog()
	{
		return default_sharing;
	}
	
	public boolean GetShowBadgeCount()
	{
		return show_badge_count;
	}
	
	public boolean GetShowLinkButton()
	{
		return show_link_button;
	}

	public boolean GetShowMarkAboveButton()
	{
		return show_mark_above_button;
	}

	public boolean GetShowNotify()
	{
		return show_notify;
	}

	public boolean GetShowPullTip()
	{
		return show_pull_tip;
	}
	
	public boolean GetShowRefreshButton()
	{
		return show_refresh_button;
	}
	
	public boolean GetShowSwipeTip()
	{
		return show_swipe_tip;
	}

	public boolean GetShowUpdated()
    {
        return show_updated;
    }

    public boolean GetSingleLineView()
    {
        return single_line_view;
    }

	public boolean GetSortAlphabetically()
	{
		return sort_alphabetically;
	}

	public String GetStartItemId()
	{
		return start_item_id;
	}
	
	public int GetSyncInterval()
	{
		// Raises any value under 15 to 15 and writes the result back into the field without
		// saving. For example, a stored 10 passes LoadSettings (minimum 5) but is reported here as
		// 15, and a later save writes 15.
		if (sync_interval < 15)
			sync_interval = 15;
		
		return sync_interval;
	}
	
	public int GetTextSize()
	{
		return text_size;
	}

	public int GetTheme()
	{
		return app_theme;
	}

	public int GetTileHeightSize()
	{
		return tile_height_size;
	}

	public boolean GetUseDefaultIcons()
	{
		return use_default_icons;
	}

	public int GetUsedBrowser()
	{
		return used_browser;
	}
	
	public boolean GetVolumeKeyNavigation()
	{
		return volume_key_navigation;
	}
	
	// load settings from file
	public boolean LoadSettings()
	{
		// Logs the path on each load so a failed read can be matched to the file it tried.
		Log.i("INOREADER", "LoadSettings: " + file_name);
		
		// Collects the whole file as one string, with each line followed by the platform line
		// separator.
		String str = "";
		String nextLine;
		String tmpStr = "";
		// The same separator joins the lines below and then serves as the tokenizer's delimiter
		// set, so both steps must use one value.
		String currLine = System.getProperty("line.separator");
		
		try
		{
			// A missing file throws here, so the method returns false before any parsing. In that
			// case the version check and save at the end do not run.
			FileInputStream myFile = new FileInputStream(file_name);

			InputStreamReader isr = new InputStreamReader(myFile);

			BufferedReader buffreader = new BufferedReader(isr); 

			nextLine = buffreader.readLine();

			while (nextLine != null)
			{
				// The separator added after every line includes the last one, which is why one
				// trailing character is cut off before tokenizing.
				str += nextLine + currLine;	
	
				nextLine = buffreader.readLine(); 
			}
			
			isr.close();
			myFile.close();
		}
		catch (Exception ex)
		{
			// Any failure while opening or reading the file ends the load here with every field
			// unchanged.
			Log.e("BBB", "Load settings failed: " + ex.toString());
			return false;
		}
		
		// Holds the parsed lines by key. A HashMap keeps one value per key, so when a key repeats,
		// the last line read wins.
		HashMap<String, String> settingsParams = new HashMap<String, String>();

		// An empty file skips parsing but still reaches the upgrade checks and the version save
		// below, so it gets rewritten with defaults.
		if (str.length() > 0)
		{
			// Removes the final character of the collected text, which is the end of the separator
			// appended after the last line.
			str = str.substring(0, str.length() - 1);
			
			// StringTokenizer treats each character of the separator as a delimiter and never
			// returns empty tokens, so blank lines are skipped.
			StringTokenizer lines = new StringTokenizer(str, currLine);

			String lineStr = "";
			String name = "";
			String value = "";

			while (lines.hasMoreTokens()) 
			{
				try
				{
					lineStr = lines.nextToken();
					// name is the text before the first '=' and value is everything after it, so
					// start_item_id=a=b stores a=b. A line without '=' makes substring run past
					// the end, and that line is logged and skipped. The line key= stores an empty
					// value.
					name = new StringTokenizer(lineStr, "=").nextToken();
					value = lineStr.substring(name.length() + 1);
					
					if ((name != null) && (value != null))
					{
						settingsParams.put(name, value);
					}
				}
				catch (Exception e)
				{
					// One bad line only loses itself; the loop carries on with the next token.
					Log.e("INOREADER", "LoadSettings exception: " + e.toString());
				}
			}
			
			Log.i("INOREADER", "LoadSettings file processes: " + file_name);
		}
		
		// Each block below copies one key only when the file has it. An absent key leaves the
		// field at its default or at a value set earlier, such as the constructor's theme flag.
		if (settingsParams.get("build_num") != null)
		{
			tmpStr = settingsParams.get("build_num").toString();
			// parseIntOr keeps the current value when the text is not an integer, so build_num=abc
			// leaves buildNum at 0 and the upgrade rules apply.
			buildNum = parseIntOr(tmpStr, buildNum);
		}
		
		if (settingsParams.get("used_browser") != null)
		{
			tmpStr = settingsParams.get("used_browser").toString();
			used_browser = parseIntOr(tmpStr, used_browser);
		}
		
		if (settingsParams.get("default_layout") != null)
		{
			tmpStr = settingsParams.get("default_layout").toString();
			default_layout = parseIntOr(tmpStr, default_layout);
		}

		if (settingsParams.get("popularity_indicator") != null)
		{
			tmpStr = settingsParams.get("popularity_indicator").toString();
			popularity_indicator = parseIntOr(tmpStr, popularity_indicator);
		}
		
		if (settingsParams.get("disable_loading_images") != null)
		{
			tmpStr = settingsParams.get("disable_loading_images").toString();
			// Boolean keys are true only for the exact lowercase text true. True, TRUE or 1 all
			// load as false.
			disableLoadingImages = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("expand_images") != null)
		{
			tmpStr = settingsParams.get("expand_images").toString();
			expandImages = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("show_updated") != null)
		{
			tmpStr = settingsParams.get("show_updated").toString();
			show_updated = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("sort_alphabetically") != null)
		{
			tmpStr = settingsParams.get("sort_alphabetically").toString();
			sort_alphabetically = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("hide_unread_counts") != null)
		{
			tmpStr = settingsParams.get("hide_unread_counts").toString();
			hide_unread_counts = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("use_default_icons") != null)
		{
			tmpStr = settingsParams.get("use_default_icons").toString();
			use_default_icons = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("show_down_bar") != null)
		{
			tmpStr = settingsParams.get("show_down_bar").toString();
			show_down_bar = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("mark_on_scroll") != null)
		{
			tmpStr = settingsParams.get("mark_on_scroll").toString();
			mark_on_scroll = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("open_web_directly") != null)
		{
			tmpStr = settingsParams.get("open_web_directly").toString();
			open_web_directly = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("keyboard_shortcuts") != null)
		{
			tmpStr = settingsParams.get("keyboard_shortcuts").toString();
			keyboard_shortcuts = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("show_badge_count") != null)
		{
			tmpStr = settingsParams.get("show_badge_count").toString();
			show_badge_count = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("volume_key_navigation") != null)
		{
			tmpStr = settingsParams.get("volume_key_navigation").toString();
			volume_key_navigation = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("text_size") != null)
		{
			tmpStr = settingsParams.get("text_size").toString();
			// Parsed first, then clamped. For example, text_size=9 loads as 4, and text_size=x
			// keeps the current 2.
			text_size = parseIntOr(tmpStr, text_size);
			if (text_size < 0)
				text_size = 0;
			if (text_size > 4)
				text_size = 4;
		}
		
		if (settingsParams.get("large_fonts") != null)
		{
			tmpStr = settingsParams.get("large_fonts").toString();
			large_fonts = (tmpStr.equals("true"));
		}

		if (settingsParams.get("number_of_articles_to_preload") != null)
		{
			tmpStr = settingsParams.get("number_of_articles_to_preload").toString();
			number_of_articles_to_preload = parseIntOr(tmpStr, number_of_articles_to_preload);
		}

		if (settingsParams.get("sync_interval") != null)
		{
			tmpStr = settingsParams.get("sync_interval").toString();
			// Clamped into 5..60: a stored 3 becomes 5 and 90 becomes 60. GetSyncInterval raises 5
			// further to 15 when read.
			sync_interval = parseIntOr(tmpStr, sync_interval);
			if (sync_interval < 5)
				sync_interval = 5;
			if (sync_interval > 60)
				sync_interval = 60;
		}
		
		if (settingsParams.get("show_notify") != null)
		{
			tmpStr = settingsParams.get("show_notify").toString();
			show_notify = (tmpStr.equals("true"));
		}

		if (settingsParams.get("confirm_mark_all_read") != null)
		{
			tmpStr = settingsParams.get("confirm_mark_all_read").toString();
			confirm_mark_all_read = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("show_favicons") != null)
		{
			tmpStr = settingsParams.get("show_favicons").toString();
			show_favicons = (tmpStr.equals("true"));
		}

        if (settingsParams.get("single_line_view") != null)
        {
            tmpStr = settingsParams.get("single_line_view").toString();
            single_line_view = (tmpStr.equals("true"));
        }

        if (settingsParams.get("preview_view") != null)
        {
            tmpStr = settingsParams.get("preview_view").toString();
            preview_view = (tmpStr.equals("true"));
        }

		if (settingsParams.get("show_mark_above_button") != null)
		{
			tmpStr = settingsParams.get("show_mark_above_button").toString();
			show_mark_above_button = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("tile_height_size") != null)
		{
			tmpStr = settingsParams.get("tile_height_size").toString();
			// Clamped into 0..2, so a stored -3 loads as 0.
			tile_height_size = parseIntOr(tmpStr, tile_height_size);
			if (tile_height_size < 0)
				tile_height_size = 0;
			if (tile_height_size > 2)
				tile_height_size = 2;
		}
		
		if (settingsParams.get("mark_all_beahaviour") != null)
		{
			tmpStr = settingsParams.get("mark_all_beahaviour").toString();
			// Reads the misspelled key as it is written by SaveSettings, then clamps into 0..1.
			mark_all_beahaviour = parseIntOr(tmpStr, mark_all_beahaviour);
			if (mark_all_beahaviour < 0)
				mark_all_beahaviour = 0;
			if (mark_all_beahaviour > 1)
				mark_all_beahaviour = 1;
		}
		
		if (settingsParams.get("floating_mark_all") != null)
		{
			tmpStr = settingsParams.get("floating_mark_all").toString();
			floating_mark_all = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("optimized_article_view") != null)
		{
			tmpStr = settingsParams.get("optimized_article_view").toString();
			optimized_article_view = (tmpStr.equals("true"));
		}

        if (settingsParams.get("left_swipe_func") != null)
        {
            tmpStr = settingsParams.get("left_swipe_func").toString();
            // Clamped into 0..1; a stored 4 loads as 1.
            left_swipe_func = parseIntOr(tmpStr, left_swipe_func);
            if (left_swipe_func < 0)
                left_swipe_func = 0;
            if (left_swipe_func > 1)
                left_swipe_func = 1;
        }
		
		if (settingsParams.get("confirm_on_exit") != null)
		{
			tmpStr = settingsParams.get("confirm_on_exit").toString();
			confirm_on_exit = (tmpStr.equals("true"));
		}

        if (settingsParams.get("app_theme") != null)
        {
            tmpStr = settingsParams.get("app_theme").toString();
            // parseIntOr keeps the current theme on bad text, before the range rules below run.
            app_theme = parseIntOr(tmpStr, app_theme);
            if (app_theme < 0)
                app_theme = 0;
            if (app_theme > 1) {
				app_theme = 1;
				// A stored app_theme above 1, such as 2, becomes 1 and turns the AMOLED flag on.
				// The second argument false keeps that setter from saving while loading.
				// flag_theme_amoled is read further down, so a stored flag_theme_amoled line
				// replaces the value set here.
				SetFlagThemeAmoled(true, false);
			}
        }

		if (settingsParams.get("flag_theme_amoled") != null)
		{
			tmpStr = settingsParams.get("flag_theme_amoled").toString();
			flag_theme_amoled = (tmpStr.equals("true"));
		}

		if (settingsParams.get("flag_theme_auto") != null)
		{
			tmpStr = settingsParams.get("flag_theme_auto").toString();
			flag_theme_auto = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("auto_view") != null)
		{
			tmpStr = settingsParams.get("auto_view").toString();
			// device_view comes from the auto_view key, matching what SaveSettings writes, and is
			// kept without a range check.
			device_view = parseIntOr(tmpStr, device_view);
		}
		
		if (settingsParams.get("enable_google_analytics") != null)
		{
			tmpStr = settingsParams.get("enable_google_analytics").toString();
			enable_google_analytics = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("show_pull_tip") != null)
		{
			tmpStr = settingsParams.get("show_pull_tip").toString();
			show_pull_tip = (tmpStr.equals("true"));
		}

		if (settingsParams.get("show_swipe_tip") != null)
		{
			tmpStr = settingsParams.get("show_swipe_tip").toString();
			show_swipe_tip = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("star_count") != null)
		{
			tmpStr = settingsParams.get("star_count").toString();
			star_count = (tmpStr.equals("true"));
		}
		
		if (settingsParams.get("articles_sort_order") != null)
		{
			tmpStr = settingsParams.get("articles_sort_order").toString();
			// Out-of-range values reset to 0 rather than clamping, so a stored 3 loads as 0 and -2
			// also loads as 0.
			articles_sort_order = parseIntOr(tmpStr, articles_sort_order);
			if (articles_sort_order < 0)
				articles_sort_order = 0;
			if (articles_sort_order > 2)
				articles_sort_order = 0;
		}
		
		if (settingsParams.get("articles_filter") != null)
		{
			tmpStr = settingsParams.get("articles_filter").toString();
			// Same reset rule as the sort order: 7 loads as 0, not 2.
			articles_filter = parseIntOr(tmpStr, articles_filter);
			if (articles_filter < 0)
				articles_filter = 0;
			if (articles_filter > 2)
				articles_filter = 0;
		}
		
		if (settingsParams.get("articles_group") != null)
		{
			tmpStr = settingsParams.get("articles_group").toString();
			// Clamped to the nearest bound, so 5 loads as 2. This differs from the two blocks
			// above.
			articles_group = parseIntOr(tmpStr, articles_group);
			if (articles_group < 0)
				articles_group = 0;
			if (articles_group > 2)
				articles_group = 2;
		}
		
		if (settingsParams.get("show_refresh_button") != null)
		{
			tmpStr = settingsParams.get("show_refresh_button").toString();
			show_refresh_button = (tmpStr.equals("true"));
		}

		if (settingsParams.get("show_link_button") != null)
		{
			tmpStr = settingsParams.get("show_link_button").toString();
			show_link_button = (tmpStr.equals("true"));
		}

        if (settingsParams.get("down_pull") != null)
        {
            tmpStr = settingsParams.get("down_pull").toString();
            down_pull = (tmpStr.equals("true"));
        }

        if (settingsParams.get("up_pull") != null)
        {
            tmpStr = settingsParams.get("up_pull").toString();
            up_pull = (tmpStr.equals("true"));
        }

		if (settingsParams.get("invert_up_down_pull") != null)
		{
			tmpStr = settingsParams.get("invert_up_down_pull").toString();
			invert_up_down_pull = (tmpStr.equals("true"));
		}
		
        if (settingsParams.get("left_swipe") != null)
        {
            tmpStr = settingsParams.get("left_swipe").toString();
            left_swipe = (tmpStr.equals("true"));
        }
		
        if (settingsParams.get("right_swipe") != null)
        {
            tmpStr = settingsParams.get("right_swipe").toString();
            right_swipe = (tmpStr.equals("true"));
        }
        
        if (settingsParams.get("default_sharing") != null)
        {
            tmpStr = settingsParams.get("default_sharing").toString();
            default_sharing = (tmpStr.equals("true"));
        }
		
		// Copied as raw text with no check. getLocale falls back to the device default for any
		// code it does not list.
		if (settingsParams.get("language") != null)
		{
			language = settingsParams.get("language").toString();
		}

		if (settingsParams.get("start_item_id") != null)
		{
			start_item_id = settingsParams.get("start_item_id").toString();
		}

		if (settingsParams.get("font_face") != null) {
			// A face not listed in font_names is replaced, so font_face=Comic loads as
			// Merriweather.
			font_face = settingsParams.get("font_face").toString();

			if (!Arrays.asList(font_names).contains(font_face)) {
				font_face = "Merriweather";
			}
		}

		if (buildNum < 516) // reset the font face for settings written by older builds
		{
			// Goes beyond the list check above: for old files it also resets the listed sans-serif
			// and any face shorter than four characters. For example, build_num=500 with
			// font_face=sans-serif loads as Merriweather.
			if ((font_face == null) || (font_face.length() < 4) || (font_face.equals("sans-serif"))) {
				font_face = "Merriweather";
			}
		}

		if (buildNum < 523) { // reset confirm_mark_all_read for settings written by older builds
			// Applies whenever build_num is below 523, including files without a build_num line,
			// because buildNum then stays 0.
			if (confirm_mark_all_read) {
				confirm_mark_all_read = false;
			}
		}

		// The map is local, so clearing it only drops the parsed strings early. Every setting now
		// lives in its field.
		settingsParams.clear();

		// Both upgrade checks above read the file's build number, so they must run before this
		// line replaces it. Saving here writes the new build number together with the reset
		// values, so those resets happen once per older file. When the numbers already match,
		// nothing is written.
		if (buildNum != versionCode) {
			buildNum = versionCode;
			SaveSettings();
		}

		// True means the file was read. Fields may still hold defaults for keys that were missing
		// or malformed.
		return true;
	}

	// Parses a stored number, keeping the current value when the text is not a valid integer.
	private int parseIntOr(String value_, int default_)
	{
		try
		{
			// Integer.parseInt accepts only an optional sign followed by digits, so +3 parses but
			// " 3" or 3.0 returns default_.
			return Integer.parseInt(value_);
		}
		catch (NumberFormatException e)
		{
			// Logged under the LoadSettings label because LoadSettings is the only caller.
			Log.e("INOREADER", "LoadSettings exception: " + e.toString());
			return default_;
		}
	}

	// save settings to disk
	public boolean SaveSettings()
	{
		FileWriter out;
		// Uses the same separator LoadSettings splits on, so a file saved here parses back line by
		// line on the same platform.
		String currLine = new String(System.getProperty("line.separator"));
		
		try
		{
			// Held for the whole rewrite so other code locking InoReaderApp.sDataLock cannot run
			// alongside it. LoadSettings reads the file without this lock.
			synchronized(InoReaderApp.sDataLock) 
			{
				// append is false, so the file is truncated first and holds only the keys written
				// below. Key order does not matter to LoadSettings, which looks keys up in a map.
				out = new FileWriter(file_name, false);
				
				// Written first. After any load that saw a version change, it equals versionCode.
				out.write(new String("build_num="));
				out.write(Integer.toString(buildNum));
				out.write(currLine);				
	
				out.write(new String("show_updated="));
				// Booleans are written as the literal words true or false, the only forms
				// LoadSettings tests for.
				out.write(new String((show_updated) ? ("true") : ("false")));
				out.write(currLine);				
					
				out.write(new String("used_browser="));
				out.write(Integer.toString(used_browser));
				out.write(currLine);				
	
				out.write(new String("default_layout="));
				out.write(Integer.toString(default_layout));
				out.write(currLine);				

				out.write(new String("popularity_indicator="));
				out.write(Integer.toString(popularity_indicator));
				out.write(currLine);				

				out.write(new String("disable_loading_images="));
				out.write(new String((disableLoadingImages) ? ("true") : ("false")));
				out.write(currLine);				
				
				out.write(new String("expand_images="));
				out.write(new String((expandImages) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("sort_alphabetically="));
				out.write(new String((sort_alphabetically) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("hide_unread_counts="));
				out.write(new String((hide_unread_counts) ? ("true") : ("false")));
				out.write(currLine);				
				
				out.write(new String("use_default_icons="));
				out.write(new String((use_default_icons) ? ("true") : ("false")));
				out.write(currLine);				
				
				out.write(new String("show_down_bar="));
				out.write(new String((show_down_bar) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("mark_on_scroll="));
				out.write(new String((mark_on_scroll) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("open_web_directly="));
				out.write(new String((open_web_directly) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("keyboard_shortcuts="));
				out.write(new String((keyboard_shortcuts) ? ("true") : ("false")));
				out.write(currLine);				
				
				out.write(new String("show_badge_count="));
				out.write(new String((show_badge_count) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("volume_key_navigation="));
				out.write(new String((volume_key_navigation) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("text_size="));
				// Written as held in memory, even if a setter placed it outside the 0..4 range
				// LoadSettings enforces.
				out.write(Integer.toString(text_size));
				out.write(currLine);				

				out.write(new String("large_fonts="));
				out.write(new String((large_fonts) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("number_of_articles_to_preload="));
				out.write(Integer.toString(number_of_articles_to_preload));
				out.write(currLine);

				out.write(new String("sync_interval="));
				// Written as held in memory. If GetSyncInterval has run, a value under 15 has
				// already been raised to 15 in the field.
				out.write(Integer.toString(sync_interval));
				out.write(currLine);				
				
				out.write(new String("show_notify="));
				out.write(new String((show_notify) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("confirm_mark_all_read="));
				out.write(new String((confirm_mark_all_read) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("show_favicons="));
				out.write(new String((show_favicons) ? ("true") : ("false")));
				out.write(currLine);

                out.write(new String("single_line_view="));
                out.write(new String((single_line_view) ? ("true") : ("false")));
                out.write(currLine);

                out.write(new String("preview_view="));
                out.write(new String((preview_view) ? ("true") : ("false")));
                out.write(currLine);
                        
				out.write(new String("show_mark_above_button="));
				out.write(new String((show_mark_above_button) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("tile_height_size="));
				out.write(Integer.toString(tile_height_size));
				out.write(currLine);				
				
				// Key spelling must match the one LoadSettings reads, or the value silently falls
				// back to its default on the next load.
				out.write(new String("mark_all_beahaviour="));
				out.write(Integer.toString(mark_all_beahaviour));
				out.write(currLine);				
				
				out.write(new String("floating_mark_all="));
				out.write(new String((floating_mark_all) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("optimized_article_view="));
				out.write(new String((optimized_article_view) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("left_swipe_func="));
				out.write(Integer.toString(left_swipe_func));
				out.write(currLine);				

				out.write(new String("confirm_on_exit="));
				out.write(new String((confirm_on_exit) ? ("true") : ("false")));
				out.write(currLine);				

				out.write(new String("app_theme="));
				// Theme and AMOLED flag are both written. Because LoadSettings reads the flag
				// after the theme, the saved flag always decides the loaded AMOLED state.
				out.write(Integer.toString(app_theme));
				out.write(currLine);				

				out.write(new String("flag_theme_amoled="));
				out.write(new String((flag_theme_amoled) ? ("true") : ("false")));
				out.write(currLine);

				out.write(new String("flag_theme_auto="));
				out.write(new String((flag_theme_auto) ? ("true") : ("false")));
				out.write(currLine);

				// device_view is written under auto_view, the key LoadSettings reads it from.
				out.write(new String("auto_view="));
				out.write(Integer.toString(device_view));
				out.write(currLine);

				out.write(new String("enable_google_analytics="));
				out.write(new String((enable_google_analytics) ? ("true") : ("false")));
				out.write(currLine);

				out.write(new String("show_pull_tip="));
				out.write(new String((show_pull_tip) ? ("true") : ("false")));
				out.write(currLine);

				out.write(new String("show_swipe_tip="));
				out.write(new String((show_swipe_tip) ? ("true") : ("false")));
				out.write(currLine);

				out.write(new String("star_count="));
				out.write(new String((star_count) ? ("true") : ("false")));
				out.write(currLine);

				out.write(new String("articles_sort_order="));
				out.write(Integer.toString(articles_sort_order));
				out.write(currLine);
				
				out.write(new String("articles_filter="));
				out.write(Integer.toString(articles_filter));
				out.write(currLine);
				
				out.write(new String("articles_group="));
				out.write(Integer.toString(articles_group));
				out.write(currLine);
				
				out.write(new String("show_refresh_button="));
				out.write(new String((show_refresh_button) ? ("true") : ("false")));
				out.write(currLine);
				
				out.write(new String("show_link_button="));
				out.write(new String((show_link_button) ? ("true") : ("false")));
				out.write(currLine);
				
				out.write(new String("down_pull="));
				out.write(new String((down_pull) ? ("true") : ("false")));
				out.write(currLine);
				
				out.write(new String("up_pull="));
				out.write(new String((up_pull) ? ("true") : ("false")));
				out.write(currLine);
                				
                out.write(new String("invert_up_down_pull="));
                out.write(new String((invert_up_down_pull) ? ("true") : ("false")));
                out.write(currLine);
				
                out.write(new String("left_swipe="));
                out.write(new String((left_swipe) ? ("true") : ("false")));
                out.write(currLine);
				
                out.write(new String("right_swipe="));
                out.write(new String((right_swipe) ? ("true") : ("false")));
                out.write(currLine);
				
                out.write(new String("default_sharing="));
                out.write(new String((default_sharing) ? ("true") : ("false")));
                out.write(currLine);
				
				out.write(new String("language="));
				// language, start_item_id and font_face are written as raw text. A value
				// containing '=' survives, since LoadSettings splits only at the first '='. A
				// value containing a line separator would be read back as separate lines.
				out.write(language);
				out.write(currLine);                
				
				out.write(new String("start_item_id="));
				out.write(start_item_id);
				out.write(currLine);                

				out.write(new String("font_face="));
				out.write(font_face);
				out.write(currLine);

				// Closing flushes the buffered text to the file.
				out.close();
			}
			
			// The backup is requested only after every write and the close succeeded, and after
			// the lock is released.
			DataManager.createBackup();
		}
		catch (IOException e) 
		{
			// On an IOException the method returns false. The fields in memory keep their new
			// values whatever the file now holds.
			return false;
		}
		
		return true;
	}

	// SETTERS
	
	public void SetArticlesFilter(int articles_filter_, Boolean... flagSave_)
	{
		// Stored without a range check. A saved 3 stays 3 in memory but loads back as 0, following
		// the reset rule in LoadSettings.
		articles_filter = articles_filter_;

		// flagSave_ is optional and only its first element is read. With no argument the setting
		// is saved at once. Passing false lets a caller change several settings and then call
		// SaveSettings once.
		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetArticlesGroup(int articles_group_, Boolean... flagSave_)
	{
		// Any int is stored. On the next load, values above 2 become 2 and negatives become 0.
		articles_group = articles_group_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetArticlesSortOrder(int articles_sort_order_, Boolean... flagSave_)
	{
		// Any int is stored. On the next load, values outside 0..2 become 0.
		articles_sort_order = articles_sort_order_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetConfirmMarkAllRead(boolean confirm_mark_all_read_, Boolean... flagSave_)
	{
		// Any file whose build_num is below 523 loses a saved true here, but only once, because
		// the load then saves the new build number.
		confirm_mark_all_read = confirm_mark_all_read_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetConfirmOnExit(boolean confirm_on_exit_, Boolean... flagSave_)
	{
		confirm_on_exit = confirm_on_exit_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetDefaultLayout(int layout_, Boolean... flagSave_)
	{
		// No range check on set or on load, so the stored int is returned unchanged by
		// GetDefaultLayout.
		default_layout = layout_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetDownBarVisible(boolean visible_, Boolean... flagSave_)
	{
		// Sets the same field isDownBarShown returns, saved under the key show_down_bar.
		show_down_bar = visible_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetEnableGoogleAnalytics(boolean enable_google_analytics_, Boolean... flagSave_)
	{
		// Saved under enable_google_analytics; LoadSettings reads the same key.
		enable_google_analytics = enable_google_analytics_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetFlagThemeAmoled(boolean flag_theme_amoled_, Boolean... flagSave_)
	{
		// LoadSettings calls this with false, so the flag changes during a load without writing
		// the file halfway through.
		flag_theme_amoled = flag_theme_amoled_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();

		if (flagSave == true)
			SaveSettings();
	}

	public void SetFlagThemeAuto(boolean flag_theme_auto_, Boolean... flagSave_)
	{
		// Replaces the value chosen by the constructor on newer Android versions, and the saved
		// line keeps it across restarts.
		flag_theme_auto = flag_theme_auto_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();

		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetFloatingMarkAll(boolean floating_mark_all_, Boolean... flagSave_)
	{
		// Saved as floating_mark_all. A stored value other than true loads as false.
		floating_mark_all = floating_mark_all_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetFontFace(String fontFace, Boolean... flagSave_)
	{
		// Not checked against font_names. A face outside the list is saved and returned as is by
		// GetFontName, but becomes Merriweather on the next load.
		font_face = fontFace;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetHideUnreadCounts(boolean hide_unread_count_, Boolean... flagSave_)
	{
		// Saved as hide_unread_counts; the parameter name differs but sets the same field.
		hide_unread_counts = hide_unread_count_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetKeyboardShortcuts(boolean keyboard_shortcuts_, Boolean... flagSave_)
	{
		// Saved as keyboard_shortcuts, which defaults to true when the file lacks it.
		keyboard_shortcuts = keyboard_shortcuts_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetLanguage(String language_, Boolean... flagSave_)
	{
		// getLocale reads the field on each call, so the next call already reflects the new code.
		// The text is saved raw.
		language = language_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetLargeFonts(boolean large_fonts_, Boolean... flagSave_)
	{
		// Saved as large_fonts; this is independent of text_size.
		large_fonts = large_fonts_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
    public void SetLeftSwipeFunc(int left_swipe_func_, Boolean... flagSave_)
    {
        // Any int is stored. On the next load, values above 1 become 1 and negatives become 0.
        left_swipe_func = left_swipe_func_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
	
	public void SetMarkAllBehaviour(int mark_all_beahaviour_, Boolean... flagSave_)
	{
		// Any int is stored. On the next load it is clamped into 0..1.
		mark_all_beahaviour = mark_all_beahaviour_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
    public void SetMarkOnScroll(boolean mark_on_scroll_, Boolean... flagSave_)
    {
        mark_on_scroll = mark_on_scroll_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
    
    public void SetNumberOfArticlesToPreload(int articles_count_, Boolean... flagSave_)
    {
        // Neither this setter nor LoadSettings limits the count.
        number_of_articles_to_preload  = articles_count_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }

    public void SetOpenWebDirectly(boolean open_web_directly_, Boolean... flagSave_)
    {
        // Saved as open_web_directly.
        open_web_directly = open_web_directly_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
	
	public void SetOptimizedArticleView(boolean optimized_article_view_, Boolean... flagSave_)
	{
		// Saved as optimized_article_view, which defaults to true.
		optimized_article_view = optimized_article_view_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetPopularityIndicator(int popularity_indicator_, Boolean... flagSave_)
	{
		// Stored and loaded without a range check.
		popularity_indicator = popularity_indicator_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetSharingDialog(boolean default_sharing_, Boolean... flagSave_)
	{
		// Writes default_sharing, the field GetSharingDialog returns.
		default_sharing = default_sharing_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetShowBadgeCount(boolean show_badge_count_, Boolean... flagSave_)
	{
		// Saved as show_badge_count, which defaults to true.
		show_badge_count = show_badge_count_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetShowLinkButton(boolean show_link_button_, Boolean... flagSave_)
	{
		// Saved as show_link_button.
		show_link_button = show_link_button_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetShowMarkAboveButton(boolean show_, Boolean... flagSave_)
	{
		// Saved as show_mark_above_button.
		show_mark_above_button = show_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetShowNotify(boolean show_, Boolean... flagSave_)
	{
		// Saved as show_notify.
		show_notify = show_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetShowPullTip(boolean show_, Boolean... flagSave_)
	{
		// Saved as show_pull_tip; defaults to true until set otherwise.
		show_pull_tip = show_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetShowRefreshButton(boolean show_refresh_button_, Boolean... flagSave_)
	{
		// Saved as show_refresh_button.
		show_refresh_button = show_refresh_button_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetShowSwipeTip(boolean show_, Boolean... flagSave_)
	{
		// Saved as show_swipe_tip; defaults to true until set otherwise.
		show_swipe_tip = show_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

    public void SetShowUpdated(boolean show_updated_, Boolean... flagSave_)
    {
        // Saved as show_updated.
        show_updated = show_updated_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }

	public void SetSortAlphabetically(boolean sort_alphabetically_, Boolean... flagSave_)
	{
		// Saved as sort_alphabetically.
		sort_alphabetically = sort_alphabetically_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetStartItemId(String start_item_id_, Boolean... flagSave_)
	{
		// Stored and saved as raw text. A value holding a line separator would not load back
		// intact.
		start_item_id = start_item_id_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

    public void SetSyncInterval(int sync_interval_, Boolean... flagSave_)
    {
        // Stored unchecked. For example, SetSyncInterval(2) saves 2 unless GetSyncInterval runs
        // first, in which case it writes 15 back into the field. A reload of a saved 2 clamps it
        // to 5, and the getter then reports 15.
        sync_interval = sync_interval_;

        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
	
	public void SetTextSize(int text_size_, Boolean... flagSave_)
	{
		// Stored unchecked. A value of 6 is saved as 6 and loads back as 4.
		text_size = text_size_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetTheme(int appTheme_, Boolean... flagSave_)
	{
		// A value of 2 is saved as 2. On reload it becomes theme 1, but the AMOLED flag comes from
		// the saved flag_theme_amoled line, which LoadSettings reads after the theme.
		app_theme = appTheme_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetTileHeightSize(int tile_height_size_, Boolean... flagSave_)
	{
		// Stored unchecked. On the next load it is clamped into 0..2.
		tile_height_size = tile_height_size_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}

	public void SetUseDefaultIcons(boolean use_default_icons_, Boolean... flagSave_)
	{
		// Saved as use_default_icons.
		use_default_icons = use_default_icons_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetUsedBrowser(int used_browser_, Boolean... flagSave_)
	{
		// Stored and loaded without a range check, like the other raw choice fields.
		used_browser = used_browser_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public void SetVolumeKeyNavigation(boolean volume_key_navigation_, Boolean... flagSave_)
	{
		// Saved as volume_key_navigation.
		volume_key_navigation = volume_key_navigation_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	// OTHER
	
	public void disableStarCount(boolean star_count_, Boolean... flagSave_)
	{
		// Sets star_count to whatever is passed, so true or false both work. isStarCountHidden
		// returns the same field.
		star_count = star_count_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
	public Locale getLocale()
	{
		// Matches the stored text exactly and case-sensitively, including region forms such as
		// es-AR and zh-TW. An empty or unlisted code falls through to Locale.getDefault, evaluated
		// at call time.
		if (language.equals("bg"))
		{
			// Builds a locale from a language and a country, so bg yields Bulgarian for Bulgaria.
			return new Locale("bg", "BG");
		}
		else if (language.equals("el"))
		{
			return new Locale("el", "GR");
		}
		else if (language.equals("de"))
		{
			// Locale.GERMAN carries no country, unlike most branches here.
			return  Locale.GERMAN;
		}
		else if (language.equals("en"))
		{
			return Locale.ENGLISH;
		}
		else if (language.equals("vi"))
		{
			return  new Locale("vi", "VN");
		}
		else if (language.equals("es"))
		{
			return new Locale("es", "ES");
		}
        else if (language.equals("es-AR"))
        {
            // es-AR gets Argentina as its country, while plain es above gets Spain.
            return new Locale("es", "AR");
        }
		else if (language.equals("fa"))
		{
			return new Locale("fa", "IR");
		}
		else if (language.equals("fr"))
		{
			return Locale.FRENCH;
		}
		else if (language.equals("in"))
		{
			return new Locale("in", "ID");
		}
		else if (language.equals("it"))
		{
			return Locale.ITALIAN;
		}
		else if (language.equals("nl"))
		{
			return new Locale("nl", "NL");
		}
		else if (language.equals("pt"))
		{
			// Plain pt maps to Brazil; only the exact text pt-PT selects Portugal.
			return new Locale("pt", "BR");
		}
        else if (language.equals("pt-PT"))
        {
            return new Locale("pt", "PT");
        }
		else if (language.equals("hu"))
		{
			return new Locale("hu", "HU");
		}
		else if (language.equals("ja"))
		{
			return Locale.JAPANESE;
		}
		else if (language.equals("pl"))
		{
			return new Locale("pl", "PL");
		}
		else if (language.equals("ro"))
		{
			return new Locale("ro", "RO");
		}
		else if (language.equals("ru"))
		{
			return new Locale("ru", "RU");
		}
		else if (language.equals("sk"))
		{
			return new Locale("sk", "SK");
		}
		else if (language.equals("sv"))
		{
			return new Locale("sv", "SE");
		}
		else if (language.equals("tr"))
		{
			return new Locale("tr", "TR");
		}
		else if (language.equals("uk"))
		{
			return new Locale("uk", "UA");
		}
		else if (language.equals("zh"))
		{
			// zh maps to the simplified Chinese constant and zh-TW to the traditional one. Both
			// are standard Locale constants.
			return Locale.SIMPLIFIED_CHINESE;
		}
		else if (language.equals("zh-TW"))
		{
			return Locale.TRADITIONAL_CHINESE;
		}
        else if (language.equals("ca"))
        {
            // ca maps to Catalan with Spain as the country. This is the last listed code before
            // the default fallback.
            return new Locale("ca", "ES");
        }
        else
            return Locale.getDefault();
    }
	
	public boolean isDisableLoadingImages()
	{
		// Reflects the disable_loading_images key, which defaults to false.
		return disableLoadingImages;
	}
	
	public boolean isDownBarShown()
	{
		// Returns show_down_bar, the field SetDownBarVisible writes.
		return show_down_bar;
	}

	public boolean isDown_pull()
	{
		// Loaded from down_pull; defaults to true.
		return down_pull;
	}
	
	public boolean isExpandImages()
	{
		// Loaded from expand_images; defaults to true.
		return expandImages;
	}
	
	public boolean isInvertUpDown_pull()
	{
		// Loaded from invert_up_down_pull; defaults to false.
		return invert_up_down_pull;
	}
	
    public boolean isLeft_swipe()
    {
        // Loaded from left_swipe; defaults to true.
        return left_swipe;
    }
	
    public boolean isRight_swipe()
    {
        // Loaded from right_swipe; defaults to true.
        return right_swipe;
    }
	
	public boolean isStarCountHidden()
	{
		// Returns star_count unchanged, the value last given to disableStarCount or read from the
		// file.
		return star_count;
	}
	
	public boolean isUp_pull()
	{
		// Loaded from up_pull; defaults to true.
		return up_pull;
	}

	public void setDisableLoadingImages(boolean disableLoadingImages_, Boolean... flagSave_)
	{
		// Saved under disable_loading_images, which differs from the field's name.
		disableLoadingImages = disableLoadingImages_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
    public void setDown_pull(boolean down_pull_, Boolean... flagSave_)
    {
        // Saved under down_pull. Like every setter here, it saves unless the first optional
        // argument is false.
        down_pull = down_pull_;
        
        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
	
	public void setExpandImages(boolean expandImages_, Boolean... flagSave_)
	{
		// Saved under expand_images.
		expandImages = expandImages_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
	
    public void setInvertUpDown_pull(boolean invert_pull_, Boolean... flagSave_)
    {
        // Saved under invert_up_down_pull.
        invert_up_down_pull = invert_pull_;
        
        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
    public void setLeft_swipe(boolean left_swipe_, Boolean... flagSave_)
    {
        // Saved under left_swipe. This is separate from left_swipe_func, which has its own setter.
        left_swipe = left_swipe_;
        
        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
	
    public void setRight_swipe(boolean right_swipe_, Boolean... flagSave_)
    {
        // Saved under right_swipe.
        right_swipe = right_swipe_;
        
        boolean flagSave = true;
        if (flagSave_.length > 0)
            flagSave = flagSave_[0].booleanValue();
        
        if (flagSave == true)
            SaveSettings();
    }
		
	public void setUp_pull(boolean up_pull_, Boolean... flagSave_)
	{
		// Saved under up_pull, the last key the file pairs with a pull gesture.
		up_pull = up_pull_;

		boolean flagSave = true;
		if (flagSave_.length > 0)
			flagSave = flagSave_[0].booleanValue();
		
		if (flagSave == true)
			SaveSettings();
	}
}
