/*
 * Builds and shows one article of a paged reader as a themed HTML page inside a WebView, and
 * handles the pull gestures, long-press menus, likes, broadcasts, translation link, top-bar fade
 * and text-to-speech setup tied to that page. onCreate reads the article's visual code from the
 * shared appState.articleList and builds the HTML through buildArticleHtml, which joins header,
 * banners, summaries (buildSummaryHtml), body, enclosures and the social block
 * (buildCommentsHtml). onCreateView then either sets up the WebView and schedules the page load,
 * or shows a status layout when the code is negative. After loading, updateWebViewWidth and
 * updateTopMargin inject JavaScript that resizes elements and moves the top spacer, and
 * updateReadProgress turns the scroll position into the top bar's opacity. The fragment finds its
 * article only through articleIndex, and the generated HTML, its onclick handlers and the JSAction
 * bridge rely on shared element ids and method names.
 */
package unnamed;

import android.text.TextUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The creator must set articleIndex before onCreate runs; every other field is either filled by
 * the lifecycle methods below or by helper objects that receive this fragment, so most state is
 * public and shared with those helpers.
 */
public class ContentFragment extends Fragment {
    public RelativeLayout rootLayout;
    public LinearLayout bodyLayout;
    public SwipeToLoadLayout swipeLayout;
    public Button okButton;
    /**
     * Index into appState.articleList; every lookup of this fragment's article goes through it, so
     * it must stay valid while the list is unchanged.
     */
    public int articleIndex;
    /**
     * Copied from the article's visual field in onCreate; zero or more selects the WebView layout,
     * while negative values select the status layout, with -107, -108 and -103 each showing their
     * own message.
     */
    public int articleVisual;
    /**
     * Set in onCreate only when the host is a PageActivity and cleared in onDestroyView;
     * updateReadProgress, buildArticleHtml and onResume test or use it for top-bar work.
     */
    public PageActivity pageActivity;
    /**
     * Last HTML built for this article; showHitTestMenu parses it with jsoup to find the title and
     * original source of a long-pressed image.
     */
    public String htmlContent;

    /**
     * Pending settle action that onConfigurationChanged removes from the WebView's queue before
     * posting a new layout pass.
     */
    public DelayedAction presetAction = null;
    /**
     * Reused runnable for the debounced layout pass after a configuration change; keeping one
     * instance lets removeCallbacks cancel an earlier post of the same object.
     */
    public ContentRunnable loadArticleAction = null;
    public GestureDetector mGestureDetector = null;

    public int tapsCount = 0;
    public String clickUrl = "";

    public ObservableWebView webView = null;

    /**
     * Set to true when a configuration change starts; other code is expected to reset it once the
     * new layout has settled.
     */
    public boolean isOrientationChanging = false;
    /**
     * Counter of layout retry attempts, reset to zero on each configuration change so a new
     * orientation starts a fresh series.
     */
    public int layoutResettleAttempts = 0;

    public long lastScrollTimeMs = 0L;
    public boolean scrollToTopEnabled = true;
    public boolean isPlaying = false;

    /**
     * Maximum vertical scroll in WebView content units; updateReadProgress multiplies its ceiling
     * by scale over density to get the page height in dp.
     */
    public float mScrollYMax;

    /**
     * Static, so shared by every fragment instance: showHitTestMenu stores the long-pressed
     * image's address here before opening the image menu, and the last menu opened overwrites it.
     */
    public static String imageUrl = "";
    /**
     * Static like imageUrl; holds the title attribute of the long-pressed image, or an empty
     * string when none was found.
     */
    public static String imageTitle = "";

    /**
     * The four size fields are read once, when the fragment object is constructed, from the font
     * size set chosen by settings.textSize; changing that setting afterwards only affects
     * fragments created later.
     */
    public final int headingFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
    public final int textFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
    public final int bodyFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
    public final float lineHeight = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;

    public final String headingFont = "sans-serif-bold";
    public final String subtitleFont = "sans-serif";
    /**
     * Also captured at construction; loadHtmlContent compares it with sans-serif to pick the base
     * URL for the page.
     */
    public final String contentFont = InoReaderApp.settings.fontFace;
    public final String commentFont = "sans-serif";

    /**
     * One-shot flag read and cleared in onResume to apply immersive fullscreen flags once the
     * fragment is visible again.
     */
    public boolean isFullscreenRequested = false;

    /**
     * Data passed to the page's text-to-speech setup; setupTtsArticle does nothing while it is
     * null.
     */
    public JSONArray ttsData = null;
    public boolean isTTSPlaying = false;
    /**
     * Incremented on each setup attempt, with ttsSetupTime holding the uptime in milliseconds of
     * the latest attempt, so callers can tell retries apart.
     */
    public int ttsSetupCount = 0;
    public long ttsSetupTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Any failure below is caught by the outer handler, which logs it and returns null instead
        // of a view.
        Logger2.info("BBB", "ContentFragment onCreateView: " + ((AppCompatActivity) getActivity()));

        try {

            // Non-negative visual codes get the full WebView page; negative codes fall through to
            // the simple status layout further down.
            if (articleVisual >= 0) {
                // Inflate the layout for this fragment
                try
                {
                    // Inflation can throw when the WebView cannot be created on the device, which
                    // is why this call has its own catch with two fallbacks.
                    rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_content, container, false);
                }
                catch (Throwable e)
                {
                    Logger2.error("NEWSAPP", "ContentFragment: WebView inflation failed: " + e.toString());

                    // Return a valid view so the fragment doesn't crash
                    try
                    {
                        // First fallback reuses the status layout with the theme background; if
                        // that inflation also fails, a bare RelativeLayout is returned so the
                        // fragment still has a view.
                        rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                        rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    }
                    catch (Throwable ignored)
                    {
                        // Last resort: create an empty view
                        rootLayout = new RelativeLayout(inflater.getContext());
                    }
                    return rootLayout;
                }

                // The article index is stored as the view tag so code holding only the root view
                // can tell which article it shows.
                rootLayout.setTag(articleIndex);
                // Allow views to extend beyond padding for swipe effect
                rootLayout.setClipToPadding(false);
                // Turning off clipping on both padding and children lets the pull-to-refresh
                // header and content slide outside the root bounds during a swipe.
                rootLayout.setClipChildren(false);

                bodyLayout = rootLayout.findViewById(R.id.body);

                // Hint text and pull icon both use the light background colour regardless of
                // theme, since they sit over the pull header.
                TextView hintText = rootLayout.findViewById(R.id.hint_text);
                hintText.setTextColor(getActivity().getResources().getColor(R.color.light_background));
                hintText.setText(getResources().getString(R.string.pull_start_screen_txt));

                ImageView pullIcon = rootLayout.findViewById(R.id.pull_down_icon);
                pullIcon.setColorFilter(getActivity().getResources().getColor(R.color.light_background));

                // Shared app state flag; it is set again in onResume so returning to the reader
                // re-enables it.
                InoReaderApp.appState.isNotificationEnabled = true;

                // The body overlay and the OK button share one listener class, told apart by the
                // action code passed with this fragment.
                bodyLayout.setOnClickListener(new ContentClickListener(this, 1));

                okButton = rootLayout.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new ContentClickListener(this, 2));

                // The pull tip overlay is shown only while settings.showPullTip is true, and
                // dismissPullTip is called right away so later fragments do not show it again.
                if (InoReaderApp.settings.showPullTip) {
                    bodyLayout.setVisibility(View.VISIBLE);
                    InoReaderApp.settings.dismissPullTip();
                }

                // The WebView is the swipe target of the surrounding SwipeToLoadLayout, so its
                // scroll state decides when the pull gestures start.
                webView = rootLayout.findViewById(R.id.swipe_target);
                //make flat scrollbar
                webView.setScrollbarFadingEnabled(true);
                // A fading scrollbar with a muted thumb colour keeps the scroll indicator subtle
                // on every theme.
                ThemeColors.setScrollbarThumb(webView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

                WebSettings w = webView.getSettings();
                // Zoom is enabled with built-in pinch gestures but the on-screen zoom buttons are
                // hidden.
                w.setSupportZoom(true);
                w.setBuiltInZoomControls(true);
                w.setDisplayZoomControls(false);

                // Wide viewport honours the page's viewport meta tag, which buildArticleHtml and
                // updateWebViewWidth set to device width with scale up to 4.
                w.setUseWideViewPort(true);
                w.setLoadWithOverviewMode(false);

                // When images are disabled in settings, the WebView stops fetching images on its
                // own; the HTML still contains the img tags.
                if (InoReaderApp.settings.disableLoadingImages) {
                    w.setLoadsImagesAutomatically(false);
                }

                // Allow mixed content (Images, Frames)
                w.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

                // DOM storage is needed by the page scripts; it is set again further down, which
                // has no further effect.
                w.setDomStorageEnabled(true);

                // Enable content access for file URLs
                w.setAllowContentAccess(true);
                // File access is allowed so the page can load local card images from the app files
                // folder and drawables through file URLs, while access from file URLs to other
                // files or other origins stays off.
                w.setAllowFileAccess(true);
                w.setAllowFileAccessFromFileURLs(false);
                w.setAllowUniversalAccessFromFileURLs(false);

                InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity());

                // Sizes are pushed into the page early; updateWebViewWidth only injects JavaScript
                // when webView is set, which it is at this point.
                updateWebViewWidth();

                swipeLayout = rootLayout.findViewById(R.id.content_browser);
                // The article is read from the shared list by index; the enhanced layout and the
                // mobilizable flag decide the pull header shape and which pull is enabled.
                InoFeedArticle article = InoReaderApp.appState.articleList.get(articleIndex);

                // Articles with the enhanced layout put a card image at the top, so the pull
                // header only wraps its content and has no margin.
                if (article != null && article.enhancedLayout) {

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    swipeLayout.headerView.setLayoutParams(lp);
                } else {

                    // Other articles get a header 150 dp tall with a -110 dp bottom margin, so it
                    // only takes 40 dp of space; at density 3 that is 450 px high with -330 px
                    // margin, 120 px net.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                    lp.setMargins(0, 0, 0, (int) ((-110) * getActivity().getResources().getDisplayMetrics().density));
                    swipeLayout.headerView.setLayoutParams(lp);
                }

                // invertUpDownPull swaps which physical pull maps to refresh and which to
                // load-more; in both cases the downPull setting also needs a mobilizable article.
                if (InoReaderApp.settings.invertUpDownPull) {
                    // up-down scroll
                    swipeLayout.setRefreshEnabled(InoReaderApp.settings.upPull);
                    swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.downPull && article.mobilizable);
                } else {
                    // down-up scroll
                    swipeLayout.setRefreshEnabled(InoReaderApp.settings.downPull && article.mobilizable);
                    swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.upPull);
                }

                // Refresh and load-more listeners are helper objects with fixed action codes;
                // onDestroyView clears them again.
                swipeLayout.setOnRefreshListener(new MultiRoleHolder(15, this));
                swipeLayout.setOnLoadMoreListener(new MultiAdapter(13, this));

                ((AppCompatActivity) getActivity()).getSupportActionBar();

                // Resolves the theme action bar height; updateTopMargin and buildArticleHtml make
                // their own lookups, so nothing here keeps the result.
                TypedValue tv = new TypedValue();
                if (((AppCompatActivity) getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }

                // Scroll changes of the WebView are forwarded to a TypedHolder with action code 14
                // holding this fragment; onDestroyView clears this callback.
                webView.setOnScrollChangedCallback(new TypedHolder(14, this));

                // Both branches require a user gesture before media can play, so embedded audio
                // and video do not start on their own; the catch only logs.
                try {
                    if (Build.MODEL.startsWith("Nexus")) {
                        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                    } else {
                        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                    }
                } catch (Exception ex) {
                    Logger2.error("NEWSAPP", "EXCEPTION 1: " + ex.toString());
                }

                // The WebView and root share the theme surface colour so no differently coloured
                // area shows before the page draws.
                webView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                // The page progress bar starts hidden.
                final ProgressBar progress = rootLayout.findViewById(R.id.progress_web);
                progress.setVisibility(View.GONE);

                // JavaScript must be on for the injected layout scripts, the onclick handlers and
                // the JSAction bridge to work.
                webView.getSettings().setJavaScriptEnabled(true);

                // Explicitly disable external plugins
                webView.getSettings().setPluginState(WebSettings.PluginState.OFF);

                // The client gets both this fragment and the article, so page events can be tied
                // back to this article.
                webView.setWebViewClient(new ArticleWebViewClient(this, article));

                // The selected page loads sooner on newer or 64-bit devices
                long loadDelay;
                // Only the currently selected page can load early: 48 ms on Android R or newer, or
                // on Android O or newer with 64-bit ABIs; every other case waits 300 ms.
                if (articleIndex == InoReaderApp.appState.selectedIndex) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= Build.VERSION_CODES.R || (sdk >= Build.VERSION_CODES.O && Build.SUPPORTED_64_BIT_ABIS.length > 0)) {
                        loadDelay = 48L;
                    } else {
                        loadDelay = 300L;
                    }
                } else {
                    loadDelay = 300L;
                }
                // The load is posted on the main handler rather than run now, so the view is
                // returned and attached first.
                InoReaderApp.mainHandler.postDelayed(new ContentRunnable(this, 4), loadDelay);

                webView.getSettings().setDomStorageEnabled(true);
                webView.setClickable(true);
                webView.setFocusable(true);
                // Touches go to a TouchDispatcher with code 2; the WebView is made clickable and
                // focusable so it keeps receiving them.
                webView.setOnTouchListener(new TouchDispatcher(2, this));

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android R and newer, zoomBy is called with the current scale.
                    webView.zoomBy(webView.getScale());
                }

                // Register JavaScript interface for page callbacks
                webView.addJavascriptInterface(new ArticleJsBridge(this), "JSAction");

                return rootLayout;

            } else {

                // Status layout for negative visual codes, with the same surface background as the
                // article pages.
                rootLayout = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                TextView errorText = rootLayout.findViewById(R.id.content_no_arts);

                // -107 shows the older-articles text in link colour and is the only code whose
                // text gets a click listener; -108 and -103 show their own messages, and any other
                // negative code only sets the text colour.
                if (articleVisual == -107) {
                    errorText.setText(getResources().getString(R.string.text_older_articles));
                    errorText.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                    errorText.setOnClickListener(new ContentClickListener(this, 0));
                } else if (articleVisual == -108) {
                    errorText.setText(getResources().getString(R.string.text_no_more_articles));
                    errorText.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                } else if (articleVisual == -103) {
                    errorText.setText(getResources().getString(R.string.check_connection));
                    errorText.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                } else {
                    errorText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }

                return rootLayout;
            }
        } catch (Exception ex) {
            // Returning null here leaves the fragment with no view; the stack trace is printed in
            // addition to the log line.
            Logger2.error("NEWSAPP", "CONTENT FRAGMENT EXCEPTION: " + ex.toString());
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onDestroyView() {
        Logger2.info("NEWSAPP", "ContentFragment onDestroy BEGIN ===");

        // Listeners are cleared before the fields are nulled so the swipe layout, body and button
        // no longer hold this fragment.
        if (swipeLayout != null) {
            swipeLayout.setOnLoadMoreListener(null);
            swipeLayout.setOnRefreshListener(null);
            swipeLayout = null;
        }

        if (bodyLayout != null) {
            bodyLayout.setOnClickListener(null);
            bodyLayout = null;
        }

        if (okButton != null) {
            okButton.setOnClickListener(null);
            okButton = null;
        }

        // Only article pages own a WebView; status layouts skip this teardown.
        if (articleVisual >= 0 && webView != null) {
            try {
                // Loading is stopped and JavaScript turned off first so no page callback reaches
                // the fragment while it is being torn down.
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setOnTouchListener(null);
                webView.setOnClickListener(null);
                webView.setOnScrollChangedCallback(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                // Removing the bridge under the same name used in onCreateView cuts the page's
                // link back to this fragment.
                webView.removeJavascriptInterface("JSAction");
                // Remove WebView from parent before destroying
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
                // Nulling the field lets later calls such as onPause, updateTopMargin or
                // setupTtsArticle see there is no page; if an earlier step throws, the field keeps
                // its value.
                webView = null;
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("htmlContent.destroy EXCEPTION: "), "NEWSAPP");
            }
        }

        // Clearing pageActivity makes the top-bar code in updateReadProgress and buildArticleHtml
        // skip its work after the view is gone.
        if (pageActivity != null)
            pageActivity = null;

        super.onDestroyView();
        Logger2.info("NEWSAPP", "ContentFragment onDestroy END ===");
    }

    @Override
    public final void onPause() {
        Logger2.info("NEWSAPP", "ContentFragment onPause");
        super.onPause();

        try {
            if (webView != null) {
                // The script pausing every video element is queued before WebView.onPause, so
                // playback stops when the fragment leaves the screen.
                webView.loadUrl("javascript:var videos = document.getElementsByTagName('video'); for (var i = 0; i < videos.length; i++) {videos[i].pause();}");
                webView.onPause();
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("EXCEPTION 13: "), "NEWSAPP");
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onResume() {
        super.onResume();
        Logger2.info("NEWSAPP", "ContentFragment onResume BEGIN");

        // The fullscreen request is consumed once; it is cleared before the work so an exception
        // cannot make it repeat on each resume.
        if (isFullscreenRequested) {
            isFullscreenRequested = false;

            try {
                if (getActivity() instanceof PageActivity) {
                    Activity activity = (PageActivity) ((AppCompatActivity) getActivity());
                    Logger2.info("NEWSAPP", "enterFullScreen");
                    // Fullscreen flags are applied only before Android N or when the activity is
                    // not in multi-window mode.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !activity.isInMultiWindowMode()) {
                        // immersive sticky full screen flags
                        activity.getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme] | 0x1306);
                    }
                    // The bars are hidden only if the decor view really reports the fullscreen
                    // flag afterwards, then the page spacer and pull header follow through
                    // updateTopMargin.
                    if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                        pageActivity.hideTopBar();
                        pageActivity.hideButtonBar();
                    }
                    updateTopMargin();
                }
            }
            catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("ContentFragment onSingleTapUp post exception: "), "NEWSAPP");
            }
        }

        try {
            InoReaderApp.appState.isNotificationEnabled = true;
            // Resumes the WebView paused in onPause, including its timers and JavaScript.
            if (webView != null)
                webView.onResume();
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("ContentFragment onResume exception: "), "NEWSAPP");
        }

        // Moving the progress restores the top-bar opacity for this article's scroll position when
        // it is the selected one.
        updateReadProgress(true);
        Logger2.info("NEWSAPP", "ContentFragment onResume END");
    }

    @Override
    public final void onStart() {
        Logger2.info("NEWSAPP", "ContentFragment onStart");
        super.onStart();
    }

    @Override
    public final void onStop() {
        Logger2.info("NEWSAPP", "ContentFragment onStop");
        super.onStop();
    }

    public final void toggleBroadcast() {

        // Works on the selected article, not on this fragment's one; an index past the end of the
        // list does nothing.
        if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {

            // A broadcast article asks for confirmation through a dialog with No and Yes
            // listeners; otherwise the share action is shown to start a broadcast.
            if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_broadcasted != 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(((AppCompatActivity) getActivity()), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder.setMessage(getResources().getString(R.string.stop_broadcast_message));
                builder.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(21));
                builder.setPositiveButton(getResources().getString(R.string.button_Yes), new DialogButtonListener3(22));
                final Dialog dialogStopBroadcast = builder.create();
                // The dialog gets a dismiss listener carrying this fragment with code 0.
                dialogStopBroadcast.setOnDismissListener(new DialogDismissListener3(this, 0));
                dialogStopBroadcast.show();
            } else {
                ArticleShareAction shareAction = new ArticleShareAction();
                shareAction.show(getActivity(), 0, true, 0, null);
            }
        }
    }


    /**
     * Builds the full HTML document for the article at artInxt: scripts, styles, header, banners,
     * summaries, body, enclosures and the comment block. Articles with a negative visual code give
     * an empty string, and any exception is logged and also gives an empty string. Example: an
     * article whose content starts with the email marker gets forced dark-on-white colours in
     * every theme but 0.
     */
    public final String buildArticleHtml(int artInxt) {
        float txtSize = lineHeight;
        int fontSize = textFontSize;
        String txtFont = contentFont;

        String htmlContent = "";

        InoFeedArticle currentArticle = InoReaderApp.appState.articleList.get(artInxt);
        // Status entries have no page to render.
        if (currentArticle.visual < 0) {

            return htmlContent;
        }

        try {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(artInxt);

            String scripts = "";
            // updateComments lets Java replace the comment block in place, since buildCommentsHtml
            // wraps its output in a div with id comment_div.
            String scriptUpdateComments = "<script type='text/javascript'> function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} </script>";
            String scriptGetCommentY = "<script type='text/javascript'> function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} </script>";
            // scrollToComment scrolls to a comment by id and adds highComment, which the
            // stylesheet animates with the yellow-fade keyframes; the class is removed after 2000
            // ms so the flash can repeat.
            String scriptScrollToComment = "<script type='text/javascript'> function scrollToComment(comment_id) {\n" +
                    "        var element = document.getElementById(comment_id);\n" +
                    "            element.scrollIntoView();\n" +
                    "            element.className+=' highComment';\n" +
                    "            setTimeout(function(){\n" +
                    "                element.className=element.className.replace(/highComment/gi,'');\n" +
                    "            }, 2000);\n" +
                    "        }   \n</script>";
            // getOffset adds each element's offsets, minus its scroll, while walking up the
            // offsetParent chain, giving the element's position in the page.
            String scriptGetElementYOffset = "<script type='text/javascript'> function getOffset( el ) {\n" +
                    "    var _x = 0;\n" +
                    "    var _y = 0;\n" +
                    "    while( el && !isNaN( el.offsetLeft ) && !isNaN( el.offsetTop ) ) {\n" +
                    "        _x += el.offsetLeft - el.scrollLeft;\n" +
                    "        _y += el.offsetTop - el.scrollTop;\n" +
                    "        el = el.offsetParent;\n" +
                    "    }\n" +
                    "    return { top: _y, left: _x };\n" +
                    "}\n</script>\n";
            // makePicturesBalloon runs only when the article URL matches one of the listed site
            // patterns: under each image in content_div it inserts a caption box from the title
            // attribute, or alt when there is none, after escaping ampersand and angle brackets
            // and turning newlines into br tags; images inside a link get the box after the link,
            // and the loop stops after the first matching pattern.
            String scriptMakePictureBalloons = "<script type='text/javascript'> function makePicturesBalloon() {\n" +
                    "   var caption_sites = [\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|what-if\\.|)xkcd\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)abstrusegoose\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)asofterworld\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)mrlovenstein\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)amazingsuperpowers\\.com\\//,\n" +
                    "       /http(s|)\\:\\/\\/(www\\.|)adventuresome\\.ca\\//,\n" +
                    "       /systemcomic/\n" +
                    "   ];\n" +
                    "   var article_url = \"" + article.canonical + "\";\n" +
                    "   for(var cs in caption_sites){\n" +
                    "       if(article_url.match(caption_sites[cs])){\n" +
                    "           var contentDiv = document.getElementById('content_div');           if(contentDiv){\n" +
                    "               var images = contentDiv.getElementsByTagName('img');\n" +
                    "               if(images){\n" +
                    "                   for(var i = 0; i < images.length; i++){\n" +
                    "                       var img_caption = (images[i].getAttribute('title')) ? images[i].getAttribute('title') : images[i].getAttribute('alt');\n" +
                    "                       if(img_caption){\n" +
                    "                           img_caption = img_caption.replace(/&/g,'&amp');\n" +
                    "                           img_caption = img_caption.replace(/</g,'&lt');\n" +
                    "                           img_caption = img_caption.replace(/>/g,'&gt');\n" +
                    "                           img_caption = img_caption.replace(/\\n/g,'<br/>');\n" +
                    "                           var caption_html = '<div class=\"clearfix\"></div><div class=\"img_caption_wrapper\"><div class=\"img_caption_title\">'+" +
                    "                           \"" + getResources().getString(R.string.image_caption) + "\"+'" +
                    "                          </div><div class=\"img_caption_text\">' + img_caption + '</div></div>';\n" +
                    "                           if(images[i].parentElement.tagName.toLowerCase() == 'a'){\n" +
                    "                               images[i].parentElement.insertAdjacentHTML('afterend', caption_html);\n" +
                    "                           }else{\n" +
                    "                               images[i].insertAdjacentHTML('afterend', caption_html);\n" +
                    "                           }\n" +
                    "                       }\n" +
                    "                   }\n" +
                    "               }\n" +
                    "           }\n" +
                    "           break;\n" +
                    "       }\n" +
                    "   }\n" +
                    "}\n</script>";
            // handleUpgrade navigates to the same inoapp upgrade URL used by the upgrade banners'
            // links.
            String scriptUpgrade = "<script type='text/javascript'> function handleUpgrade() {\n" +
                    "    window.location.href = 'inoapp://ino_upgrade_button';\n" +
                    "}\n" +
                    "</script>\n";

            scripts += scriptUpdateComments + scriptGetCommentY + scriptScrollToComment + scriptGetElementYOffset + scriptMakePictureBalloons + scriptUpgrade;

            boolean isHtmlEmail = false;
            // Email-style HTML content is marked by a leading div; the flag later adds styles that
            // keep such mail readable on dark themes.
            if (article.content.startsWith("<div class=\"email_is_html\">"))
                isHtmlEmail = true;

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float density = getActivity().getResources().getDisplayMetrics().density;
            Point size = new Point();
            display.getSize(size);

            if (InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()) == Configuration.ORIENTATION_PORTRAIT)
                Math.min(size.x, size.y);
            else if (!InoReaderApp.isTablet || InoReaderApp.isKindleFire())
                Math.max(size.x, size.y);

            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(article.title, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(article.title)).toString();
            String authorText = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(article.author, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(article.author)).toString();

            // timestampUsec is in microseconds; dividing by 1000 gives the milliseconds Date
            // expects, so 1700000000000000 becomes 1700000000000.
            long publishTime = (long) (article.timestampUsec / 1000.0);
            Date date = new Date(publishTime);
            // The date line uses the device time zone in the form year-month-day hour:minute.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatter.setTimeZone(TimeZone.getDefault());
            String dateText = formatter.format(date);

            String linkColor = ThemeColors.subtleTextCssColors[ThemeColors.currentTheme];
            String linkVisited = ThemeColors.dimBackgroundCssColors[ThemeColors.currentTheme];
            String bodyColor = ThemeColors.textCssColors[ThemeColors.currentTheme];
            String borderColor = ThemeColors.grayCssColors[ThemeColors.currentTheme];
            String linkColorActive = ThemeColors.hexBlueCssColors[ThemeColors.currentTheme];

            String animationColorStart = "";
            String animationColorEnd = "";
            String styleAutoColors = "";

            // Image and avatar opacity follows the theme, so pictures are dimmed on themes with an
            // alpha level below 1.
            double opacity = ThemeColors.alphaLevels[ThemeColors.currentTheme];
            String logo = "";
            // Theme 2 and theme 1 override the body text colour and use a dark flash colour for
            // highlighted comments; every other theme keeps the stylesheet colours with a
            // yellow-to-white flash. The logo suffix is appended to drawable names for enclosure
            // icons.
            switch (ThemeColors.currentTheme) {
                case 2 -> {
                    styleAutoColors = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    logo = "_black.png;";
                    animationColorStart = "{background: #57544B;}";
                    animationColorEnd = "100% {background: black;}";
                }
                case 1 -> {
                    styleAutoColors = "<style type='text/css'>body{color: #eee;}</style>";
                    logo = "_dark.png;";
                    animationColorStart = "{background: #57544B;}";
                    animationColorEnd = "100% {background: black;}";
                }
                default -> {
                    logo = "_light.png;";
                    animationColorStart = "{background: #FFFF99;}";
                    animationColorEnd = "100% {background: white;}";
                }
            }

            // This string closes the head and opens the body with all link states set to the
            // theme's active link colour.
            String head = "</head><body link='" + linkColorActive + "' vlink='" + linkColorActive + "' alink='" + linkColorActive + "'>";

            String headFontSizeText = Integer.toString(headingFontSize);
            String fontSizeText = Integer.toString(fontSize);
            String bodyFontSizeText = Integer.toString(bodyFontSize);

            int topHtmlMargin;
            TypedValue tv = new TypedValue();
            topHtmlMargin = 0;
            // The action bar height in pixels becomes, after dividing by density, the CSS minimum
            // height of the top image; for example 147 px at density 2.625 gives 56.0px.
            if (pageActivity != null && pageActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                topHtmlMargin = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            // The header is wrapped in a div carrying the article text direction, so right-to-left
            // titles align correctly.
            htmlContent = "<div dir='" + article.direction + "'>";

            // Check if enhancedLayout is enabled for the article
            if (article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0)
            {
                // Free accounts use the remote card image directly unless flag bit 1 is set; pro
                // accounts, or articles with that bit, go through the local or proxied path below.
                if (!InoReaderApp.appState.isProAccount() && (article.flags & 1) == 0)
                {
                    htmlContent += "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + article.canonical + "\"> <img id='TopImage' src=\"" + article.cardImageUrl + "\" style='position:relative; z-index:-1; display:block;  min-height: " + topHtmlMargin/getActivity().getResources().getDisplayMetrics().density + "px;'> </a> </div>";
                }
                else
                {
                    String imageUrl = article.cardImageUrl;
                    // Use the locally stored card image when the article has one
                    if ((article.flags & 1) != 0)
                    {
                        File basePath = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(article.id));
                        if (basePath.exists() && basePath.isDirectory())
                        {
                            imageUrl = "file://" + basePath.getAbsolutePath() + "/art_card_image";
                        }
                    }
                    else if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyEnabled.equals("1"))
                    {
                        // Otherwise, when the account has the image proxy on, the card image
                        // address is rewritten through buildCamoUrl.
                        imageUrl = ReaderSession.buildCamoUrl(0, 0, article.cardImageUrl);
                    }

                    // data-original-src keeps the remote address so the long-press image menu can
                    // show it even when src points to a local or proxied copy.
                    htmlContent += "<div class='pickgradient' id='TopImageGradientDiv'> <a href=\"" + article.canonical + "\"> <img id='TopImage' src=\"" + imageUrl + "\" data-original-src=\"" + article.cardImageUrl + "\" style='position:relative; z-index:-1; display:block;  min-height: " + topHtmlMargin/getActivity().getResources().getDisplayMetrics().density + "px;'> </a> </div>";
                }
            }
            else
            {
                // Pages without a card image get a spacer div: 70 px while the status bar shows
                // and 20 px in fullscreen, the same values updateTopMargin writes later.
                htmlContent += "<div id='TopMarginDiv' style=\"margin-top:";
                if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    htmlContent += "70";
                } else {
                    htmlContent += "20";
                }

                htmlContent += "px;\"></div>";
            }

            // Free accounts see a text-to-speech quota banner when playStatus is 1; with a limit
            // of 5 and 3 used it reads 2 articles left today, and at or past the limit it reads no
            // articles left.
            if (!InoReaderApp.appState.isProAccount() && article.playStatus == 1)
            {
                int articlesUsedToday = InoReaderApp.appState.account.ttsDailyUsage;
                int articlesLimit = InoReaderApp.appState.account.ttsDailyLimit;
                String articlesLeftText = (articlesUsedToday < articlesLimit)
                    ? String.format("%d articles left today", articlesLimit - articlesUsedToday)
                    : "No articles left today";

                htmlContent += "<div class=\"upgrade-banner\" style=\"margin-top:-4px; margin-bottom:16px;\">" +
                    "<div class=\"banner-content\">" +
                    "<h3 class=\"banner-title\">" + articlesLeftText + "</h3>" +
                    "<p class=\"banner-subtitle\">" + "Try Pro for unlimited text-to-speech." + "</p>" +
                    "</div>" +
                    "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                    "</div>";
            }


            // Microblog posts get an avatar and author heading instead of a title; every other
            // type shows the linked title with a by-author line.
            boolean isMicroblog = article.articleType.equals("microblog");

            if (!isMicroblog) {
                htmlContent += "<div id='article_title_div'>" +
                        "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + headingFont + "; font-weight:bold; font-size:" + headFontSizeText + "px;'>" +
                        "<a href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:" + linkColor + "'>" +
                        article.title + "</a></p></div></div>" +
                        "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:" + linkVisited + "; font-family:" + subtitleFont + "; font-size:" + fontSizeText + "px;'> ";
                // The by-author text is added only when the decoded author is not empty.
                if (!authorText.equals(""))
                    htmlContent += " " + getActivity().getResources().getString(R.string.content_by) + " " +
                            authorText + "</p>";
            } else {
                htmlContent += "<div style='overflow:auto;padding-bottom:8px;'>" +
                        "<p style='float: left;'><a href='" + article.authorLink + "'><img class='avatarIco' src='" + article.authorPicture + "' ></a></p>" +
                        "<div style='padding-left: 52px;'>" +
                        "<p style='margin-left: 0px; margin-top: 16px; font-family:" + headingFont + "; font-weight:bold; font-size:" + headFontSizeText + "px;'>" +
                        "<a  href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:" + linkColor + "'>" + authorText + "</a></p>";
                // The author handle is HTML-decoded and shown with an at sign only when it is not
                // empty.
                if (!article.authorHandle.isEmpty()) {
                    htmlContent += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + subtitleFont + "; font-weight:normal; font-size:" + fontSizeText + "px;'>" +
                            "<a  href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:" + linkVisited + "'>@" +
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(article.authorHandle, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(article.authorHandle)).toString() +
                            "</a></p>";
                }
                htmlContent += "</div></div>";
            }

            String magicSource = null;
            // With the popularity indicator on and a positive score, the origin and date go on the
            // left with the formatted score and an icon on the right; the later branch tests the
            // opposite condition, so exactly one origin line is written.
            if (InoReaderApp.settings.popularityIndicator != 0 && article.score > 0) {
                String magicScore = AppUtils2.formatCount(article.score);

                htmlContent += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";
                if (!TextUtils.isEmpty(article.original_origin_title))
                    htmlContent += "<p style='color:" + ThemeColors.linkCssColors[ThemeColors.currentTheme] + "; " +
                            "font-family:" + subtitleFont + "; " +
                            "font-size:" + fontSizeText + "px;" +
                            "'>" + article.original_origin_title + "</p>";
                htmlContent += "<div style='float:left; margin-top:-2;'>" +
                        "<p style='float:left; " +
                        "color:" + linkVisited + "; " +
                        "font-family:" + subtitleFont + "; " +
                        "font-size:" + fontSizeText + "px;" +
                        "'>" + TextUtils.htmlEncode(article.origin_title) + " / " + dateText + "</p>" +
                        "</div>" +
                        "<div style='float:right; margin-top:-2;'>" +
                        "<p style='float:left; padding-right: 3px; " +
                        "color:" + linkVisited + "; " +
                        "font-family:" + subtitleFont + "; " +
                        "font-size:" + fontSizeText + "px;" +
                        "'>" + magicScore + "</p>";

                // The scoreIcon value picks the icon name for the current theme; any other value
                // leaves magicSource null and no icon is drawn.
                if (article.scoreIcon.equals("gray")) magicSource = ThemeColors.trendingGrayIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("orange")) magicSource = ThemeColors.trendingOrangeIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("red")) magicSource = ThemeColors.trendingRedIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("fire")) magicSource = ThemeColors.hotIconNames[ThemeColors.currentTheme];

                if (magicSource != null)
                    htmlContent += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/" + magicSource + "'>";
                htmlContent += "</div>" +
                        "</div>";
            }
            // Origin line when no popularity icon was added
            if (!(InoReaderApp.settings.popularityIndicator != 0 && article.score > 0)) {
                // Same origin line without the score; the original origin title shows first when
                // present.
                if (!TextUtils.isEmpty(article.original_origin_title))
                    htmlContent += "<p style='color:" + ThemeColors.linkCssColors[ThemeColors.currentTheme] + "; font-family:" + subtitleFont + "; font-size:" + fontSizeText + "px;'>" + article.original_origin_title + "</p>";
                htmlContent += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-2; color:" + linkVisited + "; font-family:" + subtitleFont + "; font-size:" + fontSizeText + "px;'>" +
                        TextUtils.htmlEncode(article.origin_title) + " / " + dateText + "</p>";
            }

            // The reader language comes from the account locale, falling back to the app language
            // when the account is missing or its locale is empty.
            String currentLanguage = InoReaderApp.appState.account != null ? InoReaderApp.appState.account.locale : "";
            if (currentLanguage.isEmpty()) currentLanguage = InoReaderApp.appState.getLanguage();

            String translateLanguage = "";
            // A target language is passed only when article translations is 1; other non-zero
            // values still show the link, but with an empty target.
            if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.articleTranslations == 1) translateLanguage = InoReaderApp.appState.account.articleTranslateTo;

            // The translation link needs a signed-in email account with translations on and an
            // article that isTranslatable reports as translatable for these languages.
            if (InoReaderApp.appState.hasEmail() && InoReaderApp.appState.account != null && InoReaderApp.appState.account.articleTranslations != 0 && article.isTranslatable(currentLanguage, translateLanguage)) {

                String translateText = "";
                // Status 0 offers to translate, 1 shows translating, and any other value shows the
                // source language with a see-original link.
                switch (article.translationStatus) {
                    case 0: {
                        translateText = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";
                        break;
                    }
                    case 1: {
                        translateText = getResources().getString(R.string.text_translating);
                        break;
                    }
                    default: {
                        translateText = String.format(getResources().getString(R.string.text_translated_from), article.translationLang) + " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
                        break;
                    }
                }

                htmlContent += "<div dir='" + article.direction + "'>";

                htmlContent += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; " +
                        "font-family:" + subtitleFont + "; " +
                        "font-size:" + fontSizeText + "px;" +
                        "'>" +
                        "<a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' " +
                        "style='text-decoration:none; color:" + linkVisited + "'>" + translateText + "</a></p></div>";

                // Free accounts see the translation quota banner only once a translation is done,
                // status 2.
                if (!InoReaderApp.appState.isProAccount() && article.translationStatus == 2) {

                    int translationsUsedToday = InoReaderApp.appState.account.translateDailyUsage;
                    int translationsLimit = InoReaderApp.appState.account.translateDailyLimit;

                    String translationsLeftText = (translationsUsedToday < translationsLimit)
                            ? String.format("%d articles left today", translationsLimit - translationsUsedToday)
                            : "No articles left today";

                    htmlContent += "<div class=\"upgrade-banner\" style=\"margin-top:8px; margin-bottom:16px;\">" +
                            "<div class=\"banner-content\">" +
                            "<h3 class=\"banner-title\">" + translationsLeftText + "</h3>" +
                            "<p class=\"banner-subtitle\">" + "Try Pro for unlimited translations." + "</p>" +
                            "</div>" +
                            "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                            "</div>";
                }
            }


            //BROADCASTED BY

            boolean isBroadcastedByShown = false;

            // Broadcast comments are listed in the header area; the BROADCASTED BY heading is
            // written only before the first one.
            for (InoArticleComment comm : article.inoComments) {

                String currentComment = "";
                if (comm.isBroadcast == 1) {

                    if (!isBroadcastedByShown) {
                        isBroadcastedByShown = true;

                        currentComment = "<hr style='border-width:0px; margin-top:8px; width:100%; height:1px; background-color:" + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";'>" +
                                "<div dir='" + article.direction + "'>" +
                                "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; " +
                                "color:" + linkVisited + "; " +
                                "font-family:" + subtitleFont + "; " +
                                "font-size:" + fontSizeText + "px;" +
                                "'>";
                        currentComment += getString(R.string.text_broadcasted_by).toUpperCase();

                        currentComment += "</p></div>";
                    }

                    // commentDate is in seconds, so it is multiplied by 1000 for Date.
                    long commentDateTimestamp = (long) (comm.commentDate * 1000);
                    Date commentDate = new Date(commentDateTimestamp);
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE LLL dd, yyyy HH:mm");
                    dateFormatter.setTimeZone(TimeZone.getDefault());

                    currentComment += "<div style='border-radius:5px; padding-bottom:1px; margin-top:16px; width:100%; background-color:" + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";'>" +
                            "<div style='overflow:auto;padding-bottom:2px;margin-top:-8px; '>" +
                            "<p style='float: left; padding-left:8px; '><img style='width:40px;height:40px;border-radius: 50%;display:inline-block;' src='" + comm.commentPic + "'></p>" +
                            "<div style='padding-left: 56px;'>" +
                            "<p style='margin-left: 0px; margin-top:16px; color:" + linkColor + "; font-family:" + headingFont + "; font-size:15px;'>" + comm.commentUser + "</p>" +
                            "<p style='margin-left: 0px; margin-top: -10px; color:" + linkVisited + "; font-family:" + subtitleFont + "; font-size:13px;'>" + dateFormatter.format(commentDate) + "</p></div>" +
                            "</div>" +
                            "<p style='margin-left:56px; margin-right:16px; margin-top:-14px; color:" + linkColor + "; font-family:" + commentFont + "; font-size:14px;'>" + comm.commentBody + "</p>" +
                            "</div>";
                    htmlContent += currentComment;
                }

            }
            // A spacer follows the broadcast list only when at least one broadcast comment was
            // written.
            if (isBroadcastedByShown)
                htmlContent += "<div style='width:100%; height:8px;'><p> </p></div>";

            // Each summary object becomes one card; a JSON error stops the loop but keeps the
            // cards already added.
            if (article.summaries != null && article.summaries.length() > 0) {
                try {
                    for (int i = 0; i < article.summaries.length(); i ++)
                    {
                        htmlContent += buildSummaryHtml(article.summaries.getJSONObject(i));
                    }
                }
                catch (JSONException ex) {
                }
            }

            // The body div's id article_content_div is used by the image-cover script at the end
            // and by the first-image CSS rule.
            htmlContent += "<div id='article_content_div' style='word-break: break-word; color:" + bodyColor + ";" +
                    "padding-left: 0px; padding-right: 0px; word-wrap: break-word; line-height: " + Float.toString(txtSize) + "; " +
                    "font-family:" + txtFont + "; font-size: " + bodyFontSizeText + "px' dir='" + article.direction + "'>\n      "
                    + article.content;
            htmlContent += "</div>";

            String imageEnclosure = "";
            int otherEnclosureCount = 0;
            // Parsed inline images are skipped. The first jpg, jpeg, gif or png enclosure whose
            // address is not already in the content becomes the image enclosure; every other one
            // is counted. Example: a.mp3, b.jpg not in content, c.png gives image b.jpg and a
            // count of 2.
            for (InoEnclosure enclosure : article.enclosure) {

                if (enclosure.type.equals("parsedImg")) {
                    continue;
                }

                // The extension is the text from the last dot onward and the comparison is
                // case-sensitive, so .JPG counts as another enclosure.
                String ext = enclosure.href.substring(enclosure.href.lastIndexOf("."));
                if (imageEnclosure.isEmpty() && (ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".gif") || ext.equals(".png")) && !article.content.contains(enclosure.href)) {
                    imageEnclosure = enclosure.href;
                } else {
                    otherEnclosureCount++;
                }
            }

            // Enhanced layouts already show a card image at the top, so the image enclosure is
            // shown only for the classic layout.
            if (!article.enhancedLayout && !imageEnclosure.isEmpty()) {
                htmlContent += "<div style='padding-left: 0px;padding-right: 0px;'>";
                htmlContent += "<p><a href='" + imageEnclosure + "'>" +
                        "<img src='" + imageEnclosure + "'></a></p>";
                htmlContent += "</div>";
            }

            if (otherEnclosureCount > 0) {
                htmlContent += "<div style='padding-left: 4px;padding-right: 4px;'>";

                htmlContent += "<p style='font-family:" + headingFont + "; font-weight: 500; font-size: 14px; color:" + borderColor + ";font-size:" + fontSize + "px;'> ";
                htmlContent += "Enclosures </p>";

                // The listing skips parsed images and any enclosure with the same address as the
                // chosen image, and shows each file name after the last slash.
                for (int i = 0; i < article.enclosure.size(); i++) {

                    if (article.enclosure.get(i).type.equals("parsedImg")) {
                        continue;
                    }

                    if (!article.enclosure.get(i).href.equals(imageEnclosure)) {
                        htmlContent += "<div style='margin-bottom: 16px;'>";

                        htmlContent += "<img style='width:16px;height:16px; vertical-align:middle; font-family:" + headingFont + "; font-size: 12px; color:" + linkVisited + ";' " +
                                "src='file:///android_res/drawable/" + "attachment" + logo + "'>";
                        htmlContent += "<a style='text-decoration:none;margin-left:8px; font-family:" + headingFont + "; font-size: 12px; word-break:break-all;color:" +
                                linkVisited + ";' href='" + article.enclosure.get(i).href + "'> " + article.enclosure.get(i).href.substring(article.enclosure.get(i).href.lastIndexOf("/") + 1) + " </a></br>";
                        htmlContent += "</div>";
                    }
                }

                htmlContent += "</div>";
            }

            if (InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()) == Configuration.ORIENTATION_PORTRAIT)
                Math.min(size.x, size.y);
            else if (!InoReaderApp.isTablet || InoReaderApp.isKindleFire())
                Math.max(size.x, size.y);

            // The stylesheet is built from theme colour arrays indexed by currentTheme, so every
            // colour follows the active theme; the shared articleStyleSheet from app state is
            // inserted in the middle.
            String articleStyles = "<style>img {max-width: 100%;opacity: " + opacity + "; width:auto; height: auto;}\n" +
                    "figure {margin: 1em 0;}\n" +
                    ".article_block_image {display: block; margin: 16px 0;}\n" +
                    ".article_block_image_center {margin-left: auto; margin-right: auto;}\n" +
                    "#article_content_div > img.article_block_image:first-child, #article_content_div > a:first-child > img.article_block_image {margin-top: 0;}\n" +
                    "iframe {max-width: 100%; width:auto; height: auto;}\n" +
                    "pre {overflow-x: auto;}\n" +
                    "html,body{margin:0;padding:0;}\n" +
                    ".newButton{float:left; position:relative; font-size:14px; border-radius: 50%; width:40px; height:40px;}\n" +
                    ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + ";}\n" +
                    ".highButton:active { border-radius: 4px; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".highBigButton:active { border-radius: 50%; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".hiddenDiv{visibility: hidden;}\n" +
                    "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; border: 1px solid;border-radius: 6px;border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + "" +
                    " ; display: inline-block;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.comment{width:88%;text-align:left;padding:8px; border-bottom: 1px solid;border-left: 1px solid;border-right: 1px solid;border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + "" +
                    " ; display: inline-block;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n" +
                    "div.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; border-top-left-radius: 6px; background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";border-color:" +
                    ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".commentBody{margin-left:45px;text-align:left;padding-top:10px;font-size: 14;word-wrap: break-word;color:" + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}\n" +
                    "@-webkit-keyframes yellow-fade {0% " + animationColorStart + animationColorEnd + "}\n" +
                    ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n" +
                    ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n" +
                    ".bigAvatar{float:left;width:40px;height:40px;opacity: " + opacity + "; border-radius: 50%;}\n" +
                    ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + opacity + "; border-radius: 50%;}\n" +
                    ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n" +
                    ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;font-weight: bold; font-size: 12; color:" + ThemeColors.shareReplyNameColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".magicIco{width:16px;height:16px;margin-top:8px;display:inline-block;}\n" +
                    ".avatarIco{width:40px;height:40px;border-radius: 50%;display:inline-block;}\n" +
                    ".circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; font-size: 12px; line-height: 1;}\n" +
                    InoReaderApp.appState.articleStyleSheet +
                    ".img_caption_wrapper {" +
                    "margin-top:22px;" +
                    "padding:14px;" +
                    "position:relative;" +
                    "text-align: left;" +
                    "}\n" +
                    ".img_caption_title {" +
                    "font-weight: bold;" +
                    "}\n" +
                    ".img_caption_wrapper:after {" +
                    "content: \"\";" +
                    "position: absolute;" +
                    "top: -15px;" +
                    "left: 11px;" +
                    "border-style: solid;" +
                    "border-width: 0 15px 15px;" +
                    "display: block;" +
                    "width: 0;" +
                    "z-index: 1;" +
                    "}\n" +
                    ".img_caption_wrapper {" +
                    "background: " + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";" +
                    "color: " + ThemeColors.solidCssColors[ThemeColors.currentTheme] + ";" +
                    "}\n" +
                    ".img_caption_wrapper:after{border-color: " + ThemeColors.altLightCssPalette[ThemeColors.currentTheme] + " transparent;}\n" +
                    ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n" +
                    (InoReaderApp.isTablet && !InoReaderApp.isKindleFire() ? " @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }" : "") + // content custom width for wide screens

                    ".article_annotation_inline {" +
                    ThemeColors.highlightInlineStyles[ThemeColors.currentTheme] +
                    "}\n" +

                    "::highlight(tts-reading) {" +
                    ThemeColors.highlightStyles[ThemeColors.currentTheme] +
                    "}\n" +

                    ".diff_container{font-family:Roboto, sans-serif;padding:16px;line-height:1.2;margin-bottom:8px;}" +
                    ".diff_heading{font-size:16px;font-weight:500;}" +
                    ".diff_data{margin-top:8px;display:flex;align-items:center;}" +
                    ".diff_data_icon{position:relative;top:2px;}" +
                    ".diff_data_text{position:relative;padding-left:8px;}" +
                    ".diff_data_diff{font-family:sans-serif; font-size:24px;font-weight:bold;}" +
                    ".diff_icon_text{position:relative;top:2px;margin-right:8px;width:16px;height:16px;}" +
                    ".diff_data_difftext{font-size: 12px;filter:opacity(50%);}" +
                    ".diff_data_difficon{position:relative;top:2px;width:20px;height:20px;}" +

                    ".upgrade-banner {" +
                        "    display: flex;" +
                        "    justify-content: space-between;" +
                        "    align-items: center;" +
                        "    background-color: rgba(244, 204, 67, 0.3);" +
                        "    border: 1px solid rgba(244, 204, 67, 0.35);" +
                        "    border-radius: 3px;" +
                        "    padding: 8px 10px;" +
                        "    max-width: 100%;" +
                        "    margin: 0 auto;" +
                        "    box-shadow: 0 1px 3px rgba(0, 0, 0, 0.1);" +
                        "}" +
                        ".banner-content {" +
                        "    flex: 1;" +
                        "}" +
                        ".banner-title {" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: bold;" +
                        "    color: " + ThemeColors.subtleTextCssColors[ThemeColors.currentTheme] + ";" +
                        "    margin: 0 0 4px 0;" +
                        "}" +
                        ".banner-subtitle {" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: normal;" +
                        "    color: " + ThemeColors.subtleTextCssColors[ThemeColors.currentTheme] + ";" +
                        "    margin: 0;" +
                        "}" +
                        ".upgrade-button {" +
                        "    background-color: " + ThemeColors.linkCssColors[ThemeColors.currentTheme] + ";" +
                        "    color: white;" +
                        "    border: none;" +
                        "    border-radius: 5px;" +
                        "    padding: 10px 14px;" +
                        "    font-family: 'sans-serif';" +
                        "    font-size: 14px;" +
                        "    font-weight: 600;" +
                        "    cursor: pointer;" +
                        "    margin-left: 8px;" +
                        "}" +
                        "@media (max-width: 100%) {" +
                        "    .upgrade-banner {" +
                        "         flex-direction: row;" +
                        "         align-items: center;" +
                        "    }" +
                        "    .banner-content {" +
                        "         text-align: left;" +
                        "     }" +
                        "    .upgrade-button {" +
                        "        margin-left: 0;" +
                        "        align-self: flex-end;" +
                        "    }" +
                        "}" +

                    (ThemeColors.currentTheme == 0 ?
                    "ins, .diff_data_difftext_added{background-color: #cef7e3;}del, .diff_data_difftext_removed{background-color: #f4d9d4;}.diff_container{background-color: #F3F2F3;}" +
                            ".diff_data_difficon{filter:opacity(80%);}" :
                    "ins, .diff_data_difftext_added{background-color: #17452F;}del, .diff_data_difftext_removed{background-color: #452924;}.diff_container{background-color: #141414;}" +
                            ".diff_data_difficon{filter:opacity(80%) invert(100%);}") +

                    (ThemeColors.currentTheme == 0 ?
                            ".highlighter_1 { background-color: #FFF2B3; }" +
                            ".highlighter_2 { background-color: #ffeb66; }" +
                            ".highlighter_3 { background-color: #acf073; }" +
                            ".highlighter_4 { background-color: #80e2ff; }" +
                            ".highlighter_5 { background-color: #ff82e1; }" +
                            ".highlighter_6 { background-color: #ff8787; }" +
                            ".highlighter_7 { background-color: #ffcd80; }" +
                            ".highlighter_8 { background-color: #c79eff; }" +
                            ".highlighter_9 { background-color: #8cc6ff; }" +
                            ".highlighter_10 { background-color: #8bf0e5; }"

                                    :
                                    "a:link span[class*='highlighter'], a:link span[class^='highlighter'] {color: #a3ceff;}" +
                                    ".highlighter_1 { background-color: #57544B; }" +
                                    ".highlighter_2 { background-color: #665800; }" +
                                    ".highlighter_3 { background-color: #377500; }" +
                                    ".highlighter_4 { background-color: #005c78; }" +
                                    ".highlighter_5 { background-color: #75005a; }" +
                                    ".highlighter_6 { background-color: #750000; }" +
                                    ".highlighter_7 { background-color: #694000; }" +
                                    ".highlighter_8 { background-color: #6322bd; }" +
                                    ".highlighter_9 { background-color: #004a94; }" +
                                    ".highlighter_10 { background-color: #00695c; }"
                    ) +
                    ((isHtmlEmail && ThemeColors.currentTheme != 0) ? (".email_is_html, .email_is_html * {color: #081425 !important; background-color: transparent;}" +
                            ".email_is_html { background-color: #FFFFFF;}"): "") +
                    ".summary_container { width: 100%; margin-bottom: 14px; border-radius: 5px; border-width: 0.5pt; border-style: solid; border-color: " + ThemeColors.faintCssColors[ThemeColors.currentTheme] + "; padding: 15px 15px 0px 15px; text-align: left; }" +
                    ".summary_img { display:inline-block; padding: 6px; width: 22px; height: 22px; object-fit: scale-down; }" +
                    ".summary_title { font-family:sans-serif; font-size: 14px; font-weight: bold; color: " + ThemeColors.softCssColors[ThemeColors.currentTheme] + "; text-align: left; margin-top: " + (InoReaderApp.isTablet ? "9px;" : "6px;") + "}" +
                    ".summary_content { font-family: " + txtFont + "; font-size: 16px; color: " + ThemeColors.heavyCssColors[ThemeColors.currentTheme] + "; " +
                    "line-height: " + Float.toString(txtSize) + "; margin-left: 0 !important; padding-left: 0 !important; }" +
                    ".summary_content ul, .summary_content li { padding-left: 8px !important; margin-left: 8px !important; }\n" +
                    "</style>";

            // The final document loads the helper scripts from the app assets, then the inline
            // scripts and styles, then the body. The -62px bottom margin of #content is balanced
            // by the 62px bottom_spacer, which matches the 62px bar at the top of the comment
            // block. article_image_apply_covers runs only if the asset script defined it.
            return "<html style='height:100%; max-width:100%;'><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'>"
                    + "<meta charset=\"UTF-8\">"
                    + "<script src=\"file:///android_asset/js/rangy-core.js\" type=\"text/javascript\"></script>"
                    + "<script src=\"file:///android_asset/js/rangy-classapplier.js\" type=\"text/javascript\"></script>"
                    + "<script src=\"file:///android_asset/js/rangy-highlighter.js\" type=\"text/javascript\"></script>"
                    + "<script src=\"file:///android_asset/js/JSTools.js\" type=\"text/javascript\"></script>"
                    + "<script src=\"file:///android_asset/js/mark.min.js\" type=\"text/javascript\"></script>"  // Mark.js for text highlighting
                    + "<script src=\"file:///android_asset/js/TTSHighlight.js\" type=\"text/javascript\"></script>" // TTS highlighting
                    + "<script src=\"file:///android_asset/js/ArticleImages.js\" type=\"text/javascript\"></script>" // Image wrapping and layout
                    + "<script src=\"file:///android_asset/js/PreScroll.js\" type=\"text/javascript\"></script>"
                    + scripts
                    + articleStyles
                    + styleAutoColors
                    + head +
                    "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'>" +
                    "<div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'><div id='content_div' style='padding: 0px 12px 0px 12px;'>" + htmlContent  + "</div>" +

                    // Initialize image wrapping
                    "<script type='text/javascript'>" +
                    "if (typeof article_image_apply_covers == 'function') " +
                    "article_image_apply_covers(document.getElementById('article_content_div'));" +
                    "</script>" +

                    "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div></div>" +
                    buildCommentsHtml(artInxt) +
                    "</body></html>";
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("EXCEPTION in GetHtmlContent: "), "NEWSAPP");
        }

        return "";
    }

    // Like/unlike the selected article
    public final void toggleLike() {

        // Uses the selected article; an index past the end of the list does nothing.
        if (InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size()) return;

        InoFeedArticle article = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex);

        // Update like count immediately for UI responsiveness
        if (article.category_liked != 0) {
            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount--;
        } else {
            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount++;
        }

        ArrayList<NameValuePair> nvps = new ArrayList<>();
        // The request is built from the liked state before the flip: r removes the like tag and a
        // adds it, with i holding the article id.
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked != 0)
            nvps.add(new NameValuePair("r", "user/-/state/com.google/like"));
        else
            nvps.add(new NameValuePair("a", "user/-/state/com.google/like"));
        nvps.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
        ReaderUtils.editTag(-1, "", nvps);

        // Update local state
        InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked = InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked != 0 ? 0 : 1;

    }

    /**
     * Keeps the page spacer and pull header in step with the fullscreen state: fullscreen gives a
     * 20 px spacer and a wrap-content header, otherwise a 70 px spacer and a header shaped like in
     * onCreateView. Failures are logged and leave the layout as it was.
     */
    public final void updateTopMargin() {
        try {
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
            {
                // The script runs in a 1 ms timeout and changes the spacer only if the page has
                // one; card-image pages have no TopMarginDiv.
                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='20px'; }}, 1);");

                if (swipeLayout != null) {

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    swipeLayout.headerView.setLayoutParams(lp);
                }

            } else {

                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='70px'; }}, 1);");

                if (swipeLayout != null) {

                    InoFeedArticle article = InoReaderApp.appState.articleList.get(articleIndex);
                    // Here the short header needs the enhanced layout and a non-empty card image
                    // address.
                    if (article != null && article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, 0, 0, 0);
                        swipeLayout.headerView.setLayoutParams(lp);
                    } else {

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                        lp.setMargins(0, 0, 0, (int) ((-110) * getActivity().getResources().getDisplayMetrics().density));
                        swipeLayout.headerView.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("checkFullScreen exception: "), "ZZZ");
        }
    }

    /**
     * Turns one summary JSON object into a card with a title, optional info link, delete link and
     * content. A positive prompt_id shows prompt_name and no info link; otherwise the default
     * title and an info link are used. Example: id 42 with prompt_id 0 gives links ending info/42
     * and delete/42.
     */
    public final String buildSummaryHtml(JSONObject summary)
    {
        int promptId = 0;
        // The id defaults to 0 when missing or null, so the links still form, ending in /0.
        Long id = Long.valueOf(0);
        String name = "";
        String content = "";

        try {

            if (!summary.isNull("prompt_id"))
            {
                promptId = summary.getInt("prompt_id");
            }

            if (!summary.isNull("id"))
            {
                id = summary.getLong("id");
            }

            if (promptId > 0) {

                if (!summary.isNull("prompt_name")) {
                    name = summary.getString("prompt_name");
                }
            }
            else {
                name = getString(R.string.text_1113);
            }

            // A missing summary key throws, which empties the content but keeps the name and id
            // read before it.
            content = summary.getString("summary");
        }
        catch(JSONException ex)
        {
            content = "";
        }

        String summaryElement = "<div class='summary_container'>" +
                "<div style='display: flex; width: 100%%'>" +
                  "<div><img class='summary_img' style='margin-right: 2px;' src='file:///android_res/drawable/" + ThemeColors.summaryInArticleIconNames[ThemeColors.currentTheme] + "'></div>" +
                 "<div class='summary_title' style='flex: 1; margin-right: 8px;'>" + name + "</div>" +
                    ((promptId > 0) ? "" : ("<a href='http://ino_summary/info/" + id + "'>" +
                  "<img class='summary_img' style='margin-left:16px;margin-right:16px;' src='file:///android_res/drawable/" + ThemeColors.infoSummaryIconNames[ThemeColors.currentTheme] + "'></a>")) +
                  "<a href='http://ino_summary/delete/" + id + "'>" +
                  "<img class='summary_img' style='margin-left:16px;margin-right:-6px;' src='file:///android_res/drawable/" + ThemeColors.deleteSummaryIconNames[ThemeColors.currentTheme] + "'></a></div>" +
                 "<div style='margin-left: 28px; margin-top: -10px;'>" +
                    "<div class='summary_content'>" + content + "</div>" +
                 "</div>" +
                "</div>\n";

        return summaryElement;
    }

    /**
     * Builds the social block: like, comment and broadcast buttons, the comment threads, and an
     * add-comment bar. It changes the article's comment list in place, moving replies into their
     * root comment's childComments and removing them from the list, so after one call only root
     * comments remain and a later call finds no replies left to move.
     */
    public final String buildCommentsHtml(int artInxt) {

        int i;
        String currentComment = "";

        // For every reply, the real name of the comment it answers is stored as parentName; this
        // pass compares every pair, so n comments cost n squared checks.
        for (int j=0; j < InoReaderApp.appState.articleList.get(artInxt).inoComments.size(); j++) {

            for (int k = 0; k < InoReaderApp.appState.articleList.get(artInxt).inoComments.size(); k++) {
                if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(k).commentParentId > 0) {
                    if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(k).commentParentId == InoReaderApp.appState.articleList.get(artInxt).inoComments.get(j).commentId) {
                        InoReaderApp.appState.articleList.get(artInxt).inoComments.get(k).parentName = InoReaderApp.appState.articleList.get(artInxt).inoComments.get(j).commentRealName;
                    }
                }
            }
        }

        // Each comment with a positive root id is added to the children of the comment whose id
        // equals that root id.
        for (InoArticleComment comm: InoReaderApp.appState.articleList.get(artInxt).inoComments) {
            if (comm.commentRootId > 0) {
                for (InoArticleComment parentComm: InoReaderApp.appState.articleList.get(artInxt).inoComments) {
                    if (parentComm.commentId == comm.commentRootId)
                        parentComm.childComments.add(comm);
                }
            }
        }

        // Replies are removed walking backwards so a removal never shifts an element that has not
        // been checked yet.
        for (i = InoReaderApp.appState.articleList.get(artInxt).inoComments.size() - 1; i >= 0; i--) {
            if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentRootId > 0)
                InoReaderApp.appState.articleList.get(artInxt).inoComments.remove(i);
        }


        for (InoArticleComment comm: InoReaderApp.appState.articleList.get(artInxt).inoComments) {
            // Children are sorted, then the roots, both by the comment class's natural ordering.
            Collections.sort(comm.childComments);
        }


        Collections.sort(InoReaderApp.appState.articleList.get(artInxt).inoComments);


        for (i = 0; i < InoReaderApp.appState.articleList.get(artInxt).inoComments.size(); ++i) {
            // Roots with replies become a bordered stack of comment divs; roots without replies
            // use the single-comment card further down.
            if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.size() > 0) {

                currentComment += "<div>";

                // The div id is the comment id, which scrollToComment and getCommentY look up; id
                // 0 also gets highComment so it flashes once when drawn.
                currentComment += "<div id='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + "'" +
                        " class='" + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId == 0) ? "highComment " : "") + "comment'>";

                String suitableLogo = "";
                // Icon suffix for the privacy and broadcast icons: theme 0 light, themes 1 and 2
                // dark, any other theme aqua.
                switch (ThemeColors.currentTheme) {
                    case 0: {
                        suitableLogo = "_light.png;";
                        break;
                    }
                    case 1:
                    case 2: {
                        suitableLogo = "_dark.png;";
                        break;
                    }
                    default: {
                        suitableLogo = "_aqua.png;";
                        break;
                    }
                }


                // A deleted comment shows only the deleted notice; the deleted test comes first,
                // so a deleted comment with 3 or more flags still shows as deleted.
                if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isDeleted == 1) {
                    currentComment += "<span style='margin-left:45px; font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + ";'><i>" +
                            getActivity().getResources().getString(R.string.social_deleted_comment) +
                            "... </i></span>";
                } else if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentFlagCount >= 3) {
                    currentComment += "<span style='margin-left:45px;font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:"+ThemeColors.linkColors[ThemeColors.currentTheme] +";'><i> " +
                            getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                } else {
                    // Like, reply and flag buttons call JSAction methods with the liked state,
                    // comment id and privacy; the flag button is hidden for the user's own
                    // comments and muted users through isUserMuted.
                    currentComment += "               <img src='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPic + "' alt='newsapp.example' class=bigAvatar>" +
                            "               <div style='text-align:left; font-family: " + commentFont + "; font-size: 14;margin-top:3px;'>" +
                            "<div >" +
                            "                     <span style='font-family: " + commentFont + "; font-weight: bold;margin-left: 4px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>" +
                            InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentRealName + "</span>" +
                            "                     <div style=' float:right;display:flex;'>" +
                            "                         <span style='font-family: " + commentFont + "; font-size: 14px;padding-bottom:3px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" +
                            formatRelativeTime(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentDate) + "</span>" +
                            "                         <img class=pubIco src='file:///android_res/drawable/social_" +
                            ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPrivacy == 1) ? "private" : "public") + suitableLogo + "' alt='newsapp.example'>" +
                            "   " + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isBroadcast == 1) ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + suitableLogo + "' alt='newsapp.example'>   " : "") +
                            "                     </div>" +
                            "</div>" +
                            "</div>" +
                            "               <div id='comment_body' class=commentBody style='font-family: " + commentFont + ";'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentBody + "</div>" +
                            "               <div style='margin-left:33px;'>" +
                            "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isLikedByUser + "," + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + ")'>" +
                            ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isLikedByUser == 1) ? getActivity().getResources().getString(R.string.social_liked_button) :
                                    getActivity().getResources().getString(R.string.social_like_button)) +
                            "</span><span class='circle " + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentLikes > 0) ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                            "<span style='color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentLikes + "</span></span></div>" +
                            "            <div class='smallButton highButton' onclick='JSAction.commentDialog(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + "," + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) +
                            "</div>" +
                            "            <div class='smallButton highButton " + ((isUserMuted(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentUserId)) ? "hiddenDiv" : "") +
                            "' onclick='JSAction.flagComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + ")' style='margin-left:30px;'>" +
                            ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentFlag == 1) ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) +
                            "</div>" +
                            "</div>";
                }


                currentComment += "</div>";

                // Replies get the smaller avatar, a reply icon, and the parent's name; tapping the
                // name calls scrollToComment with the parent id.
                for (int j = 0; j < InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.size(); ++j) {


                    currentComment += "<div id='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentId + "' " +
                            "class='" + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentId == 0) ? "highComment " : "") + "comment'>";


                    String suitableImg = "";
                    switch (ThemeColors.currentTheme) {
                        case 0: {
                            suitableImg = "_light.png;";
                            break;
                        }
                        case 1:
                        case 2: {
                            suitableImg = "_dark.png;";
                            break;
                        }
                        default: {
                            suitableImg = "_aqua.png;";
                            break;
                        }
                    }

                    if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).isDeleted == 1) {
                        currentComment += "<span style='margin-left:45px; font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + ";'><i>" +
                                getActivity().getResources().getString(R.string.social_deleted_comment) +
                                "... </i></span>";
                    } else if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentFlagCount >= 3) {
                        currentComment += "<span style='margin-left:45px; font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + ";'><i>" +
                                getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                    } else {
                        currentComment += "<img src='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentPic + "' alt='newsapp.example' class=smallAvatar>" +
                                " <div style='margin-top:3px;' >" +
                                "<span style='text-align:left;margin-left: 4px; font-family: " + commentFont + "; font-weight: bold;padding-top:4px; font-size: 14;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + "; '>" +
                                InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentRealName + "</span>" +
                                "<div style=' float:right;display:flex;'>" +
                                "     <span style='font-family: " + commentFont + "; font-size: 14px;padding-bottom:3px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" +
                                formatRelativeTime(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentDate) + "</span>" +
                                "     <img class=pubIco src='file:///android_res/drawable/social_" + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentPrivacy == 1) ? "private" : "public") + suitableImg +
                                "' alt='newsapp.example'>" +
                                "       </div></div>" +
                                "<div><img class=socReply src='file:///android_res/drawable/social_reply" + suitableImg + "'/>" +
                                "<div class='parentName highButton' style='font-family: " + commentFont + ";' onclick='scrollToComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentParentId + ")'>" +
                                InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).parentName + "</div></div >" +
                                "<div id='comment_body' class=commentBody style='font-family: " + commentFont + ";'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentBody + "</div>" +
                                "<div style='margin-left:33px;'>" +
                                "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).isLikedByUser + ","
                                + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentId + ")'>" +
                                ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).isLikedByUser == 1) ? getActivity().getResources().getString(R.string.social_liked_button) :
                                        getActivity().getResources().getString(R.string.social_like_button)) +
                                "</span><span id='commentCounts' class='circle " + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentLikes > 0) ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                                "<span style='color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentLikes + "</span></span></div>" +
                                "            <div  class='smallButton highButton' onclick='JSAction.commentDialog(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentId + "," + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) +
                                "</div>" +
                                "            <div class='smallButton highButton " + ((isUserMuted(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentUserId)) ? "hiddenDiv" : "") +
                                "' onclick='JSAction.flagComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentId + ")' style='margin-left:30px;'>" +
                                ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).childComments.get(j).commentFlag == 1) ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) +
                                "</div>" +
                                "</div>";
                    }

                    currentComment += "</div>";

                }
                currentComment += "</div>";

            } else {


                // A root without replies is drawn as one rounded card with the same content parts
                // as a root with replies.
                currentComment += "<div id='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + "' class='" + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId == 0) ? "highComment " : "") + "singleComm'>";

                String suitableImg = "";
                switch (ThemeColors.currentTheme) {
                    case 0: {
                        suitableImg = "_light.png;";
                        break;
                    }
                    case 1:
                    case 2: {
                        suitableImg = "_dark.png;";
                        break;
                    }
                    default: {
                        suitableImg = "_aqua.png;";
                        break;
                    }
                }

                if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isDeleted == 1) {
                    currentComment += "<span style='margin-left:45px; font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + ";'><i> " +
                            getActivity().getResources().getString(R.string.social_deleted_comment) +
                            "... </i></span>";
                } else if (InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentFlagCount >= 3) {
                    // The flagged notice in a single card uses the comment body colour, while the
                    // stacked variants use the link colour.
                    currentComment += "<span style='margin-left:45px;font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:"+ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]+";'><i> " +
                            getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                } else {
                    currentComment +=
                            " <img src='" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPic + "' alt='newsapp.example' class=bigAvatar>" +
                                    "               <div style='text-align:left;font-family: " + commentFont + "; font-size: 14;margin-top:3px;'>" +
                                    " <div >" +
                                    "                     <span style='font-family: " + commentFont + "; font-weight: bold;margin-left: 4px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>" +
                                    InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentRealName + "</span>" +
                                    "                     <div style=' float:right;display:flex;'>" +
                                    "                         <span style='padding-bottom:3px;font-family: " + commentFont + "; font-size: 14px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" +
                                    formatRelativeTime(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentDate) + "</span>" +
                                    "                         <img class=pubIco src='file:///android_res/drawable/social_" +
                                    ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPrivacy == 1) ? "private" : "public") + suitableImg + "' alt='newsapp.example'>   " +
                                    ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isBroadcast == 1) ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + suitableImg + "' alt='newsapp.example'>   " : "") +
                                    "                     </div>" +
                                    "</div>" +
                                    "</div>" +
                                    "               <div id='comment_body' class=commentBody style='font-family: " + commentFont + ";'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentBody + "</div>" +
                                    "               <div style='margin-left:33px;'>" +
                                    "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isLikedByUser + "," + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + ")'>" +
                                    ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).isLikedByUser == 1) ? getActivity().getResources().getString(R.string.social_liked_button) :
                                            getActivity().getResources().getString(R.string.social_like_button)) +
                                    "</span><span id='likeCounts' class='circle " + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentLikes > 0) ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                                    "<span style='color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentLikes + "</span></span></div>" +
                                    "            <div class='smallButton highButton' onclick='JSAction.commentDialog(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + "," + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) +
                                    "</div>" +
                                    "            <div class='smallButton highButton " + ((isUserMuted(InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentUserId)) ? "hiddenDiv" : "") +
                                    "' onclick='JSAction.flagComment(" + InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentId + ")' style='margin-left:30px;'>" +
                                    ((InoReaderApp.appState.articleList.get(artInxt).inoComments.get(i).commentFlag == 1) ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) +
                                    "</div>" +
                                    "               </div>";
                }

                currentComment += "</div>";

            }
        }

        String buttonIcon = "";
        // Unlike the comment icons, the action bar icons have a separate black variant for theme
        // 2.
        switch (ThemeColors.currentTheme) {
            case 0:
                buttonIcon = "_light.png;";
                break;
            case 1:
                buttonIcon = "_dark.png;";
                break;
            case 2:
                buttonIcon = "_black.png;";
                break;
            default:
                buttonIcon = "_aqua.png;";
                break;
        }

        // The block is wrapped in comment_div so updateComments can swap it later. The like button
        // is tinted when category_liked is 1 and the broadcast button when category_broadcasted is
        // 1; the comment list and add-comment bar appear only when root comments exist, while the
        // count shown is commentsCount.
        currentComment = "<div id='comment_div' style=''>" +
                "<div style='height: 62px;width:100%; padding-top:8px; padding-bottom:8px; background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                "<div style='height:44px;width:60%;margin-left:20%;display: inline-block;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                "<div style='float: left;'>" +
                "<div class='newButton highBigButton' onclick='JSAction.likeArticle()'" +
                ((InoReaderApp.appState.articleList.get(artInxt).category_liked == 1) ? "style='float: left; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";'" : "style='float: left;'") +
                " id='art_like_button'>" +
                "<img class=buttIco src='file:///android_res/drawable/social_like" + buttonIcon + "' alt='newsapp.example'></div>" +
                "<span  id='art_likes' class='circle " + ((InoReaderApp.appState.articleList.get(artInxt).likesCount > 0) ? "" : "hiddenDiv") + "' style='margin-top: 14px;' >" +
                "<span style='color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articleList.get(artInxt).likesCount + "</span></span></div>" +
                "<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'>" +
                "<div style='float: left;' class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'>" +
                "<img class=buttIco src='file:///android_res/drawable/social_comment" + buttonIcon + "' alt='newsapp.example'>" +
                "</div><span class='circle  " + ((InoReaderApp.appState.articleList.get(artInxt).inoComments.size() > 0) ? "" : "hiddenDiv") + "' style='margin-top: 14px;'><span style=' color:" + ThemeColors.linkColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articleList.get(artInxt).commentsCount + "</span></span>" +
                "</div>" +
                "<div style='float: right;'>" +
                "<div class='newButton highBigButton' onclick='JSAction.broadcastArt()' " +
                ((InoReaderApp.appState.articleList.get(artInxt).category_broadcasted == 1) ? "style='background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";'" : "") +
                "><img class=buttIco src='file:///android_res/drawable/social_broadcast" + buttonIcon + "' alt='newsapp.example'></div>" +
                "</div></div></div>" +
                ((InoReaderApp.appState.articleList.get(artInxt).inoComments.size() > 0) ?
                        ("<div style='height: auto;width: 100%;text-align: center; margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                                "<p style='float:left; font-weight: bold;margin-left: 20px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + "'>" +
                                InoReaderApp.appState.articleList.get(artInxt).commentsCount + " " + getActivity().getResources().getString(R.string.social_comments_count) + "</p>"
                                + currentComment + "</div>") : "") +

                (InoReaderApp.appState.articleList.get(artInxt).inoComments.size() > 0 ? "<div style='height:44px;width:100%;text-align:center; margin-top:0px; display: inline-block;background-color: " + ThemeColors.shareAddCommentColorHexes[ThemeColors.currentTheme] + ";' onclick='JSAction.commentDialog(0,0)'>" +
                        "<div style='height:28px;width:96%;margin:0 auto; margin-top:8px;margin-left: 2%; text-align:left;display: inline-block;border-radius: 6px; background-color:" + ThemeColors.shareFakeInsideColorHexes[ThemeColors.currentTheme] + ";'>" +
                        "<span style='font-size: 14sp;color:" + ThemeColors.linkColors[ThemeColors.currentTheme] +
                        ";line-height: 29px;margin-left: 14px;'>Add a comment...</span></div></div>" : "") +
                "</div>";

        return currentComment;

    }

    /**
     * Turns a time in seconds into a short age label: under 2 minutes now, under 60 minutes like
     * 45m, then hours and days through appendLongAndSuffix, then weeks, and from 35 days on the
     * month and year. Future times give a negative age and so read now.
     */
    public final String formatRelativeTime(double time_string) {
        double l_ts = Double.parseDouble(String.valueOf(time_string * 1000));

        long timeMinutes = (System.currentTimeMillis() - (long)l_ts) / (1000 * 60);
        if (timeMinutes < 2) return "now";
        if (timeMinutes < 60) {
            return timeMinutes + "m";
        }

        if (timeMinutes >= 60 && timeMinutes < 1440) {
            // Hours use integer division, so 150 minutes passes 2 with the suffix h.
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), timeMinutes / 60, "h");
        }

        if (timeMinutes >= 1440 && timeMinutes < 10080) {
            return ViewUtils2.appendLongAndSuffix(new StringBuilder(), timeMinutes / 1440, "d");
        }

        if (timeMinutes >= 10080 && timeMinutes < 50400) {
            // Weeks add 0.33 before rounding, so 10080 minutes (1.0 weeks) gives 1w and 17000
            // minutes (about 1.69 weeks) gives 2.02, which rounds to 2w.
            return Math.round(timeMinutes / 10080f + 0.33) + "w";
        }

        if (timeMinutes >= 50400) {
            String pattern = "MMM yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // The seconds are cut to a whole number before multiplying, so fractions of a second
            // are dropped for this format.
            Date date = new Date((long)time_string * 1000);

            return simpleDateFormat.format(date);
        }

        return "";
    }

    /**
     * True for the signed-in user's own id, which hides the flag button on one's own comments;
     * otherwise the muted flag of the last matching blocked-user entry is returned, and false when
     * none matches.
     */
    public final boolean isUserMuted(int userID) {
        // The account user id is stored as text and parsed to compare with the numeric comment
        // user id.
        if (userID == Integer.valueOf(InoReaderApp.appState.account.userId)) return true;
        else {
            boolean result = false;
            for (int i = 0; i < InoReaderApp.appState.account.blockedUsers.size(); i++) {
                if (userID == ((BlockedUser) InoReaderApp.appState.account.blockedUsers.get(i)).userId) {
                    result = ((BlockedUser) InoReaderApp.appState.account.blockedUsers.get(i)).muted;

                }
            }
            return result;
        }
    }

    /**
     * Works out the page width in dp and injects a script that caps the page's elements to it.
     * Portrait uses the shorter screen side, non-Kindle tablets in landscape a fixed 800, other
     * landscape devices the longer side. Example: 1080 by 2400 px at density 2.625 in portrait
     * gives 411 dp width and 387 dp content width.
     */
    public final void updateWebViewWidth()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float density = getActivity().getResources().getDisplayMetrics().density;
        Point size = new Point();
        display.getSize(size);

        int desiredWidth;

        if (InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            desiredWidth = (int) (Math.min(size.x, size.y) / density);
        else
        {
            if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire())
            {
                desiredWidth = 800;
            }
            else
            {
                // The width is cut to an int after dividing pixels by density.
                desiredWidth = (int) (Math.max(size.x, size.y) / density);
            }
        }

        // width without the content padding
        int contentWidth = desiredWidth - 24;

        // Detect email HTML content in the current visible article
        boolean hasEmailHtml = false;
        // The index is checked first, so a fragment whose index is past the end of the list treats
        // its page as not email.
        if (articleIndex >= 0 && articleIndex < InoReaderApp.appState.articleList.size()) {
            InoFeedArticle currentArticle = InoReaderApp.appState.articleList.get(articleIndex);
            hasEmailHtml = currentArticle.content.startsWith("<div class=\"email_is_html\">");
        }

        Logger2.info("NEWSAPP", ViewUtils2.buildInfoString(desiredWidth, "========== JS max width = ", "[").append(String.valueOf(density)).append("][24]").toString());

        // Only apply responsive image CSS rules when expandImages is enabled and no email HTML is present
        String imageCSS = "";
        // Wide images spread to the full width only on phones with the expand-images setting and
        // no email HTML; images at least as wide as the screen use the full width and a -12px
        // margin to cover the padding, narrower ones stop at the content width.
        if (!InoReaderApp.isTablet && !InoReaderApp.isKindleFire() && InoReaderApp.settings.expandImages && !hasEmailHtml) {
            imageCSS = " el = contentDiv.getElementsByTagName('img');  " +
                    "for (var i = 0; i < el.length; i++ ) {   if (el[i].naturalWidth >= " + desiredWidth + ") {" +
                    "     el[i].style.maxWidth = '" + desiredWidth + "px';" +
                    "     el[i].style.height = 'auto';" +
                    "     el[i].style.boxSizing='border-box';" +
                    "     el[i].style.paddingLeft = '0px';" +
                    "     el[i].style.marginLeft = '-12px';" +
                    "   } else {" +
                    "      el[i].style.maxWidth = '" + contentWidth + "px';" +
                    "     el[i].style.height = 'auto';" +
                    "     el[i].style.boxSizing='border-box';" +
                    "     el[i].style.marginLeft = '';" +
                    "     el[i].style.paddingLeft = '0px';" +
                    "   } }" +
                    "var li = document.getElementsByTagName('li');  for (var i = 0; i < li.length; i++) {" +
                    "   var imgsLi = li[i].getElementsByTagName('img');" +
                    "    for (var j = 0; j < imgsLi.length; j++) {" +
                    "     imgsLi[j].style.maxWidth='100%';" +
                    "     imgsLi[j].style.height='auto';" +
                    "     imgsLi[j].style.objectFit = 'contain';" +
                    "   } }";

        } else {
            // In the default mode every content image is capped at 100% of its container and keeps
            // its aspect ratio.
            imageCSS = " el = contentDiv.getElementsByTagName('img');  " +
                    "for (var i = 0; i < el.length; i++ ) { " +
                    "el[i].style.maxWidth = '100%'; " +
                    "el[i].style.height = 'auto'; " +
                    "el[i].style.objectFit = 'contain';" +
                    "   }";
        }

        // The script runs in a 1 ms timeout so it acts on the current DOM; it resets the viewport
        // tag and stops if content_div is missing, then caps divs, tables, videos, figures and
        // iframes to the content width.
        String js = "javascript:setTimeout(function() { var metaTag = document.querySelector('meta[name=viewport]');" +
                " if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1');" +
                " var contentDiv = document.getElementById('content_div');" +
                " if (contentDiv == null) return;" +
                " var el;" +
                " el = contentDiv.getElementsByTagName('div');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                imageCSS +
                "var topImageDiv = document.getElementById('TopImageGradientDiv'); if (topImageDiv != null) {" +
                " topImageDiv.style.marginLeft='-12px'; topImageDiv.style.paddingLeft='0px';" +
                "topImageDiv.style.maxWidth='" + desiredWidth + "px';" +
                "topImageDiv.style.width='" + desiredWidth + "px';" +
                " topImageDiv.style.height = 'auto'; topImageDiv.style.boxSizing='border-box'; }" +
                "var topImage = document.getElementById('TopImage'); if (topImage != null) {" +
                " topImage.style.marginLeft='0px'; topImage.style.paddingLeft='0px';" +
                "topImage.style.maxWidth='" + desiredWidth + "px';" +
                "topImage.style.width='" + desiredWidth + "px';" +
                " topImage.style.height = 'auto'; topImage.style.boxSizing='border-box'; }" +
                " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                " el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                " el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                " el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                "   var iframes = document.getElementsByTagName('iframe');" +
                "   for (var i = 0, l = iframes.length; i < l; i++) {" +
                "       var iframe = iframes[i],       a = document.createElement('a');" +
                "       if (/youtube(-nocookie)?\\.com\\/embed\\/|newsapp\\.example\\/yt-embed\\//.test(iframe.src)) continue;" +
                "       a.setAttribute('href', iframe.src);" +
                "       d = document.createElement('div');" +
                "       d.style.width = iframe.offsetWidth + 'px';" +
                "       d.style.height = iframe.offsetHeight + 'px';" +
                "       d.style.top = iframe.offsetTop + 'px';" +
                "       d.style.left = iframe.offsetLeft + 'px';" +
                "       d.style.position = 'absolute';" +
                "       d.style.opacity = '0';" +
                "       d.style.filter = 'alpha(opacity=0)';" +
                "       d.style.zIndex='2147483647';" +
                "       d.style.background = 'black';" +
                "       a.appendChild(d);" +
                "       iframe.offsetParent.appendChild(a);" +
                "   }" +
                " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) {" +
                " el[i].style.maxWidth = '" + contentWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }" +
                " contentDiv.style.maxWidth = '" + contentWidth + "px';" +
                "JSAction.jsSizeFinish()" +
                "}, 1);";

        if (webView != null)
            webView.loadUrl(js);

        // The spacer and pull header are updated after each width pass, as rotation can also
        // change the fullscreen state.
        updateTopMargin();
    }

    /**
     * Rebuilds the HTML and loads it; nothing happens before onCreateView has set the WebView.
     */
    public final void loadHtmlContent()
    {
        if (webView == null) return;

        try {
            htmlContent = buildArticleHtml(articleIndex);
            // With the default sans-serif font no base URL is given; with any other font the asset
            // folder is the base, so relative references in the page resolve against it.
            if (contentFont.equals("sans-serif")) {
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", "");
                return;
            }
            webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
        } catch (Exception ex) {
            ErrorLogger.logException(ex, new StringBuilder("htmlContent.loadDataWithBaseURL exception: "), "NEWSAPP");
        }
    }

    /**
     * Opens a bottom sheet for a long-pressed image or link, using the WebView's last hit test;
     * any other hit type does nothing.
     */
    public final void showHitTestMenu()
    {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) return;

        Logger2.info("NEWSAPP", "openWebViewMenu: " + result.getType() + " : " + result.getExtra());

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {

            // The hit test gives the displayed src; the HTML is then parsed to find the img with
            // that src, take its title and, when present, swap in data-original-src.
            imageUrl = result.getExtra();
            imageTitle = "";

            org.jsoup.nodes.Document dom = org.jsoup.Jsoup.parse(htmlContent);

            ArrayList imgsHr = dom.select("img");

            for (int i = 0; i < imgsHr.size(); i++)
            {
                org.jsoup.nodes.Element el = (org.jsoup.nodes.Element) imgsHr.get(i);
                if (el.attr("src").equals(imageUrl))
                {
                    if (el.attr("title") != null)
                        imageTitle = el.attr("title");

                    // Prefer the original image source when the displayed one was rewritten
                    if (el.attr("data-original-src") != null && !el.attr("data-original-src").isEmpty()) {
                        imageUrl = el.attr("data-original-src");
                    }

                    break;
                }
            }


            // Both menus are full-screen-styled dialogs anchored to the bottom with a slide
            // animation and half dimming.
            final Dialog dialogMenuWebViewImg = new Dialog(((AppCompatActivity) getActivity()), R.style.full_screen_dialog);
            dialogMenuWebViewImg.getWindow().setDimAmount(0.5f);
            dialogMenuWebViewImg.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialogMenuWebViewImg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMenuWebViewImg.setContentView(R.layout.dialog_menu_webview_img);
            dialogMenuWebViewImg.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // Prevent the menu from stretching horizontally on wide tablets/landscape devices
            LinearLayout llMenuWebViewImg = dialogMenuWebViewImg.findViewById(R.id.ll_menu_webview);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The menu is at least as wide as the screen's shorter side, the same in both
            // orientations.
            int minWidth = Math.min(size.x, size.y);
            llMenuWebViewImg.setMinimumWidth(minWidth);

            // set the color of the dialog menu
            LinearLayout llWrapMenuWebViewImg = dialogMenuWebViewImg.findViewById(R.id.ll_wrap_menu_web_view);
            ((LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.sheetColors[ThemeColors.currentTheme], llWrapMenuWebViewImg, dialogMenuWebViewImg, R.id.img_title_ll)).setOnClickListener
                    (new DialogButtonClickListener(dialogMenuWebViewImg, 8));
            LinearLayout llDivider1 = dialogMenuWebViewImg.findViewById(R.id.ll_divider_1);
            LinearLayout llDivider2 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], llDivider1, dialogMenuWebViewImg, R.id.ll_divider_2);
            LinearLayout llDivider3 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], llDivider2, dialogMenuWebViewImg, R.id.ll_divider_3);

            ImageView imgViewItemIcon = (ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], llDivider3, dialogMenuWebViewImg, R.id.close_img);
            imgViewItemIcon.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

            // set the color of the texts
            TextView textViewOptions = dialogMenuWebViewImg.findViewById(R.id.image_options_txt);
            TextView textViewImageUrl = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewOptions, dialogMenuWebViewImg, R.id.img_url_txt);
            TextView textViewImageTitle = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewImageUrl, dialogMenuWebViewImg, R.id.img_caption_txt);
            TextView textViewSaveImage = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewImageTitle, dialogMenuWebViewImg, R.id.txt_save_image);
            TextView textViewViewImage = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewSaveImage, dialogMenuWebViewImg, R.id.txt_view_image);
            TextView textViewCopyImagesUrl = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewViewImage, dialogMenuWebViewImg, R.id.txt_copy_image_url);

            // set the color of the dialogs rows
            RelativeLayout rlSaveImage = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewCopyImagesUrl, dialogMenuWebViewImg, R.id.rl_save_image);
            RelativeLayout rlViewImage = dialogMenuWebViewImg.findViewById(R.id.rl_view_image);
            RelativeLayout rlCopyImageUrl = dialogMenuWebViewImg.findViewById(R.id.rl_copy_image_url);
            ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rlSaveImage);
            ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rlViewImage);
            ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rlCopyImageUrl);

            // An empty address hides its row and the divider above it; an empty title likewise
            // hides the caption row.
            if (imageUrl.equals(""))
            {
                ((LinearLayout) dialogMenuWebViewImg.findViewById(R.id.img_url_ll)).setVisibility(View.GONE);
                ((LinearLayout) dialogMenuWebViewImg.findViewById(R.id.ll_divider_2)).setVisibility(View.GONE);
            }
            else
            {
                textViewImageUrl.setText(imageUrl);
            }

            if (imageTitle.equals(""))
            {
                ((LinearLayout) dialogMenuWebViewImg.findViewById(R.id.img_caption_ll)).setVisibility(View.GONE);
                ((LinearLayout) dialogMenuWebViewImg.findViewById(R.id.ll_divider_3)).setVisibility(View.GONE);
            }
            else
            {
                // The caption label is bold at 14 dp in pixels, and the title after the newline is
                // normal weight at 12 dp and muted; at density 3 that is 42 and 36 px.
                String label = getActivity().getResources().getString(R.string.image_caption) + "\n";
                SpannableString spanString = new SpannableString(label + imageTitle);
                int titleSize = (int) (14 * getActivity().getResources().getDisplayMetrics().density);
                int desSize = (int) (12 * getActivity().getResources().getDisplayMetrics().density);
                spanString.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, titleSize, null, null), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextAppearanceSpan sizeSpan = new TextAppearanceSpan(null, Typeface.NORMAL, desSize, null, null);
                spanString.setSpan(sizeSpan, label.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                spanString.setSpan(foregroundColorSpan, label.length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textViewImageTitle.setText(spanString);
            }

            // The three rows share one listener class; codes 0, 1 and 2 tell save, view and copy
            // apart.
            rlSaveImage.setOnClickListener(new ImageMenuClickListener(this, rlSaveImage, dialogMenuWebViewImg, 0));

            rlViewImage.setOnClickListener(new ImageMenuClickListener(this, rlViewImage, dialogMenuWebViewImg, 1));

            rlCopyImageUrl.setOnClickListener(new ImageMenuClickListener(this, rlCopyImageUrl, dialogMenuWebViewImg, 2));

            dialogMenuWebViewImg.setOnDismissListener(new DialogDismissListener3(this, 1));

            dialogMenuWebViewImg.show();
        }
        else if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            // Skip menu for upgrade button
            if (result.getExtra().equals("inoapp://ino_upgrade_button")) {
                return;
            }
            // Skip menu for translation link
            if (result.getExtra().equals("http://ino_translate/article")) {
                return;
            }
            final Dialog dialogMenuWebViewLink = new Dialog(((AppCompatActivity) getActivity()), R.style.full_screen_dialog);
            dialogMenuWebViewLink.getWindow().setDimAmount(0.5f);
            dialogMenuWebViewLink.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
            dialogMenuWebViewLink.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMenuWebViewLink.setContentView(R.layout.dialog_menu_webview_link);
            dialogMenuWebViewLink.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // Prevent the menu from stretching horizontally on wide tablets/landscape devices
            LinearLayout llMenuWebViewLink = dialogMenuWebViewLink.findViewById(R.id.ll_menu_webview);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int minWidth = Math.min(size.x, size.y);
            llMenuWebViewLink.setMinimumWidth(minWidth);

            // set the color of the dialog menu
            LinearLayout llWrapMenuWebViewLink = dialogMenuWebViewLink.findViewById(R.id.ll_wrap_menu_web_link);
            LinearLayout llDivider = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.sheetColors[ThemeColors.currentTheme], llWrapMenuWebViewLink, dialogMenuWebViewLink, R.id.ll_divider_1);

            // set the color of the divider
            TextView textViewLinkUrl = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], llDivider, dialogMenuWebViewLink, R.id.txt_link_url);
            // set the color of the text
            TextView textViewOpenLink = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewLinkUrl, dialogMenuWebViewLink, R.id.txt_open_link);
            TextView textViewCopyLink = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewOpenLink, dialogMenuWebViewLink, R.id.txt_copy_link);
            TextView textViewShareLink = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewCopyLink, dialogMenuWebViewLink, R.id.txt_share_link);

            RelativeLayout rlOpenLink = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], textViewShareLink, dialogMenuWebViewLink, R.id.rl_open_link);
            RelativeLayout rlCopyLink = dialogMenuWebViewLink.findViewById(R.id.rl_copy_link);
            RelativeLayout rlShareLink = dialogMenuWebViewLink.findViewById(R.id.rl_share_link);

            // Apply background to the relative layouts
            ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rlOpenLink);
            ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rlCopyLink);
            rlShareLink.setBackground(ThemeColors.createBackground(ThemeColors.sheetColors[ThemeColors.currentTheme], ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));

            ((TextView) dialogMenuWebViewLink.findViewById(R.id.txt_link_url)).setText(result.getExtra());

            // The link listeners keep the hit test result, so open, copy and share use its
            // address.
            rlOpenLink.setOnClickListener(new LinkMenuClickListener(this, rlOpenLink, result, dialogMenuWebViewLink, 0));
            rlCopyLink.setOnClickListener(new LinkMenuClickListener(this, rlCopyLink, result, dialogMenuWebViewLink, 1));
            rlShareLink.setOnClickListener(new LinkMenuClickListener(this, rlShareLink, result, dialogMenuWebViewLink, 2));
            dialogMenuWebViewLink.setOnDismissListener(new DialogDismissListener3(this, 2));
            dialogMenuWebViewLink.show();
        }
    }

    // Update translation link text without reloading the entire page
    public final void updateTranslationLink(InoFeedArticle article) {

        // getResources needs an attached fragment, so a detached fragment returns without changing
        // the page.
        if (!isAdded()) return;
        String translateText = "";
        switch (article.translationStatus) {
            case 0: {
                translateText = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";
                break;
            }
            case 1: {
                translateText = getResources().getString(R.string.text_translating);
                break;
            }
            default: {
                translateText = String.format(getResources().getString(R.string.text_translated_from), article.translationLang) + " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
                break;
            }
        }

        // Backslashes are escaped before single quotes so the added escape characters are not
        // doubled; for example a text with l'article becomes l\'article inside the JavaScript
        // string.
        String updateJS = "javascript:setTimeout(" +
                "function() {" +
                "var tagTranslate = document.getElementById('InoTranslateLink'); " +
                "tagTranslate.innerHTML='" + translateText.replace("\\", "\\\\").replace("'", "\\'") + "';" +
                "}, 1);";

        webView.loadUrl(updateJS);
    }

    /**
     * Returns how far the page has scrolled as a value from 0 to 1 and, when asked and this is the
     * selected article, applies it to the top bar. Pages without a card image always return 1,
     * giving an opaque bar at once.
     */
    public final float updateReadProgress(boolean moveProgress)
    {
        float alpha = 0.0f;
        if (articleIndex >= 0 && articleIndex < InoReaderApp.appState.articleList.size()) {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(articleIndex);
            if (article != null && ((AppCompatActivity) getActivity()) != null) {
                float density = getActivity().getResources().getDisplayMetrics().density;

                if (webView != null && article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0) {
                    float scrollRange = pageActivity != null ? pageActivity.topBar.getHeight() / density : 0.0f;
                    // The content height is turned into dp; if it is at least the top bar height,
                    // that height is subtracted. Example: bar 168 px at density 2.625 is 64 dp,
                    // content 1000 dp gives a range of 936 dp, and a scroll of 468 px (178 dp)
                    // gives 0.19.
                    float contentHeight = (float) (Math.ceil(mScrollYMax) * (webView.getScale() / density));
                    if (!(contentHeight < scrollRange)) {
                        scrollRange = contentHeight - scrollRange;
                    }
                    float scrollPosition = webView.getScrollY() / density;
                    // Past the range the value is capped at 1, and an overscroll above the top
                    // gives a negative value, which leaves alpha at 0.
                    float progress = scrollPosition > scrollRange ? 1.0f : scrollPosition / scrollRange;
                    if (!(progress < 0.0f)) {
                        alpha = progress;
                    }
                } else {
                    alpha = 1.0f;
                }

                if (pageActivity != null && moveProgress && articleIndex == InoReaderApp.appState.selectedIndex) {
                    // The bar colour gets this opacity, the back-button layout fades the other
                    // way, and the line under the bar follows the bar.
                    int targetColor = ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], alpha);
                    pageActivity.topBar.setBackgroundColor(targetColor);
                    pageActivity.backFormLayout.setAlpha(1f - alpha);
                    pageActivity.topBarLine.setAlpha(alpha);
                }
            }
        }
        return alpha;
    }

    public final void setupTtsArticle() {
        JSONArray data = ttsData;
        // Setup needs data, active playback and a live WebView.
        if (data == null || !isPlaying || webView == null) return;

        ttsSetupCount++;
        ttsSetupTime = SystemClock.uptimeMillis();

        // The script returns false when the page has no InoTTS object or setup throws, so the
        // callback receives a plain result in every case.
        String js = "(function() { try { " +
            "return window.InoTTS ? InoTTS.setup(" + data.toString() + ") : false; " +
            "} catch (e) { return false; } })();";

        try {
            // The callback gets the same data array that was sent, so it can retry with it.
            webView.evaluateJavascript(js, new TtsSetupCallback(this, data));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info("NEWSAPP", "=== ContentFragment onConfigurationChanged");

        int newOrientation = newConfig.orientation;
        // The width pass runs at once for the new orientation; the full layout pass is debounced
        // below.
        updateWebViewWidth();

        if (webView != null) {

            isOrientationChanging = true;
            // Stop scheduled scroll settle tasks
            if (presetAction != null) {
                // Any pending settle task from the old orientation is dropped so it cannot act on
                // the new layout.
                webView.removeCallbacks(presetAction);
            }

            layoutResettleAttempts = 0;

            // Re-apply layout with a small debounce
            if (loadArticleAction == null) {
                loadArticleAction = new ContentRunnable(this, 2);
            }
            // Remove any pending layout apply and schedule a new one
            webView.removeCallbacks(loadArticleAction);
            webView.postDelayed(loadArticleAction, 150L);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Logger2.info("BBB", "ContentFragment onCreate");
        super.onCreate(savedInstanceState);

        if (InoReaderApp.getScreenOrientation((AppCompatActivity) getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            getResources().getDimension(R.dimen.drawer_content_padding);
        else
            getResources().getDimension(R.dimen.drawer_content_padding);

        // pageActivity stays null under any other host, which turns off the top-bar and fullscreen
        // work.
        if (getActivity() instanceof PageActivity)
        {
            pageActivity = (PageActivity) ((AppCompatActivity) getActivity());
        }

        // Without a valid index articleVisual keeps its current value and no HTML is built;
        // otherwise the visual code is set here so onCreateView can choose a layout.
        if (articleIndex >= 0 && articleIndex < InoReaderApp.appState.articleList.size()) {

            articleVisual = InoReaderApp.appState.articleList.get(articleIndex).visual;
            htmlContent = buildArticleHtml(articleIndex);
        }
    }

}
