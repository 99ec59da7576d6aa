/*
 * Shows the feeds, tags or saved searches that belong to the entry picked on the main list, and
 * lets the user open, swipe, long-press and manage them. Data comes from the server, or from the
 * local database when offline or when the server load fails, through GetInoItemsTask or
 * GetItemsFromDbTask into dataManager.mDownloadedItems. SetViewFolderItems then orders that list
 * and filters it into mFolderInoItems, which FolderAdapter draws. Most state lives in static
 * fields and in BootstrapActivity.dataManager, so the static helpers work only after onCreateView
 * has bound the views and set context. A one-second timer started in onResume reloads whenever
 * dataManager.doRefresh is set, and the mFolderLoading flag keeps those reloads from overlapping.
 */
package com.obroto.inoreader.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.DataManager;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.inotypes.InoTagSubscriptionResult;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.libraries.SearchDatabase;
import com.obroto.inoreader.libraries.adapters.FolderAdapter;
import com.obroto.inoreader.libraries.listviews.ArtRefreshList;
import com.obroto.inoreader.libraries.listviews.SwipeListView;
import com.obroto.inoreader.libraries.listviews.SwipeListViewListener;
import com.obroto.inoreader.libraries.listviews.SwipeListViewTouchListener;
import com.obroto.inoreader.login.SecondScreen;
import com.obroto.inoreader.settings.SettingsActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderFragment extends Fragment {
	/**
	 * Host activity, set in onCreateView. The static helpers isOnline, DpToPx, PxToDp, the dialogs
	 * and the tasks read it, so none of them may run before the first onCreateView.
	 */
	public static Context context = null;
	/**
	 * Holds the configuration-change mask that onDestroy reads from getChangingConfigurations, and
	 * it is written only while BootstrapActivity.bootstrap_running is set.
	 */
	public static int oldConfigInt = 0;
	/**
	 * Polling timer that onResume creates and onPause cancels and clears, so it is null while the
	 * fragment is paused.
	 */
	private Timer folderUpdate;
	private SwipeListViewListener swipeListViewListener;
	/**
	 * Header icon. folderIcon() picks its image from the type or id of the main item at
	 * dataManager.main_item_idx.
	 */
	public static ImageView folderIcon;
	
	/**
	 * The running database task and network task. onDestroy cancels and nulls both, and
	 * GetItemsFromDbTask applies its result only while gifdb is still set and not cancelled.
	 */
	static GetItemsFromDbTask gifdb = null;
	static GetInoItemsTask giit = null;
	/**
	 * Full-screen loading overlay. GetInoItems shows it only when nothing has been downloaded yet,
	 * and both tasks hide it when they finish.
	 */
	static FrameLayout fl_load_folder;
	/**
	 * Set by pull-to-refresh and by the reload button. The task that finishes the load then calls
	 * list.completeRefreshing and clears the flag again, so the refresh indicator stops only for
	 * refreshes the user started.
	 */
	static boolean manualRefresh = false;
	static boolean goFromFolder = true;
	/**
	 * Left swipes open articles only while this is true. onClosed and onStartClose set it false,
	 * and this class sets it true only at its declaration.
	 */
	public static boolean folderSwipe = true;
	/**
	 * The swipeable, pull-to-refresh list that shows mFolderInoItems. Rows here are one position
	 * ahead of their index in mFolderInoItems.
	 */
	public static SwipeListView list;
	
	/**
	 * Views and animations bound in onCreateView. They are static so that the static methods and
	 * the tasks can update them, and each onCreateView points them at the newest view.
	 */
	static FolderAdapter adapterFolder;
	static TextView tv_foldername, tv_count;
	static ImageView imageRefresh;
	static RelativeLayout imgReload;
	static LinearLayout ll_foldername;
	static Animation animRotate, animStop;
	static View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs the base onCreate with no saved state before inflating. The savedInstanceState
		// passed to this method is not read anywhere below.
		super.onCreate(null);
		
		view = inflater.inflate(R.layout.folder_fragment, container, false);
		
		// Chooses the root background. With homogeneous_bg it is pure black or white, and without
		// it dark or light grey; in both cases the dark-theme setting decides which of the two.
		if(InoReaderApp.settings.homogeneous_bg) {
			if(InoReaderApp.settings.GetThemeDark())
				view.setBackgroundColor(Color.BLACK);
			else
				view.setBackgroundColor(Color.WHITE);
		} else {
			if(InoReaderApp.settings.GetThemeDark())
				view.setBackgroundColor(Color.rgb(28, 28, 28));
			else
				view.setBackgroundColor(Color.rgb(234, 234, 234));
		}
		
		// Opening this fragment closes the host activity's navigation drawer.
		MainActivity.mDrawerLayout.closeDrawers();
		
		View v = (View) view.findViewById(R.id.folder_separator);
		v.setBackgroundColor(InoReaderApp.lines);
		
		// Clears the loading guard that GetInoItems checks, so this new view starts able to load.
		BootstrapActivity.dataManager.mFolderLoading = false;
		// With MainActivity.isActivity false, the polling timer started in onResume is allowed to
		// call GetInoItems.
		MainActivity.isActivity = false;
		context = getActivity();
		MainActivity.backArr.setVisibility(View.VISIBLE);
		
		fl_load_folder = (FrameLayout) view.findViewById(R.id.fl_load_folder);
		
		folderIcon = (ImageView) view.findViewById(R.id.imageFolderOpen);
		folderIcon();
		
		// The refresh icon, reload button and search button belong to the host activity's toolbar,
		// not to this fragment's layout, so they are looked up through getActivity().
		imageRefresh = (ImageView) getActivity().findViewById(R.id.main_imageViewArticlesRefresh1);
		animRotate = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.reload_rotate);
		animStop = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_stop);
		
		tv_foldername = (TextView) view.findViewById(R.id.textFoldername);
		tv_count = (TextView) view.findViewById(R.id.textCountFolder);
		ll_foldername = (LinearLayout) view.findViewById(R.id.ll_foldername);
		ll_foldername.setBackgroundColor(InoReaderApp.background_color);

		// Fills the header at once from the stored counts of the selected main item.
		// SetViewFolderItems below replaces these values with sums over the rows it actually
		// keeps.
		SetNameCount(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unread_cnt,
					BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unseen_cnt);

		imgReload = (RelativeLayout) getActivity().findViewById(R.id.main_imageViewArticlesRefresh);
		// Reload button. See listenerReload, which starts a user refresh.
		imgReload.setOnClickListener(listenerReload);
		
		RelativeLayout imgSearch = (RelativeLayout) getActivity().findViewById(R.id.main_imageArticlesSearch);
		imgSearch.setOnClickListener(listenerSearch);
		
		// Shows or hides the connection warning icon according to the outcome of the last load.
		MainActivity.imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
		
		list = (SwipeListView) view.findViewById(R.id.listFolderFeeds);
		// The adapter reads mFolderInoItems directly. Every change to that list must therefore be
		// followed by notifyDataSetChanged on the UI thread.
		adapterFolder = new FolderAdapter(context, BootstrapActivity.dataManager.mFolderInoItems);
		list.setAdapter(adapterFolder);
		
		// Swipe list callbacks. List positions are one ahead of mFolderInoItems indices, so
		// position 1 maps to item 0 and every handler reads get(position - 1).
		swipeListViewListener = new SwipeListViewListener() {
			@Override
            public void onOpened(int position, boolean toRight) {
				// A swipe to the left opens the row the same way a tap does, and a swipe to the
				// right shows the row's context menu.
				if(!toRight) {
					if(folderSwipe) {
						// Any exception on this path, including an index outside mFolderInoItems,
						// is swallowed and the swipe does nothing further.
						try {
							// Check if header
							if (BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).visual == -1 ||
									BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).visual == -2) {
								return;
							}
							
							// Records the chosen row and resets paging and search state, so the
							// articles screen starts from its first page with no query.
							BootstrapActivity.dataManager.feed_item_idx = position - 1;
							BootstrapActivity.dataManager.folder_item_click = position - 1;
							BootstrapActivity.dataManager.mDone = false;
							BootstrapActivity.dataManager.continuation = "";
							BootstrapActivity.dataManager.search_query = "";
							// Opening a row counts all of its unseen items as seen.
							BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).unseen_cnt = 0;
							
							if(adapterFolder != null) {
								adapterFolder.notifyDataSetChanged();
							}
							
							// The parent's unseen mark survives only while some row has unseen_cnt
							// above 0. When no such row is left, the parent's unseen_cnt is set
							// to 0.
							boolean s = false;
							for(int i = 0; i < BootstrapActivity.dataManager.mFolderInoItems.size(); i++) {
								if(BootstrapActivity.dataManager.mFolderInoItems.get(i).unseen_cnt > 0) {
									s = true;
								}
							}
							if(!s) {
								BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unseen_cnt = 0;
								if(MainActivity.adapterMain != null)
									MainActivity.adapterMain.notifyDataSetChanged();
							}
							
							// Open feed articles
							if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag") ||
									BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
								Fragment nextFragment = new ArticlesFragment();
								Bundle args = new Bundle();
								args.putString("item_id", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id);
								args.putString("item_title", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
								args.putString("item_url", "");
								nextFragment.setArguments(args);
							    
							    FragmentManager fragmentManager = FolderFragment.this.getActivity().getSupportFragmentManager();
							    FragmentTransaction transaction = fragmentManager.beginTransaction();
							    // Added to the back stack, so Back returns from the articles
							    // screen to this folder list.
							    transaction.addToBackStack(null);
							    transaction.replace(R.id.main_content_frame, nextFragment).commit();
							} else if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id.startsWith("feed/")) {
								
								Fragment nextFragment = new ArticlesFragment();
								Bundle args = new Bundle();
								args.putString("item_id", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id);
								args.putString("item_title", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
								args.putString("item_url", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url);
								nextFragment.setArguments(args);
								
							    FragmentTransaction transaction = FolderFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
							    transaction.replace(R.id.main_content_frame, nextFragment);
							    transaction.addToBackStack(null);
							    transaction.commit();
							}
						} catch(Exception e) {
						}
					}
				} else {
					// Swipe to the right. Tags and saved searches get the two-entry tag menu, rows
					// whose id starts with feed/ get the five-entry feed menu, and any other row
					// gets no menu.
					if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag") ||
							BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
						// A full-screen styled Dialog serves as a floating menu. The 0.90 dim
						// amount is applied only on API level 14 and above.
						final Dialog ctxMenu = new Dialog(context, R.style.full_screen_dialog);
						if (android.os.Build.VERSION.SDK_INT > 13) {
							float dimAmount = 0.90f;
							ctxMenu.getWindow().setDimAmount(dimAmount);
						}
						ctxMenu.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
						ctxMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ctxMenu.setContentView(R.layout.tag_ctx);
						
						WindowManager.LayoutParams wmlp = ctxMenu.getWindow().getAttributes();
						wmlp.gravity = 49;
						Log.e("kopele", "Y COORDS: " + PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()));
						// Places the menu just below the swiped row, at the row's top in dp plus
						// 20, or at 40 dp when the row is partly scrolled off the top. At 480 dpi
						// a row at y = 300 px gives 100 + 20 = 120 dp, which DpToPx turns back
						// into 360 px.
						wmlp.y = DpToPx(list.getChildAt(position - list.getFirstVisiblePosition()).getY() < 0 ? 40 : PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()) + 20);

						LinearLayout tag_del = (LinearLayout) ctxMenu.findViewById(R.id.tag_del_ll);
						LinearLayout tag_rename = (LinearLayout) ctxMenu.findViewById(R.id.rename_tag_ll);
						
						// Each entry gets the highlight drawable as its background through
						// setColor, which uses the call that exists on the device's API level.
						setColor(tag_del, getResources().getDrawable(R.drawable.menu_highlight));
						setColor(tag_rename, getResources().getDrawable(R.drawable.menu_highlight));
						
						// One layout serves both kinds of row. Only the entry labels change
						// between tag and saved search.
						if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag")) {
							((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setText(R.string.menu_item_main_delete_tag);
							((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setText(R.string.menu_item_main_rename_tag);
						} else if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
							((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setText(R.string.menu_item_main_delete_search);
							((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setText(R.string.menu_item_main_rename_search);
						}

						final TextView feedId = (TextView) ctxMenu.findViewById(R.id.feed_id);
						feedId.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);

						((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setTextColor(InoReaderApp.unseen_counts);
						((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setTextColor(InoReaderApp.unseen_counts);
						
						// Delete asks for confirmation first. Only the Delete button sends the
						// request, and both buttons close the menu.
						tag_del.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 
								
								alert.setTitle(R.string.menu_item_main_delete_tag);
								String alertMessage = getResources().getString(R.string.main_delete_folder_question);

								alert.setMessage(alertMessage + "\"" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title +
												 "\"" + getResources().getString(R.string.main_folder_question));

								alert.setPositiveButton(R.string.button_Delete, new DialogInterface.OnClickListener() {
							    	public void onClick(DialogInterface dialog, int whichButton) {
							    		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
								        // The label is identified as user/-/label/ plus the row
								        // title, so a row titled News is sent as
								        // user/-/label/News.
								        tagPairs.add(new BasicNameValuePair("s", "user/-/label/" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title));
								        
						            	MessageToServer.SendDeleteFolderToServer(tagPairs, "");
						            	
						            	ctxMenu.dismiss();
							    	}
								});
				
								alert.setNegativeButton(R.string.button_Keep, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
								    	ctxMenu.dismiss();
								    }
								});
								
								alert.show();
								// Runs right after the confirmation opens, before the user
								// answers. The answer itself only sends the request and closes the
								// menu.
								adapterFolder.notifyDataSetChanged();
							}
						});
						
						tag_rename.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Any exception while building the rename prompt closes the menu
								// instead of showing it.
								try {
									AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 
									
									alert.setTitle(R.string.menu_item_main_rename_tag);
									alert.setMessage(R.string.main_rename_folder_question);
									
							        final EditText input = new EditText(getActivity());
							        input.setSingleLine();
							        input.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
							        input.setSelectAllOnFocus(true);
							        alert.setView(input);
	
							        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							        	public void onClick(DialogInterface dialog, int whichButton) {
							                String value = input.getText().toString();
							                // An empty name is ignored, and a name that an
							                // existing downloaded label already uses is not sent.
							                // The menu closes in both cases.
							                if(value.length() > 0) {
							                    if(!folderExists(value)) {
								                    List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
		
							                    	tagPairs.add(new BasicNameValuePair("s", "user/-/label/" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title));
								                    tagPairs.add(new BasicNameValuePair("dest", "user/-/label/" + value));
								                    
								                    MessageToServer.SendRenameFolderToServer(tagPairs, "");
							                    }
							                }
							                ctxMenu.dismiss();
							        	}
							        });
					
							        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
									    	ctxMenu.dismiss();
									    }
									});
							        
									alert.show();
							        adapterFolder.notifyDataSetChanged();
							        // Rebuilds the rows from mDownloadedItems while the rename
							        // prompt is still open, so the list reflects only what was
							        // downloaded before the rename.
							        SetViewFolderItems();
							    } catch(Exception e) {
							    	ctxMenu.dismiss();
							    }
							}
						});

						
						// Whichever way the menu closes, the swiped row slides back shut.
						ctxMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
		                    @Override
		                    public void onDismiss(DialogInterface dialog) {
		                    	list.closeAnimate(position);
		                    }
		                });
						ctxMenu.show();
					} else {
						// Only rows whose id starts with feed/ get the feed menu.
						if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id.startsWith("feed/")) {
							final Dialog ctxMenu = new Dialog(context, R.style.full_screen_dialog);
							if (android.os.Build.VERSION.SDK_INT > 13) {
								float dimAmount = 0.90f;
								ctxMenu.getWindow().setDimAmount(dimAmount);
							}
							ctxMenu.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
							ctxMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
							ctxMenu.setContentView(R.layout.folder_ctx);
							
							// Header text of the menu, drawn in the light background colour.
							TextView tv = (TextView) ctxMenu.findViewById(R.id.actions);
							tv.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
							tv.setText(R.string.context_menu_label_actions);
							
							WindowManager.LayoutParams wmlp = ctxMenu.getWindow().getAttributes();
							wmlp.gravity = 49;
							Log.e("kopele", "Y COORDS: " + PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()));
							wmlp.y = DpToPx(list.getChildAt(position - list.getFirstVisiblePosition()).getY() < 0 ? 40 : PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()) + 20);

							LinearLayout folder_unsub = (LinearLayout) ctxMenu.findViewById(R.id.unsub_ll);
							LinearLayout folder_rename = (LinearLayout) ctxMenu.findViewById(R.id.rename_ll);
							LinearLayout folder_assign_new_folder = (LinearLayout) ctxMenu.findViewById(R.id.assign_ll);
							LinearLayout folder_mark_all_as_read = (LinearLayout) ctxMenu.findViewById(R.id.mark_all_ll);
							LinearLayout folder_share_feed_url = (LinearLayout) ctxMenu.findViewById(R.id.feed_url_ll);
							
							setColor(folder_unsub, getResources().getDrawable(R.drawable.menu_highlight));
							setColor(folder_rename, getResources().getDrawable(R.drawable.menu_highlight));
							setColor(folder_assign_new_folder, getResources().getDrawable(R.drawable.menu_highlight));
							setColor(folder_share_feed_url, getResources().getDrawable(R.drawable.menu_highlight));
							
							// Mark all as read looks active only when the feed has unread items
							// and looks dimmed otherwise. Its click handler runs in both cases.
							if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).unread_cnt > 0) {
								setColor(folder_mark_all_as_read, getResources().getDrawable(R.drawable.menu_highlight));
								((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setTextColor(InoReaderApp.unseen_counts);
							}
							else {
								setColor(folder_mark_all_as_read, getResources().getDrawable(R.drawable.read_menu_highlight));
								((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setTextColor(getResources().getColor(R.color.dark_unread_text));
							}
							
							((TextView) ctxMenu.findViewById(R.id.unsub_txt)).setText(R.string.menu_item_folder_unsubscribe);
							((TextView) ctxMenu.findViewById(R.id.rename_txt)).setText(R.string.menu_item_folder_rename_subscription);
							((TextView) ctxMenu.findViewById(R.id.assign_txt)).setText(R.string.menu_item_folder_change_folders);
							((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setText(R.string.menu_item_folder_mark_all_as_read);
							((TextView) ctxMenu.findViewById(R.id.feed_url_txt)).setText(R.string.menu_item_folder_share_feed_url);
							
							final TextView feedId = (TextView) ctxMenu.findViewById(R.id.feed_id);
							feedId.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);

							((TextView) ctxMenu.findViewById(R.id.unsub_txt)).setTextColor(InoReaderApp.unseen_counts);
							((TextView) ctxMenu.findViewById(R.id.rename_txt)).setTextColor(InoReaderApp.unseen_counts);
							((TextView) ctxMenu.findViewById(R.id.assign_txt)).setTextColor(InoReaderApp.unseen_counts);
							((TextView) ctxMenu.findViewById(R.id.feed_url_txt)).setTextColor(InoReaderApp.unseen_counts);
							
							// Unsubscribe confirms by name first. Yes sends ac=unsubscribe with
							// the feed url as the stream s, and either answer closes the menu.
							folder_unsub.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Unsubscribe (Folder Fragment)", 1);
										AlertDialog.Builder alert = new AlertDialog.Builder(context); 
										
										alert.setTitle(R.string.menu_item_main_unsubscribe);
										String alertMessage = getResources().getString(R.string.folder_unsubscribe_question);

										alert.setMessage(alertMessage + "\"" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title + "\"?");

										alert.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
									    	public void onClick(DialogInterface dialog, int whichButton) {
									    		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
										        tagPairs.add(new BasicNameValuePair("ac", "unsubscribe"));
										        tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
									        
								            	MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
								            	
								            	ctxMenu.dismiss();
									    	}
										});
						
										alert.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
										    	ctxMenu.dismiss();
										    }
										});
										
										alert.show();
									    adapterFolder.notifyDataSetChanged();
								    } catch(Exception e) {
								    	ctxMenu.dismiss();
								    }
								}
							});
							
							// Renaming a subscription sends ac=edit with the new title as t.
							// Unlike a label rename, it does not check whether the name is already
							// used.
							folder_rename.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Rename subscription (Folder Fragment)", 1);
										AlertDialog.Builder alert = new AlertDialog.Builder(context); 
										
										alert.setTitle(R.string.folder_rename_subscription);
										alert.setMessage(R.string.folder_rename_subscription_question);
										
								        final EditText input = new EditText(context);
								        input.setSingleLine();
								        input.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
								        input.setSelectAllOnFocus(true);
								        alert.setView(input);
		
								        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int whichButton) {
								                String value = input.getText().toString();
								                if(value.length() > 0) {
								                    List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
			
									                    tagPairs.add(new BasicNameValuePair("ac", "edit"));
									                    tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
									                    tagPairs.add(new BasicNameValuePair("t", value));
									                    
									                    MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
								                }
								                ctxMenu.dismiss();
								        	}
								        });
						
								        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
										    	ctxMenu.dismiss();
										    }
										});
								        
										alert.show();
								        adapterFolder.notifyDataSetChanged();
								        SetViewFolderItems();
								    } catch(Exception e) {
								    	ctxMenu.dismiss();
								    }
								}
							});
							
							// Builds a multiple-choice list of every downloaded label, prechecked
							// with the labels this feed is already in, and sends only the
							// differences when Done is pressed.
							folder_assign_new_folder.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										final ArrayList<String> folders_label = new ArrayList<String>();
										final ArrayList<Boolean> folders_selected = new ArrayList<Boolean>();
										
										MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Choose new folder (Folder Fragment)", 1);
										AlertDialog.Builder alert = new AlertDialog.Builder(context); 
										
										alert.setTitle(R.string.folder_change_folders);
										
										folders_label.clear();
										folders_selected.clear();
										// Label rows are the downloaded items whose id contains
										// /label/, taken in the current mDownloadedItems order.
										// folders_selected starts as all false, one entry per
										// label.
										for(int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
											if(BootstrapActivity.dataManager.mDownloadedItems.get(i).id.contains("/label/")) {
												folders_label.add(BootstrapActivity.dataManager.mDownloadedItems.get(i).title);
												folders_selected.add(false);
											}
										}
										final ListView listFolders = new ListView(context);

										final ArrayAdapter<String> adapter_folders = new ArrayAdapter<String> (context, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, folders_label) {
											@Override
										    public View getView(int position, View convertView, ViewGroup parent) {
										        View view = super.getView(position, convertView, parent);
										        return view;
										    };
										};
										listFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
										listFolders.setAdapter(adapter_folders);

										// Checks each label that matches one of the feed's current
										// categories. folders_selected records this starting state
										// so that Done can tell what changed.
										for(int j = 0; j < BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.size(); j++) {
											for(int i = 0; i < listFolders.getCount(); i++) {
												if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.get(j).label.equals(folders_label.get(i))) {
													listFolders.setItemChecked(i, true);
													folders_selected.set(i, true);
												}
											}
										}
										alert.setView(listFolders);
										
										// This empty listener only makes the builder create the
										// New Folder button. The real handler is attached after
										// show below.
										alert.setNeutralButton(R.string.button_NewFolder, new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int whichButton) {
								        	}
								        });
		
								        alert.setPositiveButton(R.string.button_Done, new DialogInterface.OnClickListener() {
								        	public void onClick(DialogInterface dialog, int whichButton) {
								        		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
	
								                tagPairs.add(new BasicNameValuePair("ac", "edit"));
								                tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
								                // Clear categories
								                List<InoCategory> oldCategories = new ArrayList<InoCategory>(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories);
								                // The local category list is rebuilt from the
								                // dialog. Categories whose label has no row in the
								                // list are not put back.
								                BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.clear();
								                // Compares each row with its starting state. With
								                // labels A, B, C and A, B checked at first,
								                // unchecking B and checking C sends a=C and r=B, and
								                // leaves the categories as the old A object followed
								                // by a new C.
								                for(int i = 0; i < listFolders.getCount(); i++) {
								                	if(listFolders.isItemChecked(i) != folders_selected.get(i)) {
								                		if(listFolders.isItemChecked(i)) {
								                			tagPairs.add(new BasicNameValuePair("a", "user/-/label/" + folders_label.get(i)));
								                			// After the clear above, folders newly checked in this
								                			// dialog are added here. Folders that were checked at
								                			// the start and stay checked are added back below from
								                			// oldCategories.
								                			BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.add(
								                					new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
									                	}
									                	else {
									                		tagPairs.add(new BasicNameValuePair("r", "user/-/label/" + folders_label.get(i)));
									                	}
								                	} else if(listFolders.isItemChecked(i)) {
								                		for(InoCategory category : oldCategories) {
								                			if(folders_label.get(i).equals(category.label))
								                				BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.add(category);
								                		}
								                	}
								                }
								                // All adds and removes go in one request. When
								                // nothing changed, the request still goes out with
								                // only ac and s.
								                MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
								        	}
								        });
						        		// The dialog is created and shown before the neutral
						        		// button's listener is replaced, because getButton returns
						        		// the button only after show. A listener set directly on
						        		// the button does not dismiss the dialog, so the folder
						        		// list stays open while the user types a name.
						        		final AlertDialog dialog = alert.create();
						        		dialog.show();
						        		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
						        		    @Override
						        		    public void onClick(View v) {
						        		        Boolean wantToCloseDialog = false;
						        		        
						        		        AlertDialog.Builder alert = new AlertDialog.Builder(context); 
												
												alert.setTitle(R.string.folder_name);
										        final EditText input = new EditText(context);
										        input.setSingleLine();
										        input.setText(R.string.button_NewFolder);
										        input.setSelectAllOnFocus(true);
										        alert.setView(input);
				
										        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
										        	public void onClick(DialogInterface dialog, int whichButton) {
										                String value = input.getText().toString();
										                if(value.length() > 0) {
										                    // A new name is added only if no downloaded label
										                    // already uses it. It is appended with a starting
										                    // state of false but checked, so Done sends it as an
										                    // a entry.
										                    if(!folderExists(value)) {
											                    folders_label.add(value);
											                    folders_selected.add(false);
											                    adapter_folders.notifyDataSetChanged();
											                    // Checks the new last row, at index size - 1, and
											                    // scrolls to it.
											                    listFolders.setItemChecked(folders_label.size() - 1, true);
											                    listFolders.setSelection(folders_label.size() - 1);
										                    }
										                }
										        	}
										        });
								
										        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
											    	}
												});
										        
												alert.show();
								        		if(wantToCloseDialog) {
								        			dialog.dismiss();
								        		}
						        		    }
						        		});
						        		
								    	adapterFolder.notifyDataSetChanged();
							    		// The context menu closes as soon as the folder list
							    		// opens, because the list is a separate dialog.
							    		ctxMenu.dismiss();
								    } catch(Exception e) {
								    	ctxMenu.dismiss();
								    }
								}
							});
							
							folder_mark_all_as_read.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Mark all as read (Folder Fragment)", 1);
									// Mark all as read needs a network connection. Offline, an
									// information dialog is shown instead and nothing is sent.
									if(!isOnline()) {
										AlertDialog.Builder builder = new AlertDialog.Builder(context);
										builder.setTitle(R.string.articles_message);
										builder.setMessage(R.string.articles_available_online_mode);
										builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
										    }
										});
										AlertDialog ad = builder.create();
										ad.show();
									} else {
										// With confirmation enabled the request waits for Yes, and
										// otherwise it is sent at once. Both paths pass the item
										// index position - 1.
										if(InoReaderApp.settings.GetConfirmMarkAllRead())
											ConfirmMarkAllRead(position - 1);
										else
											SendMarkAll(position - 1);
									}
									adapterFolder.notifyDataSetChanged();
									ctxMenu.dismiss();
								}
							});

							folder_share_feed_url.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Shares the feed url as plain text, with the title as
									// subject, through the system chooser.
									final Intent intent_send = new Intent(android.content.Intent.ACTION_SEND);
									intent_send.setType("text/plain");
									// Keeps the chosen app's activity out of this task when the
									// task is reset from the launcher.
									intent_send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
									
									intent_send.putExtra(android.content.Intent.EXTRA_SUBJECT, BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
									intent_send.putExtra(android.content.Intent.EXTRA_TEXT, BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url);
									startActivity(Intent.createChooser(intent_send, getResources().getString(R.string.content_select_an_action)));
									ctxMenu.dismiss();
								}
							});
							
							ctxMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
			                    @Override
			                    public void onDismiss(DialogInterface dialog) {
			                    	list.closeAnimate(position);
			                    }
			                });
							ctxMenu.show();
						}
					}
				}
			}
			
			@Override
            public void onClosed(int position, boolean fromRight) {
				// Any row that finishes closing turns off left-swipe navigation; see folderSwipe.
				folderSwipe = false;
			}
			
			@Override
            public void onListChanged() {
				
			}
			
			@Override
            public void onMove(int position, float x) {
				
			}
			
			@Override
            public void onStartOpen(int position, int action, boolean right) {
				
			}
			
			@Override
            public void onStartClose(int position, boolean right) {
				// A row that starts closing also turns off left-swipe navigation.
				folderSwipe = false;
			}
			
			@Override
            public void onClickFrontView(int position) {
				// A tap does what a left swipe does in onOpened, but it does not check
				// folderSwipe.
				try {
					// Check if header
					if (BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).visual == -1 ||
							BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).visual == -2) {
						return;
					}
					
					BootstrapActivity.dataManager.feed_item_idx = position - 1;
					BootstrapActivity.dataManager.folder_item_click = position - 1;
					BootstrapActivity.dataManager.mDone = false;
					BootstrapActivity.dataManager.continuation = "";
					BootstrapActivity.dataManager.search_query = "";
					BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).unseen_cnt = 0;
					
					if(adapterFolder != null) {
						adapterFolder.notifyDataSetChanged();
					}
					
					boolean s = false;
					for(int i = 0; i < BootstrapActivity.dataManager.mFolderInoItems.size(); i++) {
						if(BootstrapActivity.dataManager.mFolderInoItems.get(i).unseen_cnt > 0) {
							s = true;
						}
					}
					if(!s) {
						BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unseen_cnt = 0;
						if(MainActivity.adapterMain != null)
							MainActivity.adapterMain.notifyDataSetChanged();
					}
					
					// Open feed articles
					if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag") ||
							BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
						Fragment nextFragment = new ArticlesFragment();
						Bundle args = new Bundle();
						args.putString("item_id", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id);
						args.putString("item_title", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
						args.putString("item_url", "");
						nextFragment.setArguments(args);
					    
					    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					    FragmentTransaction transaction = fragmentManager.beginTransaction();
					    transaction.addToBackStack(null);
					    transaction.replace(R.id.main_content_frame, nextFragment).commit();
					} else if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id.startsWith("feed/")) {
						
						Fragment nextFragment = new ArticlesFragment();
						Bundle args = new Bundle();
						args.putString("item_id", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id);
						args.putString("item_title", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
						args.putString("item_url", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url);
						nextFragment.setArguments(args);
						
					    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					    transaction.replace(R.id.main_content_frame, nextFragment);
					    transaction.addToBackStack(null);
					    transaction.commit();
					}
				} catch(Exception e) {
				}
			}
			
			
			// A long press shows the same menus as a swipe to the right. Here each menu build is
			// wrapped in a try that dismisses the menu on failure, and the delete and rename
			// titles follow the row type.
			@Override
            public void onLongPressFrontView(final int position) {
				if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag") ||
						BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
					final Dialog ctxMenu = new Dialog(context, R.style.full_screen_dialog);
					try {
					if (android.os.Build.VERSION.SDK_INT > 13) {
						float dimAmount = 0.90f;
						ctxMenu.getWindow().setDimAmount(dimAmount);
					}
					ctxMenu.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
					ctxMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
					ctxMenu.setContentView(R.layout.tag_ctx);

					WindowManager.LayoutParams wmlp = ctxMenu.getWindow().getAttributes();
					wmlp.gravity = 49;
					Log.e("kopele", "Y COORDS: " + PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()));
					wmlp.y = DpToPx(list.getChildAt(position - list.getFirstVisiblePosition()).getY() < 0 ? 40 : PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()) + 20);

					LinearLayout tag_del = (LinearLayout) ctxMenu.findViewById(R.id.tag_del_ll);
					LinearLayout tag_rename = (LinearLayout) ctxMenu.findViewById(R.id.rename_tag_ll);
					
					setColor(tag_del, getResources().getDrawable(R.drawable.menu_highlight));
					setColor(tag_rename, getResources().getDrawable(R.drawable.menu_highlight));
					
					if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag")) {
						((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setText(R.string.menu_item_main_delete_tag);
						((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setText(R.string.menu_item_main_rename_tag);
					} else if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("active_search")) {
						((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setText(R.string.menu_item_main_delete_search);
						((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setText(R.string.menu_item_main_rename_search);
					}

					final TextView feedId = (TextView) ctxMenu.findViewById(R.id.feed_id);
					feedId.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);

					((TextView) ctxMenu.findViewById(R.id.tag_del_txt)).setTextColor(InoReaderApp.unseen_counts);
					((TextView) ctxMenu.findViewById(R.id.rename_tag_txt)).setTextColor(InoReaderApp.unseen_counts);
					
					tag_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 
							
							// Tags get the delete-tag title and saved searches get the
							// delete-search title. The request sent is the same label deletion in
							// both cases.
							if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag"))
								alert.setTitle(R.string.menu_item_main_delete_tag);
							else
								alert.setTitle(R.string.menu_item_main_delete_search);
							String alertMessage = getResources().getString(R.string.main_delete_folder_question);

							alert.setMessage(alertMessage + "\"" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title +
											 "\"" + getResources().getString(R.string.main_folder_question));

							alert.setPositiveButton(R.string.button_Delete, new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface dialog, int whichButton) {
						    		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
							        tagPairs.add(new BasicNameValuePair("s", "user/-/label/" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title));
							        
					            	MessageToServer.SendDeleteFolderToServer(tagPairs, "");
					            	
					            	ctxMenu.dismiss();
						    	}
							});
			
							alert.setNegativeButton(R.string.button_Keep, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
							    	ctxMenu.dismiss();
							    }
							});
							
							alert.show();
					    	adapterFolder.notifyDataSetChanged();
						}
					});
					
					tag_rename.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()); 
							
							if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).type.equals("tag"))
								alert.setTitle(R.string.menu_item_main_rename_tag);
							else
								alert.setTitle(R.string.menu_item_main_rename_search);
							alert.setMessage(R.string.main_rename_folder_question);
							
					        final EditText input = new EditText(getActivity());
					        input.setSingleLine();
					        input.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
					        input.setSelectAllOnFocus(true);
					        alert.setView(input);

					        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					        	public void onClick(DialogInterface dialog, int whichButton) {
					                String value = input.getText().toString();
					                if(value.length() > 0) {
					                    if(!folderExists(value)) {
						                    List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();

					                    	tagPairs.add(new BasicNameValuePair("s", "user/-/label/" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title));
						                    tagPairs.add(new BasicNameValuePair("dest", "user/-/label/" + value));
						                    
						                    MessageToServer.SendRenameFolderToServer(tagPairs, "");
					                    }
					                }
					                ctxMenu.dismiss();
					        	}
					        });
			
					        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
							    	ctxMenu.dismiss();
							    }
							});
					        
							alert.show();
					        adapterFolder.notifyDataSetChanged();
					        SetViewFolderItems();
						}
					});

					// Closing this menu slides the pressed row back shut.
					ctxMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                    @Override
	                    public void onDismiss(DialogInterface dialog) {
	                    	list.closeAnimate(position);
	                    }
	                });
					ctxMenu.show();
					} catch(Exception e) {
						ctxMenu.dismiss();
					}
				} else {
					if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).id.startsWith("feed/")) {
						final Dialog ctxMenu = new Dialog(context, R.style.full_screen_dialog);
						try {
						if (android.os.Build.VERSION.SDK_INT > 13) {
							float dimAmount = 0.90f;
							ctxMenu.getWindow().setDimAmount(dimAmount);
						}
						ctxMenu.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
						ctxMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ctxMenu.setContentView(R.layout.folder_ctx);
						
						TextView tv = (TextView) ctxMenu.findViewById(R.id.actions);
						tv.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
						tv.setText(R.string.context_menu_label_actions);

						WindowManager.LayoutParams wmlp = ctxMenu.getWindow().getAttributes();
						wmlp.gravity = 49;
						Log.e("kopele", "Y COORDS: " + PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()));
						wmlp.y = DpToPx(list.getChildAt(position - list.getFirstVisiblePosition()).getY() < 0 ? 40 : PxToDp(list.getChildAt(position - list.getFirstVisiblePosition()).getY()) + 20);
						// For feed rows opened by long press, closing the menu sets the list's
						// swipe mode to 1 instead of sliding the row back.
						ctxMenu.setOnDismissListener(new DialogInterface.OnDismissListener() {
		                    @Override
		                    public void onDismiss(DialogInterface dialog) {
	                    		list.setSwipeMode(1);
		                    }
		                });

						LinearLayout folder_unsub = (LinearLayout) ctxMenu.findViewById(R.id.unsub_ll);
						LinearLayout folder_rename = (LinearLayout) ctxMenu.findViewById(R.id.rename_ll);
						LinearLayout folder_assign_new_folder = (LinearLayout) ctxMenu.findViewById(R.id.assign_ll);
						LinearLayout folder_mark_all_as_read = (LinearLayout) ctxMenu.findViewById(R.id.mark_all_ll);
						LinearLayout folder_share_feed_url = (LinearLayout) ctxMenu.findViewById(R.id.feed_url_ll);
						
						setColor(folder_unsub, getResources().getDrawable(R.drawable.menu_highlight));
						setColor(folder_rename, getResources().getDrawable(R.drawable.menu_highlight));
						setColor(folder_assign_new_folder, getResources().getDrawable(R.drawable.menu_highlight));
						setColor(folder_share_feed_url, getResources().getDrawable(R.drawable.menu_highlight));
						
						if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).unread_cnt > 0) {
							setColor(folder_mark_all_as_read, getResources().getDrawable(R.drawable.menu_highlight));
							((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setTextColor(InoReaderApp.unseen_counts);
						}
						else {
							setColor(folder_mark_all_as_read, getResources().getDrawable(R.drawable.read_menu_highlight));
							((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setTextColor(getResources().getColor(R.color.dark_unread_text));
						}
						
						((TextView) ctxMenu.findViewById(R.id.unsub_txt)).setText(R.string.menu_item_folder_unsubscribe);
						((TextView) ctxMenu.findViewById(R.id.rename_txt)).setText(R.string.menu_item_folder_rename_subscription);
						((TextView) ctxMenu.findViewById(R.id.assign_txt)).setText(R.string.menu_item_folder_change_folders);
						((TextView) ctxMenu.findViewById(R.id.mark_all_txt)).setText(R.string.menu_item_folder_mark_all_as_read);
						((TextView) ctxMenu.findViewById(R.id.feed_url_txt)).setText(R.string.menu_item_folder_share_feed_url);
						
						final TextView feedId = (TextView) ctxMenu.findViewById(R.id.feed_id);
						feedId.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);

						((TextView) ctxMenu.findViewById(R.id.unsub_txt)).setTextColor(InoReaderApp.unseen_counts);
						((TextView) ctxMenu.findViewById(R.id.rename_txt)).setTextColor(InoReaderApp.unseen_counts);
						((TextView) ctxMenu.findViewById(R.id.assign_txt)).setTextColor(InoReaderApp.unseen_counts);
						((TextView) ctxMenu.findViewById(R.id.feed_url_txt)).setTextColor(InoReaderApp.unseen_counts);
						
						// Same unsubscribe flow as in the swipe menu: confirm by name, then send
						// ac=unsubscribe with the feed url.
						folder_unsub.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Unsubscribe (Folder Fragment)", 1);
									AlertDialog.Builder alert = new AlertDialog.Builder(context); 
									
									alert.setTitle(R.string.menu_item_main_unsubscribe);
									String alertMessage = getResources().getString(R.string.folder_unsubscribe_question);

									alert.setMessage(alertMessage + "\"" + BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title + "\"?");

									alert.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
								    	public void onClick(DialogInterface dialog, int whichButton) {
								    		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
									        tagPairs.add(new BasicNameValuePair("ac", "unsubscribe"));
									        tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
								        
							            	MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
							            	
							            	ctxMenu.dismiss();
								    	}
									});
					
									alert.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
									    	ctxMenu.dismiss();
									    }
									});
									
									alert.show();
								    adapterFolder.notifyDataSetChanged();
							    } catch(Exception e) {
							    	ctxMenu.dismiss();
							    }
							}
						});
						
						// Same subscription rename as in the swipe menu: ac=edit with the new
						// title as t, with no duplicate check.
						folder_rename.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Rename subscription (Folder Fragment)", 1);
									AlertDialog.Builder alert = new AlertDialog.Builder(context); 
									
									alert.setTitle(R.string.folder_rename_subscription);
									alert.setMessage(R.string.folder_rename_subscription_question);
									
							        final EditText input = new EditText(context);
							        input.setSingleLine();
							        input.setText(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
							        input.setSelectAllOnFocus(true);
							        alert.setView(input);
	
							        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							        	public void onClick(DialogInterface dialog, int whichButton) {
							                String value = input.getText().toString();
							                if(value.length() > 0) {
							                    List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();
		
								                    tagPairs.add(new BasicNameValuePair("ac", "edit"));
								                    tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
								                    tagPairs.add(new BasicNameValuePair("t", value));
								                    
								                    MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
							                }
							                ctxMenu.dismiss();
							        	}
							        });
					
							        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
									    	ctxMenu.dismiss();
									    }
									});
							        
						    		alert.show();
							        adapterFolder.notifyDataSetChanged();
							        SetViewFolderItems();
							    } catch(Exception e) {
							    	ctxMenu.dismiss();
							    }
							}
						});
						
						// Same folder assignment dialog as in the swipe menu, including the New
						// Folder button that keeps the list open.
						folder_assign_new_folder.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									final ArrayList<String> folders_label = new ArrayList<String>();
									final ArrayList<Boolean> folders_selected = new ArrayList<Boolean>();
									
									MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Choose new folder (Folder Fragment)", 1);
									AlertDialog.Builder alert = new AlertDialog.Builder(context); 
									
									alert.setTitle(R.string.folder_change_folders);
									
									folders_label.clear();
									folders_selected.clear();
									for(int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
										if(BootstrapActivity.dataManager.mDownloadedItems.get(i).id.contains("/label/")) {
											folders_label.add(BootstrapActivity.dataManager.mDownloadedItems.get(i).title);
											folders_selected.add(false);
										}
									}
									final ListView listFolders = new ListView(context);

									final ArrayAdapter<String> adapter_folders = new ArrayAdapter<String> (context, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, folders_label) {
										@Override
									    public View getView(int position, View convertView, ViewGroup parent) {
									        View view = super.getView(position, convertView, parent);
									        return view;
									    };
									};
									listFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
									listFolders.setAdapter(adapter_folders);

									for(int j = 0; j < BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.size(); j++) {
										for(int i = 0; i < listFolders.getCount(); i++) {
											if(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.get(j).label.equals(folders_label.get(i))) {
												listFolders.setItemChecked(i, true);
												folders_selected.set(i, true);
											}
										}
									}
									alert.setView(listFolders);
									
									alert.setNeutralButton(R.string.button_NewFolder, new DialogInterface.OnClickListener() {
							        	public void onClick(DialogInterface dialog, int whichButton) {
							        	}
							        });
	
							        alert.setPositiveButton(R.string.button_Done, new DialogInterface.OnClickListener() {
							        	public void onClick(DialogInterface dialog, int whichButton) {
							        		List<NameValuePair> tagPairs = new ArrayList<NameValuePair>();

							                tagPairs.add(new BasicNameValuePair("ac", "edit"));
							                tagPairs.add(new BasicNameValuePair("s", BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url));
							                // Clear categories
							                List<InoCategory> oldCategories = new ArrayList<InoCategory>(BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories);
							                BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.clear();
							                for(int i = 0; i < listFolders.getCount(); i++) {
							                	// Only rows whose checked state changed produce an a
							                	// or r entry. Rows that stayed checked keep their
							                	// old category object.
							                	if(listFolders.isItemChecked(i) != folders_selected.get(i)) {
							                		if(listFolders.isItemChecked(i)) {
							                			tagPairs.add(new BasicNameValuePair("a", "user/-/label/" + folders_label.get(i)));
							                			BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.add(
							                					new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
								                	}
								                	else {
								                		tagPairs.add(new BasicNameValuePair("r", "user/-/label/" + folders_label.get(i)));
								                	}
							                	} else if(listFolders.isItemChecked(i)) {
							                		for(InoCategory category : oldCategories) {
							                			if(folders_label.get(i).equals(category.label))
							                				BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).inoCategories.add(category);
							                		}
							                	}
							                }
							                MessageToServer.SendEditSubscriptionToServer(tagPairs, "");
							        	}
							        });
					        		final AlertDialog dialog = alert.create();
					        		dialog.show();
					        		// The neutral button's listener is replaced after show so that
					        		// adding a folder does not close the list.
					        		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
					        		    @Override
					        		    public void onClick(View v) {
					        		        Boolean wantToCloseDialog = false;
					        		        
					        		        AlertDialog.Builder alert = new AlertDialog.Builder(context); 
											
											alert.setTitle(R.string.folder_name);
									        final EditText input = new EditText(context);
									        input.setSingleLine();
									        input.setText(R.string.button_NewFolder);
									        input.setSelectAllOnFocus(true);
									        alert.setView(input);
			
									        alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
									        	public void onClick(DialogInterface dialog, int whichButton) {
									                String value = input.getText().toString();
									                if(value.length() > 0) {
									                    if(!folderExists(value)) {
										                    folders_label.add(value);
										                    folders_selected.add(false);
										                    adapter_folders.notifyDataSetChanged();
										                    listFolders.setItemChecked(folders_label.size() - 1, true);
										                    listFolders.setSelection(folders_label.size() - 1);
									                    }
									                }
									        	}
									        });
							
									        alert.setNegativeButton(R.string.button_Cancel,  new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
										    	}
											});
									        
											alert.show();
									        if(wantToCloseDialog) {
									            dialog.dismiss();
									        }
					        		    }
					        		});
							    	adapterFolder.notifyDataSetChanged();
							    	ctxMenu.dismiss();
							    	} catch(Exception e) {
									ctxMenu.dismiss();
								}
							}
						});
						
						// Same mark-all flow as in the swipe menu, including the offline notice
						// and the optional confirmation.
						folder_mark_all_as_read.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Mark all as read (Folder Fragment)", 1);
								if(!isOnline()) {
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder.setTitle(R.string.articles_message);
									builder.setMessage(R.string.articles_available_online_mode);
									builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
									    }
									});
									AlertDialog ad = builder.create();
									ad.show();
								} else {
									if(InoReaderApp.settings.GetConfirmMarkAllRead())
										ConfirmMarkAllRead(position - 1);
									else
										SendMarkAll(position - 1);
								}
								adapterFolder.notifyDataSetChanged();
								ctxMenu.dismiss();
							}
						});

						// Shares the feed url and title through the system chooser, then closes
						// the menu.
						folder_share_feed_url.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final Intent intent_send = new Intent(android.content.Intent.ACTION_SEND);
								intent_send.setType("text/plain");
								intent_send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
								
								intent_send.putExtra(android.content.Intent.EXTRA_SUBJECT, BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).title);
								intent_send.putExtra(android.content.Intent.EXTRA_TEXT, BootstrapActivity.dataManager.mFolderInoItems.get(position - 1).url);
								startActivity(Intent.createChooser(intent_send, getResources().getString(R.string.content_select_an_action)));
								ctxMenu.dismiss();
							}
						});

						
						ctxMenu.show();
						} catch(Exception e) {
							ctxMenu.dismiss();
						}
					}
				}
            }
			
			@Override
            public void onClickBackView(int position) {
				
			}
			
			@Override
            public void onDismiss(int[] reverseSortedPositions) {
				
			}
			
			@Override
            public int onChangeSwipeMode(int position) {
	            // Returns 0 for every position, leaving the choice of swipe mode to the list
	            // itself.
	            return 0;
            }

			@Override
			public void onFirstListItem() {
			}

			@Override
			public void onLastListItem() {
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
			}

			@Override
			public void onChoiceStarted() {
			}

			@Override
			public void onChoiceEnded() {
			}
		};
		
		// The listener is attached before the refresh and scroll listeners below, and all of them
		// are attached before SetViewFolderItems fills the rows.
		list.setSwipeListViewListener(swipeListViewListener);
		
		list.setOnRefreshListener(new ArtRefreshList.OnRefreshListener() {
            @Override
            public void onRefresh(ArtRefreshList listView) {
				// Marks the refresh as user-started, so the task that finishes it stops the
				// pull-to-refresh indicator.
				manualRefresh = true;
				
				GetInoItems();
            }
        });
		
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Swipes are turned off while a finger drags the list (scroll state 1, touch
				// scroll) and are turned on for the other states.
				SwipeListViewTouchListener.setEnabled(scrollState != 1);
				if(scrollState == 1) {
					SwipeListViewTouchListener.listViewMoving = true;
					SwipeListViewTouchListener.setEnabled(false);
				}
				
				// Scroll state 2 is a fling, so only the idle state reaches this block. It clears
				// the touch listener's moving flag and pressed position so that the next touch
				// starts fresh.
				if (scrollState != 2 && scrollState != 1) {
					// Scrolling stopped
					SwipeListViewTouchListener.listViewMoving = false;
					SwipeListViewTouchListener.downPosition = ListView.INVALID_POSITION;
					SwipeListViewTouchListener.swipeListView.resetScrolling();
					// Re-enable swiping shortly after the list has come to rest
					new Handler().postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	SwipeListViewTouchListener.setEnabled(true);
				        }
				    }, 500);
					
				}
			}
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		
		// Tapping the header opens articles for the whole selected main item, not for a single
		// row, and clears that item's unseen count.
		ll_foldername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BootstrapActivity.dataManager.mDone = false;
				BootstrapActivity.dataManager.continuation = "";
				BootstrapActivity.dataManager.search_query = "";
				
				// Clearing the main item's unseen count and redrawing the main list removes its
				// unseen mark there too.
				BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unseen_cnt = 0;
				if(MainActivity.adapterMain != null)
					MainActivity.adapterMain.notifyDataSetChanged();
				
				Fragment nextFragment = new ArticlesFragment();
				Bundle args = new Bundle();
				args.putString("item_id", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id);
				args.putString("item_title", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).title);
				args.putString("item_url", "");
				nextFragment.setArguments(args);
			    
			    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			    FragmentTransaction transaction = fragmentManager.beginTransaction();
			    transaction.addToBackStack(null);
			    transaction.replace(R.id.main_content_frame, nextFragment).commit();
			}
		});
		
		// The list uses the same background colour as the header row.
		list.setBackgroundColor(InoReaderApp.background_color);

		// Builds the rows from whatever mDownloadedItems already holds. Network loads start from
		// the polling timer or from a manual refresh.
		SetViewFolderItems();
		
		// The host activity's intent may carry a search, and that opens the articles screen
		// straight away.
		handleIntent(getActivity().getIntent());
		return view;
	}
	// search for label in mDownloadedItems
	static boolean folderExists(String label) {
		// Exact, case-sensitive title match among items whose id contains /label/. A feed with the
		// same title does not count.
		for(int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
			if(BootstrapActivity.dataManager.mDownloadedItems.get(i).id.contains("/label/") &&
					BootstrapActivity.dataManager.mDownloadedItems.get(i).title.equals(label))
				return true;
		}
		return false;
	}
	
	/**
	 * Converts dp to pixels as dp × densityDpi / 160, truncated toward zero, so 40 dp at 320 dpi
	 * gives 80 px. It reads the static context, so onCreateView must have run first.
	 */
	public int DpToPx(float DP) {
	    float px = 0;
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    float dpi = metrics.densityDpi;
	    px = (float) (DP * (dpi/160f));
	    return (int) px;
	}
	
	/**
	 * Inverse of DpToPx, also truncated: 300 px at 480 dpi gives 300 / 3 = 100 dp.
	 */
	public static int PxToDp(float Px) {
	    float dp = 0;
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    float dpi = metrics.densityDpi;
	    dp = (float) (Px / (dpi/160f));
	    return (int) dp;
	}

	/**
	 * Sets a background drawable with the call that exists on the device. setBackground was added
	 * in API level 16, so older devices use setBackgroundDrawable.
	 */
	public static void setColor(View view, Drawable draw) {
		if (Build.VERSION.SDK_INT < 16)
			view.setBackgroundDrawable(draw);
		else
			view.setBackground(draw);
	}
	
	/**
	 * Static options popup for the folder view, opened through onKeyUp when the menu key is
	 * pressed. Each entry changes one setting and then closes the popup. It builds everything from
	 * the static context, so a folder view must already exist.
	 */
	public static void openFolderOptions() {
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		if (android.os.Build.VERSION.SDK_INT > 13) {
			float dimAmount = 0.90f;
			dialog.getWindow().setDimAmount(dimAmount);
		}
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.folder_options);
		
		TextView tv = (TextView)dialog.findViewById(R.id.actions);
		tv.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		tv.setText(R.string.context_menu_label_actions);
		
		LinearLayout folderShow = (LinearLayout) dialog.findViewById(R.id.ll_show_all);
		LinearLayout folderAlpha = (LinearLayout) dialog.findViewById(R.id.ll_alpha);
		LinearLayout folderCounts = (LinearLayout) dialog.findViewById(R.id.ll_counts);
		LinearLayout folderIcons = (LinearLayout) dialog.findViewById(R.id.ll_feed_icons);
		LinearLayout folderOptions = (LinearLayout) dialog.findViewById(R.id.ll_settings);
		
		final TextView updateTxt = (TextView) dialog.findViewById(R.id.txt_show_all);
		final TextView alphaTxt = (TextView) dialog.findViewById(R.id.txt_alpha);
		final TextView countsTxt = (TextView) dialog.findViewById(R.id.txt_counts);
		final TextView iconsTxt = (TextView) dialog.findViewById(R.id.txt_feed_icons);
		final TextView settingsTxt = (TextView) dialog.findViewById(R.id.txt_settings);
		
		setColor(folderShow, context.getResources().getDrawable(R.drawable.menu_highlight));
		setColor(folderAlpha, context.getResources().getDrawable(R.drawable.menu_highlight));
		setColor(folderCounts, context.getResources().getDrawable(R.drawable.menu_highlight));
		setColor(folderIcons, context.getResources().getDrawable(R.drawable.menu_highlight));
		setColor(folderOptions, context.getResources().getDrawable(R.drawable.menu_highlight));
		
		updateTxt.setTextColor(InoReaderApp.unseen_counts);
		alphaTxt.setTextColor(InoReaderApp.unseen_counts);
		countsTxt.setTextColor(InoReaderApp.unseen_counts);
		iconsTxt.setTextColor(InoReaderApp.unseen_counts);
		settingsTxt.setTextColor(InoReaderApp.unseen_counts);
		
		// Each label shows one of two strings, chosen by the current value of its setting.
		updateTxt.setText(InoReaderApp.settings.GetShowUpdated() ? R.string.menu_item_show_updated_ : R.string.menu_item_show_updated);
		alphaTxt.setText(InoReaderApp.settings.GetSortAlphabetically() ? R.string.menu_item_sort_alphabet_ : R.string.menu_item_sort_alphabet);
		countsTxt.setText(InoReaderApp.settings.GetHideUnreadCounts() ? R.string.menu_item_hide_unread_counts_ : R.string.menu_item_hide_unread_counts);
		iconsTxt.setText(InoReaderApp.settings.GetUseDefaultIcons() ? R.string.menu_item_show_feed_icons : R.string.menu_item_hide_feed_icons);
		settingsTxt.setText(R.string.menu_item_settings);

		// Show-updated and sort order change which rows are built and in what order, so those two
		// entries rebuild the list through SetViewFolderItems. Counts and icons only change how
		// rows draw, so those two entries just redraw the adapter.
		folderShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Show updated (Main Activity/Settings)", 1);
				if(InoReaderApp.settings.GetShowUpdated()) {
					InoReaderApp.settings.SetShowUpdated(false);
					updateTxt.setText(R.string.menu_item_show_updated_);
				} else {
					InoReaderApp.settings.SetShowUpdated(true);
				}
				SetViewFolderItems();
				dialog.dismiss();
			}
		});
		
		folderAlpha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Sort alphabetically (Main Activity/Settings)", 1);
				if(InoReaderApp.settings.GetSortAlphabetically()) {
					InoReaderApp.settings.SetSortAlphabetically(false);
				} else {
					InoReaderApp.settings.SetSortAlphabetically(true);
				}
				SetViewFolderItems();
				dialog.dismiss();
			}
		});
		
		folderCounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Hide/mark_above_show unread counts (Main Activity/Settings)", 1);
				if(InoReaderApp.settings.GetHideUnreadCounts()) {
					InoReaderApp.settings.SetHideUnreadCounts(false);
				} else {
					InoReaderApp.settings.SetHideUnreadCounts(true);
				}
				adapterFolder.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		
		folderIcons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Use default/fav icons (Main Activity/Settings)", 1);
				if(InoReaderApp.settings.GetUseDefaultIcons()) {
					InoReaderApp.settings.SetUseDefaultIcons(false);
				} else {
					InoReaderApp.settings.SetUseDefaultIcons(true);
				}
				adapterFolder.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		
		folderOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Settings (Folder Fragment/Settings)", 1);
				// With ALWAYS_FINISH_ACTIVITIES at 1, OK opens the developer settings and ends the
				// process with System.exit(0). Otherwise the settings activity below starts.
				if(Settings.System.getInt(BootstrapActivity.activity.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.articles_message);
					builder.setMessage(R.string.articles_do_not_keep_activity);
					builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							BootstrapActivity.activity.startActivity(intent);
							System.exit(0);
					    }
					});
					AlertDialog alert3 = builder.create();
					alert3.show();
				} else {
					Intent intent = new Intent(context, SettingsActivity.class);
					BootstrapActivity.activity.startActivity(intent);
				}
				dialog.dismiss();
			}
		});

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.gravity = 53;
		// wmlp.y is in raw pixels and is not scaled by density, so 144 lands at a different visual
		// height on screens of different density.
		wmlp.y = 120 + 24;
		
		dialog.show();
	}
	
	/**
	 * The image changes only when main_item_idx is inside mMainInoItems, and an unknown type or id
	 * clears it. The colour filter is applied in every case.
	 */
	public static void folderIcon() {
		if(BootstrapActivity.dataManager.main_item_idx < BootstrapActivity.dataManager.mMainInoItems.size()) {
			if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).type.equals("folder")) {
				folderIcon.setImageResource(R.drawable.ic_action_folder_open);
			} else if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).type.equals("tag")) {
				folderIcon.setImageResource(R.drawable.ic_action_tag);
			} else if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).type.equals("active_search")) {
				folderIcon.setImageResource(R.drawable.ic_action_search);
			} else if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.
					equals("state/com.google/tags")) {
				folderIcon.setImageResource(R.drawable.ic_action_tags);
			} else if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.
					equals("state/com.google/searches")) {
				folderIcon.setImageResource(R.drawable.ic_action_search);
			} else {
				folderIcon.setImageDrawable(null);
			}
		}
		folderIcon.setColorFilter(InoReaderApp.icon_color);
	}

	/**
	 * The menu key opens the options popup after 300 ms and reports the key as handled. Any other
	 * key returns false, so the caller can handle it.
	 */
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Settings (Folder Fragment)", 1);
			new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		        	openFolderOptions();
		        }
		    }, 300);
			return true;
		}
        return false;
	}

	/**
	 * Starts the spinning refresh icon and a user refresh, and the finishing task clears the
	 * animation. If a load is already running, GetInoItems does nothing and the icon spins until
	 * that earlier load ends.
	 */
	public View.OnClickListener listenerReload = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			imageRefresh.startAnimation(animRotate);
			manualRefresh = true;
			
			GetInoItems();
		}
	};

	public View.OnClickListener listenerSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Search works online only. After a failed load a notice is shown instead of the
			// search box.
			if(BootstrapActivity.dataManager.connectionProblem) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.articles_message);
				builder.setMessage(R.string.articles_available_online_mode);
				builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				getActivity().onSearchRequested();
			}
		}
	};

	/**
	 * Asks before marking the row at index as read. Only Yes calls SendMarkAll, and No just closes
	 * the dialog.
	 */
	static void ConfirmMarkAllRead(final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.articles_confirm));
		builder.setMessage(context.getResources().getString(R.string.articles_mark_all_articles_as_read));
		builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		});
		builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SendMarkAll(index);
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Updates the local counts first and then sends the request that matches the row kind. A main
	 * count at or above max_unread_count is treated as capped and is not reduced. Example: a main
	 * item with 12 unread and a feed with 5 leaves the main item at 7 and the feed at 0.
	 */
	static void SendMarkAll(int index) {
		try {
			// The selected main item's count is reduced only when this row belongs to it by
			// category id. A row can belong to several categories.
			for(int k = 0; k < BootstrapActivity.dataManager.mFolderInoItems.get(index).inoCategories.size(); k++) {
				if(BootstrapActivity.dataManager.mFolderInoItems.get(index).inoCategories.get(k).
						id.equals(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id)) {
					if(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unread_cnt < InoReaderApp.max_unread_count)
						BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unread_cnt -=
								BootstrapActivity.dataManager.mFolderInoItems.get(index).unread_cnt;
				}
			}
			// Item 0 of mMainInoItems is reduced for every row and then clamped at 0, so the
			// subtraction never leaves it negative.
			if(BootstrapActivity.dataManager.mMainInoItems.get(0).unread_cnt < InoReaderApp.max_unread_count)
				BootstrapActivity.dataManager.mMainInoItems.get(0).unread_cnt -= BootstrapActivity.dataManager.mFolderInoItems.get(index).unread_cnt;
			if(BootstrapActivity.dataManager.mMainInoItems.get(0).unread_cnt < 0)
				BootstrapActivity.dataManager.mMainInoItems.get(0).unread_cnt = 0;
			
			BootstrapActivity.dataManager.mFolderInoItems.get(index).unread_cnt = 0;
			// The header shows the main item's new unread count with no unseen highlight.
			SetNameCount(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).unread_cnt, 0);
			
			// Rows with visual -1 send the request to mark everything read, feed rows send their
			// url, and label rows send their title.
			if(BootstrapActivity.dataManager.mFolderInoItems.get(index).visual == -1) {
				MessageToServer.SendAllMarkAllAsReadToServer();
			} else if(BootstrapActivity.dataManager.mFolderInoItems.get(index).id.startsWith("feed/")) {
				MessageToServer.SendFeedMarkAllAsReadToServer(BootstrapActivity.dataManager.mFolderInoItems.get(index).url);
			} else if(BootstrapActivity.dataManager.mFolderInoItems.get(index).id.contains("/label/")) {
				MessageToServer.SendFolderMarkAllAsReadToServer(BootstrapActivity.dataManager.mFolderInoItems.get(index).title);
			}
			adapterFolder.notifyDataSetChanged();
			MainActivity.adapterMain.notifyDataSetChanged();
		} catch(ArrayIndexOutOfBoundsException e) {
			
		}
	}

	/**
	 * Draws the header row. The folder title is bold when unread > 0, the count uses the unseen
	 * colour when unseen > 0, and the row height follows the tile size setting.
	 */
	static void SetNameCount(int unread, int unseen) {
		int typeface, color;
		SpannableString span_name, span_count;
		
		ll_foldername.setBackgroundColor(InoReaderApp.background_color);
		
		if(unread > 0)
			typeface = Typeface.BOLD;
		else
			typeface = Typeface.NORMAL;
		
		if(unseen > 0)
			color = InoReaderApp.unseen_counts;
		else
			color = InoReaderApp.text_unread;
		
		span_name = new SpannableString(BootstrapActivity.activity.getString(R.string.view_folder));
		span_name.setSpan(new StyleSpan(typeface), 0, span_name.length(), 0);
		tv_foldername.setTextColor(InoReaderApp.text_unread);
		tv_foldername.setText(span_name);

		// The count is empty when counts are hidden or zero, and otherwise capped. With a cap of
		// 1000, 1500 unread shows as 1000+ while 999 shows as 999.
		span_count = new SpannableString((InoReaderApp.settings.GetHideUnreadCounts() || unread == 0) ? "" :
							unread >= InoReaderApp.max_unread_count ? Integer.toString(InoReaderApp.max_unread_count) + "+" :
							Integer.toString(unread));
		span_count.setSpan(new StyleSpan(Typeface.NORMAL), 0, span_count.length(), 0);
		tv_count.setTextColor(color);
		tv_count.setText(span_count);

		// Height is (50 + tile size × 10) dp scaled by the display density, so tile size 2 at
		// density 2.0 gives (50 + 20) × 2 = 140 px.
		ll_foldername.getLayoutParams().height = (int) ((50 + InoReaderApp.settings.GetTileHeightSize() * 10) *
				context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Orders mDownloadedItems in place, then copies the rows for the selected main item into
	 * mFolderInoItems and refreshes the header totals and the adapter. It must run on the UI
	 * thread because it changes the adapter's list.
	 */
	public static void SetViewFolderItems() {
		try {
			int unread = 0, unseen = 0;
			
			if(InoReaderApp.settings.GetSortAlphabetically()) {
				// Sort alphabetically
				Collections.sort(BootstrapActivity.dataManager.mDownloadedItems, new Comparator<InoTagSubscription>() {
					@Override
					public int compare(InoTagSubscription a, InoTagSubscription b) {
						String aa, bb;
						int ret;
						aa = a.id.substring(0, 3);
						bb = b.id.substring(0, 3);
						ret = aa.compareTo(bb);
						ret = ret != 0 ? -ret : 0;
						if(ret == 0)
							ret = a.title.compareToIgnoreCase(b.title);
						return ret;
					}
				});
			} else {
				if(BootstrapActivity.dataManager.main_item_idx < BootstrapActivity.dataManager.mMainInoItems.size()) {
					// Folder and tag
					String folder_preference = "";
					// When tags are shown apart and the main item is the all-tags or all-searches
					// entry, the root ordering applies. Otherwise the main item's own ordering
					// string is used.
					if(BootstrapActivity.dataManager.userInfo.separateTags.equals("1") &&
							(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/tags") ||
							BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/searches"))) {
						// All tags or searches
						folder_preference = BootstrapActivity.dataManager.root_preference;
					} else {
						// Folder
						folder_preference = BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).preference;
					}
					Vector<InoTagSubscription> sortedItems = new Vector<InoTagSubscription>();
					// Sort according to preference
					for(int i=0; i<folder_preference.length(); i+=8) {
						String sortid = folder_preference.substring(i, i+8);
						for(int j=0; j<BootstrapActivity.dataManager.mDownloadedItems.size(); j++) {
							if(sortid.equals(BootstrapActivity.dataManager.mDownloadedItems.get(j).sortid)) {
								sortedItems.add(BootstrapActivity.dataManager.mDownloadedItems.get(j));
								BootstrapActivity.dataManager.mDownloadedItems.remove(j);
								j--;
							}
						}
					}
					// Add remaining items not in preferences at the end
					for(int j = 0; BootstrapActivity.dataManager.mDownloadedItems.size() > 0; j--) {
						sortedItems.add(BootstrapActivity.dataManager.mDownloadedItems.get(j));
						BootstrapActivity.dataManager.mDownloadedItems.remove(j);
						j++;
					}

					// Add to mDownLoadedItems
					BootstrapActivity.dataManager.mDownloadedItems.clear();
					for(int j = 0; j < sortedItems.size(); j++) {
						BootstrapActivity.dataManager.mDownloadedItems.add(sortedItems.get(j));
					}
					sortedItems.clear();
				}
			}
			
			// From here on, both sort modes filter the same way.
			BootstrapActivity.dataManager.mFolderInoItems.clear();
			
			if(BootstrapActivity.dataManager.userInfo.separateTags.equals("1") &&
					(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/tags") ||
					BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/searches"))) {
				// All tags or searches
				for(int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
					// Keeps tag rows for the all-tags entry and saved-search rows for the
					// all-searches entry, summing their unread and unseen counts.
					if((BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/tags") &&
							BootstrapActivity.dataManager.mDownloadedItems.get(i).type.equals("tag")) ||
							(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id.equals("state/com.google/searches") &&
									BootstrapActivity.dataManager.mDownloadedItems.get(i).type.equals("active_search"))) {
						BootstrapActivity.dataManager.mFolderInoItems.add(BootstrapActivity.dataManager.mDownloadedItems.get(i));
						unread += BootstrapActivity.dataManager.mDownloadedItems.get(i).unread_cnt;
						unseen += BootstrapActivity.dataManager.mDownloadedItems.get(i).unseen_cnt;
					}
				}
			} else {
				// Otherwise a row is kept when any of its categories has the main item's id.
				for(int i=0; i<BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
					for(int j=0; j<BootstrapActivity.dataManager.mDownloadedItems.get(i).inoCategories.size(); j++) {
						if(j < BootstrapActivity.dataManager.mDownloadedItems.get(i).inoCategories.size() &&
								BootstrapActivity.dataManager.mDownloadedItems.get(i).inoCategories.get(j).
								id.equals(BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id)) {
							// Show all or unread only
							if((InoReaderApp.settings.show_updated)&&
									(BootstrapActivity.dataManager.mDownloadedItems.get(i).unread_cnt == 0)) {
								// continue only moves on to the row's next category. With
								// show_updated on, a row with no unread items fails every match
								// and is left out.
								continue;
							} else {
								// Offline, the row's unread count is replaced by the count stored
								// in the local database before it is summed.
								if(!isOnline())
									BootstrapActivity.dataManager.mDownloadedItems.get(i).unread_cnt =
										InoReaderApp.database.getFeedCountOffline(BootstrapActivity.dataManager.mDownloadedItems.get(i).id);
								BootstrapActivity.dataManager.mFolderInoItems.add(BootstrapActivity.dataManager.mDownloadedItems.get(i));
								unread += BootstrapActivity.dataManager.mDownloadedItems.get(i).unread_cnt;
								unseen += BootstrapActivity.dataManager.mDownloadedItems.get(i).unseen_cnt;
								// break stops at the first matching category, so a row with two
								// matching categories is added only once.
								break;
							}
						}
					}
				}
			}
			
			SetNameCount(unread, unseen);
			
			adapterFolder.notifyDataSetChanged();
		} catch(ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * True only when there is an active network that is connected or connecting. The service
	 * lookup uses the static context.
	 */
	static boolean isOnline() {
		boolean ret = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		ret = cm.getActiveNetworkInfo() != null;
		ret = ret && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		return ret;
	}
	
	/**
	 * Handles a search typed into the system search UI (ACTION_SEARCH) or a picked suggestion
	 * (ACTION_VIEW), and does nothing for other intents. Both open articles for the selected main
	 * item with the query set.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			Fragment nextFragment = new ArticlesFragment();
			Bundle args = new Bundle();
			args.putString("item_id", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id);
			args.putString("item_title", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).title);
			args.putString("item_url", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).url);
			nextFragment.setArguments(args);
			
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			BootstrapActivity.dataManager.mDone = false;
			BootstrapActivity.dataManager.continuation = "";
			try {
				// The query is URL-encoded and added as an extra parameter, so a b becomes
				// &sq=a+b. If encoding throws, search_query keeps the value it already had.
				BootstrapActivity.dataManager.search_query = "&sq=" + URLEncoder.encode(query, "utf-8");
			} catch(Exception ex) {
			}
			// Unlike row taps, this replacement is not added to the back stack.
			transaction.replace(R.id.main_content_frame, nextFragment).commit();

			(new Thread(new Runnable() {
				@Override
				public void run() {
					// Stores the query as a recent search on a separate thread, off the UI thread.
					SearchDatabase.SearchOpenHelper mDatabaseOpenHelper = new SearchDatabase.SearchOpenHelper(context);
					mDatabaseOpenHelper.addWord(query, R.drawable.ic_action_clock);
				}
			})).start();
			
		} else{
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
	            Uri uri = intent.getData();
	        	final String query;
				// Queries the suggestion URI and takes the text column of its first row as the
				// query. A null cursor does nothing.
				Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);

	        	if (cursor != null) {
	        		cursor.moveToFirst();
		            int wIndex = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1);
	                query = cursor.getString(wIndex);
	                
	                
	    			Fragment nextFragment = new ArticlesFragment();
	    			Bundle args = new Bundle();
	    			args.putString("item_id", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).id);
	    			args.putString("item_title", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).title);
	    			args.putString("item_url", BootstrapActivity.dataManager.mMainInoItems.get(BootstrapActivity.dataManager.main_item_idx).url);
	    			nextFragment.setArguments(args);
	    			
	    			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	    			FragmentTransaction transaction = fragmentManager.beginTransaction();
	    			BootstrapActivity.dataManager.mDone = false;
	    			BootstrapActivity.dataManager.continuation = "";
	    			try {
	    				BootstrapActivity.dataManager.search_query = "&sq=" + URLEncoder.encode(query, "utf-8");
	    			} catch(Exception ex) {
	    			}
	    			transaction.replace(R.id.main_content_frame, nextFragment).commit();

	    			(new Thread(new Runnable() {
	    				@Override
	    				public void run() {
	    					SearchDatabase.SearchOpenHelper mDatabaseOpenHelper = new SearchDatabase.SearchOpenHelper(context);
	    					mDatabaseOpenHelper.addWord(query, R.drawable.ic_action_clock);
	    				}
	    			})).start();
	            }
			}
		}
	}
	
	/**
	 * Cancels both loads, but only while bootstrap_running is set. Setting gifdb to null also
	 * makes a database result that still arrives be dropped.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(BootstrapActivity.bootstrap_running) {
			// Records why the activity is being rebuilt, for example a rotation, in the static
			// oldConfigInt.
			oldConfigInt = getActivity().getChangingConfigurations();
		
			if(gifdb != null) {
				gifdb.cancel(true);
				gifdb = null;
			}
			if(giit != null) {
				giit.cancel(true);
				giit = null;
			}
		}
	}

	/**
	 * mFolderLoading lets only one load run at a time. The task that finishes, or the database
	 * fallback, resets it.
	 */
	protected static void GetInoItems() {
		if(!BootstrapActivity.dataManager.mFolderLoading) {
			BootstrapActivity.dataManager.mFolderLoading = true;
			// Offline, it marks a connection problem and loads from the local database instead.
			if(isOnline()) {
				// The overlay appears only for a first load. Later refreshes rely on the spinning
				// icon or the pull indicator.
				if(BootstrapActivity.dataManager.mDownloadedItems.size() == 0) {
					fl_load_folder.setVisibility(View.VISIBLE);
				}
				giit = new GetInoItemsTask();
				giit.execute();
			} else {
				BootstrapActivity.dataManager.connectionProblem = true;
				MainActivity.imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
				GetItemsFromDb();
			}
		}
	}

	/**
	 * Starts a database load of every saved item. It replaces any earlier task held in gifdb.
	 */
	static protected void GetItemsFromDb() {
		gifdb = new GetItemsFromDbTask("");
		gifdb.execute();
	}
	
	/**
	 * Reads the reader API into one InoTagSubscriptionResult. It fetches the tag list, the
	 * subscription list and the stream preferences in that order, and each later request runs only
	 * if the earlier one succeeded. The calls block, so it runs on a background thread through
	 * GetInoItemsTask.
	 */
	public static class JsonInoItems {

		private static final String TAG_id = "id";
		private static final String TAG_type = "type";
		private static final String TAG_title = "title";
		private static final String TAG_categories = "categories";
		private static final String TAG_value = "value";
		private static final String TAG_label = "label";
		private static final String TAG_firstitemmsec = "firstitemmsec";
		
		private static final String TAG_unread_count = "unread_count";
		private static final String TAG_unseen_count = "unseen_count";
		private static final String TAG_count = "count";
		private static final String TAG_newestItemTimestampUsec = "newestItemTimestampUsec";

		private static final String TAG_url = "url";
		private static final String TAG_htmlUrl = "htmlUrl";
		private static final String TAG_iconUrl = "iconUrl";
		private static final String TAG_sortid = "sortid";
		
		int id;
		
		/**
		 * success stays true only if all three stages complete. A null response means there is no
		 * connection and ends the method at once with success false.
		 */
		public InoTagSubscriptionResult GetInoItems() {
			JSONObject ino_object = null;
			JSONArray ino_items;
			InoTagSubscriptionResult inoResult = new InoTagSubscriptionResult();
			inoResult.success = true;
			
			JsonParser jParser = new JsonParser();
			String url = "https://www.inoreader.com/reader/api/0/tag/list?ino=reader";

			try {
				ino_object = jParser.getJSONFromUrl(url, null);

				// check for null if no internet connection
				if(ino_object == null) {
					inoResult.success = false;
					return inoResult;
				}
				
				ino_items = ino_object.getJSONArray("tags");

				// looping through all tags
				for (int i = 0; i < ino_items.length(); i++) {
					JSONObject c = ino_items.getJSONObject(i);
					InoTagSubscription ino_item = new InoTagSubscription();

					if(!c.isNull(TAG_id)) {
						if(!c.getString(TAG_id).contains("/label/")) // Loose tags
							continue;
						ino_item.id = c.getString(TAG_id);
						
						// The title is the text after the last /label/, which is 7 characters
						// long, so user/-/label/Tech gives Tech.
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
					
					// Get # of unread items per feed from DB in offline mode
					ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);
					
					inoResult.inoTagSubscriptions.add(ino_item);
				}
			} catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoResult.success = false;
				e.printStackTrace();
			} catch(Exception ex) {
				inoResult.success = false;
				Log.e("LOG_INOREADER", "EXCEPTION: " + ex.getMessage());
			}
			
			// Subscriptions are appended after the tags in the same result list.
			if(inoResult.success) {
				// Read subscription-list from server
				url = "https://www.inoreader.com/reader/api/0/subscription/list?ino=reader&fs=32";
	
				try {
					ino_object = jParser.getJSONFromUrl(url, null);
	
					// check for null if no internet connection
					if(ino_object == null) {
						inoResult.success = false;
						return inoResult;
					}
					
					ino_items = ino_object.getJSONArray("subscriptions");
	
					// looping through All Subscriptions
					for (int i = 0; i < ino_items.length(); i++) {
						JSONObject c = ino_items.getJSONObject(i);
						InoTagSubscription ino_item = new InoTagSubscription();
	
						if(!c.isNull(TAG_id)) {
							ino_item.id = c.getString(TAG_id);
						}
						
						if(!c.isNull(TAG_sortid)) {
							ino_item.sortid = c.getString(TAG_sortid);
						}
						
						if(!c.isNull(TAG_title)) {
							// Titles arrive HTML-encoded, and fromHtml turns "A &amp; B" into "A &
							// B".
							ino_item.title = Html.fromHtml(c.getString(TAG_title)).toString();
						}
						if(!c.isNull(TAG_firstitemmsec)) {
							// firstitemmsec is read as a string and parsed into a double. A
							// non-numeric value ends this stage through the generic catch with
							// success false.
							ino_item.firstitemmsec = Double.parseDouble(c.getString(TAG_firstitemmsec));
						}
						if(!c.isNull(TAG_url)) {
							ino_item.url = c.getString(TAG_url);
						}
						if(!c.isNull(TAG_htmlUrl)) {
							ino_item.htmlUrl = c.getString(TAG_htmlUrl);
						}
						if(!c.isNull(TAG_iconUrl)) {
							ino_item.iconUrl = c.getString(TAG_iconUrl);
						}
						
						// Each category keeps its stream id and its display label.
						// SetViewFolderItems and SendMarkAll match categories on the id, and the
						// folder dialogs match them on the label.
						if(!c.isNull(TAG_categories)) {
							JSONArray ino_categories = c.getJSONArray(TAG_categories);
	
							for(int k = 0; k<ino_categories.length(); k++) {
								InoCategory ino_category = new InoCategory();
								JSONObject d = ino_categories.getJSONObject(k);

								if(!d.isNull(TAG_id)) {
									ino_category.id = d.getString(TAG_id);
								}
								if(!d.isNull(TAG_label)) {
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
						
						// Get # of unread items per feed from DB in offline mode
						ino_item.unread_cnt_offline = InoReaderApp.database.getFeedCountOffline(ino_item.id);
						
						inoResult.inoTagSubscriptions.add(ino_item);
					}
				} catch (JSONException e) {
					Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
					inoResult.success = false;
					e.printStackTrace();
				} catch(Exception ex) {
					inoResult.success = false;
					Log.e("LOG_INOREADER", "EXCEPTION: " + ex.getMessage());
				}
			}
			
			// read preferences
			if(inoResult.success) {
				try {
					url = "https://www.inoreader.com/reader/api/0/preference/stream/list?ino=reader";
	
					ino_object = jParser.getJSONFromUrl(url, null);
	
					// check for null if no internet connection
					if(ino_object == null) {
						inoResult.success = false;
						return inoResult;
					}
					
					// streamprefs maps each stream id to an array of preference entries.
					ino_object = ino_object.getJSONObject("streamprefs");
					for(int i = 0; i < ino_object.names().length(); i++) {
						String folder_id = (String) ino_object.names().get(i);
						JSONArray ja = ino_object.getJSONArray((String) ino_object.names().get(i));
						
						String preference = "";
						// For each stream, the value of the entry whose id contains
						// subscription-ordering becomes its ordering string, and if several match,
						// the last one wins. The root stream's string goes to root_preference; any
						// other stream's string goes to the first tag or subscription with the
						// same id, and is dropped if none has that id.
						if(!folder_id.endsWith("state/com.google/root")) {
							for(int j = 0; j < ja.length(); j++) {
								JSONObject d = ja.getJSONObject(j);
								if(!d.isNull(TAG_id) && d.getString(TAG_id).contains("subscription-ordering")) {
									if(!d.isNull(TAG_value)) {
										preference = d.getString(TAG_value);
									}
								}
							}
							for(int j = 0; j < inoResult.inoTagSubscriptions.size(); j++) {
								if(folder_id.equals(inoResult.inoTagSubscriptions.get(j).id)) {
									inoResult.inoTagSubscriptions.get(j).preference = preference;
									break;
								}
							}
						} else {
							for(int j = 0; j < ja.length(); j++) {
								JSONObject d = ja.getJSONObject(j);
								if(!d.isNull(TAG_id) && d.getString(TAG_id).contains("subscription-ordering")) {
									if(!d.isNull(TAG_value)) {
										inoResult.root_preference = d.getString(TAG_value);
									}
								}
							}
						}

					}
				} catch (JSONException e) {
					Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
					inoResult.success = false;
					e.printStackTrace();
				} catch(Exception ex) {
					inoResult.success = false;
					Log.e("LOG_INOREADER", "EXCEPTION: " + ex.getMessage());
				}
			}
			
			return inoResult;
		}
	}

	/**
	 * Runs JsonInoItems off the UI thread and applies the result in onPostExecute, which runs on
	 * the UI thread.
	 */
	static class GetInoItemsTask extends AsyncTask<String, int[], InoTagSubscriptionResult> {
		@Override
		protected InoTagSubscriptionResult doInBackground(String... params) {
			JsonInoItems jit = new JsonInoItems();
			InoTagSubscriptionResult ino_result;

			ino_result = jit.GetInoItems();

			return ino_result;
		}

		@Override
		protected void onPostExecute(final InoTagSubscriptionResult Result) {
			// An expired login deletes the stored file, flags the login screen to revoke access
			// and closes the bootstrap activity. Nothing else in this method runs after that.
			if(BootstrapActivity.expiredAuth) {
				File dir = BootstrapActivity.activity.getFilesDir();
				File file = new File(dir, BootstrapActivity.filename);
				file.delete();

				BootstrapActivity.active = true;
				SecondScreen.revokeAccess = true;
				BootstrapActivity.activity.finish();
				return;
			}
			
			// Clearing giit here means onDestroy no longer has this finished task to cancel.
			giit = null;
			// On failure it falls back to the database load, which fills the list from the last
			// saved copy.
			if(!Result.success) {
				// error when reading subscriptions
				BootstrapActivity.dataManager.connectionProblem = true;
				MainActivity.imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
				GetItemsFromDb();
			} else {
				// everything ok
				BootstrapActivity.dataManager.connectionProblem = false;
				MainActivity.imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);

				// The whole downloaded list is replaced with the new result, not merged into it.
				BootstrapActivity.dataManager.mDownloadedItems.clear();
				if(Result.inoTagSubscriptions.size() > 0) {
					// Add to mDownloadedItems
					for(int i = 0; i < Result.inoTagSubscriptions.size(); i++) {
						BootstrapActivity.dataManager.mDownloadedItems.add(Result.inoTagSubscriptions.get(i));
					}
					if(manualRefresh) {
						manualRefresh = false;
						list.completeRefreshing();
					}
					
					// Per-folder counts are set before SetViewFolderItems builds the rows and sums
					// the header.
					BootstrapActivity.dataManager.setFolderFeedCounts();
					SetViewFolderItems(); // if tags/folders, sort according to preference
					
					// Write data to DB
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Saves the fresh list to the database off the UI thread and stores
							// the summed unread count of feed/ rows as all_unread_count. Clearing
							// the result list afterwards does not touch mDownloadedItems, which
							// holds its own list of the same items.
							int unread = 0;
							
							for(int i = 0; i < Result.inoTagSubscriptions.size(); i++)
								if(Result.inoTagSubscriptions.get(i).id.startsWith("feed/"))
									unread += Result.inoTagSubscriptions.get(i).unread_cnt;
							
							InoReaderApp.database.replaceItems(Result.inoTagSubscriptions);
							Result.inoTagSubscriptions.clear();
							InoReaderApp.database.setParamValue("all_unread_count", Integer.toString(unread));
						}
					}).start();
				} else {
					// An empty result still clears the shown rows through SetViewFolderItems.
					SetViewFolderItems(); // if tags/folders, sort according to preference
				}
				// With doRefresh false, the polling timer stops starting new loads.
				BootstrapActivity.dataManager.doRefresh = false;
				Log.i("LOG_INOREADER", "Folder - tags and subscription list loaded");
			}
			// Stops the pull indicator for refreshes the success branch did not finish, such as
			// failures or empty results.
			if(manualRefresh) {
				manualRefresh = false;
				list.completeRefreshing();
			}
			fl_load_folder.setVisibility(View.GONE);
			imageRefresh.clearAnimation();
			
			// Releases the one-load-at-a-time guard that GetInoItems checks.
			BootstrapActivity.dataManager.mFolderLoading = false;
		}
	}

	/**
	 * Loads every saved item from the local database in the background and applies it like a
	 * network result, but without the server request.
	 */
	static class GetItemsFromDbTask extends AsyncTask<String, int[], List<InoTagSubscription>> {
		String pid;

		GetItemsFromDbTask(String parentId) {
			pid = parentId;
		}
		@Override
		protected List<InoTagSubscription> doInBackground(String... params) {
			List<InoTagSubscription> itemList = InoReaderApp.database.getAllItems();

			return itemList;
		}

		@Override
		protected void onPostExecute(List<InoTagSubscription> itemList) {
			// Applies the result only if gifdb is still set and not cancelled. gifdb is static, so
			// this checks the database task that was started last.
			if(gifdb != null && !gifdb.isCancelled()) {
				gifdb = null;
				BootstrapActivity.dataManager.mDownloadedItems.clear();
				// Add to mDownloadedItems
				for(int i = 0; i < itemList.size(); i++) {
					BootstrapActivity.dataManager.mDownloadedItems.add(itemList.get(i));
				}
				// Empties the task's own list once its items have been copied.
				itemList.clear();
				if(manualRefresh) {
					manualRefresh = false;
					list.completeRefreshing();
				}
				
				BootstrapActivity.dataManager.setFolderFeedCounts();
				SetViewFolderItems();
				
				fl_load_folder.setVisibility(View.GONE);
				imageRefresh.clearAnimation();
				
				BootstrapActivity.dataManager.doRefresh = false;
				BootstrapActivity.dataManager.mFolderLoading = false;
			}
		}
	}
	
	/**
	 * Stops polling while the fragment is not visible. onResume starts a new timer.
	 */
	@Override
	public void onPause() {
		InoReaderApp.currentActivity = null;
		super.onPause();
		// Sets ArtRefreshList.refreshNow to true each time the fragment pauses.
		ArtRefreshList.refreshNow = true;
		
		if(folderUpdate != null) {
			folderUpdate.cancel();
			folderUpdate = null;
		}

		if(BootstrapActivity.bootstrap_running) {
		} else {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A changed view setting closes the host activity instead of resuming this screen.
		if(com.obroto.inoreader.settings.Settings.changeView) {
			getActivity().finish();
		} else {
			if(InoReaderApp.settings.GetShowRefreshButton())
				MainActivity.imgReload.setVisibility(View.VISIBLE);
			else if(!InoReaderApp.settings.GetShowRefreshButton())
				MainActivity.imgReload.setVisibility(View.GONE);

			goFromFolder = true;
			MainActivity.backToFolder = true;
			InoReaderApp.currentActivity = getActivity();
			
			// Disable mark all as read button
			getActivity().findViewById(R.id.main_imageMarkAllAsRead).setVisibility(View.GONE);
			
			// The calls to overridePendingTransition(0, 0) around finish remove the closing
			// animation.
			if(InoReaderApp.clearActivityStack) {
				getActivity().overridePendingTransition(0, 0);
				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
			} else {
				// Polls every 1000 ms starting now, and each tick moves to the UI thread because
				// GetInoItems touches views. A load starts only when doRefresh is set and
				// MainActivity.isActivity is false, and mFolderLoading stops a tick from starting
				// a second load.
				folderUpdate = new Timer();
				folderUpdate.schedule(new TimerTask() {
					@Override
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!MainActivity.isActivity && BootstrapActivity.dataManager.doRefresh) {
									GetInoItems();
								}
							}
						});
					}
				}, 0, 1000);
				MainActivity.imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Analytics tracking of the activity starts only when the user has enabled it in settings.
		if(InoReaderApp.settings.GetEnableGoogleAnalytics())
			EasyTracker.getInstance().activityStart(getActivity());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The matching analytics stop runs only while bootstrap_running is set and tracking is
		// enabled.
		if(BootstrapActivity.bootstrap_running) {
			if(InoReaderApp.settings.GetEnableGoogleAnalytics())
				EasyTracker.getInstance().activityStop(getActivity());
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
}
