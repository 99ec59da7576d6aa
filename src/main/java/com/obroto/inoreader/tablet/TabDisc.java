/*
 * Runs the tablet feed-catalog screen, where the user searches for feeds and subscribes to them.
 * onCreate applies the theme and locale from app settings, inflates the layout and sets up the
 * controls: a search toggle that swaps in a search fragment, an OK button that sends a subscribe
 * request, a back control and a context menu. If bootstrap is not running, it finishes at once
 * instead. The activity and its key views are stored in static fields so that listeners, other
 * classes and the static setMainIcons can reach them; onDestroy clears them only when they still
 * belong to this instance. The import menu item opens a system file chooser, and onActivityResult
 * turns the chosen Uri into a path with getPath and sends it to the server.
 */
package com.obroto.inoreader.tablet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.Menus;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.login.FirstScreen;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * NewApi lint is suppressed for the whole class; calls from newer platform levels are guarded at
 * runtime by SDK_INT checks, as in setColor and the theme selection.
 */
@SuppressLint("NewApi")
public class TabDisc extends FragmentActivity {

	/**
	 * Holds the most recently created instance and serves as the Context for toasts, dialogs and
	 * tracking inside listeners; onDestroy compares it with this so an older instance never clears
	 * a newer one's references.
	 */
	public static Activity context;
	/**
	 * Request code passed to startActivityForResult in showFileChooser and matched again in
	 * onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 0;
	
	InputMethodManager imm;
	/**
	 * Sent as the "a" parameter of a subscribe request only when it is non-null and non-empty; it
	 * starts empty.
	 */
	String folder_name="";
	
	public static RelativeLayout viewMenu;
	public static RelativeLayout searchField;
	public static EditText etSearch;
	static Button button_Ok;

	Menus menus=null;
	/**
	 * Set true whenever the search control is pressed while online; searchStart is set true only
	 * when the search field is opened. Nothing here resets either flag.
	 */
	public static boolean searching=false; 
	public static boolean searchStart=false;
	static RelativeLayout searchFeed;
	static RelativeLayout backArr;
	public static boolean isFragmentDestroyed=false;
	private boolean darkTheme;
	/**
	 * Icon views tinted by setMainIcons; logo also acts as its check that the views have been
	 * looked up.
	 */
	private static ImageView logo = null,imgBack=null,imgSearch=null,imgSettings=null,imgNoConnection=null;
	protected void onCreate(Bundle savedInstanceState) {
		
		// Theme and locale are applied before super.onCreate and setContentView so the inflated
		// layout and its resources use them.
		if(BootstrapActivity.bootstrap_running)
		{
			darkTheme = InoReaderApp.settings.GetThemeDark();
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
				setTheme(darkTheme ? android.R.style.Theme_NoTitleBar : android.R.style.Theme_Light_NoTitleBar);
			else
			{
				setTheme(darkTheme ? android.R.style.Theme_Holo_NoActionBar : android.R.style.Theme_Holo_Light_NoActionBar);
			}

			// Copies the current configuration, replaces its locale with the one from settings and
			// writes it back, so resources loaded afterwards by this activity resolve in that
			// locale.
			Configuration c = new Configuration(getResources().getConfiguration());
		    c.locale = InoReaderApp.settings.getLocale();
		    getResources().updateConfiguration(c, getResources().getDisplayMetrics());
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_activity_tablet);
		
		context=TabDisc.this;
		// Returning here keeps the rest of onCreate, which reads InoReaderApp.settings and
		// BootstrapActivity.dataManager, from running while bootstrap is not running; transitions
		// are disabled on both sides of finish.
		if(!BootstrapActivity.bootstrap_running)
		{
			overridePendingTransition(0, 0);
			this.finish();
			overridePendingTransition(0, 0);
			return;
		}
			
		if(FirstScreen.anonimDiscover)
		{
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
				setTheme(android.R.style.Theme_Light_NoTitleBar);
			else
				setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		
		// Shared-feed path: a non-empty "link" extra is sent as a subscribe request. finish only
		// schedules the close, so the rest of onCreate still runs and sets up the views.
		if(BootstrapActivity.shareFeed)
		{
			Intent myIntent=this.getIntent();
            final String link=myIntent.getExtras().getString("link").toString();
			
			if(link!=null && link.length()>0)
			{
				// "ac" names the action and "s" carries the feed link; the second argument to
				// SendEditSubscriptionToServer is empty here, as it is for the OK button.
				List<NameValuePair> params_error_log = new ArrayList<NameValuePair>();
        		params_error_log.add(new BasicNameValuePair("ac", "subscribe"));
        		params_error_log.add(new BasicNameValuePair("s", link));
        		MessageToServer.SendEditSubscriptionToServer(params_error_log,"");
			}
			
			this.finish();
		}
		
		getWindow().getDecorView().setBackgroundColor(InoReaderApp.background_color);
		findViewById(R.id.add_relativeLayout).setBackgroundColor(InoReaderApp.bars);
		
		button_Ok = (Button) findViewById(R.id.but_subscription_OK_tablet);
		button_Ok.setVisibility(View.GONE);
		
		etSearch = (EditText)findViewById(R.id.search_feed_tablet);
		searchField = (RelativeLayout) findViewById(R.id.ll_search_tablet);
		searchFeed = (RelativeLayout) findViewById(R.id.add_imageArticlesSearch);
		logo = (ImageView)findViewById(R.id.imgLogo); 
		imgBack = (ImageView) findViewById(R.id.ivBackContent);
		imgSearch = (ImageView) findViewById(R.id.add_imageArticlesSearch1);
		imgSettings = (ImageView) findViewById(R.id.add_imageViewMenuArticles1);
		imgNoConnection = (ImageView) findViewById(R.id.imageNoConnection);
		   
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.add_imageArticlesSearch1).setEnabled(true);

		backArr = (RelativeLayout) findViewById(R.id.add_imageInoArticles);
		((TextView)findViewById(R.id.title_pop)).setText(getResources().getString(R.string.feed_catalog));
		
		((TextView)findViewById(R.id.title_pop)).setTextColor(InoReaderApp.icon_color);
		if(!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg()){
			((TextView)findViewById(R.id.title_pop)).setTextColor(InoReaderApp.dark_icons);
		}
		
		viewMenu = (RelativeLayout) findViewById(R.id.add_imageViewMenuArticles);
		registerForContextMenu(viewMenu);
		
		// On devices with a hardware menu key (API 10 or lower, or Ice Cream Sandwich and later
		// reporting a permanent key), the overflow control is collapsed to zero width and gets no
		// click listener; on a Kindle Fire it is always shown. For example, an API 16 device with
		// a menu key collapses it.
		if (!InoReaderApp.isKindleFire() && (android.os.Build.VERSION.SDK_INT<=10||(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && ViewConfiguration.get(this).hasPermanentMenuKey())))
		{
			viewMenu.getLayoutParams().width = 0; 
		}
		else{
			viewMenu.setVisibility(View.VISIBLE);
			viewMenu.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {	
					
					trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.button_press ,"Settings(Discover Activity Tablet)", 1L);
					TabDisc.this.openContextMenu(v);
				}
			});
		}

		// The OK button hides itself before it reads the input, and empty input sends nothing. For
		// example, text "abc" with an empty folder_name sends only ac=subscribe and s=abc, then
		// clears the field and refreshes the feeds adapter if one exists.
		button_Ok.setOnClickListener(new View.OnClickListener() 
		{

				public void onClick(View v) 
				{
					button_Ok.setVisibility(View.GONE);
					
					String subscrpitionUrl=((EditText)findViewById(R.id.search_feed_tablet)).getText().toString();
					
					if(subscrpitionUrl.length()>0)
					{
						List<NameValuePair> params_error_log = new ArrayList<NameValuePair>();
			    		params_error_log.add(new BasicNameValuePair("ac", "subscribe"));
			    		params_error_log.add(new BasicNameValuePair("s", subscrpitionUrl));
			    		if(folder_name!=null)
			    			if( folder_name.length()>0)
			    				params_error_log.add(new BasicNameValuePair("a", folder_name));
			    		
			    		MessageToServer.SendEditSubscriptionToServer(params_error_log,"");
				    		    		
			    		Boast.makeText(context, "Subscribed to:  "+subscrpitionUrl, Toast.LENGTH_SHORT).show();
						((EditText)findViewById(R.id.search_feed_tablet)).setText("");
						
						if (TabDiscFeeds.adapter_feeds != null)
						{
							TabDiscFeeds.adapter_feeds.notifyDataSetChanged();
						}
					}
				}
		});
		
		// The search control acts only when online. It closes an open field (clearing the search
		// term and hiding the keyboard) or opens it and shows SearchFeedFragment; either way
		// mCategoriesChild is emptied afterwards.
		searchFeed.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.button_press ,"Search(Discover Activity Tablet)", 1L);
				
				if(isOnline()){						
					
					searching=true;													
					
					if (searchField.getVisibility() == View.VISIBLE) {
						searchField.setVisibility(View.GONE);
						// The text is cleared only when it has more than one character, so a
						// single typed character stays in the field.
						if(etSearch.length()>1)
							etSearch.setText("");
						
						BootstrapActivity.dataManager.search_term = "";
						((TextView)findViewById(R.id.title_pop)).setText(getResources().getString(R.string.feed_catalog));
						imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
					} 
					else {
						searchField.setVisibility(View.VISIBLE);
						searchField.requestFocus();
						searchStart=true;
						((TextView)findViewById(R.id.title_pop)).setText(getResources().getString(R.string.feed_catalog));
						if (imm != null) {
							imm.toggleSoftInput(0, 1);
						}
						
						FragmentManager fm = getSupportFragmentManager();
						// Empties the whole back stack before the replace, so the search fragment
						// does not sit on top of earlier entries.
						fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
						
						FragmentTransaction ft_search = fm.beginTransaction();
						SearchFeedFragment search = new SearchFeedFragment();
						ft_search.replace(R.id.content_fragment, search);
						ft_search.commit();				
					}
					
					BootstrapActivity.dataManager.mCategoriesChild.clear();
					
				}else{
					Boast.makeText(context, "Network not responding.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Closes the activity with enter and exit animations suppressed.
		backArr.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				overridePendingTransition(0, 0);
				TabDisc.this.finish();
				overridePendingTransition(0, 0);					    				

			}
		});
		
		// Runs after the views are looked up, so setMainIcons finds logo non-null and tints all
		// five icons.
		setMainIcons(InoReaderApp.icon_color);
		initButtons();
		
		menus = new Menus();
		
		// The back stack is cleared before TabDiscContainer is placed into
		// discover_fragment_tablet.
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		FragmentTransaction ft = fm.beginTransaction();		
		TabDiscContainer list = new TabDiscContainer();
		ft.replace(R.id.discover_fragment_tablet, list);
		ft.commit();
		
	}
	
	/**
	 * Points EasyTracker at the given context on every call, then sends the event; every caller in
	 * this class passes 1L as the value.
	 */
	public static void trackEvent(Context ctx, String sCategory, String sAction, String sLabel, Long lOptVal)
	{
		EasyTracker.getInstance().setContext(ctx);
		EasyTracker.getTracker().sendEvent(sCategory, sAction, sLabel, lOptVal);
	}
	
	/**
	 * Returns true only when an active network exists and reports connected or connecting; with no
	 * active network, netInfo is null and the result is false.
	 */
	boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}

	protected void onResume() 
	{		
		super.onResume();
		// Each resume resets isSubscribed and registers this activity as the current one; onPause
		// clears that registration before calling super.
		InoReaderApp.isSubscribed=false;
		InoReaderApp.currentActivity=this;
	}
	
	@Override
	public void onPause() 
	{
		InoReaderApp.currentActivity=null;
		super.onPause();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		// The statics are released when the instance that set them is destroyed.
		if(context==TabDisc.this)
		{
			context=null;
			viewMenu=null;
			searchField=null;
			etSearch=null;
			button_Ok=null;
			searchFeed=null;
			backArr=null;
			logo=imgBack=imgSearch=imgSettings=imgNoConnection=null;
		}
		
		// Shared data is cleaned up only while bootstrap is running. The article list is cleared
		// and its adapter refreshed only when the list is non-empty. A main item list of exactly
		// three entries is replaced by one InoTagSubscription(1212).
		if(BootstrapActivity.bootstrap_running)
		{
			BootstrapActivity.dataManager.mCategoriesChild.clear();
			if(BootstrapActivity.dataManager.mListInoArticles.size()>0)
			{
				BootstrapActivity.dataManager.mListInoArticles.clear();
				if (ListFragment.tab_list_adapter != null) {
					ListFragment.tab_list_adapter.notifyDataSetChanged();
				}
			}
			if(BootstrapActivity.dataManager.mMainInoItems.size()==3)
			{
				BootstrapActivity.dataManager.mMainInoItems.clear();
				BootstrapActivity.dataManager.mMainInoItems.add(new InoTagSubscription(1212));
				TabletActivity.adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

		// Takes the items of menu group 9 from Menus and adds only the one whose title equals
		// "Select a file to import" exactly; the rest of that group is not shown.
		List<Menus.MenuItem> mi = menus.GetMenuItems(9);
		
		for (int i = 0; i < mi.size(); i++) 
		{
			if(mi.get(i).Title.equals("Select a file to import"))
				menu.add(0,mi.get(i).Id,0,mi.get(i).Title);
		}		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Id 1000 opens the importer, or a dialog whose OK does nothing when offline. Ids 1035 and
		// 1036 switch the view type to 0 or 1, reset paging and articles, and restart the screen.
		// Every id, including unknown ones, returns true.
		int menuItemIndex = item.getItemId();
		
		switch (menuItemIndex) 
		{	
			case 1000:
				trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.context_menu ,"Select file to import(Discover Activity Tablet)", 1L);
				if (!isOnline()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.articles_message);
					builder.setMessage(R.string.articles_available_online_mode);
					builder.setPositiveButton(R.string.button_OK,	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
						}
					});					
					AlertDialog ad = builder.create();
					ad.show();	
				} 
				else{
					showFileChooser();
				}
			break;
				
			case 1035:
				trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.context_menu ,"List View(Discover Activity Tablet)", 1L);
				InoReaderApp.settings.SetViewType(0);
				BootstrapActivity.dataManager.continuation = "";
				BootstrapActivity.dataManager.mListInoArticles.clear();
				writeToFile("listView",  "check_view.txt");
				
				// The activity restarts itself with its own intent plus
				// FLAG_ACTIVITY_NO_ANIMATION, so it is rebuilt under the new view type without a
				// visible transition.
				Intent intent = this.getIntent();
				overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
				break;
				
			case 1036:
				trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.context_menu ,"Magazine view(Discover Activity Tablet)", 1L);
				InoReaderApp.settings.SetViewType(1);
				BootstrapActivity.dataManager.continuation = "";
				BootstrapActivity.dataManager.mListInoArticles.clear();
				writeToFile("magazineView",  "check_view.txt");
				
				Intent intent1 = this.getIntent();
				overridePendingTransition(0, 0);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent1);
				break;
				
			default:
				break;
		}
		return true;
	}
	
	/**
	 * MODE_PRIVATE replaces any earlier content, so the file holds only the last marker written; a
	 * failed write is only logged.
	 */
	private void writeToFile(String data, String fileName) {
		   
	    try {
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(fileName, Context.MODE_PRIVATE));
	        outputStreamWriter.write(data);
	        outputStreamWriter.close();
	    }
	    catch (IOException e) {
	        Log.e("Exception", "File write failed: " + e.toString());
	    } 
	 
	}
	
	/**
	 * Asks for any MIME type that can be opened as a stream; if no app can handle the chooser, a
	 * toast names the problem instead.
	 */
	private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
 
        try {
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.import_file)),
                    FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.import_file_manager),
                    Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
        // Only FILE_SELECT_CODE with RESULT_OK is handled. getPath may return null for a scheme or
        // provider it cannot resolve, and that null is still passed to SendImportFile. super runs
        // for every request code.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file 
                    Uri uri = data.getData();
                    Log.i("LOG_INOREADER", "File Uri: " + uri.toString());
                    // Get the path
                    String path = null;
					try {
						path = getPath(this, uri);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
                    Log.i("LOG_INOREADER", "File Path: " + path );
                    MessageToServer.SendImportFile(path,getString(R.string.import_msg_success),getString(R.string.import_msg_fail));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * On a light theme without a homogeneous background, the given color is replaced by
	 * dark_icons. The method returns early when logo is null, which is the case before onCreate
	 * finds the views and after onDestroy clears them.
	 */
	public static void setMainIcons(int color) {
		if(!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg()) color=InoReaderApp.dark_icons;
		if(logo==null) return;
		logo.setColorFilter(color);
		imgBack.setColorFilter(color);
		imgSearch.setColorFilter(color);
		imgSettings.setColorFilter(color);
		imgNoConnection.setColorFilter(color);
	}
	
	/**
	 * Chooses a pressed-state background for each control: black_press when the theme is dark with
	 * a homogeneous background, dark_press when only the theme is dark, and white_press when it is
	 * light. Each view gets its own drawable instance from a separate getDrawable call.
	 */
	private void initButtons() {
		setColor(backArr,InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press)
				: getResources().getDrawable(R.drawable.dark_press)
				: getResources().getDrawable(R.drawable.white_press));
		setColor(searchFeed,InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press)
				: getResources().getDrawable(R.drawable.dark_press)
				: getResources().getDrawable(R.drawable.white_press));
		setColor(viewMenu,InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press)
				: getResources().getDrawable(R.drawable.dark_press)
				: getResources().getDrawable(R.drawable.white_press));
	}
	
	@SuppressWarnings("deprecation")
	private void setColor(View view, Drawable draw) {
		// setBackground exists only from Jelly Bean on; older releases fall back to the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(draw);
		} else {
			view.setBackground(draw);
		}
	}
	
	/**
     * Get a file path from a Uri: the _data field for content Uris,
     * or the path for file Uris.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @throws URISyntaxException 
     */
    @SuppressLint("NewApi")
	public static String getPath(final Context context, final Uri uri) throws URISyntaxException {

        // MediaStore (and general)
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Only the DATA column is requested, and the first row's value is returned. Any
            // exception, including a null cursor, is swallowed, and the method falls through to
            // return null.
            String[] proj = { MediaStore.Images.Media.DATA };

            try {
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
            	
            }

        }

        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris already carry the path; any scheme other than content or file yields null.
            return uri.getPath();
        }

        return null;
    }
    
	/**
	 * Only delegates to the superclass; no extra state is saved.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
