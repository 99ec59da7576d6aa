/*
 * Shows a feed's articles as swipeable pages, one page per entry of the shared list
 * DataManager.mListInoArticles, and lets the user subscribe to the feed being previewed. Each page
 * is an HTML string built by GetHtmlContent and handed to TabletContentFragment. Choosing the last
 * loaded page calls GetArticles, which requests the next batch from the server's stream endpoint
 * using a continuation token, or reads batches from the local database by offset when offline or
 * when the request fails. The subscribe button sends a subscribe edit, then GetInoItemsTask
 * reloads user info, labels, subscriptions and ordering preferences, saves them, and swaps in a
 * new fragment. Loads share static state in DataManager: mContentLoading blocks overlapping loads
 * and mDone stops paging once a batch comes back short.
 */
package com.obroto.inoreader.phone;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.InoTagSubscriptionResult;
import com.obroto.inoreader.inotypes.UserInfo;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.login.FirstScreen;
import com.obroto.inoreader.login.SecondScreen;
import com.obroto.inoreader.tablet.SearchFeedFragment;
import com.obroto.inoreader.tablet.TabDisc;
import com.obroto.inoreader.tablet.TabDiscFeeds;
import com.obroto.inoreader.tablet.TabletContentFragment;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverContent extends android.support.v4.app.Fragment{
	/**
	 * Static, so any instance's inner tasks reach the pager of the most recently created view;
	 * both pager and adapter are replaced on every onCreateView.
	 */
	private static ViewPager pager = null;
	/**
	 * Rebuilt in onCreateView over DataManager.mListInoArticles; every task that changes that list
	 * calls notifyDataSetChanged on it afterwards so the pages are rebuilt.
	 */
	static FragmentStatePagerAdapter adapter = null;
	public static View view = null;
	public static int oldConfigInt = 0;
	FrameLayout fl_load_content;
    /**
     * Found by the same view id as fl_load_content, so both fields point at one progress overlay;
     * the subscribe flow shows it and GetInoItemsTask.onPostExecute hides it again.
     */
    private static FrameLayout pbDiscover;
	boolean mScrolling = false;
	/**
	 * Set in onCreateView from the theme's windowBackground; white whenever that background is a
	 * drawable rather than a plain color.
	 */
	public static int themeBgColor = 0;
	/**
	 * Only assigned on API levels above Froyo, where DownloadManager exists; on older devices it
	 * stays null.
	 */
	public static DownloadManager Page_dm = null;
    /**
     * Read from settings only while BootstrapActivity.bootstrap_running is set; otherwise the
     * value from an earlier instance is kept because the field is static. GetHtmlContent uses it
     * to choose page styles and link colors.
     */
    private static boolean darkTheme;
    /**
     * Picks between the two dark page styles in GetHtmlContent: a body with the app background
     * color, or a body that only sets the text color.
     */
    private static boolean homogeneousBg;
    public static Drawable themeBgDrawable = null;
    public static Context Page_context = null;
    public static Boast toast;

	String language = "";
	/**
	 * Index of the article whose content GetInoFullArticleTask will overwrite; -1 means no article
	 * is waiting, and the task resets it to -1 after a successful update.
	 */
	int gifat_idx = -1;

	/**
	 * Keeps DataManager.article_idx in step with the visible page and asks for more articles when
	 * the user reaches the last one loaded.
	 */
	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		public void onPageSelected(int position) {
            // Positions beyond the current list length are ignored, so a page selected while the
            // list is being cleared does not move article_idx.
            if (position < DataManager.mListInoArticles.size()) {
                try {
                    DataManager.article_idx = position;
                    // With 20 articles loaded, selecting position 19 meets 19 >= 20 - 1 and calls
                    // GetArticles; once mDone is set after a short batch, no more requests are
                    // made.
                    if ((DataManager.article_idx >= DataManager.mListInoArticles.size() - 1) && (!DataManager.mDone)) {
                        GetArticles();
                    }
                } catch (Exception e) {
                    Log.e("LOG_INOREADER", "EXCEPTION in onPageSelected: " + e.toString());
                }
            }
        }
	}
	
	/**
	 * Handles of the running tasks; each task sets its own handle back to null in onPostExecute,
	 * and onStop uses giat to cancel a network load still in progress.
	 */
	GetArticlesFromDbTask giafdb = null;
	GetInoArticlesTask giat = null;
	GetInoFullArticleTask gifat = null;
	GetSingleArticleFromDbTask gsafdb = null;

	/**
	 * Online means there is an active network and it reports connected or connecting; a null
	 * active network counts as offline.
	 */
	static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) BootstrapActivity.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret;
		ret = (cm.getActiveNetworkInfo() != null);
		if (ret == true) {
			ret = (cm.getActiveNetworkInfo().isConnectedOrConnecting());
		}
		return ret;
	}
	
	/**
	 * Applies the chosen theme and locale, inflates the page layout, wires the subscribe button,
	 * resolves the theme background, then builds the adapter and puts the pager on
	 * DataManager.article_idx.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Theme, language and background settings are read only during bootstrap; at other times
		// the static theme flags keep their earlier values.
		if (BootstrapActivity.bootstrap_running) {
			darkTheme = InoReaderApp.settings.GetThemeDark();
			language = InoReaderApp.settings.GetLanguage();
			homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();
			// Devices before Honeycomb have no Holo themes, so the old black or light no-title
			// themes are used there.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			    BootstrapActivity.context.setTheme((darkTheme) ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);
			} else {
			    BootstrapActivity.context.setTheme((darkTheme) ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);
			}

			// A copy of the configuration gets the app's locale and is written back, so strings
			// such as R.string.content_by in GetHtmlContent come in the selected language.
			Configuration c = new Configuration(getResources().getConfiguration());
			c.locale = InoReaderApp.settings.getLocale();
			getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
		
		view = inflater.inflate(R.layout.page_fragment, container, false);


        pbDiscover = (FrameLayout)view.findViewById(R.id.fl_load_page);
		
		// On tablets the page fills the screen width minus the drawer; for example a 1280 px wide
		// screen with a 320 px drawer gives a 960 px wide page.
		if (BootstrapActivity.isTablet) {

			DisplayMetrics metrics = getResources().getDisplayMetrics();
	        float drawersize = getResources().getDimension(R.dimen.drawer_size);
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((metrics.widthPixels - (int)drawersize) , ViewGroup.LayoutParams.MATCH_PARENT);

	        view.setLayoutParams(layoutParams);
		}

        Page_context = getActivity();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
        	Page_dm = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);    		
    	} 	        	

		// The loading overlay starts hidden; GetArticles, GetArticlesFromDb and
		// GetSingleArticleFromDbTask show it and hide the pager while they load.
		fl_load_content = (FrameLayout) view.findViewById(R.id.fl_load_page);
		fl_load_content.setVisibility(View.GONE);

        subscribe_button = (LinearLayout) view.findViewById(R.id.llSubscribe);
        subscribe_button.setVisibility(View.VISIBLE);
        buttonSubscribe = (Button)view.findViewById(R.id.buttonSubscribe);
        // Must run after subscribe_button and buttonSubscribe are assigned, because it colors both
        // of them.
        initButtons();

        // Sets FirstScreen.subscribeMe, records a button-press event for the device type, then
        // subscribes only when a network is available.
        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstScreen.subscribeMe = true;

                if (BootstrapActivity.isTablet) {
                    AddFeeds.trackEvent(BootstrapActivity.context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.button_press, "Subscribe (PopContent Fragment)", 1L);
                } else {
                    AddFeeds.trackEvent(BootstrapActivity.context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Subscribe (PopContent Fragment)", 1L);
                }

                // Offline, only a message is shown; no flag other than subscribeMe changes and the
                // overlay stays hidden.
                if (isOnline()) {

                    if (BootstrapActivity.isTablet) {
                        // On tablets the feed URL comes from the child category chosen at
                        // TabDiscFeeds.fPosition, not from DataManager.item_url.
                        String subscrpitionUrl = DataManager.mCategoriesChild.get(TabDiscFeeds.fPosition).xmlUrl;
                        pbDiscover.setVisibility(View.VISIBLE);

                        // With an empty URL nothing is sent and no reload starts.
                        if (subscrpitionUrl.length() > 0) {
                            // In anonymous discover mode no request is made: the URL is saved in
                            // SecondScreen.anonimSubscriptonUrl, the file named
                            // BootstrapActivity.filename in the app files directory is deleted,
                            // BootstrapActivity.active and SecondScreen.revokeAccess are set, and
                            // the activity finishes.
                            if (FirstScreen.anonimDiscover) {
                                SecondScreen.anonimSubscriptonUrl = subscrpitionUrl;
                                File dir = getActivity().getFilesDir();
                                File file = new File(dir, BootstrapActivity.filename);
                                file.delete();
                                BootstrapActivity.active = true;
                                SecondScreen.revokeAccess = true;
                                getActivity().finish();
                            } else {
                                // Sends the edit as ac=subscribe and s=<feed URL>. The toast is
                                // only built here; GetInoItemsTask.onPostExecute shows it once the
                                // lists have been reloaded.
                                List<NameValuePair> pairs = new ArrayList<>();
                                pairs.add(new BasicNameValuePair("ac", "subscribe"));
                                pairs.add(new BasicNameValuePair("s", subscrpitionUrl));
                                MessageToServer.SendEditSubscriptionToServer(pairs, "");
                                toast = Boast.makeText(getActivity(), "Subscribed to:  " + DataManager.mCategoriesChild.get(TabDiscFeeds.fPosition).title, Toast.LENGTH_SHORT);
                                GetInoItemsTask giit = new GetInoItemsTask();
                                // Before Honeycomb, execute already runs tasks in parallel; from
                                // Honeycomb on, execute runs tasks one at a time, so the thread
                                // pool executor is used to avoid waiting behind other tasks.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    giit.execute();
                                }
                                else {
                                    giit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                }
                            }
                        }
                    } else {
                        // On phones the feed comes from DataManager.item_url, and the success
                        // toast is built later in GetInoItemsTask from DataManager.item_title.
                        pbDiscover.setVisibility(View.VISIBLE);

                        String subscrpitionUrl = "";

                        if (DataManager.item_url.length() > 0) {

                            if (FirstScreen.anonimDiscover) {
                                SecondScreen.anonimSubscriptonUrl = DataManager.item_url;
                                File dir = getActivity().getFilesDir();
                                File file = new File(dir, BootstrapActivity.filename);
                                file.delete();
                                BootstrapActivity.active = true;
                                SecondScreen.revokeAccess = true;
                                getActivity().finish();
                            } else {
                                List<NameValuePair> pairs = new ArrayList<>();
                                pairs.add(new BasicNameValuePair("ac", "subscribe"));
                                subscrpitionUrl = DataManager.item_url;
                                pairs.add(new BasicNameValuePair("s", subscrpitionUrl));
                                MessageToServer.SendEditSubscriptionToServer(pairs, "");

                                GetInoItemsTask giit = new GetInoItemsTask();
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    giit.execute();
                                }
                                else {
                                    giit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                                }
                            }
                        }
                    }
                } else {
                    Boast.makeText(BootstrapActivity.context, "Network not responding.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // resolveAttribute with resolveRefs true yields either a color, whose type lies in the
        // color-int range, or a resource id for a drawable.
        TypedValue a = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.windowBackground, a, true);
        if (a.type >= TypedValue.TYPE_FIRST_COLOR_INT && a.type <= TypedValue.TYPE_LAST_COLOR_INT) {
          // windowBackground is a color
          themeBgColor = a.data;
        } else {
          // windowBackground is not a color, probably a drawable
        	themeBgColor = Color.WHITE;
        	themeBgDrawable = getResources().getDrawable(a.resourceId);
        }
		
		// Resets the shared loading flag so this new view can start a load even if a load from an
		// earlier view never finished.
		mScrolling = false;
		DataManager.mContentLoading = false;
		
		// The page count always follows the shared article list, and each page's HTML is built
		// fresh from that list when the page is created.
		adapter = new FragmentStatePagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {
				return DataManager.mListInoArticles.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				String html_data = GetHtmlContent(position);
				return  TabletContentFragment.newInstance(html_data, DataManager.mListInoArticles.get(position).visual);
			}
			
			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE makes the pager drop and rebuild every page on
				// notifyDataSetChanged, so content changed in place by the tasks, such as a full
				// article or an article read from the database, is displayed.
				return POSITION_NONE; 
			}
						
			@Override
			public Parcelable saveState() {
				// No page state is saved; together with pager.setSaveEnabled(false), old fragments
				// are not restored over freshly built pages.
				return null;
			}
			
		    @Override
		    public boolean isViewFromObject(View view, Object object) {
		        // A page belongs to a view when the fragment created for it currently owns that
		        // view; a null object never matches.
		        return object != null && ((Fragment) object).getView() == view;
		    }		
		    
		    @Override
		    public Object instantiateItem(ViewGroup container, int position) {
		        Object obj = super.instantiateItem(container, position);
		        return obj;
		    }		    
		} ;
		
		PageListener pageListener = new PageListener();
		
		pager = (ViewPager)view.findViewById(R.id.page_pager);

		// When hardware acceleration is turned off in settings, the pager is drawn in software;
		// layer types exist only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !InoReaderApp.settings.GetHardwareAcceleration()) {
			pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

		pager.setPadding(0, 0, 0, 0);
	    pager.setSaveEnabled(false);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageListener);
		// Opens on the article last recorded by PageListener or set by the caller before this
		// fragment was shown.
		pager.setCurrentItem(DataManager.article_idx);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		return view;
	}
	
	/**
	 * Tells the hosting screen that this fragment is gone: AddFeeds on phones, TabDisc on tablets.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (!BootstrapActivity.isTablet) {
			AddFeeds.isFragmentDestroyed = true;
		} else {
			TabDisc.isFragmentDestroyed = true;
		}

	}

    Button buttonSubscribe = null;
    LinearLayout subscribe_button = null;


    /**
     * Colors the subscribe bar and its button with the app's unseen-count color, with white button
     * text.
     */
    private void initButtons() {

        subscribe_button.setBackgroundColor(InoReaderApp.unseen_counts);
        buttonSubscribe.setBackgroundColor(InoReaderApp.unseen_counts);
        buttonSubscribe.setTextColor(getResources().getColor(android.R.color.white));
    }
	
	/**
	 * Null becomes an empty string; other text is HTML-encoded, so a<b becomes a&lt;b, which keeps
	 * feed values from breaking the attributes and tags they are placed in.
	 */
	private static String escapeText(String s) {
		return (s == null) ? "" : TextUtils.htmlEncode(s);
	}

	/**
	 * Builds a full HTML document for the article at idx: a header with the title linked to the
	 * canonical URL, author, source and date, then the article body and a list of enclosures,
	 * wrapped in theme-dependent styles. html_data is assigned only at the very end, so any
	 * exception while building returns an empty string.
	 */
	String GetHtmlContent(int idx) {
		String html_data = "";
		// Articles with a negative visual value get an empty page.
		if (DataManager.mListInoArticles.get(idx).visual < 0) {
			return html_data;
		}
		try {
			// Limits images and iframes to the page width while keeping their aspect ratio.
			String html_start = "<html><head><style>img {max-width: 100%; width:auto; height: auto;}</style><style>iframe {max-width: 100%; width:auto; height: auto;}</style>";
			String html_style_dark_homo = "";
			String html_style_dark_nohomo = "";
			String html_style_light = "";
			String html_stop_head = "";
			
			String html_stop_body = "";
			String html_content = "";
	    	
			String ttl = "";
	    	String ath = "";

	    	// Every title character becomes a numeric character reference, so markup in the title
	    	// is shown as text. For example, "Hé" becomes "&#72;&#233;".
	    	for (int j = 0; j < DataManager.mListInoArticles.get(idx).title.length(); j++) {
	    		char ch = DataManager.mListInoArticles.get(idx).title.charAt(j);
	            if ((int)ch > Character.MAX_VALUE) {
	            	j++;
	            } else {
		            ttl += "&#" + (int)ch + ";";
	            }
	    	}

        	// The author is encoded character by character in the same way as the title.
        	for (int j = 0; j < DataManager.mListInoArticles.get(idx).author.length(); j++) {
        		char ch = DataManager.mListInoArticles.get(idx).author.charAt(j);
        		if ((int)ch > Character.MAX_VALUE) {
		            j++;
		        } else {
		            ath += "&#" + (int)ch + ";";
		        }
	    	}

	    	// timestampUsec is in microseconds; dividing by 1000 gives milliseconds for Date, so
	    	// 1500000000000000 becomes 1500000000000. It is shown as yyyy-MM-dd HH:mm in the
	    	// device time zone.
	    	long pub_timestamp = Long.valueOf((long)(DataManager.mListInoArticles.get(idx).timestampUsec / 1000));
            Date df = new java.util.Date(pub_timestamp);
            SimpleDateFormat date = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
            date.setTimeZone(TimeZone.getDefault());
            String vv = date.format(df);

			// Font sizes derive from the text-size setting plus one. For a setting of 2, text_size
			// is 3: the title is 2*3 + 12 + 3 = 21 px, the body 12 + 3*2 = 18 px, and the author
			// and source lines stay at 12 px because text_size is multiplied by 0.
			int text_size = 1 + InoReaderApp.settings.GetTextSize();
			// Keeps only the RGB bits of text_unread as a six-digit hex color, so 0xFF336699
			// becomes #336699.
			String cl = String.format("#%06X", (0xFFFFFF & InoReaderApp.text_unread));

			// The title link opens the canonical URL in a new target, and the text direction from
			// the feed is applied to the header.
			html_content = "<div dir=\"" + escapeText(DataManager.mListInoArticles.get(idx).direction) + "\">" +
                    "<p><a href=\"" +
                    escapeText(DataManager.mListInoArticles.get(idx).canonical) +
                    "\" target=\"_blank\"" +
                    "style=\"text-decoration:none;color:" + cl + ";font-size:" +
                    Integer.toString((int)(2 * text_size + 12 + (int)(3.3f))) + "px;\">" +
                    "<strong>" + ttl + "</strong>" +
                    "</a>" +
                    "</p>" +
                    "</div>" +

            "<p style=\"font-style:regular;color:"+cl+";margin-top:-10;font-size:" + Integer.toString((int)12 + 0 * text_size) + "px;\">" + "";

	    	// The author line, plus the source title and date line, are added only when the
	    	// article has an author.
	    	if (!ath.equals("")) {
	    			html_content += " " + getResources().getString(R.string.content_by) + " " + ath + "</p>";
		        	html_content += "<p style=\"font-style:regular;color:"+cl+";margin-top:-10;font-size:" + Integer.toString((int)12 + 0 * text_size) + "px;\">" + escapeText(DataManager.mListInoArticles.get(idx).origin_title) + " / " + vv + "</p>";
	    	}	    			

			// The article body is inserted as HTML from the feed without escaping, so its markup
			// is rendered; only the direction attribute is escaped.
			html_content += "<div style=\"color:"+cl+";font-size: " + Integer.toString((int)12 + text_size * 2) + "px\" dir=\"" + escapeText(DataManager.mListInoArticles.get(idx).direction) + "\">" + DataManager.mListInoArticles.get(idx).content + "</div>";

	    	// Every enclosure whose type is not parsedImg is listed with a 16 px inline icon, its
	    	// type, and a link whose text is the last path segment of its href: an href ending in
	    	// /audio/ep1.mp3 shows ep1.mp3, and an href with no slash shows in full, because
	    	// lastIndexOf gives -1 and the substring starts at 0.
	    	if (DataManager.mListInoArticles.get(idx).enclosure.size() > 0) {
	    		html_content += "<div>";
		    	for (int i = 0; i < DataManager.mListInoArticles.get(idx).enclosure.size(); i++) {
			    	if (!DataManager.mListInoArticles.get(idx).enclosure.get(i).type.equals("parsedImg")) {
			        	html_content += "<img style=\"width:16px;height:16px;vertical-align:middle;\"" + " src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAQAAAC1+jfqAAABTElEQVQoz2NggAIHhgMM/yFQ6GLA1NaO6rigYN7/GJJA6QsBgWk7mb7KbAgK9PuPJgmUPhfgk+bDsIzhP9NXM58UoIL/KNJnA9zT/hu7py0Gso/6uEehKhA6HeAIlI4pLFSBsF0YkBUInQywAkqHF+aoQNhWDDZICoROBJgApQML01VgbJM0E7gCoaMBukAh78IkFQRbT0UPqkDocIAqUMi1MEYFwVZT0WWAKBA6FCCf9l/XIz1cBco2ti9UUFFlgCkwVs0K4f1vLJH2X+hAAJA0tiyUVJFnUGUQZ2AAKzASTfVh/i+1LDa5SSgK6LRCYRUJBgFoBIAUaBnFcku2A8NuDdA0/UJeFU4GBAApEF7ho5TAJ9PE9dhOq5BVB6iZj4GbgYOBjYGZgRHsi9vivQF5Fakt6oVMhgwKDEoMMgxiQGXcQCVM6HGBBQIATlu49qYM37kAAAAASUVORK5CYII=" + "\"" + "> " + escapeText(DataManager.mListInoArticles.get(idx).enclosure.get(i).type) + " " +
				            "<a style=\"text-decoration:none;word-break:break-all;color:" + cl + ";font-weight:bold;\" " + "href=\"" + escapeText(DataManager.mListInoArticles.get(idx).enclosure.get(i).href) + "\""+ ">" +  " " + escapeText(DataManager.mListInoArticles.get(idx).enclosure.get(i).href.substring(
			            		DataManager.mListInoArticles.get(idx).enclosure.get(i).href.lastIndexOf("/") + 1)) + " " + "</a>";
			    	}		    			
		    	}
		    	html_content += "</div>";
	    	}		    	
	    	
			html_stop_head += "</head>";

			html_stop_body += "</body></html>";
			// The dark page background is #fefefe in anonymous discover mode and the app's
			// background color otherwise, reduced to RGB as with the text color.
			String cl_bg = "#fefefe";

            if (!FirstScreen.anonimDiscover) {
			    cl_bg = String.format("#%06X", (0xFFFFFF & InoReaderApp.background_color));
            }
            html_style_dark_homo = "<style type=\"text/css\">body{color: #ccc; background-color: " + cl_bg + ";}</style>";
            html_style_dark_nohomo = "<style type=\"text/css\">body{color: #eee}</style>";

			// Link colors follow the theme: a lighter blue on dark pages, a darker blue on light
			// pages.
			html_stop_head += ((darkTheme) ? "<body link=\"#689ACE\" vlink=\"#689ACE\" alink=\"#689ACE\">" : "<body link=\"#0064CD\" vlink=\"#0064CD\" alink=\"#0064CD\">");

			// Only one dark style is added, and only when the theme is dark; light pages get no
			// body style at all because html_style_light stays empty.
			html_data = html_start + ((darkTheme && homogeneousBg) ? html_style_dark_homo : "") + ((darkTheme && !homogeneousBg) ? html_style_dark_nohomo : "") + html_style_light + html_stop_head + html_content + html_stop_body;
    	} catch (Exception e) {
    		Log.e("LOG_INOREADER", "EXCEPTION in GetHtmlContent: " + e.toString());
    	}		
		return html_data;
	}
	
	/**
	 * Starts loading the next batch unless a load is already running. Online, it shows the
	 * overlay, builds the stream URL from DataManager.item_id and the settings, and runs
	 * GetInoArticlesTask. Offline, it reads from the local database instead.
	 */
	void GetArticles() {
		if (!DataManager.mContentLoading) {
			if (isOnline()) {
				fl_load_content.setVisibility(View.VISIBLE);
				pager.setVisibility(View.GONE);
				DataManager.mContentLoading = true;
				// An empty continuation token means a new stream rather than a next page, so the
				// list is cleared before the first batch arrives.
				if (DataManager.continuation.equals("")) {
					DataManager.mListInoArticles.clear();
				}
				// Notifying while the list may be empty drops the old pages before loading starts.
				adapter.notifyDataSetChanged();
				
				String url_articles = "";
				// The endpoint depends on the stream id: ids ending in the root state read every
				// item, starred ids add an it filter, and feed or label ids are URL-encoded into
				// the path.
				if (DataManager.item_id.endsWith("state/com.google/root")) {
					url_articles = "https://www.inoreader.com/reader/api/0/stream/contents?ino=reader&output=json";
				} else if (DataManager.item_id.endsWith("state/com.google/starred")) {
					url_articles = "https://www.inoreader.com/reader/api/0/stream/contents?ino=reader&output=json&it=user/-/state/com.google/starred";
				} else if (DataManager.item_id.startsWith("feed/")) {
					String fi = "";
					try {
						// If encoding fails, fi stays empty and the URL ends at the contents path.
						fi = URLEncoder.encode(DataManager.item_id, "utf-8");
					} catch (Exception e) {
					}
					url_articles = "https://www.inoreader.com/reader/api/0/stream/contents/" + fi + "?ino=reader&output=json";
				} else if (DataManager.item_id.contains("/label/")) {
					String fi = "";
					try {
						fi = URLEncoder.encode(DataManager.item_id, "utf-8");
					} catch (Exception e) {
					}
					url_articles = "https://www.inoreader.com/reader/api/0/stream/contents/" + fi + "?ino=reader&output=json";
				}
				
				// A non-zero sort order adds r=o. Unless all articles are shown, xt excludes items
				// in the read state. n sets the batch size from the preload setting. search_query
				// is appended as it is, so it must already be in &key=value form.
				url_articles += (InoReaderApp.settings.GetArticlesSortOrder() == 0) ? "" : "&r=o";
				url_articles += (InoReaderApp.settings.GetShowAllArticles()) ? "" : "&xt=user/-/state/com.google/read";
				url_articles += "&n=" + InoReaderApp.settings.GetNumberOfArticlesToPreload();
				url_articles += DataManager.search_query; ///for search results
                // The continuation token from the previous batch, written by JsonInoArticles, asks
                // the server for the following page.
                url_articles += (DataManager.continuation.equals("")) ? "" : "&c=" + DataManager.continuation;
				
				
				giat = new GetInoArticlesTask(url_articles, null);
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					giat.execute();
				}	
				else {
					giat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				}
			} else {
				// Without a network the database fallback continues from the current
				// DataManager.dbOfset.
				DataManager.connectionProblem = true;
				GetArticlesFromDb();
			}
		}		
	}
	
	/**
	 * Loads a batch from the local database from DataManager.dbOfset. An offset of 0 clears the
	 * list first. The continuation token is cleared, so the next online load starts the stream
	 * from the top.
	 */
	void GetArticlesFromDb() {
		DataManager.connectionProblem = true;
		if (DataManager.dbOfset == 0) {
			DataManager.mListInoArticles.clear();
		}
		DataManager.continuation = "";
		fl_load_content.setVisibility(View.VISIBLE);
		pager.setVisibility(View.GONE);
		DataManager.mContentLoading = true;
		giafdb = new GetArticlesFromDbTask(DataManager.item_id, InoReaderApp.settings.GetNumberOfArticlesToPreload(), DataManager.dbOfset);
		giafdb.execute();
	}
	
	/**
	 * Cancels a running network load when the fragment stops; a cancelled task skips
	 * onPostExecute, so it does not touch the views or the list after that.
	 */
	@Override
	public void onStop() {
		if ((giat != null) && (giat.getStatus() == AsyncTask.Status.RUNNING)) {
			giat.cancel(true);
		}	
		super.onStop();
	}
	
	/**
	 * Fetches and parses the account data that GetInoItemsTask saves after a subscribe.
	 */
	public class JsonInoItems {
	    private static final String TAG_id = "id";
	    private static final String TAG_type = "type";
	    private static final String TAG_unseen_count = "unseen_count";
	    private static final String TAG_unread_count = "unread_count";
	    private static final String TAG_sortid = "sortid";
	    private static final String TAG_title = "title";
	    private static final String TAG_label = "label";
	    private static final String TAG_categories = "categories";
	    private static final String TAG_xmlUrl = "url";
	    private static final String TAG_htmlUrl = "htmlUrl";
	    private static final String TAG_iconUrl = "iconUrl";
	    private static final String TAG_firstitemmsec = "firstitemmsec";
	    private static final String TAG_unreadCountLimit = "unreadCountLimit";
	    private static final String TAG_separateTags = "separateTags";
	    private static final String TAG_disableSocial = "disableSocial";
	    private static final String TAG_dateFormat = "dateFormat";
	    private static final String TAG_locale = "locale";
	    private static final String TAG_timezone = "timezone";
	    private static final String TAG_confirmedOn = "confirmedOn";
	    private static final String TAG_registeredOn = "registeredOn";
	    private static final String TAG_confirmed = "confirmed";
	    private static final String TAG_isMultiLoginEnabled = "isMultiLoginEnabled";
	    private static final String TAG_signupTimeSec = "signupTimeSec";
	    private static final String TAG_isBloggerUser = "isBloggerUser";
	    private static final String TAG_userEmail = "userEmail";
	    private static final String TAG_userProfileId = "userProfileId";
	    private static final String TAG_userName = "userName";
	    private static final String TAG_userId = "userId";
		private static final String TAG_newestItemTimestampUsec = "newestItemTimestampUsec";
		private static final String TAG_count = "count";		
	    private static final String TAG_value = "value";
	    private static final String TAG_url = "url";
	    private static final String TAG_max = "max";
		int id;
		
		/**
		 * Makes four requests in a fixed order (user info, tag list, subscription list, stream
		 * preferences), and each one runs only if every earlier one succeeded. Any null response
		 * or exception sets success to false. Labels and subscriptions are collected into one
		 * list, and ordering preferences are attached to their items.
		 */
		public InoTagSubscriptionResult GetInoItems() {
			InoTagSubscriptionResult inoResult = new InoTagSubscriptionResult();
			inoResult.success = true;
	    	
	    	JSONObject ino_object = null;
	    	JSONArray ino_items = null;
	    	JsonParser jParser = new JsonParser();
	    	String url = "";
			UserInfo result = null;

    		try {
                String url_user = "https://www.inoreader.com/reader/api/0/user-info?ino=reader";
                ino_object = jParser.getJSONFromUrl(url_user, null);

                // A null response leaves result null, so the later branch also reports failure and
                // no other request is made.
                if (ino_object == null) {
                    inoResult.success = false;
                } else {
                    result = new UserInfo();

                    if (!ino_object.isNull(TAG_userId)) {
                        result.userId = ino_object.getString(TAG_userId);
                    }
                    if (!ino_object.isNull(TAG_userName)) {
                        result.userName = ino_object.getString(TAG_userName);
                    }
                    if (!ino_object.isNull(TAG_userProfileId)) {
                        result.userProfileId = ino_object.getString(TAG_userProfileId);
                    }
                    if (!ino_object.isNull(TAG_userEmail)) {
                        result.userEmail = ino_object.getString(TAG_userEmail);
                    }
                    if (!ino_object.isNull(TAG_confirmed)) {
                        result.confirmed = ino_object.getString(TAG_confirmed);
                    }
                    if (!ino_object.isNull(TAG_isBloggerUser)) {
                        result.isBloggerUser = ino_object.getBoolean(TAG_isBloggerUser);
                    }
                    if (!ino_object.isNull(TAG_signupTimeSec)) {
                        result.signupTimeSec = ino_object.getInt(TAG_signupTimeSec);
                    }
                    if (!ino_object.isNull(TAG_isMultiLoginEnabled)) {
                        result.isMultiLoginEnabled = ino_object.getBoolean(TAG_isMultiLoginEnabled);
                    }
                    if (!ino_object.isNull(TAG_confirmed)) {
                        result.confirmed = ino_object.getString(TAG_confirmed);
                    }
                    if (!ino_object.isNull(TAG_registeredOn)) {
                        result.registeredOn = ino_object.getString(TAG_registeredOn);
                    }
                    if (!ino_object.isNull(TAG_confirmedOn)) {
                        result.confirmedOn = ino_object.getString(TAG_confirmedOn);
                    }
                    if (!ino_object.isNull(TAG_timezone)) {
                        result.timezone = ino_object.getString(TAG_timezone);
                    }
                    if (!ino_object.isNull(TAG_locale)) {
                        result.locale = ino_object.getString(TAG_locale);
                    }
                    if (!ino_object.isNull(TAG_dateFormat)) {
                        result.dateFormat = ino_object.getString(TAG_dateFormat);
                    }
                    if (!ino_object.isNull(TAG_disableSocial)) {
                        result.disableSocial = ino_object.getString(TAG_disableSocial);
                    }
                    if (!ino_object.isNull(TAG_separateTags)) {
                        result.separateTags = ino_object.getString(TAG_separateTags);
                    }
                    if (!ino_object.isNull(TAG_unreadCountLimit)) {
                        result.unreadCountLimit = ino_object.getString(TAG_unreadCountLimit);
                    }
                }

            } catch (JSONException e) {
                Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				result = null;
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				result = null;
            }

			// User info is stored in DataManager and the database before the other requests run.
			// An unreadCountLimit of 1000 is saved and becomes InoReaderApp.max_unread_count; an
			// empty limit leaves both unchanged.
			if (result != null) {
		        DataManager.userInfo = result;
		        InoReaderApp.database.setParamValue("userId", DataManager.userInfo.userId);
		        InoReaderApp.database.setUserInfo(result);
		        if (!(DataManager.userInfo.unreadCountLimit.equals(""))) {
		        	InoReaderApp.saveUnreadCountLimit(InoReaderApp.appContext, Integer.parseInt(DataManager.userInfo.unreadCountLimit));
		        	InoReaderApp.max_unread_count = Integer.parseInt(DataManager.userInfo.unreadCountLimit);
		        }


            	url = "https://www.inoreader.com/reader/api/0/tag/list?ino=reader";

				try {
					ino_object = jParser.getJSONFromUrl(url, null);
					if (ino_object == null) {
						inoResult.success = false;
					} else {
						ino_items = ino_object.getJSONArray("tags");
						for (int i = 0; i < ino_items.length(); i++) {
							JSONObject c = ino_items.getJSONObject(i);
					   	 	InoTagSubscription ino_item = new InoTagSubscription();

					   	 	if (!c.isNull(TAG_id)) {
						    	// Tags without /label/ in their id are skipped. The title is the
						    	// text after the last /label/, which is 7 characters long, so
						    	// user/1/label/Tech becomes Tech.
						    	if (!c.getString(TAG_id).contains("/label/")) {
						    		continue;
						    	}
						    	ino_item.id = c.getString(TAG_id);
						    	ino_item.title = ino_item.id.substring(ino_item.id.lastIndexOf("/label/") + 7);
					   	 	}

					   	 	if(!c.isNull(TAG_sortid)) {
					   	 		ino_item.sortid = c.getString(TAG_sortid);
					   	 	}
					   	 	if(!c.isNull(TAG_unread_count)) {
					   	 		ino_item.unread_cnt = c.getInt(TAG_unread_count);
					   	 	}
					   	 	if(!c.isNull(TAG_unseen_count)) {
					   	 		ino_item.unseen_cnt = c.getInt(TAG_unseen_count);
					   	 	}

					   	 	if(!c.isNull(TAG_type)) {
					   	 		ino_item.type = c.getString(TAG_type);
					   	 	}

					   	 	// Each label, and later each subscription, also gets its unread count
					   	 	// from the offline database under the same id.
					   	 	ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);

						   	inoResult.inoTagSubscriptions.add(ino_item);
						}
					}

				} catch (JSONException e) {
					Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				    inoResult.success = false;
		            e.printStackTrace();
		        } catch (Exception e) {
				    inoResult.success = false;
		            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
		        }
				
				if (inoResult.success == true) {
                    url = "https://www.inoreader.com/reader/api/0/subscription/list?ino=reader";

					try {
						ino_object = jParser.getJSONFromUrl(url, null);
						if (ino_object == null) {
							inoResult.success = false;
						} else {
							// Subscriptions are added to the same list after the labels.
							ino_items = ino_object.getJSONArray("subscriptions");
							for (int i = 0; i < ino_items.length(); i++) {
								JSONObject c = ino_items.getJSONObject(i);
						   	 	InoTagSubscription ino_item = new InoTagSubscription();

						   	 	if (!c.isNull(TAG_id)) {
						   	 		ino_item.id = c.getString(TAG_id);
						   	 	}
						   	 	if (!c.isNull(TAG_sortid)) {
						   	 		ino_item.sortid = c.getString(TAG_sortid);
						   	 	}
						   	 	if (!c.isNull(TAG_title)) {
                                    // Titles arrive HTML-escaped and are decoded to plain text.
                                    // For example, "A &amp; B" becomes "A & B".
                                    ino_item.title = Html.fromHtml(c.getString(TAG_title)).toString();
						   	 	}
						   	 	if (!c.isNull(TAG_firstitemmsec)) {
						   	 		ino_item.firstitemmsec = Double.parseDouble(c.getString(TAG_firstitemmsec));
						   	 	}
						   	 	if (!c.isNull(TAG_url)) {
						   	 		ino_item.url = c.getString(TAG_url);
						   	 	}
	    					   	// TAG_xmlUrl and TAG_url are both "url", so url and xmlUrl receive
	    					   	// the same value.
	    					   	if (!c.isNull(TAG_xmlUrl)) {	    						   	
		    					 	   ino_item.xmlUrl = c.getString(TAG_xmlUrl);
	    					   	}
						   	 	if (!c.isNull(TAG_htmlUrl)) {
						   	 		ino_item.htmlUrl = c.getString(TAG_htmlUrl);
						   	 	}
						   	 	if (!c.isNull(TAG_iconUrl)) {
						   	 		ino_item.iconUrl = c.getString(TAG_iconUrl);
						   	 	}
						   	 	if (!c.isNull(TAG_categories)) {
							   	 	JSONArray ino_categories = c.getJSONArray(TAG_categories);
							   	 	for (int j = 0; j < ino_categories.length(); j++) {
							   	 		InoCategory ino_category = new InoCategory();
							   	 		JSONObject d = ino_categories.getJSONObject(j);
							   	 		if (!d.isNull(TAG_id)) {
							   	 			ino_category.id = d.getString(TAG_id);
							   	 		}
							   	 		if (!d.isNull(TAG_label)) {
							   	 			ino_category.label = d.getString(TAG_label);
							   	 		}
							   	 		ino_item.inoCategories.add(ino_category);
							   	 	}
							   	}
						   	 	if(!c.isNull(TAG_unread_count)) {
						   	 		ino_item.unread_cnt = c.getInt(TAG_unread_count);
						   	 	}
						   	 	if(!c.isNull(TAG_unseen_count)) {
						   	 		ino_item.unseen_cnt = c.getInt(TAG_unseen_count);
						   	 	}
						   	 	
						   	 	ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);

						   	 	inoResult.inoTagSubscriptions.add(ino_item);	
							}
						}
					} catch (JSONException e) {
						Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
					    inoResult.success = false;
			            e.printStackTrace();
			        } catch (Exception e) {
					    inoResult.success = false;
			            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			        }
					if (inoResult.success) {
						try {
                            url = "https://www.inoreader.com/reader/api/0/preference/stream/list?ino=reader";
							ino_object = jParser.getJSONFromUrl(url, null);
							if (ino_object == null) {
								inoResult.success = false;
							} else {
								// streamprefs maps each stream id to an array of id and value
								// pairs. The value of the subscription-ordering entry becomes that
								// item's preference, or root_preference for the root stream; if
								// several entries match, the last one wins.
								ino_object = ino_object.getJSONObject("streamprefs");
								for (int i = 0; i < ino_object.names().length(); i++) {
							   	 	String folder_id = (String) ino_object.names().get(i);
							   	 	JSONArray ja = ino_object.getJSONArray(folder_id);
							   	 	String preference = "";
							   	 	if (!folder_id.endsWith("state/com.google/root")) {
								   	 	for (int j = 0; j < ja.length(); j++) {
							   	 			JSONObject d = ja.getJSONObject(j);							   	 			
							   	 			if (!d.isNull("id")) {
							   	 				if (d.getString("id").contains("subscription-ordering")) {
							   	 					if (!d.isNull("value")) {
							   	 						preference = d.getString("value");
							   	 					}
							   	 				}	
							   	 			}	
							   	 			
								   	 	}
							   	 		
							   	 		// The preference goes to the first item with exactly the
							   	 		// same id; ids with no matching item are ignored.
							   	 		for (int j = 0; j < inoResult.inoTagSubscriptions.size(); j++) {
					   	 					if(folder_id.equals(inoResult.inoTagSubscriptions.get(j).id)) {
					   	 						inoResult.inoTagSubscriptions.get(j).preference = preference;
					   	 						break;
					   	 					}
							   	 		}
							   	 	} else {
							   	 		for (int j = 0; j < ja.length(); j++) {
							   	 			JSONObject d = ja.getJSONObject(j);							   	 			
							   	 			if (!d.isNull("id")) {
							   	 				if (d.getString("id").contains("subscription-ordering")) {
							   	 					if (!d.isNull("value")) {
							   	 						inoResult.root_preference = d.getString("value");
							   	 					}
							   	 				}	
							   	 			}								   	 			
								   	 	}
							   	 	}								   	 								   	 	
								}							
							}		
						} catch (JSONException e) {
							Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
						    inoResult.success = false;
				            e.printStackTrace();
				        } catch (Exception e) {
						    inoResult.success = false;
				            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				        }										
					}
				}
			} else {
				inoResult.success = false;
			}		
			return inoResult;
		}
	}		

	/**
	 * Runs JsonInoItems.GetInoItems in the background, then on the main thread updates
	 * DataManager, saves the lists on a separate thread, and replaces the visible fragment
	 * according to the device type.
	 */
	class GetInoItemsTask extends AsyncTask <String, int[], InoTagSubscriptionResult> {
		
		@Override
		protected InoTagSubscriptionResult doInBackground(String... params) {
			JsonInoItems jit = new JsonInoItems();	
			
			InoTagSubscriptionResult ino_result = jit.GetInoItems();
			return ino_result;
		}

		@Override
		protected void onPostExecute(final InoTagSubscriptionResult Result) {
			// On failure only connectionProblem is set; the previously downloaded items stay as
			// they were.
			if (!Result.success) {
				DataManager.connectionProblem = true;
			} else {
				DataManager.connectionProblem = false;
				// The downloaded list is replaced as a whole by the new labels and subscriptions,
				// in server order.
				DataManager.mDownloadedItems.clear();
				DataManager.root_preference = Result.root_preference;
				if (Result.inoTagSubscriptions.size() > 0) {
					for (int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
						DataManager.mDownloadedItems.add(Result.inoTagSubscriptions.get(i));
					}
                    BootstrapActivity.dataManager.setFolderFeedCounts();
                    // Database writes run off the main thread. The total unread count adds only
                    // feed/ items, so feeds with 5 and 3 unread plus a label with 8 give 8. The
                    // count is stored and broadcast so counters can refresh.
                    Thread th = new Thread(new Runnable() {
			            public void run() {
						    int all_unread_count = 0;
						    InoReaderApp.database.setParamValue("root_preference", DataManager.root_preference);
                            for (int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
			                    if (Result.inoTagSubscriptions.get(i).id.startsWith("feed/")) {
			                       all_unread_count += Result.inoTagSubscriptions.get(i).unread_cnt;
			                    }    
			                }
                            InoReaderApp.database.replaceItems(Result.inoTagSubscriptions);
                            InoReaderApp.database.setParamValue("all_unread_count", Integer.toString(all_unread_count));
						    // Clearing the result list does not empty mDownloadedItems, which
						    // holds its own references to the same items.
						    Result.inoTagSubscriptions.clear();
						    Intent intent = new Intent();
					        intent.setAction("inoreader.intent.action.UPDATE_COUNTERS_DB");
							intent.putExtra("AllUnreadCount", all_unread_count);
							// The broadcast is sent only while the fragment is still attached,
							// because getActivity returns null after it is detached.
							if (isAdded()) {
								getActivity().sendBroadcast(intent);
							}
					   }
					});
					th.start();
				}
				DataManager.doRefresh = false;
			}
			DataManager.mMainLoading = false;

			// On tablets the feed list is refreshed, the whole back stack is popped, and
			// content_fragment is replaced by the feed list or, when a search term is set, by the
			// search results; then the overlay is hidden and the prepared toast is shown.
			if (BootstrapActivity.isTablet) {
				if (TabDiscFeeds.adapter_feeds != null) {
					TabDiscFeeds.adapter_feeds.notifyDataSetChanged();
				}
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    if (DataManager.search_term.equals("")) {
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        TabDiscFeeds fragment1 = new TabDiscFeeds();
                        fragmentTransaction.replace(R.id.content_fragment, fragment1);
                        fragmentTransaction.commit();
                    } else {
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        SearchFeedFragment fragment1 = new SearchFeedFragment();
                        fragmentTransaction.replace(R.id.content_fragment, fragment1);
                        fragmentTransaction.commit();
                    }

                    pbDiscover.setVisibility(View.GONE);
                    toast.show();
                }
			} else {
				// On phones the success toast uses DataManager.item_title, and add_content_frame
				// is replaced by FeedPop, which receives the category name under an empty key.
				Boast.makeText(BootstrapActivity.context, "Subscribed to:  " + DataManager.item_title, Toast.LENGTH_SHORT).show();

				pbDiscover.setVisibility(View.GONE);
				Fragment pf_articles = new FeedPop();
				Bundle pbd = new Bundle();
				pbd.putString("", DataManager.category_name);
				pf_articles.setArguments(pbd);
				AddFeeds.fragmentManager.beginTransaction().replace(R.id.add_content_frame, pf_articles).commit();
			}
		}
	}		
	
	/**
	 * Reads a single article's content and text direction from one URL into a one-element result.
	 */
	class JsonFullArticle {
	    private static final String TAG_CONTENT = "content";
	    private static final String TAG_DIRECTION = "direction";
		
		public InoFeedArticleResult GetInoFullArticle(String url, List<NameValuePair> pairs) {
			InoFeedArticleResult inoArcticleResult = new InoFeedArticleResult();
			inoArcticleResult.success = true;
	    	
	    	JsonParser jParser = new JsonParser();
	    	JSONObject ino_object = null;

    		try {
            	ino_object = jParser.getJSON(url);
            	if (ino_object == null) {
            		inoArcticleResult.success = false;
            	} else {            	
			   	 	InoFeedArticle ino_article = new InoFeedArticle();
					if (!ino_object.isNull(TAG_CONTENT)) {
						ino_article.content = ino_object.getString(TAG_CONTENT);
			 		}
			 		if (!ino_object.isNull(TAG_DIRECTION)) {
			 			ino_article.direction = ino_object.getString(TAG_DIRECTION);
			 		}
			 		inoArcticleResult.inoFeedArticles.add(ino_article);
            	}            	
			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
			    inoArcticleResult.success = false;
	            e.printStackTrace();
	        } catch (Exception e) {
			    inoArcticleResult.success = false;
	            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	        }
			return inoArcticleResult;			
		}
	}

	/**
	 * Loads full article content in the background and writes it into the article at gifat_idx.
	 */
	class GetInoFullArticleTask extends AsyncTask <String, int[], InoFeedArticleResult> {	
		
		String mUrl; 
		List<NameValuePair> mPairs;
		
		GetInoFullArticleTask(String url, List<NameValuePair> pairs) {
			mUrl = url;
			mPairs = pairs;
		}
		
		@Override
		protected InoFeedArticleResult doInBackground(String... params) {
			JsonFullArticle jfa = new JsonFullArticle();	
			
			InoFeedArticleResult ino_result = jfa.GetInoFullArticle(mUrl, mPairs);
			return ino_result;
		}

		@Override
		protected void onPostExecute(InoFeedArticleResult Result) {
			gifat = null;
			// The content is replaced only when exactly one article came back and an index is
			// waiting; the adapter then rebuilds the pages to show it.
			if ((Result.success) && (Result.inoFeedArticles.size() == 1) && (gifat_idx > -1)) {
				DataManager.mListInoArticles.get(gifat_idx).content = Result.inoFeedArticles.get(0).content;
				adapter.notifyDataSetChanged();
				gifat_idx = -1;
			}
		}
	}	
	
	/**
	 * Loads one stored article by id and puts its content into the current article. The
	 * constructor runs on the calling thread, so the overlay shows and the pager hides as soon as
	 * the task is created.
	 */
	class GetSingleArticleFromDbTask extends AsyncTask <String, int[], InoFeedArticle> {	
		String id;
		GetSingleArticleFromDbTask(String _id) {
			id = _id;
			fl_load_content.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
		}
		
		@Override
		protected InoFeedArticle doInBackground(String... params) {
			InoFeedArticle ret = InoReaderApp.database.getArticle(id);
			// A task cancelled during the query returns null, so nothing is applied.
			if (isCancelled()) {
				ret = null;
			}		
			return ret;	
		}

		@Override
		protected void onPostExecute(InoFeedArticle article) {
			gsafdb = null;
			// Results are applied only while the task is not cancelled and the activity window has
			// focus; the content goes to the article at DataManager.article_idx at that moment.
			if ((!isCancelled()) && (getActivity().hasWindowFocus())) {
				if (article != null) {
					DataManager.mListInoArticles.get(DataManager.article_idx).content = article.content;
					adapter.notifyDataSetChanged();					
				}	
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);			
			}
		}
	}




	/**
	 * Parses a stream contents response into articles and records the continuation token for the
	 * next page.
	 */
	class JsonInoArticles {
	    private static final String TAG_id = "id";
	    private static final String TAG_title = "title";
	    private static final String TAG_published = "published";
	    private static final String TAG_updated = "updated";
	    private static final String TAG_crawlTimeMsec = "crawlTimeMsec";
	    private static final String TAG_timestampUsec = "timestampUsec";
	    private static final String TAG_author = "author";
	    private static final String TAG_categories = "categories";
	    private static final String TAG_summary = "summary";
	    private static final String TAG_summary_content = "content";
	    private static final String TAG_summary_direction = "direction";
	    private static final String TAG_enclosure = "enclosure";
	    private static final String TAG_canonical = "canonical";
	    private static final String TAG_canonical_href = "href";
	    private static final String TAG_origin = "origin";
	    private static final String TAG_href = "href";
	    private static final String TAG_origin_title = "title";
	    private static final String TAG_origin_htmlUrl = "htmlUrl";
	    private static final String TAG_origin_streamId = "streamId";
	    private static final String TAG_type = "type";
		private static final String TAG_length = "length";
		private static final String TAG_continuation = "continuation";
		int id;
		
		public InoFeedArticleResult GetInoArticles(String url, List<NameValuePair> pairs) {
			InoFeedArticleResult inoArcticleResult = new InoFeedArticleResult();
			inoArcticleResult.success = true;
	    	
	    	JsonParser jParser = new JsonParser();
	    	JSONObject ino_object = null;
	    	JSONArray ino_articles = null;
	    	JSONArray ja = null;
	    	JSONObject c = null;

    		try {
            	ino_object = jParser.getJSONFromUrl(url, pairs);
            	if (ino_object == null) {
            		inoArcticleResult.success = false;
            	} else {
					// The token is written straight into DataManager.continuation from the
					// background thread, ready for the next GetArticles call; a response without a
					// token leaves the previous value in place.
					if (!ino_object.isNull(TAG_continuation)) {
						DataManager.continuation = ino_object.getString(TAG_continuation);
					}

					ino_articles = ino_object.getJSONArray("items");
					for (int i = 0; i < ino_articles.length(); i++) {
						c = ino_articles.getJSONObject(i);
						InoFeedArticle ino_article = new InoFeedArticle();

					   	 if(!c.isNull(TAG_id)) {
					   		ino_article.id = c.getString(TAG_id);
					   	 }
					   	 if(!c.isNull(TAG_title)) {
                             // Title, author and origin title arrive HTML-escaped and are decoded
                             // here; GetHtmlContent encodes title and author again when building
                             // the page.
                             ino_article.title = Html.fromHtml(c.getString(TAG_title)).toString();
					   	 }
					   	 if(!c.isNull(TAG_published)) {
					   	 	// published and updated are read as strings and parsed as ints; a
					   	 	// non-numeric value throws, the generic handler catches it, and the
					   	 	// whole batch fails.
					   	 	ino_article.published = Integer.parseInt(c.getString(TAG_published));
					   	 }
					   	 if(!c.isNull(TAG_updated)) {
					   	 	ino_article.updated = Integer.parseInt(c.getString(TAG_updated));
					   	 }
					   	 if(!c.isNull(TAG_crawlTimeMsec)) {
					   		ino_article.crawlTimeMsec = Double.parseDouble(c.getString(TAG_crawlTimeMsec));
					   	 }
					   	 if(!c.isNull(TAG_timestampUsec)) {
					   		ino_article.timestampUsec = Double.parseDouble(c.getString(TAG_timestampUsec));
					   	 }

					   	 if(!c.isNull(TAG_author)) {
                             ino_article.author = Html.fromHtml(c.getString(TAG_author)).toString();
					   	 }
					   	 if (!c.isNull(TAG_categories)) {
						   	 ja = c.getJSONArray(TAG_categories);

						   	for (int j = 0; j < ja.length(); j++) {
						   		// State flags are set by the suffix of each category id. Ids
						   		// containing /label/ become categories labeled with the text after
						   		// the last slash, so user/1/label/News gets the label News.
						   		if (ja.get(j).toString().endsWith("state/com.google/read")) {
						   			ino_article.category_readed = 1;
						   		}
						   		if (ja.get(j).toString().endsWith("state/com.google/starred")) {
						   			ino_article.category_fav = 1;
						   		}
						   		if (ja.get(j).toString().endsWith("state/com.google/like")) {
						   			ino_article.category_liked = 1;
						   		}
						   		if (ja.get(j).toString().endsWith("state/com.google/broadcast")) {
						   			ino_article.category_broadcasted = 1;
						   		}
						   		if (ja.get(j).toString().contains("/label/")) {
						   			InoCategory category = new InoCategory();
						   			category.id = ja.get(j).toString();
						   			category.label = category.id.substring(category.id.lastIndexOf("/") + 1);
						   			ino_article.inoCategories.add(category);
						   		}						   		
						   	}
				   	 	}
					   	
					   	if(!c.isNull(TAG_canonical)) {
					   		try {
					   			// Only the first canonical entry's href is used; a missing or
					   			// malformed entry leaves canonical unchanged without failing the
					   			// batch.
					   			ino_article.canonical = c.getJSONArray(TAG_canonical).getJSONObject(0).getString(TAG_href);
					   	 	} catch (Exception e) {
					   	 	}
					   	}
					   	
					   	if(!c.isNull(TAG_summary)) {
					   		JSONObject jo = c.getJSONObject(TAG_summary);
					   		
					   		if (!jo.isNull(TAG_summary_content)) {
					   			ino_article.content = jo.getString(TAG_summary_content);
					   		}    		
					   		
					   		if (!jo.isNull(TAG_summary_direction)) {
					   			ino_article.direction = jo.getString(TAG_summary_direction);
					   		}
					   	}

					   	if(!c.isNull(TAG_origin)) {
					   		JSONObject jo = c.getJSONObject(TAG_origin);
					   		if (!jo.isNull(TAG_origin_streamId)) {
					   			ino_article.origin_id = jo.getString(TAG_origin_streamId);
					   	 	}

				   	 		if (!jo.isNull(TAG_origin_title)) {
                                ino_article.origin_title = Html.fromHtml(jo.getString(TAG_origin_title)).toString();
				   	 		}

				   	 		if (!jo.isNull(TAG_origin_htmlUrl)) {
				   	 			ino_article.origin_htmlUrl = jo.getString(TAG_origin_htmlUrl);
				   	 		}
					   	}

					   	if(!c.isNull(TAG_enclosure)) {
							ja = c.getJSONArray(TAG_enclosure);
							for (int j = 0; j < ja.length(); j++) {
								JSONObject jo = ja.getJSONObject(j);							
								InoEnclosure inoEnclosure = new InoEnclosure();
								if (!jo.isNull(TAG_href)) {
									inoEnclosure.href = jo.getString(TAG_href);
								}
								if (!jo.isNull(TAG_type)) {
									inoEnclosure.type = jo.getString(TAG_type);
								} 
								if (!jo.isNull(TAG_length)) {
									inoEnclosure.length = jo.getString(TAG_length);
								}
					   			ino_article.enclosure.add(inoEnclosure);
					   	 	}					   		
					   	}
					   	inoArcticleResult.inoFeedArticles.add(ino_article);
					}
            	}            	
			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	            e.printStackTrace();
	            inoArcticleResult.success = false;
	            // A response that is exactly {"items":null} fails getJSONArray but counts as
	            // success with no articles, which makes onPostExecute set mDone.
	            if (ino_object != null) {
		            String invalid = "{\"items\":null}";
		            if (ino_object.toString().equals(invalid)) {	            
		            	//no more items, it is OK
		            	inoArcticleResult.success = true;
		            }
	            }
	        } catch (Exception e) {
			    inoArcticleResult.success = false;
	            Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
	        }
			return inoArcticleResult;			
		}
	}

	/**
	 * Fetches one batch of articles off the main thread and appends it to the shared list, or
	 * falls back to the database when the request fails.
	 */
	class GetInoArticlesTask extends AsyncTask <String, int[], InoFeedArticleResult> {	
		
		String mUrl; 
		List<NameValuePair> mPairs;
		GetInoArticlesTask(String url, List<NameValuePair> pairs) {
			mUrl = url;
			mPairs = pairs;
		}
		
		@Override
		protected InoFeedArticleResult doInBackground(String... params) {
			JsonInoArticles jit = new JsonInoArticles();	
			
			InoFeedArticleResult ino_result = jit.GetInoArticles(mUrl, mPairs);
		    // A task cancelled during the request returns an empty, failed result.
		    if (isCancelled()) {
                ino_result.success = false;
                ino_result.inoFeedArticles.clear();
		    }
			return ino_result;
		}

		@Override
		protected void onPostExecute(final InoFeedArticleResult Result) {
			// The handle is cleared first so onStop no longer tries to cancel a task that has
			// finished.
			giat = null;
			if (!isCancelled()) {
				// On failure the database is read from offset 0, which clears the list and reloads
				// it from local storage; mContentLoading stays true until that load ends.
				if (!Result.success) {
					DataManager.connectionProblem = true;
					DataManager.dbOfset = 0;
					GetArticlesFromDb();
				} else {
					DataManager.connectionProblem = false;
					if (Result.inoFeedArticles.size() > 0) {
						// ts records, in seconds, when the first batch arrived for an empty list.
						if (DataManager.mListInoArticles.size() == 0) {
							DataManager.ts = System.currentTimeMillis() / 1000;
						}


						for (int i = 0; i < Result.inoFeedArticles.size(); i++) {
							DataManager.mListInoArticles.add(Result.inoFeedArticles.get(i));
					   }
					   
					   // A batch smaller than the preload size marks the stream as done; with a
					   // preload of 20, a batch of 12 stops further requests.
					   if (Result.inoFeedArticles.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload()) {
						   DataManager.mDone = true;
					   }

					   // Articles are saved to the database on a separate thread. The result list
					   // is cleared afterwards, while the shared list keeps its own references to
					   // the same articles.
					   Thread th = new Thread(new Runnable() {
				            public void run() {
					    	   for (int i = 0; i < Result.inoFeedArticles.size(); i++) {
					    		   InoReaderApp.database.replaceintoArticle(Result.inoFeedArticles.get(i));
							   }
					    	   Result.inoFeedArticles.clear();
				            }
					   });
					   th.start();
					} else {
						DataManager.mDone = true;
					}
					adapter.notifyDataSetChanged();
					DataManager.mContentLoading = false;
				}
				// The overlay is hidden and the pager shown after success and after failure alike;
				// after a failure the database load started above shows the overlay again.
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				mScrolling = false;
			}
		}
	}			
	
	/**
	 * Reads up to limit stored articles with parent id fid, starting at offset ofset, and appends
	 * them to the shared list.
	 */
	class GetArticlesFromDbTask extends AsyncTask <String, int[], List<InoFeedArticle>> {	
		
		String fid;
		int limit;
		int ofset;
		String typ;
		
		GetArticlesFromDbTask(String feed_id, int _limit, int _ofset) {
			fid = feed_id;
			limit = _limit;
			ofset = _ofset;
		}
		
		@Override
		protected List<InoFeedArticle> doInBackground(String... params) {
			// A task cancelled during the query returns null, so no articles are added.
			List<InoFeedArticle> ret = InoReaderApp.database.getArticlesWithParentId(fid, limit, ofset);
			if (isCancelled()) {
				ret.clear();
				ret = null;
			}		
			return ret;	
		}

		@Override
		protected void onPostExecute(final List<InoFeedArticle> articleList) {
			giafdb = null;
			if (!isCancelled()) {
                for (int i = 0; i < articleList.size(); i++) {
					   DataManager.mListInoArticles.add(articleList.get(i));
				}
			    // A batch shorter than the preload size ends paging and appends
			    // DataManager.item_no_connection as a final page.
			    if (articleList.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload()) {
			    	DataManager.mDone = true;
			    	DataManager.mListInoArticles.add(DataManager.item_no_connection);
			    }				
			    adapter.notifyDataSetChanged();
				DataManager.mContentLoading = false;
				// The offset moves forward by the rows read, for example 0, then 20, then 40 with
				// a preload of 20, so the next database load continues where this one stopped.
				DataManager.dbOfset += articleList.size();
				mScrolling = false;
				// The returned list is cleared only after its articles have been copied into the
				// shared list.
				articleList.clear();
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);			
			}	
		}		
	}

}
