/*
 * Shows one article from the shared appState.articles list in a WebView inside a fragment,
 * building the whole page as one HTML string with inline CSS, bundled scripts and a header of
 * title, metadata, translation link, broadcast comments and summaries. The override y copies the
 * article's visual value and builds the first htmlContent. A then inflates either a message-only
 * layout, for a negative visual, or the web view layout with its pull gestures, scroll and touch
 * listeners and the JSAction bridge. B unhooks and destroys all of it. Java and the generated
 * markup meet through element ids such as content_div, TopMarginDiv, InoTranslateLink and
 * comment_div, which later javascript: URLs from applyImageSizing, updateFullScreenMargins and
 * updateTranslationLink target. articlePosition is read in y, so it must hold its value before
 * then.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import android.view.WindowManager;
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
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleFragment extends Fragment {

    /**
     * Each size is looked up once in appState.fontSizes by settings.textSize when the fragment
     * object is built, so a later text-size change only reaches fragments created after it.
     */
    public final int titleFontSize = InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize).titleSize;
    public final int secondaryFontSize = InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize).metaSize;
    public final int contentFontSize = InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize).contentSize;
    /**
     * Written through Float.toString into the CSS line-height of the article body and the summary
     * blocks, e.g. 1.5f becomes "line-height: 1.5".
     */
    public final float lineHeight = InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize).lineHeight;
    public final String headlineFontFamily = "sans-serif-bold";
    public final String secondaryFontFamily = "sans-serif";
    /**
     * Used as the CSS font-family of the article body and summaries; loadArticleHtml compares it
     * to "sans-serif" to pick the page's base URL.
     */
    public final String bodyFontFamily = InoReaderApp.settings.fontFace;
    public final String commentFontFamily = "sans-serif";
    /**
     * Static, so every fragment instance shares it with imageCaption; showWebViewMenu overwrites
     * both on each image long-press before it builds the image menu.
     */
    public static String imageUrl = "";
    public static String imageCaption = "";
    /**
     * Copied from the article in y; a negative value makes A return the message-only layout, with
     * the message chosen by the exact value, and B then skips the WebView teardown.
     */
    public int visual;
    /**
     * Index into appState.articles used by y, A, buildArticleHtml, applyImageSizing,
     * computeScrollFraction and updateFullScreenMargins; y checks its range, and A also stores it
     * as the root view's tag.
     */
    public int articlePosition;
    /**
     * Last page built by buildArticleHtml, refreshed in y and loadArticleHtml; showWebViewMenu
     * parses it with jsoup to find the title and original source of a long-pressed image.
     */
    public String htmlContent;
    public GestureDetector gestureDetector = null;
    public int scrollState = 0;
    /**
     * Cancelled on the WebView in onConfigurationChanged, so a scroll queued for the old layout is
     * not run after the change.
     */
    public ScrollRunnable pendingScrollRunnable;
    public Button okButton;
    public LinearLayout bodyLayout;
    public String pendingText = "";
    public RelativeLayout contentLayout;
    /**
     * Stays null for the message-only layout and is nulled again in B; loadArticleHtml, G, I,
     * setupTts and the script injectors check it before use.
     */
    public ObservableWebView webView = null;

    public SwipeToLoadLayout swipeLayout;
    /**
     * Read by computeScrollFraction, which rounds it up and multiplies it by the WebView's zoom
     * relative to density to get the scrollable height in CSS pixels.
     */
    public float contentHeight;
    public boolean pendingFullScreen = false;

    public PageActivity activity;
    /**
     * Set to true by onConfigurationChanged each time it reposts configRunnable.
     */
    public boolean configChanging = false;
    /**
     * Created once and reused, so webView.removeCallbacks can find and cancel a post that is still
     * waiting when another configuration change arrives.
     */
    public DelayedRunnable configRunnable;
    /**
     * Reset to 0 on every configuration change, together with cancelling pendingScrollRunnable.
     */
    public int scrollRetries = 0;
    public long lastTouchTime = 0;

    public boolean shouldScroll = true;
    /**
     * setupTts does nothing unless this is true, ttsArray is non-null and a WebView exists.
     */
    public boolean ttsActive = false;
    public JSONArray ttsArray = null;
    public boolean ttsPending = false;
    /**
     * Incremented at the start of every setupTts call that gets past its guard, so each setup
     * attempt gets a new number.
     */
    public int ttsStep = 0;
    /**
     * Time of the latest setupTts call from SystemClock.uptimeMillis, which counts from boot
     * excluding deep sleep and ignores wall-clock changes.
     */
    public long lastTtsTime = 0;

    /**
     * Kept public and empty because the framework re-creates fragments through a public
     * no-argument constructor; which article to show comes from articlePosition, not constructor
     * arguments.
     */
    public ArticleFragment() {
    }

    /**
     * Logs, runs the superclass y, keeps the host in activity only when it is a PageActivity, and
     * for an in-range articlePosition copies the article's visual value and prebuilds htmlContent.
     * An out-of-range position leaves visual at 0 and htmlContent null, so A takes the web view
     * path and fails on its own list lookup.
     */
    @Override
    public final void y(Bundle bundle) {
        AppLog.logInfo("BBB", "ContentFragment onCreate");
        super.y(bundle);
        if (InoReaderApp.getScreenOrientation(getActivity()) == 1) {
            getResources().getDimension(R.dimen.drawer_content_padding);
        } else {
            getResources().getDimension(R.dimen.drawer_content_padding);
        }
        if (getActivity() instanceof PageActivity) {
            activity = (PageActivity) getActivity();
        }
        if (articlePosition >= 0 && articlePosition < InoReaderApp.appState.articles.size()) {
            visual = InoReaderApp.appState.articles.get(articlePosition).visual;
            htmlContent = buildArticleHtml(articlePosition);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final View A(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        AppLog.logInfo("BBB",  "ContentFragment onCreateView: " + getActivity());
        try {

            boolean upPull = false;
            boolean downPull = false;

            // No WebView exists on this path, so webView stays null and every later WebView call
            // in this class is skipped.
            if (visual < 0){
                contentLayout = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                contentLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                TextView noArtsTxt = contentLayout.findViewById(R.id.content_no_arts);
                // Only the -107 text gets a click listener, ArticleClickListener mode 0; -108 and
                // -103 each show their own string, and any other negative value keeps the layout's
                // default text with the themed color.
                if(visual == -107){
                    noArtsTxt.setText(getResources().getString(R.string.text_older_articles));
                    noArtsTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    noArtsTxt.setOnClickListener(new ArticleClickListener(this, 0));
                }
                else if(visual == -108){
                    noArtsTxt.setText(getResources().getString(R.string.text_no_more_articles));
                    noArtsTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                else if(visual == -103){
                    noArtsTxt.setText(getResources().getString(R.string.check_connection));
                    noArtsTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                else{
                    noArtsTxt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                return contentLayout;
            }

            // Throwable is caught rather than Exception so that Errors raised while inflating the
            // web view layout also fall back to the message layout, and to a bare RelativeLayout
            // if even that inflation fails.
            try {

                contentLayout = (RelativeLayout) inflater.inflate(
                    R.layout.fragment_content,
                    container,
                    false);
            } catch (Throwable t) {

                AppLog.logError("INOREADER", "ContentFragment: WebView inflation failed: " + t.toString());
                try {
                    contentLayout = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                    contentLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                } catch (Throwable ignored) {
                    contentLayout = new RelativeLayout(inflater.getContext());
                }
                return contentLayout;
            }
            contentLayout.setTag(articlePosition);
            contentLayout.setClipToPadding(false);
            contentLayout.setClipChildren(false);

            bodyLayout = contentLayout.findViewById(R.id.body);
            TextView hint_text = contentLayout.findViewById(R.id.hint_text);

            hint_text.setTextColor(getActivity().getResources().getColor(R.color.light_background));
            hint_text.setText(getResources().getString(R.string.pull_start_screen_txt));
            ImageView imgView = contentLayout.findViewById(R.id.pull_down_icon);
            imgView.setColorFilter(getActivity().getResources().getColor(R.color.light_background));
            InoReaderApp.appState.articleViewActive = true;
            bodyLayout.setOnClickListener(new ArticleClickListener(this, 1));

            okButton = contentLayout.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new ArticleClickListener(this, 2));

            // The pull tip overlay is made visible only while settings.showPullTip is true, and
            // dismissPullTip is called in the same step.
            if(InoReaderApp.settings.showPullTip) {
                bodyLayout.setVisibility(View.VISIBLE);
                InoReaderApp.settings.dismissPullTip();
            }

            webView = contentLayout.findViewById(R.id.swipe_target);
            webView.setScrollbarFadingEnabled(true);
            ThemeColors.setScrollbarThumb(webView, ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            WebSettings webSettings;

            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webSettings = webView.getSettings();
            // Wide viewport makes the WebView honour the page's viewport meta tag, device width
            // with scale up to 4; overview mode is off so the page is not zoomed out to fit its
            // width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);
            // Image auto-loading is only ever switched off here, following the
            // disableLoadingImages setting; otherwise the WebView default applies.
            if(InoReaderApp.settings.disableLoadingImages) {
                webSettings.setLoadsImagesAutomatically(false);
            }
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            InoReaderApp.getScreenOrientation(getActivity());

            // Runs before any page is loaded, so the injected script finds no content_div and
            // returns early, but the call still sets the pull header through
            // updateFullScreenMargins.
            applyImageSizing();

            swipeLayout = contentLayout.findViewById(R.id.content_browser);

            // No range check here; a position past the list end makes get throw into the outer
            // catch, which logs and returns null.
            final InoFeedArticle article = InoReaderApp.appState.articles.get(articlePosition);

            // Enhanced-layout articles let the pull header take its natural height with no
            // margins; others get a 150dp header with a -110dp bottom margin, e.g. 450px tall with
            // -330px at density 3.
            if(article != null && article.enhancedLayout){

                FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0, 0, 0, 0);
                swipeLayout.headerView.setLayoutParams(lparams);
            }
            else {

                FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    (int)(150 * getActivity().getResources().getDisplayMetrics().density));
                lparams.setMargins(0, 0, 0, (int)(-110 * getActivity().getResources().getDisplayMetrics().density));

                swipeLayout.headerView.setLayoutParams(lparams);
            }

            // With invertUpDownPull on, refresh follows the upPull setting and load-more follows
            // downPull; with it off the two settings swap gestures. Either way the downPull-driven
            // gesture is forced off for articles that are not mobilizable, e.g. not inverted,
            // downPull on and mobilizable false gives refresh off and load-more equal to upPull.
            if(InoReaderApp.settings.invertUpDownPull){
                swipeLayout.setRefreshEnabled(InoReaderApp.settings.upPull);
                downPull = InoReaderApp.settings.downPull;
                if(!article.mobilizable){
                    downPull = false;
                }
                swipeLayout.setLoadMoreEnabled(downPull);
            }
            else{
                upPull = InoReaderApp.settings.downPull;
                if(!article.mobilizable){
                    upPull = false;
                }
                swipeLayout.setRefreshEnabled(upPull);
                swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.upPull);
            }

            swipeLayout.setOnRefreshListener(new RefreshListener(15, this));
            swipeLayout.setOnLoadMoreListener(new ModeHolder(14, this));

            ((AppCompatActivity) getActivity()).getSupportActionBar();

            final TypedValue value = new TypedValue();
            if (((AppCompatActivity) getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                final int abHeight = TypedValue.complexToDimensionPixelSize(
                        value.data,
                        getResources().getDisplayMetrics());
            }

            webView.setOnScrollChangedCallback(new DialogCallback(14, this));

            try {

                Build.MODEL.startsWith("Nexus");
                // Media in the page, such as video, only starts playing after a user gesture.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } catch(Exception ex){

                AppLog.logError("INOREADER", "EXCEPTION 1: " + ex.toString());
            }

            // The WebView and its parent both take the theme surface color, so the area behind and
            // around the page matches before it paints.
            webView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            contentLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            final ProgressBar simpleProgressBar = contentLayout.findViewById(R.id.progress_web);
            simpleProgressBar.setVisibility(View.GONE);

            // JavaScript is required by the bundled scripts, the inline helpers in
            // buildArticleHtml and every javascript: URL this class loads; plugins stay off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
            // The client is given the article object read above, once per created view.
            webView.setWebViewClient(new ArticleWebViewClient(this, article));

            // The delay is 48ms only when this fragment shows the selected article and the device
            // runs API 30 or later, or API 26 or later with a 64-bit ABI; every other case waits
            // 300ms, e.g. a neighbouring article always waits 300ms.
            InoReaderApp.mainHandler.postDelayed(new DelayedRunnable(this, 4),
                (articlePosition == InoReaderApp.appState.selectedIndex && ((Build.VERSION.SDK_INT >= 30) || (Build.VERSION.SDK_INT >= 26 && Build.SUPPORTED_64_BIT_ABIS.length > 0))) ? 48 : 300);

            webView.getSettings().setDomStorageEnabled(true);
            webView.setClickable(true);
            webView.setFocusable(true);
            webView.setOnTouchListener(new TouchListener(2, this));

            if(Build.VERSION.SDK_INT >= 30){

                webView.zoomBy(webView.getScale());
            }

            // Exposes JsActionBridge to page scripts as window.JSAction; the generated markup
            // calls JSAction.likeComment, commentDialog, flagComment, likeArticle, broadcastArt
            // and jsSizeFinish through it, and B removes it before destroying the WebView.
            webView.addJavascriptInterface(new JsActionBridge(this), "JSAction");

        } catch (Exception ex) {

            // A null view is a valid fragment result and leaves this article with nothing on
            // screen.
            AppLog.logError("INOREADER", "CONTENT FRAGMENT EXCEPTION: " + ex.toString());
            ex.printStackTrace();
            return null;
        }
        return contentLayout;
    }

    /**
     * Rebuilds the page from the current article data and loads it as a string document; an empty
     * string from buildArticleHtml loads a blank page, and a missing WebView makes it return at
     * once.
     */
    public final void loadArticleHtml(){

        if(webView == null)
            return;
        try {
            htmlContent = buildArticleHtml(articlePosition);
            boolean systemFont = bodyFontFamily.equals("sans-serif");
            if (systemFont) {
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", "");
            } else {

                webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
            }
        } catch (Exception ex) {

            AppLog.logError("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + ex.toString());
            return;
        }
    }

    /**
     * Tears down in a fixed order: pull and click listeners are detached and their views released,
     * then, for web view fragments, the WebView is stopped, loses JavaScript, callbacks and the
     * JSAction bridge, is taken out of its parent and destroyed, and activity is cleared before
     * the superclass B runs. Dropping the references lets the view tree and host be collected even
     * if this fragment object lives on.
     */
    @Override
    public final void B() {

        AppLog.logInfo("INOREADER", "ContentFragment onDestroy BEGIN ===");

        if(swipeLayout != null){
            swipeLayout.setOnLoadMoreListener(null);
            swipeLayout.setOnRefreshListener(null);
            swipeLayout = null;
        }

        if(bodyLayout != null){
            bodyLayout.setOnClickListener(null);
            bodyLayout = null;
        }

        if(okButton != null){
            okButton.setOnClickListener(null);
            okButton = null;
        }

        if (visual >= 0) {
            if (webView != null){
                try {
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setOnTouchListener(null);
                    webView.setOnClickListener(null);
                    webView.setOnScrollChangedCallback(null);
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.removeJavascriptInterface("JSAction");

                    // WebView.destroy is documented to be called only after the view is removed
                    // from the view hierarchy, so detaching from the parent comes first.
                    android.view.ViewParent parent = webView.getParent();
                    if (parent != null) {
                        ((android.view.ViewGroup) parent).removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                } catch (Exception ex) {
                    AppLog.logError("INOREADER", "htmlContent.destroy EXCEPTION: " + ex.toString());
                }
            }
        }

        if(activity != null) {
            activity = null;
        }

        super.B();
        AppLog.logInfo("INOREADER", "ContentFragment onDestroy END ===");
    }

    @Override
    public final void L(){
        AppLog.logInfo("INOREADER", "ContentFragment onStop");

        super.L();
    }

    /**
     * Runs the superclass G, pauses every HTML video element through a javascript: URL, then calls
     * WebView.onPause; exceptions are only logged.
     */
    @Override
    public final void G() {
        AppLog.logInfo("INOREADER", "ContentFragment onPause");

        super.G();
        try {
            if (webView != null) {
                webView.loadUrl("javascript:var videos = document.getElementsByTagName('video'); for (var i = 0; i < videos.length; i++) {videos[i].pause();}");
                webView.onPause();
            }
        } catch (Exception ex) {
            AppLog.logError("INOREADER", "EXCEPTION 13: " + ex.toString());
        }
    }

    /**
     * Applies a pending full-screen request first, then marks the article view active and resumes
     * the WebView, and finally calls computeScrollFraction(true) so the shared top bar gets the
     * fade level for this article's scroll position.
     */
    @Override
    public final void I() {

        super.I();
        AppLog.logInfo("INOREADER", "ContentFragment onResume BEGIN");


        if (pendingFullScreen){
            pendingFullScreen = false;
            try {
                if (getActivity() instanceof PageActivity) {

                    PageActivity page = (PageActivity)getActivity();
                    AppLog.logInfo("INOREADER", "enterFullScreen");
                    // On API 24 and later the flags are left alone while the activity is in
                    // multi-window mode; below API 24 isInMultiWindowMode is not checked, so the
                    // flags are always set.
                    if (Build.VERSION.SDK_INT < 24 || !page.isInMultiWindowMode()) {
                        page.getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme] | 0x1306);
                    }
                    // The bars are hidden only if FULLSCREEN actually ended up set, which may not
                    // be so when the flags were skipped above; updateFullScreenMargins then moves
                    // the page margin and pull header to match.
                    if ((page.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
                        activity.hideBars();
                        activity.updateBars();
                    }
                    updateFullScreenMargins();
                }
            } catch (Exception ex) {

                AppLog.logError("INOREADER", "ContentFragment onSingleTapUp post exception: " + ex.toString());
            }
        }

        try {
            InoReaderApp.appState.articleViewActive = true;
            if(webView != null){
                webView.onResume();
            }
        } catch (Exception ex) {
            AppLog.logError("INOREADER", "ContentFragment onResume exception: " + ex.toString());
        }

        computeScrollFraction(true);
        AppLog.logInfo("INOREADER", "ContentFragment onResume END");
    }

    @Override
    public final void K() {

        AppLog.logInfo("INOREADER", "ContentFragment onStart");

        super.K();
    }

    /**
     * Returns the complete HTML document for the article at the given index, or "" for a negative
     * visual or any Exception inside the try. The page is concatenated in one pass: a header (top
     * image or margin, banners, title, metadata, translation, broadcasts, summaries), the raw
     * content, the extra image and enclosures, a theme-dependent stylesheet and scripts, with
     * every value read from appState, settings and ThemeColors at call time. An index outside the
     * list throws before the try.
     */
    public final String buildArticleHtml(int articlePosition) {

        String bodyFontFamilyLocal = bodyFontFamily;
        float lineHeightLocal = lineHeight;
        int secondaryFontSizeLocal = secondaryFontSize;
        String highlightCSS;
        String drawable;
        String direction;
        boolean isEnclosure = false;
        double timestamp;
        boolean isEmailHtml;
        boolean isEmailFluidLayout;
        boolean isEmailThemed;
        boolean isEmailPlainText;

        InoFeedArticle curArticle = InoReaderApp.appState.articles.get(articlePosition);
        if(curArticle.visual < 0){

            return "";
        }

        try {
            InoFeedArticle article = InoReaderApp.appState.articles.get(articlePosition);

            // isEmailHtml only needs the outer email marker, while fluid and themed depend on
            // tokens of the inner div's class from extractEmailClass; themed also needs a non-zero
            // theme and the newsletterDarkTheme setting. For example, inner class "email_fluid
            // email_themed" on theme 1 with the setting on makes all three true.
            isEmailHtml = article.content.startsWith("<div class=\"email_is_html\">");
            String artEmailClass = extractEmailClass(article.content);
            isEmailFluidLayout = artEmailClass != null && artEmailClass.contains(" email_fluid ");
            isEmailThemed = isEmailFluidLayout
                && ThemeColors.currentTheme != 0
                && InoReaderApp.settings.newsletterDarkTheme
                && artEmailClass.contains(" email_themed ");
            isEmailPlainText = article.content.startsWith("<div class=\"email_is_plain_text\"><pre");
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float density = getActivity().getResources().getDisplayMetrics().density;
            Point size = new Point();
            display.getSize(size);

            int width;
            if(InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                width = (int)((Math.min(size.x, size.y) / density));

            } else {
                if(!InoReaderApp.isTablet || InoReaderApp.isFullWidthMode()) {
                    width = (int)((Math.max(size.x, size.y)  / density));

                } else {
                    width = 800;
                }
            }

            String nameColor = ThemeColors.subtleTextCssColors[ThemeColors.currentTheme];

            String title = article.title;

            String titleStr = "";
            final String author;
            final String articleDate;

            // Author is decoded to plain text with Html.fromHtml, using the mode argument on API
            // 24 and later where the one-argument form is deprecated.
            if (Build.VERSION.SDK_INT >= 24) {
                titleStr = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString();
                author = Html.fromHtml(article.author, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                titleStr = Html.fromHtml(title).toString();
                author = Html.fromHtml(article.author).toString();
            }

            // timestampUsec is in microseconds, so dividing by 1000 gives Date milliseconds, e.g.
            // 1,700,000,000,000,000 becomes 1,700,000,000,000, then formatted as yyyy-MM-dd HH:mm
            // in the device time zone.
            timestamp = article.timestampUsec / 1000.0;
            Date date = new Date((long) timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());
            articleDate = sdf.format(date);

            String titleFontColor = ThemeColors.subtleTextCssColors[ThemeColors.currentTheme];
            String metaFontColor = ThemeColors.dimBackgroundCssColors[ThemeColors.currentTheme];
            String fontColor = ThemeColors.textCssColors[ThemeColors.currentTheme];
            String enclosureColor = ThemeColors.grayCssColors[ThemeColors.currentTheme];
            String linkColor = ThemeColors.linkCssColors[ThemeColors.currentTheme];

            double imgOpacity = ThemeColors.alphaLevels[ThemeColors.currentTheme];

            String head = "";
            String body = "";
            // Themes 1 and 2 add an extra head style with a light body text color, and theme 2
            // also a black background; every case sets the same body tag with link colors, an icon
            // suffix used for attachment icons, and the keyframe text for the comment highlight
            // fade. Any theme other than 1 or 2 gets the light suffix and a yellow-to-white fade.
            switch(ThemeColors.currentTheme) {
                case 1: {
                    body = "</head><body link='" + linkColor + "' vlink='" + linkColor + "' alink='" + linkColor + "'>";
                    drawable = "_dark.png;";
                    head = "<style type='text/css'>body{color: #eee;}</style>";
                    highlightCSS = "{background: #57544B;}100% {background: black;}";
                    break;
                }
                case 2: {
                    body = "</head><body link='" + linkColor + "' vlink='" + linkColor + "' alink='" + linkColor + "'>";
                    head = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    drawable = "_black.png;";
                    highlightCSS = "{background: #57544B;}100% {background: black;}";
                    break;
                }
                default: {
                    body = "</head><body link='" + linkColor + "' vlink='" + linkColor + "' alink='" + linkColor + "'>";
                    drawable = "_light.png;";
                    highlightCSS = "{background: #FFFF99;}100% {background: white;}";
                    break;
                }
            }

            String nameSpanValue = Integer.toString(secondaryFontSizeLocal);
            String contentSpanValue = Integer.toString(contentFontSize);
            String header;
            String family = headlineFontFamily;
            String mainFontFamily = secondaryFontFamily;
            String titleSpanValue = Integer.toString(titleFontSize);

            int mTopTotalHeight = 0;

            // Action bar height in device pixels; the top image style divides it by density to get
            // CSS pixels, e.g. 168px at density 3 gives min-height 56px. It stays 0 when activity
            // is null.
            final TypedValue value = new TypedValue();
            if (activity != null && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                mTopTotalHeight = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
            }

            // The string includes the closing '>' so it can complete any "<div" opening, as both
            // the header and the translation block use it.
            direction = " dir='" + article.direction + "'>";

            header = "<div" + direction;

            // A top card image is shown only for enhanced-layout articles with a non-empty
            // cardImageUrl that are not fluid emails. A free account viewing an article without
            // flag bit 1 gets the remote URL as is; otherwise bit 1 switches to the downloaded
            // art_card_image file when the article's folder exists, and without bit 1 a user
            // imageProxyMode of "1" routes the URL through AppData.buildProxiedUrl.
            if (article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0 && !isEmailFluidLayout) {
                if (!InoReaderApp.appState.isProAccount() && (article.flags & 1) == 0) {

                    header +=  "<div class='pickgradient' id='TopImageGradientDiv'> " +
                        "<a href=\"" + article.canonical + "\"> " +
                        "<img id='TopImage' src=\"" + article.cardImageUrl + "\" " +
                        "style='position:relative; z-index:-1; display:block;  min-height: " + mTopTotalHeight / getActivity().getResources().getDisplayMetrics().density + "px;'> " +
                        "</a> " +
                        "</div>";

                } else {
                    String localPath = article.cardImageUrl;
                    if ((article.flags & 1) != 0) {

                        File localDir = new File(InoReaderApp.appContext.getFilesDir(),"/InoReader/" + Long.toString(article.id));
                        if(localDir.exists() && localDir.isDirectory()) {
                            localPath = "file://" + localDir.getAbsolutePath() + "/art_card_image";
                        }
                    } else {

                        UserAccount user = InoReaderApp.appState.user;
                        if(user != null && user.imageProxyMode.equals("1")) {
                            localPath = AppData.buildProxiedUrl(0, 0, article.cardImageUrl);
                        }
                    }

                    // data-original-src keeps the unmodified URL next to a possibly local or
                    // proxied src; showWebViewMenu reads it back so the image menu acts on the
                    // original address.
                    header +=  "<div class='pickgradient' id='TopImageGradientDiv'> " +
                        "<a href=\"" + article.canonical + "\"> " +
                        "<img id='TopImage' src=\"" + localPath + "\" data-original-src=\"" + article.cardImageUrl + "\" " +
                        "style='position:relative; z-index:-1; display:block;  min-height: " + mTopTotalHeight / getActivity().getResources().getDisplayMetrics().density + "px;'> " +
                        "</a> " +
                        "</div>";
                }

            }
            else {

                // Without a top image a spacer sets the first margin: 70px while FULLSCREEN is not
                // set and 20px when it is; updateFullScreenMargins later rewrites the same
                // TopMarginDiv when the mode changes.
                header += "<div id='TopMarginDiv' style=\"margin-top:" + ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 ? "70" : "20") + "px;\"></div>";
            }

            if (!InoReaderApp.appState.isProAccount() &&
                (article.playStatus == 1)) {

                header += "<div class=\"upgrade-banner\" style=\"margin-top:-4px; margin-bottom:16px;\">" +
                    "<div class=\"banner-content\">" +
                    "<h3 class=\"banner-title\">" +
                    (InoReaderApp.appState.user.ttsDailyUsage < InoReaderApp.appState.user.ttsDailyLimit ?
                        String.format("%d articles left today", InoReaderApp.appState.user.ttsDailyLimit - InoReaderApp.appState.user.ttsDailyUsage) : "No articles left today") +
                    "</h3>" +
                    "<p class=\"banner-subtitle\">Try Pro for unlimited text-to-speech.</p>" +
                    "</div>" +
                    "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                    "</div>";
            }

            // Regular articles show a bold linked title, then a metadata paragraph that gets the
            // localized "by" byline only when the decoded author is non-empty; microblog articles
            // instead show the author's avatar, the author name as the title link and, if present,
            // the decoded @handle.
            if(!article.articleType.equals("microblog")){

                header +=  "<div id='article_title_div'>" +
                        "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + family + "; font-weight:bold; font-size:" + titleSpanValue + "px;'>" +
                        "<a href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:" + nameColor + "'>" + article.title + "</a>" +
                        "</p>" +
                        "</div>" +
                        "</div>" +
                        "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:" + metaFontColor + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'> ";

                if(!author.equals("")) {
                    header += " " + getActivity().getResources().getString(R.string.content_by) + " " + author + "</p>";
                }
            }
            else {

                header += "<div style='overflow:auto;padding-bottom:8px;'><p style='float: left;'><a href='" + article.authorLink + "'><img class='avatarIco' src='" + article.authorPicture + "' ></a></p>" +
                        "<div style='padding-left: 52px;'><p style='margin-left: 0px; margin-top: 16px; font-family:" + family + "; font-weight:bold; font-size:" + titleSpanValue + "px;'>" +
                        "<a  href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:"+ nameColor + "'>" + author + "</a>" +
                        "</p>";

                if(!article.authorHandle.isEmpty()) {
                    header += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + mainFontFamily + "; font-weight:normal; font-size:" + nameSpanValue + "px;'>" +
                            "<a  href='" + article.canonical + "' target='_blank' style='text-decoration:none;color:"+ metaFontColor + "'>@" + (Build.VERSION.SDK_INT >= 24 ?
                            Html.fromHtml(article.authorHandle, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(article.authorHandle)).toString() + "</a>" +
                            "</p>";
                }
                header += "</div></div>";
            }

            // With the popularity indicator on and a positive score, the metadata becomes a
            // floated row: source title and date on the left, the formatted score and a trend icon
            // on the right. The icon comes from scoreIcon "gray", "orange", "red" or "fire" for
            // the current theme; any other value leaves it out.
            String scoreIcon = null;
            if(InoReaderApp.settings.popularityIndicator != 0) {

                int score = article.score;
                if(score > 0) {

                    String scoreText = AppUtils2.formatCount(score);

                    header += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";

                    if (!StringUtils.isBlank(article.original_origin_title)) {
                        header += "<p style='color:" + ThemeColors.linkCssColors[ThemeColors.currentTheme] + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + article.original_origin_title + "</p>";
                    }
                    header += "<div style='float:left; margin-top:-2;'>" +
                            "<p style='float:left; color:" + metaFontColor + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + TextUtils.htmlEncode(article.origin_title) + " / " + articleDate + "</p>" +
                            "</div>";
                    header += "<div style='float:right; margin-top:-2;'>" +
                            "<p style='float:left; padding-right: 3px; color:" + metaFontColor + "; font-family:"+ mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + scoreText + "</p>";

                    if (article.scoreIcon.equals("gray")) {
                        scoreIcon = ThemeColors.trendingGrayIconNames[ThemeColors.currentTheme];
                    } else if (article.scoreIcon.equals("orange")) {
                        scoreIcon = ThemeColors.trendingOrangeIconNames[ThemeColors.currentTheme];
                    } else if (article.scoreIcon.equals("red")) {
                        scoreIcon = ThemeColors.trendingRedIconNames[ThemeColors.currentTheme];
                    } else if (article.scoreIcon.equals("fire")) {
                        scoreIcon = ThemeColors.hotIconNames[ThemeColors.currentTheme];
                    }
                    if(scoreIcon != null) {

                        header += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/" + scoreIcon + "'>";
                    }
                    header += "</div></div>";
                }
            }

            // This condition is the exact negation of the score row's, so each article gets
            // exactly one source and date line.
            if(!(InoReaderApp.settings.popularityIndicator != 0 && article.score > 0)) {

                if(!StringUtils.isBlank(article.original_origin_title)) {
                    header += "<p style='color:" + ThemeColors.linkCssColors[ThemeColors.currentTheme] + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + article.original_origin_title + "</p>";
                }
                header += "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-2; color:" + metaFontColor + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + TextUtils.htmlEncode(article.origin_title) + " / " + articleDate + "</p>";
            }

            // The reader's language is the user's locale when set, else the app language; a target
            // language is passed only when articleTranslations is 1. The link appears only when
            // translation is available, articleTranslations is non-zero and the article reports it
            // needs translation for these languages.
            String localLanguage = InoReaderApp.appState.user != null && !InoReaderApp.appState.user.locale.isEmpty() ? InoReaderApp.appState.user.locale : InoReaderApp.appState.getLanguage();
            String translateLanguage = InoReaderApp.appState.user != null && InoReaderApp.appState.user.articleTranslations == 1 ? InoReaderApp.appState.user.articleTranslateTo : "";
            if(InoReaderApp.appState.isTranslationAvailable() &&
                (InoReaderApp.appState.user != null && InoReaderApp.appState.user.articleTranslations != 0) &&
                    article.needsTranslation(localLanguage, translateLanguage)) {

                String text_to = "";

                // Status 0 offers an underlined translate link, 1 shows plain in-progress text,
                // and any other value names the source language with an underlined see-original
                // link; updateTranslationLink builds the same three texts when the status changes.
                if (article.translationStatus == 0) {

                    text_to = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";

                } else if (article.translationStatus == 1) {

                    text_to = getResources().getString(R.string.text_translating);

                } else {

                    text_to =  String.format(getResources().getString(R.string.text_translated_from), article.translationLang) + " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
                }

                header +=  "<div" + direction;

                header += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" +
                        "<a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' style='text-decoration:none; color:" + metaFontColor + "'>" + text_to + "</a>" +
                        "</p></div>";

                // Same banner shape as the text-to-speech one, counted against the daily
                // translation limit and shown only to free accounts once translationStatus is 2.
                if (!InoReaderApp.appState.isProAccount() &&
                    (article.translationStatus == 2)) {

                    header += "<div class=\"upgrade-banner\" style=\"margin-top:8px; margin-bottom:16px;\">" +
                        "<div class=\"banner-content\">" +
                        "<h3 class=\"banner-title\">" +
                        (InoReaderApp.appState.user.translateDailyUsage < InoReaderApp.appState.user.translateDailyLimit ?
                            String.format("%d articles left today", InoReaderApp.appState.user.translateDailyLimit - InoReaderApp.appState.user.translateDailyUsage) : "No articles left today") +
                        "</h3>" +
                        "<p class=\"banner-subtitle\">Try Pro for unlimited translations.</p>" +
                        "</div>" +
                        "<a href=\"inoapp://ino_upgrade_button\" class=\"upgrade-button\" style=\"text-decoration: none;\">Upgrade</a>" +
                        "</div>";
                }
            }

            // Broadcast comments are listed before the content; the flag makes the divider and the
            // uppercase heading appear once, before the first broadcast comment, and adds the 8px
            // spacer after the list only if any was shown.
            boolean broadcast_visible = false;
            for (InoArticleComment comment : article.inoComments) {

                if (comment.isBroadcast == 1) {

                    if(!broadcast_visible) {

                        broadcast_visible = true;

                        header +=  "<hr style='border-width:0px; margin-top:8px; width:100%; height:1px; background-color:" + ThemeColors.surfaceColors[ThemeColors.currentTheme] + ";'>";
                        header +=  "<div" + direction;

                        header += "<p style='padding-left: 0px;padding-right: 0px; margin-top:4; color:" + metaFontColor + "; font-family:" + mainFontFamily + "; font-size:" + nameSpanValue + "px;'>" + p(R.string.text_broadcasted_by).toUpperCase() + "</p></div>";
                    }
                    // commentDate is in seconds, so multiplying by 1000 gives Date milliseconds,
                    // e.g. 1,700,000,000 becomes 1,700,000,000,000, shown as weekday, month, day,
                    // year and time in the device zone.
                    timestamp = (double)comment.commentDate * 1000.0;

                    Date dateComm = new Date((long) timestamp);
                    SimpleDateFormat sdfComm = new SimpleDateFormat("EEE LLL dd, yyyy HH:mm");
                    sdfComm.setTimeZone(TimeZone.getDefault());
                    final String commDate = sdfComm.format(dateComm);
                    header += "<div style='border-radius:5px; padding-bottom:1px; margin-top:16px; width:100%; background-color:" + ThemeColors.surfaceColors[ThemeColors.currentTheme] + ";'>";
                    header += "<div style='overflow:auto;padding-bottom:2px;margin-top:-8px; '>" +
                            "<p style='float: left; padding-left:8px; '><img style='width:40px;height:40px;border-radius: 50%;display:inline-block;' src='" + comment.commentPic + "'></p>" +
                            "<div style='padding-left: 56px;'><p style='margin-left: 0px; margin-top:16px; color:" + titleFontColor + "; font-family:" + family + "; font-size:15px;'>" + comment.commentUser + "</p>";
                    header += "<p style='margin-left: 0px; margin-top: -10px; color:" + metaFontColor + "; font-family:" + mainFontFamily + "; font-size:13px;'>" + commDate + "</p>";
                    header += "</div></div>";
                    header += "<p style='margin-left:56px; margin-right:16px; margin-top:-14px; color:" + titleFontColor + "; font-family:" + commentFontFamily + "; font-size:14px;'>" + comment.commentBody + "</p>";
                    header += "</div>";
                }
            }

            if(broadcast_visible) {

                header += "<div style='width:100%; height:8px;'><p> </p></div>";
            }

            // Each summary object becomes one block through buildSummaryHtml; a JSONException
            // stops the loop but keeps the blocks already appended.
            if (article.summaries != null && article.summaries.length() > 0) {
                try {
                    for(int i = 0; i < article.summaries.length(); i++) {
                        JSONObject summaryJson = article.summaries.getJSONObject(i);
                        header += buildSummaryHtml(summaryJson);
                    }
                } catch(JSONException jsonException) {

                }
            }

            // Article content goes in unchanged inside article_content_div, which carries the body
            // font, size, line height and text direction; the cover script at the end of the page
            // is applied to this div.
            header += "<div id='article_content_div' style='word-break: break-word; color:" + fontColor + ";padding-left: 0px; padding-right: 0px; word-wrap: break-word; line-height: " + Float.toString(lineHeightLocal) + "; font-family:" + bodyFontFamilyLocal + "; font-size: " + contentSpanValue +  "px' dir='" + article.direction + "'>\n      ";

            header += article.content + "</div>";

            // First pass over enclosures: "parsedImg" entries are skipped, the first .jpg, .jpeg,
            // .gif or .png that isSameImage does not find in the content becomes parsedImg, any
            // that isImageUrlOf finds in the content is skipped, and every other entry sets
            // isEnclosure. For example, [a.jpg absent from content, b.mp3] gives parsedImg a.jpg
            // and isEnclosure true.
            isEnclosure = false;
            String parsedImg = "";
            String fileExtension;
            for (InoEnclosure encl : article.enclosure){

                if(encl.type.equals("parsedImg")) {
                    continue;
                }

                String t = encl.href;
                int lastIndex = t.lastIndexOf(".");
                // The extension is the text from the last dot and the comparison is
                // case-sensitive, so ".JPG" is not taken as an image here.
                fileExtension = t.substring(lastIndex);
                if(parsedImg.isEmpty() &&
                    (fileExtension.equals(".jpg") || fileExtension.equals(".jpeg") || fileExtension.equals(".gif") || fileExtension.equals(".png")) &&
                    !ImageUrlMatcher.isSameImage(article.content, encl.href)){
                    parsedImg = encl.href;
                    continue;
                }
                if(ImageUrlMatcher.isImageUrlOf(article.content, encl.href)){
                    continue;
                }
                isEnclosure = true;
            }

            // The chosen extra image is shown after the content only for articles without the
            // enhanced layout.
            if (!article.enhancedLayout && !parsedImg.isEmpty()) {

                header += "<div style='padding-left: 0px;padding-right: 0px;'>" +
                            "<p><a href='" + parsedImg + "'><img src='" + parsedImg + "'></a></p>" +
                        "</div>";
            }

            // The list repeats the first pass's skips and also drops parsedImg itself, so in the
            // example above only b.mp3 is listed, labelled with the text after its last "/".
            if (isEnclosure){

                header += "<div style='padding-left: 4px;padding-right: 4px;'>" +
                        "<p style='font-family:" + family + "; font-weight: 500; font-size: 14px; color:" + enclosureColor + ";font-size:" + secondaryFontSizeLocal + "px;'> ";
                        header += "Enclosures </p>";
                for (int i = 0; i < article.enclosure.size(); i++) {

                    if(article.enclosure.get(i).type.equals("parsedImg")) {
                        continue;
                    }
                    if (article.enclosure.get(i).href.equals(parsedImg)) {
                        continue;
                    }

                    if(ImageUrlMatcher.isImageUrlOf(article.content, article.enclosure.get(i).href)){
                        continue;
                    }
                    header += "<div style='margin-bottom: 16px;'>" +
                            "<img style='width:16px;height:16px; vertical-align:middle; font-family:" + family + "; font-size: 12px; color:" + metaFontColor + ";' src='file:///android_res/drawable/attachment" + drawable + "'>" +
                            "<a style='text-decoration:none;margin-left:8px; font-family:" + family + "; font-size: 12px; word-break:break-all;color:" + metaFontColor + ";' href='" + article.enclosure.get(i).href + "'> " + article.enclosure.get(i).href.substring(article.enclosure.get(i).href.lastIndexOf("/") + 1) + " </a></br>" +
                            "</div>";
                }
                header += "</div>";
            }

            // Images are capped at the page width and dimmed to the theme's opacity; for fluid
            // emails the rule skips images inside .email_is_html so the email keeps its own
            // sizing. appState.customCss sits mid-sheet, so later rules here win over it at equal
            // specificity. Tablets outside full-width mode center wrapper_div at 800px in
            // landscape, the width applyImageSizing assumes there. Theme 0 gets light diff and
            // highlighter colors, other themes dark ones, and non-fluid HTML emails on dark themes
            // are forced to dark text on white.
            String style = "<style>" + (isEmailFluidLayout ? "img:not(.email_is_html img)" : "img") +
                    " {max-width: 100%;opacity: " + imgOpacity + "; width:auto; height: auto;}\n" +
                    "figure {margin: 1em 0;}\n" +
                    ".article_block_image {display: block; margin: 16px 0;}\n" +
                    ".article_block_image_center {margin-left: auto; margin-right: auto;}\n" +
                    "#article_content_div > img.article_block_image:first-child, #article_content_div > a:first-child > img.article_block_image {margin-top: 0;}\n" +
                    "iframe {max-width: 100%; width:auto; height: auto;}\n" +
                    "pre {overflow-x: auto;}\n" +
                    "html,body{margin:0;padding:0;}\n" +
                    ".newButton{float:left; position:relative; font-size:14px; border-radius: 50%; width:40px; height:40px;}\n" +
                    ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";}\n" +
                    ".highButton:active { border-radius: 4px; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".highBigButton:active { border-radius: 50%; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".hiddenDiv{visibility: hidden;}\n" +
                    "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; border: 1px solid;border-radius: 6px;border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + " ; display: inline-block;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.comment{width:88%;text-align:left;padding:8px; border-bottom: 1px solid;border-left: 1px solid;border-right: 1px solid;border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + " ; display: inline-block;background-color:" + ThemeColors.shareChildBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n" +
                    "div.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; border-top-left-radius: 6px; background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".commentBody{margin-left:45px;text-align:left;padding-top:10px;font-size: 14;word-wrap: break-word;color:" + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}\n" +
                    "@-webkit-keyframes yellow-fade {0% " + highlightCSS + "}\n" +
                    ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n" +
                    ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n" +
                    ".bigAvatar{float:left;width:40px;height:40px;opacity: " + imgOpacity + "; border-radius: 50%;}\n" +
                    ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + imgOpacity + "; border-radius: 50%;}\n" +
                    ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n" +
                    ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;font-weight: bold; font-size: 12; color:" + ThemeColors.shareReplyNameColorHexes[ThemeColors.currentTheme] + ";}\n" +
                    ".magicIco{width:16px;height:16px;margin-top:8px;display:inline-block;}\n" +
                    ".avatarIco{width:40px;height:40px;border-radius: 50%;display:inline-block;}\n" +
                    ".circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; font-size: 12px; line-height: 1;}\n" +
                    InoReaderApp.appState.customCss +
                    ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;text-align: left;}\n" +
                    ".img_caption_title {font-weight: bold;}\n" +
                    ".img_caption_wrapper:after {content: \"\";position: absolute;top: -15px;left: 11px;border-style: solid;border-width: 0 15px 15px;display: block;width: 0;z-index: 1;}\n" +
                    ".img_caption_wrapper {background: " + ThemeColors.surfaceColors[ThemeColors.currentTheme] + ";color: " + ThemeColors.solidCssColors[ThemeColors.currentTheme] + ";}\n" +
                    ".img_caption_wrapper:after{border-color: " + ThemeColors.altLightCssPalette[ThemeColors.currentTheme] + " transparent;}\n" +
                    ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n" +
                    (InoReaderApp.isTablet && !InoReaderApp.isFullWidthMode() ?
                        " @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }" : "") +
                    ".article_annotation_inline {" + ThemeColors.highlightStyles[ThemeColors.currentTheme] + "}\n" +
                    "::highlight(tts-reading) {" + ThemeColors.highlightInlineStyles[ThemeColors.currentTheme] + "}\n" +
                    ".diff_container{font-family:Roboto, sans-serif;padding:16px;line-height:1.2;margin-bottom:8px;}" +
                    ".diff_heading{font-size:16px;font-weight:500;}" +
                    ".diff_data{margin-top:8px;display:flex;align-items:center;}" +
                    ".diff_data_icon{position:relative;top:2px;}" +
                    ".diff_data_text{position:relative;padding-left:8px;}" +
                    ".diff_data_diff{font-family:sans-serif; font-size:24px;font-weight:bold;}" +
                    ".diff_icon_text{position:relative;top:2px;margin-right:8px;width:16px;height:16px;}" +
                    ".diff_data_difftext{font-size: 12px;filter:opacity(50%);}" +
                    ".diff_data_difficon{position:relative;top:2px;width:20px;height:20px;}" +
                    ".upgrade-banner {    display: flex;    justify-content: space-between;    align-items: center;    background-color: rgba(244, 204, 67, 0.3);    border: 1px solid rgba(244, 204, 67, 0.35);    border-radius: 3px;    padding: 8px 10px;    max-width: 100%;    margin: 0 auto;    box-shadow: 0 1px 3px rgba(0, 0, 0, 0.1);}" +
                    ".banner-content {    flex: 1;}" +
                    ".banner-title {    font-family: 'sans-serif';    font-size: 14px;    font-weight: bold;    color: " + ThemeColors.surfaceTextColors[ThemeColors.currentTheme] + ";    margin: 0 0 4px 0;}" +
                    ".banner-subtitle {    font-family: 'sans-serif';    font-size: 14px;    font-weight: normal;    color: " + ThemeColors.surfaceTextColors[ThemeColors.currentTheme] + ";    margin: 0;}" +
                    ".upgrade-button {    background-color: " + ThemeColors.linkCssColors[ThemeColors.currentTheme] + ";    color: white;    border: none;    border-radius: 5px;    padding: 10px 14px;    font-family: 'sans-serif';    font-size: 14px;    font-weight: 600;    cursor: pointer;    margin-left: 8px;}" +
                    "@media (max-width: 100%) {    .upgrade-banner {         flex-direction: row;         align-items: center;    }    .banner-content {         text-align: left;     }    .upgrade-button {        margin-left: 0;        align-self: flex-end;    }}" +
                    (ThemeColors.currentTheme == 0 ?
                        "ins, .diff_data_difftext_added{background-color: #cef7e3;}del, .diff_data_difftext_removed{background-color: #f4d9d4;}.diff_container{background-color: #F3F2F3;}.diff_data_difficon{filter:opacity(80%);}" :
                        "ins, .diff_data_difftext_added{background-color: #17452F;}del, .diff_data_difftext_removed{background-color: #452924;}.diff_container{background-color: #141414;}.diff_data_difficon{filter:opacity(80%) invert(100%);}") +
                    (ThemeColors.currentTheme == 0 ?
                        ".highlighter_1 { background-color: #FFF2B3; }.highlighter_2 { background-color: #ffeb66; }.highlighter_3 { background-color: #acf073; }.highlighter_4 { background-color: #80e2ff; }.highlighter_5 { background-color: #ff82e1; }.highlighter_6 { background-color: #ff8787; }.highlighter_7 { background-color: #ffcd80; }.highlighter_8 { background-color: #c79eff; }.highlighter_9 { background-color: #8cc6ff; }.highlighter_10 { background-color: #8bf0e5; }" :
                        "a:link span[class*='highlighter'], a:link span[class^='highlighter'] {color: #a3ceff;}.highlighter_1 { background-color: #57544B; }.highlighter_2 { background-color: #665800; }.highlighter_3 { background-color: #377500; }.highlighter_4 { background-color: #005c78; }.highlighter_5 { background-color: #75005a; }.highlighter_6 { background-color: #750000; }.highlighter_7 { background-color: #694000; }.highlighter_8 { background-color: #6322bd; }.highlighter_9 { background-color: #004a94; }.highlighter_10 { background-color: #00695c; }") +
                    (isEmailHtml && !isEmailFluidLayout && ThemeColors.currentTheme != 0 ?
                        ".email_is_html, .email_is_html * {color: #081425 !important; background-color: transparent;}.email_is_html { background-color: #FFFFFF;}" : "") +
                    (isEmailFluidLayout ? buildEmailCss(isEmailThemed) : "") +
                    (isEmailPlainText ?
                        ".email_is_plain_text > pre {font-family: inherit !important; font-size: inherit !important; line-height: inherit !important; color: inherit !important; background: transparent !important;}" : "") +
                    ".summary_container { width: 100%; margin-bottom: 14px; border-radius: 5px; border-width: 0.5pt; border-style: solid; border-color: " + ThemeColors.faintCssColors[ThemeColors.currentTheme] + "; padding: 15px 15px 0px 15px; text-align: left; }" +
                    ".summary_img { display:inline-block; padding: 6px; width: 22px; height: 22px; object-fit: scale-down; }" +
                    ".summary_title { font-family:sans-serif; font-size: 14px; font-weight: bold; color: " + ThemeColors.softCssColors[ThemeColors.currentTheme] + "; text-align: left; margin-top: " + (InoReaderApp.isTablet ? "9px;" : "6px;") + "}" +
                    ".summary_content { font-family: " + bodyFontFamilyLocal + "; font-size: 16px; color: " + ThemeColors.heavyCssColors[ThemeColors.currentTheme] + "; line-height: " + Float.toString(lineHeightLocal) + "; margin-left: 0 !important; padding-left: 0 !important; }" +
                    ".summary_content ul, .summary_content li { padding-left: 8px !important; margin-left: 8px !important; }\n" +
                    "</style>";

            // Fluid emails start with email_fit_pending on the html element, which
            // ARTICLE_BASE_CSS uses to hide article_content_div until the class is removed or its
            // 2-second-delayed animation reveals it anyway.
            String html = "<html" + (isEmailFluidLayout ? " class='email_fit_pending'" : "") + " style='height:100%; max-width:100%;'>";
            // The viewport string equals the one applyImageSizing writes back later, and
            // EmailFit.js is loaded only for fluid emails. updateComments replaces the content of
            // comment_div, the wrapper buildCommentsHtml emits; scrollToComment scrolls to a
            // comment div, whose id is the comment id, and strips highComment after 2000ms, the
            // length of the fade animation. makePicturesBalloon, for canonical URLs matching its
            // fixed patterns, escapes each image's title or alt and inserts it as a caption
            // balloon after the image or its enclosing link.
            html += "<head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'><meta charset=\"UTF-8\">" +
                    "<script src=\"file:///android_asset/js/rangy-core.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/rangy-classapplier.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/rangy-highlighter.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/JSTools.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/mark.min.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/TTSHighlight.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/ArticleImages.js\" type=\"text/javascript\"></script>" +
                    "<script src=\"file:///android_asset/js/PreScroll.js\" type=\"text/javascript\"></script>" +
                    (isEmailFluidLayout ?
                        "<script src=\"file:///android_asset/js/EmailFit.js\" type=\"text/javascript\"></script>" : "")+
                    "<script type='text/javascript'> function updateComments(html) {" +
                    "document.getElementById('comment_div').innerHTML = html;" +
                    "}" +
                    " </script>" +
                    "<script type='text/javascript'> function getCommentY(comment_id) {" +
                    "document.getElementById(comment_id).scrollIntoView(false);" +
                    "}" +
                    " </script>" +
                    "<script type='text/javascript'> function scrollToComment(comment_id) {\n" +
                    "        var element = document.getElementById(comment_id);\n" +
                    "            element.scrollIntoView();\n" +
                    "            element.className+=' highComment';\n" +
                    "            setTimeout(function(){\n" +
                    "                element.className=element.className.replace(/highComment/gi,'');\n" +
                    "            }, 2000);\n" +
                    "        } " +
                    "  \n" +
                    "</script>" +
                    "<script type='text/javascript'> " +
                    "function getOffset( el ) {\n" +
                    "    var _x = 0;\n" +
                    "    var _y = 0;\n" +
                    "    while( el && !isNaN( el.offsetLeft ) && !isNaN( el.offsetTop ) ) {\n" +
                    "        _x += el.offsetLeft - el.scrollLeft;\n" +
                    "        _y += el.offsetTop - el.scrollTop;\n" +
                    "        el = el.offsetParent;\n" +
                    "    }\n" +
                    "    return { top: _y, left: _x };\n" +
                    "}\n" +
                    "</script>\n" +
                    "<script type='text/javascript'> " +
                    "function makePicturesBalloon() {\n" +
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
                    "           var contentDiv = document.getElementById('content_div');" +
                    "           if(contentDiv){\n" +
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
                    "}\n" +
                    "</script>";

            html +=  "<script type='text/javascript'> function handleUpgrade() {\n" +
                    "    window.location.href = 'inoapp://ino_upgrade_button';\n" +
                    "}\n" +
                    "</script>\n";

            // The stylesheet and the theme's head style come before body, which itself begins with
            // "</head>" to close the head opened above.
            html +=  style + head;

            html +=  body;

            // content has a -62px bottom margin and bottom_spacer is 62px tall, a matched pair at
            // the page bottom; content_div's 12px side padding is the contentPadding that
            // applyImageSizing subtracts twice.
            html +=  "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'>"
                    + "<div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>"
                    + "<div id='content_div' style='padding: 0px 12px 0px 12px;'>"
                    + header + "</div>";

            // Fluid emails call email_fit_start when EmailFit.js defined it, and otherwise remove
            // the pending class at once so the content shows without waiting for the 2-second
            // fallback; other pages run article_image_apply_covers on the content when that
            // function exists.
            if(isEmailFluidLayout) {

                html +=  "<script type='text/javascript'>if (typeof email_fit_start == 'function') email_fit_start(); else document.documentElement.classList.remove('email_fit_pending');</script>";
            }
            else {

                html +=  "<script type='text/javascript'>if (typeof article_image_apply_covers == 'function') article_image_apply_covers(document.getElementById('article_content_div'));</script>";
            }

            html +=   "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>" +
                    "</div>";

            html +=  "</body></html>";

            return html;

        } catch (Exception ex){
            // Any failure yields "", which loadArticleHtml still loads as a blank page.
            AppLog.logError("INOREADER", "EXCEPTION in GetHtmlContent: " + ex.toString());
            return "";
        }
    }

    /**
     * Acts on appState.selectedIndex rather than this fragment's articlePosition and returns when
     * that index is past the list end. An article not yet broadcast opens BroadcastDialog; a
     * broadcast one asks for confirmation with No and Yes handled by CancelClickListener modes 17
     * and 18, and DismissListener mode 0 is attached for when the dialog closes.
     */
    public final void toggleBroadcast(){
        if(InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articles.size())
            return;

        String selectedCategoryIndex = InoReaderApp.appState.streamId;

        if (InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).category_broadcasted == 0) {

            boolean broadcastToContacts = true;
            BroadcastDialog broadcastDialog = new BroadcastDialog();
            broadcastDialog.show(getActivity(), 0, broadcastToContacts, 0, null);

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setMessage(getResources().getString(R.string.stop_broadcast_message));

            String positiveText = getResources().getString(R.string.button_Yes);
            builder.setNegativeButton(getResources().getString(R.string.button_No),
                    new CancelClickListener(17));
            builder.setPositiveButton(positiveText,
                    new CancelClickListener(18));

            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DismissListener(this, 0));
            dialog.show();
        }
    }

    /**
     * Also acts on the selected article. The like count moves first, then the request is built
     * from the old state, "r" to remove the like when already liked and "a" to add it, with the
     * article id under "i", and only then is category_liked flipped; flipping earlier would send
     * the opposite action. E.g. liked 0 and count 4 give count 5, an "a" request and liked 1.
     */
    public final void toggleLike() {

        if(InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articles.size())
            return;

        if (InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).category_liked == 0) {
            InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).likesCount++;
        } else {
            InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).likesCount--;
        }

        ArrayList<ParamPair> ino_data = new ArrayList<>();

        ino_data.add(new ParamPair((InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).category_liked != 0) ? "r" : "a", "user/-/state/com.google/like"));

        ino_data.add(new ParamPair("i", Long.toString(InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).id)));

        AppUtils2.editTag(ino_data);

        InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).category_liked = (InoReaderApp.appState.articles.get(InoReaderApp.appState.selectedIndex).category_liked == 0) ? 1 : 0;

    }

    /**
     * Returns the top bar fade level, from 0 for a transparent bar background with full shade to 1
     * for an opaque bar, and applies it to the host's bar only when forFade is set and this is the
     * selected article, so fragments for other articles leave the shared bar alone. Articles
     * without an enhanced-layout card image, or with no WebView, return 1; an invalid index or
     * missing host returns 0 without touching the bar.
     */
    public final float computeScrollFraction(boolean forFade) {
        float scrollYpercent = 0;
        float pixelScrollY = 0;
        float drumHeight = 0;
        float forVisual = 1;
        if (articlePosition < 0 || articlePosition >= InoReaderApp.appState.articles.size()){
            return scrollYpercent;
        }

        InoFeedArticle article = InoReaderApp.appState.articles.get(articlePosition);
        if(article == null || getActivity() == null){
            return scrollYpercent;
        }

        final float scale = getActivity().getResources().getDisplayMetrics().density;

        // Values are in CSS pixels: at density 2 a 112px top bar gives drumHeight 56,
        // contentHeight 1000 with getScale() equal to density gives scrollHeight 1000 and drumEnd
        // 944, and scrollY 472px is 236 CSS pixels, giving 0.25. Past drumEnd the value caps at 1,
        // negatives clamp to 0, and content shorter than the bar uses the bar height as the end.
        if(webView != null && article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0) {
            if(activity != null){
                drumHeight = activity.topBar.getHeight() / scale;
            }
            float scrollHeight = (float)(Math.ceil(contentHeight) * (webView.getScale() / scale));
            float drumEnd = scrollHeight < drumHeight ? drumHeight : (scrollHeight - drumHeight);
            pixelScrollY = webView.getScrollY() / scale;
            scrollYpercent = pixelScrollY > drumEnd ? 1 : (pixelScrollY / drumEnd);
            scrollYpercent = scrollYpercent < 0 ? 0 : scrollYpercent;
        } else {

            scrollYpercent = forVisual;
        }

        if(activity != null && forFade && articlePosition == InoReaderApp.appState.selectedIndex){
                activity.topBar.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], scrollYpercent));
                activity.topBarShade.setAlpha(1 - scrollYpercent);
                activity.topBarContent.setAlpha(scrollYpercent);
        }
        return scrollYpercent;
    }

    /**
     * Brings the page margin and the pull header in line with the current FULLSCREEN flag: full
     * screen uses a 20px TopMarginDiv and a natural-height header; otherwise 70px and, for
     * articles without an enhanced-layout card image, the 150dp header with a -110dp bottom margin
     * as in A. The margin script runs inside setTimeout and does nothing when the page has no
     * TopMarginDiv, as with a top image; exceptions are only logged.
     */
    public final void updateFullScreenMargins() {

        try {
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {

                if (webView != null) {
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='20px'; }}, 1);");
                }

                if (swipeLayout != null) {

                    FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    lparams.setMargins(0, 0, 0, 0);
                    swipeLayout.headerView.setLayoutParams(lparams);
                }
            } else {

                if (webView != null) {
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='70px'; }}, 1);");
                }

                if (swipeLayout != null) {

                    InoFeedArticle article = InoReaderApp.appState.articles.get(articlePosition);
                    if (article != null && article.enhancedLayout && article.cardImageUrl != null && article.cardImageUrl.length() > 0) {

                        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        lparams.setMargins(0, 0, 0, 0);
                        swipeLayout.headerView.setLayoutParams(lparams);
                    } else {

                        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                        lparams.setMargins(0, 0, 0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));
                        swipeLayout.headerView.setLayoutParams(lparams);
                    }
                }

            }
        } catch (Exception ex) {

            AppLog.logError("ZZZ", "checkFullScreen exception: " + ex.toString());
        }
    }

    /**
     * Re-sizes content at once, then debounces the follow-up: any queued scroll runnable is
     * cancelled, scrollRetries restarts at 0 and the single configRunnable is re-posted 150ms out
     * after cancelling an earlier pending post, so several quick changes lead to one run.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("INOREADER", "=== ContentFragment onConfigurationChanged");
        final int newOrientation = newConfig.orientation;

        applyImageSizing();

        if (webView != null) {
            configChanging = true;
            if (pendingScrollRunnable != null) {
                webView.removeCallbacks(pendingScrollRunnable);
            }
            scrollRetries = 0;
            if (configRunnable == null) {
                configRunnable = new DelayedRunnable(this, 2);
            }
            webView.removeCallbacks(configRunnable);
            webView.postDelayed(configRunnable, 150);
        }
    }

    /**
     * Computes the page width in CSS pixels and injects a script that caps div, table, video,
     * figure and iframe widths at that width minus content_div's padding, sizes images, fits the
     * top card image to the full width, covers iframes with invisible links, then calls
     * JSAction.jsSizeFinish. It always ends with updateFullScreenMargins, even without a WebView.
     */
    public final void applyImageSizing() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float density = getActivity().getResources().getDisplayMetrics().density;
        Point size =  new Point();
        display.getSize(size);

        int width;
        // Portrait uses the short display side and landscape the long side, except tablets outside
        // full-width mode, which use a fixed 800 to match the 800px landscape wrapper in the
        // stylesheet; e.g. 1080x2340 at density 2.625 gives 411 in portrait and 891 in landscape.
        if(InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            width = (int)(Math.min(size.x, size.y) / density);

        } else {

            if (!InoReaderApp.isTablet || InoReaderApp.isFullWidthMode()) {
                width = (int)(Math.max(size.x, size.y) / density);
            } else {

                width = 800;
            }
        }
        // Half of 24, matching content_div's 12px left and right padding, so maxWidth is width
        // minus 24, e.g. 411 gives 387.
        int contentPadding = 24 / 2;
        int maxWidth = width - (2 * contentPadding);
        boolean isEmailHtml = false;
        boolean isEmailFluidLayout = false;
        // Outside a valid index both email checks stay false and the normal sizing rules apply.
        if(articlePosition >= 0 && articlePosition < InoReaderApp.appState.articles.size()) {

            String artContent = InoReaderApp.appState.articles.get(articlePosition).content;
            isEmailHtml = artContent.startsWith("<div class=\"email_is_html\">");
            String artEmailClass = extractEmailClass(artContent);
            isEmailFluidLayout = artEmailClass != null && artEmailClass.contains(" email_fluid ");
        }

        // For fluid emails every width loop skips elements inside .email_is_html, and the image
        // rules below are left out entirely, so the email keeps its own layout.
        String emailExceptionSelector = isEmailFluidLayout ?
            " if (el[i].closest('.email_is_html')) continue;" : "";
        AppLog.logInfo("INOREADER", "========== JS max width = " + width + "[" + density + "][24]");
        // After a 1ms timeout the script resets the viewport and returns early without
        // content_div, which also skips jsSizeFinish. On phones outside full-width mode with
        // expandImages on and no HTML email, an image at least width wide may span the full width
        // shifted 12px left over the padding, smaller ones stay within maxWidth, and images in
        // list items get 100%; otherwise every image gets max-width 100%. Each iframe whose src
        // misses the embed pattern gets a transparent link of the same size and position laid over
        // it.
        String javascriptString = "javascript:setTimeout(function() { " +
            "var metaTag = document.querySelector('meta[name=viewport]'); if (metaTag != null) " +
            "metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'); " +
            "var contentDiv = document.getElementById('content_div'); if (contentDiv == null) return; " +
            "var el; " +
            "el = contentDiv.getElementsByTagName('div');  for (var i = 0; i < el.length; i++ ) {" +
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "}" +
            (isEmailFluidLayout ?
                "" :
                (!InoReaderApp.isTablet &&
                    !InoReaderApp.isFullWidthMode() &&
                    InoReaderApp.settings.expandImages &&
                    !isEmailHtml ?
                    " el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) {   " +
                        "if (el[i].naturalWidth >= " + width + ") {     " +
                        "el[i].style.maxWidth = '" + width + "px';     el[i].style.height = 'auto';     el[i].style.boxSizing='border-box';     " +
                        "el[i].style.paddingLeft = '0px';     el[i].style.marginLeft = '-12px';   } else {  " +
                        "    el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px';     " +
                        "el[i].style.height = 'auto';     el[i].style.boxSizing='border-box';     el[i].style.marginLeft = '';     " +
                        "el[i].style.paddingLeft = '0px';   } }" +
                        "var li = document.getElementsByTagName('li');  for (var i = 0; i < li.length; i++) {   var imgsLi = " +
                        "li[i].getElementsByTagName('img');    for (var j = 0; j < imgsLi.length; j++) {     " +
                        "imgsLi[j].style.maxWidth='100%';     imgsLi[j].style.height='auto';     imgsLi[j].style.objectFit = 'contain';   } }" :
                    " el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '100%'; el[i].style.height = 'auto'; el[i].style.objectFit = 'contain';   " +
                        "}")) +
            "var topImageDiv = document.getElementById('TopImageGradientDiv'); if (topImageDiv != null) { topImageDiv.style.marginLeft='-12px'; topImageDiv.style.paddingLeft='0px';topImageDiv.style.maxWidth='" + Integer.toString(width) + "px';topImageDiv.style.width='" + Integer.toString(width) + "px'; topImageDiv.style.height = 'auto'; topImageDiv.style.boxSizing='border-box'; }" +
            "var topImage = document.getElementById('TopImage'); if (topImage != null) { topImage.style.marginLeft='0px'; topImage.style.paddingLeft='0px';topImage.style.maxWidth='" + Integer.toString(width) + "px';topImage.style.width='" + Integer.toString(width) + "px'; topImage.style.height = 'auto'; topImage.style.boxSizing='border-box'; }" +
            " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) {" +
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "} el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) {" +
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "} el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) {" +
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "} el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) {" +
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "}" +
            "   var iframes = document.getElementsByTagName('iframe');" +
            "   for (var i = 0, l = iframes.length; i < l; i++) {" +
            "       var iframe = iframes[i]," +
            "       a = document.createElement('a');" +
            "       if (/youtube(-nocookie)?\\.com\\/embed\\/|inoreader\\.com\\/yt-embed\\//.test(iframe.src)) continue;" +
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
            emailExceptionSelector + " el[i].style.maxWidth = '" + Integer.toString(maxWidth) + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   " +
            "} contentDiv.style.maxWidth = '" + Integer.toString(maxWidth) + "px';" +
            "JSAction.jsSizeFinish()" +
            "}, 1);";
        if(webView != null) {
            webView.loadUrl(javascriptString);
        }
        updateFullScreenMargins();
    }

    /**
     * Builds the social block for the article at index prevId: article like, comment and broadcast
     * buttons, a comments count, threaded comments and an add-comment bar. It first rewrites the
     * article's inoComments in place, filling reply parent names, attaching replies to their
     * roots, removing replies from the list and sorting both levels, so afterwards inoComments
     * holds only top-level comments. The returned div has id comment_div, which the page's
     * updateComments script replaces.
     */
    public final String buildCommentsHtml(int prevId){

        // Quadratic scan over all pairs: a comment whose positive commentParentId equals another
        // comment's id copies that comment's real name into parentName, later shown as the
        // clickable reply-to label.
        for (int i = 0; i < InoReaderApp.appState.articles.get(prevId).inoComments.size(); i++) {
            for (int j = 0; j < InoReaderApp.appState.articles.get(prevId).inoComments.size(); j++) {
                if (InoReaderApp.appState.articles.get(prevId).inoComments.get(j).commentParentId > 0 &&
                        InoReaderApp.appState.articles.get(prevId).inoComments.get(j).commentParentId == InoReaderApp.appState.articles.get(prevId).inoComments.get(i).commentId) {
                    InoReaderApp.appState.articles.get(prevId).inoComments.get(j).parentName = InoReaderApp.appState.articles.get(prevId).inoComments.get(i).commentRealName;
                }
            }
        }

        // A reply with a positive commentRootId is added to the childComments of each comment with
        // that id; a reply whose root is not in the list is attached nowhere and is still dropped
        // from the top-level list by the next loop.
        for (InoArticleComment comment : InoReaderApp.appState.articles.get(prevId).inoComments) {

            if (comment.commentRootId > 0) {
                for (InoArticleComment commentNested : InoReaderApp.appState.articles.get(prevId).inoComments) {
                    if (commentNested.commentId == comment.commentRootId) {
                        commentNested.childComments.add(comment);
                    }
                }
            }
        }

        // Removal goes through the Iterator because removing from the list inside a for-each loop
        // throws ConcurrentModificationException.
        Iterator<InoArticleComment> iterator = InoReaderApp.appState.articles.get(prevId).inoComments.iterator();
        while (iterator.hasNext()) {
            InoArticleComment comment = iterator.next();
            if (comment.commentRootId > 0) {

                iterator.remove();
            }

        }
        for (InoArticleComment comment : InoReaderApp.appState.articles.get(prevId).inoComments) {
            // Collections.sort uses InoArticleComment's natural ordering, so that class has to
            // implement Comparable.
            Collections.sort(comment.childComments);
        }
        Collections.sort(InoReaderApp.appState.articles.get(prevId).inoComments);
        String commentsHtml = "";

        for (int i = 0; i < InoReaderApp.appState.articles.get(prevId).inoComments.size(); i++) {
            String commentFont = commentFontFamily;
            String drawable;

            // Comments with replies are wrapped in a plain div and drawn as a stacked card with
            // the 'comment' class: the root first with a big avatar, then each child with a small
            // avatar, a reply icon and its parent's name; comments without replies use the rounded
            // 'singleComm' card. The stylesheet rounds the first and last .comment of each
            // wrapper.
            if(InoReaderApp.appState.articles.get(prevId).inoComments.get(i).childComments.size() > 0) {

                commentsHtml += "<div>";
                    InoArticleComment comment = InoReaderApp.appState.articles.get(prevId).inoComments.get(i);

                    // Theme 0 picks the light icon suffix, themes 1 and 2 the dark one and any
                    // other theme the aqua one; the footer further down maps theme 2 to the black
                    // suffix instead.
                    switch(ThemeColors.currentTheme) {
                        case 0:
                            drawable = "_light.png;";
                            break;
                        case 1:
                        case 2:
                            drawable = "_dark.png;";
                            break;
                        default :
                            drawable = "_aqua.png;";
                            break;
                    }

                    // The div id is the comment id, which scrollToComment and getCommentY look up;
                    // a comment with id 0 also gets highComment and so plays the 2-second
                    // highlight fade when rendered.
                    commentsHtml += "<div id='" + comment.commentId + "' class='" + (comment.commentId == 0 ? "highComment " : "") + "comment'>";
                    // A deleted comment shows only a deleted notice and one flagged 3 or more
                    // times only a flagged notice; deletion is checked first, so a deleted comment
                    // with 5 flags still reads as deleted.
                    if (comment.isDeleted == 1) {
                        commentsHtml += "<span style='margin-left:45px; font-family: " +  commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";'><i>" +
                                getActivity().getResources().getString(R.string.social_deleted_comment) + "... </i></span>";
                    } else if (comment.commentFlagCount >= 3) {
                        commentsHtml += "<span style='margin-left:45px;font-family: " + commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";'><i> " +
                                getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                    } else {
                        // Full comment: avatar, name, relative time from formatRelativeTime,
                        // privacy icon, a broadcast icon when isBroadcast is 1, the body, then
                        // Like, Reply and Flag buttons calling JSAction with the comment id. The
                        // like badge is hidden when there are no likes, and the Flag button gets
                        // hiddenDiv when isUserHidden is true, which includes the reader's own
                        // comments.
                        commentsHtml += "               <img src='" + comment.commentPic + "' alt='Inoreader.com' class=bigAvatar>" +
                                "               <div style='text-align:left; font-family: " +  commentFont + "; font-size: 14;margin-top:3px;'>" +
                                "<div >" +
                                "                     <span style='font-family: " +  commentFont + "; font-weight: bold;margin-left: 4px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>" + comment.commentRealName +
                                "</span>" +
                                "                     <div style=' float:right;display:flex;'>" +
                                "                         <span style='font-family: " +  commentFont + "; font-size: 14px;padding-bottom:3px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" + formatRelativeTime(comment.commentDate) + "</span>" +
                                "                         <img class=pubIco src='file:///android_res/drawable/social_" + ((comment.commentPrivacy == 1) ? "private" : "public") + drawable + "' alt='Inoreader.com'>   " +
                                ((comment.isBroadcast == 1) ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + drawable + "' alt='Inoreader.com'>   " : "") +
                                "                     </div>" +
                                "</div>" +
                                "</div>" +
                                "               <div id='comment_body' class=commentBody style='font-family: " +  commentFont + ";'>" + comment.commentBody + "</div>" +
                                "               <div style='margin-left:33px;'>" +
                                "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + comment.isLikedByUser + "," + comment.commentId + ")'>" + (comment.isLikedByUser == 1 ? getActivity().getResources().getString(R.string.social_liked_button) : getActivity().getResources().getString(R.string.social_like_button)) + "</span>" +

                                        "<span class='circle " + (comment.commentLikes > 0 ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                                        "<span style='color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + "'>" + comment.commentLikes + "</span>" +
                                        "</span>" +
                                        "</div>" +

                                "            <div class='smallButton highButton' onclick='JSAction.commentDialog(" + comment.commentId + "," + comment.commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) + "</div>" +
                                "            <div class='smallButton highButton " + (isUserHidden(comment.commentUserId) ? "hiddenDiv" : "") + "' onclick='JSAction.flagComment(" + comment.commentId + ")' style='margin-left:30px;'>" + (comment.commentFlag == 1 ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) +
                                "</div></div>";
                    }
                    commentsHtml += "</div>";
                for (int j = 0; j < InoReaderApp.appState.articles.get(prevId).inoComments.get(i).childComments.size(); j++) {

                    comment = InoReaderApp.appState.articles.get(prevId).inoComments.get(i).childComments.get(j);

                    switch(ThemeColors.currentTheme) {
                        case 0:
                            drawable = "_light.png;";
                            break;
                        case 1:
                        case 2:
                            drawable = "_dark.png;";
                            break;
                        default :
                            drawable = "_aqua.png;";
                            break;
                    }

                    commentsHtml += "<div id='" + comment.commentId + "' class='" + (comment.commentId == 0 ? "highComment " : "") + "comment'>";

                    if (comment.isDeleted == 1) {

                        commentsHtml += "<span style='margin-left:45px; font-family: " +  commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";'><i>" +
                                getActivity().getResources().getString(R.string.social_deleted_comment) + "... </i></span>";
                    } else if (comment.commentFlagCount >= 3) {

                        commentsHtml += "<span style='margin-left:45px; font-family: " +  commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";'><i>" +
                                getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                    } else {

                        // Replies add a reply icon and the parent name, whose click calls the
                        // page's scrollToComment with commentParentId to jump to the comment being
                        // answered.
                        commentsHtml += "<img src='" + comment.commentPic + "' alt='Inoreader.com' class=smallAvatar>" +
                                " <div style='margin-top:3px;' >" +
                                "<span style='text-align:left;margin-left: 4px; font-family: " +  commentFont + "; font-weight: bold;padding-top:4px; font-size: 14;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";" +
                                " '>" +
                                comment.commentRealName + "</span>" +
                                "<div style=' float:right;display:flex;'>" +
                                "     <span style='font-family: " +  commentFont + "; font-size: 14px;padding-bottom:3px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" + formatRelativeTime(comment.commentDate) + "</span>" +
                                "     <img class=pubIco src='file:///android_res/drawable/social_" + ((comment.commentPrivacy == 1) ? "private" : "public") + drawable + "' alt='Inoreader.com'>" +
                                "       </div>" +
                                "</div>" +
                                "<div><img class=socReply src='file:///android_res/drawable/social_reply" + drawable + "'/>" +
                                "<div class='parentName highButton' style='font-family: " +  commentFont + ";' onclick='scrollToComment(" + comment.commentParentId + ")'>" + comment.parentName + "</div>" +
                                "</div >" +
                                "<div id='comment_body' class=commentBody style='font-family: " +  commentFont + ";'>" + comment.commentBody + "</div>" +
                                "<div style='margin-left:33px;'>" +
                                "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + comment.isLikedByUser + "," + comment.commentId + ")'>" + (comment.isLikedByUser == 1 ? getActivity().getResources().getString(R.string.social_liked_button) : getActivity().getResources().getString(R.string.social_like_button)) + "</span>" +
                                "<span id='commentCounts' class='circle " + (comment.commentLikes > 0 ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                                "<span style='color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + "'>" + comment.commentLikes + "</span>" +
                                "</span>" +
                                "</div>" +
                                "            <div  class='smallButton highButton' onclick='JSAction.commentDialog(" + comment.commentId + "," + comment.commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) + "</div>" +
                                "            <div class='smallButton highButton " + (isUserHidden(comment.commentUserId) ? "hiddenDiv" : "") + "' onclick='JSAction.flagComment(" + comment.commentId + ")' style='margin-left:30px;'>" + (comment.commentFlag == 1 ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) +
                                "</div></div>";
                    }
                    commentsHtml += "</div>";
                }
                commentsHtml += "</div>";

            } else {

                InoArticleComment comment = InoReaderApp.appState.articles.get(prevId).inoComments.get(i);

                switch(ThemeColors.currentTheme) {
                    case 0:
                        drawable = "_light.png;";
                        break;
                    case 1:
                    case 2:
                        drawable = "_dark.png;";
                        break;

                    default :
                        drawable = "_aqua.png;";
                        break;
                }

                // Unthreaded comments use the singleComm card; their flagged notice uses the
                // comment body color rather than the highlight color used in threads.
                commentsHtml += "<div id='" + comment.commentId + "' class='" + (comment.commentId == 0 ? "highComment " : "") + "singleComm'>";
                if (comment.isDeleted == 1) {

                    commentsHtml += "<span style='margin-left:45px; font-family: " +  commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";'><i> " +
                            getActivity().getResources().getString(R.string.social_deleted_comment) + "... </i></span>";
                } else if (comment.commentFlagCount >= 3) {

                    commentsHtml += "<span style='margin-left:45px;font-family: " +  commentFont + "; font-weight: italic;font-size: 12px;color:" + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";'><i> " +
                            getActivity().getResources().getString(R.string.social_flagged_comment) + ".</i></span>";
                } else {

                    commentsHtml += " <img src='" + comment.commentPic + "' alt='Inoreader.com' class=bigAvatar>" +
                            "               <div style='text-align:left;font-family: " +  commentFont + "; font-size: 14;margin-top:3px;'>" +
                            " <div >" +
                            "                     <span style='font-family: " +  commentFont + "; font-weight: bold;margin-left: 4px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>" + comment.commentRealName + "</span>" +
                            "                     <div style=' float:right;display:flex;'>" +
                            "                         <span style='padding-bottom:3px;font-family: " +  commentFont + "; font-size: 14px;margin:auto;color:" + ThemeColors.shareDateColorHexes[ThemeColors.currentTheme] + ";'>" + formatRelativeTime(comment.commentDate) + "</span>" +
                            "                         <img class=pubIco src='file:///android_res/drawable/social_" + ((comment.commentPrivacy == 1) ? "private" : "public") + drawable + "' alt='Inoreader.com'>   " +
                            ((comment.isBroadcast == 1) ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + drawable + "' alt='Inoreader.com'>   " : "") +
                            "                     </div>" +
                            "</div>" +
                            "</div>" +
                            "               <div id='comment_body' class=commentBody style='font-family: " +  commentFont + ";'>" + comment.commentBody + "</div>" +
                            "               <div style='margin-left:33px;'>" +
                            "               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment(" + comment.isLikedByUser + "," + comment.commentId + ")'>" + (comment.isLikedByUser == 1 ? getActivity().getResources().getString(R.string.social_liked_button) : getActivity().getResources().getString(R.string.social_like_button)) + "</span>" +
                            "<span id='likeCounts' class='circle " + (comment.commentLikes > 0 ? "" : "hiddenDiv") + "' style=' border:1px solid; '>" +
                            "<span style='color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + "'>" + comment.commentLikes + "</span>" +
                            "</span>" +
                            "</div>" +
                            "            <div class='smallButton highButton' onclick='JSAction.commentDialog(" + comment.commentId + "," + comment.commentPrivacy + ")' style='margin-left: 4px;'>" + getActivity().getResources().getString(R.string.social_reply_button) + "</div>" +
                            "            <div class='smallButton highButton " + (isUserHidden(comment.commentUserId) ? "hiddenDiv" : "") + "' onclick='JSAction.flagComment(" + comment.commentId + ")' style='margin-left:30px;'>" + (comment.commentFlag == 1 ? getActivity().getResources().getString(R.string.social_flagged_button) : getActivity().getResources().getString(R.string.social_flag_button)) + "</div>" +
                            "               </div>";
                }
                commentsHtml += "</div>";
            }
        }

        // Footer icons use their own mapping, in which theme 2 takes the black suffix.
        String drawable;
        switch(ThemeColors.currentTheme) {
            case 0:
                drawable = "_light.png;";
                break;
            case 1:
                drawable = "_dark.png;";
                break;
            case 2:
                drawable = "_black.png;";
                break;
            default :
                drawable = "_aqua.png;";
                break;
        }

        String buttonWidth = "44px";
        // Final wrapper: a bar with the article like button, highlighted when category_liked is 1,
        // and its count, a comment button opening JSAction.commentDialog(0,0), and a broadcast
        // button highlighted when category_broadcasted is 1. The comments heading, list and
        // add-comment bar appear only when inoComments is non-empty; the numbers shown are
        // commentsCount and likesCount, while visibility depends on list size and likesCount above
        // 0.
        commentsHtml = "<div id='comment_div' style=''>" +
                "<div style='height: 62px;width:100%; padding-top:8px; padding-bottom:8px; background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                "<div style='height:" + buttonWidth + ";width:60%;margin-left:20%;display: inline-block;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                "<div style='float: left;'>" +
                "<div class='newButton highBigButton' onclick='JSAction.likeArticle()'" + (InoReaderApp.appState.articles.get(prevId).category_liked == 1 ? ("style='float: left; background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";'") : "style='float: left;'") + " id='art_like_button'>" +
                "<img class=buttIco src='file:///android_res/drawable/social_like" + drawable + "' alt='Inoreader.com'></div>" +
                "<span  id='art_likes' class='circle " + (InoReaderApp.appState.articles.get(prevId).likesCount > 0 ? "" : "hiddenDiv") + "' style='margin-top: 14px;' >" +
                "<span style='color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articles.get(prevId).likesCount + "</span>" +
                "</span></div>" +
                "<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'>" +
                "<div style='float: left;' class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'><img class=buttIco src='file:///android_res/drawable/social_comment" + drawable + "' alt='Inoreader.com'></div>" +
                "<span class='circle  " + (InoReaderApp.appState.articles.get(prevId).inoComments.size() > 0 ? "" : "hiddenDiv") + "' style='margin-top: 14px;'>" +
                "<span style=' color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articles.get(prevId).commentsCount + "</span>" +
                "</span></div>" +
                "<div style='float: right;'><div class='newButton highBigButton' onclick='JSAction.broadcastArt()' " + ((InoReaderApp.appState.articles.get(prevId).category_broadcasted == 1) ? "style='background-color: " + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";'" : "") + "><img class=buttIco src='file:///android_res/drawable/social_broadcast" + drawable + "' alt='Inoreader.com'></div>" +
                "</div>" +
                "</div>" +
                "</div>" +
                (InoReaderApp.appState.articles.get(prevId).inoComments.size() > 0 ?
                ("<div style='height: auto;width: 100%;text-align: center; margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>" +
                        "<p style='float:left; font-weight: bold;margin-left: 20px;color:" + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + "'>" + InoReaderApp.appState.articles.get(prevId).commentsCount + " "
                        + getActivity().getResources().getString(R.string.social_comments_count) + "</p>" +

                        commentsHtml + "</div>") : "") +
                (InoReaderApp.appState.articles.get(prevId).inoComments.size() > 0 ? ("<div style='height:" + buttonWidth + ";width:100%;text-align:center; margin-top:0px; display: inline-block;background-color: " +
                        ThemeColors.shareAddCommentColorHexes[ThemeColors.currentTheme] + ";'" +
                        " onclick='JSAction.commentDialog(0,0)'>" +
                        "<div style='height:28px;width:96%;margin:0 auto; margin-top:8px;margin-left: 2%; text-align:left;display: inline-block;border-radius: 6px; background-color:" + ThemeColors.shareFakeInsideColorHexes[ThemeColors.currentTheme] + ";'>" +
                        "<span style='font-size: 14sp;color:" + ThemeColors.highlightColors[ThemeColors.currentTheme] + ";line-height: 29px;margin-left: 14px;'>Add a comment...</span>" +
                        "</div>" +
                        "</div>")
                        : "") +
                "</div>";
        return commentsHtml;
    }

    /**
     * Sends ttsArray to the page's InoTTS.setup and returns at once; the script yields false when
     * InoTTS is missing or setup throws, and TtsSetupCallback receives that result along with the
     * array instance that was current at this call.
     */
    public final void setupTts() {

        if(ttsArray == null || !ttsActive || webView == null){

            return;
        }

        ttsStep++;
        lastTtsTime = SystemClock.uptimeMillis();

        // JSONArray.toString produces JSON text, which is also a JavaScript array literal, so it
        // is placed directly as the call's argument.
        final String payload = ttsArray.toString();
        final JSONArray arrSnapshot = ttsArray;

        String js =
            "(function() { " +
            "try { return window.InoTTS ? InoTTS.setup(" + payload + ") : false; } " +
            "catch (e) { return false; } " +
            "})();";

        // Any exception here is ignored, after ttsStep and lastTtsTime have already advanced.
        try {
            webView.evaluateJavascript(js, new TtsSetupCallback(this, arrSnapshot));
        } catch (Exception ignore) {

        }
    }

    /**
     * Base rules for every fluid email: overflow-x is set twice so engines without clip keep
     * hidden, sized email images keep their proportions, and the pending state hides the content
     * with a reveal animation starting after 2s, the fallback when email_fit_pending is never
     * removed.
     */
    private static final String ARTICLE_BASE_CSS =
        ".email_is_html {overflow-x: hidden; overflow-x: clip;}\n" +
        ".email_fluid img[width] {height: auto;}\n" +
        ".email_fluid table {color: inherit;}\n" +
        "#article_content_div {transition: opacity 0.15s ease-in;}\n" +
        "html.email_fit_pending #article_content_div {opacity: 0; animation: email_fit_reveal 0.15s ease-in 2s forwards;}\n" +
        "@keyframes email_fit_reveal {from {opacity: 0;} to {opacity: 1;}}\n";

    /**
     * Rules for themed fluid emails: page backgrounds turn transparent and ink text inherits the
     * dark theme color, tint elements use the --email-dark variable, line borders become a neutral
     * gray, and images get a white backdrop except inside email_fixed containers.
     */
    private static final String EMAIL_THEMED_CSS =
        ".email_is_html {background: transparent; color: inherit;}\n" +
        ".email_themed .email_page, .email_themed.email_page {background-color: transparent !important;}\n" +
        ".email_themed .email_ink, .email_themed.email_ink {color: inherit !important;}\n" +
        ".email_themed .email_tint, .email_themed.email_tint {color: var(--email-dark) !important;}\n" +
        ".email_themed .email_line, .email_themed.email_line {border-color: rgba(128,128,128,.35) !important;}\n" +
        ".email_themed .email_line_page, .email_themed.email_line_page {border-color: transparent !important;}\n" +
        ".email_themed img {background-color: #fff;}\n" +
        ".email_themed .email_fixed img, .email_themed.email_fixed img {background-color: transparent;}\n";

    /**
     * Three outcomes: themed gets the base plus themed rules; an unthemed email on any non-zero
     * theme gets the base plus a white page with dark text and links in the theme 0 link color;
     * theme 0 gets only the base. buildArticleHtml calls it only for fluid emails.
     */
    public static String buildEmailCss(boolean themed) {

        if (themed) return ARTICLE_BASE_CSS + EMAIL_THEMED_CSS;
        if (ThemeColors.currentTheme != 0) {
            return ARTICLE_BASE_CSS +
                ".email_is_html {background-color: #FFFFFF; color: #081425;}\n" +
                ".email_is_html a:link, .email_is_html a:visited {color: " + ThemeColors.linkColors[0] + ";}\n";
        }
        return ARTICLE_BASE_CSS;
    }

    /**
     * Returns the inner div's class attribute padded with a space on each side, or null when
     * content is null, lacks the two nested div marker or has no class attribute, so callers can
     * test whole tokens with contains(" email_fluid "). E.g. content starting <div
     * class="email_is_html"><div id="m" class="email_fluid x"> gives " email_fluid x ", while a
     * class "email_fluidx" does not match the token test.
     */
    public static String extractEmailClass(String content) {

        final String marker = "<div class=\"email_is_html\"><div ";
        if (content == null || !content.startsWith(marker)) return null;
        int tagEnd = content.indexOf('>', marker.length());
        if (tagEnd < 0) return null;
        // attributes of the inner div, starting at the space before them
        String attrs = content.substring(marker.length() - 1, tagEnd);
        // Only a double-quoted class attribute is recognized; a single-quoted or unquoted one
        // gives null.
        int absStart = attrs.indexOf(" class=\"");
        if (absStart < 0) return null;
        absStart += " class=\"".length();
        int quoteEnd = attrs.indexOf('"', absStart);
        if (quoteEnd < 0) return null;
        return " " + attrs.substring(absStart, quoteEnd) + " ";
    }

    /**
     * Turns one summary JSON object into a bordered block with an icon, a title, an optional info
     * link, a delete link and the summary body. A JSONException keeps whatever was read before it
     * and leaves the rest at their defaults of "", 0 and 0, so a missing "summary" key gives an
     * empty body.
     */
    public final String buildSummaryHtml(JSONObject summaryObj) {

        String promptName = "";
        int promptId = 0;
        long feedSummaryId = 0;

        String summary = "";
        try {
            if(!summaryObj.isNull("prompt_id")) {
                promptId = summaryObj.getInt("prompt_id");
            }
            if(!summaryObj.isNull("id")) {
                feedSummaryId = summaryObj.getLong("id");
            }

            // Only a positive prompt_id reads prompt_name, and a null prompt_name then leaves the
            // title empty; zero or no prompt_id sets promptName through p with R.string.text_1113
            // instead.
            if(promptId > 0) {
                if(!summaryObj.isNull("prompt_name"))
                    promptName = summaryObj.getString("prompt_name");
            } else {
                promptName = p(R.string.text_1113);
            }
            summary = summaryObj.getString("summary");
        } catch(JSONException jex) {}

        final String headerHtml = "<div class='summary_container'>" +
                "<div style='display: flex; width: 100%%'>" +
                    "<div>" +
                        "<img class='summary_img' style='margin-right: 2px;' " +
                       "src='file:///android_res/drawable/" + ThemeColors.summaryInArticleIconNames[ThemeColors.currentTheme] + "'" +
                    "></div>" +
                    "<div class='summary_title' style='flex: 1; margin-right: 8px;'>" +
                        promptName +
                    "</div>" +
                    (promptId > 0 ?
                        "" :
                        ("<a " +
                            "href='http://ino_summary/info/" + feedSummaryId + "'" +
                        ">" +
                            "<img class='summary_img' style='margin-left:16px;margin-right:16px;' " +
                           "src='file:///android_res/drawable/" + ThemeColors.infoSummaryIconNames[ThemeColors.currentTheme] + "'" +
                        "></a>")) +
                    "<a " +
                        "href='http://ino_summary/delete/" + feedSummaryId + "'" +
                    ">" +
                    "<img class='summary_img' style='margin-left:16px;margin-right:-6px;' " +
                       "src='file:///android_res/drawable/" + ThemeColors.deleteSummaryIconNames[ThemeColors.currentTheme] + "'" +
                    "></a>" +
                "</div>" +
                "<div style='margin-left: 28px; margin-top: -10px;'>" +
                    "<div class='summary_content'>" +
                        summary +
                    "</div>" +
                "</div>" +
            "</div>\n";
        return headerHtml;
    }

    /**
     * Converts a Unix time in seconds to a short age label from whole minutes elapsed: under 2
     * minutes, including future times, "now"; under an hour "Nm"; under a day "Nh"; under a week
     * "Nd"; under 35 days weeks rounded after adding 0.33; otherwise "MMM yyyy" in the default
     * locale. E.g. 90 minutes gives "1h".
     */
    public final String formatRelativeTime(double timestampSec) {

        String relativeString = "";
        long difference = 0;
        long now = (long) System.currentTimeMillis();
        double timestamp = 1000 * timestampSec;
        timestamp = Double.parseDouble(String.valueOf(timestamp));
        difference = ((now - (long) timestamp) / 1000 / 60);

        if (difference < 2){

            relativeString = "now";
        } else if (difference < 60) {

            relativeString = difference + "m";
        } else if (difference >= 60 && difference < (24 * 60)) {

            relativeString = (long)(difference / 60) + "h";
        } else if (difference >= (24 * 60) && difference < (7 * 24 * 60)) {

            relativeString = (long)(difference / (24 * 60)) + "d";
        } else if (difference >= (7 * 24 * 60) && difference < (35 * 24 * 60)) {

            // Adding 0.33 before rounding moves the week boundary: 8 days gives 1.14 + 0.33 =
            // 1.47, "1w"; 10 days gives 1.43 + 0.33 = 1.76, "2w"; 34 days gives 4.86 + 0.33 =
            // 5.19, "5w".
            double t = (difference / (7 * 24 * 60.0F)) + 0.33;
            relativeString = Math.round(t) + "w";
        } else if (difference >= (35 * 24 * 60)) {

            // The (long) cast applies to timestampSec before the multiplication, so fractional
            // seconds are dropped first.
            Date date = new Date((long) timestampSec * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
            relativeString = sdf.format(date);
        }

        return relativeString;
    }

    /**
     * True for the reader's own user id; otherwise the hidden flag of the last hiddenUsers entry
     * with that id wins, and false when none matches. buildCommentsHtml uses it to hide the Flag
     * button.
     */
    public final boolean isUserHidden(int userId){
        if(userId == Integer.valueOf(InoReaderApp.appState.user.userId)){
            return true;
        }
        boolean hidden = false;
        for(int i = 0; i < InoReaderApp.appState.user.hiddenUsers.size(); i++) {
            if(userId == InoReaderApp.appState.user.hiddenUsers.get(i).userId) {
                hidden = InoReaderApp.appState.user.hiddenUsers.get(i).hidden;
            }
        }
        return hidden;
    }

    /**
     * Opens a bottom sheet for the element under the last touch, using WebView.getHitTestResult:
     * images get save, view and copy-URL rows with URL and caption lines, plain links get open,
     * copy and share, and the upgrade and translate links get no menu. Other hit types do nothing.
     * Each row's action sits in MenuClickListener or LinkMenuClickListener with a mode number and
     * the dialog to close.
     */
    public final void showWebViewMenu(){
        WebView.HitTestResult result = webView.getHitTestResult();
        if(result != null) {
            AppLog.logInfo("INOREADER", "openWebViewMenu: " + result.getType() + " : " + result.getExtra());

            // For plain and linked images alike the src is matched against img elements parsed
            // from htmlContent; the first exact match gives its title as the caption and, when
            // set, data-original-src replaces the URL, so a local or proxied top image reports its
            // original address. jsoup returns "" for missing attributes, and no match keeps the
            // hit URL and an empty caption.
            if(result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                imageUrl = result.getExtra();
                imageCaption = "";
                org.jsoup.nodes.Document doc = org.jsoup.Jsoup.parse(htmlContent);
                ArrayList images = doc.select("img");
                for(Object image : images) {
                    org.jsoup.nodes.Element img = (org.jsoup.nodes.Element) image;
                    if(img.attr("src").equals(imageUrl)) {
                        if(img.attr("title") != null)
                            imageCaption = img.attr("title");
                        if(img.attr("data-original-src") != null && !img.attr("data-original-src").isEmpty()) {

                            imageUrl = img.attr("data-original-src");
                        }
                        break;
                    }
                }

                // A full-screen dialog style, dimmed to 50%, slides in from the bottom;
                // requestWindowFeature has to come before setContentView. The menu's minimum width
                // is the shorter display side in pixels, e.g. 1080 on a 1080x2340 display.
                final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                dialog.getWindow().setDimAmount(0.5f);
                WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                wlp.windowAnimations = R.style.BottomDialogAnimation;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_menu_webview_img);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                LinearLayout ll_menu_webview = dialog.findViewById(R.id.ll_menu_webview);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                float density = getActivity().getResources().getDisplayMetrics().density;
                final Point size =  new Point();
                display.getSize(size);

                int width = Math.min(size.x, size.y);

                ll_menu_webview.setMinimumWidth(width);

                LinearLayout ll_title_ll = dialog.findViewById(R.id.img_title_ll);
                LinearLayout ll_wrap_menu_web_view = dialog.findViewById(R.id.ll_wrap_menu_web_view);
                ll_wrap_menu_web_view.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
                ll_title_ll.setOnClickListener(new DialogCloseListener(dialog, 8));

                LinearLayout ll_divider_1 = dialog.findViewById(R.id.ll_divider_1);
                ll_divider_1.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                LinearLayout ll_divider_2 = dialog.findViewById(R.id.ll_divider_2);
                ll_divider_2.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                LinearLayout ll_divider_3 = dialog.findViewById(R.id.ll_divider_3);
                ll_divider_3.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                ImageView closer_img = dialog.findViewById(R.id.close_img);
                closer_img.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView img_options_txt = dialog.findViewById(R.id.image_options_txt);
                img_options_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView img_url_txt = dialog.findViewById(R.id.img_url_txt);
                img_url_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView img_caption_txt = dialog.findViewById(R.id.img_caption_txt);
                img_caption_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_save_image = dialog.findViewById(R.id.txt_save_image);
                txt_save_image.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_view_image = dialog.findViewById(R.id.txt_view_image);
                txt_view_image.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_copy_image_url = dialog.findViewById(R.id.txt_copy_image_url);
                txt_copy_image_url.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                final RelativeLayout rl_save_image = dialog.findViewById(R.id.rl_save_image);
                final RelativeLayout rl_view_image = dialog.findViewById(R.id.rl_view_image);
                final RelativeLayout rl_copy_image_url = dialog.findViewById(R.id.rl_copy_image_url);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rl_save_image);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rl_view_image);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rl_copy_image_url);

                // An empty URL or caption hides that row together with its divider.
                if(imageUrl.equals("")) {
                    LinearLayout ll_img_url = dialog.findViewById(R.id.img_url_ll);
                    ll_img_url.setVisibility(View.GONE);
                    LinearLayout ll_divider_2_l = dialog.findViewById(R.id.ll_divider_2);
                    ll_divider_2_l.setVisibility(View.GONE);
                } else {
                    TextView txt_url = dialog.findViewById(R.id.img_url_txt);
                    txt_url.setText(imageUrl);
                }

                if(imageCaption.equals("")) {
                    LinearLayout ll_img_caption = dialog.findViewById(R.id.img_caption_ll);
                    ll_img_caption.setVisibility(View.GONE);
                    LinearLayout ll_divider_3_l = dialog.findViewById(R.id.ll_divider_3);
                    ll_divider_3_l.setVisibility(View.GONE);
                } else {
                    // The caption text is the localized caption title plus a newline, then the
                    // caption: the title part is bold at 14dp and the caption normal at 12dp in
                    // the surface color, e.g. 42px and 36px at density 3; the first span's end is
                    // the title length, so it covers the newline too.
                    String captionTitle = getActivity().getResources().getString(R.string.image_caption) + "\n";
                    SpannableString ss1 = new SpannableString(captionTitle + imageCaption);
                    int boldTextSize = (int)(14 * density);
                    int textSize = (int)(12 * density);
                    ss1.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, boldTextSize, null, null), 0, captionTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss1.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, textSize, null, null), captionTitle.length(), captionTitle.length() + imageCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss1.setSpan(new ForegroundColorSpan(ThemeColors.surfaceColors[ThemeColors.currentTheme]), captionTitle.length(), captionTitle.length() + imageCaption.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView txt_caption = dialog.findViewById(R.id.img_caption_txt);
                    txt_caption.setText(ss1);
                }

                rl_save_image.setOnClickListener(new MenuClickListener(this, rl_save_image, dialog, 0));
                rl_view_image.setOnClickListener(new MenuClickListener(this, rl_view_image, dialog, 1));
                rl_copy_image_url.setOnClickListener(new MenuClickListener(this, rl_copy_image_url, dialog, 2));
                dialog.setOnDismissListener(new DismissListener(this, 1));
                dialog.show();
            }
            else if(result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE &&
                    !result.getExtra().equals("inoapp://ino_upgrade_button") &&
                    !result.getExtra().equals("http://ino_translate/article")){

                // The link sheet passes the same hit result to all three listeners, so each acts
                // on the URL from getExtra shown in txt_link_url.
                final Dialog dialog = new Dialog(getActivity(), R.style.full_screen_dialog);
                dialog.getWindow().setDimAmount(0.5f);
                WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
                wlp.windowAnimations = R.style.BottomDialogAnimation;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_menu_webview_link);
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

                wmlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                LinearLayout ll_menu_webview = dialog.findViewById(R.id.ll_menu_webview);

                Display display = getActivity().getWindowManager().getDefaultDisplay();
                final Point size =  new Point();
                display.getSize(size);

                int width = Math.min(size.x, size.y);

                ll_menu_webview.setMinimumWidth(width);

                LinearLayout ll_wrap_menu_web_link = dialog.findViewById(R.id.ll_wrap_menu_web_link);
                ll_wrap_menu_web_link.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);

                LinearLayout ll_divider_1 = dialog.findViewById(R.id.ll_divider_1);
                ll_divider_1.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                TextView txt_link_url = dialog.findViewById(R.id.txt_link_url);
                txt_link_url.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_open_link = dialog.findViewById(R.id.txt_open_link);
                txt_open_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_copy_link = dialog.findViewById(R.id.txt_copy_link);
                txt_copy_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_share_link = dialog.findViewById(R.id.txt_share_link);
                txt_share_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                final RelativeLayout rl_open_link = dialog.findViewById(R.id.rl_open_link);
                final RelativeLayout rl_copy_link = dialog.findViewById(R.id.rl_copy_link);
                final RelativeLayout rl_share_link = dialog.findViewById(R.id.rl_share_link);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rl_open_link);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], rl_copy_link);
                rl_share_link.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme], ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));

                TextView txt_url = dialog.findViewById(R.id.txt_link_url);
                txt_url.setText(result.getExtra());

                rl_open_link.setOnClickListener(new LinkMenuClickListener(this, rl_open_link, result, dialog, 0));
                rl_copy_link.setOnClickListener(new LinkMenuClickListener(this, rl_copy_link, result, dialog, 1));
                rl_share_link.setOnClickListener(new LinkMenuClickListener(this, rl_share_link, result, dialog, 2));
                dialog.setOnDismissListener(new DismissListener(this, 2));
                dialog.show();
            }
        }
    }

    /**
     * Rewrites only the text of the InoTranslateLink anchor in the loaded page to match
     * translationStatus, with the same three texts buildArticleHtml uses, through a javascript:
     * URL so the page is not reloaded; it returns at once when s() is false.
     */
    public final void updateTranslationLink(InoFeedArticle article){

        if(!s())
            return;

        String linkText;
        if(article.translationStatus == 0){
            linkText = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";
        } else if(article.translationStatus == 1){
            linkText = getResources().getString(R.string.text_translating);
        } else {
            linkText = String.format(getResources().getString(R.string.text_translated_from), article.translationLang);
            linkText += " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
        }

        // keeps the text inside the single-quoted JavaScript string literal
        linkText = linkText.replace("\\", "\\\\").replace("'", "\\'");

        webView.loadUrl("javascript:setTimeout(function() {var tagTranslate = document.getElementById('InoTranslateLink'); tagTranslate.innerHTML='" + linkText + "';}, 1);");
    }
}
