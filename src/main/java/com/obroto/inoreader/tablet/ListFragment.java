/*
 * Shows the article list of one stream on a tablet, chosen by the "item_id", "item_title" and
 * "item_url" fragment arguments. Pages come from the server through a continuation token, or from
 * the local database by offset when offline or after a failed fetch. Nearly all state is static
 * here or in statically imported shared lists (mListInoArticles, mDownloadedItems, mMainInoItems),
 * so the adapter, both AsyncTasks and every click handler read and change the same lists.
 * GetArticles adds a loading row and starts a task; the task's onPostExecute removes that row,
 * appends the page and sets mDone on a short page. Swipes, the mark-above button and mark-all set
 * read flags, adjust unread counters and send edit requests; mark-all may then swap in a new
 * fragment for the next stream with unread items.
 */
package com.obroto.inoreader.tablet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.Menus;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.SearchDatabase;
import com.obroto.inoreader.libraries.adapters.TabletListAdapter;
import com.obroto.inoreader.libraries.adapters.TabletMagazineAdapter;
import com.obroto.inoreader.libraries.listviews.BaseSwipeListViewListener;
import com.obroto.inoreader.libraries.listviews.TabletRefreshList;
import com.obroto.inoreader.libraries.listviews.TabletSwipeList;
import com.obroto.inoreader.libraries.listviews.TabletSwipeListener;
import com.obroto.inoreader.login.SecondScreen;
import com.obroto.inoreader.phone.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.obroto.inoreader.BootstrapActivity.active;
import static com.obroto.inoreader.BootstrapActivity.activity;
import static com.obroto.inoreader.BootstrapActivity.bootstrap_running;
import static com.obroto.inoreader.BootstrapActivity.expiredAuth;
import static com.obroto.inoreader.DataManager.article_idx;
import static com.obroto.inoreader.DataManager.button_press;
import static com.obroto.inoreader.DataManager.category_event_phone;
import static com.obroto.inoreader.DataManager.category_event_tablet;
import static com.obroto.inoreader.DataManager.connectionProblem;
import static com.obroto.inoreader.DataManager.continuation;
import static com.obroto.inoreader.DataManager.dbOfset;
import static com.obroto.inoreader.DataManager.doRefresh;
import static com.obroto.inoreader.DataManager.folder_item_click;
import static com.obroto.inoreader.DataManager.globalChildView;
import static com.obroto.inoreader.DataManager.globalGroupView;
import static com.obroto.inoreader.DataManager.item_id;
import static com.obroto.inoreader.DataManager.item_load;
import static com.obroto.inoreader.DataManager.item_no_articles;
import static com.obroto.inoreader.DataManager.item_no_connection;
import static com.obroto.inoreader.DataManager.item_title;
import static com.obroto.inoreader.DataManager.item_url;
import static com.obroto.inoreader.DataManager.listDataChild;
import static com.obroto.inoreader.DataManager.mArticlesLoading;
import static com.obroto.inoreader.DataManager.mDone;
import static com.obroto.inoreader.DataManager.mDownloadedItems;
import static com.obroto.inoreader.DataManager.mListInoArticles;
import static com.obroto.inoreader.DataManager.mMainInoItems;
import static com.obroto.inoreader.DataManager.main_item_click;
import static com.obroto.inoreader.DataManager.main_item_idx;
import static com.obroto.inoreader.DataManager.menus;
import static com.obroto.inoreader.DataManager.search_query;
import static com.obroto.inoreader.DataManager.show_feed_title;
import static com.obroto.inoreader.DataManager.ts;
import static com.obroto.inoreader.DataManager.userInfo;
import static com.obroto.inoreader.InoReaderApp.database;
import static com.obroto.inoreader.settings.Settings.changeTheme;
import static com.obroto.inoreader.tablet.TabletActivity.adapter;
import static com.obroto.inoreader.tablet.TabletActivity.checkChild;
import static com.obroto.inoreader.tablet.TabletActivity.check_widget;
import static com.obroto.inoreader.tablet.TabletActivity.clearLists;
import static com.obroto.inoreader.tablet.TabletActivity.fragmentManager;
import static com.obroto.inoreader.tablet.TabletActivity.fragmentMenu;
import static com.obroto.inoreader.tablet.TabletActivity.imgConnection;
import static com.obroto.inoreader.tablet.TabletActivity.isContent;
import static com.obroto.inoreader.tablet.TabletActivity.list;
import static com.obroto.inoreader.tablet.TabletActivity.markClick;
import static com.obroto.inoreader.tablet.TabletActivity.oldConfigInt;

/**
 * Every field the tasks and static helpers touch is static, so it is shared by all instances; a
 * new instance created by SendMarkAll overwrites them in onCreateView.
 */
public class ListFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	/**
	 * The hosting activity, set in onCreateView. isOnline and the dialogs built in static code
	 * depend on it, so it must be set before GetArticles or isOnline runs.
	 */
	static Context context;
	static TabletSwipeList list_articles;
	static boolean check_fragment = false;
	public static BaseAdapter tab_list_adapter;
	/**
	 * position_counter is the index in mDownloadedItems of the shown stream, and unread_count is
	 * that entry's unread count. Both keep their earlier values when the stream is not found
	 * there.
	 */
	static int position_counter = 0, unread_count;
	/**
	 * Set when listScrolled starts a load and cleared by either task's onPostExecute or by
	 * onPause, so that scrolling near the end starts only one load at a time.
	 */
	static boolean mScrolling = false;
	/**
	 * The load tasks in flight. Their onPostExecute treats a null reference as "abandoned" and
	 * drops the result, so every place that cancels a task also nulls it.
	 */
	static GetArticlesFromDbTask giafdb = null;
	static GetInoArticlesTask giat = null;
	/**
	 * manualRefresh makes a new page replace the list instead of being appended, and keeps
	 * AddLoadingItem from adding a row. readOlderArts makes SendMarkAll mark by age using a ts
	 * already set, and skip the counter resets.
	 */
	static boolean manualRefresh = false, readOlderArts = false;
	public static View view;
	/**
	 * Checked before a right-to-left swipe opens an article. onClosed and onStartClose clear it;
	 * nothing in this class sets it back to true.
	 */
	public static boolean canSwipe = true;
	int prevFirstVisibleItem;
	LinearLayout llButtonMarkAbove;
	Animation animShow, animHide;
	int lastItem;
	/**
	 * Only read in listScrolled. At its default 0 it lets lastItem refresh on every scroll
	 * callback.
	 */
	int scrollStatus;
	/**
	 * A one-element array so the anonymous scroll code can update it. It holds the previous
	 * firstVisibleItem, and listScrolled compares against it to tell the scroll direction.
	 */
	final int[] prevScrollState = {0};

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Copies the current configuration, sets the app's chosen locale and applies it before
		// inflating, so the layout and later getString calls use that language.
		final Configuration configuration = getResources().getConfiguration();
		final Configuration c = new Configuration(configuration);
		c.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(c, getResources().getDisplayMetrics());

		view = inflater.inflate(R.layout.list_tablet_fragment, container, false);

		context = getActivity();
		
		// Clears load flags that an earlier instance may have left set; a stale true in
		// mArticlesLoading would make GetArticles do nothing.
		mScrolling = false;
		mArticlesLoading = false;
		TabletActivity.buttonsDisable = false;
		
		animShow = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.mark_above_show);
		animHide = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.mark_above_hide);
		
		TabletActivity.rlMarkAll.setVisibility(View.VISIBLE);
		
		check_fragment = true;
		
		// Reads the stream from the arguments, then finds the matching mDownloadedItems entry.
		// Only the first match counts; folders and the root stream usually match none and leave
		// position_counter unchanged.
		item_id = getArguments().getString("item_id");
		item_title = getArguments().getString("item_title");
		item_url = getArguments().getString("item_url");
		for(int i = 0; i < mDownloadedItems.size(); i++)
			if(item_id.equals(mDownloadedItems.get(i).id)) {
				unread_count = mDownloadedItems.get(i).unread_cnt;
				position_counter = i;
				break;
			}
		// True for every stream except a single feed (id starting with "feed/"), where all rows
		// share one origin.
		show_feed_title = !item_id.startsWith("feed/");
		prevFirstVisibleItem = 0;
		
		list_articles = (TabletSwipeList)view.findViewById(R.id.list_articles_tablet);
				
		// View type 0 gets the list adapter; 1 and any other value get the magazine adapter. Both
		// wrap mListInoArticles itself, so each change to that list must be followed by
		// notifyDataSetChanged.
		if(InoReaderApp.settings.GetViewType() == 0)
			tab_list_adapter = new TabletListAdapter(getActivity(), mListInoArticles);
		else if(InoReaderApp.settings.GetViewType() == 1)
			tab_list_adapter = new TabletMagazineAdapter(getActivity(), mListInoArticles);
		else
			tab_list_adapter = new TabletMagazineAdapter(getActivity(), mListInoArticles);
		
		list_articles.setAdapter(tab_list_adapter);
		
		// Set a listener to be invoked when the list should be refreshed
		list_articles.setOnRefreshListener(new TabletRefreshList.OnRefreshListener() {
			@Override
			public void onRefresh(TabletRefreshList listView) {
				// Pull-to-refresh restarts paging from the first page. Because manualRefresh is
				// set, GetArticles does not clear the list; the task clears it only when the new
				// page arrives, so the old rows stay visible meanwhile.
				mDone = false;
				continuation = "";
				dbOfset = 0;
				manualRefresh = true;
				GetArticles();
			}
		});
		
		list_articles.setSwipeListViewListener(new BaseSwipeListViewListener() {
		    @Override
		    public void onOpened(final int position, boolean toRight) {
		    	if(!toRight){
		    		if (canSwipe){
		        		int val = 0;
		        		if (getActivity() != null){
		        			// Reads the developer option that destroys activities when they leave
		        			// the screen. When it is on, a dialog offers the developer settings
		        			// and then exits the process; the article is still opened below either
		        			// way.
		        			val = Settings.System.getInt(getActivity().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
		        		}
		        		if(val == 1)
		        		{
		        			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		    				builder.setTitle(R.string.articles_message);
		    				builder.setMessage(R.string.articles_do_not_keep_activity);
		    				builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {

		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		    						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		    						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    						startActivity(intent);
		    						System.exit(0);
		    					} 
		    				});

		    				android.app.AlertDialog alert = builder.create();
		    				alert.show();
		    			}
	    				try {
							// A negative visual marks a placeholder row such as the loading row
							// (-101); only real articles open.
							if (mListInoArticles.get(position-1).visual >= 0){
								// Stops any load and drops the loading row before leaving, so a
								// late page is not appended while the content screen indexes into
								// the list.
								if(giafdb != null) {
									giafdb.cancel(true);	// Kill the async task
									giafdb = null;
								}
								if(giat != null) {
									giat.cancel(true);
									giat = null;
								}
								
								RemoveLoadingItem();
								mArticlesLoading = false;
								
								// Shared index of the chosen article, set before
								// TabletContentActivity starts. onResume also uses it to scroll
								// back near this row.
								article_idx = position-1;
								markClick = false;
								
								// Keeps the list's scroll state in the shared data manager while
								// the content screen is open.
								BootstrapActivity.dataManager.state = list_articles.onSaveInstanceState();
								final Intent intent = new Intent(context, TabletContentActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
								TabletActivity.isClicked = false;
								// The swiped row is closed 200 ms after the transition starts, not
								// right away.
								list_articles.postDelayed(new Runnable() {
								    public void run() {
								        list_articles.closeAnimate(position);		
								    }
								}, 200);	
							}
						} catch (Exception e) {
							// Catches, for example, the out-of-range index when position is 0 and
							// position-1 is -1.
							Log.e("LOG_INOREADER", "onItemClick exception: " + e.toString());
						}
		    		}
		    	}
		    	else {
		    		// Function 1 toggles read or unread; any other value opens the context menu
		    		// for the row.
		    		if(InoReaderApp.settings.GetLeftSwipeFunc() == 1) {
		    			// oldest timestamp (in microseconds) that can still be toggled, at most 30 days back
		    			double latest = 0;
		    			if(InoReaderApp.settings.GetLeftSwipeFunc() == 1) {
		    				// Finds the article's feed and turns its firstitemmsec (microseconds)
		    				// into seconds, raises it to no earlier than 30 days ago, then scales
		    				// back to microseconds. Example: now 1,700,000,000 s and an older mark
		    				// time give 1,700,000,000 − 2,592,000 = 1,697,408,000 s. With no
		    				// matching feed, latest stays 0.
		    				for(int i = 0; i < mDownloadedItems.size(); i++)
				    			if(mListInoArticles.get(position-1).origin_id.equals(mDownloadedItems.get(i).id)) {
				    				latest = mDownloadedItems.get(i).firstitemmsec / 1000000.0;
				    				if(latest < ((System.currentTimeMillis() / 1000.0) - (30 * 24 * 60 * 60)))
				    					latest = (System.currentTimeMillis() / 1000.0) - (30 * 24 * 60 * 60);
				    				latest = latest * 1000000;
				    			}
		    			}
		    			
		    			// Articles older than that bound are left as they are; the row is still
		    			// closed below.
		    			if(latest <= mListInoArticles.get(position-1).timestampUsec) {
			    			if(mListInoArticles.get(position-1).visual >= 0) {
			    				// Flips 0 and 1. The request then removes ("r") the read-state tag
			    				// when the article became unread or adds it ("a") when it became
			    				// read, with "i" naming the article.
			    				mListInoArticles.get(position-1).category_readed = mListInoArticles.get(position-1).category_readed == 0 ? 1 : 0;			    			
				    			List<NameValuePair> params = new ArrayList<NameValuePair>();
				    			params.add(new BasicNameValuePair(mListInoArticles.get(position-1).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
				    			params.add(new BasicNameValuePair("i", mListInoArticles.get(position-1).id));
				    			MessageToServer.SendEditTagToServer(params, mListInoArticles.get(position-1).category_readed == 0 ? getResources().getString(R.string.articles_marked_as_unread) : getResources().getString(R.string.articles_marked_as_read));
			    			}
			    			// Runs for placeholder rows too, since it sits outside the visual
			    			// check; the toast reflects the current flag.
			    			if(mListInoArticles.get(position-1).category_readed == 1)
								Boast.makeText(InoReaderApp.appContext, R.string.articles_marked_as_read, Toast.LENGTH_SHORT).show();
							else
								Boast.makeText(InoReaderApp.appContext, R.string.articles_marked_as_unread, Toast.LENGTH_SHORT).show();
			    		}
		    			
		    			tab_list_adapter.notifyDataSetChanged();
		    			list_articles.closeAnimate(position);
		    		}
		    		else { // open the context menu, then close the swiped row
		    			// getChildAt indexes only the views on screen, so the list position is
		    			// made relative to the first visible one. Example: position 12 with first
		    			// visible 9 gives child 3.
		    			article_idx = position - 1;
		    			
		    			((Activity) context).openContextMenu(list_articles.getChildAt(position - list_articles.getFirstVisiblePosition()));
		    			
						list_articles.postDelayed(new Runnable() {
						    public void run() {
						        list_articles.closeAnimate(position);		
						    }
						}, 200);
		    		}
		    	}
		    }

		    @Override
		    public void onClosed(int position, boolean fromRight) {
		    	// Any closed row disables swiping and sets the refresh list's tabRefresh flag.
		    	TabletRefreshList.tabRefresh = true;
		    	canSwipe = false;
		    }

		    @Override
		    public void onListChanged() {
		    }

		    @Override
		    public void onMove(int position, float x) {
		    }

		    @Override
		    public void onStartOpen(int position, int action, boolean right) {
		        Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
		    }

		    @Override
		    public void onStartClose(int position, boolean right) {
		        Log.d("swipe", String.format("onStartClose %d", position));
		        canSwipe = false;
		    }

		    @Override
		    public void onClickFrontView(int position) {
		        Log.d("swipe", String.format("onClickFrontView %d", position));
		        
        		// Same developer-option warning as the swipe path, then the same open sequence
        		// without saving scroll state or closing a row.
        		int val = Settings.System.getInt(getActivity().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        		if(val == 1) 
        		{
        			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
    				
    				builder.setTitle(R.string.articles_message);
    				builder.setMessage(R.string.articles_do_not_keep_activity);

    				builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {

    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
    						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    						startActivity(intent);
    						System.exit(0);
    					} 
    				});

    				android.app.AlertDialog alert = builder.create();
    				alert.show();
        			
        		}
		        	
	        	// A tap opens the article at index position-1 after stopping loads and dropping
	        	// the loading row, as in the swipe path.
	        	try {
					if (mListInoArticles.get(position-1).visual >= 0){
						if(giafdb != null) {
							giafdb.cancel(true);	// Kill the async task
							giafdb = null;
						}
						if(giat != null) {
							giat.cancel(true);
							giat = null;
						}
						
						RemoveLoadingItem();
						mArticlesLoading = false;
						
						article_idx = position-1;
						markClick = false;
						
						Intent intent = new Intent(context, TabletContentActivity.class);
						TabletActivity.isClicked = false;
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}
				} catch (Exception e) {
					Log.e("LOG_INOREADER", "onItemClick exception: " + e.toString());
				}
		    } 

		    @Override
		    public void onLongPressFrontView(int position) {
		        article_idx = position;
		    } 

		    @Override
		    public void onClickBackView(int position) {
		        Log.d("swipe", String.format("onClickBackView %d", position));
		    }
		});
		
		// The mark-above bar starts hidden; listScrolled shows it while scrolling down and hides
		// it while scrolling up. Its colours come from the app's theme values.
		llButtonMarkAbove = (LinearLayout)view.findViewById(R.id.ll_mark_article_above);
		TabletActivity.aboveMark = (Button)view.findViewById(R.id.buttonMarkFragmentAbove);
		TabletActivity.but_line = (LinearLayout)view.findViewById(R.id.button_line);
		llButtonMarkAbove.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		TabletActivity.aboveMark.setBackgroundColor(InoReaderApp.background_color);
		TabletActivity.aboveMark.setTextColor(InoReaderApp.text_unread);
		TabletActivity.but_line.setBackgroundColor(InoReaderApp.lines);
		if(android.os.Build.VERSION.SDK_INT > 15)
			TabletActivity.aboveMark.setAlpha(50);
		llButtonMarkAbove.setVisibility(View.GONE);
		
		// Starts the list with no bottom margin; listScrolled adds 50 pixels while the bar shows
		// over the end of the list.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)list_articles.getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		
		// Marks every unread article above the last visible one as read
		TabletActivity.aboveMark.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Marks every unread article from index 0 to lastVisible-1, which given the
				// one-row offset includes the bottom visible row. Example: last visible position 8
				// covers articles 0 to 7. Each one adds an "i" pair and lowers its feed's count,
				// except for label entries and counts at or above max_unread_count, with a floor
				// of 0. decrement counts these for the group totals below.
				markClick = true;
				int position = list_articles.getLastVisiblePosition();
				int decrement = 0;
				
	    		List<NameValuePair> params = new ArrayList<NameValuePair>();
	    		params.add(new BasicNameValuePair("a", "user/-/state/com.google/read"));
	    		
				for(int i = 0; i < position; i++)
					if(mListInoArticles.get(i).visual >= 0){
						if(mListInoArticles.get(i).category_readed == 0){
			    			String idvalue = mListInoArticles.get(i).id;
			    			params.add(new BasicNameValuePair("i", idvalue));
							mListInoArticles.get(i).category_readed = 1;
							for(int j = 0; j < mDownloadedItems.size(); j++)
								if(!mDownloadedItems.get(j).id.contains("/label/"))
									if(mDownloadedItems.get(j).id.equals(mListInoArticles.get(i).origin_id)) {
										if(mDownloadedItems.get(j).unread_cnt < InoReaderApp.max_unread_count)
											mDownloadedItems.get(j).unread_cnt--;
										if(mDownloadedItems.get(j).unread_cnt < 0) {
											mDownloadedItems.get(j).unread_cnt = 0;
										}
									}
							decrement++;
						}
					}

				// Root stream: only the total in mMainInoItems[0] drops. Other streams: a folder
				// drops only if it holds the current feed, then the total and the current feed
				// drop. A label drops itself and the total. Every drop is skipped at the cap and
				// floored at 0.
				if(item_id.endsWith("state/com.google/root")) {
					if(mMainInoItems.get(0).unread_cnt < InoReaderApp.max_unread_count)
						mMainInoItems.get(0).unread_cnt -= decrement;
					if(mMainInoItems.get(0).unread_cnt < 0) {
						mMainInoItems.get(0).unread_cnt = 0;
					}
				}
				else {
					if(!mMainInoItems.get(globalGroupView).id.contains("/label/")) {
						for(int i = 0; i < mDownloadedItems.get(position_counter).inoCategories.size(); i++)
							if(mDownloadedItems.get(position_counter).inoCategories.get(i).id.equals(mMainInoItems.get(globalGroupView).id)) {
								if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
									mMainInoItems.get(globalGroupView).unread_cnt -= decrement;
							}
						if(mMainInoItems.get(0).unread_cnt < InoReaderApp.max_unread_count)
							mMainInoItems.get(0).unread_cnt -= decrement;
						if(mMainInoItems.get(0).unread_cnt < 0) {
							mMainInoItems.get(0).unread_cnt = 0;
						}
						if(mDownloadedItems.get(position_counter).unread_cnt < InoReaderApp.max_unread_count)
							mDownloadedItems.get(position_counter).unread_cnt -= decrement;
						if(mDownloadedItems.get(position_counter).unread_cnt < 0) {
							mDownloadedItems.get(position_counter).unread_cnt = 0;
						}
					} 
					else {
						if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
							mMainInoItems.get(globalGroupView).unread_cnt -= decrement;
						if(mMainInoItems.get(0).unread_cnt < InoReaderApp.max_unread_count)
							mMainInoItems.get(0).unread_cnt -= decrement;
						if(mMainInoItems.get(0).unread_cnt < 0) {
							mMainInoItems.get(0).unread_cnt = 0;
						}
					}
				}
				// With separate tags on, the searches or tags group drops once by decrement if
				// mDownloadedItems holds any item of that type; the break stops after the first
				// match.
				if(userInfo.separateTags.equals("1") && mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches")) {
		    		for(int i = 0; i < mDownloadedItems.size(); i++) {
		    			if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches"))
		    				if(mDownloadedItems.get(i).type.equals("active_search")) {
			    	    		if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
			    	    			mMainInoItems.get(globalGroupView).unread_cnt -= decrement;
			    	    		if(mMainInoItems.get(globalGroupView).unread_cnt < 0)
			    	    			mMainInoItems.get(globalGroupView).unread_cnt = 0;
			    	    		break;
		    				}
		    		}
				}
				else if(userInfo.separateTags.equals("1") && mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags"))
					for(int i = 0; i < mDownloadedItems.size(); i++) {
		    			if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags"))
		    				if(mDownloadedItems.get(i).type.equals("tag")) {
			    	    		if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
			    	    			mMainInoItems.get(globalGroupView).unread_cnt -= decrement;
			    	    		if(mMainInoItems.get(globalGroupView).unread_cnt < 0)
			    	    			mMainInoItems.get(globalGroupView).unread_cnt = 0;
			    	    		break;
		    				}
		    		}

				
		    	 // Both the navigation list and the article list redraw before the single edit
		    	 // request is sent with every collected id.
		    	 adapter.notifyDataSetChanged();
		    	 tab_list_adapter.notifyDataSetChanged();
		    	 
		    	 if(params.size() > 0){
		    		MessageToServer.SendEditTagToServer(params, "");
		    	 }
			}
		});

        
        
        list_articles.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            	// Swiping is disabled while a finger drags the list and enabled during a fling.
            	// The idle branch below runs only on SCROLL_STATE_IDLE, since that is the one
            	// remaining state. It resets the swipe listener and enables swiping again after
            	// 500 ms.
            	TabletSwipeListener.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                	TabletSwipeListener.listViewMoving = true ;
                	TabletSwipeListener.setEnabled(false);
                }
                // once scrolling has stopped, re-enable swiping after a short delay
                if (scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                	TabletSwipeListener.listViewMoving = false;
                	TabletSwipeListener.downPosition = AdapterView.INVALID_POSITION;
                	TabletSwipeList.resetScrolling();

                    new Handler().postDelayed(new Runnable(){
    			        public void run() {
    			        	TabletSwipeListener.setEnabled(true);
    			        }
    			     }, 500);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        
        // A short press marks the whole stream through listenerMarkAllAsRead; a long press marks
        // only articles older than a chosen age.
        TabletActivity.rlMarkAll.setOnClickListener(listenerMarkAllAsRead);	
        
        // long press marks only articles older than a chosen period as read
        TabletActivity.rlMarkAll.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MainActivity.trackEvent(context, category_event_phone, button_press, "Mark all (Articles Fragment)", 1L);
				if(!isOnline()) {
		        	android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(context);
		    		ad.setTitle(R.string.articles_message);
		    		ad.setMessage(R.string.articles_available_online_mode);
		    		ad.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
		
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {

		    			}
		
		    		});
		    		android.app.AlertDialog adi = ad.create();
		    		adi.show();
		        }
				else {
					// The tags, searches and starred streams do not support mark-all, so only a
					// notice is shown.
					if(item_id.equals("state/com.google/tags") || item_id.equals("state/com.google/searches") || item_id.contains("state/com.google/starred")) {
						android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(context);
			    		ad.setTitle(R.string.articles_message);
			    		ad.setMessage(R.string.articles_func_not_avail);
			    		ad.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
			
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
	
			    			}
			
			    		});
			    		android.app.AlertDialog adi = ad.create();
			    		adi.show();
					}
					else if(InoReaderApp.settings.GetConfirmMarkAllRead()) { 
						android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
						alert.setTitle(R.string.articles_confirm);
						alert.setMessage(R.string.articles_mark_all_articles_as_read);
						alert.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});

						alert.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
						    	 CharSequence[] items = {getString(R.string.mark_one_day), getString(R.string.mark_two_days), getString(R.string.mark_three_days), getString(R.string.mark_one_week), getString(R.string.mark_two_weeks)};

						    	 android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
						    		 builder.setTitle(R.string.long_mark_all_articles);
						    		 builder.setItems(items, new DialogInterface.OnClickListener() {
							    	    public void onClick(DialogInterface dialog, int item) {
							    	    	
						    	    		// The choice sets ts to now minus that many days, in
						    	    		// seconds, for SendMarkAll. Example: "one week" gives
						    	    		// now − 604,800. readOlderArts makes SendMarkAll keep
						    	    		// this ts and leave the counters alone.
						    	    		readOlderArts = true;
						    	    		
						    	    		if(item == 0) { // mark older than 1 day
							    	    		ts = (System.currentTimeMillis()/1000) - 24*60*60;
							    	    	    SendMarkAll();
						    	    		}
						    	    		else if(item == 1) { // mark older than 2 days
						    	    			ts = (System.currentTimeMillis()/1000) - 2*24*60*60;
						    	    			SendMarkAll();
						    	    		}
						    	    		else if(item == 2) { // 3 days
						    	    			ts = (System.currentTimeMillis()/1000) - 3*24*60*60;
						    	    			SendMarkAll();
						    	    		}
						    	    		else if(item == 3) { // 1 week
						    	    			ts = (System.currentTimeMillis()/1000) - 7*24*60*60;
							    	    	    SendMarkAll();
						    	    		}
						    	    		else if(item == 4) { // 2 weeks
						    	    			ts = (System.currentTimeMillis()/1000) - 2*7*24*60*60;
						    	    			SendMarkAll();
						    	    		}
							    	    }
						    	    });
					    	    	android.app.AlertDialog alert = builder.create();
					    	    	alert.show();
							    	dialog.dismiss();
							    }
							});
							android.app.AlertDialog alertDialog = alert.create();
							alertDialog.show();
					}
					else {
				    	 CharSequence[] items = {getString(R.string.mark_one_day), getString(R.string.mark_two_days), getString(R.string.mark_three_days), getString(R.string.mark_one_week), getString(R.string.mark_two_weeks)};

				    	 android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
				    		 builder.setTitle(R.string.long_mark_all_articles);
				    		 builder.setItems(items, new DialogInterface.OnClickListener() {
					    	    public void onClick(DialogInterface dialog, int item) {
					    	    	
				    	    		readOlderArts = true;
				    	    		
				    	    		if(item == 0) { // mark older than 1 day
					    	    		ts = (System.currentTimeMillis()/1000) - 24*60*60;
					    	    	    SendMarkAll();
				    	    		}
				    	    		else if(item == 1) { // mark older than 2 days
				    	    			ts = (System.currentTimeMillis()/1000) - 2*24*60*60;
				    	    			SendMarkAll();
				    	    		}
				    	    		else if(item == 2) { // 3 days
				    	    			ts = (System.currentTimeMillis()/1000) - 3*24*60*60;
				    	    			SendMarkAll();
				    	    		}
				    	    		else if(item == 3) { // 1 week
				    	    			ts = (System.currentTimeMillis()/1000) - 7*24*60*60;
					    	    	    SendMarkAll();
				    	    		}
				    	    		else if(item == 4) { // 2 weeks
				    	    			ts = (System.currentTimeMillis()/1000) - 2*7*24*60*60;
				    	    			SendMarkAll();
				    	    		}
					    	    }
				    	    });
			    	    	android.app.AlertDialog alert = builder.create();
			    	    	alert.show();
					}
				}
				// Returning true consumes the long press, so the view's click listener
				// (listenerMarkAllAsRead) does not also run on release.
				return true;
			}
        });
        
        // Search works online only; otherwise it is handed to the activity's onSearchRequested.
        TabletActivity.artSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TabletActivity.trackEvent(context, category_event_tablet, button_press, "Search(Tablet Activity)", 1L);
				if(!isOnline()) {
		        	android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(context);
		    		ad.setTitle(R.string.articles_message);
		    		ad.setMessage(R.string.articles_available_online_mode);
		    		ad.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
		
		    			@Override
		    			public void onClick(DialogInterface dialog, int which) {

		    			}
		
		    		});
		    		android.app.AlertDialog adi = ad.create();
		    		adi.show();
		        }
				else
					ListFragment.this.getActivity().onSearchRequested();
			}
		});
        
        // 0x80 is the orientation flag of the configuration change mask
        if((oldConfigInt & 0x80) == 0x80){
                // After a rotation the list is kept. It reloads only when its last row is the
                // loading row, meaning a load was cut off, and only when no theme change is in
                // progress.
                Log.i("LOG_INOREADER", "ORIENTATION CHANGED");
        		if(mListInoArticles.size() > 0)
	            	if(mListInoArticles.get(mListInoArticles.size() - 1).visual == -101){
    		    		if(!changeTheme){
    		    			GetArticles();
    		    			if(check_widget){
    		    	        	final Intent intent = new Intent(context, TabletContentActivity.class);
    		    	        	startActivity(intent);	
    		    			}
    		    		}
	            	}
        }
        else{
        
	        // Normal creation: paging restarts and GetArticles clears the list, because
	        // continuation is empty and manualRefresh is false. check_widget then opens the
	        // content screen at once.
	        if(!changeTheme){
	        	continuation = "";
	        	dbOfset = 0;
	        	GetArticles();
	        	if(check_widget){
		        	final Intent intent = new Intent(context, TabletContentActivity.class);
		        	startActivity(intent);	
				}
	        }	
        }
        		        
		// Lets a long press on a row build the menu in onCreateContextMenu.
		registerForContextMenu(list_articles);
		return view;
	}

	/**
	 * Loads the next page when the last visible row is within one row of the end. Example: first
	 * 40 and 10 visible with 50 rows gives 51 > 50, so it loads; with 52 rows it does not.
	 * mScrolling allows one load per trip to the end, and mDone stops loading after a short page.
	 * Any exception is logged, not thrown.
	 */
	public void listScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			if(firstVisibleItem + 1 + visibleItemCount > totalItemCount) {			
				list_articles.closeOpenedItems();
				if(firstVisibleItem == prevFirstVisibleItem){
				}
				prevFirstVisibleItem = firstVisibleItem;
				if(!mDone) {
					if(!mScrolling) {
						mScrolling = true;
						GetArticles();
					}
				}
			}
            
            if(scrollStatus == 1 || scrollStatus == 0)
            	lastItem = list_articles.getLastVisiblePosition();

            
            // While no load runs, a larger first visible index (scrolling down) shows the bar and
            // a smaller one hides it. When the last visible row is at the list's end, the bar
            // shows without animation and the list gets a 50-pixel bottom margin so the bar does
            // not cover the final row.
            if(InoReaderApp.settings.GetShowMarkAboveButton() && !mArticlesLoading)  {
	            
	            if(firstVisibleItem > prevScrollState[0]) {
	            	if(llButtonMarkAbove.getVisibility() == View.GONE) {
	            		llButtonMarkAbove.setVisibility(View.VISIBLE);
	            		if(lastItem == mListInoArticles.size() || lastItem == mListInoArticles.size() - 1){
	            			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)list_articles.getLayoutParams();
	            			lp.setMargins(0, 0, 0, 50);
	            			list_articles.setLayoutParams(lp);
	            		}
	            		else
	            			llButtonMarkAbove.startAnimation(animShow);
	            	}
	            }
	            else if(firstVisibleItem < prevScrollState[0]) {
	            	if(llButtonMarkAbove.getVisibility() == View.VISIBLE) {
	            		llButtonMarkAbove.setVisibility(View.GONE);
	            		llButtonMarkAbove.startAnimation(animHide);
		            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)list_articles.getLayoutParams();
		            	lp.setMargins(0, 0, 0, 0);
		            	list_articles.setLayoutParams(lp);
	            	}
	            }
            }
			
			// Stored after every callback, so the next one compares against this position.
			prevScrollState[0] = firstVisibleItem;
          
        }
		catch(Exception e) {
			Log.e("LOG_INOREADER", "Scroll exception: " + e.toString());
        }
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		fragmentMenu = true;
		int position = 0;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		if(info.position != 0) {
			position = info.position - 1;
			if(mListInoArticles.get(position).visual >= 0) {
				menu.setHeaderTitle(mListInoArticles.get(position).title);
		    	List<Menus.MenuItem> mi = menus.GetMenuItems(121);
		    	for(int i = 0; i < mi.size(); i++) {
		    		if(mi.get(i).Id == 1021 && position > 0) {
		    			mi.get(i).Checked = mListInoArticles.get(position).category_readed == 0;
		    			menu.add(Menu.NONE, mi.get(i).Id, Menu.NONE, mi.get(i).Title);
		    		}
		    		if(mi.get(i).Id == 1022) {
		    			mi.get(i).Checked = mListInoArticles.get(position).category_readed== 0;
		    			menu.add(Menu.NONE, mi.get(i).Id, Menu.NONE, mi.get(i).Checked ? mi.get(i).Title : mi.get(i).TitleChecked);
		    		}
		    		if(mi.get(i).Id == 1030)
		    			if(position <= mListInoArticles.size()) {
		    				mi.get(i).Checked = mListInoArticles.get(position).category_readed == 0;
		    				menu.add(Menu.NONE, mi.get(i).Id, Menu.NONE, mi.get(i).Title);
		    			}
		    	}	
			}
		}
	}
	
	/**
	 * Works on a background thread. Each mMainInoItems entry from index 6 on that is a category of
	 * the current feed has its offline count lowered by the feed's offline count and stored. The
	 * feed's stored offline count is then set to 0.
	 */
	private void ResetOfflineCounters() {
		new Thread(new Runnable() {
	        @Override
	        public void run() {
				for(int i = 6; i < mMainInoItems.size(); i++) 
					for(int k = 0; k < mDownloadedItems.get(position_counter).inoCategories.size(); k++)
						if(mDownloadedItems.get(position_counter).inoCategories.get(k).id.equals(mMainInoItems.get(i).id)) {
		        			database.setFolderCountOffline(mMainInoItems.get(i).id, mMainInoItems.get(i).unread_cnt_offline -= mDownloadedItems.get(position_counter).unread_cnt_offline);
						}
	        	database.setFeedCountOffline(mDownloadedItems.get(position_counter).id, 0);
	        }
		}).start();	
    }

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Online means an active network exists and is connected or connecting. It reads the static
	 * context, so a fragment must have been created first.
	 */
	static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = cm.getActiveNetworkInfo() != null;
		ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		return ret;
	}
	
	/**
	 * On Yes, an offline device only resets the stored offline counters, while an online one marks
	 * everything through SendMarkAll.
	 */
	void ConfirmMarkAllRead() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(R.string.articles_confirm);
		alert.setMessage(R.string.articles_mark_all_articles_as_read);
		alert.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(!isOnline()) 
					ResetOfflineCounters();
				else
					SendMarkAll();
				dialog.dismiss();
			}
		});
		AlertDialog alert2 = alert.create();
		alert2.show();		
	}

	/**
	 * Lowers counters by one read article. Online, the selected group drops by one if it holds the
	 * current feed, and the feed drops only when checkChild is set; both skip at max_unread_count
	 * and floor at 0. The navigation adapter redraws in either mode.
	 */
	public static void DecrementCounters() {
		if(isOnline()) {
			for(int k = 0; k < mDownloadedItems.get(position_counter).inoCategories.size(); k++)
				if(mDownloadedItems.get(position_counter).inoCategories.get(k).id.equals(mMainInoItems.get(globalGroupView).id)) {
					if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
						mMainInoItems.get(globalGroupView).unread_cnt--;
					if(mMainInoItems.get(globalGroupView).unread_cnt < 0) {
						mMainInoItems.get(globalGroupView).unread_cnt = 0;
					}
				}
			if(mDownloadedItems.get(position_counter).unread_cnt < InoReaderApp.max_unread_count && checkChild)
				mDownloadedItems.get(position_counter).unread_cnt--;
			if(mDownloadedItems.get(position_counter).unread_cnt < 0) {
				mDownloadedItems.get(position_counter).unread_cnt = 0;
			}
		}else {
			// Offline: the feed's offline count is lowered here and the stored counts are written
			// on a background thread. In a label stream the article's own feed is used, without
			// changing position_counter.
			final String feedId = mListInoArticles.get(article_idx).origin_id;
			int feedIdx = position_counter;

			if(item_id.contains("label")){
				for(int k = 0; k < mDownloadedItems.size(); k++)
					if(feedId.equals(mDownloadedItems.get(k).id)){
						feedIdx = k;
						break;
					}
			}

			// Keeps the count in a final local so the thread writes the value as it was here. It
			// never goes below 0; a count already at 0 is written back as 0.
			final String countId = mDownloadedItems.get(feedIdx).id;
			final int countOffline;
			if(mDownloadedItems.get(feedIdx).unread_cnt_offline > 0) {
				mDownloadedItems.get(feedIdx).unread_cnt_offline--;
				countOffline = mDownloadedItems.get(feedIdx).unread_cnt_offline;
			}
			else {
				countOffline = 0;
			}
			new Thread(new Runnable() {
		        @Override
		        public void run() {
					database.incrementFeedReads(feedId);
					database.setFeedCountOffline(countId, countOffline);
		        }
		    }).start();
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Offline shows a notice, and the tags, searches and starred streams are refused. Otherwise,
	 * with confirmation on, the confirm dialog runs. Without it, the stored offline counters are
	 * reset and a full, not by-age, mark-all runs.
	 */
	public View.OnClickListener listenerMarkAllAsRead = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			TabletActivity.trackEvent(context, category_event_tablet, button_press, "Mark All(TabletArticles Fragment)", 1L);
			
			if(!isOnline()) {
            	android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
    	  		alert.setTitle(R.string.articles_message);
    	  		alert.setMessage(R.string.articles_available_online_mode);
    	  		alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    				}
    			});
    	  		android.app.AlertDialog ad = alert.create();
    	  		ad.show();
            }
			else {
				if(item_id.equals("state/com.google/tags") || item_id.equals("state/com.google/searches") || item_id.contains("state/com.google/starred")) {
					android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
	    	  		alert.setTitle(R.string.articles_message);
	    	  		alert.setMessage(R.string.articles_func_not_avail);
	    	  		alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    				}
	    			});
	    	  		android.app.AlertDialog ad = alert.create();
	    	  		ad.show();
				}
				else if(InoReaderApp.settings.GetConfirmMarkAllRead()) 
					ConfirmMarkAllRead();
				else {
					ResetOfflineCounters();
					readOlderArts = false;
					SendMarkAll();
				}
			}

		}
	};

	/**
	 * Resets paging like pull-to-refresh but leaves manualRefresh false, so GetArticles clears the
	 * list before loading.
	 */
	public static void refreshArticles() {
		mDone = false;
		continuation = "";
		dbOfset = 0;
		GetArticles();
	}
	

	/**
	 * Marks the loaded articles read, updates the counters, tells the server, then may move on to
	 * the next unread item. Any exception is logged.
	 */
	void SendMarkAll() {
		// A full mark uses the current second as ts; a by-age mark keeps the ts set by the age
		// picker. now is in microseconds (milliseconds × 1000) and is written to firstitemmsec,
		// which the swipe toggle later divides by 1e6.
		try {
			if(!readOlderArts)
				ts = System.currentTimeMillis()/1000;
			double now = 1000.0 * System.currentTimeMillis();
			
    		Boast.makeText(InoReaderApp.appContext, R.string.toast_mark_all, Toast.LENGTH_SHORT).show();
    	  	
    		// Counters change only on a full mark. For a feed, every main item listed among the
    		// feed's categories drops by the feed's count. For root, the total and every feed go
    		// to 0 and get the new mark time. For a folder label, the group and each of its
    		// children go to 0. For the tags or searches group, it drops by the current feed's
    		// count. Every change is skipped at max_unread_count.
    		if(!readOlderArts) {
		 		mDownloadedItems.get(position_counter).firstitemmsec = now;
				if(item_id.startsWith("feed/")) {
					for(int p = 0; p < mMainInoItems.size(); p++) {
						for(int k = 0; k < mDownloadedItems.get(position_counter).inoCategories.size(); k++)
							if(mDownloadedItems.get(position_counter).inoCategories.get(k).id.equals(mMainInoItems.get(p).id)) {
								if(mMainInoItems.get(p).unread_cnt < InoReaderApp.max_unread_count)
									mMainInoItems.get(p).unread_cnt -= mDownloadedItems.get(position_counter).unread_cnt;
								if(mMainInoItems.get(p).unread_cnt < 0) 
									mMainInoItems.get(p).unread_cnt = 0;
							}
					}
				}
				else if(item_id.endsWith("state/com.google/root")) {
					mMainInoItems.get(0).unread_cnt = 0;
					for(int z = 0; z < mDownloadedItems.size(); z++) {
						if(mDownloadedItems.get(z).unread_cnt < InoReaderApp.max_unread_count)
							mDownloadedItems.get(z).unread_cnt = 0;
						mDownloadedItems.get(z).firstitemmsec = now;
					}	
				}
				else if(item_id.contains("/label/") && !mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags") && !mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches")) {
					if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
						mMainInoItems.get(globalGroupView).unread_cnt = 0;
					mMainInoItems.get(globalGroupView).firstitemmsec = now;
					for(int k = 0; k < listDataChild.get(mMainInoItems.get(globalGroupView).title).size(); k++) {
						if(listDataChild.get(mMainInoItems.get(globalGroupView).title).get(k).unread_cnt < InoReaderApp.max_unread_count)
							listDataChild.get(mMainInoItems.get(globalGroupView).title).get(k).unread_cnt = 0;
						listDataChild.get(mMainInoItems.get(globalGroupView).title).get(k).firstitemmsec = now;
					}
				}
				else if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags")) {
					if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
	    	    		mMainInoItems.get(globalGroupView).unread_cnt -= mDownloadedItems.get(position_counter).unread_cnt;
	    	    	if(mMainInoItems.get(globalGroupView).unread_cnt < 0) 
	    	    		mMainInoItems.get(globalGroupView).unread_cnt = 0;
				}
				else if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches")) {
					if(mMainInoItems.get(globalGroupView).unread_cnt < InoReaderApp.max_unread_count)
	    	    		mMainInoItems.get(globalGroupView).unread_cnt -= mDownloadedItems.get(position_counter).unread_cnt;
	    	    	if(mMainInoItems.get(globalGroupView).unread_cnt < 0) 
	    	    		mMainInoItems.get(globalGroupView).unread_cnt = 0;	    		
				}


				// The total then drops by the current feed's count, floored at 0; for root it is
				// already 0. The feed itself goes to 0, and so does the selected child when
				// checkChild is set.
				if(mMainInoItems.get(0).unread_cnt < InoReaderApp.max_unread_count)
	    	    	mMainInoItems.get(0).unread_cnt -= mDownloadedItems.get(position_counter).unread_cnt;
				if(mMainInoItems.get(0).unread_cnt < 0)
					mMainInoItems.get(0).unread_cnt = 0;
				
				mDownloadedItems.get(position_counter).unread_cnt = 0;
	    		
	    		if(checkChild)
	    			listDataChild.get(mMainInoItems.get(globalGroupView).title).get(globalChildView).unread_cnt = 0;
	    	}
	    	
			// The request is chosen by the same stream tests, in the same order, as the counter
			// update above. Feeds are named by URL and folders by title.
			if(item_id.startsWith("feed/")) {
				MessageToServer.SendFeedMarkAllAsReadToServer(item_url);
			}
			else if(item_id.endsWith("state/com.google/root")){
				MessageToServer.SendAllMarkAllAsReadToServer();
			}			
			else if(item_id.contains("/label/") && !mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags") && !mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches"))
				MessageToServer.SendFolderMarkAllAsReadToServer(item_title);
			else if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/tags"))
				MessageToServer.SendTagsMarkAllAsReadToServer();
			else if(mMainInoItems.get(globalGroupView).id.equals("state/com.google/searches"))
				MessageToServer.SendSearchesMarkAllAsReadToServer();
			

            if(InoReaderApp.settings.show_updated) {
            	list.setItemChecked(-1, true);
            }

			// A full mark sets every row read. The by-age path marks a row read only when
			// timestampUsec is before ts (scaled to microseconds) and sets newer rows back to unread.
			for (int i = 0; i < mListInoArticles.size(); i++) {
				if(!readOlderArts) 
					mListInoArticles.get(i).category_readed = 1;
				else {
					// ts is in seconds, so it is scaled to microseconds. Example: ts 1,000,000
					// gives 1e12; an article at 9.99e11 becomes read, and one at exactly 1e12
					// becomes unread.
					if(mListInoArticles.get(i).timestampUsec < ts * 1000000.0)
						mListInoArticles.get(i).category_readed = 1;
					else
						mListInoArticles.get(i).category_readed = 0;
				}
			}

			adapter.notifyDataSetChanged();
			markClick = true;
			doRefresh = true;
    	  	readOlderArts = false;
        	// Behaviour 0 stays on this stream and only redraws. Any other value moves to the next
        	// stream with unread articles by replacing this fragment.
        	if(InoReaderApp.settings.markAllBeahaviour == 0)
        		tab_list_adapter.notifyDataSetChanged();
			else if(checkChild) {
				// move on to the next child of the folder that still has unread articles
				while(globalChildView < listDataChild.get(mMainInoItems.get(globalGroupView).title).size()){
					// Steps through the folder's children, wrapping from the last to 0, and stops
					// at the first with unread items. Example: 4 children starting at 2 tries 3,
					// 0, 1. Returning to folder_item_click means none has unread items, so the
					// folder itself (main_item_idx) opens instead.
					globalChildView++;
					if(globalChildView == listDataChild.get(mMainInoItems.get(globalGroupView).title).size())
						globalChildView = 0;
		          	if(listDataChild.get(mMainInoItems.get(globalGroupView).title).get(globalChildView).unread_cnt > 0)
		          		break;
		          	else if(globalChildView == folder_item_click){
	            		Fragment newFragment = new ListFragment();
	            		Bundle args = new Bundle();
	            		args.putString("item_id", mMainInoItems.get(main_item_idx).id);
	            		args.putString("item_title", mMainInoItems.get(main_item_idx).title);
	            		args.putString("item_url", mMainInoItems.get(main_item_idx).url);
	            		newFragment.setArguments(args);
	            		fragmentManager.beginTransaction().replace(R.id.tablet_frame, newFragment).commit();
	            		adapter.notifyDataSetChanged();

	            		int index = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(main_item_idx));
	            		list.setItemChecked(index, true);
	            		return;
	            	}
	          	}
          		Fragment newFragment = new ListFragment();
          		Bundle args = new Bundle();
          		args.putString("item_id", listDataChild.get(mMainInoItems.get(globalGroupView).title).get(globalChildView).id);
          		args.putString("item_title", listDataChild.get(mMainInoItems.get(globalGroupView).title).get(globalChildView).title);
          		args.putString("item_url", listDataChild.get(mMainInoItems.get(globalGroupView).title).get(globalChildView).url);
          		newFragment.setArguments(args);
          		
          		// Highlights the chosen child in the navigation list at its flattened position
          		// before swapping in the new fragment.
          		int indexChild = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(globalGroupView, globalChildView));
          		list.setItemChecked(indexChild, true);
          		
          		fragmentManager.beginTransaction().replace(R.id.tablet_frame, newFragment).commit();
          		adapter.notifyDataSetChanged();
			}
			else {
				// move on to the next top-level item that still has unread articles
				while(main_item_idx < mMainInoItems.size()) {
					// Steps through the top-level items, wrapping to 1 so index 0 is skipped, and
					// stops at the first with unread items. Returning to main_item_click means
					// nothing is left, so it only redraws and stays.
					main_item_idx++;
					if(main_item_idx == mMainInoItems.size())
						main_item_idx = 1;
					if(mMainInoItems.get(main_item_idx).unread_cnt > 0)
						break;
					else if(main_item_idx == main_item_click) {
						tab_list_adapter.notifyDataSetChanged();
						adapter.notifyDataSetChanged();
						return;
					}
				}
				int index = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(main_item_idx));
				list.setItemChecked(index, true);
				Fragment newFragment = new ListFragment();
				Bundle args = new Bundle();
				args.putString("item_id", mMainInoItems.get(main_item_idx).id);
				args.putString("item_title", mMainInoItems.get(main_item_idx).title);
				args.putString("item_url", mMainInoItems.get(main_item_idx).url);
				newFragment.setArguments(args);
				fragmentManager.beginTransaction().replace(R.id.tablet_frame, newFragment).commit();
				adapter.notifyDataSetChanged();
			}
		} catch(Exception e) {
			Log.e("LOG_INOREADER", "SendMarkAll exception: " + e.toString());
		}
	}
	
	/**
	 * Turns one stream response into InoFeedArticle objects; each TAG_ constant is a JSON key read
	 * below.
	 */
	static class JsonInoArticles {
		private static final String TAG_continuation = "continuation";
		private static final String TAG_id = "id";
		private static final String TAG_title = "title";
		private static final String TAG_published = "published";
		private static final String TAG_updated = "updated";
		private static final String TAG_crawlTimeMsec = "crawlTimeMsec";
		private static final String TAG_timestampUsec = "timestampUsec";
		private static final String TAG_author = "author";
		private static final String TAG_categories = "categories";
		private static final String TAG_canonical = "canonical";
		private static final String TAG_canonical_href = "href";
		private static final String TAG_summary = "summary";
		private static final String TAG_summary_content = "content";
		private static final String TAG_summary_direction = "direction";
		private static final String TAG_origin = "origin";
		private static final String TAG_origin_streamId = "streamId";
		private static final String TAG_origin_title = "title";
		private static final String TAG_origin_htmlUrl = "htmlUrl";
		private static final String TAG_enclosure = "enclosure";
		private static final String TAG_href = "href";
		private static final String TAG_type = "type";
		private static final String TAG_length = "length";
		
		int id;

		/**
		 * Fetches the JSON. A null reply means failure. When present, the continuation token is
		 * written to the shared continuation field at once, so the next GetArticles asks for the
		 * following page. Each entry of "items" becomes one article, and any missing key leaves
		 * that field at its default.
		 */
		public InoFeedArticleResult GetInoArticles(String url, List<NameValuePair> params2) {
			InoFeedArticleResult inoArcticleResult = new InoFeedArticleResult();
			inoArcticleResult.success = true;
			JSONObject ino_object = null;
						
			JsonParser jParser = new JsonParser();

			try {
				ino_object = jParser.getJSONFromUrl(url, params2);
				if (ino_object == null) {
					inoArcticleResult.success = false;
				}
				else {
					if(!ino_object.isNull(TAG_continuation))
						continuation = ino_object.getString(TAG_continuation);
					JSONArray ino_articles = ino_object.getJSONArray("items");
					for (int i = 0; i < ino_articles.length(); i++) {
						JSONObject c = ino_articles.getJSONObject(i);

						InoFeedArticle ino_article = new InoFeedArticle();
						if(!c.isNull(TAG_id))
							ino_article.id = c.getString(TAG_id);
						if(!c.isNull(TAG_title))
							ino_article.title = Html.fromHtml(c.getString(TAG_title)).toString();
						// published and updated arrive as strings and are parsed as int, while the
						// time fields are parsed as double.
						if(!c.isNull(TAG_published))
							ino_article.published = Integer.parseInt(c.getString(TAG_published));
						if(!c.isNull(TAG_updated))
							ino_article.updated	 = Integer.parseInt(c.getString(TAG_updated));
						if(!c.isNull(TAG_crawlTimeMsec))
							ino_article.crawlTimeMsec = Double.parseDouble(c.getString(TAG_crawlTimeMsec));
						if(!c.isNull(TAG_timestampUsec))
							ino_article.timestampUsec = Double.parseDouble(c.getString(TAG_timestampUsec));
						if(!c.isNull(TAG_author))
							ino_article.author = Html.fromHtml(c.getString(TAG_author)).toString();
						if(!c.isNull(TAG_categories)) {
							JSONArray ja = c.getJSONArray(TAG_categories);
							// Each category string sets a flag by its ending. A category
							// containing "/label/" becomes an InoCategory labelled by the text
							// after the last slash ("user/-/label/News" gives "News"). The article
							// is marked tagged when mDownloadedItems has a "tag" item with that
							// title.
							for(int j = 0; j < ja.length(); j++) {
								if(ja.get(j).toString().endsWith("state/com.google/read"))
									ino_article.category_readed = 1;
								if(ja.get(j).toString().endsWith("state/com.google/starred"))
									ino_article.category_fav = 1;
								if(ja.get(j).toString().endsWith("state/com.google/like"))
									ino_article.category_liked = 1;
								if(ja.get(j).toString().endsWith("state/com.google/broadcast"))
									ino_article.category_broadcasted = 1;
								if(ja.get(j).toString().endsWith("state/com.google/pocket")) 
									ino_article.category_pocket = 1;
								if(ja.get(j).toString().endsWith("state/com.google/instapaper"))
									ino_article.category_instapaper = 1;
								if(ja.get(j).toString().endsWith("state/com.google/readability"))
									ino_article.category_readability = 1;
								if(ja.get(j).toString().endsWith("state/com.google/evernote"))
									ino_article.category_evernote = 1;
								if(ja.get(j).toString().endsWith("state/com.google/onenote"))
									ino_article.category_onenote = 1;
								if(ja.get(j).toString().contains("/label/")){
									InoCategory category = new InoCategory();
									category.id = ja.get(j).toString();
									category.label = category.id.substring(category.id.lastIndexOf("/") + 1);
									ino_article.inoCategories.add(category);
									for(int t = 0; t < mDownloadedItems.size(); t++)
										if(mDownloadedItems.get(t).type.equals("tag") && mDownloadedItems.get(t).title.equals(category.label))
											ino_article.category_tagged = 1;
								}
							}
						}
						
						if(!c.isNull(TAG_canonical))
							try {
								// Only the first canonical href is kept; a malformed array is
								// ignored and leaves canonical unset.
								ino_article.canonical = c.getJSONArray(TAG_canonical).getJSONObject(0).getString(TAG_canonical_href);
							} catch(Exception e) {
							}
						if(!c.isNull(TAG_summary)) {
							JSONObject jo = c.getJSONObject(TAG_summary);
							if(!jo.isNull(TAG_summary_content))
								ino_article.content = jo.getString(TAG_summary_content);
							if(!jo.isNull(TAG_summary_direction))
								ino_article.direction = jo.getString(TAG_summary_direction);
						}
						
						if(!c.isNull(TAG_origin)) {
							JSONObject jo = c.getJSONObject(TAG_origin);
							if(!jo.isNull(TAG_origin_streamId))
								ino_article.origin_id = jo.getString(TAG_origin_streamId);
							if(!jo.isNull(TAG_origin_title))
								ino_article.origin_title = Html.fromHtml(jo.getString(TAG_origin_title)).toString();
							if(!jo.isNull(TAG_origin_htmlUrl))
								ino_article.origin_htmlUrl = jo.getString(TAG_origin_htmlUrl);
						}
						
						if(!c.isNull(TAG_enclosure)) {
							JSONArray ja = c.getJSONArray(TAG_enclosure);
							for(int j = 0; j < ja.length(); j++) {
								JSONObject jo = ja.getJSONObject(j);
								InoEnclosure inoEnclosure = new InoEnclosure();
								if(!jo.isNull(TAG_href))
									inoEnclosure.href = jo.getString(TAG_href);
								if(!jo.isNull(TAG_type))
									inoEnclosure.type = jo.getString(TAG_type);
								if(!jo.isNull(TAG_length))
									inoEnclosure.length = jo.getString(TAG_length);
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
				// A body of exactly {"items":null} makes getJSONArray throw. That case is treated
				// as a successful, empty page rather than a failure.
				if(ino_object != null && ino_object.toString().equals("{\"items\":null}"))
					inoArcticleResult.success = true;
				
			} catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoArcticleResult.success = false;
			}
			return inoArcticleResult;
		}
	}
	
	/**
	 * Runs GetInoArticles off the main thread. The result is discarded in onPostExecute unless
	 * this task is still the one held in giat.
	 */
	static class GetInoArticlesTask extends AsyncTask<String, int[], InoFeedArticleResult> {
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

			// A task cancelled during the fetch returns an empty failed result.
			if(isCancelled()) {
    			ino_result.success = false;
    			ino_result.inoFeedArticles.clear();
			}
			return ino_result;
		}

		@Override
		protected void onPostExecute(final InoFeedArticleResult Result) {
			// When login has expired, the stored file named by BootstrapActivity.filename is
			// deleted, the shared lists are cleared and the activity finishes, instead of showing
			// results.
			if(expiredAuth) {
	    		File dir = activity.getFilesDir();
	    		File file = new File(dir, BootstrapActivity.filename);
	    		file.delete();    		
	    		active = true;
	        	SecondScreen.revokeAccess = true;
				clearLists();
	    		activity.finish();	
	    	}
	    	else {
				mArticlesLoading = false;
				mScrolling = false;

                // A null giat means onPause or opening an article abandoned this task. The flags
                // above are reset before this check, so even an abandoned task lets loading
                // resume.
                if (giat != null) {
                    giat = null;
                    if (!isCancelled()) {
                        RemoveLoadingItem();

                        // A failed fetch shows the connection icon and falls back to the database
                        // from offset 0.
                        if (!Result.success) {
                            connectionProblem = true;
                            imgConnection.setVisibility(connectionProblem ? View.VISIBLE : View.INVISIBLE);
                            dbOfset = 0;
                            GetArticlesFromDb();
                        } else {
                            connectionProblem = false;
                            imgConnection.setVisibility(connectionProblem ? View.VISIBLE : View.INVISIBLE);
                            // A pull-to-refresh clears the old rows only now, when new data has
                            // arrived. ts is set to the current second when this is the first
                            // page.
                            if (manualRefresh)
                                mListInoArticles.clear();
                            
                            if (Result.inoFeedArticles.size() > 0) {
                            	if(mListInoArticles.size() == 0)
                            		ts = System.currentTimeMillis() / 1000;
                                // A page shorter than the preload size means the stream has no
                                // more pages. The articles are stored on a background thread, and
                                // clearing Result afterwards leaves mListInoArticles intact
                                // because the elements were already copied.
                                for (int i = 0; i < Result.inoFeedArticles.size(); i++)
                                    mListInoArticles.add(Result.inoFeedArticles.get(i));
                                if (Result.inoFeedArticles.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload())
                                    mDone = true;

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < Result.inoFeedArticles.size(); i++)
                                            database.replaceintoArticle(Result.inoFeedArticles.get(i));
                                        Result.inoFeedArticles.clear();
                                    }
                                }).start();

                                if (!search_query.equals("")) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // search_query holds the "&sq=" URL fragment, so the
                                            // prefix is cut off before the term is saved. Example:
                                            // "&sq=rust" gives "rust".
                                            String sq_value = search_query.substring("&sq=".length());
                                            if (sq_value != null)
                                                new SearchDatabase.SearchOpenHelper(context).addWord(sq_value, R.drawable.ic_action_clock);
                                        }
                                    }).start();
                                }
                            } else
                                mDone = true;

                            // An empty result shows the no-articles placeholder row.
                            if (mListInoArticles.size() == 0)
                                AddNoArticlesItem();

                            if (manualRefresh) {
                                manualRefresh = false;
                                // Only the single-line and preview views end the pull-to-refresh
                                // animation here.
                                if (InoReaderApp.settings.GetSingleLineView() || InoReaderApp.settings.GetPreviewView())
                                    list_articles.completeRefreshing();
                            }
 
						    tab_list_adapter.notifyDataSetChanged();
                        }
                    }
                }
			}
		}
	}
	
	/**
	 * Reads one page of stored articles for a stream id, with a limit and an offset, off the main
	 * thread.
	 */
	static class GetArticlesFromDbTask extends AsyncTask<String, int[], List<InoFeedArticle>> {		
		String fid, typ;
		int limit, ofset;
		
		GetArticlesFromDbTask(String feed_id, int _limit, int _ofset) {
			fid = feed_id;
			limit = _limit;
			ofset = _ofset;
		}

		@Override
		protected List<InoFeedArticle> doInBackground(String... params) {

			List<InoFeedArticle> ret = database.getArticlesWithParentId(fid, limit, ofset);

			return ret;
		}

		@Override
		protected void onPostExecute(List<InoFeedArticle> articleList) {
			// The flags are cleared first, so a dropped result still unblocks loading. A null
			// giafdb (abandoned) or a cancelled task returns before the list is touched.
			mArticlesLoading = false;
			mScrolling = false;
			if(giafdb == null) {
				Log.i("LOG_INOREADER", "DB READ POST EXEC RETURN 111");
				return;
			}
			
			giafdb = null;
			
			if(isCancelled()) {
				Log.i("LOG_INOREADER", "DB READ POST EXEC RETURN 222");
				return;
			}
			
			RemoveLoadingItem();
			if(manualRefresh)
				mListInoArticles.clear();
			for(int i = 0; i < articleList.size(); i++)
				mListInoArticles.add(articleList.get(i));
			
			// A short page ends paging and appends the no-connection row to the list's end.
			if(articleList.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload()) {
				mDone = true;
				mListInoArticles.add(item_no_connection);
			}
			if(manualRefresh){
				manualRefresh = false;
				if(InoReaderApp.settings.GetSingleLineView() || InoReaderApp.settings.GetPreviewView())
					list_articles.completeRefreshing();
			}

            tab_list_adapter.notifyDataSetChanged();
			
			mArticlesLoading = false;
			
			// Moves the offset past the rows just read. Example: preload 20 with offset 40 and 13
			// rows read gives offset 53, and mDone is set.
			if(articleList.size() > 0)
				dbOfset += articleList.size();
			
			mScrolling = false;
			articleList.clear();
		}	
	}
	
	static void AddNoArticlesItem() {
		mListInoArticles.add(item_no_articles);
	}
	
	/**
	 * Adds the loading row unless a pull-to-refresh is running, and never adds a second one at the
	 * end. In single-line or preview view it selects the previous last row so the view stays put.
	 * Example: 30 rows gives li 29, the loading row at 30 and selection 29, repeated after the
	 * redraw.
	 */
	static void AddLoadingItem() {
		if(!manualRefresh) {
			int li = mListInoArticles.size() - 1;
			if(li >= 0 && mListInoArticles.get(li).visual == -101)		// already has the loading item at the bottom
				return;
			li = mListInoArticles.size() - 1;
			mListInoArticles.add(item_load);
            if (InoReaderApp.settings.GetSingleLineView() || InoReaderApp.settings.GetPreviewView()){
				list_articles.setSelection(li);
                final int fli=li;
				list_articles.post(new Runnable() { 
			        public void run() { 
			        	tab_list_adapter.notifyDataSetChanged();
				        list_articles.setSelection(fli);
			        } 
			    });
            }
        }
	}

	/**
	 * Removes the loading row only when it is the last row.
	 */
	static void RemoveLoadingItem() {
		int li = mListInoArticles.size() - 1;
		if(li >= 0 && mListInoArticles.get(li).visual == -101) {
			mListInoArticles.remove(li);
			tab_list_adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * mArticlesLoading lets only one load start until a task finishes or onPause clears it.
	 * Online, it builds the stream URL and starts the network task; offline, it reads from the
	 * database.
	 */
	static void GetArticles() {
		String magazine = "&pictures=1";
		if(!mArticlesLoading) {
			mArticlesLoading = true;
			if(isOnline()) {
				// The first page of a normal load starts from an empty list; pull-to-refresh keeps
				// the rows until the result arrives.
				if(continuation.equals("") && !manualRefresh)
					mListInoArticles.clear();
				String url = "";
				if(item_id.endsWith("state/com.google/root"))
					url = "https://www.feedhub.example/reader/api/0/stream/contents?ino=reader&output=json" + magazine;
				else if(item_id.endsWith("state/com.google/starred"))
					url = "https://www.feedhub.example/reader/api/0/stream/contents/user/-/state/com.google/starred?ino=reader&output=json" + magazine;
				else if(item_id.endsWith("state/com.google/tags"))
					url = "https://www.feedhub.example/reader/api/0/stream/contents/user/-/state/com.google/tags?ino=reader&output=json" + magazine;
				else if(item_id.endsWith("state/com.google/searches"))
					url = "https://www.feedhub.example/reader/api/0/stream/contents/user/-/state/com.google/searches?ino=reader&output=json" + magazine;
				else if(item_id.startsWith("feed/")) {
					String fi = "";
					try {
						fi = java.net.URLEncoder.encode(item_id, "utf-8");
					} catch (Exception ex) {
						fi = "";
					}

					url = "https://www.feedhub.example/reader/api/0/stream/contents/" + fi + "?ino=reader&output=json" + magazine;
				} else if(item_id.contains("/label/")) {
					String fi = "";
					try {
						fi = java.net.URLEncoder.encode(item_id, "utf-8");
					} catch (Exception ex) {
						fi = "";
					}
					url = "https://www.feedhub.example/reader/api/0/stream/contents/" + fi + "?ino=reader&output=json" + magazine;
				}
				// Sort order 0 keeps the default order and any other value adds "r=o" for oldest
				// first. Unless all articles are shown, read articles are excluded, or with
				// show-starred on only starred ones are included. Page size, the search fragment
				// and the continuation token follow.
				url += (InoReaderApp.settings.GetArticlesSortOrder() == 0 ? "" : "&r=o");
				if(!InoReaderApp.settings.GetShowStarred())
					url += (InoReaderApp.settings.GetShowAllArticles() ? "" : "&xt=user/-/state/com.google/read");
				else
					url += (InoReaderApp.settings.GetShowAllArticles() ? "" : "&it=user/-/state/com.google/starred");
				url += "&n=" + InoReaderApp.settings.GetNumberOfArticlesToPreload();
				url += search_query;
				url += continuation.equals("") ? "" : ("&c=" + continuation);
				AddLoadingItem();
				giat = new GetInoArticlesTask(url, null);
				// From Honeycomb on, the thread-pool executor lets this task run in parallel with
				// other AsyncTasks.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					giat.execute();
				else 
					giat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			}
			else {
				GetArticlesFromDb();
			}
		}
	}
	
	/**
	 * Marks a connection problem and reads the next database page at dbOfset. The list is cleared
	 * on the first page unless a pull-to-refresh is running. continuation is reset so a later
	 * network load starts at the first page.
	 */
	static void GetArticlesFromDb() {
		connectionProblem = true;
		imgConnection.setVisibility(connectionProblem ? View.VISIBLE : View.INVISIBLE);
		if(dbOfset == 0 && !manualRefresh)
			mListInoArticles.clear();
		continuation = "";
		AddLoadingItem();
		
		String item_id_to_load = item_id;
		giafdb = new GetArticlesFromDbTask(item_id_to_load, InoReaderApp.settings.GetNumberOfArticlesToPreload(), dbOfset);
		giafdb.execute();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After returning from the content screen with isContent set, a new adapter is built for
		// view types 0 and 1; any other value keeps the current adapter.
		if(isContent){
			if(InoReaderApp.settings.GetViewType() == 0)
				tab_list_adapter = new TabletListAdapter(getActivity(), mListInoArticles);
			else if(InoReaderApp.settings.GetViewType() == 1)
				tab_list_adapter = new TabletMagazineAdapter(getActivity(), mListInoArticles);
			list_articles.setAdapter(tab_list_adapter);
			isContent = false;
		}
			
		if(tab_list_adapter != null)
			tab_list_adapter.notifyDataSetChanged();
		
		// Search is hidden while there is a connection problem, because it needs the server.
		if(connectionProblem) 
			TabletActivity.artSearch.setVisibility(View.GONE);
		else
			TabletActivity.artSearch.setVisibility(View.VISIBLE);
			

		// Removes loading rows left above the end; the loop bound skips the last index.
		for(int i = 0; i < mListInoArticles.size() - 1; i++) {
			if(mListInoArticles.get(i).visual == -101)
				mListInoArticles.remove(i);
		}

		if(list_articles != null) {
			int last = list_articles.getLastVisiblePosition();
			int first = list_articles.getFirstVisiblePosition();
			
			// half the number of visible rows, rounded up
			float result1 = (last-first)/2.0f;
			// result is half the visible span, rounded up. The selection then moves back by
			// result/1.5 so the last opened article sits near the middle. Example: first 10 and
			// last 19 give 4.5, rounded to 5; with article_idx 30, (int)(30 − 3.33) = 26.
			int result = (last-first)/2;
			if(result1 != result) {
				result = result + 1;
			}

			if(article_idx == 0) {
				list_articles.setSelection(0);
			} else {
				// During a theme change the list is reloaded instead, and the row five above the
				// article is selected after one second.
				if(!changeTheme)
					list_articles.setSelection((int)(article_idx - (result/1.5)));	
				else {
					
					GetArticles();
					if(list_articles != null) 
						list_articles.postDelayed(new Runnable() { 
					        public void run() { 
					        	list_articles.setSelection(article_idx - 5);
					        } 
					    }, 
					1000); 
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	/**
	 * Cancels and nulls both tasks so their callbacks drop results, removes the loading row and
	 * clears the flags so the next GetArticles can start. doRefresh is set for when the screen
	 * returns.
	 */
	@Override
	public void onPause() {
	    super.onPause();
        InoReaderApp.currentActivity = null;

		if(giafdb != null) {
			giafdb.cancel(true);
			giafdb = null;
		}
		if(giat != null) {
			giat.cancel(true);
			giat = null;
		}

		RemoveLoadingItem();
		
		mArticlesLoading = false;
		mScrolling = false;
		doRefresh = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (!bootstrap_running) {
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The activity handles the item first; this fragment then reacts to the two ids below. A
	 * NullPointerException is swallowed, and the click always counts as handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {

		try {
			int menuItemIndex = item.getItemId();	
			((TabletActivity)getActivity()).onMenuItemClick(item);

			switch (menuItemIndex) {
			case 1014: // show all articles
				
				// Flips the checkbox in the shared menu model and the setting together, then
				// reloads from the first page with every paging flag cleared.
				boolean checked = !menus.GetMenuChecked(3, 1014);
				menus.SetMenuChecked(3, 1014, checked);
				InoReaderApp.settings.SetShowAllArticles(checked);
				mListInoArticles.clear();
				tab_list_adapter.notifyDataSetChanged();
				continuation = "";
				dbOfset = 0;
				mDone = false;
				mScrolling = false;
				mArticlesLoading = false;
				GetArticles();
				break;
			case 1015: // articles sort order
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(item_title);
				// A one-element array lets the choice listener record the picked row. The reload
				// on Done runs only when the sort order really changed.
				final int[] selected = { InoReaderApp.settings.GetArticlesSortOrder() };
				String[] folder_names = { getResources().getString(R.string.articles_sort_by_newest), 
						  			      getResources().getString(R.string.articles_sort_by_oldest) };
				
                alert.setSingleChoiceItems(folder_names, selected[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                });
                
				alert.setPositiveButton(R.string.button_Done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(InoReaderApp.settings.GetArticlesSortOrder() != selected[0]) {
							InoReaderApp.settings.SetArticlesSortOrder(selected[0]);
							mListInoArticles.clear();
				       		tab_list_adapter.notifyDataSetChanged();
							continuation = "";
							dbOfset = 0;
							mDone = false;
							mScrolling = false;
							mArticlesLoading = false;
							GetArticles();
						}
					}
				});
				alert.show();
				break;
	        default:
	        	break;
			}
		} catch(NullPointerException e) {
		}	
		return true;
	}
}
