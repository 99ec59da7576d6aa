/*
 * Shows the articles of the current stream one per page in a swipeable ViewPager, with a toolbar
 * that toggles read, starred, liked, broadcast and label state for the article on screen. All
 * article data lives in the shared list BootstrapActivity.dataManager.mListInoArticles, and
 * dataManager.article_idx selects the current entry. The pager adapter turns each entry into an
 * HTML page through GetHtmlContent, and each toolbar or share handler flips a flag on the current
 * entry and sends an edit-tag request through MessageToServer. When the user pages near the end of
 * the list, more articles are fetched: from the server while online, or from the local database
 * otherwise. Background tasks append these to the same list and refresh the adapter. Views, tasks
 * and the adapter are kept in static fields, so onCreateView must run before static helpers such
 * as SetIconStates, GetArticles or highlightLayouts are called.
 */
package com.obroto.inoreader.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.plus.PlusShare;
import com.obroto.inoreader.BootstrapActivity;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.ShareWebView;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.utils.Boast;
import com.obroto.inoreader.libraries.JsonParser;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.MessageToServer;
import com.obroto.inoreader.settings.SettingsActivity;
import com.nineoldandroids.view.ViewHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static and outlives any one instance. A recreated fragment overwrites the views,
 * animations and adapter. Flags such as parentMarked and mScrolling change only where the code
 * assigns them.
 */
public class PageFragment extends Fragment{
	/**
	 * Set in onCreateView from getActivity(). The static helpers use it to reach resources and
	 * system services, and SetIconStates uses it to set the window title.
	 */
	static Activity activity;
	/**
	 * Assigned only when SDK_INT is above 8, because DownloadManager first appears in API level 9.
	 * On older releases it keeps its earlier value.
	 */
	public static DownloadManager dm;
	static ImageView imagePageStar, imagePageMark, imagePageShare, imagePageTag, imagePageLike, imagePageBroadcast;
	/**
	 * imgConnection, backButt and llMarkAll are looked up in the activity's layout rather than in
	 * this fragment's view, so they exist only while that activity layout is in place.
	 */
	static RelativeLayout llPageStar, llMarkAll, llPageMark, llPageShare, llPageTag, llPageLike, llPageBroadcast, imgConnection, backButt;
	public static LinearLayout llArticles, ll_articleButtons, but_line;
	static TextView title, tv_loadArticles;
	
	public static Context context=null;
	public static int oldConfigInt=0;
	/**
	 * Reset to false in onCreateView and again after each database or network load completes.
	 */
	static boolean mScrolling=false;
	/**
	 * Becomes true on the first markArticle call after a view is created. From then on,
	 * onPageSelected marks every newly selected unread article as read. onCreateView resets it to
	 * false.
	 */
	static boolean parentMarked=false;
	public static ViewPager pager=null;
	public static FragmentStatePagerAdapter adapter=null;
	/**
	 * Each task field below is non-null only while its task runs. The task nulls it in
	 * onPostExecute, and onDestroy cancels any task still pending.
	 */
	static GetArticlesFromDbTask giafdb=null;
	static GetInoArticlesTask giat=null;
	static GetInoFullArticleTask gifat=null;
	static GetSingleArticleFromDbTask gsafdb=null;
	/**
	 * Index of the article whose full content GetInoFullArticleTask is fetching, or -1 when none.
	 * onPostExecute writes the fetched content to this index, and onDestroy uses it to reset that
	 * article's readability flag.
	 */
	static int gifat_idx=-1;
	static FrameLayout fl_load_content;
	/**
	 * Index in mDownloadedItems of the stream being read, looked up by item_id in onCreateView.
	 */
	static int position_counter = 0;
	public static Animation animBarUpShow, animBarUpHide, animBarDnShow, animBarDnHide;
	public static View view;

	/**
	 * The text-size setting plus one, recomputed in onResume. GetHtmlContent scales its font sizes
	 * from it; for example, a setting of 2 gives 3 here and a body font of 12 + 3*2 = 18px.
	 */
	static int textSize=(int)InoReaderApp.settings.GetTextSize()+1;
	/**
	 * Set to true by onPageSelected whenever the selected page differs from the previous
	 * article_idx. This class never sets it back to false.
	 */
	public static boolean scrollPos = false;
	private UiLifecycleHelper uiHelper;
	public static int themeBgColor;
	public static Drawable themeBgDrawable;
	/**
	 * Name of the last tag created from the tag dialog. The next time the dialog opens, it is
	 * added as a pre-selected entry if no downloaded label already has that name.
	 */
	String newTag = "";
	private static boolean darkTheme;
	private boolean homogeneousBg;
	/**
	 * Credentials and raw server reply shared between the Instapaper login dialog and
	 * UserLoginTask. The dialog fills mUser and mPassword before executing the task, and the task
	 * fills mAuthResult.
	 */
	String mUser="", mPassword="", mAuthResult="";
	FragmentManager oFragmentManager;
    /**
     * Snapshot of the fragments held by the activity's fragment manager, refreshed on each
     * getItemPosition call while the fragment is attached.
     */
    ArrayList<Fragment> oPooledFragments;


	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The theme flags are read only while the bootstrap activity is running. Otherwise they
		// keep the values from an earlier creation, and GetHtmlContent chooses its styles from
		// them.
		if( BootstrapActivity.bootstrap_running ){
			darkTheme = InoReaderApp.settings.GetThemeDark();
			 homogeneousBg = InoReaderApp.settings.GetHomogeneousBg();
	
		}
		
		
		Log.e("LOG_INOREADER", "... PAGE RECREATE ...");
		
		view = inflater.inflate(R.layout.activity_content, container, false);
		
		// The background is set before any page renders, so the gap between pages matches the
		// app's background colour.
		view.setBackgroundColor(InoReaderApp.background_color);
		
		MainActivity.imgSearch.setVisibility(View.GONE);
		
		if (android.os.Build.VERSION.SDK_INT > 8) {
			dm = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		}
		activity = getActivity();
		context=getActivity();
	
		
		initButtons(view);
		
		uiHelper = new UiLifecycleHelper(getActivity(), null);
		uiHelper.onCreate(savedInstanceState);
	
		tv_loadArticles=(TextView)view.findViewById(R.id.tv_load_articles);
		// The connection-problem indicator belongs to the hosting activity. GetArticles and the
		// load tasks toggle its visibility.
		imgConnection = (RelativeLayout)getActivity().findViewById(R.id.main_imageViewArticlesConnection);
		
		 animBarDnShow = AnimationUtils.loadAnimation(context, R.anim.bardown_show);
		 animBarDnHide = AnimationUtils.loadAnimation(context, R.anim.bardown_hide);
		 animBarUpShow = AnimationUtils.loadAnimation(context, R.anim.barup_show);
		 animBarUpHide = AnimationUtils.loadAnimation(context, R.anim.barup_hide);
		
		// get the theme's background color from passed resource
		TypedValue typedValue = new TypedValue();
		// With resolveRefs=true, the theme's windowBackground is followed to its final value,
		// which may be a colour integer or a drawable resource id.
		getActivity().getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
	
		// if background is a solid color
		if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
			typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) 
		{
			// A colour attribute stores the ARGB value directly in data.
			themeBgColor = typedValue.data;
		} else {
			themeBgColor = Color.WHITE;
			// A drawable background has no single colour, so white is used as the colour and the
			// drawable is kept separately.
			themeBgDrawable = getResources().getDrawable(typedValue.resourceId);
		}
		

		// Linear search for the open stream. If no entry matches item_id, position_counter keeps
		// its previous value.
		for (int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
			if (BootstrapActivity.dataManager.item_id.equals(BootstrapActivity.dataManager.mDownloadedItems.get(i).id)) {
				position_counter=i;
				break;
			}
		}
		MainActivity.backArr.setVisibility(View.VISIBLE);
		// showHintDialog clears this setting before showing the dialog, so the pull-down hint
		// appears only once.
		if (InoReaderApp.settings.GetShowPullTip())
			showHintDialog();	
		
		
		mScrolling=false;
		// Clearing mContentLoading here lets GetArticles start a new fetch after recreation, even
		// if an earlier load never finished.
		BootstrapActivity.dataManager.mContentLoading=false;
		parentMarked=false;
		fl_load_content = (FrameLayout)view.findViewById(R.id.fl_load_content);
		fl_load_content.setVisibility(View.GONE);
		getActivity().setTitle("");
		((TextView) (getActivity().findViewById(R.id.main_textViewArticle))).setText("");
		
		// The adapter builds one ContentFragment per article from the shared list. It is stored
		// statically so the load tasks can call notifyDataSetChanged when they append articles.
		adapter =new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				// The page count is the live list size, so appending articles and then calling
				// notifyDataSetChanged extends the pager without replacing it.
				return BootstrapActivity.dataManager.mListInoArticles.size();
			}

			@Override
			public Fragment getItem(int position) {
				// If building the HTML or reading the entry throws one of the caught exceptions,
				// the page fragment stays null and null is returned. isViewFromObject tolerates
				// that null.
				Fragment fr = null;
				try
				{
					String html_data = GetHtmlContent(position);
					fr=ContentFragment.newInstance(html_data,BootstrapActivity.dataManager.mListInoArticles.get(position).visual);
				}
				catch(IllegalStateException ise){}
				catch(ArrayIndexOutOfBoundsException aioobe){}
				catch(NullPointerException npe){}
				return fr;
			}


		    @Override
		    public int getItemPosition(Object object)
		    {
		        // Returning POSITION_NONE for any fragment still held by the fragment manager
		        // makes notifyDataSetChanged destroy and rebuild it. This is how new content, such
		        // as a full article or a settings change, reaches pages already on screen.
		        Fragment fragment = (Fragment) object;

		        if(getActivity() != null){
		            oFragmentManager = getActivity().getSupportFragmentManager();
		            oPooledFragments = new ArrayList<Fragment>(oFragmentManager.getFragments());
		        }

		        // Check if this fragment is currently managed by the activity fragment manager.
		        if (oPooledFragments.contains(fragment))
		        {
		            // Fragment's view will be recreated
		            return POSITION_NONE;
		        }

		        // Fragment's view will not be recreated
		        return POSITION_UNCHANGED;
		    }
		    
			@Override
			public Parcelable saveState() {
				// Returning no saved state, together with pager.setSaveEnabled(false), stops the
				// pager from restoring stale page fragments after recreation. Pages are always
				// rebuilt from the shared list.
				return null;
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The null check matches getItem, which can return null when building a page
				// fails.
				return object != null && ((Fragment) object).getView() == view;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object obj = super.instantiateItem(container, position);
				return obj;
			}
		};
		
		PageListener pageListener = new PageListener();
		pager=(ViewPager)view.findViewById(R.id.content_pager);
		// Hardware acceleration is a per-view option from API 11. When the user turns it off, the
		// pager is drawn with a software layer.
		if (android.os.Build.VERSION.SDK_INT >= 11 && InoReaderApp.settings.GetHardwareAcceleration()==false){
			pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		pager.setPadding(0,0,0,0);
		// Pairs with the adapter's null saveState. The pager keeps no state of its own across
		// recreation.
		pager.setSaveEnabled(false);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(pageListener);
		
		
		// The bounds check avoids selecting a page past the end when article_idx is stale after
		// the list shrank.
		if(BootstrapActivity.dataManager.article_idx<adapter.getCount())
			pager.setCurrentItem(BootstrapActivity.dataManager.article_idx);
		
		// Toggles the starred state of the current article. The icon and toast are chosen from the
		// old value; the flag is then flipped 0↔1 and the matching request is sent. For example,
		// if category_fav was 0, the icon becomes the filled yellow star, the flag becomes 1, and
		// the pairs sent are ("a", starred state) and ("i", article id).
		llPageStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Favorites(Page Fragment)",1L);
				if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_fav!=0)
				{
					imagePageStar.setImageResource(R.drawable.ic_action_star_0);
					imagePageStar.setColorFilter(InoReaderApp.icon_color);
					Boast.makeText(InoReaderApp.appContext, R.string.content_removed_from_favorites, 0).show();
				}
				else
				{
					imagePageStar.setImageResource(R.drawable.ic_action_star_10);
					imagePageStar.setColorFilter(InoReaderApp.yellow_star);
					Boast.makeText(InoReaderApp.appContext, R.string.content_added_to_favorites, 0).show();
				}
				
				// Each toggle flips 0 to 1 and any non-zero value to 0.
				BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_fav=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_fav==0?1:0;
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// After the flip, 1 means the state was just added, so "a" is sent; 0 means it was
				// just removed, so "r" is sent. The toast text passed along follows the same rule.
				String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_fav==0?"r":"a";
				pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/starred"));
				String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
				pairs.add(new BasicNameValuePair("i", id));
				MessageToServer.SendEditTagToServer(pairs, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_fav==0?
						getResources().getString(R.string.content_removed_from_favorites):
						getResources().getString(R.string.content_added_to_favorites)));
			}
		});

	
		// Toggles read state. The unread counters in ArticlesFragment are adjusted before the
		// flip: marking an unread article read decrements them by one, and marking a read article
		// unread increments them by one.
		llPageMark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Mark unread(Page Fragment)",1L);
				if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed!=0)
				{
					// The icon shows the other state, i.e. what the next tap will do: a read
					// article shows the unread icon.
					imagePageMark.setImageResource(R.drawable.ic_action_unread);
				}
				else
				{
					imagePageMark.setImageResource(R.drawable.ic_action_read);
				}
				imagePageMark.setColorFilter(InoReaderApp.icon_color);
				
				
				if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0)
				{
					Boast.makeText(InoReaderApp.appContext, R.string.articles_marked_as_read, 0).show();
					ArticlesFragment.decrementCounters(BootstrapActivity.dataManager.article_idx, 1);
				}
				else
				{
					Boast.makeText(InoReaderApp.appContext, R.string.articles_marked_as_unread, 0).show();
					ArticlesFragment.incrementCounters(BootstrapActivity.dataManager.article_idx, 1);
				}
				
				BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0?1:0;
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0?"r":"a";
				pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/read"));
				String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
				pairs.add(new BasicNameValuePair("i", id));
				MessageToServer.SendEditTagToServer(pairs, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0?
						getResources().getString(R.string.articles_marked_as_unread):
						getResources().getString(R.string.articles_marked_as_read)));
			}
		});	
		
		final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); 
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		// Sharing needs a network. Offline, a message dialog is shown instead of the share menu.
		llPageShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isOnline()){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.articles_message);
					builder.setMessage(R.string.articles_available_online_mode);
					builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog ad=builder.create();
					ad.show();
					
				}
				else {
					openShareMenu();
				}
			}		
		});
		// Opens a multi-choice dialog of user labels with the article's current labels checked. On
		// Done, only the labels whose checked state changed are sent, as add or remove pairs.
		llPageTag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent(context, BootstrapActivity.dataManager.category_event_tablet, BootstrapActivity.dataManager.button_press, "Tag(Page Fragment)",1L);
				final ArrayList<String> folders_label = new ArrayList<String>();
				final ArrayList<Boolean> folders_selected = new ArrayList<Boolean>();
				AlertDialog.Builder alert =new AlertDialog.Builder(context);
				alert.setTitle(R.string.content_choose_tags);

				folders_label.clear();
				folders_selected.clear();

				// Only entries whose id contains "/label/" are offered, excluding entries of type
				// "folder" or "active_search". folders_selected starts all false, in step with
				// folders_label by index.
				for (int i=0;i<BootstrapActivity.dataManager.mDownloadedItems.size();i++)
					if (   BootstrapActivity.dataManager.mDownloadedItems.get(i).id.contains("/label/") 
						&& !BootstrapActivity.dataManager.mDownloadedItems.get(i).type.equals("folder")
						&& !BootstrapActivity.dataManager.mDownloadedItems.get(i).type.equals("active_search"))
						{
							folders_label.add(BootstrapActivity.dataManager.mDownloadedItems.get(i).title);
							folders_selected.add(false);
						}

				// A tag created earlier from this dialog is added already selected, unless a
				// downloaded label already has that name.
				if (!newTag.equals("") && !folders_label.contains(newTag)) {
					folders_label.add(newTag);
					folders_selected.add(true);
				}
				
				final ListView listFolders = new ListView(context);
				final ArrayAdapter<String> adapter_folders = new ArrayAdapter<String>(context,
																android.R.layout.simple_list_item_multiple_choice,
																android.R.id.text1,
																folders_label) {
									@Override
								    public View getView(int position,
								            View convertView, ViewGroup parent) {
									        // Hmm 'view' should be of type CheckedTextView
									        View view = super.getView(position, convertView, parent);
									        TextView view1 = (TextView) view.findViewById(android.R.id.text1);
									        return view;
									    }

								};
				listFolders.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listFolders.setAdapter(adapter_folders);

				// Checks every label the article already carries, both in the list view and in
				// folders_selected. folders_selected thus records the starting state that Done
				// compares against.
				for (int i=0;i<BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).inoCategories.size();i++)
				{
					for (int j = 0;j<listFolders.getCount();j++){
						if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).inoCategories.get(i).label.equals(folders_label.get(j))){
							listFolders.setItemChecked(j, true);
							folders_selected.set(j, true);
						}
					}
				}

				
				alert.setView(listFolders);
				// This placeholder listener only makes the neutral button appear. Its real
				// listener is set after show(), further down, so that pressing it does not dismiss
				// the tag dialog.
				alert.setNeutralButton(R.string.button_NewTag,  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
				alert.setPositiveButton(R.string.button_Done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
								String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
								pairs.add(new BasicNameValuePair("i", id));								
								// The article's category list is rebuilt from scratch in the loop
								// below, from labels that were added or left selected.
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).inoCategories.clear();
			
								for (int i = 0; i < listFolders.getCount(); i++) {
									// Only labels whose checked state differs from the starting
									// state produce a request. For example, with A checked before
									// and after, B unchecked and C newly checked, the pairs are
									// ("r", B) and ("a", C). The rebuilt categories are C, added
									// here, and A, added by the check after the if.
									if (listFolders.isItemChecked(i) != folders_selected.get(i)) {
										if (listFolders.isItemChecked(i)) {
											String s = "user/-/label/" + folders_label.get(i); 
											pairs.add(new BasicNameValuePair("a", s));
											BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).inoCategories.add(new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
											BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_tagged =1;
										}

										else {
											String s ="user/-/label/" + folders_label.get(i); 
											pairs.add(new BasicNameValuePair("r", s));
											// Clearing the flag keeps a removed label from being
											// re-added by the check below. It also lets the scan
											// that follows decide whether any label remains.
											folders_selected.set(i, false);
											boolean exist = false;
											for (int j=0; j<folders_selected.size();j++)												
												if (folders_selected.get(j))
													exist = true;
											// category_tagged drops to 0 only when no entry in
											// folders_selected is still true.
											if (!exist)
											BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_tagged =0;
										}
										SetIconStates(BootstrapActivity.dataManager.article_idx);
									}
									// Labels that were selected before and not touched keep their
									// category. Newly added labels were already inserted above,
									// and their folders_selected entry is still false, so they are
									// not added twice.
									if (folders_selected.get(i))
										BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).inoCategories.add(new InoCategory("user/-/label/" + folders_label.get(i), folders_label.get(i)));
								}
								MessageToServer.SendEditTagToServer(pairs, "");
					}
				});
				
				final AlertDialog d = alert.create();

				d.show();
				// An AlertDialog button closes its dialog by default. Replacing the button view's
				// click listener after show() keeps the tag dialog open while the new-tag prompt
				// is shown on top.
				d.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
		             @Override
		             public void onClick(View v) {
		                Boolean wantToCloseDialog = false;
		                AlertDialog.Builder alert_new =new AlertDialog.Builder(context);
		                alert_new.setTitle(R.string.tag_name);
						final EditText input_new = new EditText(context);
						input_new.setSingleLine();
						input_new.setText(R.string.button_NewTag);
						input_new.setSelectAllOnFocus(true);
						alert_new.setView(input_new);
						alert_new.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// A non-empty name that matches no downloaded label is appended as
								// checked in the list but false in folders_selected. Done
								// therefore treats it as a change and sends an "a" pair for it.
								// The name is also remembered in newTag.
								String value = input_new.getText().toString();
								if (value.length() > 0) {
									if (!folderExists(value)) {
										folders_label.add(value);
										folders_selected.add(false);
										adapter_folders.notifyDataSetChanged();
										listFolders.setItemChecked(folders_label.size()-1, true);
										listFolders.setSelection(folders_label.size()-1);
										newTag = value;
									}
								}
							}
						});

						alert_new.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});
						alert_new.show();
		                if (wantToCloseDialog)
		                    d.dismiss();
		               //else leave open
		            }
		        });
			}		
		});
		
		// Toggles the like state with the same read-flip-send pattern as the star button. Only the
		// icon tint changes, between the normal icon colour and the active-icon colour.
		llPageLike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Like(Page Fragment)",1L);
				if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_liked!=0)
				{
					imagePageLike.setColorFilter(InoReaderApp.icon_color);
					Boast.makeText(InoReaderApp.appContext, R.string.content_removed_like, 0).show();
				}
				else
				{
					Boast.makeText(InoReaderApp.appContext, R.string.content_liked, 0).show();
					imagePageLike.setColorFilter(InoReaderApp.active_icons);
				}
				
				BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_liked=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_liked==0?1:0;
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_liked==0?"r":"a";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/like"));
				String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
				pairs.add(new BasicNameValuePair("i", id));
				MessageToServer.SendEditTagToServer(pairs, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_liked==0?
						getResources().getString(R.string.content_removed_like):
						getResources().getString(R.string.content_liked)));
			}
		});
		
		// Toggles the broadcast state in the same way as likes, sending the broadcast state tag
		// with "a" or "r" after the flip.
		llPageBroadcast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.button_press, "Broadcast(Page Fragment)",1L);
				if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_broadcasted!=0)
				{	
					imagePageBroadcast.setColorFilter(InoReaderApp.icon_color);	
					Boast.makeText(InoReaderApp.appContext, R.string.content_stopped_broadcasting, 0).show();
				}
				else 
				{
					
					imagePageBroadcast.setColorFilter(InoReaderApp.active_icons);					
					Boast.makeText(InoReaderApp.appContext, R.string.content_broadcasted, 0).show();
				}
				
				BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_broadcasted=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_broadcasted==0?1:0;
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_broadcasted==0?"r":"a";
				pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/broadcast"));
				String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
				pairs.add(new BasicNameValuePair("i", id));
				MessageToServer.SendEditTagToServer(pairs, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_broadcasted==0?
						getResources().getString(R.string.content_stopped_broadcasting):
						getResources().getString(R.string.content_broadcasted)));
				
				
			}
		});
		
		
		
		
		
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Hands activity results to the Facebook UiLifecycleHelper, so a pending share dialog
	    // started from the share menu can finish. The outcome is only logged.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	        }

	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	        }
	    });
	}
	/**
	 * Shows a full-screen hint dialog, dismissed by its OK button or by tapping its body. The
	 * setting is cleared before show(), so the hint does not appear again.
	 */
	private void showHintDialog(){
		
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		// setDimAmount is applied only on releases newer than HONEYCOMB_MR2.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			dialog.getWindow().setDimAmount(0.9f);
		    }
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.pull_down_hint_screen);

		TextView hint_text = (TextView)dialog.findViewById(R.id.hint_text);
		hint_text.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		hint_text.setText(R.string.pull_start_screen_txt);
		
		ImageView hint_img = (ImageView)dialog.findViewById(R.id.pull_down_icon);
		hint_img.setColorFilter(context.getResources().getColor(R.color.light_background));
		
		final LinearLayout dialogLL = (LinearLayout)dialog.findViewById(R.id.body);
		Button okButton = (Button)dialog.findViewById(R.id.ok_button);
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				}
		});
		
		dialogLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});		

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();    
		wlp.gravity = Gravity.CENTER;
		// Clears the blur-behind flag, so only the dim amount darkens the content behind the
		// dialog.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		window.setAttributes(wlp);
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		InoReaderApp.settings.SetShowPullTip(false);
		dialog.show();
		}
	
		/**
		 * Binds the toolbar views into the static fields, applies the theme backgrounds and sets
		 * the default icons. It must run before highlightLayouts and setIconsColor, both of which
		 * read these fields.
		 */
		private void initButtons(View view){
			
			llPageStar=(RelativeLayout) view.findViewById(R.id.llMenuStar);
			llPageMark=(RelativeLayout) view.findViewById(R.id.llMenuMark);
			llPageLike=(RelativeLayout) view.findViewById(R.id.llMenuLike);
			llPageTag=(RelativeLayout) view.findViewById(R.id.llMenuTag);
			llPageShare=(RelativeLayout) view.findViewById(R.id.llMenuShare);
			llPageBroadcast=(RelativeLayout) view.findViewById(R.id.llMenuBroadcast);
			// The back button lives in the activity layout. It is looked up here because
			// highlightLayouts styles it along with the toolbar buttons.
			backButt= (RelativeLayout) getActivity().findViewById(R.id.main_imageInoArticles);
		
			ll_articleButtons = (LinearLayout)view.findViewById(R.id.linearArticleButtons);
			but_line = (LinearLayout)view.findViewById(R.id.buttons_line);
			
			highlightLayouts();
			
			// Like and broadcast are hidden when the account has social features disabled ("1").
			// They are also hidden, whatever that value, while there is a connection problem.
			if (BootstrapActivity.dataManager.userInfo.disableSocial.equals("1")) {
				llPageLike.setVisibility(View.GONE);
				llPageBroadcast.setVisibility(View.GONE);
			}
			else {
				llPageLike.setVisibility(View.VISIBLE);
				llPageBroadcast.setVisibility(View.VISIBLE);
			}

			if (BootstrapActivity.dataManager.connectionProblem) {
				llPageLike.setVisibility(View.GONE);
				llPageBroadcast.setVisibility(View.GONE);
			}
			
			title=((TextView) (getActivity().findViewById(R.id.main_textViewArticle)));
			llArticles=(LinearLayout) view.findViewById(R.id.linearLayoutArt);
			imagePageStar=(ImageView) view.findViewById(R.id.imageMenuStar);
			imagePageShare=(ImageView) view.findViewById(R.id.imageMenuShare);
			imagePageMark=(ImageView) view.findViewById(R.id.imageMenuMark);
			imagePageTag=(ImageView) view.findViewById(R.id.imageMenuTag);
			imagePageLike=(ImageView) view.findViewById(R.id.imageMenuLike);
			imagePageBroadcast=(ImageView) view.findViewById(R.id.imageMenuBroadcast);
			
			
			imagePageShare.setImageResource(R.drawable.ic_action_share);
			imagePageTag.setImageResource(R.drawable.ic_action_tags_empty);
			imagePageStar.setImageResource(R.drawable.ic_action_star_0);
			imagePageMark.setImageResource(R.drawable.ic_action_read);
			imagePageLike.setImageResource(R.drawable.ic_action_notlike);
			imagePageBroadcast.setImageResource(R.drawable.ic_action_notsignal);
			
			// Reads entry 0 of the article list, so the list must not be empty when the view is
			// created. SetIconStates later repaints the icons for the actual article.
			setIconsColor(InoReaderApp.icon_color, 0);
		}
	
	
	
	
	  /**
	   * setBackground exists only from API 16, so older releases use the deprecated
	   * setBackgroundDrawable with the same drawable.
	   */
	  public static void setColor(View view, Drawable draw) 
	  {

	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
	    {
	    	view.setBackgroundDrawable(draw);
	    } 
	    else 
	    {
	        view.setBackground(draw);
	    }
	  }
	

	
	/**
	 * Shows the options dialog that leads to settings. It is reached from ContentKey when the menu
	 * key is pressed, and it uses the static context, so onCreateView must have run.
	 */
	public static void PageOptions() {
		final Dialog dialog = new Dialog(context, R.style.full_screen_dialog);
		 if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				dialog.getWindow().setDimAmount(0.9f);
			    }
		 dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 dialog.setContentView(R.layout.page_options);
		
		LinearLayout pageOptions = (LinearLayout) dialog.findViewById(R.id.ll_page_option); 
		TextView pageOptTxt = (TextView) dialog.findViewById(R.id.txt_page_option);
		setColor(pageOptions, (Drawable)context.getResources().getDrawable(R.drawable.menu_highlight));
		pageOptTxt.setTextColor(InoReaderApp.unseen_counts);
		pageOptTxt.setText(R.string.menu_item_settings);
		
		TextView actions = (TextView) dialog.findViewById(R.id.actions);
		actions.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		actions.setText(R.string.context_menu_label_actions);
		
		pageOptions.setOnClickListener(new View.OnClickListener() {

				  @Override
				  public void onClick(View v) {
					  MainActivity.trackEvent(context, BootstrapActivity.dataManager.category_event_phone, BootstrapActivity.dataManager.context_menu, "Settings (Page Fragment/Settings)",1L);
					  // When the "always finish activities" developer option is on, settings are
					  // not opened. Instead the user is sent to the developer settings screen, and
					  // the process exits after OK is pressed.
					  if (android.provider.Settings.System.getInt(BootstrapActivity.activity.getContentResolver(), 
					    		android.provider.Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1) {

					    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
					        builder.setTitle(R.string.articles_message);
					        builder.setMessage(R.string.articles_do_not_keep_activity);
					        builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					            	Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
					    			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					    			BootstrapActivity.activity.startActivity(intent);
					    			System.exit(0);
					            }
					        });
					        AlertDialog alert3 =builder.create();
					        	        
					        alert3.show();
					        return;
					    }
					  	Intent intent = new Intent(context, SettingsActivity.class);
					  	BootstrapActivity.activity.startActivity(intent);
					  	dialog.dismiss();
				  }

		}); 
  
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
	    wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
	    // Offsets the top-right-anchored dialog 144 pixels down from the top edge.
	    wmlp.y = 144;
	    dialog.show();
	}
	

	/**
	 * Applies the theme to the toolbar: line and bar colours, plus a pressed-state background for
	 * each button and for the back button.
	 */
	public static void highlightLayouts(){
		but_line.setBackgroundColor(InoReaderApp.lines);
		ll_articleButtons.setBackgroundColor(InoReaderApp.bars);
		// In the light theme without a homogeneous background, the bar takes the page background
		// colour instead of the bar colour.
		if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
			ll_articleButtons.setBackgroundColor(InoReaderApp.background_color);
		
		// Dark with homogeneous background uses black_press, dark alone uses dark_press, and light
		// uses white_press. The same choice is repeated for every button.
		setColor(llPageStar, InoReaderApp.settings.GetThemeDark() 
			? ( InoReaderApp.settings.GetHomogeneousBg() 
					? (activity.getResources().getDrawable(R.drawable.black_press))
					: (activity.getResources().getDrawable(R.drawable.dark_press)))	
			: (activity.getResources().getDrawable(R.drawable.white_press)));
		
		setColor(llPageMark, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));
		
		setColor(llPageLike, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));
		
		setColor(llPageBroadcast, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));
		
		setColor(llPageTag, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));
		
		setColor(llPageShare, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));

		setColor(backButt, InoReaderApp.settings.GetThemeDark() 
				? ( InoReaderApp.settings.GetHomogeneousBg() 
						? (activity.getResources().getDrawable(R.drawable.black_press))
						: (activity.getResources().getDrawable(R.drawable.dark_press)))	
				: (activity.getResources().getDrawable(R.drawable.white_press)));
	}
	
	
	/**
	 * Repaints the toolbar icons from the flags of article idx. Tag, star and mark change both
	 * image and tint. Like and broadcast keep one image each and switch only the tint. A starred
	 * article is tinted yellow instead of color.
	 */
	public static void setIconsColor(int color, int idx){
		imagePageShare.setColorFilter(color);
		if (BootstrapActivity.dataManager.mListInoArticles.get(idx).category_tagged==0){
			imagePageTag.setImageResource(R.drawable.ic_action_tags_empty);
			imagePageTag.setColorFilter(color);
		}
		else {
			imagePageTag.setImageResource(R.drawable.ic_action_tags);
			imagePageTag.setColorFilter(color);			
		}
		
		if (BootstrapActivity.dataManager.mListInoArticles.get(idx).category_fav==0){
			imagePageStar.setImageResource(R.drawable.ic_action_star_0);
			imagePageStar.setColorFilter(color);
		}
		else {
			imagePageStar.setImageResource(R.drawable.ic_action_star_10);
			imagePageStar.setColorFilter(InoReaderApp.yellow_star);
		}

		if (BootstrapActivity.dataManager.mListInoArticles.get(idx).category_readed==0){
			imagePageMark.setImageResource(R.drawable.ic_action_unread);
		}
		else {
			imagePageMark.setImageResource(R.drawable.ic_action_read);
		}
		imagePageMark.setColorFilter(color);
		
		if (BootstrapActivity.dataManager.mListInoArticles.get(idx).category_liked==0){
			imagePageLike.setImageResource(R.drawable.ic_action_notlike);
			imagePageLike.setColorFilter(color);
		}
		else                                  
		{
			imagePageLike.setImageResource(R.drawable.ic_action_notlike);
			imagePageLike.setColorFilter(InoReaderApp.active_icons);
		}
		
		if (BootstrapActivity.dataManager.mListInoArticles.get(idx).category_broadcasted==0){
			imagePageBroadcast.setImageResource(R.drawable.ic_action_notsignal);
			imagePageBroadcast.setColorFilter(color);
		}
		else {
			imagePageBroadcast.setImageResource(R.drawable.ic_action_notsignal);
			imagePageBroadcast.setColorFilter(InoReaderApp.active_icons);
		}	
		
	}
	
	/**
	 * Cancels any running load task and clears its static handle. The cleanup runs only while the
	 * bootstrap activity is running.
	 */
	@Override
	public void onDestroy(){
		InoReaderApp.currentActivity = null; 
		super.onDestroy();
		if (BootstrapActivity.bootstrap_running) {
			uiHelper.onDestroy();
			// Records which configuration changes caused the teardown, so other code can tell a
			// rotation from a real exit.
			oldConfigInt=getActivity().getChangingConfigurations();
			if(giafdb!=null){
				giafdb.cancel(true);
				giafdb=null;
			}
			
			if(giat!=null){
				giat.cancel(true);
				giat=null;
			}
			
			if(gifat!=null){
				gifat.cancel(true);
				gifat=null;
				// An aborted full-article fetch resets that article's readability flag to 0, so
				// the article is not left marked as holding full content.
				if(gifat_idx>-1){
					BootstrapActivity.dataManager.mListInoArticles.get(gifat_idx).readability=0;
					gifat_idx=-1;
				}
			}
			if(gsafdb!=null){
				gsafdb.cancel(true);
				gsafdb=null;
			}
		}
	}
	
	@Override
	public void onPause() {
		InoReaderApp.currentActivity = null;
		super.onPause();
		uiHelper.onPause();
		
		
   	}
	
	
	
	/**
	 * On the first call after the view is created, marks the current article read if it is unread,
	 * decrements the counters and refreshes the icons. Later calls skip this, and onPageSelected
	 * takes over marking. It also rebuilds the pages once after a settings change.
	 */
	public void markArticle() {
		
		if(!parentMarked) {
			parentMarked=true;
			if(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed == 0) {
				
				
				BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed=1;
							

				List<NameValuePair> pairs2 = new ArrayList<NameValuePair>();
				// The flag was just set to 1, so this always selects "a".
				String s2 = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0?"r":"a";
				pairs2.add(new BasicNameValuePair(s2, "user/-/state/com.google/read"));
				String id2=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
				pairs2.add(new BasicNameValuePair("i", id2));
				MessageToServer.SendEditTagToServer(pairs2, "");
				
				ArticlesFragment.decrementCounters(BootstrapActivity.dataManager.article_idx, 1);
			}
			
		SetIconStates(BootstrapActivity.dataManager.article_idx);	
		}
		
		// Rebuilds the pages once after a settings change, so new text sizes and colours take
		// effect. The flag is cleared first so the rebuild happens only once.
		if(BootstrapActivity.dataManager.mSettingsChanged) {
			BootstrapActivity.dataManager.mSettingsChanged=false;
			adapter.notifyDataSetChanged();
		}
		
	}
	

	
		/**
		 * Builds the full HTML document for article idx: a title linked to the canonical URL, an
		 * author line, a source and date line, the content body and enclosure links, all inside a
		 * themed wrapper. Entries with a negative visual value get an empty string.
		 */
		String GetHtmlContent(int idx) {
			
			String htmlString="";
			
			if(BootstrapActivity.dataManager.mListInoArticles.get(idx).visual<0){
				htmlString="";
			}
			else{
				try{
					String encoded_title="";
					String title = BootstrapActivity.dataManager.mListInoArticles.get(idx).title;
					// Every UTF-16 code unit of the title becomes a decimal character reference.
					// For example, "Hi" becomes "&#72;&#105;", so any character survives insertion
					// into the markup.
					for (int j=0;j<title.length();j++){
						   int value= title.charAt(j);
						   if (value<=0xFFFF){
						    encoded_title = encoded_title + "&#" + value + ";";
						   }
						   else{
							j++;
						   }
						  }
					String encoded_author="";
			    	String author = BootstrapActivity.dataManager.mListInoArticles.get(idx).author;
			    	for (int j=0;j<author.length();j++){
					   int value= author.charAt(j);
					   if (value <=0xFFFF){
					    encoded_author = encoded_author + "&#" + value + ";";
					   }
					   else{
						   j++;
					   }
					  }
					
					// timestampUsec is in microseconds, and Date needs milliseconds. For example,
					// 1,000,000,000 µs becomes 1,000,000 ms.
					long dv = Long.valueOf((long) (BootstrapActivity.dataManager.mListInoArticles.get(idx).timestampUsec/1000.0));// its need to be in milisecond
					Date df = new java.util.Date(dv);
					SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					date.setTimeZone(TimeZone.getDefault());
					String formated_date = date.format(df);
					// Masking drops the alpha byte, so a colour int such as 0xFF336699 becomes
					// "#336699".
					String hexColor = String.format("#%06X", (0xFFFFFF & InoReaderApp.text_unread));
					String linkColor = String.format("#%06X", (0xFFFFFF & InoReaderApp.unseen_counts));
					// The title size is 12.7 + 2*textSize + 3.3, truncated. For example, textSize
					// 3 gives 22px. The direction and URL are HTML-escaped before being put into
					// attributes.
					htmlString=	"<div dir=\"" + 
								htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).direction) + "\"" 
								+ "style=\"padding-left: 4px;padding-right: 4px;font-size:"
								+ Integer.toString((int)(12.7 + textSize*2 + 3.3000001907348633)) + "px;\">" 
								+ "<p>" 
								+ "<a href=\"" 
								+ htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).canonical) 
								+ "\" target=\"_blank\"" 
								+ " style=\"text-decoration:none;color:"+ hexColor + "\">" 
								+ "<strong>" + encoded_title + "</strong>" 
								+ "</a>" 
								+ "</p>" 
								+ "</div>"
								+ "<p style=\"font-style:regular;padding-left: 4px;padding-right: 4px;color:" + hexColor + ";margin-top:-10;font-size:"
								+ Integer.toString((int)12 + textSize*0) + "px;\">" 
								+ " ";
					// The author and source lines are added only when the author is non-empty.
					// Without an author, the open paragraph is not closed here, and the source
					// title and date are omitted.
					if (!encoded_author.equals("")) {
						htmlString=htmlString
								+ " " + getResources().getString(R.string.content_by) + " " + encoded_author + "</p>" +
								"<p style=\"font-style:regular;padding-left: 4px;padding-right: 4px;color:" + hexColor + ";margin-top:-10;font-size:"
								+ Integer.toString((int)12 + textSize*0) + "px;\">"
								+ htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).origin_title)
								+ " / " 
								+ formated_date
								+ "</p>"; 
					}
					htmlString=htmlString
								+ "<div style=\"color:" + hexColor + ";padding-left: 4px;word-wrap: break-word;padding-right: 4px;font-size: "
								+ Integer.toString((int)12 + textSize*2) + "px\" " + "dir=\"" 
								+ htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).direction) + "\">";
					// The content is inserted as markup without escaping, so the feed's own HTML
					// renders.
					htmlString=htmlString + BootstrapActivity.dataManager.mListInoArticles.get(idx).content ;
					htmlString=htmlString + "</div>";
					// Each enclosure not of type "parsedImg" becomes an icon plus a link. The link
					// is labelled with the part of href after its last slash; for example,
					// ".../media/ep1.mp3" shows as "ep1.mp3".
					if (BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.size()>0){
						htmlString=htmlString + "<div>";
						for (int i=0;i<BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.size();i++){
							if (!BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.get(i).type.equals("parsedImg"))
								htmlString=htmlString + "<img style=\"width:16px;color:" + linkColor + ";height:16pxvertical-align:middle;" +
								"\" src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAQAAAC1+jfqAAABTElEQVQoz2NggAIHhgMM/yFQ6GLA1NaO6rigYN7/GJJA6QsBgWk7mb7KbAgK9PuPJgmUPhfgk+bDsIzhP9NXM58UoIL/KNJnA9zT/hu7py0Gso/6uEehKhA6HeAIlI4pLFSBsF0YkBUInQywAkqHF+aoQNhWDDZICoROBJgApQML01VgbJM0E7gCoaMBukAh78IkFQRbT0UPqkDocIAqUMi1MEYFwVZT0WWAKBA6FCCf9l/XIz1cBco2ti9UUFFlgCkwVs0K4f1vLJH2X+hAAJA0tiyUVJFnUGUQZ2AAKzASTfVh/i+1LDa5SSgK6LRCYRUJBgFoBIAUaBnFcku2A8NuDdA0/UJeFU4GBAApEF7ho5TAJ9PE9dhOq5BVB6iZj4GbgYOBjYGZgRHsi9vivQF5Fakt6oVMhgwKDEoMMgxiQGXcQCVM6HGBBQIATlu49qYM37kAAAAASUVORK5CYII=\">" + " " +
								htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.get(i).type) + ": " + 
								"<a style=\"text-decoration:none;word-break:break-all;color:" + linkColor + ";\" " + "href=\"" 
								+ htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.get(i).href) + "\">" + " " 
								+ htmlEncode(BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.get(i).href.substring(BootstrapActivity.dataManager.mListInoArticles.get(idx).enclosure.get(i).href.lastIndexOf("/")+1)) + " " 
								+ "</a>";					
						}
						htmlString=htmlString + "</div>";
					}
					// On the dark theme, images are rendered at 85% opacity; otherwise they are
					// fully opaque.
					double opacity = 1.0;
					if(darkTheme && homogeneousBg)
					  {opacity = 0.85;}
					else if(darkTheme)
					  {opacity = 0.85;}
					// images are dimmed on the dark theme
					htmlString = "<html><head><style>img {max-width: 100%;opacity: " + opacity + "; width:auto; height: auto;}</style>"
							+ "<style>iframe {max-width: 100%; width:auto; height: auto;}</style>" 
							 + ( darkTheme && homogeneousBg ? "<style type=\"text/css\">body{color: #ccc; background-color: #000;}</style>" : "" )
							 + ( darkTheme && !homogeneousBg ? "<style type=\"text/css\">body{color: #eee}</style>" : "" )			
							 + ( darkTheme 
								? "</head><body link=\"#689ACE\" vlink=\"#689ACE\" alink=\"#689ACE\">"
								: "</head><body link=\"#0064CD\" vlink=\"#0064CD\" alink=\"#0064CD\">")	
								+ htmlString + "</body></html>";
				}catch(Exception e){Log.e("LOG_INOREADER", "EXCEPTION in GetHtmlContent: " + e.toString());	}
			}
			
			return htmlString;
		}
		

	
	/**
	 * Builds the share menu dialog. Social targets launch external apps or intents. The read-later
	 * services either toggle an article state when the account is already connected, or offer to
	 * connect the account. Each branch that completes an action dismisses the menu through
	 * dialog2.
	 */
	public void openShareMenu ()
	{
		Log.e("kopele", BootstrapActivity.dataManager.userInfo.accountType.toLowerCase());
		final Dialog dialog1 = new Dialog(context, R.style.full_screen_dialog);
		 dialog1.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		 if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				dialog1.getWindow().setDimAmount(0.9f);
			    }
		 dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog1.setContentView(R.layout.share_menu);
		 // A second final reference to the same dialog, used by the anonymous listeners below to
		 // dismiss the menu.
		 final Dialog dialog2=dialog1;

		 TextView share_label = (TextView) dialog1.findViewById(R.id.share_with);
		 share_label.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		 share_label.setText(R.string.context_menu_label_share);
		 
		 TextView save_label = (TextView) dialog1.findViewById(R.id.save_to);
		 save_label.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		 save_label.setText(R.string.context_menu_label_save);
		 
		 TextView others = (TextView) dialog1.findViewById(R.id.others);
		 others.setTextColor(BootstrapActivity.activity.getResources().getColor(R.color.light_background));
		 others.setText(R.string.context_menu_label_others);
		 
		 final LinearLayout llFB = (LinearLayout)dialog1.findViewById(R.id.fb_ll);
		 final LinearLayout llMessenger = (LinearLayout)dialog1.findViewById(R.id.messenger_ll);
		 final LinearLayout llTweet = (LinearLayout)dialog1.findViewById(R.id.tweet_ll);
		 final LinearLayout llGPluS = (LinearLayout)dialog1.findViewById(R.id.g_plus_ll);
		 final LinearLayout llMail = (LinearLayout)dialog1.findViewById(R.id.mail_ll);
		 final LinearLayout llMore = (LinearLayout)dialog1.findViewById(R.id.more_options_ll);
		 final LinearLayout llPocket = (LinearLayout)dialog1.findViewById(R.id.pocket_ll);
		 final LinearLayout llInstapaper = (LinearLayout)dialog1.findViewById(R.id.insta_ll);
		 final LinearLayout llReadability = (LinearLayout)dialog1.findViewById(R.id.readability_ll);
		 final LinearLayout llEvernote = (LinearLayout)dialog1.findViewById(R.id.evernote_ll);
		 final LinearLayout llOneNote = (LinearLayout)dialog1.findViewById(R.id.one_note_ll);
		 final LinearLayout llCopyLink = (LinearLayout)dialog1.findViewById(R.id.copy_link_ll);
		 
		 // The OneNote entry is offered only to accounts whose type is not "basic", compared
		 // case-insensitively.
		 if (BootstrapActivity.dataManager.userInfo.accountType.toLowerCase().equals("basic"))
			 llOneNote.setVisibility(View.GONE);
		 else
			llOneNote.setVisibility(View.VISIBLE);
		 
		 ((ImageView)dialog1.findViewById(R.id.fb_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 ((ImageView)dialog1.findViewById(R.id.messenger_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 ((ImageView)dialog1.findViewById(R.id.tweet_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 ((ImageView)dialog1.findViewById(R.id.g_plus_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 ((ImageView)dialog1.findViewById(R.id.mail_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 ((ImageView)dialog1.findViewById(R.id.more_options_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 
		 setColor(llFB, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llMessenger, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llTweet, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llGPluS, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llMail, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llMore, getResources().getDrawable(R.drawable.menu_highlight));
		 setColor(llCopyLink, getResources().getDrawable(R.drawable.menu_highlight));
	
		 // Each service whose state is already set on the article gets the active highlight and a
		 // light icon tint, so the menu shows which services hold the article.
		 if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_pocket==0) {
			 setColor(llPocket, getResources().getDrawable(R.drawable.menu_highlight));
			 ((ImageView)dialog1.findViewById(R.id.pocket_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 	} else {
		 	setColor(llPocket, getResources().getDrawable(R.drawable.active_menu_highlight));
			((ImageView)dialog1.findViewById(R.id.pocket_ico)).setColorFilter(getResources().getColor(R.color.light_background));
		 	}

		 if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper==0) {
			 setColor(llInstapaper, getResources().getDrawable(R.drawable.menu_highlight));
			 ((ImageView)dialog1.findViewById(R.id.insta_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 	} else {
		 	setColor(llInstapaper, getResources().getDrawable(R.drawable.active_menu_highlight));
			((ImageView)dialog1.findViewById(R.id.insta_ico)).setColorFilter(getResources().getColor(R.color.light_background));
		 	}

		 if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readability==0) {
			 setColor(llReadability, getResources().getDrawable(R.drawable.menu_highlight));
			 ((ImageView)dialog1.findViewById(R.id.readability_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 	} else {
		 	setColor(llReadability, getResources().getDrawable(R.drawable.active_menu_highlight));
			((ImageView)dialog1.findViewById(R.id.readability_ico)).setColorFilter(getResources().getColor(R.color.light_background));
		 	}

		 if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_evernote==0) {
			 setColor(llEvernote, getResources().getDrawable(R.drawable.menu_highlight));
			 ((ImageView)dialog1.findViewById(R.id.evernote_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 	} else {
		 	setColor(llEvernote, getResources().getDrawable(R.drawable.active_menu_highlight));
			((ImageView)dialog1.findViewById(R.id.evernote_ico)).setColorFilter(getResources().getColor(R.color.light_background));
		 	}

		 if (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote==0) {
			 setColor(llOneNote, getResources().getDrawable(R.drawable.menu_highlight));
			 ((ImageView)dialog1.findViewById(R.id.one_note_ico)).setColorFilter(getResources().getColor(R.color.share_icons));
		 	} else {
		 	setColor(llOneNote, getResources().getDrawable(R.drawable.active_menu_highlight));
			((ImageView)dialog1.findViewById(R.id.one_note_ico)).setColorFilter(getResources().getColor(R.color.light_background));
		 	}
		 
		 
		 TextView txtLinkCopy = (TextView) dialog1.findViewById(R.id.copy_link);
		 txtLinkCopy.setTextColor(InoReaderApp.unseen_counts);
		 txtLinkCopy.setText(R.string.context_share_link_copy);

			// Requires the Facebook app package. Otherwise a toast explains that it is missing.
			// The share dialog is tracked by uiHelper so its result returns through
			// onActivityResult.
			llFB.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isAppInstalled("com.facebook.katana")){
							try{
								
								FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(getActivity())
										   .setLink(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical)
										   .build();
							   uiHelper.trackPendingDialogCall(shareDialog.present());
							   dialog2.dismiss();

							}catch(FacebookException e){
								dialog2.dismiss();
							}
					}else{
						Boast.makeText(InoReaderApp.appContext, getResources().getString(R.string.facebook_app_not_installed)).show();
						dialog2.dismiss();	
					}
							
				}
			});	

			// Same pattern as the Facebook share, using the messenger package and a message dialog
			// bound to this fragment.
			llMessenger.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isAppInstalled("com.facebook.orca")){
						try{
							FacebookDialog dialog = new FacebookDialog.MessageDialogBuilder(getActivity()).setLink(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical).setFragment(PageFragment.this).build();
						    dialog.present();
						    dialog2.dismiss();						
						}catch(FacebookException e) {							
							dialog2.dismiss();	
						}
				}else{
						Boast.makeText(InoReaderApp.appContext, getResources().getString(R.string.facebook_mess_not_installed)).show();						
						dialog2.dismiss();
				}	
				}
			});
				
			
			llTweet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {	
					// The title and canonical link are URL-encoded into the tweet intent's query
					// string. A null title is appended as the text "null".
					String body  = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).title;
					String url  = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical;
					String tweetUrl = "https://twitter.com/intent/tweet?original_referer=http%3A%2F%2Fwww.inoreader.com%2F&related=inoreader&text=" + 
					        (body != null ? urlEncode(body) : body) + "&url=" + "" + urlEncode(url) + "&via=Inoreader";
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));

					// If an installed activity's package name starts with the checked prefix, the
					// intent is pinned to that package. Otherwise any browser can handle the URL.
					List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
					for (ResolveInfo info : matches) {
					    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
					        intent.setPackage(info.activityInfo.packageName);
					    }
					}

					startActivity(intent);
					dialog2.dismiss();
				}

			});

			// Builds a plain-text share with the title and canonical URL through the PlusShare
			// builder and starts it for a result.
			llGPluS.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent shareIntent = new PlusShare.Builder(getActivity())
						   .setType("text/plain")
						   .setText(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).title)
						   .setContentUrl(Uri.parse(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical))
						   .getIntent();

					startActivityForResult(shareIntent, 0);

					dialog2.dismiss();

				}}
				);

			llMail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					 // The mailto: data with ACTION_SENDTO limits the handlers to email apps. The
					 // subject is the title, and the body is the link.
					 Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
					 emailIntent.putExtra(Intent.EXTRA_SUBJECT, BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).title);
					 emailIntent.putExtra(Intent.EXTRA_TEXT, BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical);

					startActivity(emailIntent);				    
					
					
				}}
				);

			// A generic send with the chooser. The text is the title followed by the link.
			llMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				Intent intent = new Intent(Intent.ACTION_SEND);
			    intent.setType("text/plain"); 
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			    intent.putExtra(Intent.EXTRA_SUBJECT, BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).title);
				intent.putExtra(Intent.EXTRA_TEXT, BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).title + " " 
											+ BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical);
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.content_select_an_action)));
					
					dialog2.dismiss();
				}}
				);			
			
			// If a connected account name contains "pocket", the article's pocket state is toggled
			// and sent. Otherwise the user is asked to connect, and ShareWebView opens the connect
			// page. dataManager.server records the service name, so onResume can report the
			// outcome.
			llPocket.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean contains=false;
					for (int i = 0; i<BootstrapActivity.dataManager.userInfo.connectedAccounts.size(); i++)
						if (BootstrapActivity.dataManager.userInfo.connectedAccounts.get(i).contains("pocket"))
							contains = true;
					
					if (contains) {

						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						// Unlike the toolbar toggles, the action here is chosen from the value
						// before the flip: 0 means "a". The result is the same.
						String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_pocket==0?"a":"r";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/pocket"));
						String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs.add(new BasicNameValuePair("i", id));		
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_pocket = 
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_pocket==0?1:0;
						Boast.makeText(InoReaderApp.appContext, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_pocket==1?
								getResources().getString(R.string.articles_added_to_pocket):
								getResources().getString(R.string.articles_removed_from_pocket))).show();
						MessageToServer.SendEditTagToServer(pairs,"");
						dialog2.dismiss();

					} else {
					 FragmentActivity activity = getActivity();
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setTitle(getResources().getString(R.string.share_pocket_title));
					    builder.setMessage(R.string.share_pocket_confirmation);
					    builder.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});
					    builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(context, ShareWebView.class);
								BootstrapActivity.dataManager.server = "Pocket";
								intent.putExtra("link", "https://www.inoreader.com/reader/api/0/service_connect?service_name=pocket");
								PageFragment.this.getActivity().startActivity(intent);
								dialog2.dismiss();
							}
						});
					    AlertDialog alert = builder.create();
					    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
							alert.getWindow().setDimAmount(0.9f);
						    }
					    alert.show();
						}
					}
				});
			
			// Same connect-or-toggle flow as Pocket for OneNote. Here the confirmation text is
			// passed to SendEditTagToServer instead of being shown as a toast.
			llOneNote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean contains=false;
					for (int i = 0; i<BootstrapActivity.dataManager.userInfo.connectedAccounts.size(); i++)
						if (BootstrapActivity.dataManager.userInfo.connectedAccounts.get(i).contains("onenote"))
							contains = true;

					if (contains) {

						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote==0?"a":"r";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/onenote"));
						String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs.add(new BasicNameValuePair("i", id));		
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote = 
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote==0?1:0;
						MessageToServer.SendEditTagToServer(pairs,(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_onenote==1?
								getResources().getString(R.string.articles_added_to_one_note):
								getResources().getString(R.string.articles_removed_from_one_note)));
						dialog2.dismiss();
					} else {
					
					 FragmentActivity activity = getActivity();
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setTitle(getResources().getString(R.string.share_onenote_title));
					    builder.setMessage(R.string.share_onenote_confirmation);
					    builder.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});
					    builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(context, ShareWebView.class);
								BootstrapActivity.dataManager.server = "OneNote";
								intent.putExtra("link", "https://www.inoreader.com/reader/api/0/service_connect?service_name=onenote");
								PageFragment.this.getActivity().startActivity(intent);
								dialog2.dismiss();
							}
						});
					    AlertDialog alert = builder.create();
					    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
							alert.getWindow().setDimAmount(0.9f);
						    }
					    alert.show();
					    
					}
				}
			});
			
			// Same toggle as the other services when Instapaper is connected. Otherwise a login
			// dialog collects email and password, and UserLoginTask connects the account directly.
			llInstapaper.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean contains=false;
					for (int i = 0; i<BootstrapActivity.dataManager.userInfo.connectedAccounts.size(); i++)
						if (BootstrapActivity.dataManager.userInfo.connectedAccounts.get(i).contains("instapaper"))
							contains = true;

					if (contains) {

						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper==0?"a":"r";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/instapaper"));
						String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs.add(new BasicNameValuePair("i", id));	
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper = 
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper==0?1:0;
						MessageToServer.SendEditTagToServer(pairs,(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_instapaper==1?
								getResources().getString(R.string.articles_added_to_instapaper):
								getResources().getString(R.string.articles_removed_from_instapaper)));
						dialog2.dismiss();
						
					} else {
						
					Context cont = context;
				 
				    final EditText editTextName = new EditText(cont);
				    editTextName.setHint(getResources().getString(R.string.email_label));
				    editTextName.setFocusable(true);
				    editTextName.setClickable(true);
				    editTextName.setFocusableInTouchMode(true);
				    editTextName.setSelectAllOnFocus(true);
				    editTextName.setSingleLine(true);
				    editTextName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				    Context cont2 = context;
				    final EditText editTextPassword = new EditText(cont2);
				    editTextPassword.setHint(getResources().getString(R.string.prompt_password));
				    editTextPassword.setFocusable(true);
				    editTextPassword.setClickable(true);
				    editTextPassword.setFocusableInTouchMode(true);
				    editTextPassword.setSelectAllOnFocus(true);
				    editTextPassword.setSingleLine(true);
				    editTextPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				    
				    Context cont3 = context;

				    LinearLayout linearLayout = new LinearLayout(cont3);
				   
				    linearLayout.setOrientation(LinearLayout.VERTICAL);
				    linearLayout.addView(editTextName);
				    linearLayout.addView(editTextPassword);
				    
			    	// An AsyncTask can execute only once, so a new task is created each time this
			    	// dialog is built.
			    	final UserLoginTask mAuthTask = new UserLoginTask();
			    	
			        DialogInterface.OnClickListener alertDialogClickListener  = new DialogInterface.OnClickListener()
			        {
			            public void onClick(DialogInterface dialog, int which)
			            {
			                switch (which)
			                {
			                    case DialogInterface.BUTTON_POSITIVE:
			                    	BootstrapActivity.dataManager.server = "Instapaper";
			                    	mUser=String.valueOf(editTextName.getText());
			                    	mPassword=String.valueOf(editTextPassword.getText());
			                    	
			                    	mAuthTask.execute((Void) null);
			    				 	dialog2.dismiss();
			                        break;
			                    
			                    case DialogInterface.BUTTON_NEGATIVE:
			                    	
			                        break;
			                }
			            }
			        };
			        
			        final AlertDialog alert = new AlertDialog.Builder(cont3)
			            .setMessage(getResources().getString(R.string.share_instapaper_confirmation))
			            .setView(linearLayout)
			            .setTitle(getResources().getString(R.string.share_instapaper_title))
			            .setPositiveButton(getResources().getString(R.string.button_OK), alertDialogClickListener)
			            .setNegativeButton(getResources().getString(R.string.button_Cancel), alertDialogClickListener)
			            .create();

				    // The keyboard action on the email field moves focus to the password field.
				    editTextName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							editTextPassword.requestFocus();
							return false;
						}
					});

				    editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				        @Override
				        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				        	// Button -1 is DialogInterface.BUTTON_POSITIVE. The done action on the
				        	// password field therefore submits the dialog as if OK were pressed.
				        	alert.getButton(-1).performClick();
				             return false;
				        	}
				        });


				    // The password variation and transformation method mask the typed characters.
				    editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				    editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

				    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
						alert.getWindow().setDimAmount(0.9f);
					    }
					    alert.show();
					    
					}
					
				}

			});
			
			llReadability.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean contains=false;
					for (int i = 0; i<BootstrapActivity.dataManager.userInfo.connectedAccounts.size(); i++)
						if (BootstrapActivity.dataManager.userInfo.connectedAccounts.get(i).contains("readability"))
							contains = true;

					if (contains) {

						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readability==0?"a":"r";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/readability"));
						String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs.add(new BasicNameValuePair("i", id));	
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readability = 
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readability==0?1:0;
						Boast.makeText(InoReaderApp.appContext, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readability==1?
								getResources().getString(R.string.articles_added_to_readability):
								getResources().getString(R.string.articles_removed_from_readability))).show();
						MessageToServer.SendEditTagToServer(pairs,"");
						dialog2.dismiss();
						
					} else {
					 FragmentActivity activity = getActivity();
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setTitle(getResources().getString(R.string.share_readability_title));
					    builder.setMessage(R.string.share_readability_confirmation);
					    builder.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});
					    builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(context, ShareWebView.class);
								BootstrapActivity.dataManager.server = "Readability";
								intent.putExtra("link", "https://www.inoreader.com/reader/api/0/service_connect?service_name=readability");
								PageFragment.this.getActivity().startActivity(intent);
								dialog2.dismiss();
							}
						});
					    AlertDialog alert = builder.create();
					    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
							alert.getWindow().setDimAmount(0.9f);
						    }
					    alert.show();
					    
					}
				}
			});
			
			llEvernote.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean contains=false;
					for (int i = 0; i<BootstrapActivity.dataManager.userInfo.connectedAccounts.size(); i++)
						if (BootstrapActivity.dataManager.userInfo.connectedAccounts.get(i).contains("evernote"))
							contains = true;

					if (contains) {
						List<NameValuePair> pairs = new ArrayList<NameValuePair>();
						String s = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_evernote==0?"a":"r";
						pairs.add(new BasicNameValuePair(s, "user/-/state/com.google/evernote"));
						String id=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs.add(new BasicNameValuePair("i", id));
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_evernote = 
								BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_evernote==0?1:0;
						Boast.makeText(InoReaderApp.appContext, (BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_evernote==1?
								getResources().getString(R.string.articles_added_to_evernote):
								getResources().getString(R.string.articles_removed_from_evernote))).show();
						MessageToServer.SendEditTagToServer(pairs,"");
						dialog2.dismiss();
						
					} else {
					FragmentActivity activity = getActivity();
					    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					    builder.setTitle(getResources().getString(R.string.share_evernote_title));
					    builder.setMessage(R.string.share_evernote_confirmation);
					    builder.setNeutralButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Canceled.
							}
						});
					    builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent(context, ShareWebView.class);
								BootstrapActivity.dataManager.server = "Evernote";
								intent.putExtra("link", "https://www.inoreader.com/reader/api/0/service_connect?service_name=evernote");
								PageFragment.this.getActivity().startActivity(intent);
								dialog2.dismiss();
							}
						});
					    AlertDialog alert = builder.create();
					    if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
							alert.getWindow().setDimAmount(0.9f);
						    }
					    alert.show();
					    
					}
				}
			});
			
			// Puts the canonical link on the clipboard as plain text.
			llCopyLink.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
						ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("simple text", BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).canonical);
						
						clipboard.setPrimaryClip(clip);
						Boast.makeText(InoReaderApp.appContext, R.string.share_copy_link, 0).show();
						dialog2.dismiss();
				}}
				);	
			
			// Anchors the menu at the top right: 45 dp down from the top and 2 px in from the
			// right edge.
			WindowManager.LayoutParams wmlp = dialog1.getWindow().getAttributes();
			wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
			wmlp.y = DpToPx(45);   //y position
			wmlp.x = 2;
			dialog1.show();
		
		
	}
	
	/**
	 * True unless the package manager throws NameNotFoundException for the given package name.
	 */
	public boolean isAppInstalled(String app) {
		boolean ret=true;
		
		try{
			getActivity().getPackageManager().getApplicationInfo(app, 0);
		}catch(PackageManager.NameNotFoundException e){
			ret=false;
		}
		
		return ret;
	}
	
	/**
	 * UTF-8 support is required on every Java platform, so the catch converts the checked
	 * exception into a RuntimeException.
	 */
	public static String urlEncode(String s) {
	     try {
	       return URLEncoder.encode(s, "UTF-8");
	     }
	     catch (UnsupportedEncodingException e) {
	       Log.e("UTF-8 should always be supported", e.toString());
	       throw new RuntimeException("URLEncoder.encode() failed for " + s);
	     }
	   }
	
	/**
	 * String.valueOf turns a null field into the text "null" before escaping, so the call never
	 * receives null.
	 */
	private static String htmlEncode(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
	
	/**
	 * Converts dp to pixels at 160 dpi per dp unit, truncating. For example, 45 dp at 320 dpi
	 * gives 90 px.
	 */
	public int DpToPx(float dp) {

	    DisplayMetrics displayMetrics =  context.getResources().getDisplayMetrics();

	    float px = dp * (displayMetrics.densityDpi/160f);

	    return (int) px;

	}
	
	/**
	 * Updates the title and toolbar for article idx. It also enables the mark button only for
	 * articles newer than the cutoff, which is the later of the origin feed's first-item time and
	 * thirty days ago. Any exception is swallowed.
	 */
	public static void SetIconStates(int idx) {
		
		try{
			activity.setTitle(BootstrapActivity.dataManager.mListInoArticles.get(idx).origin_title);
			
			title.setText(BootstrapActivity.dataManager.mListInoArticles.get(idx).origin_title);
			setIconsColor(InoReaderApp.icon_color, idx);
			
			double min_unread_date=0;
			// Scans mDownloadedItems for the article's origin feed. When the open stream is the
			// root stream, the loop stops at index 0 whether or not it matches, so entry 0
			// supplies the time.
			for (int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++){
				
				if(BootstrapActivity.dataManager.mListInoArticles.get(idx).origin_id.equals(BootstrapActivity.dataManager.mDownloadedItems.get(i).id)){
					// firstitemmsec is divided by 1,000,000 to compare in seconds against the
					// clock below.
					min_unread_date=BootstrapActivity.dataManager.mDownloadedItems.get(i).firstitemmsec/1000000d;
					break;}
				else if(BootstrapActivity.dataManager.item_id.endsWith("state/com.google/root")){
					min_unread_date=BootstrapActivity.dataManager.mDownloadedItems.get(0).firstitemmsec/1000000d;
					break;}
			}
			
			// 2,592,000 seconds is thirty days. The cutoff is never older than that. For example,
			// a first-item time of 100 s with now at 3,000,000 s gives a cutoff of 407,999 s.
			double now_30 = System.currentTimeMillis()/1000d - 2592000;
			if(min_unread_date<now_30)
				min_unread_date=now_30;
			// The cutoff is scaled back to microseconds to compare with timestampUsec. Articles at
			// or before it get a half-transparent, disabled mark button.
			min_unread_date=min_unread_date*1000000d;
			
			if(min_unread_date >= BootstrapActivity.dataManager.mListInoArticles.get(idx).timestampUsec) {
				// View.setAlpha exists from API 11. Older releases use ViewHelper for the same
				// effect.
				if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
					imagePageMark.setAlpha(0.5f);
				else
				ViewHelper.setAlpha(imagePageMark,0.5f);
				
				view.findViewById(R.id.llMenuMark).setEnabled(false);
			}
			else{
				if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
					imagePageMark.setAlpha(1f);
				else
				ViewHelper.setAlpha(imagePageMark,1f);
				
				view.findViewById(R.id.llMenuMark).setEnabled(true);
			}
		} 
		catch (Exception e){}
		
	}
		
	
	
	boolean folderExists(String name) {
		for (int i = 0; i < BootstrapActivity.dataManager.mDownloadedItems.size(); i++) {
			if (BootstrapActivity.dataManager.mDownloadedItems.get(i).id.contains("/label/")) {
				if (BootstrapActivity.dataManager.mDownloadedItems.get(i).title.equals(name))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts a network fetch of the next page of the current stream unless a load is already
	 * running, or falls back to the database when offline. mContentLoading acts as the guard and
	 * is cleared by the load tasks.
	 */
	static void GetArticles() {
		if (!BootstrapActivity.dataManager.mContentLoading) {
			if (isOnline()) {
				tv_loadArticles.setText(R.string.content_loading);
				fl_load_content.setVisibility(View.VISIBLE);
				pager.setVisibility(View.GONE);
				BootstrapActivity.dataManager.mContentLoading=true;
				
				// An empty continuation means a first page, so the list is cleared. A non-empty
				// one appends the next page after the current list.
				if(BootstrapActivity.dataManager.continuation.equals("")) {
					BootstrapActivity.dataManager.mListInoArticles.clear();
				}

				String articles_url="";
				
				// The stream path is chosen from item_id: the root stream, starred items, or a
				// URL-encoded feed or label id.
				if(BootstrapActivity.dataManager.item_id.endsWith("state/com.google/root"))
					articles_url="https://www.inoreader.com/reader/api/0/stream/contents?ino=reader&output=json";
				else if(BootstrapActivity.dataManager.item_id.endsWith("state/com.google/starred"))
					articles_url="https://www.inoreader.com/reader/api/0/stream/contents?ino=reader&output=json&it=user/-/state/com.google/starred";
				else if (BootstrapActivity.dataManager.item_id.startsWith("feed/")) {
					String fi="";
					try {
						fi=URLEncoder.encode(BootstrapActivity.dataManager.item_id, "utf-8");				
					}catch(Exception e){}
					articles_url="https://www.inoreader.com/reader/api/0/stream/contents/"+fi+"?ino=reader&output=json";
				} else if (BootstrapActivity.dataManager.item_id.contains("/label/")) {
					String fi="";
					try {
						fi=URLEncoder.encode(BootstrapActivity.dataManager.item_id, "utf-8");
					}catch(Exception e){}
					articles_url="https://www.inoreader.com/reader/api/0/stream/contents/"+fi+"?ino=reader&output=json";
				}
				// Query options follow settings. For example, reverse order, unread only, 20 per
				// page, and no search or continuation add
				// "&r=o&xt=user/-/state/com.google/read&n=20".
				articles_url+=(InoReaderApp.settings.GetArticlesSortOrder()==0?"":"&r=o");
				articles_url+=(InoReaderApp.settings.GetShowAllArticles()?"":"&xt=user/-/state/com.google/read");
				articles_url+="&n="+InoReaderApp.settings.GetNumberOfArticlesToPreload();
				articles_url += BootstrapActivity.dataManager.search_query;
				
				articles_url+=(BootstrapActivity.dataManager.continuation.equals("")?"":"&c="+BootstrapActivity.dataManager.continuation);

				giat=new GetInoArticlesTask(articles_url,null);
				giat.execute();
				
			} else {
				// Offline, the connection indicator is shown and the database load runs instead.
				BootstrapActivity.dataManager.connectionProblem = true;
				imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
				GetArticlesFromDb();
			}
		}
	}
	
	/**
	 * Loads the next page of saved articles for the stream from the local database. A zero offset
	 * starts a fresh list. The continuation is cleared so the next online fetch starts from the
	 * first page.
	 */
	static void GetArticlesFromDb() {
		BootstrapActivity.dataManager.connectionProblem = true;
		imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
		
		if(BootstrapActivity.dataManager.dbOfset==0)
			BootstrapActivity.dataManager.mListInoArticles.clear();
		BootstrapActivity.dataManager.continuation = "";
		tv_loadArticles.setText(R.string.content_loading);
		fl_load_content.setVisibility(View.VISIBLE);
		pager.setVisibility(View.GONE);
		BootstrapActivity.dataManager.mContentLoading=true;
		giafdb=new GetArticlesFromDbTask(BootstrapActivity.dataManager.item_id, InoReaderApp.settings.GetNumberOfArticlesToPreload(), BootstrapActivity.dataManager.dbOfset);
		giafdb.execute();
	}
	
	/**
	 * Sends one analytics event through EasyTracker, with the given context.
	 */
	public static void trackEvent(Context ctx,String sCategory, String sAction,String sLabel, Long lOptVal) {
        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.setContext(ctx);
        easyTracker.getTracker().sendEvent(sCategory, sAction, sLabel, lOptVal);
	}
	
	/**
	 * Starts at most one single-article database read. A call while one is still running is
	 * ignored.
	 */
	static void GetSingleArticleFromDb(String id){
		if (gsafdb==null){			
			gsafdb = new GetSingleArticleFromDbTask(id);
			gsafdb.execute();
		}
	}
	
	/**
	 * Online means there is an active network and it is connected or connecting.
	 */
	static boolean isOnline() {
		boolean ret;
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		ret=(cm.getActiveNetworkInfo() != null);
		ret = ret && (cm.getActiveNetworkInfo().isConnectedOrConnecting());
		return ret;
	}
	
	/**
	 * Returns true, marking the key as consumed, only for the menu key, which opens PageOptions.
	 * Every other key is left to the caller.
	 */
	public static boolean ContentKey(int keyCode, KeyEvent event) {
		
		boolean res = false;

		
		if( keyCode == KeyEvent.KEYCODE_MENU ){

			PageOptions();
			res = true;
		}else{
			res = false;
		}
		return res ;
	}
	
	/**
	 * Connects Instapaper by posting the entered credentials as a form, with the session's auth
	 * header. The reply text, or "ERROR" on an encoding or I/O failure, is stored in mAuthResult.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try{
			DefaultHttpClient httpclient = new DefaultHttpClient();
		    HttpPost httpPost = new HttpPost("https://www.inoreader.com/reader/api/0/service_connect?service_name=instapaper");
		    httpPost.addHeader("Authorization", "GoogleLogin auth=" + BootstrapActivity.userKey);
		    
		    List<NameValuePair> ce = new ArrayList<NameValuePair>();
		    ce.add(new BasicNameValuePair("Email", mUser));
		    ce.add(new BasicNameValuePair("Passwd", mPassword));
			
		    httpPost.setEntity(new UrlEncodedFormEntity(ce, "UTF-8"));
		    
		    HttpResponse response = httpclient.execute(httpPost);
			
			HttpEntity entity = response.getEntity();
			mAuthResult = EntityUtils.toString(entity);
					
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				mAuthResult = "ERROR";
			} catch (IOException e) {
				e.printStackTrace();
				mAuthResult = "ERROR";
			}
			// The return value is always true. onPostExecute decides success from mAuthResult
			// instead.
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			Log.e("kopele", "result: " + mAuthResult );
			Log.e("kopele", "server name: " + BootstrapActivity.dataManager.server );
			// Success is recognised by "OK" anywhere in the reply. The service name is then added
			// to connectedAccounts in lower case, so the share menu's contains check finds it. Any
			// other reply is shown as a toast.
			if (mAuthResult.contains("OK")) {
				BootstrapActivity.dataManager.userInfo.connectedAccounts.add(BootstrapActivity.dataManager.server.toLowerCase());
				Boast.makeText(InoReaderApp.appContext, getResources().getString(R.string.connected_to_toast) + " " + BootstrapActivity.dataManager.server, 0).show();
			} else {
				Boast.makeText(InoReaderApp.appContext, mAuthResult, 0).show();
			}
			
		}
	}
	
	/**
	 * Finishes the activity when the view mode changed. Otherwise it reports a pending
	 * account-connect result, refreshes text size and toolbar state, and marks the current article
	 * read.
	 */
	@Override
	public void onResume() {	
		super.onResume();
		if (InoReaderApp.settings.changeView) {
			getActivity().finish();
			
		} else {
			 
			// ShareWebView sets 1 for a connected account and 2 for a failure. The value is reset
			// to 0 so each result is reported once. On success, GetUserInfo refreshes the
			// connected-account list.
			if (ShareWebView.successAdded == 1 ) {
				Log.e("kopele", getResources().getString(R.string.connected_to_toast) + " " + BootstrapActivity.dataManager.server );
				GetUserInfo mInfoTastk = new GetUserInfo();
				mInfoTastk.execute((Void) null);
				Boast.makeText(InoReaderApp.appContext, getResources().getString(R.string.connected_to_toast) + " " + BootstrapActivity.dataManager.server, 0).show();
				ShareWebView.successAdded = 0;
			} else if ( ShareWebView.successAdded == 2 ) {
				Log.e("kopele", ShareWebView.message );
				Boast.makeText(InoReaderApp.appContext, getResources().getString(R.string.not_connected_to_toast) + " " + BootstrapActivity.dataManager.server, 0).show();
				ShareWebView.successAdded = 0;
			}
			uiHelper.onResume();
			MainActivity.imgReload.setVisibility(View.GONE);
		    // Picks up a text-size change from settings. Already built pages change only when the
		    // adapter rebuilds them.
		    textSize=(int)InoReaderApp.settings.GetTextSize()+1;
			llMarkAll= (RelativeLayout) getActivity().findViewById(R.id.main_imageMarkAllAsRead);
			llMarkAll.setVisibility(View.GONE);
			MainActivity.rlSearch.setVisibility(View.GONE);
			markArticle();
			SetIconStates(BootstrapActivity.dataManager.article_idx);
			InoReaderApp.currentActivity = getActivity();
			
			// When the app asked for the activity stack to be cleared, the activity finishes with
			// no exit animation.
			if (InoReaderApp.clearActivityStack) {
				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
			}
		}
			
	}
	
	/**
	 * Analytics tracking starts only when the user enabled it.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    if(InoReaderApp.settings.GetEnableGoogleAnalytics()){
	    	EasyTracker.getInstance().activityStart(getActivity()); 
	    }
	  }
	  
	  /**
	   * Stop is reported only while the bootstrap activity is running and analytics is enabled.
	   */
	  @Override
	  public void onStop(){
	    super.onStop(); 
	    if( BootstrapActivity.bootstrap_running && InoReaderApp.settings.GetEnableGoogleAnalytics() ){
	    	EasyTracker.getInstance().activityStop(getActivity()); 
	    }
	  }
	
	  @Override
	  public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    // Lets the Facebook helper keep a pending dialog call across recreation.
	    uiHelper.onSaveInstanceState(savedInstanceState);
	  }
	  
	
	/**
	 * Keeps article_idx in step with the visible page. It marks pages read once auto-marking is
	 * active and triggers the next page load near the end of the list.
	 */
	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Ignores positions beyond the list, which can occur briefly while the list is being
			// replaced.
			if(position<BootstrapActivity.dataManager.mListInoArticles.size()){
			try{

				if(position!=BootstrapActivity.dataManager.article_idx)
					scrollPos = true;
				BootstrapActivity.dataManager.article_idx = position;
				// Once markArticle has run, each newly shown unread article is marked read and the
				// counters drop by one.
				if(parentMarked){
					if(BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed == 0) {
						BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed=1;
									
						List<NameValuePair> pairs2 = new ArrayList<NameValuePair>();
						String s2 = BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).category_readed==0?"r":"a";
						pairs2.add(new BasicNameValuePair(s2, "user/-/state/com.google/read"));
						String id2=BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).id;
						pairs2.add(new BasicNameValuePair("i", id2));
						MessageToServer.SendEditTagToServer(pairs2, "");
						
						ArticlesFragment.decrementCounters(position, 1);						
					}
				}
				// A load is triggered within the last three entries unless the stream is
				// exhausted. For example, with 20 articles, selecting index 17 starts GetArticles.
				if(BootstrapActivity.dataManager.article_idx>=BootstrapActivity.dataManager.mListInoArticles.size()-3 && !BootstrapActivity.dataManager.mDone){
					GetArticles();
				}
				SetIconStates(position);
				}
				catch (Exception e) {
					Log.e("LOG_INOREADER", "EXCEPTION in onPageSelected: " + e.toString());
				}
			}
		}	
		
		@Override public void onPageScrollStateChanged(int position) {}
	}	
	
	/**
	 * Fetches one article's full content from a URL. Success is false when the fetch returns null
	 * or parsing fails. Otherwise the result holds exactly one article with content and, when
	 * present, direction.
	 */
	static class JsonFullArticle {
		private static final String TAG_CONTENT = 		"content";
		private static final String TAG_DIRECTION =		"direction";
		
		public InoFeedArticleResult GetInoFullArticle(String url, List<NameValuePair> pairs){

			InoFeedArticleResult inoArcticleResult=new InoFeedArticleResult();
			inoArcticleResult.success=true;
			JsonParser jParser = new JsonParser();
			JSONObject ino_object;
			InoFeedArticle ino_article = null;
			try {
				ino_object=jParser.getJSON(url);
				if(ino_object==null) {
					inoArcticleResult.success=false;
				}
				else{
					ino_article= new InoFeedArticle();
					
					if(!ino_object.isNull(TAG_CONTENT)){
						ino_article.content = ino_object.getString(TAG_CONTENT);
					}
					if(!ino_object.isNull(TAG_DIRECTION)){
						ino_article.direction = ino_object.getString(TAG_DIRECTION);
					}
					inoArcticleResult.inoFeedArticles.add(ino_article);
				}
			}catch (JSONException e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoArcticleResult.success=false;
				e.printStackTrace();
			}catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoArcticleResult.success=false;
			}

			return  inoArcticleResult;
		}
	}
	
	/**
	 * Runs the full-content fetch in the background. The constructor sets the loading text, so it
	 * must be created on the UI thread.
	 */
	static class GetInoFullArticleTask extends AsyncTask<String, int[], InoFeedArticleResult> {
		String mUrl;
		List<NameValuePair> mPairs;
		
		GetInoFullArticleTask(String url, List<NameValuePair> pairs){
			mUrl=url;
			mPairs=pairs;
			tv_loadArticles.setText(R.string.content_loading_full_content);
		}
	
		@Override
		protected InoFeedArticleResult doInBackground(String... params) {
			JsonFullArticle jfa=new JsonFullArticle();
			InoFeedArticleResult ino_result=jfa.GetInoFullArticle(mUrl,mPairs);
			return ino_result;
		}
	
		
		@Override
		protected void onPostExecute(InoFeedArticleResult Result) {
			// Clearing the handle first lets a new fetch start even though this result is still
			// being applied.
			gifat=null;
			if(Result.success)
				if(Result.inoFeedArticles.size()==1) {
					if(gifat_idx>-1){
						BootstrapActivity.dataManager.mListInoArticles.get(gifat_idx).content=Result.inoFeedArticles.get(0).content;
						adapter.notifyDataSetChanged();
						gifat_idx=-1;
					}
				}
			
			ContentFragment.mPullRefreshWebView.onRefreshComplete();
		}
	}
	
	/**
	 * Parses a stream-contents JSON reply into articles. It also stores the reply's continuation
	 * token in the shared data manager, which GetArticles uses for the next page.
	 */
	static class JsonInoArticles {
		int id;
		private static final String TAG_continuation = "continuation";
		private static final String TAG_id = "id";
		private static final String TAG_published = "published";
		private static final String TAG_updated = "updated";
		private static final String TAG_crawlTimeMsec = "crawlTimeMsec";
		private static final String TAG_timestampUsec = "timestampUsec";
		private static final String TAG_author = "author";
		private static final String TAG_categories = "categories";
		private static final String TAG_canonical = "canonical";
		private static final String TAG_canonical_href = "href";
		private static final String TAG_summary = "summary";
		private static final String TAG_summary_direction = "direction";
		private static final String TAG_summary_content = "content";
		private static final String TAG_title = 		"title";
		private static final String TAG_origin = 		"origin";
		private static final String TAG_origin_streamId =	"streamId";
		private static final String TAG_origin_title =		"title";
		private static final String TAG_origin_htmlUrl =	"htmlUrl";
		private static final String TAG_enclosure =		"enclosure";
		private static final String TAG_type =				"type";
		private static final String TAG_href =				"href";
		private static final String TAG_length =			"length";
		
		public InoFeedArticleResult GetInoArticles(String url, 
													List<NameValuePair> pairs){
			InoFeedArticleResult inoArcticleResult=new InoFeedArticleResult();
			inoArcticleResult.success=true;
			JSONObject ino_object=null;
			// Creating JSON Parser instance
			JsonParser jParser = new JsonParser();
			JSONArray ino_articles;
			try {
				// getting JSON string from URL
				ino_object=jParser.getJSONFromUrl(url, pairs);
				if(ino_object==null) {
					inoArcticleResult.success=false;
				}
				else
				{
						if(!ino_object.isNull(TAG_continuation)){
							// This writes shared state from the background thread. The next
							// GetArticles call reads it to request the following page.
							BootstrapActivity.dataManager.continuation = ino_object.getString(TAG_continuation);
						}
						
						// looping through all articles
						ino_articles = ino_object.getJSONArray("items");
						for(int i = 0; i < ino_articles.length(); i++){
							JSONObject c = ino_articles.getJSONObject(i);
							
							InoFeedArticle ino_article= new InoFeedArticle();
							
							// Storing the JSON item in a Variable
							
							if(!c.isNull(TAG_id)){
								ino_article.id = c.getString(TAG_id);
							}
							if(!c.isNull(TAG_title)){
								// Html.fromHtml decodes entities and strips tags, leaving plain
								// text for title, author and origin title.
								ino_article.title = Html.fromHtml(c.getString(TAG_title)).toString();
							}
							if(!c.isNull(TAG_published)){
								ino_article.published = Integer.parseInt(c.getString(TAG_published));
							}
							if(!c.isNull(TAG_updated)){
								ino_article.updated = Integer.parseInt(c.getString(TAG_updated));
							}
							if(!c.isNull(TAG_crawlTimeMsec)){
								ino_article.crawlTimeMsec = Double.parseDouble(c.getString(TAG_crawlTimeMsec));
							}
							if(!c.isNull(TAG_timestampUsec)){
								ino_article.timestampUsec = Double.parseDouble(c.getString(TAG_timestampUsec));
							}
							if(!c.isNull(TAG_author)){
								ino_article.author = Html.fromHtml(c.getString(TAG_author)).toString();
							}
							
							// Category strings set the state flags by suffix. Label categories
							// take the text after the last slash as the label name; for example,
							// ".../label/Tech" gives "Tech".
							if(!c.isNull(TAG_categories)){
								JSONArray ja=c.getJSONArray(TAG_categories);
								for (int j=0;j<ja.length();j++){
									if (ja.get(j).toString().endsWith("state/com.google/read")){
										ino_article.category_readed=1;
									}
									if (ja.get(j).toString().endsWith("state/com.google/starred")){
										ino_article.category_fav=1;
									}
									if (ja.get(j).toString().endsWith("state/com.google/like")){
										ino_article.category_liked=1;
									}
									if (ja.get(j).toString().endsWith("state/com.google/broadcast")){
										ino_article.category_broadcasted=1;
									}
									if (ja.get(j).toString().endsWith("state/com.google/pocket")){
										ino_article.category_pocket = 1;
									}
									if (ja.get(j).toString().endsWith("state/com.google/instapaper")){
										ino_article.category_instapaper = 1;
									}									
									if (ja.get(j).toString().endsWith("state/com.google/readability")){
										ino_article.category_readability = 1;
									}					
									if (ja.get(j).toString().endsWith("state/com.google/evernote")){
										ino_article.category_evernote = 1;
									}	
									if (ja.get(j).toString().endsWith("state/com.google/onenote")){
										ino_article.category_onenote = 1;
									}					
									if (ja.get(j).toString().contains("/label/")){
										InoCategory category = new InoCategory();
										category.id = ja.get(j).toString();
										category.label = category.id.substring(category.id.lastIndexOf("/") + 1);
										ino_article.inoCategories.add(category);
									}
																		
								}
							}
							
							if(!c.isNull(TAG_canonical)){
								try{
									// Only the first canonical entry's href is used. Any failure
									// leaves canonical at its default.
									ino_article.canonical = c.getJSONArray(TAG_canonical).getJSONObject(0).getString(TAG_canonical_href);
								}catch(Exception e){}
							}
							
							if(!c.isNull(TAG_summary)){
								JSONObject jo=c.getJSONObject(TAG_summary);
								if(!jo.isNull(TAG_summary_content)){
									ino_article.content = jo.getString(TAG_summary_content);
								}
								if(!jo.isNull(TAG_summary_direction)){
									ino_article.direction = jo.getString(TAG_summary_direction);
								}
							}
							
							if(!c.isNull(TAG_origin)){
								JSONObject jo=c.getJSONObject(TAG_origin);
								if(!jo.isNull(TAG_origin_streamId)){
									ino_article.origin_id = jo.getString(TAG_origin_streamId);
								}
								if(!jo.isNull(TAG_origin_title)){
									ino_article.origin_title = Html.fromHtml(jo.getString(TAG_origin_title)).toString();
								}
								if(!jo.isNull(TAG_origin_htmlUrl)){
									ino_article.origin_htmlUrl = jo.getString(TAG_origin_htmlUrl);
								}
							}
							
							// Each enclosure object becomes an InoEnclosure, with href, type and
							// length copied when present.
							if(!c.isNull(TAG_enclosure)){
								JSONArray ja=c.getJSONArray(TAG_enclosure);
								for (int j=0;j<ja.length();j++){
									JSONObject jo=ja.getJSONObject(j);
									InoEnclosure inoEnclosure = new InoEnclosure();
									if(!jo.isNull(TAG_href)){
										inoEnclosure.href = jo.getString(TAG_href);
									}
									if(!jo.isNull(TAG_type)){
										inoEnclosure.type = jo.getString(TAG_type);
									}
									if(!jo.isNull(TAG_length)){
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
				inoArcticleResult.success=false;
				// A reply of exactly {"items":null} fails getJSONArray but is treated as a
				// successful empty page.
				if (ino_object != null)
					if (ino_object.toString().equals("{\"items\":null}"))
						inoArcticleResult.success=true;
			}catch (Exception e) {
				Log.e("LOG_INOREADER", "EXCEPTION: " + e.getMessage());
				inoArcticleResult.success=false;
			}
			
			return inoArcticleResult;
		}
	}
	
	/**
	 * Reads up to limit saved articles for a stream, starting at ofset, on a background thread. On
	 * completion it appends them to the shared list.
	 */
	static class GetArticlesFromDbTask extends AsyncTask<String, int[], List<InoFeedArticle>> {
		
		String typ, fid;
		int limit, ofset;

		
		GetArticlesFromDbTask(String feed_id, int _limit, int _ofset){
			fid = feed_id;
			limit = _limit;
			ofset = _ofset;
		}
	
		@Override
		protected List<InoFeedArticle> doInBackground(String... params) {

			List<InoFeedArticle> ret = InoReaderApp.database.getArticlesWithParentId(fid, limit, ofset);
			// A cancelled read returns null. onPostExecute skips cancelled tasks, so it does not
			// touch that null.
			if (isCancelled()){			
				ret.clear();
				ret = null;
			}
			return ret;
		}
	
		
		@Override
		protected void onPostExecute(List<InoFeedArticle> articleList) {
			giafdb=null;
			if (!isCancelled()) {
				for (int i=0;i<articleList.size();i++){
					BootstrapActivity.dataManager.mListInoArticles.add(articleList.get(i));
				}
				// A short page means the database has no more. The stream is marked done, and the
				// item_no_connection placeholder is appended as the last page.
				if(articleList.size()<InoReaderApp.settings.GetNumberOfArticlesToPreload()){
					BootstrapActivity.dataManager.mDone = true;
					BootstrapActivity.dataManager.mListInoArticles.add(BootstrapActivity.dataManager.item_no_connection);
				}
				adapter.notifyDataSetChanged();
				
				BootstrapActivity.dataManager.mContentLoading = false;
				// The offset advances by the number read, so the next call continues after these
				// rows.
				BootstrapActivity.dataManager.dbOfset += articleList.size();
				mScrolling=false;
				articleList.clear();
				
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Runs the network fetch built by GetArticles. On completion it appends the page, falls back
	 * to the database on failure, and saves new articles locally.
	 */
	static class GetInoArticlesTask extends AsyncTask<String, int[], InoFeedArticleResult> {
		String mUrl;
		List<NameValuePair> mPairs;
		
		
		GetInoArticlesTask(String url, 
							List<NameValuePair> pairs){
			mUrl=url;
			mPairs=pairs;
		}
	
		@Override
		protected InoFeedArticleResult doInBackground(String... params) {
			JsonInoArticles jit=new JsonInoArticles();
			InoFeedArticleResult ino_result=jit.GetInoArticles(mUrl,mPairs);
			// A cancelled fetch reports failure with no articles.
			if (isCancelled()){
				ino_result.success=false;
				ino_result.inoFeedArticles.clear();
			}
			return ino_result;
		}

		
		@Override
		protected void onPostExecute(final InoFeedArticleResult Result) {
			giat=null;
			if (!isCancelled()) {
				if(!Result.success) {
				
					// A failed fetch shows the connection indicator and restarts the database read
					// from offset 0. GetArticlesFromDb clears the list first in that case.
					BootstrapActivity.dataManager.connectionProblem = true;
					imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
					BootstrapActivity.dataManager.dbOfset=0;//TODO: check if needed
					GetArticlesFromDb();
				}
				else{
					
					BootstrapActivity.dataManager.connectionProblem = false;
					imgConnection.setVisibility(BootstrapActivity.dataManager.connectionProblem ? View.VISIBLE : View.INVISIBLE);
					
					if(Result.inoFeedArticles.size()>0){
						
						// ts records, in seconds, when a fresh list received its first page.
						if(BootstrapActivity.dataManager.mListInoArticles.size()==0)
							BootstrapActivity.dataManager.ts=System.currentTimeMillis()/1000;
						for (int i=0;i<Result.inoFeedArticles.size();i++){
							BootstrapActivity.dataManager.mListInoArticles.add(Result.inoFeedArticles.get(i));
						}
						// A page shorter than the preload count means the server has no more, so
						// onPageSelected stops requesting pages.
						if(Result.inoFeedArticles.size()<InoReaderApp.settings.GetNumberOfArticlesToPreload()){
							BootstrapActivity.dataManager.mDone=true;
						}
						
						// Articles are written to the database off the UI thread. Clearing the
						// result list afterwards does not remove the articles from
						// mListInoArticles, which holds its own references.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								for (int i=0;i<Result.inoFeedArticles.size();i++){								
									InoReaderApp.database.replaceintoArticle(Result.inoFeedArticles.get(i));
								}
								Result.inoFeedArticles.clear();
							}
						}).start();
						
					} 

					else{ 
						// An empty successful page ends the stream.
						BootstrapActivity.dataManager.mDone=true;
					}
					BootstrapActivity.dataManager.mContentLoading=false;	
				}
				adapter.notifyDataSetChanged();
				
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);

				mScrolling=false;
			}
		}
	}
	
	/**
	 * Reads one stored article by id, to fill in the current page's content. The constructor shows
	 * the loading overlay, so it must be created on the UI thread.
	 */
	static class GetSingleArticleFromDbTask extends AsyncTask<String, int[], InoFeedArticle> {
		String id;
		
		GetSingleArticleFromDbTask(String _id){
			id = _id;
			
			tv_loadArticles.setText(R.string.content_loading);
			fl_load_content.setVisibility(View.VISIBLE);
			pager.setVisibility(View.GONE);
		}
	
		@Override
		protected InoFeedArticle doInBackground(String... params) {
			
				InoFeedArticle ret = InoReaderApp.database.getArticle(id);
				if (isCancelled()){			
					ret = null;
				}
				return ret;
		}
	
		
		@Override
		protected void onPostExecute(InoFeedArticle article) {
			gsafdb=null;
			// The result is applied only while the activity has window focus. Otherwise nothing is
			// updated, the loading overlay included.
			if (!isCancelled() && activity.hasWindowFocus()) {			
				if(article!=null) {
					BootstrapActivity.dataManager.mListInoArticles.get(BootstrapActivity.dataManager.article_idx).content=article.content;
					adapter.notifyDataSetChanged();
				}
				
				fl_load_content.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
			}		
		}
	}
	
	/**
	 * Fetches user info after an account connect and appends each connected-account name to the
	 * shared list used by the share menu.
	 */
	public class GetUserInfo extends AsyncTask<Void, Void, JSONObject>{

		@Override
		protected JSONObject doInBackground(Void... params) {

			JsonParser jParser = new JsonParser();	
			JSONObject ino_object = jParser.getJSONFromUrl("https://www.inoreader.com/reader/api/0/user-info?ino=reader", null);
			return ino_object;
		}
		@Override
		protected void onPostExecute(JSONObject ino_object) {
			// A failed fetch returns null and leaves the account list unchanged. A reply without
			// connectedAccounts is logged and also changes nothing.
			if (ino_object == null)
				return;
		
				JSONArray connectedAccounts = null;
				try {
					connectedAccounts = ino_object.getJSONArray("connectedAccounts");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (connectedAccounts != null) {
					for(int j = 0; j < connectedAccounts.length(); j++) {
						BootstrapActivity.dataManager.userInfo.connectedAccounts.add(connectedAccounts.optString(j));
						Log.e("kopele", connectedAccounts.optString(j));
					}
				}
				
		}
		
	}
}
