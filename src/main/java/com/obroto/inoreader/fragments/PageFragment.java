/*
 * Shows the articles of the selected stream one per page in a ViewPager and lets the user act on
 * whichever article is current. The shared list InoReaderApp.dataManager.mListInoArticles and the
 * index dataManager.article_idx hold all article state; the adapter builds a ContentFrameFragment
 * for each list position, plus an optional trailing NextSectionFragment. Articles arrive from the
 * network through GetInoArticlesTask or from the local database through GetArticlesFromDbTask, are
 * appended to the shared list, and reach the pager only after adapter.notifyDataSetChanged.
 * PageListener tracks swipes, marks newly selected articles read and asks for more articles near
 * the end of the list. The top bar, bottom button bar, dialogs and keyDispatched all act on
 * article_idx and send edit-tag pairs to the server through MessageToServer. onCreateView
 * registers a local broadcast receiver and builds the bars before the pager; onDestroy unregisters
 * it and cancels any running task.
 */
package com.obroto.inoreader.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.AppActionListener;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.activities.KeyListener;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.httpreq.JsonInoArticles;
import com.obroto.inoreader.httpreq.MessageToServer;
import unnamed.NameValuePair;
import com.obroto.inoreader.httpreq.NetRequests;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoCategory;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.inotypes.InoFeedArticleResult;
import com.obroto.inoreader.inotypes.InoOfflineItem;
import com.obroto.inoreader.inotypes.InoTagSubscription;
import com.obroto.inoreader.utils.InoToast;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.viewpagertransformers.CardTransformer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import np.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment implements KeyListener, AppActionListener
{
	private static final float COLLAPSED_PLUS_ROTATION = 0.0f;
	private static final float EXPANDED_PLUS_ROTATION = 135.0f;
	private static Interpolator sExpandInterpolator = new OvershootInterpolator();
	private static Interpolator sCollapseInterpolator = new DecelerateInterpolator(3.0f);
	private static Interpolator sAlphaExpandInterpolator = new DecelerateInterpolator();

	/**
	 * Hosting activity, set in onCreateView; used for dialogs, the tag list inflater and the
	 * main-thread Handler in loadNewOfflineArticles.
	 */
	public Context context = null;
	/**
	 * Set to this fragment in onCreateView so inner classes and outside callers can reach it.
	 */
	public PageFragment self = null;
	public boolean discoveryMode = false;
	/**
	 * Filled in onDestroy with the activity's changing-configurations mask.
	 */
	public int oldConfigInt = 0;
	/**
	 * Cleared in onCreateView and again after each article load finishes.
	 */
	boolean mScrolling = false;
	/**
	 * Guard so that only one database read for newer offline articles runs at a time; set before
	 * the thread starts and cleared on the main thread when the result is posted.
	 */
	boolean loadingNewOfflineArticles;
	
	public View view;

    /**
     * False until markArticle has handled the article the pager opened on. onPageSelected marks an
     * unread article read only after this turns true, so the first article is marked by
     * markArticle from onResume and later ones on swipe.
     */
    boolean parentMarked = false;
    /**
     * Both are assigned in onCreateView; adapter is set to null again in onDestroy.
     */
    public ViewPager pager = null;
    public FragmentStatePagerAdapter adapter = null;

    /**
     * Registered with the local broadcast manager in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver bReceiver;
    private LocalBroadcastManager bManager;
    
    public RelativeLayout topBar;
    RelativeLayout topBarBack;
    LinearLayout llTopBackForm;
    TextView tvBackCount;
    TextView title;

    RelativeLayout buttonBar;
    LinearLayout barButtonLine;
    Button barButtonShare;
    Button barButtonRead;
    Button barButtonStar;
    Button barButtonTag;
    Button barButtonMore;
    
    TextView tv_loadArticles;
    FrameLayout fl_load_content;
    Fragment pageFr;

    /**
     * Pager position to the ContentFrameFragment made for it by getItem. destroyItem removes the
     * entry, so a lookup for a position the pager has released returns null; callers that touch
     * htmlContent first check both the entry and its WebView.
     */
    public Map<Integer, ContentFrameFragment> mPageReferenceMap;

    /**
     * Each task field is non-null while that task runs, is cleared in its onPostExecute and is
     * cancelled in onDestroy.
     */
    GetInoArticlesTask giat = null;
    GetArticlesFromDbTask giafdb = null;

    /**
     * gifat fetches the readable web version of one article; gifat_idx is that article's list
     * index, or -1 when no fetch is pending.
     */
    public GetInoFullArticleTask gifat = null;
    public int gifat_idx = -1;

    /**
     * Only one single-article database read may run; GetSingleArticleFromDb ignores calls while
     * this is non-null.
     */
    GetSingleArticleFromDbTask gsafdb = null;

    LinearLayout llNavigationArrows;
    LinearLayout llArrowUp;
    LinearLayout llArrowDown;
    ImageView imageUp;
    ImageView imageDown;

    /**
     * Computed in onCreateView before the adapter, because the adapter's page count adds one page
     * only when this is non-null.
     */
    InoTagSubscription nextSection;

	// Layout settings
	int textSize = InoReaderApp.settings.GetTextSize() + 1;
	/**
	 * Font metrics looked up at construction from dataManager.fontSizes using the current
	 * text-size setting, so settings and dataManager must be ready before the fragment is
	 * instantiated; OpenTstDlg shows these four values and overwrites them.
	 */
	int sizeTitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeTitle;
	int sizeSubtitle = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeSubtitle;
	int sizeBody = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).sizeBody;
	float lineHeight = InoReaderApp.dataManager.fontSizes.get(InoReaderApp.settings.GetTextSize()).lineHeight;
    
	/**
	 * Set to true by onPageSelected when the selected position differs from article_idx at that
	 * moment; the arrow and key handlers change article_idx before calling setCurrentItem, so
	 * their moves leave it unchanged.
	 */
	public boolean scrollPos = false;
	
	/**
	 * mutate() gives the icon its own drawable state, so the color filter does not tint other
	 * users of the same resource.
	 */
	private void setItemColor(int color, MenuItem item)
	{
		Drawable icon = item.getIcon();
		icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		item.setIcon(icon);
	}
	
	/**
	 * Builds the whole page screen in order: inflates the layout, registers the broadcast
	 * receiver, wires the navigation arrows, creates the adapter, sets up the bars and finally
	 * attaches the pager and restores the current position.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) 
	{
		Log.i("INOREADER", "... PAGE CREATE ...");
		// attachToRoot is false because the fragment manager adds the returned view to the parent
		// itself.
		view = inflater.inflate(NPFog.d(2089414773), parent, false);
		view.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		
		// self and context must be set before the receiver and any dialog below can run.
		this.self = this;
		this.context = this.getActivity();
        
		// Declaring an options menu and invalidating the activity's menu makes onCreateOptionsMenu
		// rebuild the action bar for this screen.
		setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        
        // Handles three local broadcasts: refresh the pager pages, refresh the current article's
        // WebView, and offline sync progress for the current stream.
        bReceiver = new BroadcastReceiver()
        {
        	@Override
            public void onReceive(Context context, Intent intent)
        	{
	           	   // getAction is compared without a null check; only intents matching the filter
	           	   // below reach this receiver, and each of them carries an action.
	           	   if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_ARTICLES"))
	           	   {
	           		 Log.i("INOREADER", "PageFragment broadcast receive: REFRESH_ARTICLES");
	           		if (adapter != null) adapter.notifyDataSetChanged();
	           	   } 
	           	   else if (intent.getAction().equals("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW"))
	           	   {
	           		Log.i("INOREADER", "PgaeFragment Broadcast receive: PAGER_REFRESH_WEBVIEW");
	           		// The current page may not exist yet or may not have built its WebView;
	           		// refreshWebview is called only when both are present.
	           		if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).refreshWebview(true);
	           	   }
	           	   else if (intent.getAction().equals("com.obroto.inoreader.OFFLINE_SYNC"))
	           	   {
	           		Log.i("INOREADER", "PgaeFragment Broadcast receive: OFFLINE_SYNC");
	           		// Looks up the offline record for the stream being read; when it is no longer
	           		// syncing and the sort-order setting is 0, newer articles are pulled from the
	           		// database and put at the head of the list.
	           		InoOfflineItem off = InoReaderApp.dataManager.getOfflineItem(InoReaderApp.dataManager.item_id);
	           		if (off != null)
	           		{
	           			Log.i("INOREADER", "OFLLINE FOLDER PERCENTAGE: " + off.percentComplete);
	           			if (off != null && !off.syncing && InoReaderApp.settings.GetArticlesSortOrder() == 0) loadNewOfflineArticles();
	           		}
	           	   }
           	   }
        };
        
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // arrive here.
        bManager = LocalBroadcastManager.getInstance(getActivity());   
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obroto.inoreader.PAGER_REFRESH_ARTICLES");
        filter.addAction("com.obroto.inoreader.OFFLINE_SYNC");
        filter.addAction("com.obroto.inoreader.PAGER_REFRESH_WEBVIEW");
        bManager.registerReceiver(bReceiver, filter);
        
        // Loading overlay text; fl_load_content covers the pager while articles load and starts
        // hidden.
        tv_loadArticles = (TextView)view.findViewById(NPFog.d(2089482429));
        tv_loadArticles.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		fl_load_content = (FrameLayout)view.findViewById(NPFog.d(2089481053));
		fl_load_content.setVisibility(View.GONE);

        pageFr = this;
        llNavigationArrows = (LinearLayout)view.findViewById(NPFog.d(2089481250));
        llArrowUp = (LinearLayout)view.findViewById(NPFog.d(2089481555));
        // Each arrow gets a pressed-state selector of the top bar color at 10% alpha.
        Colors.setColorSelector(llArrowUp, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        llArrowDown = (LinearLayout)view.findViewById(NPFog.d(2089481558));
        Colors.setColorSelector(llArrowDown, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
        imageUp = (ImageView)view.findViewById(NPFog.d(2089480807));
		imageUp.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        imageDown = (ImageView)view.findViewById(NPFog.d(2089480741));
		imageDown.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
        llArrowUp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Moves to the previous article. article_idx is changed before setCurrentItem, so
				// when onPageSelected runs the position already equals article_idx.
				if (InoReaderApp.dataManager.article_idx > 0)
				{
					InoReaderApp.dataManager.article_idx--;
					pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
				}
			}
		});
		llArrowDown.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// The upper bound is the last real list entry, so the arrows never reach the
				// trailing next-section page.
				if (InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size() - 1)
				{
					InoReaderApp.dataManager.article_idx++;
					pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
				}
			}
		});
		
		// Created before the adapter because getItem and destroyItem write to it.
		mPageReferenceMap = new HashMap<Integer, ContentFrameFragment>();

		// The pull tip is shown at most once; showHintDialog turns the setting off.
		if (InoReaderApp.settings.GetShowPullTip()) showHintDialog();
                
        mScrolling = false;        
		// Clears a loading flag that a previous instance may have left set; GetArticles returns
		// early while it is true.
		InoReaderApp.dataManager.mContentLoading = false;	
	    parentMarked = false;

	    getActivity().setTitle("");
	    
	    nextSection = InoReaderApp.dataManager.nextSection();
	    
        // Adapter over the shared article list. getItemPosition returns POSITION_NONE, so every
        // notifyDataSetChanged makes the pager drop and rebuild every page it holds, together with
        // their mPageReferenceMap entries.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager())
        {
        	// Holds the fragment returned by instantiateItem for each position.
        	SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
        	// Page count: the article count, plus one when loading is done, the article filter
        	// setting is 1, a next section exists and the user is logged in. Example: 20 articles
        	// with all four true gives 21 pages, and position 20 becomes the NextSectionFragment.
        	// The value is cached and changes only in notifyDataSetChanged, so every change to
        	// mListInoArticles must be followed by that call before the pager reads getCount
        	// again.
        	int size = (InoReaderApp.dataManager.mDone && InoReaderApp.settings.GetArticlesFilter() == 1 && nextSection != null && InoReaderApp.dataManager.isLogged()) ? InoReaderApp.dataManager.mListInoArticles.size() + 1 : InoReaderApp.dataManager.mListInoArticles.size();
        	
        	@Override
			public void destroyItem(View container, int position, Object object)
			{
				super.destroyItem(container, position, object);
				// Keeps the reference map in step with the pager so no released fragment is looked
				// up.
				mPageReferenceMap.remove(position);
			}

	        @Override
	        public void restoreState(Parcelable state, ClassLoader loader) 
	        {
	            super.restoreState(state, loader);
	        }
	        
        	@Override
			public Object instantiateItem(ViewGroup container, int position) 
			{
        		try
        		{
        			// Any exception while restoring or creating the page is logged and null is
        			// returned; isViewFromObject never matches a null object.
        			Fragment fragment = (Fragment) super.instantiateItem(container, position);
        			registeredFragments.put(position, fragment);
        			return fragment;
        		} catch (Exception e) { Log.e("INOREADER", "PageFragment instantiateItem exception: " + e.toString()); return null; }
			}
        	
        	@Override
        	public void notifyDataSetChanged()
        	{
        		Log.i("BBB", "=== PageFragment notifyDataSetChanged ===");
        		// size is recomputed before super.notifyDataSetChanged, because the pager reads
        		// getCount during that call.
        		size = (InoReaderApp.dataManager.mDone && InoReaderApp.settings.GetArticlesFilter() == 1 && nextSection != null && InoReaderApp.dataManager.isLogged()) ? InoReaderApp.dataManager.mListInoArticles.size() + 1 : InoReaderApp.dataManager.mListInoArticles.size();
        		super.notifyDataSetChanged();
        	}
        	
	        @Override
	        public Fragment getItem(int pos) 
	        {
	        	try
	        	{
	        	// Positions inside the list get an article page that is recorded in
	        	// mPageReferenceMap; the one position past the end gets the next-section page,
	        	// which is not recorded.
	        	if (pos < InoReaderApp.dataManager.mListInoArticles.size())
	        	{
	                ContentFrameFragment fragment = (ContentFrameFragment) ContentFrameFragment.newInstance(pos);
	                mPageReferenceMap.put(pos, fragment);
	                return fragment;
	        	}
	        	else
	        	{
	        		NextSectionFragment fragment = (NextSectionFragment) NextSectionFragment.newInstance();
	        		
	        		return fragment;
	        	}
	        	} catch (IllegalStateException e)
	        	{
	        		// These exceptions yield a null page instead of ending the app.
	        		Log.e("INOREADER", "getItem: " + e.toString());
	        		return null;
	        	} catch (ArrayIndexOutOfBoundsException e)
	        	{
	        		Log.e("INOREADER", "getItem: " + e.toString());
	        		return null;
	        	} catch (NullPointerException e)
	        	{
	        		Log.e("INOREADER", "getItem: " + e.toString());
	        		return null;
	        	}
	        }
                
	        @Override
	        public int getCount() 
	        {
	            return size;
	        }

	        @Override
			public boolean isViewFromObject(View view, Object object) 
	        {
				// A page's object matches a view only when it is a non-null fragment whose root
				// view is that view.
				boolean ret =  object != null && ((Fragment)object).getView() == view;
				return ret;
			}
	        
	        @Override
			public int getItemPosition(Object object) 
	        {
	        	// POSITION_NONE makes the pager treat every existing page as removed, so a refresh
	        	// always recreates the visible article fragments.
	        	return POSITION_NONE;
	        }
	    };
	    	    
	    PageListener listener = new PageListener();
	    
	    setupNavigationBarListener();
	    
	    // initBars runs before the pager is wired, because setCurrentItem and the page listener
	    // call SetIconsVisibility, showButtonBar and hideButtonBar, which need topBar and
	    // buttonBar to exist.
	    initBars();
	    
	    pager = (ViewPager)view.findViewById(NPFog.d(2089480382));
	    // An offscreen limit below 1 is raised to 1 by ViewPager, so one page on each side is
	    // still kept.
	    pager.setPadding(0, 0, 0, 0);
	    pager.setOffscreenPageLimit(0);
        // The pager does not save its own state; its position is restored from article_idx below.
        pager.setSaveEnabled(false);

        pager.setAdapter(adapter);
		if(!InoReaderApp.isKindleFire())
			pager.setPageTransformer(false, new CardTransformer());
		pager.setOnPageChangeListener(listener);
        
	    // The saved index is applied only when it is inside the page count; otherwise the pager
	    // stays at position 0.
	    if (InoReaderApp.dataManager.article_idx < adapter.getCount()) pager.setCurrentItem(InoReaderApp.dataManager.article_idx);
	    
        int orientation = InoReaderApp.getScreenOrientation(getActivity());
        // Sets the arrow visibility for the current orientation and posts a showButtonBar call.
        setOrientation(orientation);

        // The single-article stream, whose article id comes from dataManager.notification.link,
        // starts its own load here.
        if (InoReaderApp.dataManager.item_id.equals("/article/")) GetArticles();
        
	    return view;
	}
	
    /**
     * Re-applies resumed state: pager background, share result toasts, text size, marking the
     * opening article read and the icon states.
     */
    @Override
	public void onResume()
	{
        super.onResume();
        // Black while resumed; onPause sets it back to transparent.
        pager.setBackgroundColor(Color.BLACK);
        
		if (InoReaderApp.settings.GetEnableGoogleAnalytics())
	    {
	        InoReaderApp app = (InoReaderApp)getActivity().getApplication();
	        app.trackView(context, "Content Screen");
	    }
		
		InoReaderApp.dataManager.catalogContent = false;
		  
		  // ShareWebView.successAdded value 1 shows a green toast with the server name and
		  // refreshes the user info; value 2 shows a red toast. Both reset it to 0, so each toast
		  // appears once.
		  if (ShareWebView.successAdded == 1)
		  {
			 GetUserInfo getInfo =  new GetUserInfo();
			 getInfo.execute((Void)null); 
			 
			 InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2090070440)) + " " + InoReaderApp.dataManager.server, Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_GREEN[Colors.currentTheme], 3000);
			 ShareWebView.successAdded = 0;		  
		  } else if (ShareWebView.successAdded == 2)
		  {
			  InoToast.show(getActivity(), 
					  		 getActivity().getResources().getString(NPFog.d(2090070810)) + " " + InoReaderApp.dataManager.server, 
					  		 Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
					  		 Colors.TOAST_COLOR_RED[Colors.currentTheme],
					  		 3000);
			  ShareWebView.successAdded = 0;
		  }
		  
        // Layout settings
		textSize = InoReaderApp.settings.GetTextSize() + 1;
        
        // Marks the article the pager opened on as read, once per view creation.
        markArticle();

        SetIconsVisibility(InoReaderApp.dataManager.article_idx);
        
    }
    
    /**
     * Both key hooks leave the event unhandled; keys are handled in keyDispatched.
     */
    @Override
    public boolean keyUpProcessed(int keyCode, KeyEvent msg)
    {
    	return false;
    }
    
    @Override
    public boolean keyDownProcessed(int keyCode, KeyEvent event)
    {
    	return false;
    }
    
    /**
     * Only the menu key is consumed: it opens the system share sheet when the sharing-dialog
     * setting is on, otherwise this screen's share dialog, and any exception from building that
     * dialog is ignored.
     */
    public boolean ContentKey(int keyCode, KeyEvent event)
    {
    	if (keyCode  ==  KeyEvent.KEYCODE_MENU)
    	{
    		if (InoReaderApp.settings.GetSharingDialog())
    		{
    			InoReaderApp.dataManager.defaultShare(getActivity());
    		} 
    		else
    		{
    			try
    			{
    				openShareMenu();
    			} catch (Exception e) { }
    		}
            
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * When the system UI leaves fullscreen (the fullscreen bit is clear), MainActivity exits
     * fullscreen, the current page rechecks its fullscreen state and both bars slide back in.
     */
    void setupNavigationBarListener()
	 {
		 getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
		 (new View.OnSystemUiVisibilityChangeListener() 
		 {
			 @Override
			 public void onSystemUiVisibilityChange(int visibility)
			 {
				 // The fullscreen bit is unset while the status bar is shown
				 if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
					 {
						 Log.i("INOREADER", "Status bar is visible");
						 if (getActivity() instanceof MainActivity) 
						 {
							 ((MainActivity)getActivity()).exitFullScreen();
							 
							 if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).checkFullScreen();
							 showTopBar();
							 showButtonBar();
						 }
					 } 
					 else 
					 {
							Log.i("INOREADER", "Status bar is not visible");
					 }
			 }
		 });
	 }
    
    /**
     * Finds the top and bottom bars, colors them for the current theme and wires every bar button
     * to its handler.
     */
    void initBars()
    {
    	topBar = (RelativeLayout) view.findViewById(NPFog.d(2089481740));
    	topBar.setBackgroundColor(Colors.TOPTAB_BACKGROUND_COLOR[Colors.currentTheme]);
    	topBarBack = (RelativeLayout) topBar.findViewById(NPFog.d(2089481742));
    	ImageView imageBack = (ImageView)topBar.findViewById(NPFog.d(2089480585));
    	imageBack.setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]); 

    	llTopBackForm = (LinearLayout)topBar.findViewById(NPFog.d(2089481637));
    	
    	tvBackCount = (TextView)topBar.findViewById(NPFog.d(2089482553));
    	tvBackCount.setTextColor(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]);
    	
    	// Tapping the top bar scrolls the current article to its top through onActionBarTap.
    	topBar.setOnClickListener(new View.OnClickListener() 
    	{
				@Override
				public void onClick(View v)
				{
					onActionBarTap();
				}			
    	});
    	
    	topBarBack.setOnClickListener(new View.OnClickListener() 
    	 {
				@Override
				public void onClick(View v) 
				{
					// The back area sends a back key-up to the activity, so it behaves like the
					// hardware back key.
					getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
				}			
		 });
    	
    	buttonBar = (RelativeLayout) view.findViewById(NPFog.d(2089482196));
    	buttonBar.setBackgroundColor(Colors.NAVTAB_BACKGROUND_COLOR[Colors.currentTheme]);
    	// Initial toast offset of 56 dp in pixels; with density 2.0 this is 112. showButtonBar
    	// later sets it to the bar height and hideButtonBar to 0.
    	InoReaderApp.dataManager.toastAddTop = (int) (56 * getResources().getDisplayMetrics().density);
    	
    	barButtonLine = (LinearLayout)buttonBar.findViewById(NPFog.d(2089481287));
    	barButtonLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
    	
    	barButtonShare = (Button)buttonBar.findViewById(NPFog.d(2089480703));
    	barButtonShare.setTextColor(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme]);
    	barButtonShare.setTextSize(10);
    	barButtonShare.setOnClickListener(new View.OnClickListener() 
   	    {
   				@Override
   				public void onClick(View v)
   				{
   					sharePress();
   				}			
       	});
    	barButtonRead = (Button)buttonBar.findViewById(NPFog.d(2089480700));
    	barButtonRead.setTextColor(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme]);
    	barButtonRead.setTextSize(10);
    	barButtonRead.setOnClickListener(new View.OnClickListener() 
    	{
				@Override
				public void onClick(View v) 
				{
					readPress();
				}			
		});
    	barButtonStar = (Button)buttonBar.findViewById(NPFog.d(2089480702));
    	barButtonStar.setTextColor(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme]);
    	barButtonStar.setTextSize(10);
    	barButtonStar.setOnClickListener(new View.OnClickListener() 
    	{
				@Override
				public void onClick(View v)
				{
					starPress();
				}			
       	});
    	barButtonTag = (Button)buttonBar.findViewById(NPFog.d(2089480696));
    	barButtonTag.setTextColor(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme]);
    	barButtonTag.setTextSize(10);
    	barButtonTag.setOnClickListener(new View.OnClickListener() 
		{
				@Override
				public void onClick(View v) 
				{
					tagPress();
				}			
		});
    	barButtonMore = (Button)buttonBar.findViewById(NPFog.d(2089480701));
    	barButtonMore.setTextColor(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme]);
    	barButtonMore.setTextSize(10);
    	// The more button is shown only when the device is online, the user is logged in and
    	// userInfo.disableSocial parses to 0.
    	barButtonMore.setVisibility((InoReaderApp.isNetworkConnected() && InoReaderApp.dataManager.isLogged() && Integer.valueOf(InoReaderApp.dataManager.userInfo.disableSocial) == 0) ? View.VISIBLE : View.GONE);
    	barButtonMore.setOnClickListener(new View.OnClickListener() 
    	{
				@Override
				public void onClick(View v) 
				{
					morePress();
				}			
		});
    }
	
	/**
	 * Rebuilds the action bar: clears any items already there, inflates this screen's menu, tints
	 * every icon and applies the top bar colors.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		Log.i("INOREADER", "PageFragment onCreateOptionsMenu");
		super.onCreateOptionsMenu(menu, inflater);
		
		try
		{
			// Clearing first keeps items added by the activity or an earlier call from being
			// duplicated.
			menu.clear();
			inflater.inflate(2131558416, menu);
			
			// set icons color
			for (int i = 0; i < menu.size(); i++)
			{
		        MenuItem item = menu.getItem(i);
		        
		        final Drawable drawable = item.getIcon();
		      	// mutate() keeps the tint from reaching other users of the same icon resource.
		      	drawable.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
		      	item.setIcon(drawable);
			}
		
			// Brings the bottom bar icons in line with the current article.
			setIconsStates(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], InoReaderApp.dataManager.article_idx);
			// UI theme title bar
			if (getActivity() != null)
			{
				ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
			   		
				actionBar.setBackgroundDrawable(new ColorDrawable(Colors.TOPBAR_COLOR[Colors.currentTheme]));
				actionBar.setDisplayHomeAsUpEnabled(true);
		    	
				try
				{
			    	// A missing or unloadable up-arrow drawable is ignored and the default
			    	// indicator stays.
			    	Drawable upArrow = getResources().getDrawable(NPFog.d(2089153098));
			    	upArrow.mutate().setColorFilter(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			    	actionBar.setHomeAsUpIndicator(upArrow);
				} catch (Exception e) { }

			    Spannable text = new SpannableString(InoReaderApp.dataManager.item_title);
			    text.setSpan(new ForegroundColorSpan(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme]), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				
				// The action bar title is left empty.
				actionBar.setTitle("");

				SetIconsVisibility(InoReaderApp.dataManager.article_idx);
			}
		} catch (Exception e) { Log.e("INOREADER", "PageFragment onCreateOptionsMenu exception: " + e.toString()); }
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
		
    @Override
	public void onStart()
    {
		super.onStart();		
    }
    
	/**
	 * Resets the pager background set in onResume.
	 */
	@Override
	public void onPause()
	{
		pager.setBackgroundColor(Color.TRANSPARENT);
		super.onPause();
	}
	
	/**
	 * Unregisters the receiver and cancels every running task so none of them writes to this
	 * fragment after it is destroyed.
	 */
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		
		if (bManager != null & bReceiver != null)  bManager.unregisterReceiver(bReceiver);
		
		oldConfigInt = getActivity().getChangingConfigurations();

		if (giafdb != null) { giafdb.cancel(true); giafdb = null; }
		if (giat != null) { giat.cancel(true); giat = null; }
		if (gsafdb != null) { gsafdb.cancel(true); gsafdb = null; }
		// A full-article fetch cut short leaves its article with readability 1 but no web content;
		// setting it back to 0 makes the next loadFromReadability toggle start the fetch again.
		if (gifat != null) 
		{ 
			gifat.cancel(true); 
			gifat = null; 
			if (gifat_idx > -1)
			{
				if (gifat_idx < InoReaderApp.dataManager.mListInoArticles.size())
				{
					InoReaderApp.dataManager.mListInoArticles.get(gifat_idx).readability = 0;
				}
				gifat_idx = -1;
			}
		}
		
		// Callers reached after destruction see a null adapter.
		adapter = null;
		
		Log.i("INOREADER", "PageFragment was destroied");
	}

	@Override
	public void onThemeChanged()
	{    	
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Applies the new orientation to the navigation arrows and the button bar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		Log.i("INOREADER", "=== PageFragment onConfigurationChanged");
			
		int orientation = newConfig.orientation;
		
		setOrientation(orientation);
	}
	
	@Override
	public void onStop() 
	{
        super.onStop();
        InoReaderApp.settings.GetEnableGoogleAnalytics();
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Loads older articles for an offline stream from the server. Outside search mode it walks
	 * back from the end of the list, skips non-article items (visual < 0), removes starred
	 * articles (category_fav != 0) and stops at the first unstarred one, whose timestamp becomes
	 * the nt bound. Example: [A fav 0 at 300, B fav 1 at 200, C fav 1 at 100, marker] skips the
	 * marker, removes C and B and stops at A, so the list becomes [A, marker] and the bound is
	 * 300. In search mode the list is cleared and the bound is the current time in microseconds.
	 */
	public void DownloadOlderArticles()
	{
		Log.i("INOREADER", "DownloadOlderArticles");
		// Check if no connection
		if (!InoReaderApp.isNetworkConnected())
		  {
		   	 InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2090070358)), 
		   			 		Colors.TEXT_COLOR_POPUP[Colors.currentTheme],
		   			 		Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
		   	 return;
		  }
			
		// Offline folder: continue from the oldest article that is not starred
		if (InoReaderApp.dataManager.isOfflineItem(InoReaderApp.dataManager.item_id) && !InoReaderApp.dataManager.mArticlesLoading)
		{
		    // Stays 0 when no unstarred article is found, so the request is sent with nt=0.
		    Long articleTime = (long)0;					
				
			if (!InoReaderApp.dataManager.modeSearch)
			{ 
				ListIterator<InoFeedArticle> iterator = InoReaderApp.dataManager.mListInoArticles.listIterator(InoReaderApp.dataManager.mListInoArticles.size());
				while(iterator.hasPrevious())
				{
					InoFeedArticle iart = iterator.previous();
					
					if(iart.visual < 0) continue;
					
					if (iart.category_fav == 0)
				    {
						articleTime = iart.timestampUsec;
						break;
				    } else
				    {
				    	iterator.remove();
				    }
				}
				
			    // Removing tail articles can leave article_idx past the end; it is clamped to the
			    // last entry.
			    if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size()) InoReaderApp.dataManager.article_idx = InoReaderApp.dataManager.mListInoArticles.size() - 1;
				adapter.notifyDataSetChanged();
			} else
			{
				articleTime = System.currentTimeMillis() * 1000;
				InoReaderApp.dataManager.mListInoArticles.clear();
				adapter.notifyDataSetChanged();
			}
		    // A non-empty art_req_nt sends GetArticles down the network path even for an offline
		    // stream.
		    InoReaderApp.dataManager.art_req_nt = "&nt=" + Long.toString(articleTime);
		    // "O" is not empty, so GetArticles does not clear the list; it is also shorter than
		    // two characters, so GetArticles then turns it back into "" and sends no continuation
		    // token.
		    InoReaderApp.dataManager.continuation = "O"; // OFFLINE CONTINUATION
			InoReaderApp.dataManager.mDone = false;
			
			GetArticles();
		}
	}
	
	/**
	 * Pulls articles newer than the list's first article from the local database on a worker
	 * thread and puts them at the head of the list.
	 */
	void loadNewOfflineArticles()
	{
		if (loadingNewOfflineArticles) return;
		loadingNewOfflineArticles = true;
		
		// The bound is the first entry's timestamp only when that entry is a real article;
		// otherwise 0 is passed.
		final Long artTime = (InoReaderApp.dataManager.mListInoArticles.size() > 0 && InoReaderApp.dataManager.mListInoArticles.get(0).visual >= 0)
							 ? InoReaderApp.dataManager.mListInoArticles.get(0).timestampUsec : (long)0;
		
		new Thread()
		{
			@Override
			public void run()
			{
				// Reads up to 200 stored articles for the current stream and search term.
				final List<InoFeedArticle> articles = InoReaderApp.database.getArticlesWithParentId(InoReaderApp.dataManager.item_id, 200, -1, InoReaderApp.dataManager.search_term, artTime, (long)0);
				
				for (InoFeedArticle iart : articles)
				{
					// Plain-text copy of the HTML, with newlines, non-breaking spaces and object
					// placeholder characters turned into spaces and the ends trimmed.
					iart.textContent = Html.fromHtml(iart.content).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
				}
				
				// The list and the pager may only be touched on the main thread, so the result is
				// posted to the main looper.
				new Handler(context.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Cleared first, so a later exception in this block does not leave the
							// guard set.
							loadingNewOfflineArticles = false;
							if (articles.size() > 0)
							{
								InoReaderApp.dataManager.mListInoArticles.addAll(0, articles);
								// Prepending shifts every index, so article_idx moves by the
								// number added and the same article stays selected. Example:
								// article_idx 4 with 3 new articles becomes 7.
								if (InoReaderApp.dataManager.article_idx >= 0) InoReaderApp.dataManager.article_idx += articles.size();
								// The list is updated in any case; the pager is refreshed only
								// while the fragment is attached.
								if (isAdded())
								{
									adapter.notifyDataSetChanged();
									pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
								}
							}
						} catch (Exception e) { }
					}
				});
			}
		}.start();
	}
	
	/**
	 * Same choice as the menu key: system share sheet when the sharing-dialog setting is on,
	 * otherwise this screen's share dialog.
	 */
	void sharePress()
    {			
    	if (InoReaderApp.settings.GetSharingDialog())
    	{
    		InoReaderApp.dataManager.defaultShare(getActivity());
    	} else
    	{
    		try { openShareMenu(); } catch (Exception e) { }
    	}
    }
    
    /**
     * Toggles the starred state of the current article locally, updates the star icon and sends
     * the change to the server. Any exception, such as an empty list, ends the method quietly.
     */
    void starPress()
    {
    	InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_phone,
                                InoReaderApp.dataManager.button_press, "Favorites(Page Fragment)", (long)1);

		try
	    {
    	// With zero or one entry the index is forced to 0.
    	if (InoReaderApp.dataManager.mListInoArticles.size() <= 1) InoReaderApp.dataManager.article_idx = 0;
    	
    	boolean status = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav != 0;
	    // The icon is picked from the state before the toggle: a starred article gets the
	    // unstarred look it is about to have, as in setIconsStates.
	    if (status)
		{
	    	Drawable mDrawable = getResources().getDrawable(NPFog.d(2089153039));
	    	mDrawable.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
	    	barButtonStar.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable, null, null);	    	
		} else
		{
			Drawable mDrawable = getResources().getDrawable(NPFog.d(2089153270));
			mDrawable.mutate().setColorFilter(Colors.INOSTAR_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);				
	    	barButtonStar.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable, null, null);	    	
		}

		// Flips category_fav between 0 and 1.
		InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav == 0 ? 1 : 0;
		
	    List<NameValuePair> pairs = new ArrayList<NameValuePair>();		
		   
        // Pair "r" removes the starred state and "a" adds it, following the new value; "i" carries
        // the article id.
        if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_fav == 0)
        {
        	pairs.add(new NameValuePair("r", "user/-/state/com.google/starred"));
        } else { pairs.add(new NameValuePair("a", "user/-/state/com.google/starred")); }
		pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
		MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);	
	    } catch (Exception e) { }
    }
    
    /**
     * Opens the tag dialog for the current article. It lists every downloaded tag with a label id,
     * pre-selects the ones the article carries, lets the user toggle them or create new ones, and
     * sends the differences when the dialog is dismissed.
     */
    void tagPress()
    {
    	if (InoReaderApp.dataManager.mListInoArticles.size() <= 1) InoReaderApp.dataManager.article_idx = 0;
    	
    	InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_tablet,
			    InoReaderApp.dataManager.button_press, "Tag(Page Fragment)", (long)1);
    	
		final ArrayList<InoCategory> tags = new ArrayList<InoCategory>();
		tags.clear();
		
		// Only entries whose id contains "/label/" and whose type is "tag" become choices; each is
		// pre-selected when the article already has a category with the same label.
		for (int i = 0; i < InoReaderApp.dataManager.mDownloadedItems.size(); i++)
		  {
		  	 if (InoReaderApp.dataManager.mDownloadedItems.get(i).id.contains("/label/") &&
		  		 InoReaderApp.dataManager.mDownloadedItems.get(i).type.equals("tag"))
		  	 {
			   	 InoCategory tag = new InoCategory();
			   	 tag.id = InoReaderApp.dataManager.mDownloadedItems.get(i).id;
			   	 tag.label = InoReaderApp.dataManager.mDownloadedItems.get(i).title;
			   	 tag.unread_count = InoReaderApp.dataManager.mDownloadedItems.get(i).unread_cnt;
			   	 boolean selected = false;
			   	 for (InoCategory in : InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories)
			   	 {
			   		 if (in.label.equals(tag.label))
			   		 {
			   			selected = true;
			   			break;
			   		 }
			   	 }
			   	 tag.selected = selected;
			   	 tags.add(tag);
		  	 }
		  }
		
		// Choices are sorted by label, ignoring case.
		Collections.sort(tags, new Comparator<InoCategory>()
	    {
			@Override
			public int compare(InoCategory lhs, InoCategory rhs)
			{
				return lhs.label.compareToIgnoreCase(rhs.label);
			}
		});
		
		if (Build.VERSION.SDK_INT > 24 && getActivity() != null)
		 { 
			getActivity().isInMultiWindowMode();
		 }

	    // Full-window dialog anchored to the bottom with the background dimmed to half.
	    final Dialog dlg = new Dialog(context, 2131887337);
	    dlg.getWindow().getAttributes().windowAnimations = 2131886376;
	    dlg.getWindow().setDimAmount(0.5f);
	    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);	    
	    dlg.setContentView(NPFog.d(2089415129));
	    dlg.show();
	    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	    layoutParams.copyFrom(dlg.getWindow().getAttributes());
	    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	    layoutParams.gravity = Gravity.BOTTOM;
	    dlg.getWindow().setAttributes(layoutParams);
	    
	    LinearLayout bar = (LinearLayout) dlg.findViewById(NPFog.d(2089481248));
	    bar.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);    
	    ImageView imageClose = (ImageView) dlg.findViewById(NPFog.d(2089480854));
	    imageClose.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	    TextView title = (TextView) dlg.findViewById(NPFog.d(2089482634));
	    title.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	    TextView stitle = (TextView) dlg.findViewById(NPFog.d(2089482652));
	    stitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	    
		if (InoReaderApp.isTablet)
		{
			title.setTextSize(16.0f);
			stitle.setTextSize(11.0f);
		}
	    
	    LinearLayout topline = (LinearLayout) dlg.findViewById(NPFog.d(2089481231));
	    topline.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
	    
	    final TextView tvTitle = title;
	    final TextView subTitle = stitle;
	    
		tvTitle.setText("Tags");
		subTitle.setText(Integer.toString(tags.size()) + " Tags");
	    
	    final ListView listFolders = (ListView)dlg.findViewById(NPFog.d(2089481534));
	    
	    // Rows come straight from the tags list; getItem and getItemId are not used by this list.
	    // Each row shows the label, its unread count and a selected or unselected mark.
	    final BaseAdapter adapter_folders = new BaseAdapter()
	    {	
	        @Override
	        public int getCount()
	        {
	            return tags.size();
	        }
	 
	        @Override
	        public Object getItem(int position)
	        {
	            return null;
	        }
	 
	        @Override
	        public long getItemId(int position)
	        {
	            return 0;
	        }
	 
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
	            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	            RelativeLayout row = (RelativeLayout) li.inflate(2131427534, null, false);
	            
	            ImageView image = (ImageView)row.findViewById(NPFog.d(2089481345));
	            image.setImageResource(2131166220);
	            image.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            
	            TextView tvFeed = (TextView)row.findViewById(NPFog.d(2089481367));
	            tvFeed.setText(tags.get(position).label);
	            tvFeed.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            TextView tvCnt = (TextView)row.findViewById(NPFog.d(2089481879));
	            tvCnt.setText(tags.get(position).unread_count + " ARTICLES");
	            tvCnt.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            
	            ImageView imageSorting = (ImageView)row.findViewById(NPFog.d(2089481877));
	            imageSorting.setImageResource(tags.get(position).selected ? 2131166219 : 2131166221);
	            imageSorting.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	            
	            return row;                
	        }
	   };
	   
	   listFolders.setAdapter(adapter_folders);
	   
	   listFolders.setOnItemClickListener(new AdapterView.OnItemClickListener()
	   {
		   @Override
		   public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id)
		   {
			   // A tap only flips the selection in memory; nothing is sent until the dialog is
			   // dismissed.
			   tags.get(position).selected = !tags.get(position).selected;
			   adapter_folders.notifyDataSetChanged();
		   }
	   });
	   
	   ((RelativeLayout) dlg.findViewById(NPFog.d(2089481730))).setOnClickListener(new View.OnClickListener()
	   {
		   @Override
		   public void onClick(View view)
		   {
			   dlg.dismiss();
		   }
	   });
	   
	   // Builds the edit request on dismiss. For each tag the article already had, "r" is added
	   // when it was deselected and "a" when it is still selected; for each other tag, "a" is
	   // added only when selected. Example: article has News, user deselects News and selects
	   // Tech, giving pairs i, r News, a Tech.
	   dlg.setOnDismissListener(new DialogInterface.OnDismissListener() 
	   {
		    @Override
		    public void onDismiss(DialogInterface dialog) 
		    {
		    	final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		    	
		    	pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
		    	for (int i = 0; i < tags.size(); i++)
		    	{
		    		boolean found = false;
		    		for (InoCategory ic : InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories)
		    		{
		    			if (ic.label.equals(tags.get(i).label))
		    			{
		    				if (!tags.get(i).selected)
		    				{
		    					pairs.add(new NameValuePair("r", "user/-/label/" + tags.get(i).label));
		    				}
		    				else pairs.add(new NameValuePair("a", "user/-/label/" + tags.get(i).label));
		    				found = true;
		    				break;
		    			}			    			
		    		}
		    		if (!found) if (tags.get(i).selected)
		    		{	
		    			pairs.add(new NameValuePair("a", "user/-/label/" + tags.get(i).label));
		    		}
		    		
		    		SetIconsVisibility(InoReaderApp.dataManager.article_idx);
		    	}		    	
		    		
		    	// The first pair is always the article id, so more than one pair means at least
		    	// one label pair. The article's categories are then rebuilt from the selected tags
		    	// and category_tagged is 1 when any remain, 0 otherwise.
		    	if (pairs.size() > 1)
		    	{
		    		InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.clear();
			    	for (int i = 0; i < tags.size(); i++)
			    	{
			    		if (tags.get(i).selected)
			    		{
			    			InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.add(new InoCategory("user/-/label/" + tags.get(i).label, tags.get(i).label));
			    		}
			    	}
	        		InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_tagged = 
	        		InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).inoCategories.size() > 0 ? 1 : 0;
	        		
			    	MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
		    	}
		    }
	   });
	   
	   ImageView imageAdd = (ImageView) dlg.findViewById(NPFog.d(2089480855));
	   // The plus icon opens a text prompt for a new tag name.
	   imageAdd.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
		    	builder.setTitle(getResources().getString(NPFog.d(2090070633)));
				  				 
				final EditText input_new = new EditText(context);		        
				input_new.setSingleLine();
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The soft keyboard is forced open as the prompt opens and hidden again by both
				// buttons.
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				input_new.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
				input_new.setText(getResources().getString(NPFog.d(2090070392)));
				input_new.setSelectAllOnFocus(true);
				builder.setView(input_new);
				builder.setPositiveButton
				("Ok", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String str = input_new.getText().toString();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(input_new.getWindowToken(), 0);
					    // An empty name is ignored; a name that already exists as a folder or tag
					    // shows an alert instead of adding it.
					    if (str.length() > 0)
					    {
					    	if (InoReaderApp.dataManager.folderExists(str) || InoReaderApp.dataManager.tagExists(str))
					    	{
					    		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
					    		builder1.setTitle(getResources().getString(NPFog.d(2090070431)));
					    			 
					    		builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() 
					    		{
					    			@Override
					    			public void onClick(DialogInterface dialog, int id) 
					    			{
					    				dialog.cancel();
					    			}
					    		});
					    		builder1.show();
					    	} else 
					    	{
					    		// The new tag starts selected, so the add pair goes to the server
					    		// when the tag dialog is dismissed.
					    		InoCategory tag = new InoCategory();
						    	tag.id = "user/-/label/" + str;
						    	tag.label = str;
						    	tag.unread_count = 0;
						    	tag.selected = true;
						    	tags.add(tag);
						    	adapter_folders.notifyDataSetChanged();
						    	listFolders.setSelection(tags.size() - 1);

						    	subTitle.setText(Integer.toString(tags.size()) + " Tags");
						    	
						    // Adding the tag to mDownloadedItems makes it appear in later tag
						    // dialogs.
						    InoTagSubscription si = new InoTagSubscription();
							si.id = tag.id;
							si.title = tag.label;
							si.type = "tag";
							si.unread_cnt = 0;
							InoReaderApp.dataManager.mDownloadedItems.add(si);							
					    	}
					    }
					}
				 });
				 builder.setNegativeButton(getResources().getString(NPFog.d(2090070397)), new DialogInterface.OnClickListener() 
				 {
					    @Override
					    public void onClick(DialogInterface dialog, int which) 
					    {
					    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					        imm.hideSoftInputFromWindow(input_new.getWindowToken(), 0);
					    }
				 });
		        
				builder.show();
			}
		});
    }
    
    void morePress()
    {
    	openMoreMenu();
    }
    
    /**
     * Opens the comments screen; the intent carries no extras.
     */
    void discussionPress()
    {
		final Intent intent = new Intent(getActivity().getApplicationContext(), CommentsActivity.class);
		getActivity().startActivity(intent);
    }
    
    /**
     * Toggles the read state of the current article, updates the read icon, adjusts the stream's
     * unread count, sends the change to the server and refreshes the unread badge. Out-of-range
     * indices do nothing, and exceptions are logged.
     */
    void readPress()
    {
    	InoReaderApp.trackEvent(context, InoReaderApp.dataManager.category_event_phone,
                InoReaderApp.dataManager.button_press, "Mark unread(Page Fragment)", (long)1);
    	
    	try
    	{
	    	if (InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
			{
				boolean status = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed != 0;
				// The icon is picked from the state before the toggle.
				if (status)
				{
			    	Drawable mDrawable = getResources().getDrawable(NPFog.d(2089153180));
			    	mDrawable.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			    	barButtonRead.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable, null, null);	    	
				} else
				{
			    	Drawable mDrawable = getResources().getDrawable(NPFog.d(2089153037));
			    	mDrawable.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			    	barButtonRead.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable, null, null);	    	
				}
				
				// Marking read clears markedAsUnread and lowers the selected stream's unread
				// count; marking unread sets it and raises the count. Counts at or above
				// max_unread_count are left as they are.
				if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0)
				{
					InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).markedAsUnread = false;
					// Modify unread count
					if (InoReaderApp.dataManager.selectedItem.main_idx >= 0 && InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt < InoReaderApp.max_unread_count) InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt--;
				} else
				{
					InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).markedAsUnread = true;
					// Modify unread count
					if (InoReaderApp.dataManager.selectedItem.main_idx >= 0 && InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt < InoReaderApp.max_unread_count) InoReaderApp.dataManager.mMainInoItems.get(InoReaderApp.dataManager.selectedItem.main_idx).unread_cnt++;
				}
	            
			    // Flips category_readed between 0 and 1; the pair below adds the read state when
			    // the new value is 1 and removes it when 0.
			    InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0 ? 1 : 0;
				
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();			    
				
				pairs.add(new NameValuePair
						 (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
				pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
				MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);		
				
				// The shared counters follow the new state.
				if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed != 0) InoReaderApp.dataManager.decrementUnreadCounters(InoReaderApp.dataManager.article_idx); 
				else { InoReaderApp.dataManager.incrementUnreadCounters(InoReaderApp.dataManager.article_idx); }
				
				ShowUnreadValue();
			}
    	} catch (Exception e) { Log.e("INOREADER", "readPress exception: " + e.toString()); }
    }
    
    /**
     * Shows the current stream's unread count next to the back arrow: empty at 0, the number below
     * max_unread_count, otherwise the cap followed by "+". Example with a cap of 1000: 42 shows
     * "42" and 1500 shows "1000+".
     */
    void ShowUnreadValue()
    {
    	int unreadCount = InoReaderApp.dataManager.getUnredCount(InoReaderApp.dataManager.item_id);
    	
    	String unreadText = "";
    	if (unreadCount > 0) unreadText = (unreadCount < InoReaderApp.max_unread_count) ? Integer.toString(unreadCount) : InoReaderApp.max_unread_count + "+";					
    	tvBackCount.setText(unreadText);
    }
	
	/**
	 * Slides the top bar from its current y back to 0 over 300 ms. It does nothing when the window
	 * is fullscreen, when the bar is already at or below 0, or while another bar animation runs
	 * (its tag is non-null).
	 */
	public void showTopBar()
	{
		Log.i("INOREADER", "showTopBar");
		
	    // Skip animation while the activity is in fullscreen
	    if (getActivity() instanceof MainActivity)
	    {    	
		    int navBarVisibility = ((MainActivity)getActivity()).getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN;
		    
		    if (navBarVisibility != 0) return; 
	    }
	    
		if (topBar.getY() >= 0) return;
		if (topBar.getTag() != null) return;
		
		final float startY = topBar.getY();
		// The tag marks an animation in progress; the last update, the end and the cancel
		// callbacks clear it.
		topBar.setTag("1");
		
		ValueAnimator anim = ValueAnimator.ofInt(0, 100).setDuration(300);
		
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			   @Override
			   public void onAnimationUpdate(ValueAnimator animation)
			   {
		        Integer value = (Integer) animation.getAnimatedValue();
		        float fval = (float) value / 100.0f;
		        
		        // y = startY - startY * f. Example: startY -120 gives -60 at f 0.5 and 0 at f 1.
		        topBar.setY(startY - startY * fval);
		        
		        if (value == 100) 
		        {
					topBar.setTag(null);
		        }
		    }
		});
		
		anim.addListener
		(new Animator.AnimatorListener() 
		 {
			@Override
			public void onAnimationCancel(Animator animation) 
		    {
				// End and cancel both snap the bar to 0, so an interrupted slide still leaves it
				// fully shown.
				topBar.setY(0);
				topBar.setTag(null);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				topBar.setY(0);
				topBar.setTag(null);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationStart(Animator animation) {}
		 });
		
		AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.play(anim);
	    animatorSet.setInterpolator(new DecelerateInterpolator());
	    animatorSet.start();
     }   
	
	/**
	 * Slides the top bar up until it sits exactly one bar height above the top, over 300 ms. It
	 * returns at once when already there or while an animation runs.
	 */
	public void hideTopBar() 
	{
		Log.i("INOREADER", "hideTopBar");
		
		if (topBar.getY() == -topBar.getHeight()) return;
		if (topBar.getTag() != null) return;
		
		final float startY = topBar.getY();
		topBar.setTag("1");
		
		ValueAnimator anim = ValueAnimator.ofInt(0, 100).setDuration(300);
		
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			   @Override
			   public void onAnimationUpdate(ValueAnimator animation)
			   {
		        Integer value = (Integer) animation.getAnimatedValue();
		        float fval = (float) value /100.0f;
		        
		        // y = startY - (startY + height) * f. Example: startY 0 and height 120 give -60 at
		        // f 0.5 and -120 at f 1.
		        topBar.setY(startY - (startY + topBar.getHeight()) * fval);
		        
			   	 if (value == 100) 
			   	 {
			   		topBar.setTag(null);
			   	 }
		    }
		});
		
		anim.addListener
		(new Animator.AnimatorListener() 
		 {
			@Override
			public void onAnimationCancel(Animator animation) 
		    {
				topBar.setY(-topBar.getHeight());
				topBar.setTag(null);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				topBar.setY(-topBar.getHeight());
				topBar.setTag(null);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationStart(Animator animation) {}
		 });
		
		AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.play(anim);
	    animatorSet.setInterpolator(new DecelerateInterpolator());
	    animatorSet.start();
	    
	}
	
	/**
	 * Slides the bottom bar off the bottom of its parent while fading it out, then sets it GONE.
	 * toastAddTop becomes 0 on every path, including the early returns.
	 */
	public void hideButtonBar()
	{
		Log.i("INOREADER", "hideButtonBar");
		
		if (buttonBar.getVisibility() == View.GONE) { InoReaderApp.dataManager.toastAddTop = 0; return; }
		if (buttonBar.getTag() != null) { InoReaderApp.dataManager.toastAddTop = 0; return; }
		
		InoReaderApp.dataManager.toastAddTop = 0;
		
		final float startH = buttonBar.getHeight();
		final float parentH = ((View)buttonBar.getParent()).getHeight();
		buttonBar.setVisibility(View.VISIBLE);
		buttonBar.setY(parentH - startH);
		buttonBar.setTag("1");
		
		// The value runs from 100 down to 0, so f goes from 1 to 0.
		ValueAnimator anim = ValueAnimator.ofInt(100, 0).setDuration(300);
		
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			  @Override
			  public void onAnimationUpdate(ValueAnimator animation)
			  {
				final Integer value = (Integer) animation.getAnimatedValue();
				float fval = (float) value / 100.0f;
						    	
				// y = parentH - startH * f. Example: parent 1000 and bar 100 give 900 at f 1, 950
				// with alpha 0.5 at f 0.5, and 1000 at f 0.
				buttonBar.setY(parentH - startH * fval);
				buttonBar.setAlpha(fval);
				
				if (value == 0) 
				{
					buttonBar.setVisibility(View.GONE);
					buttonBar.setTag(null);
				}
			}
		});
			
		anim.addListener
		(new Animator.AnimatorListener()
		{
				@Override
				public void onAnimationCancel(Animator animation) 
				{
					// End and cancel place the bar just below the parent and hide it.
					buttonBar.setY(((View)buttonBar.getParent()).getHeight());
					buttonBar.setVisibility(View.GONE);
					buttonBar.setTag(null);
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					buttonBar.setY(((View)buttonBar.getParent()).getHeight());
					buttonBar.setVisibility(View.GONE);
					buttonBar.setTag(null);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationStart(Animator animation) {}
		});
			
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(anim);
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.start();
	 }
    
    /**
     * Slides the bottom bar up from below its parent and fades it in, then records its height as
     * the toast offset. The bar is hidden instead when the user is not logged in, when the current
     * page is past the list (the next-section page) or when the current item is not an article.
     */
    public void showButtonBar()
	 {
		Log.i("INOREADER", "showButtonBar");

		if (!InoReaderApp.dataManager.isLogged())
		{
			buttonBar.setVisibility(View.GONE);
			return;
		}
		
		if (pager.getCurrentItem() < 0 || pager.getCurrentItem() >= InoReaderApp.dataManager.mListInoArticles.size()) 
		{ 
			buttonBar.setVisibility(View.GONE);
			return;
		}
		
		if (InoReaderApp.dataManager.mListInoArticles.get(pager.getCurrentItem()).visual < 0) 
		{ 
			buttonBar.setVisibility(View.GONE);
			return;
		}
		
		// Nothing to do when the bar is already resting at parent height minus its own height, or
		// while an animation runs.
		if (buttonBar.getVisibility() == View.VISIBLE && (buttonBar.getY() == ((View)buttonBar.getParent()).getHeight() - buttonBar.getHeight() || buttonBar.getTag() != null)) return;
		
		final float startH = buttonBar.getHeight();
		buttonBar.setVisibility(View.VISIBLE);
		// Starts just below the parent; each update then moves it up by startH * f.
		buttonBar.setY(((View)buttonBar.getParent()).getHeight());
		buttonBar.setTag("1");
		
		ValueAnimator anim = ValueAnimator.ofInt(0, 100).setDuration(300);
		
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
		{
			  @Override
			  public void onAnimationUpdate(ValueAnimator animation)
			  {
				final Integer value = (Integer) animation.getAnimatedValue();
				float fval = (float) value / 100.0f;
					    	
				buttonBar.setY(((View)buttonBar.getParent()).getHeight() - startH * fval);
				buttonBar.setAlpha(fval);
				
				// Once fully shown, toasts are offset by the bar height so they appear above it.
				if (value == 100) 
				{
					buttonBar.setTag(null);
					InoReaderApp.dataManager.toastAddTop = buttonBar.getHeight();
				}
			}
		});
		
		anim.addListener
		(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationCancel(Animator animation) 
			{
				// End and cancel leave the bar fully opaque at its resting position.
				buttonBar.setAlpha(1.0f);
				buttonBar.setY(((View)buttonBar.getParent()).getHeight() - buttonBar.getHeight());
				buttonBar.setTag(null);
				InoReaderApp.dataManager.toastAddTop = buttonBar.getHeight();
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				buttonBar.setAlpha(1.0f);
				buttonBar.setY(((View)buttonBar.getParent()).getHeight() - buttonBar.getHeight());
				buttonBar.setTag(null);
				InoReaderApp.dataManager.toastAddTop = buttonBar.getHeight();
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationStart(Animator animation) {}
		});
		
		AnimatorSet animatorSet = new AnimatorSet();
	    animatorSet.play(anim);
	    animatorSet.setInterpolator(new DecelerateInterpolator());
	    animatorSet.start();
	 }
    
	 /**
	  * Animates the current article's WebView scroll back to the top over 400 ms; nothing happens
	  * while that page or its WebView is missing.
	  */
	 @Override
	 public void onActionBarTap()
	 {
			 if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) == null || mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent == null) return;
		
			 ObjectAnimator scrollAnim = ObjectAnimator.ofInt(mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent, "scrollY", 
					 														mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.getScrollY(), 0);
			 scrollAnim.setDuration(400);
			 scrollAnim.start();
	 }
	
	/**
	 * Appends the shared end-of-list marker and refreshes the pager. The single-article stream
	 * gets no marker, only the refresh.
	 */
	public void AddNoMoreArticlesItem()
	{
		if (InoReaderApp.dataManager.item_id.equals("/article/"))
		{
			adapter.notifyDataSetChanged();
			return;
		}
		
		InoFeedArticle itemNoMore = InoReaderApp.dataManager.item_no_more_articles;
		InoReaderApp.dataManager.mListInoArticles.add(itemNoMore);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes every list entry whose visual is negative (end-of-list and status markers),
	 * refreshes the pager when the adapter still exists, and reports whether anything was removed.
	 */
	boolean RemoveNonArticleItems()
	{
		boolean removed = false;
		// Remove all non article items
		for (Iterator<InoFeedArticle> iterator = InoReaderApp.dataManager.mListInoArticles.iterator(); iterator.hasNext(); )
		{
			InoFeedArticle iart = iterator.next();
			if(iart.visual < 0) 
			{
				iterator.remove();
				removed = true;
			}			
		}
		
		Log.i("INOREADER", "--- RemoveNonArticleItems:" + removed);
		
		if (adapter != null) adapter.notifyDataSetChanged();
		
		return removed;
	}

	/**
	 * Starts reading the next page of the current stream from the local database. Offset 0 means a
	 * fresh read, so the list is cleared first. The loading overlay covers the pager and
	 * mContentLoading stays true until the task finishes.
	 */
	void GetArticlesFromDb()
	{
		try
		{	
			if (InoReaderApp.dataManager.dbOfset == 0) InoReaderApp.dataManager.mListInoArticles.clear();
			
			// Database reads use no server continuation token.
			InoReaderApp.dataManager.continuation = "";			
			
	        tv_loadArticles.setText(getResources().getString(NPFog.d(2090070454)));
			fl_load_content.setVisibility(View.VISIBLE);
	    	pager.setVisibility(View.GONE);
	    	
			InoReaderApp.dataManager.mContentLoading = true;
			giafdb = new GetArticlesFromDbTask(InoReaderApp.dataManager.item_id, 
											   InoReaderApp.settings.GetNumberOfArticlesToPreload(),
											   InoReaderApp.dataManager.dbOfset,
											   InoReaderApp.dataManager.search_term,
											   InoReaderApp.dataManager.getLastArtTime(),
											   InoReaderApp.dataManager.getLastArtId());
			giafdb.execute();
		} catch (Exception e) { }
	}
	
	/**
	 * Reloads one article's stored content into the current list entry; while one read is running,
	 * further calls are ignored.
	 */
	public void GetSingleArticleFromDb(Long id)
	{
		if (gsafdb == null)
		{
			gsafdb = new GetSingleArticleFromDbTask(id);
			gsafdb.execute();
		}
	}
	
    /**
     * Starts the next article load for the current stream. It uses the database when offline, or
     * for a professional user's offline stream with no nt bound. Otherwise it builds a
     * stream-contents request URL from the stream id and the settings and starts
     * GetInoArticlesTask.
     */
    public void GetArticles()
	{
		  // Skip while articles are already being loaded
		  if (InoReaderApp.dataManager.mArticlesLoading || InoReaderApp.dataManager.mContentLoading) return;
    	  		  			
		  if (!InoReaderApp.isNetworkConnected() || (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.isProfessionalUser()
				  		&& InoReaderApp.dataManager.isOfflineItem(InoReaderApp.dataManager.item_id) && InoReaderApp.dataManager.art_req_nt.length() == 0))
		  {
			  GetArticlesFromDb();
		  } else
		  {  	
	        tv_loadArticles.setText(getResources().getString(NPFog.d(2090070454)));
			fl_load_content.setVisibility(View.VISIBLE);
	    	pager.setVisibility(View.GONE);
			
			InoReaderApp.dataManager.mContentLoading = true;
			
    		// An empty continuation means a fresh load, so existing articles are dropped; a
    		// non-empty one appends the next page.
    		if (InoReaderApp.dataManager.continuation.equals("")) InoReaderApp.dataManager.mListInoArticles.clear();
    		
		if (InoReaderApp.dataManager.item_id.equals("/article/"))
		{
			// The article is already loaded, so the loading state is simply cleared.
			if (InoReaderApp.dataManager.mListInoArticles.size() > 0 && InoReaderApp.dataManager.mListInoArticles.get(0).visual >= 0)
			{
				InoReaderApp.dataManager.mContentLoading = false;
		        fl_load_content.setVisibility(View.GONE);
		    	pager.setVisibility(View.VISIBLE);
				return;
			}

			String myId;
			// The article id is the link text after its first "/", ending before "/c/" when that
			// is present. Example: "a/12345/c/678" gives "12345" and "a/12345" gives the same.
			if (InoReaderApp.dataManager.notification.link.contains("/c/"))
			{
				myId = InoReaderApp.dataManager.notification.link.substring(InoReaderApp.dataManager.notification.link.indexOf("/") + 1, 
															   InoReaderApp.dataManager.notification.link.indexOf("/c/"));
			} else
			{
				myId = InoReaderApp.dataManager.notification.link.substring(InoReaderApp.dataManager.notification.link.indexOf("/") + 1,
																	InoReaderApp.dataManager.notification.link.length());
			}
			String art_url = InoReaderApp.apiBaseUrl + "stream/contents/article/" + myId;
			art_url += "?ino=reader&likes=1&comments=1";
			
			// Request article versions unless the user is on a free or supporter plan
			if (!InoReaderApp.dataManager.isFreeOrSupporterUser()) art_url += "&versions=1";

	    	giat = new GetInoArticlesTask(art_url, null);
	    	giat.execute();
		} else
		{
    	String art_url = "";
    	
    	if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/root"))
    	{
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json";
    	} else if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/saved-web-pages"))
    	{
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json&it=user/-/state/com.google/saved-web-pages";
    	} else if (InoReaderApp.dataManager.item_id.endsWith("state/com.google/starred"))
    	{
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents?ino=reader&output=json&it=user/-/state/com.google/starred";
    	} else if (InoReaderApp.dataManager.item_id.startsWith("feed/"))
    	{
    		String myId = "";
    		try { myId = URLEncoder.encode(InoReaderApp.dataManager.item_id, "utf-8"); }  catch (Exception e) { }
    		
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents/" + myId + "?ino=reader&output=json";
    		
    	} else if (InoReaderApp.dataManager.item_id.contains("/label/")) 
    	{
    		String myId = "";
    		try { myId = URLEncoder.encode(InoReaderApp.dataManager.item_id, "utf-8"); }  catch (Exception e) { }
    		
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents/" + myId + "?ino=reader&likes=1&comments=1&output=json";
    	} else if (InoReaderApp.dataManager.item_url.length() > 0)
    	{
    		art_url = InoReaderApp.apiBaseUrl + "stream/contents/feed/" + URLEncoder.encode(InoReaderApp.dataManager.item_url) + "?ino=reader&likes=1&comments=1&output=json";
    	}
    	
    	// No stream matched: loading is marked done and the pager is shown with what it has.
    	if (art_url.length() < 1) 
    	{ 
    		InoReaderApp.dataManager.mDone = true;
    		
    		fl_load_content.setVisibility(View.GONE);
	    	pager.setVisibility(View.VISIBLE);
	    	
    		InoReaderApp.dataManager.mContentLoading = false;
    		return; 
    	}
    	
    	// Logged-out users request with skip_auth=1.
    	if (!InoReaderApp.dataManager.isLogged()) art_url += "&skip_auth=1";
    	
    	// Sort-order setting 1 adds r=o and 2 adds r=m; any other value adds nothing.
    	switch (InoReaderApp.settings.GetArticlesSortOrder())
	    {
		    case 1: { art_url += "&r=o"; } break;
		    case 2: { art_url += "&r=m"; } break;
		    default: { } break;
	    } 
    		
    	// Filter 1 excludes read articles; filter 2 keeps only starred ones, except on the
    	// saved-pages stream, whose request already selects that stream.
    	switch (InoReaderApp.settings.GetArticlesFilter())
	    {
		    case 1: { art_url += "&xt=user/-/state/com.google/read"; } break;
		    case 2: { if (!InoReaderApp.dataManager.item_id.endsWith("state/com.google/saved-web-pages")) art_url += "&it=user/-/state/com.google/starred"; } break;
		    default: { } break;
	    }

	    int article_per_page = InoReaderApp.settings.GetNumberOfArticlesToPreload();
    		
    	// Page size comes from the preload setting; the search query is appended as stored, and
    	// globalSearch is added only when the query is non-empty and the global flag is set.
    	art_url += "&n=" + article_per_page;
    	art_url += InoReaderApp.dataManager.search_query;
    	if (InoReaderApp.dataManager.search_query.length() > 0)
    	{
    		if (InoReaderApp.dataManager.search_global)
    		{
    			art_url += "&globalSearch=1";
    		}
    	}
    	// The nt bound is empty unless DownloadOlderArticles set one.
    	art_url += InoReaderApp.dataManager.art_req_nt;
    	
    	// Continuation values shorter than two characters, such as "O" from DownloadOlderArticles,
    	// are treated as no token.
    	if (InoReaderApp.dataManager.continuation.length() < 2) InoReaderApp.dataManager.continuation = "";
    			
		art_url += !InoReaderApp.dataManager.continuation.equals("") ? "&c=" + InoReaderApp.dataManager.continuation : "";
		
		art_url += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
		
		art_url += "&likes=1&comments=1&pictures=1&annotations=1&summaries=1";
		
		if (InoReaderApp.settings.isDisableLoadingImages())
		{
			art_url += "&disableImages=1";
		}
		
		// The image proxy parameter is added only when the user info reports it enabled with "1".
		if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.userInfo.imageProxyEnabled.equals("1"))
		{
			art_url += "&imageProxy=1";
		}
		
		// Request article versions unless the user is on a free or supporter plan
		if (!InoReaderApp.dataManager.isFreeOrSupporterUser()) art_url += "&versions=1";
		
    	giat = new GetInoArticlesTask(art_url, null);
    	giat.execute();
	    }
	  }
    }
    
    /**
     * Both delegate to the current page fragment, and only when it exists and has its WebView.
     */
    void LikeArticle()
    {
    	if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).LikeArticle();
    }
    
    void BroadcastArticle()
    {
    	if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).BroadcastArticle();
    }
    
    /**
     * Shows a dialog with the current title, subtitle, body size and line height. On dismiss it
     * reads the four fields back into this fragment's layout values and refreshes the pages.
     */
    void OpenTstDlg()
    {
		final Dialog dlgMenu = new Dialog(getActivity(), 2131887337);
	    dlgMenu.getWindow().getAttributes().windowAnimations = 2131886376;
	    dlgMenu.getWindow().setDimAmount(0.5f);
	    
	    dlgMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dlgMenu.setContentView(NPFog.d(2089415005));
	    // The dialog sits at the bottom, centered horizontally.
	    dlgMenu.getWindow().getAttributes().gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
	    
	    LinearLayout bar = (LinearLayout) dlgMenu.findViewById(NPFog.d(2089481380));
		bar.setBackgroundColor(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme]);
		
		LinearLayout topLine = (LinearLayout) dlgMenu.findViewById(NPFog.d(2089481271));
		topLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		LinearLayout bottomLine = (LinearLayout) dlgMenu.findViewById(NPFog.d(2089481270));
		bottomLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		LinearLayout vLine = (LinearLayout) dlgMenu.findViewById(NPFog.d(2089481265));
		vLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		LinearLayout hLine = (LinearLayout) dlgMenu.findViewById(NPFog.d(2089481264));
		hLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		
		TextView sizeTitleTitle = (TextView) dlgMenu.findViewById(NPFog.d(2089483107));
		sizeTitleTitle.setTextColor(Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
		TextView sizeSubtitleTitle = (TextView) dlgMenu.findViewById(NPFog.d(2089483108));
		sizeSubtitleTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView sizeBodyTitle = (TextView) dlgMenu.findViewById(NPFog.d(2089483057));
		sizeBodyTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView lineHeightTitle = (TextView) dlgMenu.findViewById(NPFog.d(2089483009));
		lineHeightTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		EditText sizeTitle = (EditText) dlgMenu.findViewById(NPFog.d(2089481064));
		sizeTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		EditText sizeSubtitle = (EditText) dlgMenu.findViewById(NPFog.d(2089481065));
		sizeSubtitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		EditText sizeBody = (EditText) dlgMenu.findViewById(NPFog.d(2089481059));
		sizeBody.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		EditText lineHeight = (EditText) dlgMenu.findViewById(NPFog.d(2089481069));
		lineHeight.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		sizeTitle.setText(Integer.toString(this.sizeTitle));
		sizeSubtitle.setText(Integer.toString(this.sizeSubtitle));
		sizeBody.setText(Integer.toString(this.sizeBody));
		lineHeight.setText(Float.toString(this.lineHeight));
		
		RelativeLayout rlTextSizeDec = (RelativeLayout) dlgMenu.findViewById(NPFog.d(2089481730));
		RelativeLayout rlTextSizeInc = (RelativeLayout) dlgMenu.findViewById(NPFog.d(2089481735));
		RelativeLayout rlLineHeightDec = (RelativeLayout) dlgMenu.findViewById(NPFog.d(2089482186));
		RelativeLayout rlLineHeightInc = (RelativeLayout) dlgMenu.findViewById(NPFog.d(2089481775));
		
		rlTextSizeDec.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlTextSizeInc.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlLineHeightDec.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		rlLineHeightInc.setBackground(Colors.getAdaptiveRippleDrawable(Colors.SUBSECTION_TITLE_BACKGROUND_COLOR[Colors.currentTheme], Colors.RIPPLE_COLOR[Colors.currentTheme]));
		
		dlgMenu.setOnDismissListener(new DialogInterface.OnDismissListener() 
		{
		    @Override
		    public void onDismiss(DialogInterface dialog) 
		    {
		    	EditText sizeTitle = (EditText) dlgMenu.findViewById(NPFog.d(2089481064));
		    	EditText sizeSubtitle = (EditText) dlgMenu.findViewById(NPFog.d(2089481065));
		    	EditText sizeBody = (EditText) dlgMenu.findViewById(NPFog.d(2089481059));
		    	EditText lineHeight = (EditText) dlgMenu.findViewById(NPFog.d(2089481069));
		    	
		    	// The fields are parsed as given; all four values are replaced on every dismiss,
		    	// even when nothing was edited.
		    	PageFragment.this.sizeTitle = Integer.parseInt(sizeTitle.getText().toString());
		    	PageFragment.this.sizeSubtitle = Integer.parseInt(sizeSubtitle.getText().toString());
		    	PageFragment.this.sizeBody = Integer.parseInt(sizeBody.getText().toString());
		    	PageFragment.this.lineHeight = Float.parseFloat(lineHeight.getText().toString());
		    	
		    	adapter.notifyDataSetChanged();
		    }
		});
		
		dlgMenu.show();
    }
        
    /**
     * Updates the bottom bar for the article at idx and the unread badge. An index outside the
     * list, such as the next-section page, hides the bar and returns before the badge is updated;
     * a non-article item keeps its icon states but hides the bar.
     */
    public void SetIconsVisibility(int idx)
	  {
	  	 try
		 {
		 if (idx < 0 || idx >= InoReaderApp.dataManager.mListInoArticles.size()) 
		 {
			 hideButtonBar();
			 return;
		 }
		
  		 setIconsStates(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], idx);
  		 
		 if (InoReaderApp.dataManager.mListInoArticles.get(idx).visual < 0)
		 {
			 hideButtonBar();
		 }
		 } catch (Exception e) { Log.e("INOREADER", "SetIconStates exception: " + e.toString()); }
		 
	  	 // Runs after the try block, so the badge is refreshed even when the icon update throws.
	  	 ShowUnreadValue();
	  }
   
	/**
	 * Sets every bottom bar icon for the article at idx: share always, star by category_fav, read
	 * by category_readed, tag by category_tagged and more by the comment count. Any exception,
	 * such as idx outside the list, leaves the icons as they were.
	 */
	public void setIconsStates(int color, int idx)
	{
		try
		{
    	Drawable mDrawable = getResources().getDrawable(NPFog.d(2089153225));
    	mDrawable.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
    	barButtonShare.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable, null, null);	
		
    	boolean status = InoReaderApp.dataManager.mListInoArticles.get(idx).category_fav == 0;
	    if (status)
		{
	    	Drawable mDrawable2 = getResources().getDrawable(NPFog.d(2089153039));
			mDrawable2.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonStar.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable2, null, null);	    	
		} else
		{
			Drawable mDrawable2 = getResources().getDrawable(NPFog.d(2089153270));
			mDrawable2.mutate().setColorFilter(Colors.INOSTAR_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonStar.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable2, null, null);	    	
		}
	    
	    // The read button is enabled, and drawn in the active color, only when the article can be
	    // marked and the app reports a subscription.
	    boolean markableItem = InoReaderApp.dataManager.mListInoArticles.get(idx).canBeMarked && InoReaderApp.isSubscribed;
		
		barButtonRead.setEnabled(markableItem);
		barButtonRead.setTextColor(markableItem ? Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme] : Colors.NAVTAB_INACTIVE_COLOR[Colors.currentTheme]);
		
	    if (InoReaderApp.dataManager.mListInoArticles.get(idx).category_readed == 0)
		{
	    	Drawable mDrawable3 = getResources().getDrawable(NPFog.d(2089153180));
			mDrawable3.mutate().setColorFilter(markableItem ? Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme] : Colors.NAVTAB_INACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonRead.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable3, null, null);	    	
		} else
		{
			Drawable mDrawable3 = getResources().getDrawable(NPFog.d(2089153037));
			mDrawable3.mutate().setColorFilter(markableItem ? Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme] : Colors.NAVTAB_INACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonRead.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable3, null, null);	    	
		}
	    
	    if (InoReaderApp.dataManager.mListInoArticles.get(idx).category_tagged == 0)
		{
			Drawable mDrawable4 = getResources().getDrawable(NPFog.d(2089153035));
			mDrawable4.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonTag.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable4, null, null);	    	
		} else
		{
			Drawable mDrawable4 = getResources().getDrawable(NPFog.d(2089153034));
			mDrawable4.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonTag.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable4, null, null);	    	
		}
	    
	    Drawable mDrawable5 = getResources().getDrawable(NPFog.d(2089153183));
	    // Articles with comments get the more icon in a separate highlight color.
	    if (InoReaderApp.dataManager.mListInoArticles.get(idx).commentsCount > 0)
	    {
			mDrawable5.mutate().setColorFilter(Colors.LOGOUT_COLOR, PorterDuff.Mode.SRC_IN);
			barButtonMore.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable5, null, null);	
	    } else
	    {
	    	mDrawable5.mutate().setColorFilter(Colors.NAVTAB_ACTIVE_COLOR[Colors.currentTheme], PorterDuff.Mode.SRC_IN);
			barButtonMore.setCompoundDrawablesWithIntrinsicBounds( null, mDrawable5, null, null);	
	    }
	    
		} catch (Exception e) {}
	}
	
	/**
	 * Fetches the user info on a background thread and appends each connected account name to
	 * userInfo.connectedAccounts. An expired login finishes MainActivity instead, and a missing
	 * response or array changes nothing.
	 */
	public class GetUserInfo extends AsyncTask<Void,  Void, JSONObject> 
	{
		@Override
		protected JSONObject doInBackground(Void... params)
		{
			NetRequests jParser = new NetRequests();
			
			String geturl = InoReaderApp.apiBaseUrl + "user-info?ino=reader&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
			
			return jParser.getJSONFromUrl(geturl, null);
		}
		
		@Override
    	protected void onPostExecute(JSONObject json) 
		{
			JSONArray inoConnAcc = null;
			try 
			{
				if (InoReaderApp.expiredAuth)
				{
					if (getActivity() instanceof MainActivity) getActivity().finish();
					return;
				}
				if (json != null) inoConnAcc = json.getJSONArray("connectedAccounts");
			} catch (JSONException e) { e.printStackTrace(); }
			if (inoConnAcc == null) return;
			for (int i = 0; i < inoConnAcc.length(); i++)
			{
    		    String cacc = inoConnAcc.optString(i);
    		    // Entries are appended to whatever the list already holds.
    		    InoReaderApp.dataManager.userInfo.connectedAccounts.add(cacc);
    	    }
		}
	}
		
	/**
	 * Fetches one article's readable web version and returns it as a single-article result.
	 */
	class JsonFullArticle
	{	
		private final String TAG_CONTENT = "content";
		private final String TAG_DIRECTION = "direction";
		
		public InoFeedArticleResult GetInoFullArticle(String url, List<NameValuePair> pairs) 
		{
			InoFeedArticleResult res = new InoFeedArticleResult();
			// Starts as success and is set false when the response is null or parsing throws.
			res.success = true;
			 
			NetRequests jParser = new NetRequests();
			JSONObject json;
				
			try
		    {
				json = jParser.getJSONFromUrl(url);
				if (json == null)
				{
					res.success = false;
					return res;
				}
				
				InoFeedArticle article = new InoFeedArticle();
		    	
				if (!json.isNull(TAG_CONTENT)) 
				{
					article.content = json.getString(TAG_CONTENT);
					article.content = article.content.replace("href=\"//", "href=\"https://");
					article.content = article.content.replace("href='//", "href='https://");
				}
				if (!json.isNull(TAG_DIRECTION)) article.direction= json.getString(TAG_DIRECTION);
		    	
		    	res.inoFeedArticles.add(article);
		    } catch (JSONException e) 
		    { 	Log.e("INOREADER", "EXCEPTION: " + e.getMessage());
		    	res.success = false;
		    	e.printStackTrace();
		    } catch (Exception e) 
		    { 	Log.e("INOREADER", "EXCEPTION: " + e.getMessage()); 
		    	res.success = false;
		    }
			return res;
		}	
	}
	
	//------------------------------------------------------------------------------------------
	class GetSingleArticleFromDbTask extends AsyncTask<String,   int[], InoFeedArticle>
	{ 
		/**
		 * Id of the stored article to read. The constructor shows the loading overlay, so the task
		 * must be created on the main thread.
		 */
		Long id;
		
		GetSingleArticleFromDbTask(Long id)
		{
			this.id = id;
			
			 tv_loadArticles.setText(PageFragment.this.getResources().getString(NPFog.d(2090070454)));
			 fl_load_content.setVisibility(View.VISIBLE);
		    	pager.setVisibility(View.GONE);
		}
		
		@Override
		protected InoFeedArticle doInBackground(String... arg0) 
		{
			// Reads the article on a background thread; a cancelled task returns null.
			InoFeedArticle item = InoReaderApp.database.getArticle(id);
			
			if (isCancelled()) return null;
			 
			return item;
	    }
	     
	     @Override
	     protected void onPostExecute(final InoFeedArticle item) 
	     {
	    	gsafdb = null;
	    	
	    	// A result that arrives after cancellation is dropped.
	    	if (isCancelled()) return;
	    	
	    	// The result is dropped when the fragment is no longer attached to its activity; a
	    	// dialog or another window on top still gets the article and the pager back.
	    	if (!PageFragment.this.isAdded()) return;
	    	  
	    	if (item != null)
 			 {
 				 // The content goes into the entry at article_idx when the task finishes, not when
 				 // it was started. The original title and direction are restored and the
 				 // translation state is cleared before the stored content replaces the current
 				 // one.
 				 InoFeedArticle aitem = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx);
 				 if (aitem.originalTitle != null) aitem.title = aitem.originalTitle;
 				 if (aitem.originalDirection != null) aitem.direction = aitem.originalDirection;
 				 aitem.translationStatus = 0;
				 aitem.content = item.content;
 			 }
	    	  
	    	 // Runs even when no article was found, so the overlay is always removed.
	    	 adapter.notifyDataSetChanged();
	    	 setIconsStates(Colors.TOPBAR_TEXT_COLOR[Colors.currentTheme], InoReaderApp.dataManager.article_idx);
	    	  
	    	 fl_load_content.setVisibility(View.GONE);
		     pager.setVisibility(View.VISIBLE);
	    } 
     }     
	
	//------------------------------------------------------------------------------------------
	class GetInoFullArticleTask extends AsyncTask<String,   int[], InoFeedArticleResult>
	{
		/**
		 * Request URL and pairs passed to JsonFullArticle. The constructor only sets the loading
		 * text; the caller decides whether the overlay is shown.
		 */
		String mUrl;
		List<NameValuePair> mPairs;
				
		GetInoFullArticleTask(String url, List<NameValuePair> pairs)
	    {
			try
			{
				mUrl = url;
				mPairs = pairs;
				  
				 tv_loadArticles.setText(PageFragment.this.getResources().getString(NPFog.d(2090070449)));	    	
	    	 } catch (Exception e) { Log.e("BBB", "PageFragment GetInoFullArticleTask exception: " + e.toString()); }
	    }
		
		@Override
		protected InoFeedArticleResult doInBackground(String... arg0)
		{
			JsonFullArticle jsonInoArticles = new JsonFullArticle();	    	
			InoFeedArticleResult result = jsonInoArticles.GetInoFullArticle(mUrl, mPairs);
	    	
			return result;
	    }
	     
	     @Override
	     protected void onPostExecute(final InoFeedArticleResult result)
	     {
	    	 gifat = null;
	    	 
	    	 // An expired login finishes MainActivity and leaves the overlay as it is.
	    	 if (InoReaderApp.expiredAuth)
			 {
	    		 if (getActivity() instanceof MainActivity) getActivity().finish();
				 return;
			 }
	    	  
	    	 if (!result.success)
	    	 {
	    		 InoToast.show(getActivity(), getActivity().getResources().getString(NPFog.d(2090070424)), Colors.TEXT_COLOR_POPUP[Colors.currentTheme], Colors.TOAST_COLOR_RED[Colors.currentTheme], 3000);
	    	 } else
	    	 {
	    		 // The fetched content becomes both the current content and webContent of the
	    		 // article at gifat_idx, so later toggles in loadFromReadability switch to it
	    		 // without another request. gifat_idx returns to -1 only on this path.
	    		 if (result.inoFeedArticles.size() == 1)
				 {
					 if (gifat_idx >= 0 && gifat_idx < InoReaderApp.dataManager.mListInoArticles.size())
					 {
						 InoFeedArticle aitem = InoReaderApp.dataManager.mListInoArticles.get(gifat_idx);
						 if (aitem.originalTitle != null) aitem.title = aitem.originalTitle;
						 if (aitem.originalDirection != null) aitem.direction = aitem.originalDirection;
						 aitem.translationStatus = 0;
						 aitem.content = result.inoFeedArticles.get(0).content;
						 aitem.webContent = result.inoFeedArticles.get(0).content;
						 
						 gifat_idx = -1;
					 }
				 }
	    	 }
	    	 
	    	 try
		     {
	    	 // The overlay is hidden and the pager refreshed on success and failure alike.
	    	 fl_load_content.setVisibility(View.GONE);
		     pager.setVisibility(View.VISIBLE);
		     
		     adapter.notifyDataSetChanged();
	    	 
	    	 SetIconsVisibility(InoReaderApp.dataManager.article_idx);
		     } catch (Exception e) { }
	    }
     }
	//------------------------------------------------------------------------------------------
	class GetArticlesFromDbTask extends AsyncTask<String,   int[], List<InoFeedArticle>>
	{
		/**
		 * Query arguments captured from dataManager when the task is created.
		 */
		String fid = "";
		int ofset = 0;
		int limit = 0;
		String searchTerm;
		Long lastArtTime;
		Long lastArtId;		
		String art_id;
		
		GetArticlesFromDbTask(String fid, int limit, int ofset, String searchTerm, Long lastArtTime, Long lastArtId) 
		{
			this.fid = fid;
			this.limit = limit;
			this.ofset = ofset;
			this.searchTerm = searchTerm;
			this.lastArtTime = lastArtTime;
			this.lastArtId = lastArtId;
			
			// In the single-article stream the article id is taken from the notification link in
			// the same way as in GetArticles, and doInBackground reads just that article.
			if (InoReaderApp.dataManager.item_id.equals("/article/"))
    		{
				if (InoReaderApp.dataManager.notification.link.contains("/c/"))
				{
	    			art_id = InoReaderApp.dataManager.notification.link.substring(InoReaderApp.dataManager.notification.link.indexOf("/") + 1, 
																   InoReaderApp.dataManager.notification.link.indexOf("/c/"));
	 
				} else
				{
					art_id = InoReaderApp.dataManager.notification.link.substring(InoReaderApp.dataManager.notification.link.indexOf("/") + 1,
																		InoReaderApp.dataManager.notification.link.length());
				}
    		}
		}
		
		@Override
		protected List<InoFeedArticle> doInBackground(String... arg0)
		{
			// art_id null means a paged read of the stream; otherwise the list holds the one
			// stored article, or nothing when it is missing.
			List<InoFeedArticle> list = null;
			
			if (art_id == null)
			{
				list = InoReaderApp.database.getArticlesWithParentId(fid, limit, ofset, searchTerm, lastArtTime, lastArtId);
			} else
			{
				list = new Vector<InoFeedArticle>();
				
				InoFeedArticle artInList = InoReaderApp.database.getArticle(Long.parseLong(art_id));
				if (artInList != null) list.add(artInList);
			}
	    	
			// A cancelled task returns null after emptying its list.
			if (isCancelled())
			{
				list.clear();
				return null;
			}
			
			for (InoFeedArticle iart : list)
			{
				iart.category_seen = 0;
				// Each article is reset to unseen and given a plain-text copy of its HTML.
				iart.textContent = Html.fromHtml(iart.content).toString();
			}
			
			return list;
		}
	     
	     /**
	      * Appends the rows read, advances dbOfset by their count and removes the loading overlay.
	      */
	     @Override
	     protected void onPostExecute(final List<InoFeedArticle> list)
	     {
	    	 giafdb = null;
	    	 
	    	 if (isCancelled()) return;
	    	  
	    	 for (int i = 0; i < list.size(); i++) InoReaderApp.dataManager.mListInoArticles.add(list.get(i));
	    	 
	    	 // A short page means the database has no more: loading is marked done, continuation
	    	 // gets the fixed done value, and the list ends with either the download-older item
	    	 // (professional user, offline stream, sort order 0) or the no-connection item.
	    	 // Example: page size 50 and 30 rows read gives done.
	    	 if (list.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload())
			 {
				 Log.i("INOREADER", "==== PAGE DONE 1 ====");
				 InoReaderApp.dataManager.mDone = true;
				 InoReaderApp.dataManager.continuation = "XXXXXXXXXXXXXXXXXXXX";
				 if (InoReaderApp.dataManager.userInfo != null && InoReaderApp.dataManager.isProfessionalUser()
				  		&& InoReaderApp.dataManager.isOfflineItem(InoReaderApp.dataManager.item_id) && InoReaderApp.settings.GetArticlesSortOrder() == 0) 
				 {
					 InoReaderApp.dataManager.mListInoArticles.add(InoReaderApp.dataManager.item_download_older);
				 } else
				 {
					 InoReaderApp.dataManager.mListInoArticles.add(InoReaderApp.dataManager.item_no_connection);
				 }
			 }
	    	  
	    	 adapter.notifyDataSetChanged();
	    	 InoReaderApp.dataManager.mContentLoading = false;
	    	
		     // The next database read starts after the rows just added.
		     InoReaderApp.dataManager.dbOfset += list.size();
		     
		     mScrolling = false;
		     
		     // The rows now live in mListInoArticles, so this list is no longer needed.
		     list.clear();
		     
		     fl_load_content.setVisibility(View.GONE);
		     pager.setVisibility(View.VISIBLE);
	    } 
     }     
	 
	 //------------------------------------------------------------------------------------------
	class GetInoArticlesTask extends AsyncTask<String,  int[], InoFeedArticleResult>
	{
		 	/**
		 	 * Request URL and optional pairs passed to JsonInoArticles.
		 	 */
		 	String mUrl;
		 	List<NameValuePair> mPairs;
		 
		    GetInoArticlesTask(String url, List<NameValuePair> pairs) 
		    {
		    	mUrl = url;
		    	mPairs = pairs;
		    }
		
	     @Override
	     protected InoFeedArticleResult doInBackground(String... arg0) 
	     {	    	 
	    	 JsonInoArticles jsonInoArticles = new JsonInoArticles();	    	
	    	 // Fetches and parses the article page on a background thread; a cancelled task
	    	 // returns a failed, empty result.
	    	 InoFeedArticleResult result = jsonInoArticles.GetInoArticles(mUrl, mPairs, InoReaderApp.magazineImageSize);
			
	    	 if (isCancelled())
	    	 {
	    		 result.success = false;
	    		 result.inoFeedArticles.clear();
	    	 }
	    	
	    	 for (InoFeedArticle iart : result.inoFeedArticles)
		     {
	    		 iart.category_seen = 0;
				 // Strip all HTML for search snippets
				 iart.textContent = Html.fromHtml(iart.content).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim();
				 
				 try
				 {
				 // canBeMarked drives whether the read button is enabled; a failure leaves its
				 // default value.
				 iart.canBeMarked = InoReaderApp.dataManager.isArtReadUnreadEnabled(iart);
				 } catch (Exception e) {}
	    	 	}
	    	 
	    	 return result;
	    }
	     
	     /**
	      * Appends the downloaded page, detects the end of the stream, marks the visible article
	      * read when needed, and handles a link to a comment. A failed request falls back to the
	      * database from offset 0.
	      */
	     @Override
	     protected void onPostExecute(final InoFeedArticleResult result)
	     {
	    	 giat = null;
	    	 
	    	 // An expired login finishes MainActivity and stops here.
	    	 if (InoReaderApp.expiredAuth)
			 {
	    		 if (getActivity() instanceof MainActivity)
	    		 {
					 InoReaderApp.dataManager.toastAddTop = 0;
					 getActivity().finish();
	    		 }
	    		 return;
			 }
	    	 
			 if (isCancelled()) return;
			 
			 if (!result.success)
			 {
				 // mContentLoading is still true at this point; the database task started here
				 // clears it when it finishes.
				 InoReaderApp.dataManager.dbOfset = 0;
				 GetArticlesFromDb();
			 } else
			 {				     	 
			     if (result.inoFeedArticles.size() > 0)
			     {
			    	 if (InoReaderApp.dataManager.mListInoArticles.size() == 0)
			    	 {
			    		 // Records, in seconds, when the first page of a fresh list arrived.
			    		 InoReaderApp.dataManager.ts = System.currentTimeMillis() / 1000;
			    	 }
			    	 
			    	 for (int i = 0; i < result.inoFeedArticles.size(); i++) InoReaderApp.dataManager.mListInoArticles.add(result.inoFeedArticles.get(i));
			    	 
			    	 // Fewer articles than the page size means the stream is exhausted. Example:
			    	 // page size 20 and 7 returned marks loading done and stores the fixed done
			    	 // continuation value, so onPageSelected stops asking for more.
			    	 if (result.inoFeedArticles.size() < InoReaderApp.settings.GetNumberOfArticlesToPreload())
					 {
						 Log.i("INOREADER", "==== PAGE DONE 2 ====");
						 InoReaderApp.dataManager.mDone = true;
						 InoReaderApp.dataManager.continuation = "XXXXXXXXXXXXXXXXXXXX";
					 }
    			 
			    	 // The article at the head of the list is marked read and sent to the server
			    	 // when it is still unread and is the one on screen: the single-article
			    	 // stream, or index 0.
			    	 if(InoReaderApp.dataManager.item_id.equals("/article/") || InoReaderApp.dataManager.article_idx == 0)
			    	 {
			    		 if (InoReaderApp.dataManager.mListInoArticles.get(0).category_readed == 0)
						 {
			    			 InoReaderApp.dataManager.mListInoArticles.get(0).category_readed = 1;
							 // Set readed status for first article
							 List<NameValuePair> pairs = new ArrayList<NameValuePair>();
							 pairs.add(new NameValuePair("a", "user/-/state/com.google/read"));
							 pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(0).id)));
							 MessageToServer.SendEditTagToServer(pairs, "", 0);
						 }
			    		 SetIconsVisibility(0);
			    	 }
			     } else
			     {
			    	 // An empty page also ends loading.
			    	 Log.i("INOREADER", "==== PAGE DONE 3 ====");
					 InoReaderApp.dataManager.mDone = true;
			    	 InoReaderApp.dataManager.continuation = "XXXXXXXXXXXXXXXXXXXX";
			     }
			 
			    InoReaderApp.dataManager.mContentLoading = false;
			 }				 
	    	 
	    	 fl_load_content.setVisibility(View.GONE);
		     pager.setVisibility(View.VISIBLE);
		     
		     // When placeholder items were removed and the index still points inside the list, the
		     // current article is marked read if it is unread, the menu is rebuilt and the icons
		     // are refreshed.
		     if (RemoveNonArticleItems() && InoReaderApp.dataManager.article_idx >= 0 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
			 {
				 if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0)
				 {
					 InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = 1;
					 // Set readed status for current article
					 List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					 // category_readed was just set to 1, so this pair always adds the read state.
					 pairs.add(new NameValuePair(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
					 pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
					 MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
					 InoReaderApp.dataManager.decrementUnreadCounters(InoReaderApp.dataManager.article_idx);
				 }
				 
				 getActivity().invalidateOptionsMenu();	
				 
				 SetIconsVisibility(InoReaderApp.dataManager.article_idx);
			 }
		     
		     // The end marker is added after the placeholders were removed, so the list ends with
		     // a single marker.
		     if (InoReaderApp.dataManager.mDone) AddNoMoreArticlesItem();
		     
			 mScrolling = false;
			 
			 // A notification link containing "/c/" points at a comment: the number after "/c/" is
			 // the comment id. Example: "a/12345/c/678" gives 678. This runs after every completed
			 // load while the link has that form.
			 if (InoReaderApp.dataManager.notification.link.contains("/c/"))
			 {
				 if (InoReaderApp.dataManager.mListInoArticles.size() <= 1) InoReaderApp.dataManager.article_idx = 0;
				 
				 // getItem creates a new fragment for position 0 and records it in the reference
				 // map.
				 try { mPageReferenceMap.put(0, (ContentFrameFragment)adapter.getItem(0)); } catch (Exception e) { }
				 
				 final Intent intent = new Intent(getActivity().getApplicationContext(), CommentsActivity.class);
				 getActivity().startActivity(intent);
				 
				 int postCommend = Integer.parseInt 
	    	 					   (InoReaderApp.dataManager.notification.link.substring(InoReaderApp.dataManager.notification.link.indexOf("/c/") + 3, 
	    	 					   InoReaderApp.dataManager.notification.link.length()));
				 
				 final int commendID = postCommend;
				 
				 // One second after the comments screen starts, a local broadcast asks it to
				 // reload and highlight that comment.
				 pager.postDelayed(new Runnable() 
				 {
					 @Override
					 public void run() 
					 {
						 Intent intent = new Intent("com.obroto.inoreader.COMMENTS_RELOAD");
						 intent.putExtra("HIGHLIGHT_COMMENT", String.valueOf(commendID));
		            	 LocalBroadcastManager.getInstance(context).sendBroadcast(intent); 
					 }
				 }, 1000);
			 }
			 
			 // -topBar.getY() is how far the top bar is hidden (0 when shown, its height when
			 // fully hidden). Outside fullscreen, a page scrolled less than that is moved down to
			 // it. Example: bar hidden by 120 and page at 40 scrolls to 120.
			 if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && 
					 mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null && 
					 	  mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.getScrollY() < (int)-topBar.getY())
			 {
				 mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.scrollTo(0, (int)-topBar.getY());
			 }
	    }
     }
	
	/**
	 * Creates the full-article task without starting it.
	 */
	public GetInoFullArticleTask getGifat(String url) 
	{ 
		return new GetInoFullArticleTask(url, null); 
	}
	
	/**
	 * Toggles the current article between its feed content and its readable web version. Turning
	 * readability on saves the feed content in rssContent the first time, then either fetches the
	 * web version or switches to the saved webContent; turning it off restores rssContent, or
	 * reloads the stored article from the database when none was saved. Each switch restores the
	 * original title and direction and clears the translation state.
	 */
	public void loadFromReadability()
    {
  	  	// Toggle between the readable web version and the feed content
		InoFeedArticle aitem = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx);
		aitem.readability = aitem.readability == 0 ? 1 : 0;
  	  		
  	  	if (aitem.readability == 1)
  	  	{
  	  		if (aitem.rssContent == null) aitem.rssContent = aitem.content;
  	  		
  	  		if (aitem.webContent == null) 
 	 		{
 	 	    	// Request for the readable version of this article id, with the enhanced-layout
 	 	    	// filter when the open-web-directly setting is on and skip_auth when logged out.
 	 	    	String art_url = InoReaderApp.apiBaseUrl + "mobilize?ino=reader&i=" + Long.toString(aitem.id) + 
 	 	    					 (InoReaderApp.settings.GetOpenWebDirectly() ? "&filterEhnacedLayout=1" : "") + (InoReaderApp.dataManager.isLogged() ? "" : "&skip_auth=1");

 	 	    	art_url += "&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY";
 	 	    	if (!InoReaderApp.dataManager.isFreeOrSupporterUser()) art_url += "&versions=1";
 	 	    	
  	  			// A fetch already running is left alone; the flag was still flipped, and onDestroy
  	  			// resets it if the fetch is cancelled.
  	  			if (gifat == null)
  	  			{
  	  				gifat_idx = InoReaderApp.dataManager.article_idx;
	  	  			gifat = getGifat(art_url); 
	  	  			// executeOnExecutor runs the fetch on the thread pool instead of queuing it
	  	  			// behind other AsyncTasks on the default serial executor.
	  	  			gifat.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
  	  			}
 	 		} else
 	 		{
 	 			aitem = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx);
				if (aitem.originalTitle != null) aitem.title = aitem.originalTitle;
				if (aitem.originalDirection != null) aitem.direction = aitem.originalDirection;
				aitem.translationStatus = 0;
 	 			aitem.content = aitem.webContent;
 	 			
 	 			try
 	 			{
 	 				fl_load_content.setVisibility(View.GONE);
					pager.setVisibility(View.VISIBLE);
					
 	 				adapter.notifyDataSetChanged();
 	 				SetIconsVisibility(InoReaderApp.dataManager.article_idx);
 	 				} catch (Exception e) { }
 	 	    }
  	  	} else
  	  	{
  	  		if (aitem.rssContent == null) 
  	  		{
  	  			// No saved feed content: the stored article is read from the database and its task
  	  			// updates the entry and the pager.
  	  			GetSingleArticleFromDb(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id);
  	  			return;
  	  		} else
  	  		{
  	  			aitem = InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx);
				if (aitem.originalTitle != null) aitem.title = aitem.originalTitle;
				if (aitem.originalDirection != null) aitem.direction = aitem.originalDirection;
				aitem.translationStatus = 0; 
  	  			aitem.content = aitem.rssContent;
  	  			
  	  			try {
					fl_load_content.setVisibility(View.GONE);
					pager.setVisibility(View.VISIBLE);
					
  	  			adapter.notifyDataSetChanged();
  	  			SetIconsVisibility(InoReaderApp.dataManager.article_idx);
  	  			} catch (Exception e) {}
  	  		}
  	  	}
    }
	
	/**
	 * Bottom dialog with broadcast, discussion and like actions for the current article. Icons and
	 * labels follow its broadcast and like flags, and like and comment counts appear in round
	 * badges only when above zero. Each action runs and then dismisses the dialog; tapping the
	 * outer area only dismisses it.
	 */
	public void openMoreMenu()
	{
		if (Build.VERSION.SDK_INT > 24 && getActivity() != null)
		{ 
			getActivity().isInMultiWindowMode();
		}
		
	    final Dialog dlg = new Dialog(context, 2131887337);
	    dlg.getWindow().getAttributes().windowAnimations = 2131886376;
	    dlg.getWindow().setDimAmount(0.5f);
	    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dlg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
	    dlg.setContentView(NPFog.d(2089414712));
	    dlg.show();

	    LinearLayout bar = (LinearLayout) dlg.findViewById(NPFog.d(2089481248));
	    bar.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
	    
		LinearLayout broadcast = (LinearLayout) dlg.findViewById(NPFog.d(2089481634));
		LinearLayout discussion = (LinearLayout) dlg.findViewById(NPFog.d(2089481610));
		LinearLayout like = (LinearLayout) dlg.findViewById(NPFog.d(2089481290));
		
	    Colors.setColorSelector(broadcast, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	    Colors.setColorSelector(discussion, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	    Colors.setColorSelector(like, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
		
		ImageView close = (ImageView) dlg.findViewById(NPFog.d(2089481430));
		close.setColorFilter(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView broadcastTitle = (TextView) dlg.findViewById(NPFog.d(2089482369));
		broadcastTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView broadcastSubTitle = (TextView) dlg.findViewById(NPFog.d(2089482336));
		broadcastSubTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		TextView discussionTitle = (TextView) dlg.findViewById(NPFog.d(2089482304));
		
		discussionTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView discussionSubTitle = (TextView) dlg.findViewById(NPFog.d(2089482307));
		discussionSubTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		TextView likeTitle = (TextView) dlg.findViewById(NPFog.d(2089483055));
		likeTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		TextView likeSubTitle = (TextView) dlg.findViewById(NPFog.d(2089483054));
		likeSubTitle.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
		
		LinearLayout rawLine = (LinearLayout) dlg.findViewById(NPFog.d(2089481231));
		rawLine.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		
		if (InoReaderApp.isTablet)
		{
			broadcastTitle.setTextSize(16);
		}
		
		if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_broadcasted != 0)
		{
			ImageView image = (ImageView) dlg.findViewById(2131230925);
			image.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2089153049)));
			broadcastSubTitle.setText(getActivity().getResources().getString(NPFog.d(2090070581)));
		} else
		{
			ImageView image = (ImageView) dlg.findViewById(2131230925);
			image.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2089153054)));
			broadcastSubTitle.setText(getActivity().getResources().getString(NPFog.d(2090070570)));
		}

		if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_liked != 0)
		{
			ImageView image = (ImageView) dlg.findViewById(2131233368);
			image.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2089153890)));
			likeTitle.setText(getActivity().getResources().getString(NPFog.d(2090070585)));
		} else
		{
			ImageView image = (ImageView) dlg.findViewById(2131233368);
			image.setImageDrawable(getActivity().getResources().getDrawable(NPFog.d(2089153891)));
			likeTitle.setText(getActivity().getResources().getString(NPFog.d(2090070590)));
		}
				
		if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).likesCount > 0)
		{
			likeSubTitle.setVisibility(View.VISIBLE);
			likeSubTitle.setText("" + InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).likesCount);
			
			GradientDrawable bgShape = new GradientDrawable();
		    bgShape.setShape(GradientDrawable.OVAL);
		    bgShape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		    // Badge outline is 1 dp converted to pixels with the display density.
		    bgShape.setStroke((int) (1 * getActivity().getResources().getDisplayMetrics().density), Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		    likeSubTitle.setBackground(bgShape);
		} else likeSubTitle.setVisibility(View.GONE);
		
		if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).commentsCount > 0)
		{
			discussionSubTitle.setVisibility(View.VISIBLE);
			discussionSubTitle.setText("" + InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).commentsCount);
			
			GradientDrawable bgShape = new GradientDrawable();
		    bgShape.setShape(GradientDrawable.OVAL);
		    bgShape.setColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
		    bgShape.setStroke((int) (1 * getActivity().getResources().getDisplayMetrics().density), Colors.SEPARATOR_COLOR[Colors.currentTheme]);
		    discussionSubTitle.setBackground(bgShape);
		    
		} else discussionSubTitle.setVisibility(View.GONE);
		
		LinearLayout topLayout = (LinearLayout) dlg.findViewById(NPFog.d(2089481343));
		topLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {dlg.dismiss();}
		});
		
		broadcast.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				BroadcastArticle();
				dlg.dismiss();
			}
		});
		
		discussion.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				discussionPress();
				dlg.dismiss();
			}
		});
		
		like.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				LikeArticle();
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * When offline, shows an alert whose button only closes it. Otherwise opens the bottom share
	 * dialog: some rows are always hidden, one row is hidden when the matching userInfo
	 * integration flag is 0, and the added markers next to the save targets follow the article's
	 * category flags. Every row calls its dataManager send method with the activity and then
	 * dismisses the dialog.
	 */
	public void openShareMenu()
	{
		if (Build.VERSION.SDK_INT > 24 && getActivity() != null)
		{ 
			getActivity().isInMultiWindowMode();
		}
		
		if (!InoReaderApp.isNetworkConnected())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context, Colors.dialog_theme[Colors.currentTheme]);
	    	builder.setTitle(getResources().getString(NPFog.d(2090070374)));
	    	builder.setMessage(getResources().getString(NPFog.d(2090070300)));  
	        builder.setPositiveButton(getResources().getString(NPFog.d(2090070394)), new DialogInterface.OnClickListener() 
	        {					    	   
				@Override
	            public void onClick(DialogInterface dialog, int which) 
	            {
				}
		    });        
	        builder.create().show();
		} else
		{
	    	final Dialog dlg = new Dialog(context, 2131887337);
	    	dlg.getWindow().getAttributes().windowAnimations = 2131886376;
	    	dlg.getWindow().setDimAmount(0.5f);
	    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dlg.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		    dlg.setContentView(NPFog.d(2089414733));
		    dlg.show();
		    
			LinearLayout bar = (LinearLayout) dlg.findViewById(NPFog.d(2089481248));
			bar.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

			LinearLayout pref_cont = (LinearLayout) dlg.findViewById(NPFog.d(2089480568));
			pref_cont.setVisibility(View.GONE);
			
			LinearLayout social_cont = (LinearLayout) dlg.findViewById(NPFog.d(2089481336));
			social_cont.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
			TextView social_label = (TextView) dlg.findViewById(NPFog.d(2089481821));
			social_label.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			social_label.setText(getResources().getString(NPFog.d(2090070406)));
			
			LinearLayout spect_cont = (LinearLayout) dlg.findViewById(NPFog.d(2089481342));
			spect_cont.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
			TextView spect_label = (TextView) dlg.findViewById(NPFog.d(2089481825));
			spect_label.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
			spect_label.setText(getResources().getString(NPFog.d(2090070407)));
			
	        LinearLayout slc = (LinearLayout) dlg.findViewById(NPFog.d(2089481075));	    	    
	    	LinearLayout f_amb = (LinearLayout) dlg.findViewById(NPFog.d(2089481420));
	    	f_amb.setVisibility(View.GONE);
	    	LinearLayout twitter = (LinearLayout) dlg.findViewById(NPFog.d(2089483060));
	    	if (InoReaderApp.dataManager.userInfo.twitter_integration_enabled == 0) twitter.setVisibility(View.GONE);
	    	LinearLayout me_amb = (LinearLayout) dlg.findViewById(NPFog.d(2089481150));
	    	me_amb.setVisibility(View.GONE);
	    	LinearLayout mail = (LinearLayout) dlg.findViewById(NPFog.d(2089481406));
	        LinearLayout mfl = (LinearLayout) dlg.findViewById(NPFog.d(2089481094));
	        mfl.setVisibility(View.GONE);
	        LinearLayout capy = (LinearLayout) dlg.findViewById(NPFog.d(2089480332));
	        LinearLayout defa = (LinearLayout) dlg.findViewById(NPFog.d(2089481424));
	        LinearLayout pocket = (LinearLayout) dlg.findViewById(NPFog.d(2089482072));
	        LinearLayout instapaper = (LinearLayout) dlg.findViewById(NPFog.d(2089480894));
	        LinearLayout googledrive = (LinearLayout) dlg.findViewById(NPFog.d(2089481103));
	        LinearLayout evernote = (LinearLayout) dlg.findViewById(NPFog.d(2089481066));
	        LinearLayout onenote = (LinearLayout) dlg.findViewById(NPFog.d(2089482008));
	        LinearLayout dropbox = (LinearLayout) dlg.findViewById(NPFog.d(2089480413));
	        
	        ((TextView) dlg.findViewById(NPFog.d(2089482491))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482436))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482438))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482437))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482488))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482490))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482489))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482439))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482475))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482473))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482478))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482479))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482472))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	        ((TextView) dlg.findViewById(NPFog.d(2089482476))).setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
	    	
	        Colors.setColorSelector(slc, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(f_amb, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(twitter, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(me_amb, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(mail, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(mfl, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(capy, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        Colors.setColorSelector(defa, Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], 0.1f));
	        
	        LinearLayout close_line = (LinearLayout) dlg.findViewById(NPFog.d(2089481254));
	        close_line.setBackgroundColor(Colors.SEPARATOR_COLOR[Colors.currentTheme]);
			
			// Each marker is visible only when the article's matching category flag is non-zero.
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_pocket == 0)
			{ 
				ImageView pocketAdd = (ImageView) dlg.findViewById(2131232382);
				pocketAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView pocketAdd = (ImageView) dlg.findViewById(2131232382);
				pocketAdd.setVisibility(View.VISIBLE);
			}
			
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_instapaper == 0)
			{ 
				ImageView instapaperAdd = (ImageView) dlg.findViewById(2131231644);
				instapaperAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView instapaperAdd = (ImageView) dlg.findViewById(2131231644);
				instapaperAdd.setVisibility(View.VISIBLE);
			}
			
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_gdrive == 0)
			{ 
				ImageView gdriveAdd = (ImageView) dlg.findViewById(2131231403);
				gdriveAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView gdriveAdd = (ImageView) dlg.findViewById(2131231403);
				gdriveAdd.setVisibility(View.VISIBLE);
			}
			
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_evernote == 0)
			{ 
				ImageView evernoteAdd = (ImageView) dlg.findViewById(2131231312);
				evernoteAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView evernoteAdd = (ImageView) dlg.findViewById(2131231312);
				evernoteAdd.setVisibility(View.VISIBLE);
			}
			
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_onenote == 0)
			{ 
				ImageView onenoteAdd = (ImageView) dlg.findViewById(2131232318);
				onenoteAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView onenoteAdd = (ImageView) dlg.findViewById(2131232318);
				onenoteAdd.setVisibility(View.VISIBLE);
			}
			
			if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_dropbox == 0)
			{ 
				ImageView dropboxAdd = (ImageView) dlg.findViewById(2131231225);
				dropboxAdd.setVisibility(View.GONE);
			} else 
			{
				ImageView dropboxAdd = (ImageView) dlg.findViewById(2131231225);
				dropboxAdd.setVisibility(View.VISIBLE);
			}
			
	    	slc.setOnClickListener(new View.OnClickListener() 
			{
				   @Override
				   public void onClick(View v)
				   {
				   	InoReaderApp.dataManager.SendToFaceBook(getActivity());
				   	dlg.dismiss();
				   }
			});
	       
	       f_amb.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
				  	InoReaderApp.dataManager.SendToMessenger(getActivity());
					dlg.dismiss();
				}
			});
	       
	       twitter.setOnClickListener(new View.OnClickListener()
	       {
				@Override
				public void onClick(View v)
				{
				   	InoReaderApp.dataManager.SendToTwitter(getActivity());
					dlg.dismiss();
				}
			});
	             
	       me_amb.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v)
				{
					InoReaderApp.dataManager.SendToGooglePlus(getActivity());
					dlg.dismiss();
				}
			});
	       
	       mail.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.SendToMail(getActivity());
					dlg.dismiss();
				}
			});
	       
	       mfl.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.SendToGMail(getActivity());
					dlg.dismiss();
				}
			});

			capy.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.CopyLink(getActivity());
					dlg.dismiss();
				}
			});
			defa.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.defaultShare(getActivity());
					dlg.dismiss();
				}
			});

			pocket.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.SendToPocket(getActivity());
					dlg.dismiss();
				}
			});
			onenote.setOnClickListener(new View.OnClickListener()
	       {
				@Override
				public void onClick(View v)
				{
					InoReaderApp.dataManager.SendToOneNote(getActivity());
					dlg.dismiss();
				}
			});
			
			dropbox.setOnClickListener(new View.OnClickListener()
	       {
				@Override
				public void onClick(View v)
				{
					InoReaderApp.dataManager.SendToDropBox(getActivity());
					dlg.dismiss();
				}
			});

			instapaper.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.SendToInstapaper(getActivity());
					dlg.dismiss();
				}
			});
			googledrive.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v) 
				{
					InoReaderApp.dataManager.SendToGoogleDrive(getActivity());
					dlg.dismiss();
				}
			});
			
			evernote.setOnClickListener(new View.OnClickListener() 
	       {
				@Override
				public void onClick(View v)
				{
					InoReaderApp.dataManager.SendToEvernote(getActivity());
					dlg.dismiss();
				}
			});
			
	    }
	}
	
	/**
	 * Sets the shared next-unread-section flag, clears the toast offset and finishes the hosting
	 * activity without a transition animation.
	 */
	public void loadNextUnreadSection()
	{
		  InoReaderApp.dataManager.loadNextUnreadSection = true;
		  InoReaderApp.dataManager.toastAddTop = 0;
		  getActivity().finish();
		  getActivity().overridePendingTransition(0,0);
	}
	
	 /**
	  * Runs once per view creation: marks the current article read if it is unread, sends the
	  * change and lowers the unread counters, then refreshes the icons. A pending settings change
	  * is also consumed here by rebuilding every page.
	  */
	 public void markArticle()
	  {
		 try
		 {
	   	  if (!parentMarked)
	   	  {
	   		  // Set before the list is read, so an empty list or bad index still counts as
	   		  // handled, and the exception is swallowed.
	   		  parentMarked = true;
	   		  if (InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0)
	   		  {
	    	  // Mark as read parent post here
   			  InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = 1;
	    	  List<NameValuePair> pairs = new ArrayList<NameValuePair>();			    
			
			  // category_readed was just set to 1, so this pair always adds the read state.
			  pairs.add(new NameValuePair(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
			  pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
			  MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);	   		 
			  InoReaderApp.dataManager.decrementUnreadCounters(InoReaderApp.dataManager.article_idx);
	   		  }
	   		 SetIconsVisibility(InoReaderApp.dataManager.article_idx);
	   	    }
	   	    if (InoReaderApp.dataManager.mSettingsChanged)
	   	    {
	   	       InoReaderApp.dataManager.mSettingsChanged = false;
	   	       adapter.notifyDataSetChanged();
	   	    }
		 } catch (Exception e) { }
	  }
	 
	 /**
	  * Page-change listener for the pager: blends the top bar opacity during swipes, marks newly
	  * selected articles read, loads more near the end and brings the bars back when a page needs
	  * them.
	  */
	 private class PageListener extends ViewPager.SimpleOnPageChangeListener 
	 {
	    	@Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	    	{	
		    		if (mPageReferenceMap.get(position) != null)		
		    	    {
		    	       // Settled on a page: that page sets the top bar opacity itself.
		    	       if (positionOffset == 0) mPageReferenceMap.get(position).topBarOpacity(true);
		    	       else
		    	       {
		    	          if (mPageReferenceMap.get(position + 1) != null)
		    	          {
		    	              // Mid-swipe, the two pages' opacities are mixed by the swipe offset
		    	              // and scaled to 0–255. Example: 0.2 and 1.0 at offset 0.25 give 0.2
		    	              // × 0.75 + 1.0 × 0.25 = 0.4, so alpha 102, and the back form gets
		    	              // alpha 0.6.
		    	              int alpha = (int)((mPageReferenceMap.get(position).topBarOpacity(false) * (1 - positionOffset) + 
		    	            		            mPageReferenceMap.get(position + 1).topBarOpacity(false) * (positionOffset)) * 255.0f);
		    	              if(alpha < 0) alpha = 0;
		    	              if(alpha > 255) alpha = 255;
		    	              topBar.setBackgroundColor(Colors.withAlpha(Colors.TOPBAR_COLOR[Colors.currentTheme], alpha/255.0f));
		    	              llTopBackForm.setAlpha(1.0f - alpha/255.0f);
		    	          }
		    	       }
		    	         		    	
		    	       // When the page being scrolled is not the current item, the user is moving
		    	       // toward the next page, so that page is the one checked.
		    	       int i = position != pager.getCurrentItem() ? position + 1 : position;
		    	       
		    	       if (i >= 0 && i < InoReaderApp.dataManager.mListInoArticles.size())
		    	       {
		    	       	 boolean enhancedLayout = InoReaderApp.dataManager.mListInoArticles.get(i).enhancedLayout;
		    	       }
		    	       
		    	       if (mPageReferenceMap.get(i) != null && mPageReferenceMap.get(i).htmlContent != null)
		    	       {
		    	    	   mPageReferenceMap.get(i).checkFullScreen();
		    	    	   // Outside fullscreen, the bars come back when the target page is
		    	    	   // scrolled less than the top bar's hidden amount.
		    	    	   if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && 
		    	    		   		mPageReferenceMap.get(i).htmlContent.getScrollY() < (int)-topBar.getY()) 
		    	    	   {
		    	    		   showTopBar();			    	    		   
		    	    		   showButtonBar();
		    	    	   }
		    	       }
		    	    }
		    	}
	    	
	    	@Override
			public void onPageScrollStateChanged(int state) 
	    	{
	    	}
	    	
                @Override
    		public void onPageSelected(int position) 
    		{    
    				try
    				{
    		    if (position >= 0 && position < InoReaderApp.dataManager.mListInoArticles.size())
		       	{
    		       // Arrow and key moves set article_idx first, so only swipes reach this with a
    		       // different index.
    		       if (position != InoReaderApp.dataManager.article_idx) scrollPos = true;
    		       InoReaderApp.dataManager.article_idx = position;  
    		       Log.i("INOREADER", "-->ARTICLE: " + InoReaderApp.dataManager.article_idx + " : " + InoReaderApp.dataManager.mListInoArticles.size());
    		       // Mark as read parent post here
    		       if (InoReaderApp.dataManager.isSubscribedForFeed(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx)))
    		       {
    		    	   // Only after markArticle has handled the opening article, and only for
    		    	   // subscribed feeds, is an unread article marked read on selection.
    		    	   if (parentMarked && InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0)
			    	   { 
    		    		 InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed = 1;
			    		 List<NameValuePair> pairs = new ArrayList<NameValuePair>();			    
						
	       				 pairs.add(new NameValuePair(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).category_readed == 0 ? "r" : "a", "user/-/state/com.google/read"));
	       				 pairs.add(new NameValuePair("i", Long.toString(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).id)));
		       			 MessageToServer.SendEditTagToServer(pairs, "", InoReaderApp.dataManager.article_idx);
			
		       			 InoReaderApp.dataManager.decrementUnreadCounters(InoReaderApp.dataManager.article_idx);
			    	   }
    		       }
		                         
		            // Prefetch: when the selection is within three entries of the end and loading
		            // is not done, the next page is requested. Example: 20 entries trigger at
		            // index 17. GetArticles itself returns while a load is running, so repeated
		            // swipes start no second request.
		            if (InoReaderApp.dataManager.article_idx >= InoReaderApp.dataManager.mListInoArticles.size() - 3)
		            {
		            	if (!InoReaderApp.dataManager.mDone) GetArticles();
		            }
		       }
		            
		       SetIconsVisibility(position);
		       
		       if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx) != null && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null &&
		    		   (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
		       {
		    	   int frameHeight = pager.getMeasuredHeight();
		    	   @SuppressWarnings("deprecation")
		    	   int contentHeight = (int)(mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.getContentHeight() * getActivity().getResources().getDisplayMetrics().density);
		    	   int scrollY = mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.getScrollY();
		    	   if (contentHeight <= frameHeight && scrollY < (int)-topBar.getY())
		    	   {
		    		   showTopBar();
		    		   showButtonBar();
		    	   }
		       }
    			} catch (java.lang.Exception e) { Log.e("INOREADER", "EXCEPTION in onPageSelected: " + e.toString()); }
    		}
    	}
		
		/**
		 * Navigation arrows appear only on tablets when orientation is not 1, which is
		 * Configuration.ORIENTATION_PORTRAIT. showButtonBar is posted so it runs after the bar has
		 * been laid out and its parent has a height.
		 */
		void setOrientation(int orientation)
		{
			Log.i("INOREADER", "setOrientation: " + orientation);
			
			if (llNavigationArrows != null) 
			{
				if (InoReaderApp.isTablet)
				{
					if (orientation == 1)
					{
						llNavigationArrows.setVisibility(View.GONE);
					} else
					{
						llNavigationArrows.setVisibility(View.VISIBLE);
					}
				} else
				{
					llNavigationArrows.setVisibility(View.GONE);
				}
			}
			
			if (buttonBar != null)
			{
				buttonBar.post(new Runnable() 
				{
					@Override
					public void run() {showButtonBar();}
				});
			}
		}

		/**
		 * Keyboard shortcuts for the current article, active only when the shortcuts setting is
		 * on. Each listed key is consumed on both down and up but acts only on ACTION_DOWN; any
		 * other key returns false.
		 */
		@Override
		public boolean keyDispatched(KeyEvent event)
		{
	    	// Leave all keys unhandled when shortcuts are off
	    	if (!InoReaderApp.settings.GetKeyboardShortcuts()) return false;
	    	
	    	int action = event.getAction();
	    	int keyCode = event.getKeyCode();
	    			
			// Scroll one page or move to the next article
	    	if (keyCode == KeyEvent.KEYCODE_SPACE)
	    	{
	    		if (action == KeyEvent.ACTION_DOWN)
	    		{
	    			// Space pages down by one WebView height; at the bottom it moves to the next
	    			// article, and on the last one, when logged in and loading is done, it moves
	    			// to the next unread section and goes back if one was set up.
	    			if (InoReaderApp.dataManager.mListInoArticles.size() > 0
	    			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()
	       			 && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) 	
	       			{
	    				if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.canScrollVertically(1))
	    				{
	    					WebView wv = mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent;
	    					
	    					ObjectAnimator scrollAnim = ObjectAnimator.ofInt(wv, "scrollY", wv.getScrollY(), wv.getScrollY() + wv.getHeight());
		    				scrollAnim.setDuration(250);
		    				scrollAnim.start();
	    				} else
	    				{
	    					if (InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size() - 1)
	    					{
	    						InoReaderApp.dataManager.article_idx++;
			    				pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
	    					} else if (InoReaderApp.dataManager.isLogged() && InoReaderApp.dataManager.mDone)
						    {
	    						if (InoReaderApp.dataManager.setupNextUnreadSection()) getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
						    }
	    				}
	       			}
	    		}
	    		return true;
	        }
	      	// Scroll up
	      	else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
	      	{
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.mListInoArticles.size() > 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()
	         			 && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) 	
	         			{
	      				if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.canScrollVertically(-1))
	      				{
	      					WebView wv = mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent;
	      					
	      					// Up and down arrows scroll the current article by 20 pixels over 250
	      					// ms.
	      					ObjectAnimator scrollAnim = ObjectAnimator.ofInt(wv, "scrollY", wv.getScrollY(), wv.getScrollY() - 20);
	      					scrollAnim.setDuration(250);
	      					scrollAnim.start();
	      				}
	         			}
	      		}   		
	      		return true;
	      	}
	      	// Scroll down
	      	else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
	      	{
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.mListInoArticles.size() > 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size()
	         			 && mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent != null) 	
	         			{
	      				if (mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent.canScrollVertically(1))
	      				{
	      					WebView wv = mPageReferenceMap.get(InoReaderApp.dataManager.article_idx).htmlContent;
	      					
	      					ObjectAnimator scrollAnim = ObjectAnimator.ofInt(wv, "scrollY", wv.getScrollY(), wv.getScrollY() + 20);
	      					scrollAnim.setDuration(250);
	      					scrollAnim.start();
	      				}
	         			}
	      		}   		
	      		return true;
	      	}
	      	// Move to next article: right arrow or J
	      	else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_J)
	      	{
	      		Log.i("INOREADER", "ArrowDown ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);

	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			// Right arrow or J moves to the next article; left arrow or K to the previous
	      			// one. The index is bounded by the list, so the next-section page is never
	      			// reached by keys.
	      			if (InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size() - 1)
	      			{
	      				InoReaderApp.dataManager.article_idx++;
	      				pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
	      			}
	      		}
	      		return true;
	      		    		
	      	}
	      	// Move to previous article: left arrow or K
	      	else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_K)
	      	{
	      		Log.i("INOREADER", "ArrowUp ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx > 0)
	      			{
	      				InoReaderApp.dataManager.article_idx--;
	      				pager.setCurrentItem(InoReaderApp.dataManager.article_idx, true);
	      			}
	      		}
	      		return true;
	      	}
	      	// Go back to the article list
	      	else if (keyCode == KeyEvent.KEYCODE_ENTER)
	      	{
	      		Log.i("INOREADER", "Enter ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				// Enter goes back to the article list through the activity's back
	      				// handling.
	      				getActivity().onKeyUp(KeyEvent.KEYCODE_BACK, null);
	      			}
	      		}
	      		
	      		return true;
	      	}
	      	// Mark as read/unread
	      	else if (keyCode == KeyEvent.KEYCODE_M)
	      	{
	      		Log.i("INOREADER", "M ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				readPress();
	      			}
	      		}    		
	      		return true;
	      	} 
	      	// Star
	      	else if (keyCode == KeyEvent.KEYCODE_F)
	      	{
	      		Log.i("INOREADER", "F ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				starPress();
	      			}
	      		}    		
	      		return true;
	      	}    	
	      	// Tags
	      	else if (keyCode == KeyEvent.KEYCODE_T)
	      	{
	      		Log.i("INOREADER", "T ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				tagPress();
	      			}
	      		}    		
	      		return true;
	      	}
	      	// Reader View
	      	else if (keyCode == KeyEvent.KEYCODE_W)
	      	{
	      		Log.i("INOREADER", "T ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				// The overlay is shown before the toggle; the readability paths and their
	      				// tasks hide it again.
	      				fl_load_content.setVisibility(View.VISIBLE);
	      		    	pager.setVisibility(View.GONE);
	      				loadFromReadability();
	      			}
	      		}    		
	      		return true;
	      	}   
	      	// Open in the in-app browser
	      	else if (keyCode == KeyEvent.KEYCODE_V)
	      	{
	      		Log.i("INOREADER", "V ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				// V opens the canonical link in the app's web view with a custom
	      				// transition.
	      				final Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
						intent.putExtra("link", InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(2130772018, 2130772017);
	      			}
	      		}    		
	      		return true;
	      	}
	      	// Open in an external browser
	      	else if (keyCode == KeyEvent.KEYCODE_B)
	      	{
	      		Log.i("INOREADER", "B ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				try
	      				{
	      					// B hands the canonical link to an external viewer; failures, such as
	      					// no app to open it, are logged.
	      					getActivity().startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(InoReaderApp.dataManager.mListInoArticles.get(InoReaderApp.dataManager.article_idx).canonical))); 
							getActivity().overridePendingTransition(2130772018, 2130772017);
	      				} catch (Exception e) { Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString()); }
	      			}
	      		}    		
	      		return true;
	      	}
	      	// Send to Pocket
	      	else if (keyCode == KeyEvent.KEYCODE_Y)
	      	{
	      		Log.i("INOREADER", "Y ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				// The remaining letters send the current article to save or share targets,
	      				// or like or broadcast it; each acts only when article_idx is inside the
	      				// list.
	      				InoReaderApp.dataManager.SendToPocket(getActivity());
	      			}
	      		}    		
	      		return true;
	      	} 
	      	// Instapaper
	      	else if (keyCode == KeyEvent.KEYCODE_I)
	      	{
	      		Log.i("INOREADER", "I ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				InoReaderApp.dataManager.SendToInstapaper(getActivity());
	      			}
	      		}
	      		return true;
	      	}
	      	// Evernote
	      	else if (keyCode == KeyEvent.KEYCODE_Z)
	      	{
	      		Log.i("INOREADER", "Z ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				InoReaderApp.dataManager.SendToEvernote(getActivity());
	      			}
	      		}
	      		
	      		return true;
	      	}
	       	// E-Mail
	      	else if (keyCode == KeyEvent.KEYCODE_E)
	      	{
	      		Log.i("INOREADER", "E ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				InoReaderApp.dataManager.SendToMail(getActivity());
	      			}
	      		}
	      		
	      		return true;
	      	}
	       	// Like
	      	else if (keyCode == KeyEvent.KEYCODE_L)
	      	{
	      		Log.i("INOREADER", "L ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				LikeArticle();
	      			}
	      		}
	      		
	      		return true;
	      	}
	       	// Broadcast
	      	else if (keyCode == KeyEvent.KEYCODE_S)
	      	{
	      		Log.i("INOREADER", "S ArtIdx[" + InoReaderApp.dataManager.mListInoArticles.size() + "]:" + InoReaderApp.dataManager.article_idx);
	      		
	      		if (action == KeyEvent.ACTION_DOWN)
	      		{
	      			if (InoReaderApp.dataManager.article_idx >= 0
	      			 && InoReaderApp.dataManager.article_idx < InoReaderApp.dataManager.mListInoArticles.size())
	      			{
	      				BroadcastArticle();
	      			}
	      		}
	      		
	      		return true;
	      	}
			
			return false;
		}
		
	  /**
	   * Full-window tip dialog with the background dimmed to 0.9; tapping the button or anywhere
	   * on the layout dismisses it.
	   */
	  private void showHintDialog() 
	  {
			final Dialog dialog = new Dialog(context, 2131887337);
	        
			dialog.getWindow().setDimAmount(0.9f);
	        
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(NPFog.d(2089414780));
	        
	        TextView txt_word = (TextView) dialog.findViewById(NPFog.d(2089481188));
			txt_word.setTextColor(getActivity().getResources().getColor(NPFog.d(2089283617)));
	        
			txt_word.setText(getResources().getString(NPFog.d(2090070855)));
	        
	        ImageView backup_image = (ImageView)dialog.findViewById(NPFog.d(2089482113));
	        backup_image.setColorFilter(context.getResources().getColor(NPFog.d(2089283617)));
	        
	        final LinearLayout main_lay = (LinearLayout)dialog.findViewById(NPFog.d(2089480603));
			
	        Button b_circle = (Button) dialog.findViewById(NPFog.d(2089482003));
	        
	        View.OnClickListener ocl2 = new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			};
			
			b_circle.setOnClickListener(ocl2);
			
			main_lay.setOnClickListener(ocl2);
			
	        Window window = dialog.getWindow();
	        WindowManager.LayoutParams wlp = window.getAttributes();
	        wlp.gravity = Gravity.CENTER;
	        // Removes the blur-behind flag from the window attributes, leaving only the dim.
	        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
	        window.setAttributes(wlp);
	        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	        
	        // The setting is cleared before the dialog is shown, so the tip appears only once.
	        InoReaderApp.settings.SetShowPullTip(false);
	        
			dialog.show();		
	  }
}
