/*
 * Builds a fixed, in-memory catalogue of menu entries and answers lookups on it. Each entry is
 * tagged with the numeric id of the group it belongs to. The constructor fills one vector once,
 * reading every label from the app's string resources through the static context in
 * BootstrapActivity, so that context must exist before a Menus is created. GetMenuItems filters
 * the vector by group id and keeps insertion order. SetMenuChecked and GetMenuChecked write and
 * read the checked flag of the first entry matching a group id and item id pair. The same item id
 * can appear under several group ids, each as its own object with its own flag.
 */
package com.obroto.inoreader.libraries;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The vector is an instance field, so each new Menus builds its own entries, and checked flags set
 * through one instance are not seen through another.
 */
public class Menus {

	/**
	 * Group ids 1 to 10 are compared only by equality against MenuItem.MenuId, so two groups given
	 * the same value would merge their entries in every lookup.
	 */
	public static final int MENUID_MAIN                  = 1;
	public static final int MENUID_FOLDER                = 2;
	public static final int MENUID_ARTICLES              = 3;
	public static final int MENUID_CONTENT               = 4;
	public static final int MENUID_FEED                  = 5;
	public static final int MENUID_TABLET                = 6;
	public static final int MENUID_TABLET_CONTENT        = 7;
	public static final int MENUID_ADD_FEEDS             = 8;
	public static final int MENUID_ADD_FEEDS_TABLET      = 9;
	public static final int MENUID_ARTICLES_DISCOVER     = 10;
	
    /**
     * Item ids sit in the 1000-plus range and are compared only with other item ids, never with
     * group ids, so a numeric overlap between the two kinds would not matter.
     */
    public static final int MENU_ITEM_IMPORT_FROM_FILE                = 1000;

	/**
	 * Group ids from 101 upward cover the list-related groups; the constructor registers 101, 102,
	 * 103, 111 and 121 but adds nothing under MENUID_LIST_MAIN_SEARCH, so GetMenuItems(104)
	 * returns an empty list.
	 */
	public static final int MENUID_LIST_MAIN_SUBSCRIPTION = 101;
	public static final int MENUID_LIST_MAIN_FOLDER       = 102;
	public static final int MENUID_LIST_MAIN_TAG          = 103;
	public static final int MENUID_LIST_MAIN_SEARCH       = 104;
	public static final int MENUID_LIST_FOLDER            = 111;
	public static final int MENUID_LIST_ARTICLES          = 121;


    /**
     * A pair of group id and item id picks one entry, since the constructor never adds the same
     * pair twice.
     */
    public static final int MENU_ITEM_MAIN_UNSUBSCRIBE                = 1009;
	public static final int MENU_ITEM_MAIN_RENAME_SUBSCRIPTION        = 1010;
	public static final int MENU_ITEM_MAIN_CHANGE_FOLDERS             = 1011;
	public static final int MENU_ITEM_MAIN_RENAME_FOLDER              = 1012;
	public static final int MENU_ITEM_MAIN_DELETE_FOLDER              = 1013;
	public static final int MENU_ITEM_MAIN_UNSUBSCRIBE_FOLDER         = 1035;

	public static final int MENU_ITEM_ARTICLES_LIST_VIEW              = 1035;
	public static final int MENU_ITEM_ARTICLES_MAGAZIN_VIEW           = 1036;
	public static final int MENU_ITEM_ARTICLES_SHOW_ALL               = 1014;
	public static final int MENU_ITEM_ARTICLES_SORT_BY                = 1015;
	public static final int MENU_ITEM_ARTICLES_MARK_ALL_AS_READ       = 1016;
	
	/**
	 * Of the three article-row mark entries, only the middle one (1022) is built with a second
	 * title; the other two are plain entries.
	 */
	public static final int MENU_ITEM_LIST_ARTICLES_MARK_ABOVE       = 1021;
    public static final int MENU_ITEM_LIST_ARTICLES_MARK             = 1022;
	public static final int MENU_ITEM_LIST_ARTICLES_MARK_BELOW       = 1030;

	
	public static final int MENU_ITEM_ARTICLES_SETTINGS               = 1018;
	public static final int MENU_ITEM_CONTENT_SETTINGS                = 1020;

    public static final int MENU_ITEM_FOLDER_UNSUBSCRIBE              = 1024;
    public static final int MENU_ITEM_FOLDER_RENAME_SUBSCRIPTION      = 1025;
    public static final int MENU_ITEM_FOLDER_CHANGE_FOLDERS           = 1026;
    public static final int MENU_ITEM_FOLDER_MARK_ALL_AS_READ         = 1028;
    public static final int MENU_ITEM_FOLDER_SHARE_FEED_URL           = 1042;

    public static final int MENU_ITEM_MAIN_MARK_ALL_AS_READ           = 1027;
    public static final int MENU_ITEM_MAIN_MARK_FOLDER_AS_READ        = 1029;

	/**
	 * These four ids appear as toggle entries in the MAIN, FEED and FOLDER groups, each built with
	 * a second title and Checked starting false.
	 */
	public static final int MENU_ITEM_SHOW_UPDATED                    = 1002;
	public static final int MENU_ITEM_SORT_ALPHABET                   = 1003;
	public static final int MENU_ITEM_HIDE_UNREAD_COUNTS              = 1004;
	public static final int MENU_ITEM_USE_DEFAULT_ICONS               = 1005;
	

    /**
     * Settings is registered in MAIN, TABLET, TABLET_CONTENT and FOLDER, while sign out is
     * registered only in MAIN and TABLET.
     */
    public static final int MENU_ITEM_SETTINGS                        = 1006;
    public static final int MENU_ITEM_SIGN_OUT                        = 1007;

	/**
	 * The main-list share entry (1041) belongs to group 101, and the folder-list share entry
	 * (1042) belongs to group 111.
	 */
	public static final int MENU_ITEM_MAIN_SHARE_FEED_URL             = 1041;
 
    
    
    /**
     * Holds every entry for all groups in the order the constructor adds them. GetMenuItems
     * returns entries in this order, so moving an add call reorders what callers receive. It is
     * protected, so a subclass can add or remove entries.
     */
    protected Vector<MenuItem>  items = new Vector<MenuItem>();
	
    /**
     * MenuItem is a non-static inner class, so each entry is tied to the Menus that created it.
     * Its constructors and its MenuId and icon fields are package-private, so code elsewhere can
     * read Title, TitleChecked, Id and Checked but cannot create entries or see an entry's group.
     */
    public class MenuItem {
    	int MenuId;
    	public  String Title;
    	public  String TitleChecked;
    	 public  int Id;
    	 public boolean Checked;
    	 /**
    	  * The three-argument constructor sets both icon fields to -1 and the seven-argument form
    	  * takes them as given. The five-argument form never assigns them, so they stay at Java's
    	  * default of 0.
    	  */
    	 int resIcon;
    	 int resIconChecked;
    	
    	 /**
    	  * Builds a plain entry: unchecked, an empty second title, and -1 for both icons.
    	  */
    	 MenuItem(int _menuId, int _id, String _title)
    	 {
    		 MenuId = _menuId;
    		 Id = _id;
    		 Title = _title;
    		 Checked = false;
    		 TitleChecked = "";
    		 resIcon = -1;
    		 resIconChecked = -1;
    	 }
    	
    	 /**
    	  * Builds a toggle entry with a second title and an explicit starting flag; the icon
    	  * fields keep 0.
    	  */
    	 MenuItem(int _menuId, int _id,  String _Title, boolean _checked, String _titleChecked)
    	 {
    		 MenuId = _menuId;
    		 Id = _id;
    		 Title = _Title;
    		 Checked = _checked;
    		 TitleChecked = _titleChecked;
    		 
    	 }

    	 /**
    	  * The Menus constructor does not use this form, so none of its entries carries an icon id
    	  * other than -1 or 0.
    	  */
    	 MenuItem(int _menuId, int _id,  String _Title, boolean _checked, String _titleChecked, int _resIcon, int _resIconChecked)
    	 {
    		 MenuId = _menuId;
    		 Id = _id;
    		 Title = _Title;
    		 Checked = _checked;
    		 TitleChecked = _titleChecked;
    		 resIcon = _resIcon ;
    		 resIconChecked = _resIconChecked;
    	 }
    }
  
    
    /**
     * Every label is resolved here, so titles reflect the resources and locale active when the
     * object is built, and picking up later changes needs a new Menus. If
     * BootstrapActivity.context is null, the first getResources call throws a NullPointerException
     * and no object is built.
     */
    public Menus()
    {
	    items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_SHOW_UPDATED,               BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated_)));
	    items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_SORT_ALPHABET,              BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet_)));
	    items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_HIDE_UNREAD_COUNTS,         BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts_)));
	    // This toggle takes the hide-feed-icons string as Title and the show-feed-icons string as
	    // its second title. Each of the other toggles uses the same key with a trailing underscore
	    // for its second title.
	    items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_USE_DEFAULT_ICONS,          BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_feed_icons), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_feed_icons)));
        items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_SETTINGS,                   BootstrapActivity.context.getResources().getString(R.string.menu_item_settings)));
        items.add (new MenuItem(MENUID_MAIN, MENU_ITEM_SIGN_OUT,                   BootstrapActivity.context.getResources().getString(R.string.menu_item_sign_out)));
        
	    // FEED repeats the first four MAIN toggles as separate objects, so checking SHOW_UPDATED
	    // in MAIN leaves it unchecked in FEED. This group has no settings or sign-out entries.
	    items.add (new MenuItem(MENUID_FEED, MENU_ITEM_SHOW_UPDATED,               BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated_)));
	    items.add (new MenuItem(MENUID_FEED, MENU_ITEM_SORT_ALPHABET,              BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet_)));
	    items.add (new MenuItem(MENUID_FEED, MENU_ITEM_HIDE_UNREAD_COUNTS,         BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts_)));
	    items.add (new MenuItem(MENUID_FEED, MENU_ITEM_USE_DEFAULT_ICONS,          BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_feed_icons), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_feed_icons)));
	    
	    /* Tablet */
        items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_ARTICLES_LIST_VIEW,              BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_list_view)));
        items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_ARTICLES_MAGAZIN_VIEW,           BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_magazine_view)));
	    items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_ARTICLES_SHOW_ALL,               BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all_)));
	    items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_ARTICLES_SORT_BY,                BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_sort_by)));
        // TABLET ends with settings and sign out, while TABLET_CONTENT below ends with settings
        // only.
        items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_SETTINGS,                        BootstrapActivity.context.getResources().getString(R.string.menu_item_settings)));
        items.add (new MenuItem(MENUID_TABLET, MENU_ITEM_SIGN_OUT,                        BootstrapActivity.context.getResources().getString(R.string.menu_item_sign_out)));

	    
	    // TABLET_CONTENT repeats the first five TABLET entries in the same order.
	    items.add (new MenuItem(MENUID_TABLET_CONTENT, MENU_ITEM_ARTICLES_LIST_VIEW,              BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_list_view)));
	    items.add (new MenuItem(MENUID_TABLET_CONTENT, MENU_ITEM_ARTICLES_MAGAZIN_VIEW,           BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_magazine_view)));
	    items.add (new MenuItem(MENUID_TABLET_CONTENT, MENU_ITEM_ARTICLES_SHOW_ALL,               BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all_)));
	    items.add (new MenuItem(MENUID_TABLET_CONTENT, MENU_ITEM_ARTICLES_SORT_BY,                BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_sort_by)));
	    items.add (new MenuItem(MENUID_TABLET_CONTENT, MENU_ITEM_SETTINGS,                        BootstrapActivity.context.getResources().getString(R.string.menu_item_settings)));

	    // Import from file is the only entry in ADD_FEEDS. ADD_FEEDS_TABLET puts the two view
	    // entries before it.
	    items.add (new MenuItem(MENUID_ADD_FEEDS, MENU_ITEM_IMPORT_FROM_FILE,                  BootstrapActivity.context.getResources().getString(R.string.import_file)));

	    items.add (new MenuItem(MENUID_ADD_FEEDS_TABLET, MENU_ITEM_ARTICLES_LIST_VIEW,              BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_list_view)));
	    items.add (new MenuItem(MENUID_ADD_FEEDS_TABLET, MENU_ITEM_ARTICLES_MAGAZIN_VIEW,           BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_magazine_view)));
	    items.add (new MenuItem(MENUID_ADD_FEEDS_TABLET, MENU_ITEM_IMPORT_FROM_FILE,                BootstrapActivity.context.getResources().getString(R.string.import_file)));

	    // ARTICLES_DISCOVER offers only the two view entries.
	    items.add (new MenuItem(MENUID_ARTICLES_DISCOVER, MENU_ITEM_ARTICLES_LIST_VIEW,              BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_list_view)));
	    items.add (new MenuItem(MENUID_ARTICLES_DISCOVER, MENU_ITEM_ARTICLES_MAGAZIN_VIEW,           BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_magazine_view)));
	    
	    // Group 101 holds, in order, unsubscribe, rename, change folders, mark all as read and
	    // share feed URL.
	    items.add (new MenuItem(MENUID_LIST_MAIN_SUBSCRIPTION, MENU_ITEM_MAIN_UNSUBSCRIBE,                 BootstrapActivity.context.getResources().getString(R.string.menu_item_main_unsubscribe)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_SUBSCRIPTION, MENU_ITEM_MAIN_RENAME_SUBSCRIPTION,         BootstrapActivity.context.getResources().getString(R.string.menu_item_main_rename_subscription)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_SUBSCRIPTION, MENU_ITEM_MAIN_CHANGE_FOLDERS,              BootstrapActivity.context.getResources().getString(R.string.menu_item_main_change_folders)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_SUBSCRIPTION, MENU_ITEM_MAIN_MARK_ALL_AS_READ,            BootstrapActivity.context.getResources().getString(R.string.menu_item_main_mark_all_as_read)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_SUBSCRIPTION, MENU_ITEM_MAIN_SHARE_FEED_URL,              BootstrapActivity.context.getResources().getString(R.string.menu_item_main_share_feed_url)));
	    
	    items.add (new MenuItem(MENUID_LIST_MAIN_FOLDER, MENU_ITEM_MAIN_RENAME_FOLDER,                     BootstrapActivity.context.getResources().getString(R.string.menu_item_main_rename_folder)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_FOLDER, MENU_ITEM_MAIN_DELETE_FOLDER,                     BootstrapActivity.context.getResources().getString(R.string.menu_item_main_delete_folder)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_FOLDER, MENU_ITEM_MAIN_UNSUBSCRIBE_FOLDER,                BootstrapActivity.context.getResources().getString(R.string.menu_item_main_unsubscribe_from_all)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_FOLDER, MENU_ITEM_MAIN_MARK_FOLDER_AS_READ,                BootstrapActivity.context.getResources().getString(R.string.menu_item_main_mark_folder_as_read)));

	    // TAG reuses the folder rename and delete item ids with tag-specific labels, so only the
	    // group id tells a tag action from a folder action.
	    items.add (new MenuItem(MENUID_LIST_MAIN_TAG, MENU_ITEM_MAIN_RENAME_FOLDER,                     BootstrapActivity.context.getResources().getString(R.string.menu_item_main_rename_tag)));
	    items.add (new MenuItem(MENUID_LIST_MAIN_TAG, MENU_ITEM_MAIN_DELETE_FOLDER,                     BootstrapActivity.context.getResources().getString(R.string.menu_item_main_delete_tag)));
	    	    
    	// FOLDER has the four MAIN toggles plus settings, but no sign out.
    	items.add (new MenuItem(MENUID_FOLDER, MENU_ITEM_SHOW_UPDATED,               BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_updated_)));
	    items.add (new MenuItem(MENUID_FOLDER, MENU_ITEM_SORT_ALPHABET,              BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_sort_alphabet_)));
	    items.add (new MenuItem(MENUID_FOLDER, MENU_ITEM_HIDE_UNREAD_COUNTS,         BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_unread_counts_)));
	    items.add (new MenuItem(MENUID_FOLDER, MENU_ITEM_USE_DEFAULT_ICONS,          BootstrapActivity.context.getResources().getString(R.string.menu_item_hide_feed_icons), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_show_feed_icons)));
        items.add (new MenuItem(MENUID_FOLDER, MENU_ITEM_SETTINGS,                   BootstrapActivity.context.getResources().getString(R.string.menu_item_settings)));

        // ARTICLES matches the first four tablet entries but ends with article settings (1018)
        // rather than general settings (1006).
        items.add (new MenuItem(MENUID_ARTICLES, MENU_ITEM_ARTICLES_LIST_VIEW,              BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_list_view)));
        items.add (new MenuItem(MENUID_ARTICLES, MENU_ITEM_ARTICLES_MAGAZIN_VIEW,           BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_magazine_view)));
	    items.add (new MenuItem(MENUID_ARTICLES, MENU_ITEM_ARTICLES_SHOW_ALL,               BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_show_all_)));
	    items.add (new MenuItem(MENUID_ARTICLES, MENU_ITEM_ARTICLES_SORT_BY,                BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_sort_by)));
        items.add (new MenuItem(MENUID_ARTICLES, MENU_ITEM_ARTICLES_SETTINGS,               BootstrapActivity.context.getResources().getString(R.string.menu_item_articles_settings)));

        // Content settings is the single entry of the CONTENT group.
        items.add (new MenuItem(MENUID_CONTENT, MENU_ITEM_CONTENT_SETTINGS,                 BootstrapActivity.context.getResources().getString(R.string.menu_item_content_settings)));
        
        items.add (new MenuItem(MENUID_LIST_ARTICLES, MENU_ITEM_LIST_ARTICLES_MARK_ABOVE,   BootstrapActivity.context.getResources().getString(R.string.menu_item_list_articles_mark_above)));
        // This is the only toggle in the article-row group, and it starts unchecked.
        items.add (new MenuItem(MENUID_LIST_ARTICLES, MENU_ITEM_LIST_ARTICLES_MARK,         BootstrapActivity.context.getResources().getString(R.string.menu_item_list_articles_mark), false, BootstrapActivity.context.getResources().getString(R.string.menu_item_list_articles_mark_)));
        items.add (new MenuItem(MENUID_LIST_ARTICLES, MENU_ITEM_LIST_ARTICLES_MARK_BELOW,   BootstrapActivity.context.getResources().getString(R.string.menu_item_list_articles_mark_below)));

	    
        // LIST_FOLDER mirrors the group 101 actions in the same order, but with the folder item
        // ids 1024, 1025, 1026, 1028 and 1042.
        items.add (new MenuItem(MENUID_LIST_FOLDER, MENU_ITEM_FOLDER_UNSUBSCRIBE,                 BootstrapActivity.context.getResources().getString(R.string.menu_item_folder_unsubscribe)));
        items.add (new MenuItem(MENUID_LIST_FOLDER, MENU_ITEM_FOLDER_RENAME_SUBSCRIPTION,         BootstrapActivity.context.getResources().getString(R.string.menu_item_folder_rename_subscription)));
        items.add (new MenuItem(MENUID_LIST_FOLDER, MENU_ITEM_FOLDER_CHANGE_FOLDERS,              BootstrapActivity.context.getResources().getString(R.string.menu_item_folder_change_folders)));
        items.add (new MenuItem(MENUID_LIST_FOLDER, MENU_ITEM_FOLDER_MARK_ALL_AS_READ,            BootstrapActivity.context.getResources().getString(R.string.menu_item_folder_mark_all_as_read)));
        items.add (new MenuItem(MENUID_LIST_FOLDER, MENU_ITEM_FOLDER_SHARE_FEED_URL,              BootstrapActivity.context.getResources().getString(R.string.menu_item_folder_share_feed_url)));
  
    }
	
    /**
     * Scans the whole vector and copies matching entries into a new list in vector order. An
     * unknown group id yields an empty list, not null. The list is new but holds the stored
     * MenuItem objects, so setting Checked on a returned item changes what GetMenuChecked reports.
     * Example: GetMenuItems(MENUID_ADD_FEEDS_TABLET) yields list view, magazine view, then import
     * from file.
     */
    public List<MenuItem> GetMenuItems(int menuId)
    {
    	List<MenuItem> ret = new ArrayList<MenuItem>();
    	for (int i = 0; i <items.size(); i++)
    	{
    		if (menuId == items.get(i).MenuId)
    			ret.add(items.get(i));
    	}
    	return ret;
    }

    /**
     * Sets the flag on the first entry whose group id and item id both match. An unknown pair
     * changes nothing and raises no error. Example: SetMenuChecked(MENUID_MAIN,
     * MENU_ITEM_SORT_ALPHABET, true) flips only the MAIN copy and leaves the FEED and FOLDER
     * copies false.
     */
    public void SetMenuChecked(int menuId, int itemId, boolean checked)
    {
    	for (int i = 0; i <items.size(); i++)
    	{
    		if (menuId == items.get(i).MenuId && itemId == items.get(i).Id)
    		{
    			items.get(i).Checked = checked;
    			// Stopping at the first hit is enough because the constructor adds each pair only
    			// once.
    			break;
    		}
    	}
    	
    }

    /**
     * Returns the flag of the first matching entry, or false when no entry has that pair, so a
     * missing pair reads the same as an unchecked one. Entries built by the short constructor
     * start false and the toggles are passed false, so every pair reads false until SetMenuChecked
     * changes it.
     */
    public boolean GetMenuChecked(int menuId, int itemId)
    {
    	for (int i = 0; i <items.size(); i++)
    	{
    		if (menuId == items.get(i).MenuId && itemId == items.get(i).Id )
    			return  items.get(i).Checked;
    	}
    	return false;
    }
    
}
