/*
 * Shows one article in a one-page pager and drives the bars and menus around it. onCreate sets the
 * locale, colors the system bars and panels from the ThemeColors tables indexed by currentTheme,
 * and binds the buttons to listeners keyed by integer codes. It then starts a background task that
 * fetches the article whose id came in the intent. Most later work reads and changes the shared
 * InoReaderApp.appState.currentArticle: the first onResume marks it read, updateButtonIcons picks
 * icons from its flags, toggleReadability swaps its content between stored feed text and fetched
 * web text, and showShareDialog shows its saved-to markers. The top and bottom bars slide with 300
 * ms animators, and a non-null view tag acts as a busy mark that makes a repeated show or hide
 * return early. onDestroy cancels any fetch task still running.
 */
package com.obroto.inoreader.activities;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoFeedArticle;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.SinglePageMenuClickListener;
import unnamed.SystemUiVisibilityHandler;
import unnamed.ActivityInsetsListener;
import unnamed.Callback;
import unnamed.ArticleMenuListener;
import unnamed.DialogButtonListener3;
import unnamed.FullArticleLoadTask;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.FontSizeSet;
import unnamed.CardTransformer;
import unnamed.PagerListener;
import unnamed.ThemeColors;
import unnamed.Logger3;
import unnamed.UserProfile;
import unnamed.ViewUtils2;
import unnamed.LocaleWrapper;
import unnamed.NameValuePair;
import androidx.drawerlayout.widget.DrawerLayout;
import unnamed.ReaderUtils;
import unnamed.DialogClickListener5;
import unnamed.ContentFragment2;
import unnamed.SlideAnimationListener;
import unnamed.TaskRunner;
import unnamed.PanelAnimatorUpdateListener;
import unnamed.SlideAnimationEndListener;
import androidx.viewpager.widget.ViewPager;
import unnamed.ArticlePagerAdapter2;

public class SinglePageActivity extends AppCompatActivity implements Callback {
	
	/**
	 * Null until onCreate, which sets it to this. Dialogs and alerts in showShareDialog use it as
	 * their context.
	 */
	public SinglePageActivity dialogContext = null;
	/**
	 * Null until onCreate, which sets it to this, the same value as dialogContext.
	 */
	public SinglePageActivity selfRef = null;
	
	/**
	 * Action code given to the listener on the top bar's back area. It sits beside the codes 1 to
	 * 6 used for the other bars and buttons.
	 */
	public static final int NONE=0;

	/**
	 * Taken from the "art_id" intent extra and 0 when the extra is absent. It forms the path
	 * segment of the article load URL.
	 */
	public Long articleId = 0L;
	/**
	 * Reset to false in onCreate and set to true on the first onResume, so the mark-read step runs
	 * once per creation and not on every return to the foreground.
	 */
	public boolean resumeHandled = false;
	
	public View pageRoot;

	/**
	 * Hidden when the activity is created, and hidden again each time toggleReadability installs
	 * new content and reveals the pager.
	 */
	public FrameLayout loadContentFrame;
	public TextView loadingText;
		
	/**
	 * Gets offscreen limit 1 and saveEnabled false in onCreate. Its background switches between
	 * transparent in onPause and black in onResume.
	 */
	public ViewPager contentPager = null;
	/**
	 * Created in onCreate and set to null in onDestroy. toggleReadability calls
	 * notifyDataSetChanged on it inside a try whose catch block is empty.
	 */
	public ArticlePagerAdapter2 pagerAdapter = null;
	
	public ContentFragment2 articleHelper;

	/**
	 * Its Y position tells the slide state: 0 or more counts as shown, and -height counts as
	 * hidden. Its tag marks a running animation.
	 */
	public RelativeLayout topBar;
	public RelativeLayout topBarBack;
	public LinearLayout topBarBackForm;
	
	/**
	 * Colored with the theme's primary color. Its tag marks a running slide, and showButtonBar can
	 * set it GONE for users without an email.
	 */
	public RelativeLayout buttonBar;
	public Button shareButton;
	public Button starButton;
	public Button readButton;
	public Button tagButton;
	public Button moreButton;
	
	private static final OvershootInterpolator sOvershootInterpolator = new OvershootInterpolator();
    private static final DecelerateInterpolator sDecelerator = new DecelerateInterpolator(3.0f);
    private static final DecelerateInterpolator sDecelerator2 = new DecelerateInterpolator();
	
    /**
     * Only reads the current font size entry. InoReaderApp.settings and session.fontSizes must be
     * set before the activity is instantiated, and the text size must be a valid index into
     * fontSizes, or construction throws.
     */
    public SinglePageActivity() {
    	int sizeIndex = InoReaderApp.settings.textSize;
    	int titleSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
    	int metaSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
    	int contentSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
    	float lineHeight = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;
    }

	/**
	 * Logs the orientation and queues TaskRunner code 18 on the button bar's message queue, so
	 * that task runs later on the UI thread and not inside this call. Without a bound button bar
	 * it only logs.
	 */
	public final void setOrientation(int orientation) {

		ErrorLogger.logWithPrefix(orientation, "setOrientation: ", "INOREADER");
		
		if (buttonBar!=null) {
			buttonBar.post(new TaskRunner(18,this));
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		// Applied before super.onCreate and setContentView, so the layout inflated below resolves
		// strings with the locale from settings and not with the device locale.
		Configuration override = new Configuration(getResources().getConfiguration());
	    override.locale = InoReaderApp.settings.getLocale();
	    getResources().updateConfiguration(override, getResources().getDisplayMetrics());
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_single_page);
		
		Logger3.logInfo("INOREADER", "*****SinglePageActivity onCreate START");
		
		// set color on status bar
		Window window = getWindow();
		
			// Below API 35 the bars are colored directly and the light-status bit is managed by
			// hand. From API 35 on, the bars take the primary color and an insets listener is
			// installed on the content view instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
				window.setStatusBarColor(ThemeColors.borderColors[ThemeColors.currentTheme]);
		
				int flags = this.getWindow().getDecorView().getSystemUiVisibility();
				// Clears the light-status-bar bit before ORing in the theme's flags. The theme
				// entry alone then decides that bit, and a value left over from an earlier theme
				// does not survive.
				flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				this.getWindow().getDecorView().setSystemUiVisibility(flags| ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
		
				window.setNavigationBarColor(Color.BLACK);
			}
			else {
				window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
				window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
					
				int vis;
				// Theme index 0 gets one fixed flag word and every other theme gets another.
				// Unlike the other branch, the whole visibility word is replaced here, not
				// combined with the current one.
				if(ThemeColors.currentTheme == 0)
					vis = 10000;    // light status and navigation bar icons
				else vis = 1792;
				

				this.getWindow().getDecorView().setSystemUiVisibility(vis);

				// Only the API 35+ branch installs this listener, with code 24. On older versions
				// no insets listener is set here.
				findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this,24));
			}
	    
	    window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
	    
	    pageRoot = findViewById(R.id.rl_page_activity);
	    pageRoot.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		
		selfRef = this;
		dialogContext = this;
		
		loadingText =  pageRoot.findViewById(R.id.tv_load_articles);
		loadingText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		
		loadContentFrame = (FrameLayout) pageRoot.findViewById(R.id.fl_load_content);
		loadContentFrame.setVisibility(View.GONE);
		
		// Each creation starts with isOnline false and the resume guard cleared, so the first
		// onResume handles the fresh article.
		InoReaderApp.appState.isOnline = false;
		resumeHandled = false;

        setTitle("");

        articleId = getIntent().getLongExtra("art_id", 0);
        // A fresh article object is installed before anything loads. onResume and
        // updateButtonIcons therefore dereference an object rather than null or the previously
        // viewed article. It counts as read, so the first onResume sends no mark-read for it; the
        // load task marks the fetched article read and lowers the unread count.
        InoReaderApp.appState.currentArticle = new InoFeedArticle();
        InoReaderApp.appState.currentArticle.category_readed = 1;

        // The adapter and page listener are built before the pager is looked up. They are attached
        // at the setAdapter and setOnPageChangeListener calls further down.
        pagerAdapter = new ArticlePagerAdapter2(this,getSupportFragmentManager());   
        PagerListener pageListener = new PagerListener(2,this);
        
        // Lets SystemUiVisibilityHandler code 2 react whenever the flags change, including the
        // changes toggleFullScreen makes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityHandler(2,this));
        
        topBar = (RelativeLayout) pageRoot.findViewById(R.id.rl_top_bar);
        topBar.setBackgroundColor(ThemeColors.toolbarColors[ThemeColors.currentTheme]);
        topBarBack = (RelativeLayout) topBar.findViewById(R.id.rl_top_bar_back);

        ImageView backButton  =  (ImageView) topBar.findViewById(R.id.bar_image_back);
        backButton.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue()); 

        topBarBackForm = (LinearLayout) topBar.findViewById(R.id.ll_back_form);   
        GradientDrawable gradient = new GradientDrawable();
        // The helper receives the gradient together with the translucent color and 20.0f, and its
        // return value is used as the corner radius of the back-form background.
        gradient.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.translucentColors[ThemeColors.currentTheme],gradient,20.0f));
        topBarBackForm.setBackground(gradient);
        
        // Tapping anywhere on the top bar sends code 6. The back area inside it has its own
        // listener with NONE, and that listener receives taps on that area.
        topBar.setOnClickListener(new ArticleMenuListener(this, 6)); 
        topBarBack.setOnClickListener(new ArticleMenuListener(this,NONE));
        
        buttonBar = (RelativeLayout) pageRoot.findViewById(R.id.rl_button_bar);
        buttonBar.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        
        // Stores 56 dp converted to pixels in the shared errorCode, for example 56 × 2.0 density =
        // 112. hideButtonBar sets it back to 0.
        InoReaderApp.appState.errorCode = (int) (56.0f  * getResources().getDisplayMetrics().density);
        
        // line divider
	     LinearLayout splitLayout = (LinearLayout) buttonBar.findViewById(R.id.ll_top_line);
		    splitLayout.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);		    
        
        // The five buttons share the same text color and a 10 sp text size. Each gets an
        // ArticleMenuListener with its own code: 1 share, 2 read, 3 star, 4 tag, 5 more.
        shareButton = (Button) buttonBar.findViewById(R.id.btn_share);
        shareButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        shareButton.setTextSize(10.0f);
        shareButton.setOnClickListener(new ArticleMenuListener(this,1));
        
        readButton = (Button) buttonBar.findViewById(R.id.btn_read);
        readButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        readButton.setTextSize(10.0f);
        readButton.setOnClickListener(new ArticleMenuListener(this,2));
        
        starButton = (Button) buttonBar.findViewById(R.id.btn_star);
        starButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        starButton.setTextSize(10.0f);
        starButton.setOnClickListener(new ArticleMenuListener(this,3));
        
        tagButton = (Button) buttonBar.findViewById(R.id.btn_tag);
        tagButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
        tagButton.setTextSize(10.0f); 
        tagButton.setOnClickListener(new ArticleMenuListener(this,4));
        
         moreButton = (Button) buttonBar.findViewById(R.id.btn_more);
         moreButton.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);
         moreButton.setTextSize(10.0f);
         
		// The more button shows only when the network is up, an email is present, an account
		// exists and disableSocial converts to 0. Any exception thrown while this condition is
		// evaluated hides the button instead.
		try {
			moreButton.setVisibility( (InoReaderApp.isNetworkConnected() && 
	        		 InoReaderApp.appState.hasEmail() && 				        		 
	        		 InoReaderApp.appState.account!=null &&
	        		 Integer.valueOf(InoReaderApp.appState.account.disableSocial)==0) ? View.VISIBLE : View.GONE);
		} catch (Exception ex) {
			moreButton.setVisibility(View.GONE);
		}	
        
        moreButton.setOnClickListener(new ArticleMenuListener(this,5));

        contentPager = (ViewPager) pageRoot.findViewById(R.id.content_pager);
        contentPager.setPadding(0, 0,0,0);
		
		// Keeps one page on each side of the current page alive, so the pages next to it are
		// already built when swiped to.
		contentPager.setOffscreenPageLimit(1);
		
		// With saving disabled, the pager does not restore its own state after recreation, and the
		// setCurrentItem(0) call below always decides the first page.
		contentPager.setSaveEnabled(false);

        contentPager.setAdapter(pagerAdapter); 
        // When this device check returns true, pages change without the CardTransformer effect.
        if (!InoReaderApp.isKindleFire())
        	contentPager.setPageTransformer(false, new CardTransformer(2));
        contentPager.setOnPageChangeListener(pageListener);  

        contentPager.setCurrentItem(0,false);

        // Runs the orientation task once at startup, with the orientation reported by
        // InoReaderApp. Later changes reach it through onConfigurationChanged.
        setOrientation(InoReaderApp.getScreenOrientation(SinglePageActivity.this));
        
        // start loading content
        String api_url = InoReaderApp.apiBaseUrl + "stream/contents/article/" + articleId + "?ino=reader&likes=1&comments=1";
        
        // Mode 0 is the first full load. It is kept in a field so onDestroy can cancel it. Plain
        // execute() uses AsyncTask's serial executor, unlike the mobilize task, which uses the
        // thread pool.
        loadTask = new FullArticleLoadTask(SinglePageActivity.this,api_url,0);
		
		loadTask.execute();

		Logger3.logInfo("INOREADER", "*****PageActivity onCreate END");
	}

    @Override
	public final boolean onKeyMultiple(int keyCode,
			int repeatCount,
			KeyEvent event) {
		
		// Only logs the key and its repeat count before the default handling.
		Logger3.logInfo("INOREADER","PageActivity onKeyMultiple: " + keyCode + "["+ repeatCount + "]");
		
		return super.onKeyMultiple(keyCode,repeatCount,event);
	}
	
    	
    /**
     * loadTask holds the first article fetch. mobilizeTask holds the web-content fetch started by
     * toggleReadability. onDestroy cancels and clears whichever of them is non-null.
     */
    public FullArticleLoadTask loadTask = null;
    public FullArticleLoadTask mobilizeTask = null;
		
    /**
     * The platform calls this instead of recreating the activity for configuration changes the
     * activity declares it handles. The orientation task is queued again for the new
     * configuration.
     */
    @Override
	public final void onConfigurationChanged(android.content.res.Configuration config) {
    	
		super.onConfigurationChanged(config);
		
		Logger3.logInfo("INOREADER", "=== PageActivity onConfigurationChanged");
		
		setOrientation(config.orientation);
	
	}

    
    	
	    @Override
	    public final void onPause() {
	
	    	// Turns the pager background transparent while paused. onResume turns it black again.
	    	contentPager.setBackgroundColor(0);
	    	
	        super.onPause();
	    }
	 
	 		 
	    /**
	     * Required by Callback. This activity takes no action when asked to scroll to the top.
	     */
	    @Override
		public final void scrollToTop() {
	
	    	
	    }
	  
	   
		@Override
		public final void onSaveInstanceState(Bundle state) {
			Logger3.logInfo("INOREADER", "PageActivity onSaveInstanceState");
			super.onSaveInstanceState(state);
		}
			
			
	    /**
	     * The pager background is set before the guarded block, so it is set even if that block
	     * throws. Any exception inside the block is swallowed, and the refreshIcons call after it
	     * still runs.
	     */
	    @Override
	    public final void onResume() {
	    		
	    	super.onResume();

           Logger3.logInfo("INOREADER", "*****PageActivity onResume BEGIN");

	    	contentPager.setBackgroundColor(Color.BLACK);
	    	 
	    	int currentTheme = InoReaderApp.settings.appTheme;

			try {
	    		
	    		if (!resumeHandled) {
	    			resumeHandled = true;

	    			// Only an article whose readed flag is 0 is marked. The flag is set to 1
	    			// before the request, so later checks see the article as read at once.
	    			if (InoReaderApp.appState.currentArticle.category_readed==0) {  // mark as read
	    				InoReaderApp.appState.currentArticle.category_readed=1;

	    				// Builds the edit-tag arguments: a read-state tag pair, then the article
	    				// id under "i". These are passed to ReaderUtils.editTag, and the shared
	    				// unread count is lowered afterwards.
	    				List<NameValuePair> args  = new ArrayList<NameValuePair>();
	    				NameValuePair nvp=new NameValuePair(
	    						(InoReaderApp.appState.currentArticle.category_readed==0 ? "r" : "a"),"user/-/state/com.google/read");
	    				args.add(nvp);
	    				nvp = new NameValuePair("i",Long.toString(InoReaderApp.appState.currentArticle.id));
	    				args.add(nvp);
	    				ReaderUtils.editTag(-1,"",args); 
	    				InoReaderApp.appState.decrementUnread(-1);
	    			}
	    			
	    			refreshIcons();
	    		}
	    	}
	    	catch (Exception ex) { 
	       	}
				
			refreshIcons();
			
			Logger3.logInfo("INOREADER", "*****PageActivity onResume END");
	    }
	 
	    /**
	     * Redraws the button icons and hides the button bar when no article is set. Errors are
	     * logged with the "SetIconStates" prefix. The unread-count request sits outside the try,
	     * so it runs even when the icon update fails.
	     */
	    public final void refreshIcons() {
	    	try {
	    		int iconColor = ThemeColors.secondaryColors[ThemeColors.currentTheme];
	    		
				updateButtonIcons();
	    		
				// updateButtonIcons catches its own exceptions, so a null article does not stop
				// execution before this check, which then slides the button bar away.
				if (InoReaderApp.appState.currentArticle==null)
					hideButtonBar();
	    	}
	    	catch (Exception ex) {
				ErrorLogger.logException(ex, new StringBuilder("SetIconStates exception: "), "INOREADER");
			} 
			
	    	// Uses currentArticleId, a separate field from currentArticle.id in the shown code.
	    	InoReaderApp.appState.getUnreadCount(InoReaderApp.appState.currentArticleId);
	    }


		@Override
	    public final void onStop() {
		    super.onStop();
		    
		    if (InoReaderApp.settings.keepAlive) { 
		    	
		    }
			
	    }
	    

	    
	    /**
	     * Cancels both fetch tasks with interruption allowed and drops the pager adapter after
	     * super.onDestroy.
	     */
	    @Override
	    public final void onDestroy() {
	        super.onDestroy();
	     
	       	if (loadTask!=null) {
				loadTask.cancel(true);
				loadTask = null;
			}
			
			// toggleReadability sets readability to 1 before it starts the mobilize fetch.
			// Resetting it to 0 here keeps the shared article from staying flagged as web view
			// when the web text never arrived.
			if (mobilizeTask != null) {
				mobilizeTask.cancel(true);
				mobilizeTask = null;
				InoReaderApp.appState.currentArticle.readability = 0;
			}
			
			// deliberate set to NULL
			pagerAdapter = null;
	        
			Logger3.logInfo("INOREADER","PageActivity was destroied");
	        
	    }
	    
		/**
		 * Back is handled on key-up: the activity finishes, and the custom exit animation is
		 * applied right after finish.
		 */
		@Override
		public final boolean onKeyUp(int keyCode, KeyEvent event)
	    {
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {   
	        	finish();
	
	        	overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
	        	
	        	// Consuming the back key-up keeps the default handling from processing the same
	        	// key again.
	        	return true;
	        }
	
	        return super.onKeyUp(keyCode, event);
	    }
		
		
		   @SuppressLint("NewApi")
		   @Override
		   public final boolean onKeyDown(int keyCode, KeyEvent event) {    

			   // Starts the home screen in a new task and consumes the key. Every other key goes
			   // to the default handling.
			   if (keyCode==KeyEvent.KEYCODE_HOME) {
				   Intent intent = new Intent(Intent.ACTION_MAIN);
				   intent.addCategory(Intent.CATEGORY_HOME);
				   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  startActivity(intent);
				  return true;
			   }
			   
		    return super.onKeyDown(keyCode, event);    

		} 
        		
	    /**
	     * Returns true without adding items. The framework treats the menu as prepared even though
	     * it stays empty.
	     */
	    @Override
	    public final boolean onPrepareOptionsMenu(Menu menu) {
			
		   	 return true;
	    }


	 	
		/**
		 * Creates no menu items, but returning true still reports the menu as created.
		 */
		@Override
		public final boolean onCreateOptionsMenu(Menu menu) {
		
		 	 return true;
		}
		
		/**
		 * Does nothing in multi-window mode on API 24 and above. Otherwise it checks the
		 * fullscreen bit of the decor view's flags to decide which way to switch.
		 */
		public final void toggleFullScreen() {
			
			Logger3.logInfo("INOREADER", "toggleFullScreen");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) return;
			
			// When the fullscreen bit is clear, the flags become the theme entry ORed with a fixed
			// mask. When it is set, the flags are replaced with the theme entry alone.
			if ((getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				// immersive sticky full screen
				getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue() | 0x1306);
				new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).setMargins(0, -InoReaderApp.getStatusBarHeight(this), 0, 0);
				return;
			}
			
			getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
		}
		
		/**
		 * Returns early in three cases: while the system UI is in fullscreen, when the bar is
		 * already at Y 0 or below it, and while the tag marks a slide in progress.
		 */
		public final void showTopBar() {
			
			Logger3.logInfo("INOREADER", "showTopBar");
			
			boolean uiHidden = (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0; 
			if (uiHidden) return;
					
			if (topBar.getY()>=0) return;
			
		    if (topBar.getTag()!=null) return;
		    
		    // The bar's current negative Y, for example -150, is captured as the start position.
		    // It goes to PanelAnimatorUpdateListener mode 0 as the value animates from 0 to 100.
		    float height =  topBar.getY();
		    
			// The tag is set before the animation starts, so a second call during the 300 ms slide
			// stops at the tag check.
			topBar.setTag("1");
			
			ValueAnimator appearAnimator = ValueAnimator.ofInt(0,100).setDuration(300);
		    
			appearAnimator.addUpdateListener(new PanelAnimatorUpdateListener(this,height,0));
			appearAnimator.addListener(new SlideAnimationEndListener(this,0));
	    	
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.play(appearAnimator);
		    animatorSet.setInterpolator(new DecelerateInterpolator());
		    animatorSet.start();
		}

		/**
		 * Without an email the bar is set GONE and never animated. Otherwise it slides up from
		 * just below its parent's bottom edge.
		 */
		public final void showButtonBar() {
		
			Logger3.logInfo("INOREADER", "showButtonBar");
			
			
			boolean isPremium = InoReaderApp.appState.hasEmail() ;

			if (!isPremium) {
				buttonBar.setVisibility(View.GONE);
				return;
			}
			
			// Skips the slide when the bar is visible and either resting at the bottom or already
			// animating. Example: a 2000 px parent with a 150 px bar rests at Y 1850.
			if (buttonBar.getVisibility() == View.VISIBLE && (buttonBar.getY() == ((View)buttonBar.getParent()).getHeight() - buttonBar.getHeight()
					  || buttonBar.getTag()!=null)) 
			return;
			
			
		    float offset = buttonBar.getHeight();
		    Float height = (float) ((View)buttonBar.getParent()).getHeight();
		    
		    // Before animating, the bar is made visible and placed at Y equal to the parent
		    // height, just past the bottom edge. Its height goes to PanelAnimatorUpdateListener
		    // mode 2 as the offset.
		    buttonBar.setVisibility(View.VISIBLE);
		    buttonBar.setY(height);
		    
		    buttonBar.setTag("1");
		    
			ValueAnimator appearAnimator = ValueAnimator.ofInt(0,100).setDuration(300);
			appearAnimator.addUpdateListener(new PanelAnimatorUpdateListener(this,offset,2));
			appearAnimator.addListener(new SlideAnimationEndListener(this,2));
					    
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.play(appearAnimator);
		    animatorSet.setInterpolator(new DecelerateInterpolator());
		    animatorSet.start();
		}
		
		/**
		 * Returns when the bar is GONE or already animating. errorCode is set to 0 on both the
		 * early-return path and the animated path.
		 */
		public final void hideButtonBar() {
			
			Logger3.logInfo("INOREADER", "hideButtonBar");
			
		    if (buttonBar.getVisibility() == View.GONE || buttonBar.getTag() != null) {
		    	InoReaderApp.appState.errorCode = 0;
		    	return;	 
		    }
		    
		    InoReaderApp.appState.errorCode = 0;
			
			float offset = buttonBar.getHeight();
						
			Float parentHeight = (float) ((View)buttonBar.getParent()).getHeight();
			
			// The bar is placed at its resting Y, parent height minus bar height, for example 2000
			// - 150 = 1850. It then animates from 100 down to 0 through SlideAnimationListener
			// with both sizes.
			buttonBar.setVisibility(View.VISIBLE);
		    buttonBar.setY(parentHeight - offset);

			buttonBar.setTag("1");
		    
			ValueAnimator disappearAnimator = ValueAnimator.ofInt(100,0).setDuration(300);

			disappearAnimator.addUpdateListener(new SlideAnimationListener(this,parentHeight,offset,2));
			disappearAnimator.addListener(new SlideAnimationEndListener(this,3));
			
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.play(disappearAnimator);
		    animatorSet.setInterpolator(new DecelerateInterpolator());
		    animatorSet.start();
		}
		
		/**
		 * Returns when the bar already sits at -height, for example Y -150 for a 150 px bar, or
		 * while its tag marks a running slide.
		 */
		public final void hideTopBar() {
			
			Logger3.logInfo("INOREADER", "hideTopBar");
			
		    if (topBar.getY() == -topBar.getHeight() || topBar.getTag() != null){									    	
		    	return;	  
		    }
		    
			// The bar's current Y is the start position for PanelAnimatorUpdateListener mode 1.
			// This animator runs from 0 to 100, and the end listener gets code 1.
			float offset = topBar.getY();
			
			topBar.setTag("1");
		    
			ValueAnimator disappearAnimator = ValueAnimator.ofInt(0,100).setDuration(300);

			disappearAnimator.addUpdateListener(new PanelAnimatorUpdateListener(this,offset,1));
			disappearAnimator.addListener(new SlideAnimationEndListener(this,1));
			
		    AnimatorSet animatorSet = new AnimatorSet();
		    animatorSet.play(disappearAnimator);
		    animatorSet.setInterpolator(new DecelerateInterpolator());
		    animatorSet.start();
		}
		
		// switches between the feed content and the mobilized web content
		public final void toggleReadability() {
			
			InoFeedArticle article = InoReaderApp.appState.currentArticle;
			
			// The flag flips first, so the branches below act on the new mode: 1 means show web
			// content, 0 means go back to the feed text.
			article.readability = (article.readability == 0) ? 1 : 0;
			
			String rssContent = article.rssContent;
			
			// On the first switch to web mode, the feed text is kept in rssContent, and only when
			// rssContent is still null. A later switch back can then restore it.
			if (article.readability == 1) {
				if (rssContent == null)
					article.rssContent = article.content;
				
				String webContent = article.webContent;
				
				if (webContent == null) {
					// Example: article 7 with the optimized view on and an email present gives
					// "mobilize?ino=reader&i=7&filterEhnacedLayout=1". Without an email
					// "&skip_auth=1" is added instead.
					StringBuilder builder = new StringBuilder().append(InoReaderApp.apiBaseUrl).append("mobilize?ino=reader&i=")
							.append(Long.toString(article.id))
							.append(InoReaderApp.settings.optimizedArticleView ? "&filterEhnacedLayout=1" : "")
							.append(InoReaderApp.appState.hasEmail() ? "" : "&skip_auth=1");
					UserProfile account = InoReaderApp.appState.account;
					// appendAndBuild receives the image-proxy part, which is non-empty only when
					// an account exists with imageProxyEnabled equal to "1", and the app
					// credential parameters, and returns the finished URL.
					String api_url = ErrorLogger.appendAndBuild(builder, account != null && account.imageProxyEnabled.equals("1") ? "&imageProxy=1" : "",
							"&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
					
					if (!InoReaderApp.appState.isVersionsDisabled())
						api_url = api_url.concat("&versions=1");
					
					// A new fetch starts only when mobilizeTask is null. A repeated toggle while
					// it is set starts no second request.
					if (mobilizeTask == null) {
						mobilizeTask = new FullArticleLoadTask(SinglePageActivity.this,api_url,1);
						// Using the thread-pool executor lets this fetch run while the first load
						// task is still on the serial executor, instead of queuing behind it.
						mobilizeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
					}
				}
				else {
					// When web text is already present, it is installed at once. The stored
					// original title and direction, when set, replace the current ones, and
					// translationStatus goes back to 0.
					if (article.originalTitle != null)
						article.title = article.originalTitle;
					if (article.originalDirection != null)
						article.direction = article.originalDirection;
					article.translationStatus = 0;
					article.content = webContent;
					
					// The pager is revealed and its adapter told the data changed so pages redraw.
					// Exceptions here, for example after onDestroy has nulled the adapter, are
					// swallowed.
					try {
						loadContentFrame.setVisibility(View.GONE);
						contentPager.setVisibility(View.VISIBLE);
						pagerAdapter.notifyDataSetChanged();
						refreshIcons();
					}
					catch (Exception ex) {
					}
				}
			}
			else if (rssContent != null) {
				if (article.originalTitle != null)
					article.title = article.originalTitle;
				if (article.originalDirection != null)
					article.direction = article.originalDirection;
				article.translationStatus = 0;
				article.content = rssContent;
				
				try {
					loadContentFrame.setVisibility(View.GONE);
					contentPager.setVisibility(View.VISIBLE);
					pagerAdapter.notifyDataSetChanged();
					refreshIcons();
				}
				catch (Exception ex) {
				}
			}
		}
		
		/**
		 * Each icon is loaded by resource id and mutated before tinting, so the color filter
		 * applies to this button's copy and not to other users of the same drawable resource. The
		 * whole body is in one try with an empty catch, so a failure part-way leaves the later
		 * buttons with their earlier icons.
		 */
		public final void updateButtonIcons() {

			try {
			 
			  Drawable shareButtonIcon = getResources().getDrawable(2131166198);
			  Drawable mutableDrawable = shareButtonIcon.mutate();
			  mutableDrawable.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
			  shareButton.setCompoundDrawablesWithIntrinsicBounds(null, shareButtonIcon, null, null);
	 
			  // A fav flag of 0 gets one icon tinted with the button color. Any other value gets a
			  // different icon tinted with the theme's yellow entry.
			  if (InoReaderApp.appState.currentArticle.category_fav == 0) {
				    Drawable icon = getResources().getDrawable(2131165999);
					mutableDrawable = icon.mutate();
	        		mutableDrawable.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
	        		starButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

			  }
			  else {
				  Drawable icon = getResources().getDrawable(2131166173);
				  
				  mutableDrawable = icon.mutate();
				  mutableDrawable.setColorFilter(ThemeColors.yellowColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				  starButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			  }
			  
			  // The read button is enabled only when the article can be marked and marking is
			  // globally enabled. A disabled button uses the overlay color for both its text and
			  // its icon.
			  boolean shouldBeEnabled = (InoReaderApp.appState.currentArticle.canBeMarked && InoReaderApp.markReadEnabled);
			  
			  readButton.setEnabled(shouldBeEnabled);
			  readButton.setTextColor(shouldBeEnabled ? ThemeColors.buttonColors[ThemeColors.currentTheme] : 
				  ThemeColors.overlayColors[ThemeColors.currentTheme]);	
			  
			  // The icon depends on the readed flag: 0 gets one drawable, anything else another.
			  // Both take the color chosen from the enabled state.
			  if (InoReaderApp.appState.currentArticle.category_readed == 0) {
				  	Drawable icon = getResources().getDrawable(2131166142);
				  	
					   int color = shouldBeEnabled ? ThemeColors.buttonColors[ThemeColors.currentTheme] : 
						   ThemeColors.overlayColors[ThemeColors.currentTheme];
				  
					 mutableDrawable = icon.mutate();
					 mutableDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
					 readButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				
				}
				else {
					Drawable icon = getResources().getDrawable(2131165997);
					
					int color = shouldBeEnabled ? ThemeColors.buttonColors[ThemeColors.currentTheme] : 
						   ThemeColors.overlayColors[ThemeColors.currentTheme];
					  
					mutableDrawable = icon.mutate();
					mutableDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN); 
					readButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
				}
			  
			  
			// The tag icon depends on category_tagged, but both drawables use the same button
			// color.
			if (InoReaderApp.appState.currentArticle.category_tagged == 0) {
			 Drawable tagButtonIcon = getResources().getDrawable(2131166003);
			 mutableDrawable = tagButtonIcon.mutate();
			 mutableDrawable.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
			
			 tagButton.setCompoundDrawablesWithIntrinsicBounds(null, tagButtonIcon, null, null);
			 }
			else { 
				
				Drawable tagButtonIcon = getResources().getDrawable(2131166004);
				 mutableDrawable = tagButtonIcon.mutate();
				 mutableDrawable.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				
				tagButton.setCompoundDrawablesWithIntrinsicBounds(null, tagButtonIcon, null, null);
			} 
			
			Drawable commentsButtonIcon = getResources().getDrawable(2131166148);
			
			// The more button always shows the same drawable. It is tinted red when the article
			// has at least one comment and with the button color otherwise.
			if (InoReaderApp.appState.currentArticle.commentsCount > 0) {	
				 mutableDrawable = commentsButtonIcon.mutate();
				 mutableDrawable.setColorFilter(ThemeColors.accentRed, PorterDuff.Mode.SRC_IN);
				
				moreButton.setCompoundDrawablesWithIntrinsicBounds(null, commentsButtonIcon, null, null);
			}
			else {
				mutableDrawable = commentsButtonIcon.mutate();
				mutableDrawable.setColorFilter(ThemeColors.buttonColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				
				moreButton.setCompoundDrawablesWithIntrinsicBounds(null, commentsButtonIcon, null, null);
			}
			} catch (Exception ex) {}
		}
				
		public final void showShareDialog() {

			boolean inMultiWindow = false;
			
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
				inMultiWindow = isInMultiWindowMode();
			
			// Offline, only an alert with an OK button is shown, and the method returns before any
			// dialog is built.
			if (!InoReaderApp.isNetworkConnected()) {
				
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext,ThemeColors.dialogThemes[ThemeColors.currentTheme]);
				alertDialog.setTitle(getResources().getString(R.string.articles_message));
				alertDialog.setMessage(getResources().getString(R.string.articles_available_online_mode));
				alertDialog.setPositiveButton(getResources().getString(R.string.button_OK),new DialogButtonListener3(25));
				AlertDialog alert = alertDialog.create();
				alert.show();

               return;
			}
			
			// Full-screen dialog style, anchored at the bottom with a dim of 0.5.
			// requestWindowFeature comes before setContentView, which the platform requires.
			final Dialog dialog = new Dialog(dialogContext,R.style.full_screen_dialog);

			   dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
		   
	        dialog.getWindow().setDimAmount(0.5f);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
				   
		    // set position for the dialog
	        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
	    	
			// The dialog is shown before its views are looked up and styled, so they are looked up
			// in the content already set on the dialog.
			dialog.setContentView(R.layout.share_menu);
			dialog.show();
	 
			LinearLayout menuLayout =  dialog.findViewById(R.id.ll_menu_wrapper);
			LinearLayout actionsLayout = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
					ThemeColors.surfaceColors[ThemeColors.currentTheme],menuLayout,dialog, R.id.actions_ll);
			// The actions section, messenger, the g-plus item and gmail are always hidden in this
			// dialog. The tweet item hides only when there is no account or
			// twitterIntegrationEnabled is 0.
			actionsLayout.setVisibility(View.GONE);
			
			LinearLayout shareWithLayout = dialog.findViewById(R.id.ll_title_share_with);
			TextView shareLabel =  (TextView) ViewUtils2.setLayoutColorAndFindView(
					ThemeColors.surfaceColors[ThemeColors.currentTheme],shareWithLayout,dialog, R.id.share_with);
			shareLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			shareLabel.setText(getResources().getString(R.string.context_menu_label_share));

			LinearLayout saveToLayout = dialog.findViewById(R.id.ll_title_save_to);
			TextView saveLabel =  (TextView) ViewUtils2.setLayoutColorAndFindView(
					ThemeColors.surfaceColors[ThemeColors.currentTheme],saveToLayout,dialog, R.id.save_to);
			saveLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			saveLabel.setText(getResources().getString(R.string.context_menu_label_save));
			
			LinearLayout fbLayout = dialog.findViewById(R.id.fb_ll);	
			LinearLayout messengerLayout = dialog.findViewById(R.id.messenger_ll);
			messengerLayout.setVisibility(View.GONE);
			
			LinearLayout tweetLayout = dialog.findViewById(R.id.tweet_ll);
			if (InoReaderApp.appState.account == null || InoReaderApp.appState.account.twitterIntegrationEnabled == 0)
				tweetLayout.setVisibility(View.GONE);
			
			LinearLayout gPlusLayout = dialog.findViewById(R.id.g_plus_ll);
			gPlusLayout.setVisibility(View.GONE);
			
			LinearLayout mailLayout = dialog.findViewById(R.id.mail_ll);
			LinearLayout gmailLayout = dialog.findViewById(R.id.gmail_ll);
			gmailLayout.setVisibility(View.GONE);
			LinearLayout copyLinkLayout = dialog.findViewById(R.id.copy_link_ll);
			LinearLayout moreOptions = dialog.findViewById(R.id.more_options_ll);
			
			LinearLayout pocketLayout = dialog.findViewById(R.id.pocket_ll);
			LinearLayout instaLayout = dialog.findViewById(R.id.insta_ll);
			LinearLayout googleDriveLayout = dialog.findViewById(R.id.googledrive_ll);
			LinearLayout evernouteLayout = dialog.findViewById(R.id.evernote_ll);
			LinearLayout oneNoteLayout = dialog.findViewById(R.id.one_note_ll);
			LinearLayout dropboxLayout = dialog.findViewById(R.id.drop_box_ll);
			
			  TextView fbLabel = (TextView) dialog.findViewById(R.id.tv_share_facebook);	
			  // Each helper call receives the label returned by the previous call and returns the
			  // label for the next id. The last label in the chain gets its color directly at the
			  // end.
			  TextView messengerLabel  = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],fbLabel,dialog,R.id.tv_share_messenger);
						
			  TextView tweetLabel =  (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],messengerLabel,dialog, R.id.tv_share_twitter);
			  
			  TextView gPlusLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],tweetLabel,dialog, R.id.tv_share_google);
			  
			  TextView mailLabel =  (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],gPlusLabel,dialog, R.id.tv_share_email);
			  
				  TextView gmailLabel =  (TextView) ViewUtils2.setTextColorAndFindDialogView(
						  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],mailLabel,dialog, R.id.tv_share_gmail);
				  
			  TextView copyLinkLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],gmailLabel,dialog, R.id.tv_share_copy_link);
			  
			  TextView moreLabel  =  (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],copyLinkLabel,dialog, R.id.tv_share_more);
			  
			  TextView pocketLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],moreLabel,dialog, R.id.tv_save_pocket);
			  
			  TextView instaLabel  =  (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],pocketLabel,dialog, R.id.tv_save_instapaper);
			  
			  TextView googleDriveLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],instaLabel,dialog, R.id.tv_save_google_drive);
			  
			  TextView evernoteLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],googleDriveLabel,dialog, R.id.tv_save_evernote);
			  
					  
			  TextView oneNoteLabel = (TextView) ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],evernoteLabel,dialog, R.id.tv_save_one_note);
			  
			  TextView dropboxLabel = (TextView)  ViewUtils2.setTextColorAndFindDialogView(
					  ThemeColors.surfaceTextColors[ThemeColors.currentTheme],oneNoteLabel,dialog, R.id.tv_save_dropbox);
					  dropboxLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
					 
			// Item backgrounds use the primary color with a 0.1 factor. The copy-link item instead
			// gets a pressed-state background built from the same color and factor.
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,fbLayout);
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,messengerLayout);
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,tweetLayout);
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,gPlusLayout);
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,mailLayout);
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,gmailLayout);
			
			ThemeColors.setPressedBackground(copyLinkLayout,ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f));
			
			ViewUtils2.applyLayoutBackground(ThemeColors.primaryColors[ThemeColors.currentTheme],.1f,moreOptions);
					
			LinearLayout shareSeparator = dialog.findViewById(R.id.ll_menu_separator);
			shareSeparator.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
			   
			// Each saved marker shows only when the article's matching category flag is non-zero
			// and is GONE when it is 0.
			if (InoReaderApp.appState.currentArticle.category_pocket==0)
				 ((ImageView) dialog.findViewById(R.id.pocket_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.pocket_saved)).setVisibility(View.VISIBLE);
			 
			 if (InoReaderApp.appState.currentArticle.category_instapaper==0)
				 ((ImageView) dialog.findViewById(R.id.insta_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.insta_saved)).setVisibility(View.VISIBLE);
			 
			 if (InoReaderApp.appState.currentArticle.category_gdrive==0)
				 ((ImageView) dialog.findViewById(R.id.googledrive_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.googledrive_saved)).setVisibility(View.VISIBLE);
			 
			 if (InoReaderApp.appState.currentArticle.category_evernote==0)
				 ((ImageView) dialog.findViewById(R.id.evernote_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.evernote_saved)).setVisibility(View.VISIBLE);
			 
			 if (InoReaderApp.appState.currentArticle.category_onenote==0)
				 ((ImageView) dialog.findViewById(R.id.one_note_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.one_note_saved)).setVisibility(View.VISIBLE);
			 
			 if (InoReaderApp.appState.currentArticle.category_dropbox==0)
				 ((ImageView) dialog.findViewById(R.id.drop_box_saved)).setVisibility(View.GONE);
			 else ((ImageView) dialog.findViewById(R.id.drop_box_saved)).setVisibility(View.VISIBLE);
			 
			 // Two listener classes handle the items. Each receives this activity, the dialog and
			 // an integer code that identifies the item. Codes 3 and 4 appear in both classes.
			 fbLayout.setOnClickListener(new DialogClickListener5(SinglePageActivity.this,dialog,3));
			 messengerLayout.setOnClickListener(new DialogClickListener5(SinglePageActivity.this,dialog,4));
				 
			 tweetLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,3));

			 gPlusLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,4));
						
			 mailLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,5));
						
			 gmailLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,6));
			 
			 copyLinkLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,7));
				 
			 moreOptions.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,8));
						
			 pocketLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,9));
						
			 oneNoteLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,10));
						
			 dropboxLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,11));
						
			 instaLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,12));
						
			 googleDriveLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,13));
						
			 evernouteLayout.setOnClickListener(new SinglePageMenuClickListener(SinglePageActivity.this,dialog,14));
						
		}

		@Override
		public final void onThemeChanged() {
			
		}	
		
	   /**
	    * Runs before onCreate, so settings must already be loaded. An empty language string leaves
	    * the base context unwrapped.
	    */
	   @Override
	   public final void attachBaseContext(Context newBase) {
	       
			if (InoReaderApp.settings.language.length()>0)
		       super.attachBaseContext(LocaleWrapper.wrap(newBase, InoReaderApp.settings.language));
			else super.attachBaseContext(newBase);
		} 
	
	   /**
	    * On API 25 and below, the override is passed on only when the activity's uiMode differs
	    * from the application's. On later versions it is always passed on.
	    */
	   @SuppressLint("NewApi")
		@Override
		public final void applyOverrideConfiguration (Configuration overrideConfiguration) {
			
			if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.N_MR1) {
				if ( this.getResources().getConfiguration().uiMode != getApplicationContext().getResources().getConfiguration().uiMode)
				       super.applyOverrideConfiguration(overrideConfiguration);
			}
			else  

	        super.applyOverrideConfiguration(overrideConfiguration);
				
	}  
	
}
