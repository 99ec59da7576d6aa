/*
 * Keeps the reader app's user preferences in memory and saves them as a plain text file of
 * key=value lines. The constructor first gives every field a default and then calls LoadSettings,
 * which reads the file, overrides only the keys it finds, and clamps numeric entries to fixed
 * ranges. Each Set method stores its value and at once calls SaveSettings, which rewrites the
 * whole file from all current fields in a fixed key order. Some file keys differ from field names,
 * so both methods must agree: is_browser, number_of_synced_articles, synchronize_more_feeds and
 * black_bg. The three static change flags are shared by every instance of the class.
 */
package com.obroto.inoreader.settings;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.utils.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class Settings
{
  /**
   * Text size levels as held in text_size; LoadSettings clamps a loaded value into
   * TEXT_SMALLEST..TEXT_LARGEST, while SetTextSize stores whatever int it is given.
   */
  public static final int TEXT_SMALLEST = 0;
  public static final int TEXT_SMALLER = 1;
  public static final int TEXT_NORMAL = 2;
  public static final int TEXT_LARGE = 3;
  public static final int TEXT_LARGER = 4;
  public static final int TEXT_LARGEST = 5;
  public static final int TEXT_STEP = 2;
  public static final int TEXT_MIN = 12;
  
  /**
   * Static, so one copy is shared across all Settings objects; each constructor call resets
   * changeView to false.
   */
  public static boolean changeView = false;
  public static boolean changeTheme = false;
  public static boolean changeListView = false;
  
  /**
   * Path of the settings file; LoadSettings reads it and SaveSettings truncates and rewrites it.
   */
  String file_name;

  /**
   * Public fields can be written directly, but a direct write skips SaveSettings, so it reaches
   * the file only when a later Set call saves everything.
   */
  public boolean show_updated;
  public boolean sort_alphabetically;
  public boolean hide_unread_counts;
  public boolean use_default_icons;
  boolean show_notify;
  boolean wifi;
  boolean isBrowser;
  boolean disableLoadingImages;
  boolean volume_key_navigation;
  int text_size;
  int number_of_articles_to_preload;
  int sync_articles;
  boolean synchronize_feeds = false;
  boolean synchronize_all_feeds;
  boolean synchronize_more;
  boolean confirm_mark_all_read;
  boolean show_favicons;
  boolean single_line_view;
  boolean preview_view;
  boolean disable_http_compression;
  boolean show_mark_above_button;
  int tile_height_size;
  int viewType;
  boolean confirm_on_exit;
  boolean theme_dark;
  public boolean homogeneous_bg;
  boolean amoled;
  boolean enable_google_analytics;
  public boolean tablet_view;
  public boolean phone_view;
  public boolean auto_view;
  boolean show_all_articles;
  boolean show_starred;
  boolean show_pull_tip;
  boolean show_swipe_tip;
  int articles_sort_order;
  public boolean show_link_button;
  public boolean show_refresh_button;
  public boolean hardware_acceleration;
  /**
   * This spelling is also the file key, so changing the key text would stop existing files from
   * loading this value.
   */
  public int markAllBeahaviour;
  int leftSwipe;
  /**
   * Empty by default, which getLocale treats as unrecognized and answers with the system default
   * locale.
   */
  String language;

  
  /**
   * All defaults are assigned before LoadSettings runs, so a key missing from the file, or a
   * missing file, leaves the value set here.
   */
  public Settings(String _file_name)
  {
    file_name = _file_name;
    
    show_updated = false;
    sort_alphabetically = false;
    hide_unread_counts = false;
    use_default_icons = false;
    
    show_notify = false;
    wifi = true;
    isBrowser = true;
    disableLoadingImages = false;
    volume_key_navigation = false;
    text_size = TEXT_NORMAL;
    number_of_articles_to_preload = 20;
    sync_articles = 50;
    synchronize_feeds = false;
    synchronize_all_feeds = true;
    synchronize_more = false;
    confirm_mark_all_read = true;
    show_favicons = false;
    single_line_view = true;
    preview_view = false;
    disable_http_compression = false;
    show_mark_above_button = false;
    tile_height_size = 1;
    viewType = 0;
    confirm_on_exit = true;
    theme_dark = false;   
    homogeneous_bg = false;
    amoled = false;
    enable_google_analytics = true;
    tablet_view = false;
    phone_view = false;
    auto_view = true;
    show_all_articles = false;
    show_starred = false;
    show_pull_tip = true;
    show_swipe_tip = true;
    articles_sort_order = 0;
    changeView = false;
    show_link_button = false;
    show_refresh_button = false;
    hardware_acceleration = true;
    markAllBeahaviour = 0;
    leftSwipe = 0;
    language = "";
    
    // The boolean result is ignored: if the file cannot be read, the object simply keeps the
    // defaults above.
    LoadSettings();
  }  
  
  /**
   * Returns false only when opening or reading the file throws, and then no field is changed.
   * Parsing is done in two passes: the file text becomes a key-to-value map, then each known key
   * is copied into its field. A non-numeric value for an int key makes Integer.parseInt throw
   * NumberFormatException, which nothing here catches, so it leaves this method and the
   * constructor; fields handled before that key keep their new values.
   */
  public boolean LoadSettings()
  {
    String fileContent = "";
    // The platform line separator is used both to join the lines read and as the delimiter set for
    // splitting them again.
    final String NL = System.getProperty("line.separator");
    
    try
    {
      // The reader uses the platform default charset, matching the FileWriter used by
      // SaveSettings.
      FileInputStream fIn = new FileInputStream(file_name);
      InputStreamReader isr = new InputStreamReader(fIn);

      BufferedReader buffreader = new BufferedReader(isr);

      String readString = buffreader.readLine();

      while (readString != null)
      {
        // Every line, including the last, gets a separator appended, so non-empty content always
        // ends with one.
        fileContent += readString + NL;
        readString = buffreader.readLine();
      }

      // Closing the reader also closes the stream beneath it; the separate close of fIn is then a
      // no-op.
      isr.close();
      fIn.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    
    // A duplicate key overwrites the earlier entry, so the last occurrence in the file wins.
    HashMap map = new HashMap();
    
    if (fileContent.length() > 0)
    {
      // Drops the last character, the final separator or its last character when it is two long;
      // for example "a=1\nb=2\n" becomes "a=1\nb=2".
      String foo = fileContent.substring(0, fileContent.length() - 1);
      
      // StringTokenizer treats each character of NL as its own delimiter and never returns empty
      // tokens, so blank lines and any leftover "\r" produce no entries.
      StringTokenizer st = new StringTokenizer(foo, NL);
      while (st.hasMoreTokens())
      {
        try
        {
          String thisToken=st.nextToken();
    
          // Splitting on "=" keeps only the first two tokens: "k=a=b" maps k to "a". A line with
          // no value, such as "language=", has one token, so the second nextToken throws; the line
          // is logged and skipped, and the field keeps its default.
          StringTokenizer st2 = new StringTokenizer(thisToken, "=");
  
          map.put(st2.nextToken(), st2.nextToken());
        }
        catch (Exception e)
        {
          Log.i("INOREADER_SETTINGS", "Exception: " + e.toString());
        }
      }
    }
      
    // Each boolean key is true only when its value is exactly "true"; any other text, even "TRUE",
    // gives false, and an absent key leaves the default.
    if (map.get("show_notify") != null)
      show_notify = map.get("show_notify").toString().equals("true");
    
    if (map.get("is_browser") != null)
      isBrowser = map.get("is_browser").toString().equals("true");
    
    if (map.get("disable_loading_images") != null)
      disableLoadingImages = map.get("disable_loading_images").toString().equals("true");
    
    if (map.get("show_updated") != null)
      show_updated = map.get("show_updated").toString().equals("true");

    if (map.get("sort_alphabetically") != null)
      sort_alphabetically = map.get("sort_alphabetically").toString().equals("true");

    if (map.get("hide_unread_counts") != null)
      hide_unread_counts = map.get("hide_unread_counts").toString().equals("true");

    if (map.get("use_default_icons") != null)
        use_default_icons = map.get("use_default_icons").toString().equals("true");
    
    if (map.get("volume_key_navigation") != null)
      volume_key_navigation = map.get("volume_key_navigation").toString().equals("true");
    
    // Out-of-range sizes are pulled to the nearest bound: "9" becomes TEXT_LARGEST (5) and "-3"
    // becomes TEXT_SMALLEST (0).
    if (map.get("text_size") != null)
    {
      text_size = Integer.parseInt(map.get("text_size").toString());
      if (text_size < TEXT_SMALLEST)
        text_size = TEXT_SMALLEST;
      if (text_size > TEXT_LARGEST)
        text_size = TEXT_LARGEST;
    }
    
    // Clamped to 2..100, so a stored "1" loads as 2 and "500" as 100.
    if (map.get("number_of_articles_to_preload") != null)
    {
      number_of_articles_to_preload = Integer.parseInt(map.get("number_of_articles_to_preload").toString());
      if (number_of_articles_to_preload < 2)
        number_of_articles_to_preload = 2;
      if (number_of_articles_to_preload > 100)
        number_of_articles_to_preload = 100;
    }
    
    // Read under the key number_of_synced_articles and clamped to 1..1000; "0" loads as 1.
    if (map.get("number_of_synced_articles") != null)
    {
      sync_articles = Integer.parseInt(map.get("number_of_synced_articles").toString());
      if (sync_articles < 1)
        sync_articles = 1;
      if (sync_articles > 1000)
        sync_articles = 1000;
    }

    if (map.get("synchronize_feeds") != null)
      synchronize_feeds = map.get("synchronize_feeds").toString().equals("true");
    
    if (map.get("synchronize_all_feeds") != null)
      synchronize_all_feeds = map.get("synchronize_all_feeds").toString().equals("true");

    // The file key ends in _feeds while the field is synchronize_more; SaveSettings writes the
    // same key.
    if (map.get("synchronize_more_feeds") != null)
      synchronize_more = map.get("synchronize_more_feeds").toString().equals("true");
    
    if (map.get("wifi") != null)
      wifi = map.get("wifi").toString().equals("true");
    
    if (map.get("confirm_mark_all_read") != null)
      confirm_mark_all_read = map.get("confirm_mark_all_read").toString().equals("true");
    
    if (map.get("show_favicons") != null)
      show_favicons = map.get("show_favicons").toString().equals("true");
    
    if (map.get("single_line_view") != null)
      single_line_view = map.get("single_line_view").toString().equals("true");

    if (map.get("preview_view") != null)
      preview_view = map.get("preview_view").toString().equals("true");
    
    if (map.get("disable_http_compression") != null)
      disable_http_compression = map.get("disable_http_compression").toString().equals("true");
   
    if (map.get("show_mark_above_button") != null)
      show_mark_above_button = map.get("show_mark_above_button").toString().equals("true");
    
    // Clamped to 0..2; the default before loading is 1.
    if (map.get("tile_height_size") != null)
    {
      tile_height_size = Integer.parseInt(map.get("tile_height_size").toString());
      if (tile_height_size < 0)
        tile_height_size = 0;
      if (tile_height_size > 2)
        tile_height_size = 2;
    }
    
    // Clamped to 0..2.
    if (map.get("markAllBeahaviour") != null)
    {
      markAllBeahaviour = Integer.parseInt(map.get("markAllBeahaviour").toString());
      if (markAllBeahaviour < 0)
        markAllBeahaviour = 0;
      if (markAllBeahaviour > 2)
        markAllBeahaviour = 2;
    }
    
    // Clamped to 0..1, so any stored value above 1 loads as 1.
    if (map.get("viewType") != null)
    {
      viewType = Integer.parseInt(map.get("viewType").toString());
      if (viewType < 0)
        viewType = 0;
      if (viewType > 1)
        viewType = 1;
    }    
    
    // Clamped to 0..1.
    if (map.get("leftSwipe") != null)
    {
      leftSwipe = Integer.parseInt(map.get("leftSwipe").toString());
      if (leftSwipe < 0)
        leftSwipe = 0;
      if (leftSwipe > 1)
        leftSwipe = 1;
    }       
    
    if (map.get("confirm_on_exit") != null)
      confirm_on_exit = map.get("confirm_on_exit").toString().equals("true");
    
    if (map.get("theme_dark") != null)
      theme_dark = map.get("theme_dark").toString().equals("true");
    
    // The file key black_bg fills homogeneous_bg; SaveSettings writes it back under black_bg.
    if (map.get("black_bg") != null)
      homogeneous_bg = map.get("black_bg").toString().equals("true");
    
    if (map.get("amoled") != null)
      amoled = map.get("amoled").toString().equals("true");    

    if (map.get("auto_view") != null)
      auto_view = map.get("auto_view").toString().equals("true");
    
    if (map.get("tablet_view") != null)
      tablet_view = map.get("tablet_view").toString().equals("true");

    if (map.get("phone_view") != null)
      phone_view = map.get("phone_view").toString().equals("true");
    
    if (map.get("enable_google_analytics") != null)
    	enable_google_analytics = map.get("enable_google_analytics").toString().equals("true");
    
    if (map.get("show_all_articles") != null)
      show_all_articles = map.get("show_all_articles").toString().equals("true");
    
    if (map.get("show_starred") != null)
      show_starred = map.get("show_starred").toString().equals("true");
    
    if (map.get("show_pull_tip") != null)
      show_pull_tip = map.get("show_pull_tip").toString().equals("true");
    
    if (map.get("show_swipe_tip") != null)
      show_swipe_tip = map.get("show_swipe_tip").toString().equals("true");
    
    // Clamped to 0..2.
    if (map.get("articles_sort_order") != null)
    {
      articles_sort_order = Integer.parseInt(map.get("articles_sort_order").toString());
      if (articles_sort_order < 0)
    	  articles_sort_order = 0;
      if (articles_sort_order > 2)
    	  articles_sort_order = 2;
    }
    
    if (map.get("show_refresh_button") != null)
      show_refresh_button = map.get("show_refresh_button").toString().equals("true");
    
    if (map.get("show_link_button") != null)
      show_link_button = map.get("show_link_button").toString().equals("true");
    
    if (map.get("hardware_acceleration") != null)
      hardware_acceleration = map.get("hardware_acceleration").toString().equals("true");
    
    // Stored as read, with no check; getLocale decides what an unknown code means.
    if (map.get("language") != null)
      language = map.get("language").toString();
    
    map.clear();

    return true;
  }  
  
  /**
   * Rewrites the full file from the current fields on every call, so it must write every key that
   * LoadSettings reads, under the same key text; a field added to one method needs the matching
   * entry in the other. Returns true only if all writes and the close succeed. On IOException the
   * trace is printed and false is returned, and the file may be left truncated or partly written.
   */
  protected boolean SaveSettings()
  {
    boolean result = false;
    
    final String NL = System.getProperty("line.separator");
    
    try
    {
      // Passing false truncates the file instead of appending, so each save replaces the previous
      // contents.
      FileWriter fWriter = new FileWriter(file_name,false); 

      fWriter.write(new String("show_updated="));
      fWriter.write(new String(show_updated?"true":"false"));
      fWriter.write(NL);       
              
      fWriter.write(new String("is_browser="));
      fWriter.write(new String(isBrowser?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("disable_loading_images="));
      fWriter.write(new String(disableLoadingImages?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_notify="));
      fWriter.write(new String(show_notify?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("sort_alphabetically="));
      fWriter.write(new String(sort_alphabetically?"true":"false"));
      fWriter.write(NL);

      fWriter.write(new String("hide_unread_counts="));
      fWriter.write(new String(hide_unread_counts?"true":"false"));
      fWriter.write(NL);

      fWriter.write(new String("use_default_icons="));
      fWriter.write(new String(use_default_icons?"true":"false"));
      fWriter.write(NL);      
      
      fWriter.write(new String("volume_key_navigation="));
      fWriter.write(new String(volume_key_navigation?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("text_size="));
      fWriter.write(Integer.toString(text_size));
      fWriter.write(NL);
      
      fWriter.write(new String("number_of_articles_to_preload="));
      fWriter.write(Integer.toString(number_of_articles_to_preload));
      fWriter.write(NL);
      
      fWriter.write(new String("number_of_synced_articles="));
      fWriter.write(Integer.toString(sync_articles));
      fWriter.write(NL);      

      fWriter.write(new String("synchronize_feeds="));
      fWriter.write(new String(synchronize_feeds?"true":"false"));
      fWriter.write(NL);      
      
      fWriter.write(new String("synchronize_all_feeds="));
      fWriter.write(new String(synchronize_all_feeds?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("synchronize_more_feeds="));
      fWriter.write(new String(synchronize_more?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("wifi="));
      fWriter.write(new String(wifi?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("confirm_mark_all_read="));
      fWriter.write(new String(confirm_mark_all_read?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_favicons="));
      fWriter.write(new String(show_favicons?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("single_line_view="));
      fWriter.write(new String(single_line_view?"true":"false"));
      fWriter.write(NL);
           
      fWriter.write(new String("preview_view="));
      fWriter.write(new String(preview_view?"true":"false"));
      fWriter.write(NL);
            
      fWriter.write(new String("disable_http_compression="));
      fWriter.write(new String(disable_http_compression?"true":"false"));
      fWriter.write(NL);      
            
      fWriter.write(new String("show_mark_above_button="));
      fWriter.write(new String(show_mark_above_button?"true":"false"));
      fWriter.write(NL);      
      
      fWriter.write(new String("tile_height_size="));
      fWriter.write(Integer.toString(tile_height_size));
      fWriter.write(NL);      

      fWriter.write(new String("viewType="));
      fWriter.write(Integer.toString(viewType));
      fWriter.write(NL);
      
      fWriter.write(new String("markAllBeahaviour="));
      fWriter.write(Integer.toString(markAllBeahaviour));
      fWriter.write(NL);
      
      fWriter.write(new String("leftSwipe="));
      fWriter.write(Integer.toString(leftSwipe));
      fWriter.write(NL);      
      
      fWriter.write(new String("confirm_on_exit="));
      fWriter.write(new String(confirm_on_exit?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("theme_dark="));
      fWriter.write(new String(theme_dark?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("black_bg="));
      fWriter.write(new String(homogeneous_bg?"true":"false"));
      fWriter.write(NL);
    
      fWriter.write(new String("amoled="));
      fWriter.write(new String(amoled?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("auto_view="));
      fWriter.write(new String(auto_view?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("tablet_view="));
      fWriter.write(new String(tablet_view?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("phone_view="));
      fWriter.write(new String(phone_view?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("enable_google_analytics="));
      fWriter.write(new String(enable_google_analytics?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_all_articles="));
      fWriter.write(new String(show_all_articles?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_starred="));
      fWriter.write(new String(show_starred?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_pull_tip="));
      fWriter.write(new String(show_pull_tip?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_swipe_tip="));
      fWriter.write(new String(show_swipe_tip?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("articles_sort_order="));
      fWriter.write(Integer.toString(articles_sort_order));
      fWriter.write(NL);
      
      fWriter.write(new String("show_refresh_button="));
      fWriter.write(new String(show_refresh_button?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("show_link_button="));
      fWriter.write(new String(show_link_button?"true":"false"));
      fWriter.write(NL);
      
      fWriter.write(new String("hardware_acceleration="));
      fWriter.write(new String(hardware_acceleration?"true":"false"));
      fWriter.write(NL);
      
      // Written raw: a value containing "=" reads back cut at the "=", and an empty value is
      // skipped on load, giving "" again.
      fWriter.write(new String("language="));
      fWriter.write(language);
      fWriter.write(NL);
      
      fWriter.close();
      result = true;
    }
    catch(IOException e)
    { 
      e.printStackTrace(); 
    } 
    
    return result;
  }  
  
  public boolean GetShowNotify()
  {
    return show_notify;
  }
  
  /**
   * Each setter follows this pattern: store the value, then save the whole file; the save result
   * is ignored, so on a write failure the new value lives only in memory.
   */
  public void SetShowNotify(boolean value)
  {
    show_notify = value;
    SaveSettings();
  }  
  
  public boolean GetShowUpdated()
  {
    return show_updated;
  }
  
  public void SetShowUpdated(boolean value)
  {
    show_updated = value;
    SaveSettings();
  }

  public boolean GetSortAlphabetically()
  {
    return sort_alphabetically;
  }
  
  public void SetSortAlphabetically(boolean value)
  {
    sort_alphabetically = value;
    SaveSettings();
  }
  
  /**
   * Maps the theme flags to a position: light with homogeneous_bg gives 0, light without it gives
   * 1, and dark gives 2 either way. The four conditions cover every combination exactly once, so
   * the initial 0 is always overwritten.
   */
  public int GetCurrentTheme(){	  
	  int pos = 0;
	  
	  if(!GetThemeDark() && homogeneous_bg)
		  pos = 0;
	  if(!GetThemeDark() && !homogeneous_bg)
		  pos = 1;
	  if(GetThemeDark() && !homogeneous_bg)
		  pos = 2;
	  if(GetThemeDark() && homogeneous_bg)
		  pos = 2;	  
	  
	  return pos;
  }
  
  /**
   * Returns the amoled flag as an int, 1 when set and 0 otherwise.
   */
  public int isAmoled(){	  
	  int pos = 0;
	  
	  if(!amoled)
		  pos = 0;
	  if(amoled)
		  pos = 1;	  
	  
	  return pos;
  }  
  
  /**
   * Reads the static InoReaderApp.settings object, not this instance's fields. Returns 1 only when
   * tablet_view alone is true and 2 only when phone_view alone is true; every other mix gives 0,
   * for example auto_view and tablet_view both true, or all three false.
   */
  public int GetCurrentDevice(){	  
	  int pos = 0;
	  
	  if(InoReaderApp.settings.auto_view && !InoReaderApp.settings.tablet_view && !InoReaderApp.settings.phone_view)
		  pos = 0;
	  if(!InoReaderApp.settings.auto_view && InoReaderApp.settings.tablet_view && !InoReaderApp.settings.phone_view)
		  pos = 1;
	  if(!InoReaderApp.settings.auto_view && !InoReaderApp.settings.tablet_view && InoReaderApp.settings.phone_view)
		  pos = 2;
	  
	  return pos;
  }    
  
  public boolean GetHideUnreadCounts()
  {
    return hide_unread_counts;
  }

  public void SetHideUnreadCounts(boolean value)
  {
    hide_unread_counts = value;
    SaveSettings();
  }
  
  public boolean GetUseDefaultIcons()
  {
    return use_default_icons;
  }
  
  public void SetUseDefaultIcons(boolean value)
  {
    use_default_icons = value;
    SaveSettings();
  }    
  
  public boolean GetIfBrowser()
  {
    return isBrowser;
  }
  
  public void SetIfBrowser(boolean value)
  {
    isBrowser = value;
    SaveSettings();
  }

  public boolean isDisableLoadingImages(){
    return disableLoadingImages;
  }

  public void setDisableLoadingImages(boolean value){
    disableLoadingImages = value;
    SaveSettings();
  }


  public boolean GetVolumeKeyNavigation()
  {
    return volume_key_navigation;
  }
  
  public void SetVolumeKeyNavigation(boolean value)
  {
    volume_key_navigation = value;
    SaveSettings();
  }  
  
  public int GetTextSize()
  {
    return text_size;
  }
  
  /**
   * No clamping here: an out-of-range value is saved as given and is only pulled into
   * TEXT_SMALLEST..TEXT_LARGEST on the next load.
   */
  public void SetTextSize(int value)
  {
    text_size = value;
    SaveSettings();    
  }  

  public int GetNumberOfArticlesToPreload()
  {
    return number_of_articles_to_preload;
  }
  
  /**
   * Not clamped here; the next load brings the saved value into 2..100.
   */
  public void SetNumberOfArticlesToPreload(int value)
  {
    number_of_articles_to_preload = value;
    SaveSettings();
  }    
  
  public int GetNumberOfArticlesToBeSynced()
  {
    return sync_articles;
  }
  
  /**
   * Saved under the key number_of_synced_articles and clamped to 1..1000 only when loaded.
   */
  public void SetNumberOfArticlesToBeSynced(int value)
  {
    sync_articles = value;
    SaveSettings();
  }    
  
  public boolean GetSynchronizeFeeds()
  {
    return synchronize_feeds;
  }
  
  public void SetSynchronizeFeeds(boolean value)
  {
    synchronize_feeds = value;
    SaveSettings();
  }
  
  public boolean GetSynchronizeAllFeeds()
  {
    return synchronize_all_feeds;
  }
  
  public void SetSynchronizeAllFeeds(boolean value)
  {
    synchronize_all_feeds = value;
    SaveSettings();
  }
  
  public boolean GetSynchronizeMoreFeeds()
  {
    return synchronize_more;
  }

  
  public void SetSynchronizeMoreFeeds(boolean value)
  {
    synchronize_more = value;
    SaveSettings();
  }  
  
  public boolean GetWifi()
  {
    return wifi;
  }  
  
  public void SetWifi(boolean value)
  {
    wifi = value;
    SaveSettings();    
  }   
  
  public boolean GetConfirmMarkAllRead()
  {
    return confirm_mark_all_read;
  }  
  
  public void SetConfirmMarkAllRead(boolean value)
  {
	  confirm_mark_all_read = value;
	  SaveSettings();    
  }   
  
  public boolean GetDisableHttpCompression()
  {
    return disable_http_compression;
  }  
  
  public void SetDisableHttpCompression(boolean value)
  {
	  disable_http_compression = value;
	  SaveSettings();    
  }     
  
  public boolean GetShowMarkAboveButton()
  {
    return show_mark_above_button;
  }  
  
  public void SetShowMarkAboveButton(boolean value)
  {
	  show_mark_above_button = value;
	  SaveSettings();    
  }   
  
  public int GetViewType()
  {
    return viewType;
  }
  
  /**
   * Not clamped here; the next load brings the saved value into 0..1.
   */
  public void SetViewType(int value)
  {
    viewType = value;
    SaveSettings();
  }  
  
  public int GetTileHeightSize()
  {
    return tile_height_size;
  }  
  
  /**
   * Not clamped here; the next load brings the saved value into 0..2.
   */
  public void SetMarkAllBehaviour(int value)
  {
	markAllBeahaviour = value;
	SaveSettings();    
  }
  
  public int GetMarkAllBehaviour()
  {
    return markAllBeahaviour;
  }    
  
  /**
   * Not clamped here; the next load brings the saved value into 0..1.
   */
  public void SetLeftSwipeFunc(int value)
  {
	leftSwipe = value;
	SaveSettings();    
  }
  
  public int GetLeftSwipeFunc()
  {
    return leftSwipe;
  }      
  
  /**
   * Not clamped here; the next load brings the saved value into 0..2.
   */
  public void SetTileHeightSize(int value)
  {
	tile_height_size = value;
	SaveSettings();    
  }     
  
  public boolean GetConfirmOnExit()
  {
    return confirm_on_exit;
  }
  
  public void SetConfirmOnExit(boolean value)
  {
    confirm_on_exit = value;
    SaveSettings();
  } 
  
  public boolean GetThemeDark()
  {
    return theme_dark;
  }
  
  public void SetThemeDark(boolean value)
  {
    theme_dark = value;
    SaveSettings();
  }

  public boolean GetAmoled()
  {
	return amoled;
  }
  
  public void SetAmoled(boolean value)
  {
	amoled = value;
	SaveSettings();
  } 
  
  public boolean GetHomogeneousBg()
  {
    return homogeneous_bg;
  }
  
  /**
   * Persisted under the file key black_bg.
   */
  public void SetHomogeneousBg(boolean value)
  {
    homogeneous_bg = value;
    SaveSettings();
  }
  
  public boolean GetEnableGoogleAnalytics()
  {
    return enable_google_analytics;
  }
  
  public void SetEnableGoogleAnalytics(boolean value)
  {
    enable_google_analytics = value;
    SaveSettings();
  }
  
  public boolean GetSingleLineView()
  {
    return single_line_view;
  }
  
  public boolean GetPreviewView()
  {
    return preview_view;
  }  
  
  public boolean GetShowAllArticles()
  {
    return show_all_articles;
  }
  
  public void SetShowAllArticles(boolean value)
  {
    show_all_articles = value;
    SaveSettings();
  } 

  public boolean GetShowStarred()
  {
    return show_starred;
  }
  
  public void SetShowStarred(boolean value)
  {
    show_starred = value;
    SaveSettings();
  } 

  public boolean GetShowSwipeTip()
  {
    return show_swipe_tip;
  }
  
  public void SetShowSwipeTip(boolean value)
  {
    show_swipe_tip = value;
    SaveSettings();
  } 
  
  public boolean GetShowPullTip()
  {
    return show_pull_tip;
  }
  
  public void SetShowPullTip(boolean value)
  {
    show_pull_tip = value;
    SaveSettings();
  }  
  
  public int GetArticlesSortOrder()
  {
    return articles_sort_order;
  }  
  
  /**
   * Not clamped here; the next load brings the saved value into 0..2.
   */
  public void SetArticlesSortOrder(int value)
  {
	  articles_sort_order = value;
	  SaveSettings();    
  }   
  
  public boolean GetShowRefreshButton()
  {
    return show_refresh_button;
  }
  
  public void SetShowRefreshButton(boolean value)
  {
    show_refresh_button = value;
    SaveSettings();
  } 
  
  public boolean GetShowLinkButton()
  {
    return show_link_button;
  }
  
  public void SetShowLinkButton(boolean value)
  {
    show_link_button = value;
    SaveSettings();
  } 
  
  public boolean GetHardwareAcceleration()
  {
    return hardware_acceleration;
  }
  
  public void SetHardwareAcceleration(boolean value)
  {
    hardware_acceleration = value;
    SaveSettings();
  }  
  
  public String GetLanguage()
  {
    return language;
  }
  
  /**
   * Saved raw, so the value should hold no line separator or "="; a null value makes the write in
   * SaveSettings throw.
   */
  public void SetLanguage(String value)
  {
    language = value;
    SaveSettings();
  }
  
  /**
   * Matches language against fixed codes, exactly and case-sensitively; an empty or unknown code
   * falls through to Locale.getDefault(). Some codes map to language-only constants (de, en, fr,
   * it, ja), others to a language with a country, for example "pt" to pt_BR and "zh" to
   * SIMPLIFIED_CHINESE. A new Locale is built on each call, and a null language makes the first
   * equals call throw.
   */
  public Locale getLocale() { 
	  return (language.equals("bg") ? new Locale("bg", "BG") :
    	  	 (language.equals("el") ? new Locale("el", "GR") :
    		 (language.equals("de") ? Locale.GERMAN : 	
             (language.equals("en") ? Locale.ENGLISH :
             (language.equals("vi") ? new Locale("vi", "VN") :
             (language.equals("es") ? new Locale("es", "ES") :
             (language.equals("fa") ? new Locale("fa", "IR") :
             (language.equals("fr") ? Locale.FRENCH :
             (language.equals("in") ? new Locale("in", "ID") :
             (language.equals("it") ? Locale.ITALIAN :
             (language.equals("nl") ? new Locale("nl", "NL") :
             (language.equals("pt") ? new Locale("pt", "BR") :
             (language.equals("ja") ? Locale.JAPANESE :
             (language.equals("ru") ? new Locale("ru", "RU") :
             (language.equals("sk") ? new Locale("sk", "SK") :
             (language.equals("sv") ? new Locale("sv", "SE") :
             (language.equals("tr") ? new Locale("tr", "TR") :
             (language.equals("uk") ? new Locale("uk", "UA") :
             (language.equals("zh") ? Locale.SIMPLIFIED_CHINESE :
              //default
              Locale.getDefault())))))))))))))))))));
  } 
}
