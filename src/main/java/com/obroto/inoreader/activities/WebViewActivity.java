/*
 * Shows one web page, passed in the "link" intent extra, inside a themed in-app browser with back,
 * forward, reload and share buttons. The page opens in an external browser instead if the layout
 * cannot be inflated. onCreate inflates the layout, applies colours from the ThemeColors arrays
 * indexed by currentTheme, wires helper listeners and clients that each receive this activity, and
 * loads the URL. The lifecycle methods pass pause, resume, state saving and teardown on to the
 * WebView. The back key and onStop leave fullscreen content through the chrome client. A
 * long-press hit test chooses between an image menu and a link menu.
 */
package com.obroto.inoreader.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.components.BrowserWebView;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import unnamed.TopicHolder;
import android.webkit.CookieManager;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.Callback;
import unnamed.DialogDismissListener2;
import unnamed.DialogItemClickListener;
import unnamed.ErrorLogger;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.MultiTaskHandler2;
import androidx.appcompat.app.ActionBar;
import unnamed.SwitchingWebViewClient;
import unnamed.ThemeColors;
import unnamed.TouchDispatcher;
import unnamed.ViewTouchListener;
import unnamed.ViewUtils2;
import unnamed.WebViewChromeClient;
import unnamed.WebViewToolbarClickListener;
import unnamed.WindowInsetsPaddingListener;

/**
 * Implements Callback through scrollToTop and onThemeChanged; the helper objects built in onCreate
 * receive this instance and reach its public fields directly.
 */
public class WebViewActivity extends AppCompatActivity implements Callback {

    /**
     * Gate for updateNavigationButtons: while false, both history buttons stay disabled at half
     * alpha whatever the WebView history holds.
     */
    public boolean webViewReady = false;

    /**
     * Starts empty and is overwritten in onCreate with the "link" extra, which is null when the
     * intent carries no such extra.
     */
    public String pageUrl = "";

    /**
     * Equals this from onCreate until onDestroy clears it, so code holding the field sees null
     * once the activity is torn down.
     */
    public WebViewActivity currentInstance;

    public ProgressBar progressBar = null;
    public SwipeToLoadLayout mSwipeToLoadLayout;
    public BrowserWebView webView;

    public RelativeLayout backButton;
    public RelativeLayout forwardButton;
    public RelativeLayout reloadButton;
    public RelativeLayout shareButton;

    public ImageView backIcon;
    public ImageView forwardIcon;

    public Animation reloadAnimation;
    public Animation barShowAnimation;
    public Animation barHideAnimation;
    public WebViewChromeClient chromeClient;

    public LinearLayout webButtonsBar;

    /**
     * A non-null customView means fullscreen content is showing; onKeyDown and onStop then call
     * chromeClient.onHideCustomView instead of their normal path.
     */
    public View customView;
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public GestureDetector gestureDetector = null;

    public Toolbar toolbar;
    public ActionBar actionBar;

    public static final int defaultIndex = 0;

  @Override
  public final void applyOverrideConfiguration(Configuration newConfiguration) {
  	// below API 26 the override is only applied when the ui mode differs from the application's
  	if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) || getResources().getConfiguration().uiMode != getApplicationContext().getResources().getConfiguration().uiMode) {
  		super.applyOverrideConfiguration(newConfiguration);
  	}
  }

  @Override
  public final void attachBaseContext(Context newBase) {
    // An empty language setting leaves the base context unwrapped, so resources follow the system
    // locale.
    if (InoReaderApp.settings.language.length() > 0) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, InoReaderApp.settings.language));
    } else {
        super.attachBaseContext(newBase);
    }
  }

  @Override
  public final void scrollToTop() {
      // Animates the WebView's scrollY property from its current offset down to 0 over 400 ms, so
      // long pages scroll back smoothly instead of jumping.
      ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
      animator.setDuration(400L);
      animator.start();
  }

  @Override
  public final void onThemeChanged() {
      // nothing to do here
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {

      // Forcing the chosen locale into the resources before super.onCreate makes the layout
      // inflated below pick up strings in that language.
      Configuration config = new Configuration(getResources().getConfiguration());
      config.locale = InoReaderApp.settings.getLocale();
      getResources().updateConfiguration(config, getResources().getDisplayMetrics());

      super.onCreate(savedInstanceState);

    currentInstance = this;
    // Cleared here and again in onResume, so the flag is false whenever this activity is created
    // or comes back to the front.
    InoReaderApp.appState.webViewPending = false;

    // Inflating a layout that holds a WebView can throw when the system WebView provider is
    // missing or broken, so Throwable is caught rather than only Exception.
    try {
        setContentView(R.layout.activity_web_view);
    } catch (Throwable e) {
        Logger2.logError("INOREADER", "WebViewActivity: WebView inflation failed: " + e.toString());

        String fallbackUrl = null;
        if (getIntent() != null) { fallbackUrl = getIntent().getStringExtra("link"); }

        // With no usable link, the activity simply finishes; with one, an ACTION_VIEW intent hands
        // it to another app first, and a failure there is logged without stopping the finish.
        if (fallbackUrl != null && fallbackUrl.length() > 0) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
            } catch (Exception e2) {
                ErrorLogger.logException(e2, new StringBuilder("WebViewActivity: external browser fallback failed: "), "INOREADER");
            }
        }

        finish();
        // Returning here keeps the rest of onCreate from touching views that were never inflated;
        // onDestroy copes with this through its null check on webView.
        return;
    }

    toolbar = (Toolbar) findViewById(R.id.toolbar);

    // The toolbar touch listener receives this activity as its Callback.
    toolbar.setOnTouchListener(new TouchDispatcher(25, this));

    setSupportActionBar(toolbar);

    customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

    webView = (BrowserWebView) findViewById(R.id.swipe_target);

    webView.getSettings().setUseWideViewPort(true);

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setSaveFormData(true);

    webView.getSettings().setDomStorageEnabled(true);

    ThemeColors.setScrollbarThumb(webView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

    mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.content_browser);
    // Both swipe gestures start disabled even though their listeners are registered just below.
    mSwipeToLoadLayout.setRefreshEnabled(false);
    mSwipeToLoadLayout.setLoadMoreEnabled(false);

    mSwipeToLoadLayout.setOnRefreshListener(new TopicHolder(13, this));

    mSwipeToLoadLayout.setOnLoadMoreListener(new MultiTaskHandler2(13, this));

    backIcon = (ImageView) findViewById(R.id.lqvo_kartinka);
    forwardIcon = (ImageView) findViewById(R.id.dqsno_kartinka);

    // Half alpha matches the disabled look that updateNavigationButtons gives the icons before the
    // page is ready.
    backIcon.setAlpha(0.5F);
    forwardIcon.setAlpha(0.5F);

    progressBar = (ProgressBar)findViewById(R.id.progress_browser);

    backButton = (RelativeLayout) findViewById(R.id.lqvo);
    forwardButton = (RelativeLayout) findViewById(R.id.dqsno);
    reloadButton = (RelativeLayout) findViewById(R.id.reload);
    shareButton = (RelativeLayout) findViewById(R.id.rl_share_webview);

    backButton.setBackground(getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme]));
    forwardButton.setBackground(getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme]));
    reloadButton.setBackground(getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme]));
    shareButton.setBackground(getResources().getDrawable(ThemeColors.pressBackgroundIds[ThemeColors.currentTheme]));

  	((ImageView) this.findViewById(R.id.lqvo_kartinka)).setImageResource(R.drawable.ic_keyboard_arrow_left_black_24dp);
  	((ImageView) this.findViewById(R.id.dqsno_kartinka)).setImageResource(R.drawable.ic_keyboard_arrow_right_black_24dp);
  	((ImageView) this.findViewById(R.id.reload_kartinka)).setImageResource(R.drawable.ic_refresh_black_24dp);
  	((ImageView) this.findViewById(R.id.img_share_webview)).setImageResource(R.drawable.ic_share_black_24dp);

    reloadAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.reload_rotate);

    barShowAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bardown_show);

    barHideAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bardown_hide);

    Window window = getWindow();

    // Below API 35 the window draws its own bar backgrounds in theme colours; from API 35 the bars
    // take the primary colour and a window insets listener is set on the content root.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        // Clearing the light status bar bit before OR-ing the theme's flags lets the theme entry
        // alone decide it: if the bit was set and the entry lacks it, the result lacks it.
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
        window.setNavigationBarColor(Color.BLACK);
    } else {
        window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        // The system UI visibility value is picked only by whether the theme index is 0; every
        // other theme gets the second value.
        int statusColorFlag = (ThemeColors.currentTheme == 0 ? 10000 : 1792);
        getWindow().getDecorView().setSystemUiVisibility(statusColorFlag);

        final View rootView =findViewById(android.R.id.content);
        rootView.setOnApplyWindowInsetsListener(new WindowInsetsPaddingListener(this, 1));
    }

    View decor = window.getDecorView();
    decor.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

    actionBar = getSupportActionBar();

    Drawable colorDrawable = new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]);
    actionBar.setBackgroundDrawable(colorDrawable);

    // Zero elevation keeps the action bar flat against the button bar that shares its primary
    // colour.
    actionBar.setElevation( 0F ); // no shadow

    actionBar.setDisplayHomeAsUpEnabled(true);

    // mutate gives this drawable its own state so the tint does not spread to other users of the
    // same resource; any failure leaves the default up indicator.
    try {
        Drawable c =getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        c.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
        actionBar.setHomeAsUpIndicator(c);
    } catch (Exception e) { }

    // The title is an empty coloured span, so no page title is shown; the inclusive flags would
    // extend the secondary colour to text inserted later.
    SpannableString titleSpan = new SpannableString("");
    titleSpan.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, titleSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    actionBar.setTitle(titleSpan);

    webButtonsBar = (LinearLayout)findViewById(R.id.webButtons);
    webButtonsBar.setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
    View webViewPlaceholder = findViewById(R.id.web_view_placeholder);

    webViewPlaceholder.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

    // manually set icons color
    int colorSwipeToLoad = ThemeColors.secondaryColors[ThemeColors.currentTheme];
    ((ImageView) this.findViewById(R.id.lqvo_kartinka)).setColorFilter(colorSwipeToLoad);
    ((ImageView) this.findViewById(R.id.dqsno_kartinka)).setColorFilter(colorSwipeToLoad);
    ((ImageView) this.findViewById(R.id.reload_kartinka)).setColorFilter(colorSwipeToLoad);
    ((ImageView) this.findViewById(R.id.img_share_webview)).setColorFilter(colorSwipeToLoad);

    pageUrl = getIntent().getStringExtra("link");

    // Zoom and JavaScript were already turned on above; setDisplayZoomControls(false) hides the
    // on-screen zoom buttons while pinch zoom stays available.
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setJavaScriptEnabled(true);

    backButton.setContentDescription("Back");
    // The four buttons share one listener class told apart by the selectors 0 to 3, in the order
    // back, forward, reload, share.
    backButton.setOnClickListener(new WebViewToolbarClickListener(this, 0));

    forwardButton.setContentDescription("Forward");
    forwardButton.setOnClickListener(new WebViewToolbarClickListener(this, 1));

    reloadButton.setContentDescription("Reload");
    reloadButton.setOnClickListener(new WebViewToolbarClickListener(this, 2));

    shareButton.setContentDescription("Share");
    shareButton.setOnClickListener(new WebViewToolbarClickListener(this, 3));

    // A one-element array gives the touch listener a mutable int slot it can keep between touch
    // events.
    final int[] y_start = {0};

    webView.setOnTouchListener(new ViewTouchListener(this, 1, y_start));

    webView.setWebViewClient(new SwitchingWebViewClient(5, this));

    // Kept in a field because onKeyDown and onStop call onHideCustomView on it directly.
    chromeClient = new WebViewChromeClient(this);
    webView.setWebChromeClient(chromeClient);

    // Below API 24 a recreated activity restores the WebView from the bundle filled in
    // onSaveInstanceState, and only a fresh start loads pageUrl; from API 24 the URL is always
    // loaded again, matching the save being skipped there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          if (savedInstanceState != null)
              webView.restoreState(savedInstanceState);
          else
              webView.loadUrl(pageUrl);
    } else {
        webView.loadUrl(pageUrl);
    }
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
      Logger2.logInfo("INOREADER", "WebViewActivity onCreateOptionsMenu");
      getMenuInflater().inflate(R.menu.menu_webactivity, menu);
      // Every menu icon is mutated and tinted with the theme's secondary colour; items without an
      // icon are skipped.
      for (int i = 0; i < menu.size(); i++) {
          MenuItem item = menu.getItem(i);
          Drawable icon = item.getIcon();
          if (icon != null) {
              icon.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
              item.setIcon(icon);
          }
      }
      return true;
  }

  @Override
  public final void onDestroy() {
      // Cleared first, so the field is null even if the WebView teardown below throws.
      currentInstance = null;
      try {
          // The null check covers the early finish in onCreate, where inflation failed and webView
          // was never set.
          if (webView != null) {
              webView.stopLoading();
              webView.getSettings().setJavaScriptEnabled(false);
              // Listeners and clients are detached before destroy, so late WebView callbacks
              // cannot reach an activity that is going away.
              webView.setOnTouchListener(null);
              webView.setOnClickListener(null);
              webView.setOnScrollChangedCallback(null);
              webView.setWebChromeClient(null);
              webView.setWebViewClient(null);
              webView.clearCache(true);
              webView.destroyDrawingCache();
              webView.clearHistory();
              webView.freeMemory();
              // The WebView is removed from its parent before destroy is called, and the field is
              // nulled afterwards so nothing reuses the destroyed view.
              ViewGroup parent = (ViewGroup) webView.getParent();
              if (parent != null) {
                  parent.removeView(webView);
              }
              webView.removeAllViews();
              webView.destroy();
              webView = null;
          }
      } catch (Exception e) {
          // Any teardown exception is only logged, so super.onDestroy always runs.
          ErrorLogger.logException(e, new StringBuilder("htmlContent.destroy EXCEPTION: "), "INOREADER");
      }
      super.onDestroy();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back first leaves fullscreen content, then steps back in page history; only when neither
      // applies does the default handling run.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (customView != null) {
              chromeClient.onHideCustomView();
              return true;
          }
          if (webView.canGoBack()) {
              webView.goBack();
              return true;
          }
      } else if (keyCode == KeyEvent.KEYCODE_HOME) {
          // A HOME key event launches the launcher's main activity in a new task and is consumed.
          Intent intent = new Intent(Intent.ACTION_MAIN);
          intent.addCategory(Intent.CATEGORY_HOME);
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          return true;
      }
      return super.onKeyDown(keyCode, event);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // The up arrow finishes the activity with the browser transition; the external-browser item
      // opens the WebView's current URL; any other item goes to the default handling.
      if (itemId != android.R.id.home) {
          if (itemId != R.id.action_open_external_browser) {
              return super.onOptionsItemSelected(item);
          }
          try {
              // A null current URL or a missing handler app throws here; the exception is logged
              // and the item still counts as handled.
              startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl())));
              overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
          } catch (Exception e) {
              ErrorLogger.logException(e, new StringBuilder("shouldOverrideUrlLoading EXCEPTION: "), "INOREADER");
          }
          return true;
      }
      finish();
      overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
      return true;
  }

  @Override
  public final void onPause() {
      super.onPause();
      // webView is dereferenced without a null check, so onCreate must have set it before the
      // activity reaches pause or resume.
      webView.onPause();
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu) {
      return true;
  }

  @Override
  public final void onResume() {
      super.onResume();
      webView.onResume();
      InoReaderApp.appState.webViewPending = false;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
      Logger2.logInfo("INOREADER", "WebViewActivity onSaveInstanceState");
      super.onSaveInstanceState(outState);
      // Saving the WebView state only below API 24 pairs with the restoreState branch in onCreate.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          try {
              webView.saveState(outState);
          } catch (Exception e) {
              ErrorLogger.logException(e, new StringBuilder("WebViewActivity onSaveInstanceState exception: "), "INOREADER");
          }
      }
  }

  @Override
  public final void onStop() {
      super.onStop();
      // Fullscreen content is dismissed when the activity leaves the screen, so it is not shown
      // again after a return.
      if (customView != null) {
          chromeClient.onHideCustomView();
      }
      // Pushes cookies held in memory to persistent storage, so they survive if the process is
      // killed while stopped.
      CookieManager.getInstance().flush();
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
      // Always returns true, so every touch that reaches the activity counts as consumed.
      super.onTouchEvent(event);
      return true;
  }

  /**
   * Each button mirrors the WebView history. Example: webViewReady true, canGoBack true,
   * canGoForward false gives back enabled at alpha 1.0 and forward disabled at 0.5. When
   * webViewReady is false, both are disabled at 0.5.
   */
  public final void updateNavigationButtons() {
      if (webViewReady) {
          webView.setEnabled(true);
          if (webView.canGoBack()) {
              backButton.setEnabled(true);
              backIcon.setAlpha(1.0F);
          } else {
              backButton.setEnabled(false);
              backIcon.setAlpha(0.5F);
          }
          if (webView.canGoForward()) {
              forwardButton.setEnabled(true);
              forwardIcon.setAlpha(1.0F);
              return;
          }
          forwardButton.setEnabled(false);
          forwardIcon.setAlpha(0.5F);
          return;
      }
      backButton.setEnabled(false);
      forwardButton.setEnabled(false);
      forwardIcon.setAlpha(0.5F);
      backIcon.setAlpha(0.5F);
  }

  public final void openWebViewMenu() {
      // The hit test describes the element under the last touch; types other than image, image
      // link or plain link show no menu.
      WebView.HitTestResult hitTestResult = webView.getHitTestResult();
      if (hitTestResult != null) {
          Logger2.logInfo("INOREADER", "openWebViewMenu: " + hitTestResult.getType() + " : " + hitTestResult.getExtra());
          // Plain images and images inside links share the image menu.
          if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                  || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
              Dialog dialog = new Dialog(this, R.style.full_screen_dialog);
              dialog.getWindow().setDimAmount(0.5F);
              dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog.setContentView(R.layout.dialog_menu_webview_img);
              dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
              LinearLayout menuLayout = (LinearLayout) dialog.findViewById(R.id.ll_menu_webview);
              Point point = new Point();
              getWindowManager().getDefaultDisplay().getSize(point);
              // The menu is at least as wide as the shorter display side, so it keeps one width in
              // both orientations; a 1080 by 2400 display gives 1080.
              menuLayout.setMinimumWidth(Math.min(point.x, point.y));
              LinearLayout wrapLayout = (LinearLayout) dialog.findViewById(R.id.ll_wrap_menu_web_view);
              // Each helper call receives the view found by the previous call together with a
              // colour, and its result is cast to the type of the next id, so the chain walks the
              // layout one view at a time.
              LinearLayout divider1 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], wrapLayout, dialog, R.id.ll_divider_1);
              LinearLayout divider2 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.scrimColors[ThemeColors.currentTheme], divider1, dialog, R.id.ll_divider_2);
              LinearLayout divider3 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], divider2, dialog, R.id.ll_divider_3);
              TextView imageUrlText = (TextView) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], divider3, dialog, R.id.img_url_txt);
              TextView imageCaptionText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], imageUrlText, dialog, R.id.img_caption_txt);
              TextView saveImageText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], imageCaptionText, dialog, R.id.txt_save_image);
              TextView viewImageText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], saveImageText, dialog, R.id.txt_view_image);
              TextView copyImageUrlText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], viewImageText, dialog, R.id.txt_copy_image_url);
              RelativeLayout saveImageRow = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], copyImageUrlText, dialog, R.id.rl_save_image);
              RelativeLayout viewImageRow = (RelativeLayout) dialog.findViewById(R.id.rl_view_image);
              RelativeLayout copyImageUrlRow = (RelativeLayout) dialog.findViewById(R.id.rl_copy_image_url);
              // Two rows get their background from applyRelativeBackground and the last row from
              // createBackground, each with the link and surface colours.
              ViewUtils2.applyRelativeBackground(ThemeColors.linkColors[ThemeColors.currentTheme],
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], saveImageRow);
              ViewUtils2.applyRelativeBackground(ThemeColors.linkColors[ThemeColors.currentTheme],
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], viewImageRow);
              copyImageUrlRow.setBackground(ThemeColors.createBackground(ThemeColors.surfaceColors[ThemeColors.currentTheme],
                      ThemeColors.linkColors[ThemeColors.currentTheme]));
              ((LinearLayout) dialog.findViewById(R.id.img_url_ll)).setVisibility(View.GONE);
              ((LinearLayout) dialog.findViewById(R.id.ll_divider_1)).setVisibility(View.GONE);
              // The listener selectors 5, 0 and 1 here and 2, 3 and 4 in the link menu are all
              // distinct, so one listener class serves all six rows.
              saveImageRow.setOnClickListener(new DialogItemClickListener(this, saveImageRow, hitTestResult, dialog, 5));
              viewImageRow.setOnClickListener(new DialogItemClickListener(this, viewImageRow, hitTestResult, dialog, 0));
              copyImageUrlRow.setOnClickListener(new DialogItemClickListener(this, copyImageUrlRow, hitTestResult, dialog, 1));
              // The two menus pass different selectors, 9 and 10, to the same dismiss listener
              // class.
              dialog.setOnDismissListener(new DialogDismissListener2(9));
              dialog.show();
              return;
          }
          if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
              // currentInstance is this while the activity is alive, so the link dialog is built
              // on the same context as the image dialog.
              Dialog dialog = new Dialog(currentInstance, R.style.full_screen_dialog);
              dialog.getWindow().setDimAmount(0.5F);
              dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog.setContentView(R.layout.dialog_menu_webview_link);
              dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
              LinearLayout menuLayout = (LinearLayout) dialog.findViewById(R.id.ll_menu_webview);
              Point point = new Point();
              getWindowManager().getDefaultDisplay().getSize(point);
              menuLayout.setMinimumWidth(Math.min(point.x, point.y));
              LinearLayout wrapLayout = (LinearLayout) dialog.findViewById(R.id.ll_wrap_menu_web_link);
              LinearLayout divider1 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], wrapLayout, dialog, R.id.ll_divider_1);
              LinearLayout divider2 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], divider1, dialog, R.id.ll_divider_2);
              TextView openLinkText = (TextView) ViewUtils2.setLayoutColorAndFindView(
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], divider2, dialog, R.id.txt_open_link);
              TextView copyLinkText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], openLinkText, dialog, R.id.txt_copy_link);
              TextView shareLinkText = (TextView) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], copyLinkText, dialog, R.id.txt_share_link);
              RelativeLayout openLinkRow = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(
                      ThemeColors.surfaceTextColors[ThemeColors.currentTheme], shareLinkText, dialog, R.id.rl_open_link);
              RelativeLayout copyLinkRow = (RelativeLayout) dialog.findViewById(R.id.rl_copy_link);
              RelativeLayout shareLinkRow = (RelativeLayout) dialog.findViewById(R.id.rl_share_link);
              ViewUtils2.applyRelativeBackground(ThemeColors.linkColors[ThemeColors.currentTheme],
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], openLinkRow);
              ViewUtils2.applyRelativeBackground(ThemeColors.linkColors[ThemeColors.currentTheme],
                      ThemeColors.surfaceColors[ThemeColors.currentTheme], copyLinkRow);
              shareLinkRow.setBackground(ThemeColors.createBackground(ThemeColors.surfaceColors[ThemeColors.currentTheme],
                      ThemeColors.linkColors[ThemeColors.currentTheme]));
              // Each row listener gets the row, the hit test result carrying the link, the dialog
              // and its own selector.
              openLinkRow.setOnClickListener(new DialogItemClickListener(this, openLinkRow, hitTestResult, dialog, 2));
              copyLinkRow.setOnClickListener(new DialogItemClickListener(this, copyLinkRow, hitTestResult, dialog, 3));
              shareLinkRow.setOnClickListener(new DialogItemClickListener(this, shareLinkRow, hitTestResult, dialog, 4));
              dialog.setOnDismissListener(new DialogDismissListener2(10));
              dialog.show();
          }
      }
  }
}
