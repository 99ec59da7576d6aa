package com.obroto.inoreader;

import android.app.TabActivity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.TabNullActivity;
import com.obroto.inoreader.libraries.adapters.ListAdapterWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class WidgetConfigActivity extends TabActivity {

	private static final String PREFS_NAME = "com.obroto.inoreader.InoReaderWidget";
    private static final String PREF_ID = "id_";
	
	int             mAppWidgetId = 0;
	ListView      	listView;
	ListAdapterWidget  	adapter;
	private Context context;
	
	TabHost tabHost;
	
	/** Items displayed on the screen. */
	Vector<InoTagSubscription> items = new Vector<InoTagSubscription>();
	/**
	 * Static, so the last loaded list is shared by and outlives every instance of this activity.
	 * Each load replaces it entirely.
	 */
	static ArrayList<InoTagSubscription> inoDbItems = new ArrayList<InoTagSubscription>();

	GetItemsFromDbTask gifdb = null;
	
    /** Called when activity is first created. */
	@Override
  	protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView to take effect.
        if (Build.VERSION.SDK_INT < 11) {
            this.setTheme(android.R.style.Theme_Light_NoTitleBar);
        } else {
            this.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        }
        
        // The app's chosen locale is applied before any layout or string is loaded, so tab titles
        // and the "all articles" label follow it.
        Configuration c = new Configuration(getResources().getConfiguration());
		c.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(c, 
			getResources().getDisplayMetrics());
		
  		Log.i("INOREADER_WIDGETCFG", "Bootstrap activity onCreate");
		super.onCreate(savedInstanceState);

	    // Set the result to CANCELED.  This will cause the widget host to cancel
	    // out of the widget placement if they press the back button.
	    setResult(RESULT_CANCELED);
  		
	    // Set the view layout resource to use.
	    setContentView(R.layout.activity_widget_config);
  		
  		// Save application context.
  		context = this;
  		
  		// Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        TabHost.TabSpec tab1 = tabHost.newTabSpec("TabAccount");
        TabHost.TabSpec tab2 = tabHost.newTabSpec("TabLabels");
        TabHost.TabSpec tab3 = tabHost.newTabSpec("TabFeeds");
        tab1.setIndicator(getResources().getString(R.string.widget_cfg_tab_account).toUpperCase());
        tab1.setContent(new Intent().setClass(this, TabNullActivity.class));
        tab2.setIndicator(getResources().getString(R.string.widget_cfg_tab_labels).toUpperCase());
        tab2.setContent(new Intent().setClass(this, TabNullActivity.class));
        tab3.setIndicator(getResources().getString(R.string.widget_cfg_tab_feeds).toUpperCase());
        tab3.setContent(new Intent().setClass(this, TabNullActivity.class));
        try {
	    	tabHost.addTab(tab1);
	    	tabHost.addTab(tab2);
	    	tabHost.addTab(tab3);
        } catch (Exception e) {
        	Log.e("INOREADER_WIDGETCFG", "Exception: " + e.toString());
        }
        
        // Initialize list view.
        listView = (ListView)findViewById(R.id.listViewWidget);
        adapter = new ListAdapterWidget(this, items);
    	listView.setAdapter(adapter);
        
    	gifdb = new GetItemsFromDbTask("");
        // From API 11 the task runs on the thread pool so it does not wait behind other tasks on
        // the default executor.
        if(Build.VERSION.SDK_INT < 11)
        	gifdb.execute(new String[0]);
    	else 
    		gifdb.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {""});

    	// Show the "all articles" item until the database items are loaded.
    	items.clear();
    	// Until loading finishes, only the all-articles entry is shown. It is built by hand and
    	// never comes from the database.
    	InoTagSubscription inoItem = new InoTagSubscription();
        inoItem.id = "state/com.google/reading-list";
        inoItem.sortid = "state/com.google/reading-list";
        inoItem.title = getResources().getString(R.string.item_all_articles);
        items.add(inoItem);
        adapter.notifyDataSetChanged();
        
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {	
            	Log.i("INOREADER_WIDGETCFG", "Tab changed: " + tabId);
            	items.clear();
        		
            	// Check which tab is selected.
                if(tabId.equals("TabAccount"))
                {
                	InoTagSubscription inoItem = new InoTagSubscription();
                    inoItem.id = "state/com.google/reading-list";
                    inoItem.sortid = "state/com.google/reading-list";
                    inoItem.title = getResources().getString(R.string.item_all_articles);
                    items.add(inoItem);
                    adapter.notifyDataSetChanged();
                }
                else if(tabId.equals("TabLabels"))
                {
                	// Labels are ids containing "/label/", feeds are ids starting with "feed/".
                	// Ids matching neither appear on no tab. The entries are the same objects held
                	// in inoDbItems.
                	for (int i=0; i<inoDbItems.size(); i++) {
                		if(!inoDbItems.get(i).id.contains("/label/")) continue;
                		InoTagSubscription inoItem = inoDbItems.get(i); 
                		items.add(inoItem);
                    }
                }
                else if(tabId.equals("TabFeeds"))
                {
                	for (int i=0; i<inoDbItems.size(); i++) {
                		if(!inoDbItems.get(i).id.startsWith("feed/")) continue;
                		InoTagSubscription inoItem = inoDbItems.get(i); 
                		items.add(inoItem);
                    }
                }
                
                adapter.notifyDataSetChanged();
            }
        });
        
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Log.i("INOREADER_WIDGETCFG", "Item clicked: " + 
        				items.get(position).id + " : " +
        				items.get(position).title);
        		// position indexes items, which holds only what the current tab shows.
        		widgetConfigured(position);
        	}
       });
  
        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
  	}
  	
  	@Override
  	protected void onDestroy() {
  		// cancel(true) keeps onPostExecute from running and touching views of a destroyed
  		// activity.
  		if(gifdb != null) {
	  		gifdb.cancel(true);
	  		gifdb = null;
		}
  		
  		// Delete widgets that were not configured (e.g. the user pressed Back).
		ComponentName thisWidget = new ComponentName(context, InoReaderWidget.class);
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	// This sweeps every widget of this provider, not only mAppWidgetId. Any widget with no
    	// saved preference is treated as unconfigured and deleted.
    	// Nothing is swept while the activity is only being recreated for a configuration change.
    	int[] appWidgetIds = getChangingConfigurations() != 0 ? new int[0] : appWidgetManager.getAppWidgetIds(thisWidget);
    	for (int i=0; i<appWidgetIds.length; i++) {
    		// Check if widget configured and stored or not.
    		String id_pref = WidgetConfigActivity.loadIdPref(context, appWidgetIds[i]);
    		if(id_pref == null) {
    			AppWidgetHost host = new AppWidgetHost(context, 0);
    			host.deleteAppWidgetId(appWidgetIds[i]);
       		}
    	}
    	
  		super.onDestroy();	
  	}
  	
	/**
	 * The preference must be saved before the refresh and before finish(). Otherwise onDestroy
	 * finds no preference and deletes the widget just placed.
	 */
	void widgetConfigured(int item_idx) {
	    // Save the selected item for this widget.
	    saveIdPref(context, mAppWidgetId, items.get(item_idx));
		
		// Refresh the widgets from the database.
		AppWidgetManager.getInstance(context);
		InoReaderWidget.updateWidgetsFromDb(context);
		
	    // Make sure we pass back the original appWidgetId.
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    setResult(RESULT_OK, resultValue);
	    
	    finish();
	}
	
	// Write the selected item's sort id to the SharedPreferences object for this widget.
    static void saveIdPref(Context context, int appWidgetId, InoTagSubscription inoItem) {
        SharedPreferences.Editor prefs = 
        		context.getSharedPreferences(PREFS_NAME, 0).edit();
        // The key is the prefix plus the widget id, e.g. widget 42 becomes "id_42". The stored
        // value is the item's sortid, not its id.
        prefs.putString(PREF_ID + appWidgetId, inoItem.sortid);
        // commit writes before returning, so the widget refresh and the onDestroy check both see
        // the new value.
        prefs.commit();
    }

	// Read the stored sort id from the SharedPreferences object for this widget.
    static String loadIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        // A null return means this widget was never configured; onDestroy relies on that to decide
        // what to delete.
        String idPrefix = prefs.getString(PREF_ID + appWidgetId, null);
        return idPrefix;
    }
    
    static void loadAllIdPrefs(Context context, ArrayList<Integer> appWidgetIds, ArrayList<String> pref_ids) {
    }

    static void deleteIdPref(Context context, int appWidgetId) {
    }
    
    /**
     * AsyncTask for loading items from database (in the background) and displaying them on the User Interface.
     */
    class GetItemsFromDbTask extends AsyncTask<String, int[], List<InoTagSubscription>>{
    	String pid;  // ID of the parent item.
    	GetItemsFromDbTask(String parentId) {
    		this.pid = parentId;
    	}

 	    @Override
	    /** Executed in the background by different worker thread. */
 	    protected List<InoTagSubscription> doInBackground(String... params) {
 	    	List<InoTagSubscription> dbItems = InoReaderApp.database.getAllItems();
 	    	
 	    	
 	    	Collections.sort(dbItems, new Comparator<InoTagSubscription>() {  
		    	    @Override  
		    	    public int compare(final InoTagSubscription object1, final InoTagSubscription object2) {  
		    	    	// Sort others (labels, folders etc.) above feeds.
		    	    	String o1_string = object1.id.substring(0, 3);
		    	    	String o2_string = object2.id.substring(0, 3);
		    	    	int ret = o1_string.compareTo(o2_string); 
		    	    	if(ret != 0) ret = -ret;
		    	    	
		    	    	// Items sharing a prefix are ordered by title, ignoring case.
		    	    	if(ret == 0) ret = object1.title.compareToIgnoreCase(object2.title);
		    	        return ret;
		    	    }  
		    	});  
 	    	
	        return dbItems;
 	    }
 	    
 	    /** Executed by UI thread at the end of the parallel task. */
	    @Override
	    protected void onPostExecute(List<InoTagSubscription> itemList) {
	    	// Clearing the reference keeps onDestroy from cancelling a task that has already
	    	// finished.
	    	gifdb = null;
	    	
	    	inoDbItems.clear();
	    	for(int i=0; i<itemList.size(); i++) {
	    		inoDbItems.add(itemList.get(i));
	    	}
	    	itemList.clear();
	    	
        	items.clear();
        	
        	// The list is rebuilt for whichever tab is showing when loading ends, using the same
        	// filters as the tab listener.
        	String tabId = tabHost.getCurrentTabTag();

        	// Check which tab is selected.
            if(tabId.equals("TabAccount")) {
            	InoTagSubscription inoItem = new InoTagSubscription();
                inoItem.id = "state/com.google/reading-list";
                inoItem.sortid = "state/com.google/reading-list";
                inoItem.title = getResources().getString(R.string.item_all_articles);
                items.add(inoItem);
                adapter.notifyDataSetChanged();
            } else if(tabId.equals("TabLabels")) {
            	for (int i=0; i<inoDbItems.size(); i++) {
            		if(!inoDbItems.get(i).id.contains("/label/")) continue;
            		InoTagSubscription inoItem = inoDbItems.get(i); 
            		items.add(inoItem);
                }
            } else if(tabId.equals("TabFeeds")) {
	        	for (int i=0; i<inoDbItems.size(); i++) {
            		if(!inoDbItems.get(i).id.startsWith("feed/")) continue;
	        		InoTagSubscription inoItem = inoDbItems.get(i); 
	        		items.add(inoItem);
	            }
	        }
	        
	        adapter.notifyDataSetChanged();
        }
    }
}
