/*
 * Renders one article from the shared appState.articleList as an HTML page in a WebView, and
 * connects that page to pull gestures, long-press image and link menus, fullscreen changes and a
 * JavaScript bridge. onCreate reads the article at articlePosition to set visualType and build
 * htmlContent through getHtmlContent. onCreateView then either inflates a plain message view for
 * negative visual types or configures the WebView and loads that HTML. applyJsMaxWidth and
 * checkFullScreen inject scripts that fit content widths and top margins to the current display
 * and system UI flags, both at creation and after each configuration change. Comment thread
 * markup, article likes, broadcasting and the translation link work from the same shared article
 * objects, and buildCommentsHtml restructures an article's comment list in place.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.MainActivity;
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

/**
 * One fragment per article page. articlePosition must hold the intended index before onCreate
 * runs, because onCreate reads it to choose the article; left at its default of 0, the page shows
 * the first article in the list.
 */
public class ContentFrameFragment extends Fragment {

    //region declarations

    public int visualType = 0;

    /**
     * Used only by updateTopImageFade, where the fade range grows as (pageIndex + 1) times the
     * WebView scale divided by density. With the default 0, that range is one scale unit, which is
     * usually below the top bar height, so the bar height becomes the range.
     */
    public int pageIndex = 0;

    /**
     * Holds one of three views: the message layout for placeholder pages, the content layout with
     * the WebView, or a bare RelativeLayout when both inflations fail. onCreateView returns
     * whichever it ends up holding.
     */
    public RelativeLayout rootLayout = null;
    public GestureDetector gestureDetector = null;
    public int scrollCheckCount = 0;
    /**
     * Set only when the host is a MainActivity whose main_content_frame holds a PageFragment; with
     * any other host it keeps its previous value. Its topBar height sets the top image's minimum
     * height and the fade range, and onResume and updateTopImageFade call its topBar, backForm and
     * bar-hiding methods directly.
     */
    public PageFragment articleListFragment = null;
    /**
     * Pull-tip panel. It becomes visible only when settings.showPullTip is set, and the setting is
     * dismissed in the same step, so the tip appears on a single page.
     */
    public LinearLayout bodyLayout = null;
    /**
     * Complete page HTML from getHtmlContent, filled by onCreate and replaced by
     * reloadHtmlContent. It stays null when onCreate finds articlePosition outside the list.
     * openWebViewMenu parses this string again with jsoup to find the tapped image's title and
     * data-original-src.
     */
    public String htmlContent;
    /**
     * Index into appState.articleList for this page. It differs from appState.selectedIndex, which
     * likeArticle and toggleBroadcast act on, and which updateTopImageFade compares with this
     * value before recolouring the shared top bar.
     */
    public int articlePosition = 0;
    public String statusText = "";
    /**
     * Set in onCreateView and set back to null by onDestroy after destroy(). Most methods check it
     * for null before use; openWebViewMenu and updateTranslationLink call it directly, so they
     * expect a live page.
     */
    public ObservableWebView webView = null;
    /**
     * Pull container around the WebView. Its headerView layout is set in onCreateView and again in
     * checkFullScreen, and settings.invertUpDownPull decides which pull direction triggers refresh
     * and which triggers load-more.
     */
    public SwipeToLoadLayout swipeLayout = null;
    /**
     * Raised in onConfigurationChanged before the delayed configChangeRunnable is posted, together
     * with the reset of resizeAttempts.
     */
    public boolean configChanging = false;
    /**
     * Reset to 0 on each configuration change, before configChangeRunnable is posted again.
     */
    public int resizeAttempts = 0;
    /**
     * Created lazily on the first configuration change and reused afterwards. Each change removes
     * any pending post of it before posting it again with a 150 ms delay, so several changes in
     * quick succession lead to a single run.
     */
    public FragmentRunnable configChangeRunnable;
    /**
     * Removed from the WebView's message queue when the configuration changes, so a pending scroll
     * action does not run after the layout has changed.
     */
    public DelayedAction scrollRunnable;
    public long lastTouchTime = 0;
    public boolean autoLoadEnabled = true;
    public boolean loadingFlag = false;

    // state of the image popup menu
    public static String imageCaption = "";
    /**
     * Static, like imageCaption above, so every page shares the pair. openWebViewMenu overwrites
     * both on each image long-press, so they always describe the image menu opened most recently.
     */
    public static String imageUrl    = "";

    //endregion

    //region Theming constants

    public final int titleFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
    /**
     * Each of these sizes is read from appState.fontSizes at settings.textSize once, when the
     * fragment is constructed; a change of text size only affects pages created afterwards.
     * bodyFontSize comes from metaSize and is used for the subtitle, source and enclosure lines.
     */
    public final int bodyFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
    /**
     * Pixel size for the article_content_div body text.
     */
    public final int contentFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
    /**
     * Written into the content div as a unitless CSS line-height, which scales with the font size.
     */
    public final float lineHeight = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;
    public final String titleFontFamily = "sans-serif-medium";
    public final String bodyFontFamily = "sans-serif";
    /**
     * Font chosen in settings. It also selects the base URL used to load the page: null for
     * sans-serif, the app's asset folder for anything else, so relative references in the page
     * resolve against bundled assets.
     */
    public final String contentFontFamily = InoReaderApp.settings.fontFace;
    public final String commentFontFamily = "sans-serif";

    //endregion

    public boolean pendingFullScreenCheck = false;

    //region Fragment lifecycle

    @SuppressLint("JavascriptInterface")
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {

        // Returns a message view for placeholder types, the configured WebView layout otherwise,
        // or null when any step throws an Exception; the outer catch logs the failure and returns
        // null.
        Logger2.info("BBB", "ContentFrameFragment onCreateView: " + this.getActivity());

        try {

            // The list fragment is looked up first because later steps (top image height, fade,
            // bar hiding) read its topBar.
            if(this.getActivity() instanceof MainActivity){
                Fragment mainFragment = ((MainActivity) this.getActivity()).getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
                if(mainFragment instanceof PageFragment){
                    articleListFragment = (PageFragment) mainFragment;
                }
            }

            final int visual_type = visualType;

            // Negative visual types are placeholder pages with no article body, so no WebView is
            // created for them. This is why onDestroy only tears down a WebView when visualType is
            // 0 or more.
            if (visual_type < 0) {

                rootLayout =
                    (RelativeLayout)inflater.inflate(R.layout.item_no_arts, rootContainer, false);
                rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                TextView content = (TextView) rootLayout.findViewById(R.id.content_no_arts);

                // -107 shows the older-articles text in link colour and makes it clickable through
                // ContentClickListener mode 0. -108 and -103 only set a text and the link colour.
                // Any other negative value keeps the layout's own text and uses the surface text
                // colour.
                if (visualType == -107) {
                    content.setText(getResources().getString(R.string.text_older_articles));
                    content.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);

                    content.setOnClickListener(new ContentClickListener(this, 0));
                }
                else if (visualType == -108) {
                    content.setText(getResources().getString(R.string.text_no_more_articles));
                    content.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                }
                else if (visualType == -103) {
                    content.setText(getResources().getString(R.string.check_connection));
                    content.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
                }
                else
                    content.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                return rootLayout;
            }

            // Catching Throwable also covers Errors raised while the WebView layout is built. The
            // fallback tries the message layout and then an empty RelativeLayout, so a view is
            // still returned without the rest of the setup.
            try {
                rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_content, rootContainer, false);
            } catch (Throwable t) {
                Logger2.error("FEEDREADER", "ContentFrameFragment: WebView inflation failed: " + t.toString());

                try {
                    rootLayout = (RelativeLayout)inflater.inflate(R.layout.item_no_arts, rootContainer, false);
                    rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                }
                catch (Throwable t2) {
                    rootLayout = new RelativeLayout(inflater.getContext());
                }

                return rootLayout;
            }
            rootLayout.setTag(articlePosition);

            // Children may draw past this layout's edges; the pull header below can be given a
            // negative bottom margin.
            rootLayout.setClipToPadding(false);
            rootLayout.setClipChildren(false);

            bodyLayout = (LinearLayout) rootLayout.findViewById(R.id.body);
            TextView hintText = (TextView) rootLayout.findViewById(R.id.hint_text);
            hintText.setTextColor(getActivity().getResources().getColor(R.color.light_background));
            hintText.setText(getResources().getString(R.string.pull_start_screen_txt));

            ImageView pullDownIcon = (ImageView) rootLayout.findViewById(R.id.pull_down_icon);
            pullDownIcon.setColorFilter(getActivity().getResources().getColor(R.color.light_background));

            InoReaderApp.appState.contentReady = true;

            // The pull-tip body and its OK button share ContentClickListener with modes 1 and 2;
            // the placeholder text above uses mode 0.
            bodyLayout.setOnClickListener(new ContentClickListener(this, 1));

            Button okButton = (Button) rootLayout.findViewById(R.id.ok_button);
            okButton.setOnClickListener(new ContentClickListener(this, 2));

            // The tip is shown only once: the setting is dismissed as soon as the panel is made
            // visible.
            if (InoReaderApp.settings.showPullTip) {
                bodyLayout.setVisibility(View.VISIBLE);
                InoReaderApp.settings.dismissPullTip();
            }

            webView = (ObservableWebView) rootLayout.findViewById(R.id.swipe_target);

            webView.setScrollbarFadingEnabled(true);
            ThemeColors.setScrollbarThumb(webView, ThemeColors.mutedColors[ThemeColors.currentTheme]);
            // Pinch zoom stays available without on-screen zoom buttons. The wide viewport makes
            // the page's meta viewport tag take effect, and with overview mode off the page starts
            // at the tag's initial scale rather than zoomed out.
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(false);

            // With this setting, images are not fetched when the page loads; the top image and
            // inline images still appear in the markup.
            if (InoReaderApp.settings.disableLoadingImages)
                settings.setLoadsImagesAutomatically(false);

            InoReaderApp.getScreenOrientation(getActivity());

            // applyJsMaxWidth also ends by calling checkFullScreen. The header parameters that
            // call sets are then set again just below from the article's layout type.
            applyJsMaxWidth();

            swipeLayout = (SwipeToLoadLayout) rootLayout.findViewById(R.id.content_browser);

            // Unlike onCreate, this lookup does not check the bounds first. An out-of-range
            // position throws here, and the outer catch makes onCreateView return null.
            InoFeedArticle article = InoReaderApp.appState.articleList.get(articlePosition);

            // Enhanced-layout articles get a header that wraps its content with no margin. Other
            // articles get a 150 dp header with a -110 dp bottom margin, so only 40 dp of it takes
            // up space. For example, at density 2 the header is 300 px tall with a -220 px margin,
            // leaving 80 px.
            if(article != null && article.enhancedLayout) {

                FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                headerLayoutParams.setMargins(0, 0, 0, 0);

                swipeLayout.headerView.setLayoutParams(headerLayoutParams);
            }
            else{
                FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));

                headerLayoutParams.setMargins(0, 0, 0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));

                swipeLayout.headerView.setLayoutParams(headerLayoutParams);
            }

            // The two pull settings are swapped when inverted. With invert on, upPull true and
            // downPull false, refresh is enabled and load-more is disabled; with invert off, the
            // same settings give the opposite result.
            if(InoReaderApp.settings.invertUpDownPull) {
                swipeLayout.setRefreshEnabled(InoReaderApp.settings.upPull);
                swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.downPull);
            }
            else {
                swipeLayout.setRefreshEnabled(InoReaderApp.settings.downPull);
                swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.upPull);
            }

            swipeLayout.setOnRefreshListener(new SwitchingDelegate(15, this));

            swipeLayout.setOnLoadMoreListener(new MultiRoleHolder(16, this));

            ((AppCompatActivity) getActivity()).getSupportActionBar();

            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            if (((AppCompatActivity) getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            webView.setOnScrollChangedCallback(new MultiAdapter(14, this));

            try{
                // Media in the page waits for a user gesture before playing. A failure here is
                // logged and does not stop the rest of the setup.
                final String androidOS = Build.MODEL;

                if(androidOS.startsWith("Nexus"))
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                else
                    webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }
            catch (Exception ex){
                Logger2.error("FEEDREADER", "EXCEPTION 1: " + ex.toString());
            }

            // The WebView and the root layout use the theme surface colour, so the area around the
            // page and the area behind it match.
            webView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            rootLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            ProgressBar progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_web);
            progressBar.setVisibility(View.GONE);

            // JavaScript has to be on for every script this class injects through loadUrl and for
            // the JSAction bridge added below; plugins are turned off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);

            webView.setWebViewClient(new SwitchingWebViewClient(0, this));

            try{
                if (contentFontFamily.equals("sans-serif"))
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", "");
                else
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
            }
            catch (Exception ex) {
                Logger2.error("FEEDREADER", "htmlContent.loadDataWithBaseURL exception: " + ex.toString());
            }

            webView.getSettings().setDomStorageEnabled(true);

            // Scrolls down one pixel and back again. The position ends where it started, but two
            // scroll changes are produced that pass through the scroll callback registered above.
            webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
            webView.scrollTo(webView.getScrollX(), webView.getScrollY() - 1);

            webView.setOnTouchListener(new TouchDispatcher(3, this));

            // Exposes ContentJsBridge to page scripts under the name JSAction. The buttons from
            // buildCommentsHtml call likeComment, commentDialog, flagComment, likeArticle and
            // broadcastArt on it, and the applyJsMaxWidth script calls jsSizeFinish.
            webView.addJavascriptInterface(new ContentJsBridge(this), "JSAction");

        } catch (Exception ex) {
            Logger2.error("FEEDREADER", "CONTENT FRAGMENT EXCEPTION: " + ex.toString());
            ex.printStackTrace();
            return null;
        }

        return rootLayout;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger2.info("FEEDREADER", "=== ContentFrameFragment onConfigurationChanged");

        int orientation = newConfig.orientation;

        // The width script runs right away for the new display size. The remaining resize work is
        // deferred through configChangeRunnable below.
        applyJsMaxWidth();

        if (webView != null) {

            configChanging = true;

            // A scroll action queued for the old configuration is dropped before the resize is
            // scheduled.
            if (scrollRunnable != null)
                webView.removeCallbacks(scrollRunnable);

            resizeAttempts = 0;

            if (configChangeRunnable == null)
                configChangeRunnable = new FragmentRunnable(this, 0);

            // Removing the runnable before posting it keeps at most one instance pending, so the
            // 150 ms delay is counted from the latest change.
            webView.removeCallbacks(configChangeRunnable);
            webView.postDelayed(configChangeRunnable, 150);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.info("FEEDREADER", "ContentFrameFragment onStart");
    }

    @Override
    public final void onResume() {

        super.onResume();
        Logger2.info("FEEDREADER", "ContentFrameFragment onResume");

        // One-shot request set outside this class's own flow. It is cleared before the work
        // starts, so a failure below is not retried on the next resume.
        if (pendingFullScreenCheck) {

            pendingFullScreenCheck = false;
            try {

                if(this.getActivity() instanceof MainActivity) {

                    final MainActivity mainActivity = (MainActivity) this.getActivity();

                    // Fullscreen is requested first and the decor view flags are read back; the
                    // top and button bars are hidden only if the fullscreen flag actually took
                    // effect. checkFullScreen then sets the page margin and pull header to match.
                    mainActivity.enterFullScreen();

                    if (0 !=
                            (mainActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN)) {

                        articleListFragment.hideTopBar();
                        articleListFragment.hideButtonBar();
                    }

                    checkFullScreen();
                }

            } catch (Exception ex) {
                Logger2.error("FEEDREADER", "ContentFrameFragment onSingleTapUp post exception: " + ex.toString());
            }
        }

        try {
            // The same flag onCreateView sets; it is raised again on each resume.
            InoReaderApp.appState.contentReady = true;

            // Pairs with webView.onPause in onPause.
            if (webView != null)
                webView.onResume();

        } catch (Exception ex) {
            Logger2.error("FEEDREADER", "ContentFrameFragment onResume exception: " + ex.toString());
        }

        // Passing true recolours the shared top bar and back form, but only when this page is the
        // selected article.
        this.updateTopImageFade(true);
    }

    @Override
    public final void onPause() {
        Logger2.info("FEEDREADER", "ContentFrameFragment onPause");
        super.onPause();
        try {
            if (webView != null)
                webView.onPause();

        } catch (Exception ex) {
            Logger2.error("FEEDREADER", "EXCEPTION 13: " + ex.toString());
        }
    }

    @Override
    public final void onStop() {
        Logger2.info("FEEDREADER", "ContentFrameFragment onStop");
        super.onStop();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.info("BBB", "ContentFrameFragment onCreate");
        super.onCreate(savedInstanceState);
        final float rightOffset;

        if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            rightOffset = getResources().getDimension(R.dimen.drawer_content_padding);
        else
            rightOffset = getResources().getDimension(R.dimen.drawer_content_padding);

        // Out-of-range positions leave visualType at 0 and htmlContent null. getActivity is
        // available here because onCreate runs after attachment, and getHtmlContent needs it for
        // window flags and resources.
        if (articlePosition >= 0 && articlePosition < InoReaderApp.appState.articleList.size()) {
            visualType = InoReaderApp.appState.articleList.get(articlePosition).visual;
            htmlContent = getHtmlContent(articlePosition);
        }
    }

    @Override
    public final void onDestroy() {
        Logger2.info("FEEDREADER", "ContentFrameFragment onDestroy BEGIN ===");

        // Placeholder pages never create a WebView, so they skip this teardown.
        if (visualType >= 0) {

            if (webView != null) {

                // Loading is stopped, JavaScript is disabled and all listeners and clients are
                // cleared before destroy, so no callback reaches this fragment during teardown.
                // The view is taken out of its parent because destroy is meant to be called on a
                // WebView already removed from the view tree.
                try {
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setOnTouchListener(null);
                    webView.setOnClickListener(null);
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);

                    ViewGroup parentView = (ViewGroup) webView.getParent();
                    if(parentView != null)
                        parentView.removeView(webView);

                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                } catch (Exception ex) {
                    Logger2.error("FEEDREADER", "htmlContent.destroy EXCEPTION: " + ex.toString());
                }
            }
        }

        super.onDestroy();
        Logger2.info("FEEDREADER", "ContentFrameFragment onDestroy END ===");
    }

    //endregion

    public final void checkFullScreen() {

        // Keeps the page and the pull header in line with the decor view's fullscreen flag. In
        // fullscreen, TopMarginDiv gets 20px and the header wraps its content; otherwise it gets
        // 70px, matching the values getHtmlContent writes, and the header follows the article's
        // layout.
        try {
            if (0 !=
                    (getActivity().getWindow().getDecorView().getSystemUiVisibility()
                            & View.SYSTEM_UI_FLAG_FULLSCREEN))
            {

                // TopMarginDiv exists only on pages without a card image, so the script checks for
                // it and does nothing on other pages. The 1 ms timeout defers the change until the
                // current script work is finished.
                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() "
                            + "{var topMarginDiv = document.getElementById('TopMarginDiv'); "
                            + "if (topMarginDiv != null) "
                            + "{ topMarginDiv.style.marginTop='20px'; }}, 1);");

                if (swipeLayout != null) {

                    FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    headerLayoutParams.setMargins(0, 0, 0, 0);
                    swipeLayout.headerView.setLayoutParams(headerLayoutParams);
                }

            } else {

                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() "
                            + "{var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) "
                            + "{ topMarginDiv.style.marginTop='70px'; }}, 1);");

                if (swipeLayout != null) {

                    // The list lookup is not bounds-checked here; an invalid position throws and
                    // is logged by the catch below.
                    InoFeedArticle article = InoReaderApp.appState.articleList.get(articlePosition);

                    if(article != null && article.enhancedLayout) {

                        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                        headerLayoutParams.setMargins(0, 0, 0, 0);
                        swipeLayout.headerView.setLayoutParams(headerLayoutParams);
                    }
                    else{
                        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));

                        headerLayoutParams.setMargins(0, 0, 0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));

                        swipeLayout.headerView.setLayoutParams(headerLayoutParams);
                    }
                }

            }
        } catch (Exception ex) {
            Logger2.error("ZZZ", "checkFullScreen exception: " + ex.toString());
        }
    }

    /**
     * Builds the full HTML document for one article. It returns an empty string for placeholder
     * types and when any step inside the try throws. The result combines a top block, a header,
     * the article body, enclosures, a themed stylesheet and helper scripts.
     */
    public final String getHtmlContent(int position) {

        final String linkColor;
        final String subtitleColor;
        final String contentColor;
        final String enclosuresColor;
        final String linkStyleColor;
        final String bodyColor;
        final String imgCss;
        final String incContentPart1;
        final String incContentPart2;

        // This check runs before the try, so an invalid position throws to the caller. onCreate
        // checks the bounds first and reloadHtmlContent catches the exception.
        if (InoReaderApp.appState.articleList.get(position).visual < 0)
            return "";

        try {
            InoFeedArticle article = InoReaderApp.appState.articleList.get(position);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            float scaleFactor = getActivity().getResources().getDisplayMetrics().density;

            Point size = new Point();
            display.getSize(size);

            int width = -1;

            if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
                width = Math.min(size.x, size.y);
            else {
                if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire())
                    width = 800;
                else
                    width = Math.max(size.x, size.y);
            }

            final String articleTitle;

            // Titles and authors may contain markup or entities. Html.fromHtml turns them into
            // plain text, and they are escaped again where inserted. For example, "A &amp; B"
            // becomes "A & B" and is written back as "A &amp; B".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                articleTitle = Html.fromHtml(article.title, Html.FROM_HTML_MODE_LEGACY).toString();
            else
                articleTitle = Html.fromHtml(article.title).toString();

            final String articleAuthor;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                articleAuthor = Html.fromHtml(article.author, Html.FROM_HTML_MODE_LEGACY).toString();
            else
                articleAuthor = Html.fromHtml(article.author).toString();

            // timestampUsec is in microseconds; dividing by 1000 gives the milliseconds Date
            // expects. For example, 5,000,000 µs becomes 5,000 ms. The date is formatted as
            // year-month-day hour:minute in the device's default time zone.
            long ts = (long) (article.timestampUsec / 1000.0);
            Date articleDate = new Date(ts);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            df.setTimeZone(TimeZone.getDefault());
            String articleDateStr = df.format(articleDate);

            // Every colour comes from a per-theme array indexed by ThemeColors.currentTheme, so
            // this page follows whichever theme is active at build time.
            linkColor = ThemeColors.subtleTextCssColors[ThemeColors.currentTheme];
            subtitleColor = ThemeColors.textCssColors[ThemeColors.currentTheme];
            contentColor = ThemeColors.grayCssColors[ThemeColors.currentTheme];
            enclosuresColor = ThemeColors.hexBlueCssColors[ThemeColors.currentTheme];
            linkStyleColor = ThemeColors.linkCssColors[ThemeColors.currentTheme];
            final double imageAlpha = ThemeColors.alphaLevels[ThemeColors.currentTheme].floatValue();

            // Theme 1 and theme 2 (the second also with a black background) set a light body text
            // style and a dark fade animation; any other value uses the light variant. imgCss
            // becomes the suffix of the attachment icon file name, and incContentPart2 supplies
            // the keyframes of the comment highlight fade.
            switch (InoReaderApp.settings.appTheme) {

                case 1:
                    imgCss = "_dark.png;";
                    bodyColor = "<style type='text/css'>body{color: #eee;}</style>";
                    incContentPart1 = "</head><body link='" + linkStyleColor + "' vlink='"
                            + linkStyleColor + "' alink='" + linkStyleColor + "'>";

                    incContentPart2 = "{background: #57544B;}100% {background: black;}";
                    break;

                case 2:
                    imgCss = "_black.png;";
                    bodyColor = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    incContentPart1 = "</head><body link='" + linkStyleColor + "' vlink='"
                            + linkStyleColor + "' alink='" + linkStyleColor + "'>";

                    incContentPart2 = "{background: #57544B;}100% {background: black;}";
                    break;

                default:
                    imgCss = "_light.png;";
                    bodyColor = "";
                    incContentPart1 = "</head><body link='" + linkStyleColor + "' vlink='"
                            + linkStyleColor + "' alink='" + linkStyleColor + "'>";

                    incContentPart2 = "{background: #FFFF99;}100% {background: white;}";
                    break;
            }

            String titleTextSizeCss = Integer.toString(this.titleFontSize);
            String subtitleTextSizeCss = Integer.toString(this.bodyFontSize);
            String contentTextSizeCss = Integer.toString(this.contentFontSize);
            // The article's text direction goes into a dir attribute; escaping keeps a stray quote
            // from ending the attribute.
            String articleDirectionDiv = "<div dir='" + escapeHtml(article.direction) + "'>";
            String imageBlock = "";

            // Only enhanced-layout articles with a non-empty card image get the top image block.
            // All others get TopMarginDiv, whose margin checkFullScreen later adjusts.
            if (article.enhancedLayout
                    && (article.cardImageUrl != null)
                    && (article.cardImageUrl.length() > 0)) {

                // Pro accounts and articles with flag bit 1 set choose the image source
                // themselves. For flagged articles, a stored art_card_image file is used if the
                // article's folder exists under the app files directory. Otherwise, when the
                // account has imageProxyEnabled set to "1", the URL from
                // ReaderSession.buildCamoUrl is used. data-original-src always keeps the remote
                // URL, which openWebViewMenu reads back.
                if ((InoReaderApp.appState.isProAccount()) || ((article.flags & 1) != 0)) {

                    String imageUrl = article.cardImageUrl;

                    if ((article.flags & 1) != 0) {
                        // locally saved article: use the stored card image if present
                        File localFolder = new File(
                                InoReaderApp.appContext.getFilesDir(),
                                "/InoReader/" + Long.toString(article.id));

                        if ((localFolder.exists()) && (localFolder.isDirectory()))
                            imageUrl = "file://" + localFolder.getAbsolutePath() + "/art_card_image";

                    } else {
                        UserProfile account = InoReaderApp.appState.account;

                        if ((account != null) && (account.imageProxyEnabled.equals("1")))
                            imageUrl = ReaderSession.buildCamoUrl(0, 0, article.cardImageUrl);
                    }

                    imageBlock += articleDirectionDiv + "<div class='pickgradient' "
                            + "id='TopImageGradientDiv'> <a href=\"" + escapeHtml(article.canonical) + "\"> "
                            + "<img id='TopImage' src=\"" + escapeHtml(imageUrl) + "\" data-original-src=\"" + escapeHtml(article.cardImageUrl) + "\" "
                            + "style='position:relative; z-index:-1; display:block;  min-height: ";

                } else {
                    imageBlock += articleDirectionDiv + "<div class='pickgradient' "
                            + "id='TopImageGradientDiv'> <a href=\"" + escapeHtml(article.canonical) + "\"> "
                            + "<img id='TopImage' src=\"" + escapeHtml(article.cardImageUrl) + "\" "
                            + "style='position:relative; z-index:-1; display:block;  min-height: ";
                }

                // The image's minimum height equals the top bar height in dp, so the image fills
                // at least the area under the bar. For example, a 112 px bar at density 2 gives
                // min-height 56px. Without the list fragment it is 0px.
                int imageMinHeight = 0;

                if (articleListFragment != null)
                    imageMinHeight = (int) (articleListFragment.topBar.getHeight()
                            / getActivity().getResources().getDisplayMetrics().density);

                imageBlock += imageMinHeight + "px;'> </a> </div>";

            } else {
                // 70px leaves room for the visible bars; 20px is used when the window is already
                // fullscreen.
                imageBlock += articleDirectionDiv + "<div id='TopMarginDiv' style=\"margin-top:";

                if (0 ==
                        (getActivity().getWindow().getDecorView().getSystemUiVisibility()
                                & View.SYSTEM_UI_FLAG_FULLSCREEN ))
                    imageBlock += "70px;\"></div>";
                else
                    imageBlock += "20px;\"></div>";
            }

            String fullHtmlStr = "";

            // Microblog items show an avatar linked to the author on the left, with the author
            // name linked to the article next to it. The @handle line is added only when
            // authorHandle is non-empty, and the handle is decoded to plain text before it is
            // escaped.
            if (article.articleType.equals("microblog")) {
                fullHtmlStr = imageBlock
                        + "<div style='overflow:auto;padding-bottom:8px;'>"
                        + "<p style='float: left;'>"
                        + "<a href='" + escapeHtml(article.authorLink) + "'><img class='avatarIco' src='" + escapeHtml(article.authorPicture) + "' ></a></p>"
                        + "<div style='padding-left: 52px;'>"

                        + "<p style='margin-left: 0px; margin-top: 16px; font-family:" + titleFontFamily + "; "
                        + "fomt-weight:500; font-size:" + titleTextSizeCss + "px;'>"
                        + "<a  href='" + escapeHtml(article.canonical) + "' target='_blank' style='text-decoration:none;color:"
                        + linkColor + "'>" + escapeHtml(articleAuthor) + "</a></p>";

                if (!article.authorHandle.isEmpty()) {
                    fullHtmlStr += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + bodyFontFamily + "; "
                            + "fomt-weight:500; font-size:" + subtitleTextSizeCss + "px;'>"
                            + "<a  href='" + escapeHtml(article.canonical) + "' target='_blank' style='text-decoration:none;color:"
                            + subtitleColor + "'>@";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        fullHtmlStr += escapeHtml(Html.fromHtml(article.authorHandle, Html.FROM_HTML_MODE_LEGACY).toString());
                    else
                        fullHtmlStr += escapeHtml(Html.fromHtml(article.authorHandle).toString());

                    fullHtmlStr += "</a></p>";
                }

                fullHtmlStr += "</div>";
                fullHtmlStr += "</div>";

            } else {
                // For regular articles, the title paragraph also closes the direction div opened
                // in the top block. The "by author" text is appended only when the decoded author
                // is non-empty.
                fullHtmlStr = imageBlock
                        + "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + titleFontFamily + "; "
                        + "fomt-weight:500; font-size:" + titleTextSizeCss + "px;'>"
                        + "<a  href='" + escapeHtml(article.canonical) + "' target='_blank' style='text-decoration:none;color:"
                        + linkColor + "'>" + escapeHtml(articleTitle) + "</a></p></div>"
                        + "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:"
                        + subtitleColor + "; font-family:" + bodyFontFamily + "; font-size:" + subtitleTextSizeCss + "px;'> ";

                if (!articleAuthor.equals(""))
                    fullHtmlStr += " " + getActivity().getResources().getString(R.string.content_by) + " " + escapeHtml(articleAuthor) + "</p>";
            }

            String iconName = null;

            // When the popularity setting is on and the score is positive, source and date float
            // left and the formatted score floats right with its icon. scoreIcon values gray,
            // orange, red and fire pick theme-specific drawables; any other value shows the score
            // without an icon.
            if (InoReaderApp.settings.popularityIndicator != 0
                    && article.score > 0) {

                // popularity score with its icon
                String scoreString = AppUtils2.formatCount(article.score);

                fullHtmlStr +=
                        "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; "
                                + "padding-right: 0px; margin-top:-10;'>";

                fullHtmlStr += "<div style='float:left; margin-top:-10;'>"
                        + "<p style='float:left; color:"
                        + subtitleColor + "; font-family:" + bodyFontFamily
                        + "; font-size:" + subtitleTextSizeCss + "px;'>"
                        + escapeHtml(article.origin_title) + " / "
                        + articleDateStr + "</p>";

                fullHtmlStr += "</div>";

                fullHtmlStr +=
                        "<div style='float:right; margin-top:-10;'>"
                                + "<p style='float:left; padding-right: 3px; color:"
                                + subtitleColor + "; font-family:" + bodyFontFamily + "; font-size:" + subtitleTextSizeCss
                                + "px;'>" + scoreString + "</p>";

                if (article.scoreIcon.equals("gray"))
                    iconName = ThemeColors.trendingGrayIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("orange"))
                    iconName = ThemeColors.trendingOrangeIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("red"))
                    iconName = ThemeColors.trendingRedIconNames[ThemeColors.currentTheme];
                else if (article.scoreIcon.equals("fire"))
                    iconName = ThemeColors.hotIconNames[ThemeColors.currentTheme];

                if (iconName != null)
                    fullHtmlStr +=
                            "<img class='magicIco' " + "style='float:right;' " + "src='file:///android_res/drawable/" + iconName + "'>";

                fullHtmlStr += "</div>";

                fullHtmlStr += "</div>";
            }

            // This is the same condition negated: without a positive score, the source and date
            // appear as one plain line instead.
            if (!(InoReaderApp.settings.popularityIndicator != 0 && article.score > 0)) {

                fullHtmlStr +=
                        "<p style='padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10; color:"
                                + subtitleColor + "; font-family:" + bodyFontFamily + "; font-size:" + subtitleTextSizeCss + "px;'>"
                                + escapeHtml(article.origin_title) + " / "
                                + articleDateStr + "</p>";
            }

            // The reader's language is the account locale when it is set, otherwise
            // appState.getLanguage(). A target language is passed only when articleTranslations is
            // exactly 1.
            UserProfile account = InoReaderApp.appState.account;
            String localeCode = "";

            if (account != null && !account.locale.isEmpty())
                localeCode = InoReaderApp.appState.account.locale;
            else
                localeCode = InoReaderApp.appState.getLanguage();

            String targetLanguage = "";

            if (account != null && InoReaderApp.appState.account.articleTranslations == 1)
                targetLanguage = InoReaderApp.appState.account.articleTranslateTo;

            // The translate link appears only for accounts with an email and translations switched
            // on, and only when the article itself reports that it needs translation.
            // translationStatus 0 offers translation, 1 shows progress, and any other value names
            // the source language with a see-original link. updateTranslationLink later rewrites
            // the element with id InoTranslateLink.
            if (InoReaderApp.appState.hasEmail()
                    && account != null
                    && (InoReaderApp.appState.account.articleTranslations != 0)
                    && article.needsTranslation(localeCode, targetLanguage)) {

                String languageLink = "";

                if (article.translationStatus == 0) {
                    languageLink = "<u>"
                            + getResources().getString(R.string.text_translate_article) + "</u>";

                } else if (article.translationStatus == 1) {
                    languageLink = getResources().getString(R.string.text_translating);

                } else {
                    languageLink = String.format(
                            getResources().getString(R.string.text_translated_from), article.translationLang) + " <u>"
                            + getResources().getString(R.string.text_see_original) + "</u>";
                }

                fullHtmlStr += "<div dir='" + escapeHtml(article.direction) + "'>";

                fullHtmlStr +=
                        "<p style='padding-left: 0px;padding-right: 0px; "
                                + "margin-top:4; font-family:" + bodyFontFamily + "; font-size:" + subtitleTextSizeCss + "px;'>"
                                + "<a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' "
                                + "style='text-decoration:none; color:"
                                + subtitleColor + "'>" + languageLink + "</a></p></div>";

            }

            // The article body is inserted as markup, not escaped, since it is the article's own
            // HTML. Its id, article_content_div, is what the style rules and the image cover
            // script refer to.
            fullHtmlStr += "<div id='article_content_div' style='color:" + contentColor + ";padding-left: 0px; padding-right: 0px; "
                    + "word-wrap: break-word; line-height: " + Float.toString(lineHeight) + "; "
                    + "font-family:" + contentFontFamily + "; font-size: " + contentTextSizeCss + "px' dir='"
                    + escapeHtml(article.direction) + "'>" + article.content;

            fullHtmlStr += "</div>";

            boolean hasEnclosures = false;
            String additionalImage = "";

            // The loop picks at most one extra image. The first non-parsedImg enclosure with a
            // .jpg, .jpeg, .gif or .png extension (case-sensitive) whose URL does not already
            // appear in the body becomes additionalImage; every other non-parsedImg enclosure sets
            // hasEnclosures. For example, a.png then b.jpg gives additionalImage a.png and puts
            // b.jpg in the list.
            for (InoEnclosure encl : article.enclosure) {

                if (encl.type.equals("parsedImg"))
                    continue;

                String fileExt = encl.href.substring(encl.href.lastIndexOf("."));

                // the first image enclosure not already in the content is shown inline
                if (additionalImage.isEmpty()
                        && (fileExt.equals(".jpg")
                        || fileExt.equals(".jpeg")
                        || fileExt.equals(".gif")
                        || fileExt.equals(".png"))
                        && (!article.content.contains(encl.href))) {

                    additionalImage = encl.href;

                } else {
                    hasEnclosures = true;
                }
            }

            // The extra image is shown only outside the enhanced layout.
            if ((!article.enhancedLayout) && (!additionalImage.isEmpty())) {
                fullHtmlStr += "<div style='padding-left: 0px;padding-right: 0px;'>";

                fullHtmlStr += "<p><a href='" + escapeHtml(additionalImage) + "'><img src='" + escapeHtml(additionalImage) + "'></a></p>";

                fullHtmlStr += "</div>";
            }

            // The list applies the same filters as the loop above, so it skips parsedImg entries
            // and the image already shown. Each entry shows an attachment icon for the theme and
            // the file name after the last slash; for example, a/b/c.mp3 is shown as c.mp3.
            if (hasEnclosures) {
                fullHtmlStr += "<div style='padding-left: 4px;padding-right: 4px;'>"
                        + "<p style='font-family:" + titleFontFamily + "; font-weight: 500; font-size: 14px; color:"
                        + enclosuresColor + ";font-size:" + bodyFontSize + "px;'> ";

                fullHtmlStr += "Enclosures ";
                fullHtmlStr += "</p>";

                for (int i = 0; i < article.enclosure.size(); i++) {
                    if (article.enclosure.get(i).type.equals("parsedImg"))
                        continue;

                    if (article.enclosure.get(i).href.equals(additionalImage))
                        continue;

                    fullHtmlStr += "<div style='margin-bottom: 16px;'>";

                    fullHtmlStr +=
                            "<img " + "style='width:16px;height:16px; vertical-align:middle; font-family:"
                                    + titleFontFamily + "; " + "font-size: 12px; color:" + subtitleColor
                                    + ";' " + "src='file:///android_res/drawable/attachment" + imgCss + "'>";

                    fullHtmlStr +=
                            "<a style='text-decoration:none;margin-left:8px; font-family:"
                                    + titleFontFamily + "; " + "font-size: 12px; word-break:break-all;color:" + subtitleColor + ";' "
                                    + "href='" + escapeHtml(article.enclosure.get(i).href) + "'> "
                                    + escapeHtml(article.enclosure.get(i).href.substring(article.enclosure.get(i).href.lastIndexOf("/") + 1))
                                    + " </a></br>";

                    fullHtmlStr += "</div>";
                }

                fullHtmlStr += "</div>";
            }

            int screenWidth = Math.min(display.getWidth(), display.getHeight());

            // Images and avatars get the theme's alpha level as their opacity. The comment classes
            // defined here style the markup from buildCommentsHtml, and appState.articleStyleSheet
            // is added in the middle. On tablets (other than the isKindleFire case), landscape
            // pages centre wrapper_div at 800px, the same width applyJsMaxWidth uses.
            String fontStyle = "<style>" + "img {max-width: 100%;opacity: " + imageAlpha + "; "
                    + "width:auto; height: auto;}\n"
                    + "figure {margin: 1em 0;}\n"
                    + ".article_block_image {display: block; margin: 16px 0;}\n"
                    + ".article_block_image_center {margin-left: auto; margin-right: auto;}\n"
                    + "#article_content_div > img.article_block_image:first-child,"
                    + " #article_content_div > a:first-child > img.article_block_image {margin-top: 0;}\n"
                    + "iframe {max-width: 100%; width:auto; height: auto;}\n"
                    + "pre {overflow-x: auto;}\n"
                    + "html,body{margin:0;padding:0;}\n"
                    + ".newButton{float:left; position:relative; font-size:14px; "
                    + "border-radius: 50%; width:40px; height:40px;}"
                    + "\n.smallButton{padding: 3px 6px;float:left;font-size:12px;"
                    + "line-height:20px;margin-top:8px;color:"
                    + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";}\n"
                    + ".highButton:active { border-radius: 4px; background-color: "
                    + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n"
                    + ".highBigButton:active { border-radius: 50%; background-color: "
                    + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n"
                    + ".hiddenDiv{visibility: hidden;}"
                    + "\ndiv.singleComm{width:88%;text-align:left;margin-top:8px;"
                    + "margin-bottom:8px;padding:10px; border: 1px solid;border-radius: 6px;border-color:"
                    + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme]
                    + " ; display: inline-block;background-color:"
                    + ThemeColors.panelColors[ThemeColors.currentTheme] + ";}\n"
                    + "div.comment{width:88%;text-align:left;padding:8px; "
                    + "border-bottom: 1px solid;border-left: 1px solid;border-right: 1px solid;border-color:"
                    + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme]
                    + " ; display: inline-block;background-color:"
                    + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}"
                    + "\ndiv.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}"
                    + "\ndiv.comment:first-child{border-top: 1px solid;margin-top:8px;border-top-right-radius: 6px; "
                    + "border-top-left-radius: 6px; background-color:"
                    + ThemeColors.panelColors[ThemeColors.currentTheme]
                    + ";border-color:"
                    + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + ";}"
                    + "\n.commentBody{margin-left:45px;text-align:left;padding-top:10px;"
                    + "font-size: 14;word-wrap: break-word;color:"
                    + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";}"
                    + "\ndiv.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}"
                    + "\n@-webkit-keyframes yellow-fade {0% " + incContentPart2 + "}"
                    + "\n.pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}"
                    + "\n.buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}"
                    + "\n.bigAvatar{float:left;width:40px;height:40px;opacity: " + imageAlpha + "; border-radius: 50%;}"
                    + "\n.smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + imageAlpha + "; border-radius: 50%;}"
                    + "\n.socReply{width:16px;float:left;height:16px;opacity:0.6;}"
                    + "\n.parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;"
                    + "font-weight: bold; font-size: 12; color:"
                    + ThemeColors.shareReplyNameColorHexes[ThemeColors.currentTheme] + ";}"
                    + "\n.circle{display: inline-block; padding: 1px 1px; margin-left: auto; margin-right: 1px; "
                    + "font-size: 12px; line-height: 1;}\n"
                    + InoReaderApp.appState.articleStyleSheet
                    + ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;"
                    + "text-align: left;}\n"
                    + ".img_caption_title {font-weight: bold;}\n"
                    + ".img_caption_wrapper:after {content: \"\";position: absolute;top: -15px;left: 11px;"
                    + "border-style: solid;border-width: 0 15px 15px;display: block;"
                    + "width: 0;z-index: 1;}\n"
                    + ".img_caption_wrapper {background: " + ThemeColors.lightCssPalette[ThemeColors.currentTheme]
                    + ";color: " + ThemeColors.solidCssColors[ThemeColors.currentTheme] + ";}\n"
                    + ".img_caption_wrapper:after{border-color: " + ThemeColors.altLightCssPalette[ThemeColors.currentTheme] + " transparent;}\n"
                    + ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n"
                    + (InoReaderApp.isTablet && !InoReaderApp.isKindleFire() ? " @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }" : "")
                    + "\n</style>";

            // The viewport meta tag matches the one applyJsMaxWidth writes again. updateComments
            // replaces the element with id comment_div, the id of the outer div from
            // buildCommentsHtml. scrollToComment adds highComment for 2 seconds.
            // makePicturesBalloon adds caption boxes from each image's title or alt on pages whose
            // URL matches a fixed pattern list. The 62px bottom spacer offsets the content div's
            // -62px bottom margin.
            final String sourceHtml = "<html style='height:100%; max-width:100%;'><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'>"
                    + "<script src=\"file:///android_asset/js/ArticleImages.js\" type=\"text/javascript\"></script>"
                    + "<script src=\"file:///android_asset/js/PreScroll.js\" type=\"text/javascript\"></script>"
                    + "<script type='text/javascript'> function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} </script>"
                    + "<script type='text/javascript'> function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} </script>"
                    + "<script type='text/javascript'> function scrollToComment(comment_id) {\n"
                    + "        var element = document.getElementById(comment_id);\n"
                    + "            element.scrollIntoView();\n"
                    + "            element.className+=' highComment';\n"
                    + "            setTimeout(function(){\n"
                    + "                element.className=element.className.replace(/highComment/gi,'');\n"
                    + "            }, 2000);\n"
                    + "        }   \n"
                    + "</script>"
                    + "<script type='text/javascript'> function getOffset( el ) {\n"
                    + "    var _x = 0;\n"
                    + "    var _y = 0;\n"
                    + "    while( el && !isNaN( el.offsetLeft ) && !isNaN( el.offsetTop ) ) {\n"
                    + "        _x += el.offsetLeft - el.scrollLeft;\n"
                    + "        _y += el.offsetTop - el.scrollTop;\n"
                    + "        el = el.offsetParent;\n"
                    + "    }\n"
                    + "    return { top: _y, left: _x };\n"
                    + "}\n"
                    + "</script>\n"
                    + "<script type='text/javascript'> function makePicturesBalloon() {\n"
                    + "   var caption_sites = [\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|what-if\\.|)xkcd\\.com\\//,\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|)abstrusegoose\\.com\\//,\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|)asofterworld\\.com\\//,\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|)mrlovenstein\\.com\\//,\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|)amazingsuperpowers\\.com\\//,\n"
                    + "       /http(s|)\\:\\/\\/(www\\.|)adventuresome\\.ca\\//,\n"
                    + "       /systemcomic/\n"
                    + "   ];\n"
                    + "   var article_url = \"" + escapeJsString(article.canonical) + "\";\n"
                    + "   for(var cs in caption_sites){\n"
                    + "       if(article_url.match(caption_sites[cs])){\n"
                    + "           var contentDiv = document.getElementById('content_div');"
                    + "           if(contentDiv){\n"
                    + "               var images = contentDiv.getElementsByTagName('img');\n"
                    + "               if(images){\n"
                    + "                   for(var i = 0; i < images.length; i++){\n"
                    + "                       var img_caption = (images[i].getAttribute('title')) ? images[i].getAttribute('title') : images[i].getAttribute('alt');\n"
                    + "                       if(img_caption){\n"
                    + "                           img_caption = img_caption.replace(/&/g,'&amp');\n"
                    + "                           img_caption = img_caption.replace(/</g,'&lt');\n"
                    + "                           img_caption = img_caption.replace(/>/g,'&gt');\n"
                    + "                           img_caption = img_caption.replace(/\\n/g,'<br/>');\n"
                    + "                           var caption_html = '<div class=\"clearfix\"></div><div class=\"img_caption_wrapper\"><div class=\"img_caption_title\">'"
                    + "+                           \"" + getResources().getString(R.string.image_caption)
                    + "\"+'                          </div><div class=\"img_caption_text\">' + img_caption + '</div></div>';\n"
                    + "                           if(images[i].parentElement.tagName.toLowerCase() == 'a'){\n"
                    + "                               images[i].parentElement.insertAdjacentHTML('afterend', caption_html);\n"
                    + "                           }else{\n"
                    + "                               images[i].insertAdjacentHTML('afterend', caption_html);\n"
                    + "                           }\n"
                    + "                       }\n"
                    + "                   }\n"
                    + "               }\n"
                    + "           }\n"
                    + "           break;\n"
                    + "       }\n"
                    + "   }\n"
                    + "}\n"
                    + "</script>"
                    + fontStyle
                    + bodyColor
                    + incContentPart1
                    + "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'>"
                    + "<div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>"
                    + "<div id='content_div' style='padding: 0px 12px 0px 12px;'>"
                    + fullHtmlStr
                    + "</div>"
                    + "<script type='text/javascript'>if (typeof article_image_apply_covers == 'function') article_image_apply_covers(document.getElementById('article_content_div'));</script>"
                    + "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>"
                    + "</div>"
                    + "</body></html>";

            return sourceHtml;

        } catch (Exception ex) {
            // Any failure while building the page gives an empty document, so the WebView loads
            // blank content instead of the fragment failing.
            Logger2.error("FEEDREADER", "EXCEPTION in GetHtmlContent: " + ex.toString());
        }

        return "";
    }

    /**
     * Returns the top bar opacity from 0 to 1 and can also apply it. With a card image, the value
     * is the scroll in dp divided by the fade range. For example, a 112 px bar at density 2 gives
     * a 56 range, and a scrollY of 56 px gives 28 / 56 = 0.5. Without a card image the bar stays
     * fully opaque at 1.
     */
    public final float updateTopImageFade(boolean animate) {

        float dimensionValue = 0;

        // An invalid position, a missing article or a detached fragment returns 0 without touching
        // any view.
        if (articlePosition < 0 || articlePosition >= InoReaderApp.appState.articleList.size())
            return dimensionValue;

        InoFeedArticle article = InoReaderApp.appState.articleList.get(articlePosition);

        if (article == null || getActivity() == null)
            return dimensionValue;

        final float density = getActivity().getResources().getDisplayMetrics().density;

        if ((webView != null) && article.enhancedLayout
                && (article.cardImageUrl != null)
                && (article.cardImageUrl.length() > 0)) {

            float headerHeight = articleListFragment.topBar.getHeight() / density;
            float maxHeight = -1;
            // If (pageIndex + 1) × scale / density is smaller than the header height, the header
            // height becomes the range; otherwise the header height is subtracted from that value.
            float bottomHeight = (pageIndex + 1) * (webView.getScale() / density);

            if (bottomHeight < headerHeight)
                maxHeight = headerHeight;
            else
                maxHeight = bottomHeight - headerHeight;

            float scrollHeight = (webView.getScrollY() / density);
            float alphaValue = -1;

            if (scrollHeight > maxHeight) {
                alphaValue = 1;
            } else {
                alphaValue = scrollHeight / maxHeight;
            }

            // Negative scroll values are clamped to 0, and scrolling past the range gives 1.
            if (alphaValue < 0)
                alphaValue = 0;

            dimensionValue = alphaValue;
        } else {
            dimensionValue = 1;
        }

        // Only the selected page recolours the shared bar. The back form fades in the opposite
        // direction, using 1 minus the bar's alpha.
        if (animate && (articlePosition == InoReaderApp.appState.selectedIndex)) {

            articleListFragment.topBar.setBackgroundColor(
                ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], dimensionValue));

            articleListFragment.backForm.setAlpha(1 - dimensionValue);
        }

        return dimensionValue;
    }

    /**
     * Works out the content width in dp and injects a script that rewrites the viewport tag,
     * limits widths inside content_div and finally calls JSAction.jsSizeFinish. It always finishes
     * by calling checkFullScreen.
     */
    public final void applyJsMaxWidth() {

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        float scaleFactor = getActivity().getResources().getDisplayMetrics().density;

        Point size = new Point();
        display.getSize(size);

        int width = 0;

        // Portrait uses the short side and landscape the long side, both divided by density.
        // Tablets in landscape (other than the isKindleFire case) use a fixed 800. For example,
        // 1080×1920 px at density 3 in portrait gives 360 dp; after the 24 dp margin, width is 336
        // and displayMaxWidth is 360.
        if (InoReaderApp.getScreenOrientation(this.getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
            width = Math.min(size.x, size.y);
            width = (int) (width / scaleFactor);
        } else {

            if (InoReaderApp.isTablet && !InoReaderApp.isKindleFire()) {
                width = 800;
            } else {
                width = Math.max(size.x, size.y);
                width = (int) (width / scaleFactor);
            }
        }

        int margin = 24;
        int displayMaxWidth = width;
        width -= margin;

        Logger2.info("FEEDREADER", "========== JS max width = " + displayMaxWidth + "[" + scaleFactor + "][" + margin + "]");

        String maxWidthJs = "javascript:setTimeout(function() { "
                + "var metaTag = document.querySelector('meta[name=viewport]'); "
                + "if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1'); "
                + "var contentDiv = document.getElementById('content_div'); if (contentDiv == null) return; "
                + "var el; el = contentDiv.getElementsByTagName('div');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }";

        // Tablets, the isKindleFire case and the setting without image expansion limit every image
        // to the narrower width.
        if (InoReaderApp.isTablet || InoReaderApp.isKindleFire() || !InoReaderApp.settings.expandImages) {

            maxWidthJs += " el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) "
                    + "{ el[i].style.maxWidth = '" + width + "px'; "
                    + "el[i].style.height = 'auto';   }";

        } else {
            // wide images are stretched to the full screen width
            maxWidthJs += " el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) {"
                    + "   if (el[i].naturalWidth >= " + displayMaxWidth + ") {"
                    + "     el[i].style.maxWidth = '" + displayMaxWidth + "px';"
                    + "     el[i].style.height = 'auto';"
                    + "     el[i].style.boxSizing='border-box';"
                    + "     el[i].style.paddingLeft = '0px';"
                    + "     el[i].style.marginLeft = '-12px';"
                    + "   } else { "
                    + "     el[i].style.maxWidth = '" + width + "px';"
                    + "     el[i].style.height = 'auto';"
                    + "     el[i].style.boxSizing='border-box';"
                    + "     el[i].style.marginLeft = '';"
                    + "     el[i].style.paddingLeft = '0px';"
                    + "   } }";
        }

        // The top image and its gradient div take the full display width with a -12px left margin,
        // which cancels content_div's 12px side padding. Tables, videos, figures and iframes are
        // limited to the narrower width.
        maxWidthJs += "var topImageDiv = document.getElementById('TopImageGradientDiv'); "
                + "if (topImageDiv != null) { "
                + "topImageDiv.style.marginLeft='-12px';"
                + " topImageDiv.style.paddingLeft='0px';topImageDiv.style.maxWidth='" + displayMaxWidth + "px';"
                + "topImageDiv.style.width='" + displayMaxWidth + "px'; "
                + "topImageDiv.style.height = 'auto'; "
                + "topImageDiv.style.boxSizing='border-box'; }"
                + "var topImage = document.getElementById('TopImage'); "
                + "if (topImage != null) { topImage.style.marginLeft='0px';"
                + " topImage.style.paddingLeft='0px';topImage.style.maxWidth='" + displayMaxWidth + "px';"
                + "topImage.style.width='" + displayMaxWidth + "px'; "
                + "topImage.style.height = 'auto'; "
                + "topImage.style.boxSizing='border-box'; }"
                + " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) "
                + "{ el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) "
                + "{ el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) "
                + "{ el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) "
                + "{ el[i].style.maxWidth = '" + width + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                // transparent link overlays make embedded frames open as links
                + "   var iframes = document.getElementsByTagName('iframe');"
                + "   for (var i = 0, l = iframes.length; i < l; i++) {"
                + "       var iframe = iframes[i],"
                + "       a = document.createElement('a');"
                + "       if (/youtube(-nocookie)?\\.com\\/embed\\/|feedreader\\.example\\/yt-embed\\//.test(iframe.src)) continue;"
                + "       a.setAttribute('href', iframe.src);"
                + "       d = document.createElement('div');"
                + "       d.style.width = iframe.offsetWidth + 'px';"
                + "       d.style.height = iframe.offsetHeight + 'px';"
                + "       d.style.top = iframe.offsetTop + 'px';"
                + "       d.style.left = iframe.offsetLeft + 'px';"
                + "       d.style.position = 'absolute';"
                + "       d.style.opacity = '0';"
                + "       d.style.filter = 'alpha(opacity=0)';"
                + "       d.style.zIndex='2147483647';"
                + "       d.style.background = 'black';"
                + "       a.appendChild(d);"
                + "       iframe.offsetParent.appendChild(a);"
                + "   }"
                + " contentDiv.style.maxWidth = '" + width + "px';"
                + "JSAction.jsSizeFinish()"
                + "}, 1);";

        // Without a WebView only the script string is built; checkFullScreen still runs.
        if (webView != null) {
            webView.loadUrl(maxWidthJs);
        }

        checkFullScreen();

    }

    /**
     * Acts on the last long-press target. Images and image links open the image menu, plain links
     * open the link menu, and other hit types do nothing.
     */
    public final void openWebViewMenu() {

        WebView.HitTestResult result = webView.getHitTestResult();

        if (result != null) {
            Logger2.info("FEEDREADER", "openWebViewMenu: " + result.getType() + " : " + result.getExtra());

            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                // The tapped source is matched against the img src attributes of htmlContent, and
                // the first match supplies the caption and data-original-src. That way a proxied
                // or locally stored top image reports its original remote URL. With no match, the
                // URL from the hit test and an empty caption are kept.
                imageUrl = result.getExtra();
                imageCaption = "";

                org.jsoup.nodes.Document originalDoc = org.jsoup.Jsoup.parse(htmlContent);

                ArrayList images = originalDoc.select("img");

                // look up the caption and the original source of the tapped image
                for (int i = 0; i < images.size(); i++) {
                    org.jsoup.nodes.Element image = (org.jsoup.nodes.Element) images.get(i);

                    if(image.attr("src").equals(imageUrl)){
                        if(image.attr("title") != null)
                            imageCaption = image.attr("title");

                        if(image.attr("data-original-src") != null && !image.attr("data-original-src").isEmpty())
                            imageUrl = image.attr("data-original-src");

                        break;
                    }
                }

                // A full-screen style dialog anchored to the bottom, dimming the page by half. Its
                // minimum width is the screen's short side, so it keeps the same width in both
                // orientations.
                final Dialog dialog = new Dialog(this.getActivity(), R.style.full_screen_dialog);


                dialog.getWindow().setDimAmount((float)0.5);
                dialog.getWindow().getAttributes().windowAnimations =
                    R.style.BottomDialogAnimation;

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_menu_webview_img);
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                LinearLayout menuLayout = (LinearLayout) dialog.findViewById(R.id.ll_menu_webview);

                Point size = new Point();
                this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                int width = Math.min(size.x, size.y);
                menuLayout.setMinimumWidth(width);
                LinearLayout background = (LinearLayout) dialog.findViewById(R.id.ll_wrap_menu_web_view);
                background = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.sheetColors[ThemeColors.currentTheme], background, dialog, R.id.img_title_ll);
                background.setOnClickListener(new DialogButtonClickListener(dialog, 10));
                background = (LinearLayout) dialog.findViewById(R.id.ll_divider_1);
                background = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], background, dialog, R.id.ll_divider_2);
                background = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], background, dialog, R.id.ll_divider_3);
                ImageView image = (ImageView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], background, dialog, R.id.close_img);
                image.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView text = (TextView) dialog.findViewById(R.id.image_options_txt);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.img_url_txt);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.img_caption_txt);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_save_image);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_view_image);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_copy_image_url);
                RelativeLayout relativeLayout = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.rl_save_image);
                RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.rl_view_image);
                RelativeLayout relativeLayout2 = (RelativeLayout) dialog.findViewById(R.id.rl_copy_image_url);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], relativeLayout);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], relativeLayout1);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], relativeLayout2);

                // Empty URL or caption rows are hidden together with the divider above them.
                if(imageUrl.equals("")){
                    ((LinearLayout) dialog.findViewById(R.id.img_url_ll)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.ll_divider_2)).setVisibility(View.GONE);
                }else{
                    ((TextView) dialog.findViewById(R.id.img_url_txt)).setText(imageUrl);
                }

                if(imageCaption.equals("")) {
                    ((LinearLayout) dialog.findViewById(R.id.img_caption_ll)).setVisibility(View.GONE);
                    ((LinearLayout) dialog.findViewById(R.id.ll_divider_3)).setVisibility(View.GONE);
                }else{
                    // The heading uses 14 and the caption 12, multiplied by density because
                    // TextAppearanceSpan takes pixels. The caption span starts right after the
                    // heading and its newline; for example, a 7-character heading makes strTemp1 8
                    // characters long, so the caption starts at index 8.
                    Spannable html;
                    final String strTemp1 = this.getActivity().getResources().getString(R.string.image_caption) + "\n";
                    final String strTemp2 = imageCaption;

                    html = new SpannableString(strTemp1 + strTemp2);

                    final int fontSize1 = (int) (14 * this.getActivity().getResources().getDisplayMetrics().density);
                    final int fontSize2 = (int) (12 * this.getActivity().getResources().getDisplayMetrics().density);

                    html.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, fontSize1, null, null), 0, strTemp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    html.setSpan (new TextAppearanceSpan(null, Typeface.NORMAL, fontSize2, null, null), strTemp1.length(), strTemp1.length() + strTemp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    html.setSpan(new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme]), strTemp1.length(), strTemp1.length() + strTemp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ((TextView) dialog.findViewById(R.id.img_caption_txt)).setText(html);
                }

                // Save, view and copy rows use ImageMenuClickListener with indices 0, 1 and 2, and
                // each gets the dialog so it can close it.
                relativeLayout.setOnClickListener(new ImageMenuClickListener(this, relativeLayout, dialog, 0));

                relativeLayout1.setOnClickListener(new ImageMenuClickListener(this, relativeLayout1, dialog, 1));

                relativeLayout2.setOnClickListener(new ImageMenuClickListener(this, relativeLayout2, dialog, 2));


                // The image and link menus register DismissHandler with codes 1 and 2;
                // toggleBroadcast's confirmation uses code 0.
                dialog.setOnDismissListener(new DismissHandler(this, 1));

                dialog.show();

            } else if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE) {

                final Dialog dialog = new Dialog(this.getActivity(), R.style.full_screen_dialog);

                dialog.getWindow().setDimAmount((float)0.5);
                dialog.getWindow().getAttributes().windowAnimations =
                    R.style.BottomDialogAnimation;

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_menu_webview_link);
                dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                LinearLayout menuLayout = (LinearLayout) dialog.findViewById(R.id.ll_menu_webview);

                Point size = new Point();
                this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                int width = Math.min(size.x, size.y);
                menuLayout.setMinimumWidth(width);

                LinearLayout background = (LinearLayout) dialog.findViewById(R.id.ll_wrap_menu_web_link);
                background = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(ThemeColors.sheetColors[ThemeColors.currentTheme], background, dialog, R.id.ll_divider_1);
                TextView text = (TextView) ViewUtils2.setLayoutColorAndFindView(ThemeColors.scrimColors[ThemeColors.currentTheme], background, dialog, R.id.txt_link_url);

                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_open_link);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_copy_link);
                text = (TextView) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.txt_share_link);

                RelativeLayout relativeLayout = (RelativeLayout) ViewUtils2.setTextColorAndFindDialogView(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], text, dialog, R.id.rl_open_link);
                RelativeLayout relativeLayout1 = (RelativeLayout) dialog.findViewById(R.id.rl_copy_link);
                RelativeLayout relativeLayout2 = (RelativeLayout) dialog.findViewById(R.id.rl_share_link);

                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], relativeLayout);
                ViewUtils2.applyRelativeBackground(ThemeColors.translucentGrayColors[ThemeColors.currentTheme], ThemeColors.sheetColors[ThemeColors.currentTheme], relativeLayout1);
                relativeLayout2.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme], ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));

                ((TextView) dialog.findViewById(R.id.txt_link_url)).setText(result.getExtra());

                // Open, copy and share rows use LinkMenuClickListener with indices 0, 1 and 2.
                // Each one receives the hit test result, whose extra holds the link URL shown at
                // the top of the menu.
                relativeLayout.setOnClickListener(new LinkMenuClickListener(this, relativeLayout, result, dialog, 0));

                relativeLayout1.setOnClickListener(new LinkMenuClickListener(this, relativeLayout1, result, dialog,1));

                relativeLayout2.setOnClickListener(new LinkMenuClickListener(this, relativeLayout2, result, dialog,2));

                dialog.setOnDismissListener(new DismissHandler(this, 2));

                dialog.show();
            }
        }
    }

    /**
     * timestamp is in seconds. Under 2 minutes, including future times, it returns "now"; under an
     * hour, minutes; under a day, whole hours; under 7 days, whole days. Up to 35 days it returns
     * weeks, rounded after adding 0.33; for example, 25,000 minutes is 2.48 + 0.33, which rounds
     * to 3w. Older times show the month and year.
     */
    public final String formatTimeAgo(double timestamp) {

        double timestampMillis = Double.parseDouble(String.valueOf(1000.0 * timestamp));
        long minutes = (System.currentTimeMillis() - (long) timestampMillis) / 60000L;

        if (minutes < 2)
            return "now";

        if (minutes < 60)
            return minutes + "m";

        if (minutes >= 60 && minutes < 1440)
            return (minutes / 60) + "h";

        if (minutes >= 1440 && minutes < 10080)
            return (minutes / 1440) + "d";

        if (minutes >= 10080 && minutes < 50400)
            return Math.round(minutes / 10080.0F + 0.33) + "w";

        if (minutes >= 50400) {
            Date date = new Date((long) timestamp * 1000L);
            return new SimpleDateFormat("MMM yyyy").format(date);
        }

        return "";
    }

    // own comments and comments of listed users get no flag button
    public final boolean isModeratedUser(int userId) {

        // Returns true for the signed-in user's own id. For any other user it returns the muted
        // flag of the last blocked entry with a matching id, and false when no entry matches. A
        // true result hides that comment's flag button.
        if (userId == Integer.valueOf(InoReaderApp.appState.account.userId).intValue())
            return true;

        boolean hidden = false;

        for (int i = 0; i < InoReaderApp.appState.account.blockedUsers.size(); i++) {
            if (userId == ((BlockedUser) InoReaderApp.appState.account.blockedUsers.get(i)).userId)
                hidden = ((BlockedUser) InoReaderApp.appState.account.blockedUsers.get(i)).muted;
        }

        return hidden;
    }

    /**
     * Rewrites the article's inoComments in place before rendering. Each reply's parentName is
     * filled in, replies are attached to the childComments of the comment whose id equals their
     * commentRootId, replies are removed from the top list, and roots and their children are
     * sorted. Afterwards the list holds only top-level comments, so a second call finds no replies
     * left to attach.
     */
    public final String buildCommentsHtml(int position){

        // Every pair is compared, so with n comments there are n² checks. Only comments with a
        // positive commentParentId receive the parent's real name.
        for (int i = 0; i < InoReaderApp.appState.articleList.get(position).inoComments.size(); i++){

            for (int j = 0; j < InoReaderApp.appState.articleList.get(position).inoComments.size(); j++) {

                if(InoReaderApp.appState.articleList.get(position).inoComments.get(j).commentParentId > 0) {

                    if (InoReaderApp.appState.articleList.get(position).inoComments.get(j).commentParentId == InoReaderApp.appState.articleList.get(position).inoComments.get(i).commentId) {

                        InoReaderApp.appState.articleList.get(position).inoComments.get(j).parentName =
                                InoReaderApp.appState.articleList.get(position).inoComments.get(i).commentRealName;
                    }
                }
            }
        }

        for(InoArticleComment i : InoReaderApp.appState.articleList.get(position).inoComments) {

            if(i.commentRootId > 0) {

                for(InoArticleComment j : InoReaderApp.appState.articleList.get(position).inoComments) {

                    if(j.commentId == i.commentRootId) {
                        j.childComments.add(i);
                    }
                }
            }
        }

        // replies are listed under their root comment only
        Iterator<InoArticleComment> it = InoReaderApp.appState.articleList.get(position).inoComments.iterator();

        // The Iterator is needed to remove entries while walking the list; removing through the
        // list inside a for-each loop would throw ConcurrentModificationException.
        while (it.hasNext()) {

            if(it.next().commentRootId > 0) {
                it.remove();
            }
        }

        for(InoArticleComment i : InoReaderApp.appState.articleList.get(position).inoComments) {
            Collections.sort(i.childComments);
        }

        // Ordering comes from InoArticleComment's own compareTo for both roots and replies.
        Collections.sort(InoReaderApp.appState.articleList.get(position).inoComments);

        String singlePartHtmlStr = "";

        for (int i = 0; i < InoReaderApp.appState.articleList.get(position).inoComments.size(); i++){

            // A root with replies is wrapped in a div with the replies after it, each with class
            // comment, so the CSS first-child and last-child rules round the top and bottom of the
            // stack. A root without replies gets the separate singleComm box.
            if(InoReaderApp.appState.articleList.get(position).inoComments.get(i).childComments.size() > 0){

                String content = singlePartHtmlStr + "<div>";

                InoArticleComment comment = InoReaderApp.appState.articleList.get(position).inoComments.get(i);

                String imgCss;

                // Icon suffix: theme 0 is light, themes 1 and 2 are dark, anything else is aqua.
                // The footer below handles theme 2 differently.
                switch (InoReaderApp.settings.appTheme) {

                    case 0:
                        imgCss = "_light.png;";
                        break;

                    case 1:
                    case 2:
                        imgCss = "_dark.png;";
                        break;

                    default:
                        imgCss = "_aqua.png;";
                        break;
                }

                String commentHtml;

                // Deleted comments, and comments flagged 3 or more times, show only a placeholder
                // line, so their body, avatar and buttons are never written.
                if (comment.isDeleted == 1){

                    commentHtml = "<span style='margin-left:45px; font-family: " + commentFontFamily
                            + "; font-weight: italic;font-size: 12px;color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";'><i>"
                            + getActivity().getResources().getString(R.string.social_deleted_comment)
                            + "... </i></span>";

                } else if (comment.commentFlagCount >= 3){

                    commentHtml = "<span style='margin-left:45px;font-family: " + commentFontFamily
                            + "; font-weight: italic;font-size: 12px;color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";'><i> "
                            + getActivity().getResources().getString(R.string.social_flagged_comment)
                            + ".</i></span>";

                } else {

                    // Avatar and name are escaped, but the comment body is inserted as markup. The
                    // like button passes the current liked state and the id to
                    // JSAction.likeComment, and the like count is hidden while zero. Reply opens
                    // JSAction.commentDialog with the id and privacy, and flag calls flagComment
                    // unless isModeratedUser hides it.
                    commentHtml = "               <img src='" + escapeHtml(comment.commentPic)
                            + "' alt='feedreader.example' class=bigAvatar>               <div style='text-align:left; font-family: "
                            + commentFontFamily
                            + "; font-size: 14;margin-top:3px;'><div >                     <span style='font-family: "
                            + commentFontFamily
                            + "; font-weight: bold;margin-left: 4px;color:"
                            + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>"
                            + escapeHtml(comment.commentRealName)
                            + "</span>                     <div style=' float:right;display:flex;'>                         <span style='font-family: "
                            + commentFontFamily + "; font-size: 14px;padding-bottom:3px;margin:auto;color:"
                            + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>"
                            + formatTimeAgo(comment.commentDate)
                            + "</span>                         <img class=pubIco src='file:///android_res/drawable/social_"
                            + (comment.commentPrivacy == 1 ? "private" : "public")
                            + imgCss
                            + "' alt='feedreader.example'>   "
                            + (comment.isBroadcast == 1
                                ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + imgCss + "' alt='feedreader.example'>   "
                                : "")
                            + "                     </div></div></div>               <div id='comment_body' class=commentBody style='font-family: "
                            + commentFontFamily + ";'>"
                            + comment.commentBody
                            + "</div>               <div style='margin-left:33px;'>               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("
                            + comment.isLikedByUser + "," + comment.commentId + ")'>"
                            + (comment.isLikedByUser == 1
                                ? getActivity().getResources().getString(R.string.social_liked_button)
                                : getActivity().getResources().getString(R.string.social_like_button))
                            + "</span><span class='circle " + (comment.commentLikes > 0 ? "" : "hiddenDiv")
                            + "' style=' border:1px solid; '><span style='color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + "'>"
                            + comment.commentLikes
                            + "</span></span></div>            <div class='smallButton highButton' onclick='JSAction.commentDialog("
                            + comment.commentId + "," + comment.commentPrivacy
                            + ")' style='margin-left: 4px;'>"
                            + getActivity().getResources().getString(R.string.social_reply_button)
                            + "</div>            <div class='smallButton highButton "
                            + (isModeratedUser(comment.commentUserId) ? "hiddenDiv" : "")
                            + "' onclick='JSAction.flagComment(" + comment.commentId
                            + ")' style='margin-left:30px;'>"
                            + (comment.commentFlag == 1
                                ? getActivity().getResources().getString(R.string.social_flagged_button)
                                : getActivity().getResources().getString(R.string.social_flag_button))
                            + "</div></div>";
                }

                // The element id is the comment id, which scrollToComment and getCommentY look up.
                // A comment with id 0 also gets highComment, which plays the fade animation.
                content = content + "<div id='" + comment.commentId + "' class='" + (comment.commentId == 0 ? "highComment " : "") + "comment'>" + commentHtml + "</div>";

                for(int j = 0; j < InoReaderApp.appState.articleList.get(position).inoComments.get(i).childComments.size(); j++) {

                    InoArticleComment child = InoReaderApp.appState.articleList.get(position).inoComments.get(i).childComments.get(j);

                    String childImgCss;

                    switch (InoReaderApp.settings.appTheme) {

                        case 0:
                            childImgCss = "_light.png;";
                            break;

                        case 1:
                        case 2:
                            childImgCss = "_dark.png;";
                            break;

                        default:
                            childImgCss = "_aqua.png;";
                            break;
                    }

                    String childHtml;

                    if (child.isDeleted == 1){

                        childHtml = "<span style='margin-left:45px; font-family: " + commentFontFamily
                                + "; font-weight: italic;font-size: 12px;color:"
                                + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";'><i>"
                                + getActivity().getResources().getString(R.string.social_deleted_comment)
                                + "... </i></span>";

                    } else if (child.commentFlagCount >= 3){

                        childHtml = "<span style='margin-left:45px; font-family: " + commentFontFamily
                                + "; font-weight: italic;font-size: 12px;color:"
                                + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";'><i>"
                                + getActivity().getResources().getString(R.string.social_flagged_comment)
                                + ".</i></span>";

                    } else {

                        // Replies use a smaller avatar and add a reply icon with the parent's
                        // name. Tapping the name runs scrollToComment with the parent id, which
                        // scrolls to that comment and highlights it for 2 seconds.
                        childHtml = "<img src='" + escapeHtml(child.commentPic)
                                + "' alt='feedreader.example' class=smallAvatar> <div style='margin-top:3px;' ><span style='text-align:left;margin-left: 4px; font-family: "
                                + commentFontFamily + "; font-weight: bold;padding-top:4px; font-size: 14;color:"
                                + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + "; '>"
                                + escapeHtml(child.commentRealName)
                                + "</span><div style=' float:right;display:flex;'>     <span style='font-family: "
                                + commentFontFamily + "; font-size: 14px;padding-bottom:3px;margin:auto;color:"
                                + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>"
                                + formatTimeAgo(child.commentDate)
                                + "</span>     <img class=pubIco src='file:///android_res/drawable/social_"
                                + (child.commentPrivacy == 1 ? "private" : "public")
                                + childImgCss
                                + "' alt='feedreader.example'>       </div></div><div><img class=socReply src='file:///android_res/drawable/social_reply"
                                + childImgCss
                                + "'/><div class='parentName highButton' style='font-family: " + commentFontFamily
                                + ";' onclick='scrollToComment(" + child.commentParentId + ")'>"
                                + escapeHtml(child.parentName)
                                + "</div></div ><div id='comment_body' class=commentBody style='font-family: "
                                + commentFontFamily + ";'>"
                                + child.commentBody
                                + "</div><div style='margin-left:33px;'>               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("
                                + child.isLikedByUser + "," + child.commentId + ")'>"
                                + (child.isLikedByUser == 1
                                    ? getActivity().getResources().getString(R.string.social_liked_button)
                                    : getActivity().getResources().getString(R.string.social_like_button))
                                + "</span><span id='commentCounts' class='circle " + (child.commentLikes > 0 ? "" : "hiddenDiv")
                                + "' style=' border:1px solid; '><span style='color:"
                                + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + "'>"
                                + child.commentLikes
                                + "</span></span></div>            <div  class='smallButton highButton' onclick='JSAction.commentDialog("
                                + child.commentId + "," + child.commentPrivacy
                                + ")' style='margin-left: 4px;'>"
                                + getActivity().getResources().getString(R.string.social_reply_button)
                                + "</div>            <div class='smallButton highButton "
                                + (isModeratedUser(child.commentUserId) ? "hiddenDiv" : "")
                                + "' onclick='JSAction.flagComment(" + child.commentId
                                + ")' style='margin-left:30px;'>"
                                + (child.commentFlag == 1
                                    ? getActivity().getResources().getString(R.string.social_flagged_button)
                                    : getActivity().getResources().getString(R.string.social_flag_button))
                                + "</div></div>";
                    }

                    content = content + "<div id='" + child.commentId + "' class='" + (child.commentId == 0 ? "highComment " : "") + "comment'>" + childHtml + "</div>";
                }

                singlePartHtmlStr = content + "</div>";
            } else {

                InoArticleComment comment = InoReaderApp.appState.articleList.get(position).inoComments.get(i);

                String imgCss;

                switch (InoReaderApp.settings.appTheme) {

                    case 0:
                        imgCss = "_light.png;";
                        break;

                    case 1:
                    case 2:
                        imgCss = "_dark.png;";
                        break;

                    default:
                        imgCss = "_aqua.png;";
                        break;
                }

                String commentHtml;

                // Roots without replies use the same three cases as above: deleted placeholder,
                // flagged placeholder, or full markup.
                if (comment.isDeleted == 1){
                    commentHtml =
                            "<span style='margin-left:45px; font-family: " + commentFontFamily + "; "
                            + "font-weight: italic;font-size: 12px;color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]
                            + ";"
                            + "'><i> "
                            + getActivity().getResources().getString(R.string.social_deleted_comment)
                            + "... </i></span>";
                } else if (comment.commentFlagCount >= 3) {
                    commentHtml =
                            "<span style='margin-left:45px;font-family: " + commentFontFamily + "; "
                            + "font-weight: italic;font-size: 12px;color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]
                            + ";"
                            + "'><i> "
                            + getActivity().getResources().getString(R.string.social_flagged_comment)
                            + ".</i></span>";
                } else {

                    commentHtml = " <img src='" + escapeHtml(comment.commentPic)
                            + "' alt='feedreader.example' class=bigAvatar>               <div style='text-align:left;font-family: "
                            + commentFontFamily
                            + "; font-size: 14;margin-top:3px;'> <div >                     <span style='font-family: "
                            + commentFontFamily
                            + "; font-weight: bold;margin-left: 4px;color:"
                            + ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme] + ";'>"
                            + escapeHtml(comment.commentRealName)
                            + "</span>                     <div style=' float:right;display:flex;'>                         <span style='padding-bottom:3px;font-family: "
                            + commentFontFamily + "; font-size: 14px;margin:auto;color:"
                            + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'>"
                            + formatTimeAgo(comment.commentDate)
                            + "</span>                         <img class=pubIco src='file:///android_res/drawable/social_"
                            + (comment.commentPrivacy == 1 ? "private" : "public")
                            + imgCss
                            + "' alt='feedreader.example'>   "
                            + (comment.isBroadcast == 1
                                ? "<img class=pubIco src='file:///android_res/drawable/social_broadcast" + imgCss + "' alt='feedreader.example'>   "
                                : "")
                            + "                     </div></div></div>               <div id='comment_body' class=commentBody style='font-family: "
                            + commentFontFamily + ";'>"
                            + comment.commentBody
                            + "</div>               <div style='margin-left:33px;'>               <div class='smallButton'><span style='padding: 3px 6px;' class='highButton' onclick='JSAction.likeComment("
                            + comment.isLikedByUser + "," + comment.commentId + ")'>"
                            + (comment.isLikedByUser == 1
                                ? getActivity().getResources().getString(R.string.social_liked_button)
                                : getActivity().getResources().getString(R.string.social_like_button))
                            + "</span><span id='likeCounts' class='circle " + (comment.commentLikes > 0 ? "" : "hiddenDiv")
                            + "' style=' border:1px solid; '><span style='color:"
                            + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + "'>"
                            + comment.commentLikes
                            + "</span></span></div>            <div class='smallButton highButton' onclick='JSAction.commentDialog("
                            + comment.commentId + "," + comment.commentPrivacy
                            + ")' style='margin-left: 4px;'>"
                            + getActivity().getResources().getString(R.string.social_reply_button)
                            + "</div>            <div class='smallButton highButton "
                            + (isModeratedUser(comment.commentUserId) ? "hiddenDiv" : "")
                            + "' onclick='JSAction.flagComment(" + comment.commentId
                            + ")' style='margin-left:30px;'>"
                            + (comment.commentFlag == 1
                                ? getActivity().getResources().getString(R.string.social_flagged_button)
                                : getActivity().getResources().getString(R.string.social_flag_button))
                            + "</div>               </div>";
                }

                // Accumulates into singlePartHtmlStr, so roots appear in their sorted order.
                singlePartHtmlStr = singlePartHtmlStr + "<div id='" + comment.commentId + "' class='" + (comment.commentId == 0 ? "highComment " : "") + "singleComm'>" + commentHtml + "</div>";
            }
        }

        final String imgCss;

        // The footer icons keep a separate black suffix for theme 2, while the comment icons above
        // use the dark ones for theme 2.
        switch (InoReaderApp.settings.appTheme) {
            case 0:
                imgCss = "_light.png;";
                break;

            case 1:
                imgCss = "_dark.png;";
                break;

            case 2:
                imgCss = "_black.png;";
                break;

            default:
                imgCss = "_aqua.png;";
                break;
        }

        // The footer always has like, comment and broadcast buttons; like and broadcast are tinted
        // when the article is liked or broadcast. Badge visibility depends on likesCount and on
        // the size of inoComments, but the comment badge shows commentsCount. The comments panel
        // and the add-a-comment bar appear only when at least one top-level comment remains.
        String fullHtmlStr=
                "<div id='comment_div' style=''><div style='height: 62px;width:100%; padding-top:8px; padding-bottom:8px; background-color:"
                        + ThemeColors.panelColors[ThemeColors.currentTheme] +";'>" +
                "<div style='height:44px;width:60%;margin-left:20%;display: inline-block;background-color:"+
                        ThemeColors.panelColors[ThemeColors.currentTheme] + ";'>" +
                "<div style='float: left;'>"+
                "<div class='newButton highBigButton'"+ " onclick='JSAction.likeArticle()'"+ ( InoReaderApp.appState.articleList.get(position).category_liked == 1?
                "style='float: left; background-color: " + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'"
            :"style='float: left;'")+" id='art_like_button'>"+
                "<img class=buttIco src='file:///android_res/drawable/social_like"+imgCss+"' alt='feedreader.example'>" +
                "</div>" +
                "<span  id='art_likes' class='circle "+(InoReaderApp.appState.articleList.get(position).likesCount > 0 ?
                "":
                "hiddenDiv"
            )+"' style='margin-top: 14px;' >"+
                "<span style='color:"+ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]+"'>"+InoReaderApp.appState.articleList.get(position).likesCount+"</span>" +
                "</span>"+
                "</div>" +

                "<div style='display:inline-block; position:absolute; left: 50%; margin-left: -16px;'>" +
                "<div style='float: left;' class='newButton highBigButton' onclick='JSAction.commentDialog(0,0)'>"+
                "<img class=buttIco src='file:///android_res/drawable/social_comment"+imgCss+"' alt='feedreader.example'>" +
                "</div>"+
                "<span class='circle  "+(InoReaderApp.appState.articleList.get(position).inoComments.size() > 0 ?
                "" :
                "hiddenDiv"
            )+"' style='margin-top: 14px;'>"+
                "<span "+"style=' color:"+ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]+"'>"+InoReaderApp.appState.articleList.get(position).commentsCount+"</span>" +
                "</span>"+
                "</div>" +

                "<div style='float: right;'>"+
                "<div class='newButton highBigButton' onclick='JSAction.broadcastArt()' "
                + (InoReaderApp.appState.articleList.get(position).category_broadcasted == 1?
                "style='background-color: " + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";'"
                : ""
            )+"><img class=buttIco src='file:///android_res/drawable/social_broadcast"+imgCss+"' alt='feedreader.example'>" +
                "</div>"+
                "</div>"+
                "</div>" +
                "</div>" +

                (InoReaderApp.appState.articleList.get(position).inoComments.size() > 0?
                "<div style='height: auto;width: 100%;text-align: center; margin:0;margin-top:0px;padding-top:0px;padding-bottom:20px;background-color:"+
                        ThemeColors.panelColors[ThemeColors.currentTheme] +";'>"

                        +"<p "+"style='float:left; font-weight: bold;margin-left: 20px;color:"+ThemeColors.shareRealNameColorHexes[ThemeColors.currentTheme]+"'>"+
                        InoReaderApp.appState.articleList.get(position).commentsCount + " " + getActivity().getResources().getString(R.string.social_comments_count) + "</p>" +

                        singlePartHtmlStr +
                        "</div>"
                : "")+

                (InoReaderApp.appState.articleList.get(position).inoComments.size() > 0?
                        "<div style='height:44px;width:100%;text-align:center; margin-top:0px; display: inline-block;background-color: "+
                                ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] +";'" +
                                " onclick='JSAction.commentDialog(0,0)'>" +
                                "<div style='height:28px;width:96%;margin:0 auto; margin-top:8px;margin-left: 2%; text-align:left;display: inline-block;border-radius: 6px; background-color:"+
                                ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] +";'>" +
                                "<span "+"style='font-size: 14sp;color:"+ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme]+";line-height: 29px;margin-left: 14px;'>Add a comment...</span>" +
                                "</div>" +
                                "</div>"
                        : "")+
                "</div>";

        return fullHtmlStr;
    }

    /**
     * Updates the count first, then sends the change, then flips the flag. For example, not liked
     * with 4 likes becomes 5 likes, sends the add parameter "a" for the item id and sets
     * category_liked to 1; liking again sends "r" and returns to 4. It acts on
     * appState.selectedIndex, not on this page's position.
     */
    public final void likeArticle(){

        if (InoReaderApp.appState.selectedIndex < InoReaderApp.appState.articleList.size()) {

            ArrayList<NameValuePair> params = new ArrayList<>();

            if(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked == 0)
                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount++;
            else
                InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).likesCount--;

            params.add(new NameValuePair((InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked != 0 ? "r" : "a"), "user/-/state/com.google/like"));
            params.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).id)));
            ReaderUtils.editTag(-1, "", params);

            InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked = (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_liked != 0 ? 0 : 1);
        }
    }

    public final void toggleBroadcast() {

        if (InoReaderApp.appState.selectedIndex >= InoReaderApp.appState.articleList.size())
            return;

        // Stopping a broadcast needs confirmation through a themed dialog whose No and Yes buttons
        // use DialogButtonListener3 codes 21 and 22. An article that is not broadcast opens
        // ArticleShareAction instead.
        if (InoReaderApp.appState.articleList.get(InoReaderApp.appState.selectedIndex).category_broadcasted != 0) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder2.setMessage(getResources().getString(R.string.stop_broadcast_message));

            builder2.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(21));
            builder2.setPositiveButton(getResources().getString(R.string.button_Yes), new DialogButtonListener3(22));

            AlertDialog alert1 = builder2.create();
            alert1.setOnDismissListener(new DismissHandler(this, 0));
            alert1.show();

        } else {
            ArticleShareAction articleShare = new ArticleShareAction();
            articleShare.show(this.getActivity(), 0, true, 0, null);
        }
    }

    /**
     * Rebuilds the page from the current article state and loads it with the same base URL rule as
     * onCreateView. If the rebuild throws, the page already shown is kept.
     */
    public final void reloadHtmlContent(){

        if(webView == null)
            return;

        try{
            htmlContent = getHtmlContent(articlePosition);
        }
        catch (Exception ex){
            Logger2.error("FEEDREADER", "htmlContent.loadDataWithBaseURL exception: " + ex.toString());
            return;
        }

        try{
            if (contentFontFamily.equals("sans-serif"))
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", "");
            else
                webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
        }
        catch (Exception ex){
            Logger2.error("FEEDREADER", "htmlContent.loadDataWithBaseURL exception: " + ex.toString());
        }
    }

    /**
     * Produces the same three link texts as getHtmlContent, chosen by translationStatus, and puts
     * them into the InoTranslateLink element through innerHTML so the underline tags render. The
     * text is escaped for a single-quoted JavaScript string. The script assumes the element
     * exists, which holds only when getHtmlContent wrote the translate link for this page.
     */
    public final void updateTranslationLink(InoFeedArticle article) {

        String languageLink = "";

        if (article.translationStatus == 0) {
            languageLink = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";

        } else if (article.translationStatus == 1) {
            languageLink = getResources().getString(R.string.text_translating);

        } else {

            String languageStr = String.format(
                    getResources().getString(R.string.text_translated_from), article.translationLang);

            languageLink = languageStr + " <u>"
                    + getResources().getString(R.string.text_see_original) + "</u>";
        }

        String jsAction =
            "javascript:setTimeout(function() {var tagTranslate = document.getElementById('InoTranslateLink'); tagTranslate.innerHTML='"
                    + escapeJsString(languageLink) + "';}, 1);";

        webView.loadUrl(jsAction);
    }

    /**
     * null becomes the text "null" through String.valueOf. htmlEncode escapes <, >, &, and both
     * quote characters, so values can sit inside single- or double-quoted attributes.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes a value for a JavaScript string literal in either quote style. <, > and & become \x
     * escapes, so a value containing a closing script tag cannot end the surrounding script block.
     * null becomes "null".
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '&': sb.append("\\x26"); break;
                case 0x2028: sb.append("\\x20\\x28".length() > 0 ? "\\" + "u2028" : ""); break;
                case 0x2029: sb.append("\\" + "u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
