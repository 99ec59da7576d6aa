/*
 * Shows the shared appState.currentArticle as a generated HTML page in an ObservableWebView inside
 * a pull-to-load layout, or a themed placeholder when articleVisual is negative. onCreate copies
 * the article's visual code and prebuilds the page with buildHtmlContent, onCreateView configures
 * the WebView and loads that string, and loadHtmlContent later rebuilds and reloads it.
 * applyContentWidth and updateFullScreenMargins inject scripts that resize and shift elements by
 * the ids buildHtmlContent emits, and the page calls back through the JSAction bridge.
 * updateHeaderAlpha fades the host's top bar by scroll offset, and openWebViewMenu turns the
 * WebView's last hit test into an image or link sheet.
 */
package unnamed;


import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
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
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.InoArticleComment;
import com.obroto.inoreader.inotypes.InoEnclosure;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ContentFragment2 extends Fragment
{
    /**
     * Static, so every instance of this fragment shares them. openWebViewMenu overwrites both on
     * each image hit: the URL comes first from the hit test and then, if present, from the
     * matching img's data-original-src, and the title comes from that img's title attribute or is
     * left empty.
     */
    public static String selectedImageTitle = "";
    public static String selectedImageUrl = "";

    public int pageIndex;
    /**
     * Visual code copied from the current article in onCreate. A negative value makes onCreateView
     * build only the placeholder layout, with no WebView, and makes onDestroyView skip WebView
     * teardown. -107, -108 and -103 each pick their own placeholder text; any other negative value
     * keeps the layout's own text.
     */
    public int articleVisual;

    /**
     * Computed once per instance from the FontSizeSet that settings.textSize selects, so a
     * fragment keeps the sizes it was created with. Despite the numbering, titleFontSize2 holds
     * the meta size and titleFontSize3 the content size, and buildHtmlContent uses them in those
     * roles.
     */
    public final int titleFontSize = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).titleSize;
    public final int titleFontSize2 = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).metaSize;
    public final int titleFontSize3 = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).contentSize;
    public final float lineHeight = ((FontSizeSet) InoReaderApp.appState.fontSizes.get(InoReaderApp.settings.textSize)).lineHeight;

    /**
     * Font family names are written straight into CSS. contentFontFamily also decides the base
     * URL: only when it equals sanSerif is the page loaded with a null base; otherwise relative
     * references resolve against the app's assets.
     */
    public final String sanSerifMedium = "sans-serif-medium";
    public final String sanSerif = "sans-serif";
    public final String contentFontFamily = InoReaderApp.settings.fontFace;
    public final String commentFontFamily = "sans-serif";

    /**
     * Full page markup from buildHtmlContent, set in onCreate and loadHtmlContent and loaded by
     * onCreateView. openWebViewMenu parses this same string with jsoup to find an image's title
     * and original source, so it has to match what the WebView shows. It stays null if onCreate
     * found no current article.
     */
    public String htmlContent;
    public LinearLayout bodyLayout;
    public RelativeLayout rootLayout;

    /**
     * Host activity, assigned at the start of onCreateView. Until then it is null, which is why
     * buildHtmlContent checks it before reading the top bar height. A page built in onCreate
     * therefore gets a top image min-height of 0px.
     */
    public SinglePageActivity activity;
    public GestureDetector gestureDetector = null;
    public int scrollState = 0;
    public String lastUrl = "";

    public ObservableWebView webView = null;
    public SwipeToLoadLayout swipeLayout;

    /**
     * One-shot request read by onResume: when it is true, onResume clears it, reapplies the
     * immersive fullscreen flags and hides the host's bars if the flags took effect.
     */
    public boolean fullScreen;
    /**
     * Config-change bookkeeping. onConfigurationChanged sets configChanging, cancels a pending
     * scrollCheckTask, resets retryCount to 0 and reposts configChangeTask 150 ms later on the
     * WebView. configChangeTask is created lazily and reused, and it is removed before each post,
     * so each call leaves at most one pending run.
     */
    public boolean configChanging = false;
    public Runnable scrollCheckTask;
    public ZoomOrTapTask configChangeTask;
    public int retryCount = 0;
    /** Height of the page's TopImage in CSS pixels (JsSelectionCallback 6); 0 without one. */
    public float topImageHeight;
    public long lastUpdateTime = 0;
    public boolean canLoad = true;
    public boolean wasPaused = false;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so nothing
     * can be passed in here. Article state is read from appState in onCreate instead.
     */
    public ContentFragment2()
    {
        super();
        fullScreen = false;
    }

    /**
     * Builds one of two views. A negative articleVisual gives the placeholder. Otherwise the page
     * layout is inflated, the pull header and pull directions are set from settings, WebView
     * settings and listeners are applied, and htmlContent, prebuilt in onCreate, is loaded. Any
     * Exception during this setup is logged and the method returns null, so the fragment then has
     * no view.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        Logger3.info("BBB", "ContentFragment onCreateView: " + getActivity());

        try
        {
            // A host that is not a SinglePageActivity throws ClassCastException here, and the
            // outer catch turns it into a null view.
            activity = (SinglePageActivity) getActivity();

            //-----------------------------------------------------------------------------------------------------
            RelativeLayout tmpView = null;

            // empty article item
            if (articleVisual < 0)
            {
                // Placeholder path: rootLayout is pointed at this layout so later calls see the
                // same root, and its background follows the current theme.
                tmpView = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                rootLayout = tmpView;
                tmpView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

                final TextView no_arts = (TextView) tmpView.findViewById(R.id.content_no_arts);
                // Only -107 gets a click listener. -108 and -103 swap in their own strings, every
                // branch recolors the text for the theme, and any other negative value keeps the
                // layout's text.
                if (articleVisual == -107)
                {
                    no_arts.setText(getResources().getString(R.string.text_older_articles));
                    no_arts.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                    no_arts.setOnClickListener(new EmptyClickListener(11));
                }
                else if (articleVisual == -108)
                {
                    no_arts.setText(getResources().getString(R.string.text_no_more_articles));
                    no_arts.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                else if (articleVisual == -103)
                {
                    no_arts.setText(getResources().getString(R.string.check_connection));
                    no_arts.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }
                else
                {
                    no_arts.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                }

                // Returning here leaves webView and swipeLayout unassigned. This is why
                // loadHtmlContent, applyContentWidth, onPause, onResume and
                // updateFullScreenMargins check them for null before use.
                return tmpView;
            }

            // regular article item
            try
            {
                // Inflation is guarded with Throwable rather than Exception, so errors raised
                // while creating the WebView are caught too. The fallback is the placeholder
                // layout, and if even that fails, a bare RelativeLayout. Either way the method
                // returns early without a WebView.
                tmpView = (RelativeLayout) inflater.inflate(R.layout.fragment_content, container, false);
            }
            catch(Throwable e)
            {
                Logger3.error("INOREADER", "SingleContentFragment: WebView inflation failed: " + e.toString());
                try
                {
                    tmpView = (RelativeLayout) inflater.inflate(R.layout.item_no_arts, container, false);
                    rootLayout = tmpView;
                    tmpView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                }
                catch(Throwable e2)
                {
                    tmpView = new RelativeLayout(inflater.getContext());
                }
                rootLayout = tmpView;
                return tmpView;
            }

            rootLayout = tmpView;
            tmpView.setTag(-1);
            // Lets child views draw outside the root's padding and bounds instead of being
            // clipped.
            tmpView.setClipToPadding(false);
            tmpView.setClipChildren(false);

            bodyLayout = (LinearLayout) tmpView.findViewById(R.id.body);

            TextView hintText = (TextView) tmpView.findViewById(R.id.hint_text);
            hintText.setTextColor(getActivity().getResources().getColor(R.color.light_background));
            hintText.setText(getResources().getString(R.string.pull_start_screen_txt));

            ImageView pullIcon = (ImageView) tmpView.findViewById(R.id.pull_down_icon);
            pullIcon.setColorFilter(getActivity().getResources().getColor(R.color.light_background));

            // This shared flag is raised as soon as the article layout exists, before any page has
            // loaded. onResume sets it again.
            InoReaderApp.appState.contentReady = true;

            //-----------------------------------------------------------------------------------------------------
            bodyLayout.setOnClickListener(new VisibilityClickListener(this, 0));

            Button ok_button = (Button) tmpView.findViewById(R.id.ok_button);
            ok_button.setOnClickListener(new VisibilityClickListener(this, 1));

            // bodyLayout is made visible only while settings.showPullTip is set, and
            // dismissPullTip is called in the same pass that shows it.
            if (InoReaderApp.settings.showPullTip)
            {
                bodyLayout.setVisibility(View.VISIBLE);
                InoReaderApp.settings.dismissPullTip();
            }

            webView = (ObservableWebView) tmpView.findViewById(R.id.swipe_target);
            webView.setScrollbarFadingEnabled(true);

            ThemeColors.setScrollbarThumb(webView, ThemeColors.mutedColors[ThemeColors.currentTheme]);

            final WebSettings webSettings = webView.getSettings();

            // Pinch zoom stays available through the built-in controller while the on-screen zoom
            // buttons are hidden. The page's viewport meta allows scaling up to 4.0.
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);

            // A wide viewport makes the WebView honour the page's viewport meta tag,
            // width=device-width. With overview mode off, the page is not zoomed out to fit, so
            // CSS pixels line up with the density-independent pixels that applyContentWidth
            // computes in.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(false);

            // Image loading is only ever switched off here. When the setting is clear, the
            // WebView's default is left untouched.
            if (InoReaderApp.settings.disableLoadingImages)
            {
                webSettings.setLoadsImagesAutomatically(false);
            }

            InoReaderApp.getScreenOrientation(getActivity());
            // This runs before swipeLayout is looked up, so on a first creation the nested
            // updateFullScreenMargins call skips the pull header. The block below sets the header
            // instead.
            applyContentWidth();

            swipeLayout = (SwipeToLoadLayout) tmpView.findViewById(R.id.content_browser);

            //-----------------------------------------------------------------------------------------------------
            if (InoReaderApp.appState.currentArticle != null && InoReaderApp.appState.currentArticle.enhancedLayout)
            {
                // Pull header sizing. With enhancedLayout the header wraps its content with no
                // margins; otherwise it is 150 dp tall with a -110 dp bottom margin, which at
                // density 2.0 is 300 px high with a -220 px margin. updateFullScreenMargins later
                // uses the wrap-content form in fullscreen, and outside fullscreen only when the
                // article also has a non-empty cardImageUrl.
                FrameLayout.LayoutParams tmpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tmpParams.setMargins(0,0,0,0);
                swipeLayout.headerView.setLayoutParams(tmpParams);
            }
            else
            {
                FrameLayout.LayoutParams tmpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                tmpParams.setMargins(0,0,0,(int) (-110 * getActivity().getResources().getDisplayMetrics().density));
                swipeLayout.headerView.setLayoutParams(tmpParams);
            }

            // check pull up & pull down
            if (InoReaderApp.settings.invertUpDownPull)
            {
                swipeLayout.setRefreshEnabled(InoReaderApp.settings.upPull);
                swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.downPull);
            }
            else
            {
                swipeLayout.setRefreshEnabled(InoReaderApp.settings.downPull);
                swipeLayout.setLoadMoreEnabled(InoReaderApp.settings.upPull);
            }

            // apply pull handler
            swipeLayout.setOnRefreshListener(new MultiTaskHandler2(5, this));
            swipeLayout.setOnLoadMoreListener(new FilterHolder(14, this));

            ((AppCompatActivity) getActivity()).getSupportActionBar();

            //-----------------------------------------------------------------------------------------------------
            final TypedValue typedValue = new TypedValue();
            if (((AppCompatActivity)getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            {
                int mActionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }

            webView.setOnScrollChangedCallback(new MultiTaskHandler(13, this));
            //-----------------------------------------------------------------------------------------------------
            try
            {
                final String model = Build.MODEL;
                if (model.startsWith("Nexus"))
                {
                }
                // Media in the page starts only after a user gesture. The try block keeps a
                // failure here from aborting the rest of setup; the error is only logged.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            }
            catch (Exception ex2)
            {
                Logger3.error("INOREADER", "EXCEPTION 1: " + ex2.toString());
            }

            // Both the WebView and the root take the theme surface color, so any area the page
            // does not paint matches the theme.
            webView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
            tmpView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

            ((ProgressBar) tmpView.findViewById(R.id.progress_web)).setVisibility(View.GONE);

            // JavaScript must stay enabled. The page's own scripts, the injected scripts of
            // applyContentWidth, updateFullScreenMargins and updateTranslateLink, and the JSAction
            // callback all depend on it. Plugins are switched off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.OFF);

            webView.setWebViewClient(new SwitchingWebViewClient(3, this));

            try
            {
                // This base URL rule is shared with loadHtmlContent. The plain sans-serif font
                // loads with a null base; any other font face loads with the asset folder as base,
                // so relative references in the page resolve against app assets. Both paths use
                // UTF-8 and an empty history URL.
                final boolean equals = contentFontFamily.equals(sanSerif);

                if (equals)
                {
                    webView.loadDataWithBaseURL((String)null, htmlContent, "text/html", "UTF-8", "");
                }
                else
                {
                    webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
                }
            }
            catch (Exception ex3)
            {
                Logger3.error("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + ex3.toString());
            }

            //-----------------------------------------------------------------------------------------------------
            webView.getSettings().setDomStorageEnabled(true);
            webView.setOnTouchListener(new TouchDispatcher(20, this));
            // The bridge is exposed to page script under the name JSAction. applyContentWidth's
            // injected function calls JSAction.jsSizeFinish() when it has finished resizing.
            webView.addJavascriptInterface(new JsBridge(this), "JSAction");
        }
        catch (Exception ex)
        {
            Logger3.error("INOREADER", "CONTENT FRAGMENT EXCEPTION: " + ex.toString());
            ex.printStackTrace();
            return null;
        }

        return rootLayout;
    }

    /**
     * Teardown runs only for article pages, since placeholders never create a WebView. The order
     * matters. Loading stops and JavaScript is disabled first. Listeners and clients are then
     * detached so no late callback reaches this fragment, and the view leaves its parent before
     * destroy. Nulling webView makes the fragment's other null checks skip it afterwards. A
     * failure midway is only logged, and webView may then stay set.
     */
    @Override
    public final void onDestroyView()
    {
        Logger3.info("INOREADER", "ContentFragment onDestroy BEGIN ===");

        if (articleVisual >= 0)
        {
            if (webView != null)
            {
                try
                {
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setOnTouchListener(null);
                    webView.setOnClickListener(null);
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null)
                    {
                        parent.removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                }
                catch (Exception e)
                {
                    Logger3.error("INOREADER",  "htmlContent.destroy EXCEPTION: " + e.toString());
                }
            }
        }

        super.onDestroyView();
        Logger3.info("INOREADER",  "ContentFragment onDestroy END ===");
    }

    /**
     * Pausing the WebView suspends its extra page processing while the fragment is not in the
     * foreground, and onResume resumes it. Errors are only logged.
     */
    @Override
    public final void onPause()
    {
        Logger3.info("INOREADER", "ContentFragment onPause");
        super.onPause();
        try
        {
            if (webView != null)
                webView.onPause();
        } catch (Exception ex)
        {
            Logger3.error("INOREADER", "EXCEPTION 13: " + ex.toString());
        }
    }

    /**
     * Reapplies a pending fullscreen request, marks content ready, resumes the WebView and
     * recomputes the top bar alpha from the current scroll position. The first two steps each sit
     * in their own try block, so a failure in one does not skip the other.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        Logger3.info("INOREADER",  "ContentFragment onResume BEGIN");

        if (fullScreen)
        {
            fullScreen = false;
            try
            {
                Activity host = activity;
                Logger3.info("INOREADER", "enterFullScreen");
                // Short-circuit order matters here. Below API 24, isInMultiWindowMode is never
                // called; on newer devices the flags are skipped while the window is in
                // multi-window mode.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !host.isInMultiWindowMode())
                {
                    // The immersive and hide flags are ORed onto the theme's base system UI flags,
                    // so the bar styling chosen by the theme is kept.
                    host.getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme] | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
                // The flags are read back rather than assumed, because the set call above may have
                // been skipped. The bars are hidden only when fullscreen really holds, and
                // updateFullScreenMargins then matches the page margin and pull header to the real
                // state.
                if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                {
                    activity.hideTopBar();
                    activity.hideButtonBar();
                }
                updateFullScreenMargins();
            } catch (Exception ex)
            {
                Logger3.error("INOREADER", "ContentFragment onSingleTapUp post exception: " + ex.toString());
            }
        }

        try
        {
            InoReaderApp.appState.contentReady = true;
            if (webView != null)
                webView.onResume();
        }
        catch (Exception e)
        {
            Logger3.error("INOREADER",  "ContentFragment onResume exception: " + e.toString());
        }

        updateHeaderAlpha(true);
        Logger3.info("INOREADER",  "ContentFragment onResume END");
    }

    @Override
    public final void onStart()
    {
        Logger3.info("INOREADER",  "ContentFragment onStart");
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        Logger3.info("INOREADER",  "ContentFragment onStop");
        super.onStop();
    }

    /**
     * Does nothing without a current article. For an article already broadcast
     * (category_broadcasted non-zero), it asks with a yes/no dialog and returns; otherwise it
     * opens the share flow through ArticleShareAction.
     */
    public final void showBroadcastOptions()
    {
        final ReaderSession appState = InoReaderApp.appState;
        if (appState.currentArticle == null)
        {
            return;
        }

        String tagTitle = appState.phoneEventTitle;

        Dialog dialog;

        if (appState.currentArticle.category_broadcasted != 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setMessage(getResources().getString(R.string.stop_broadcast_message));
            builder.setNegativeButton(getResources().getString(R.string.button_No), new DialogButtonListener3(21));
            builder.setPositiveButton(getResources().getString(R.string.button_Yes), new DialogButtonListener3(22));
            dialog = builder.create();
            dialog.setOnDismissListener(new DismissListener(this, 0));
            dialog.show();
            return;
        }

        ArticleShareAction broadcastHelper = new ArticleShareAction();
        broadcastHelper.show(getActivity(), 0, true, 0, null);
    }

    /**
     * Assembles the whole page for appState.currentArticle as one string. The order is: head
     * scripts, a themed stylesheet and the body opened by htmlBody. Then come wrapper_div, content
     * and content_div, which hold the header, meta line, translation link, broadcast comments,
     * article body and enclosures. The cover script and the bottom spacer close the page. It
     * returns an empty string when there is no current article and when any Exception is thrown
     * while building.
     */
    public final String buildHtmlContent(int buildType)
    {
        // Holds the meta size from titleFontSize2, not the content size. It feeds metaSize and the
        // enclosure heading below.
        final int contentFontSize = titleFontSize2;
        final InoFeedArticle currentArticle = InoReaderApp.appState.currentArticle;

        if (currentArticle == null)
        {
            return "";
        }

        String articleContent = "";

        Display defaultDisplay;
        float density;
        String htmlBody;
        String titleFont;
        String metaFont;
        String linkColor;
        String metaColor;
        String textColor;
        String imageStyle;
        String bodyTag;
        String longPressColor;
        String darkColor;
        double imageOpacity;
        String iconSuffix;
        String highlightKeyframes;

        try
        {
            defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
            density = getActivity().getResources().getDisplayMetrics().density;

            Point size = new Point();
            defaultDisplay.getSize(size);

            if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
            {
                int minSize = Math.min(size.x, size.y);
            }
            else
            {
                int max;
                if (!InoReaderApp.isTablet || InoReaderApp.isFullWidthMode())
                    max = Math.max(size.x, size.y);
            }

            Date date;
            String dateText;

            // Title and author arrive as HTML. They are decoded to plain text here and escaped
            // again by htmlText on output, so an entity shows once. For example, "A &amp; B"
            // decodes to "A & B" and is written back as "A &amp; B", which renders as "A & B".
            String title = currentArticle.title;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                title = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString();
            }
            else
            {
                title = Html.fromHtml(title).toString();
            }

            String author = currentArticle.author;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                author = Html.fromHtml(author, Html.FROM_HTML_MODE_LEGACY).toString();
            }
            else
            {
                author = Html.fromHtml(author).toString();
            }

            // timestampUsec is in microseconds while Date wants milliseconds, so it is divided by
            // 1000; 2,500,000 becomes 2,500 ms. The text is formatted in the device's default time
            // zone.
            date = new Date((long) (currentArticle.timestampUsec / 1000.0));
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            sdf.setTimeZone(TimeZone.getDefault());
            dateText = sdf.format(date);
            //----------------------------------------------------------------------------------------------
            linkColor   = ThemeColors.subtleTextCssColors[ThemeColors.currentTheme];
            darkColor   = ThemeColors.dimBackgroundCssColors[ThemeColors.currentTheme];
            textColor   = ThemeColors.textCssColors[ThemeColors.currentTheme];
            metaColor   = ThemeColors.grayCssColors[ThemeColors.currentTheme];
            longPressColor = ThemeColors.hexBlueCssColors[ThemeColors.currentTheme];
            imageOpacity = ThemeColors.alphaLevels[ThemeColors.currentTheme].floatValue();

            // The switch reads settings.appTheme, not currentTheme. Cases 1 and 2 add a style
            // block for body text, and 2 also sets a black background. Each case picks the
            // matching attachment icon suffix and highlight fade colors. 0 and any unknown value
            // fall to the light settings, which add no extra style.
            switch (InoReaderApp.settings.appTheme)
            {
                case 0:
                default:
                {
                    htmlBody = "</head><body link='" + longPressColor + "' vlink='" + longPressColor + "' alink='" + longPressColor + "'>";
                    iconSuffix = "_light.png;";
                    highlightKeyframes = "{background: #FFFF99;}100% {background: white;}";
                    imageStyle = "";
                }
                break;
                case 1:
                {
                    imageStyle = "<style type='text/css'>body{color: #eee;}</style>";
                    htmlBody = "</head><body link='" + longPressColor + "' vlink='" + longPressColor + "' alink='" + longPressColor + "'>";
                    iconSuffix = "_dark.png;";
                    highlightKeyframes = "{background: #57544B;}100% {background: black;}";
                }
                break;
                case 2:
                {
                    imageStyle = "<style type='text/css'>body{color: #ccc; background-color: #000;}</style>";
                    htmlBody = "</head><body link='" + longPressColor + "' vlink='" + longPressColor + "' alink='" + longPressColor + "'>";
                    iconSuffix = "_black.png;";
                    highlightKeyframes = "{background: #57544B;}100% {background: black;}";
                }
                break;
            }

            final String titleSize = Integer.toString(titleFontSize);
            final String metaSize = Integer.toString(contentFontSize);
            final String contentSize = Integer.toString(titleFontSize3);
            // bodyTag opens a div carrying the article's escaped text direction. Each place that
            // uses it relies on later markup to close that div, for example the "</p></div>" after
            // the title.
            bodyTag = "<div dir='" + htmlText(currentArticle.direction) + "'>";
            String imageTag;
            int topBarHeight;

            //-----------------------------------------------------------------------------------------------------
            if (currentArticle.enhancedLayout && currentArticle.cardImageUrl != null && currentArticle.cardImageUrl.length() > 0)
            {
                String cardImageUrl1;

                // offline articles and offline mode use the stored card image or the image proxy
                if (InoReaderApp.appState.offlineMode || (currentArticle.flags & 1) != 0)
                {
                    // Offline path, taken in offline mode or when bit 1 of flags is set. A flagged
                    // article whose per-article folder exists under the app's files directory uses
                    // the stored art_card_image file. Otherwise, when the account's image proxy is
                    // set to "1", the URL is rewritten by ReaderSession.buildCamoUrl. In any other
                    // case the original URL is kept.
                    cardImageUrl1 = currentArticle.cardImageUrl;

                    if ((currentArticle.flags & 1) != 0)
                    {
                        File oImgFile = new File(InoReaderApp.appContext.getFilesDir(), "/InoReader/" + Long.toString(currentArticle.id));
                        if (oImgFile.exists() && oImgFile.isDirectory())
                        {
                            cardImageUrl1 = "file://" + oImgFile.getAbsolutePath() + "/art_card_image";
                        }
                    }
                    else if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.imageProxyEnabled.equals("1"))
                    {
                        cardImageUrl1 = ReaderSession.buildCamoUrl(0, 0, currentArticle.cardImageUrl);
                    }

                    // The top bar height is converted from pixels to dp, for example 154 px at
                    // density 2.75 gives 56. It becomes the image's minimum CSS height, so the
                    // image is at least as tall as the bar.
                    topBarHeight = 0;
                    if (activity != null)
                    {
                        topBarHeight = (int) (activity.topBar.getHeight() / getActivity().getResources().getDisplayMetrics().density);
                    }

                    // data-original-src keeps the feed's own URL next to the local or proxied src,
                    // so openWebViewMenu can report the original address for this image.
                    imageTag
                            = bodyTag + "<div class='pickgradient' id='TopImageGradientDiv'>"
                            + " <a href=\"" + htmlText(currentArticle.canonical)
                            + "\"> <img id='TopImage'"
                            + " src=\""
                            + htmlText(cardImageUrl1)
                            + "\" data-original-src=\""
                            + htmlText(currentArticle.cardImageUrl)
                            + "\""
                            + " style='position:relative; z-index:-1; display:block;  min-height: "
                            + topBarHeight
                            + "px;'> </a>"
                            + " </div>";
                }
                else
                {
                    // Online path: src is the card image URL itself, so no data-original-src is
                    // written.
                    topBarHeight = 0;
                    if (activity != null)
                    {
                        topBarHeight = (int) (activity.topBar.getHeight() / getActivity().getResources().getDisplayMetrics().density);
                    }

                    imageTag
                            = bodyTag + "<div class='pickgradient' id='TopImageGradientDiv'>"
                            + " <a href=\"" + htmlText(currentArticle.canonical)
                            + "\"> <img id='TopImage'"
                            + " src=\""
                            + htmlText(currentArticle.cardImageUrl)
                            + "\""
                            + " style='position:relative; z-index:-1; display:block;  min-height: "
                            + topBarHeight
                            + "px;'> </a>"
                            + " </div>";
                }
            }
            else
            {
                // Without a card image, TopMarginDiv reserves space at the top: 70 px normally, or
                // 20 px when the window already has the fullscreen flag. updateFullScreenMargins
                // writes the same two values into this div later, so both places must change
                // together.
                int topMargin = 70;
                if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
                {
                    topMargin = 20;
                }
                imageTag = bodyTag + "<div id='TopMarginDiv' style=\"margin-top:" + topMargin + "px;\"></div>";
            }

            // A "microblog" article shows an avatar column with the author as the heading and an
            // optional @handle. Any other type shows the title as the heading, followed by a meta
            // line.
            boolean microblog_checker = currentArticle.articleType.equals("microblog");
            titleFont = sanSerifMedium;
            metaFont = sanSerif;

            if (!microblog_checker)
            {
                // The "</div>" after the title closes the direction div that imageTag opened
                // through bodyTag. The byline is added only for a non-empty author.
                articleContent =
                        imageTag
                        + "<p style='margin-top: 8px; padding-left: 0px;padding-right: 0px; font-family:" + titleFont
                        + "; font-weight:500; font-size:" + titleSize + "px;'><a  href='" + htmlText(currentArticle.canonical)
                        + "' target='_blank' style='text-decoration:none;color:" + linkColor + "'>" + htmlText(title) + "</a></p></div>"
                        + "<p style='" + "padding-top: 0px; " + "padding-left: 0px; padding-right: 0px; margin-top:-10; "
                        + "color:" + darkColor + ";"
                        + " font-family:" + metaFont
                        + "; font-size:" + metaSize + "px;'> ";

                if (!author.equals(""))
                {
                    articleContent += " " + getActivity().getResources().getString(R.string.content_by) + " " + htmlText(author) + "</p>";
                }
            }
            else
            {
                // Microblog layout: the 40 px avatar (avatarIco) floats left, and the text column
                // is indented 52 px to clear it. The handle, like the title and author, is decoded
                // from HTML before it is escaped and prefixed with '@'.
                articleContent = imageTag
                        + "<div style='overflow:auto;padding-bottom:8px;'>"
                        + "<p style='float: left;'>"
                        + "<a href='" + htmlText(currentArticle.authorLink) + "'>"
                        + "<img class='avatarIco' src='" + htmlText(currentArticle.authorPicture) + "' >"
                        + "</a></p>";
                articleContent += "<div style='padding-left: 52px;'>"
                        + "<p style='margin-left: 0px; margin-top: 16px; font-family:" + titleFont
                        + "; font-weight:500; font-size:" + titleSize + "px;'><a  href='" + htmlText(currentArticle.canonical)
                        + "' target='_blank' style='text-decoration:none;color:" + linkColor + "'>" + htmlText(author) + "</a></p>";

                if (!currentArticle.authorHandle.isEmpty())
                {
                    String authorHandle = currentArticle.authorHandle;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        articleContent += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + metaFont + "; font-weight:500; font-size:" + metaSize + "px;'><a  href='" + htmlText(currentArticle.canonical) + "' target='_blank' style='text-decoration:none;color:" + darkColor + "'>@" + htmlText(Html.fromHtml(authorHandle, Html.FROM_HTML_MODE_LEGACY).toString()) + "</a></p>";
                    }
                    else
                    {
                        articleContent += "<p style='margin-left: 0px; margin-top: -20px; font-family:" + metaFont + "; font-weight:500; font-size:" + metaSize + "px;'><a  href='" + htmlText(currentArticle.canonical) + "' target='_blank' style='text-decoration:none;color:" + darkColor + "'>@" + htmlText(Html.fromHtml(authorHandle).toString()) + "</a></p>";
                    }
                }

                articleContent += "</div></div>";
            }

            String scoreIcon = null;

            // The popularity row is used only when the indicator setting is non-zero and the score
            // is positive. Source and date float left, while the formatted score and an icon float
            // right. The icon is picked by scoreIcon's value, "gray", "orange", "red" or "fire";
            // any other value adds no img.
            if (InoReaderApp.settings.popularityIndicator != 0 && currentArticle.score > 0)
            {
                String scoreText = DisplayUtils.formatCount(currentArticle.score);

                articleContent += "<div style='overflow:auto; padding-top: 0px; padding-left: 0px; padding-right: 0px; margin-top:-10;'>";
                articleContent += "<div style='float:left; margin-top:-10;'>";
                articleContent += "<p style='float:left; "
                        + "color:" + darkColor + ";"
                        + " font-family:" + metaFont
                        + "; font-size:" + metaSize + "px;'>"
                        + htmlText(currentArticle.origin_title) + " / " + dateText
                        + "</p>";

                articleContent += "</div>";
                articleContent += "<div style='float:right; margin-top:-10;'>";
                articleContent += "<p style='float:left; padding-right: 3px; "
                        + "color:" + darkColor + ";"
                        + " font-family:" + metaFont
                        + "; font-size:" + metaSize + "px;'>" + scoreText + "</p>";

                if (currentArticle.scoreIcon.equals("gray"))
                {
                    scoreIcon = ThemeColors.trendingGrayIconNames[ThemeColors.currentTheme];
                }
                else if (currentArticle.scoreIcon.equals("orange"))
                {
                    scoreIcon = ThemeColors.trendingOrangeIconNames[ThemeColors.currentTheme];
                }
                else if (currentArticle.scoreIcon.equals("red"))
                {
                    scoreIcon = ThemeColors.trendingRedIconNames[ThemeColors.currentTheme];
                }
                else if (currentArticle.scoreIcon.equals("fire"))
                {
                    scoreIcon = ThemeColors.hotIconNames[ThemeColors.currentTheme];
                }

                if (scoreIcon != null)
                    articleContent += "<img class='magicIco' style='float:right;' src='file:///android_res/drawable/"
                            + scoreIcon + "'>";

                articleContent += "</div>";
                articleContent += "</div>";
            }

            // This is the exact complement of the condition above, so each page carries exactly
            // one source/date line, either inside the popularity row or as this plain paragraph.
            if (!(InoReaderApp.settings.popularityIndicator != 0 && currentArticle.score > 0))
            {
                articleContent += "<p style='" + "padding-top: 0px; " + "padding-left: 0px; padding-right: 0px; margin-top:-10; "
                        + "color:" + darkColor + ";"
                        + " font-family:" + metaFont
                        + "; font-size:" + metaSize + "px;'>" + htmlText(currentArticle.origin_title) + " / " + dateText + "</p>";
            }

            // Add option for articles translate
            String sLang = "";

            // The source language is the account locale when an account with a non-empty locale
            // exists, otherwise the app language. The target language is set only when
            // articleTranslations equals 1. For other non-zero values it stays empty, and
            // shouldTranslate decides with that empty string.
            if (InoReaderApp.appState.account != null && !InoReaderApp.appState.account.locale.isEmpty())
                sLang = InoReaderApp.appState.account.locale;
            else
                sLang = InoReaderApp.appState.getLanguage();

            String sLang2 = "";

            if (InoReaderApp.appState.account != null && InoReaderApp.appState.account.articleTranslations == 1)
                sLang2 = InoReaderApp.appState.account.articleTranslateTo;

            // The translation link appears only with an email, an account whose
            // articleTranslations is non-zero, and shouldTranslate's agreement. Its caption
            // follows translationStatus: 0 gives an underlined prompt, 1 a plain in-progress text,
            // and any other value the source language plus an underlined link back to the
            // original. updateTranslateLink repeats this rule and rewrites the element found by
            // the id InoTranslateLink, so that id must stay.
            if (InoReaderApp.appState.hasEmail() &&
                    InoReaderApp.appState.account != null &&
                    InoReaderApp.appState.account.articleTranslations != 0 &&
                    currentArticle.shouldTranslate(sLang, sLang2))
            {
                String linkCaption = "";

                if (currentArticle.translationStatus == 0)
                {
                    linkCaption = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";
                }
                else if (currentArticle.translationStatus == 1)
                {
                    linkCaption = getResources().getString(R.string.text_translating);
                }
                else
                {
                    linkCaption = String.format(getResources().getString(R.string.text_translated_from), htmlText(currentArticle.translationLang)) + " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
                }

                articleContent += bodyTag;
                articleContent += "<p style='padding-left: 0px;padding-right: 0px; "
                        + "margin-top:4; "
                        + "font-family:" + metaFont
                        + "; font-size:" + metaSize + "px;'>"
                        + "<a id='InoTranslateLink' href='http://ino_translate/article' target='_blank' style='"
                        + "text-decoration:none; color:" + darkColor + "'>"
                        + linkCaption
                        + "</a></p></div>";
            }

            String lastCommentDate = "";

            // Only comments with isBroadcast equal to 1 are printed. The divider and section
            // heading are emitted once, just before the first such comment, as tracked by
            // broadcastsStarted.
            boolean broadcastsStarted = false;

            // print comments for broadcasted articles
            for (InoArticleComment comment : currentArticle.inoComments)
            {
                if (comment.isBroadcast == 1)
                {
                    // draw section title
                    if (!broadcastsStarted)
                    {
                        articleContent += "<hr style='border-width:0px; margin-top:8px; width:100%; height:1px; background-color:" + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";'>";
                        articleContent += bodyTag;
                        articleContent += "<p style='padding-left: 0px;padding-right: 0px; "
                                + "margin-top:4; "
                                + "color:" + darkColor + "; "
                                + "font-family:" + metaFont
                                + "; font-size:" + metaSize + "px;'>"
                                + getString(R.string.text_broadcasted_by).toUpperCase() + "</p></div>";

                        broadcastsStarted = true;
                    }

                    // commentDate is in seconds, so it is multiplied by 1000; 90 becomes 90,000
                    // ms. It is formatted in the default time zone and locale.
                    Date commentDate = new Date((long) (comment.commentDate * 1000.0));

                    DateFormat sdf2 = new SimpleDateFormat("EEE LLL dd, yyyy HH:mm");

                    sdf2.setTimeZone(TimeZone.getDefault());
                    lastCommentDate = sdf2.format(commentDate);

                    // Each comment becomes a rounded card. The user name and picture URL are
                    // escaped, while commentBody is inserted as markup.
                    articleContent += "<div style='border-radius:5px; padding-bottom:1px; margin-top:16px; width:100%; background-color:" + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";'>";
                    articleContent += "<div style='overflow:auto;padding-bottom:2px;margin-top:-8px; "
                            + "'><p style='float: left; padding-left:8px; '>"
                            + "<img style='width:40px;height:40px;border-radius: 50%;display:inline-block;' src='" + htmlText(comment.commentPic) + "'>"
                            + "</p><div style='padding-left: 56px;'>";

                    articleContent += "<p style='margin-left: 0px; margin-top:16px; "
                            + "color:" + linkColor + ";"
                            + " font-family:" + titleFont
                            + "; font-size:15px;'>"
                            + htmlText(comment.commentUser) + "</p>";

                    articleContent += "<p style='margin-left: 0px; margin-top: -10px; "
                            + "color:" + darkColor + ";"
                            + " font-family:" + metaFont
                            + "; font-size:13px;'>"
                            + lastCommentDate + "</p>";

                    articleContent += "</div></div>";

                    articleContent += "<p style='margin-left:56px; margin-right:16px; margin-top:-14px; "
                            + "color:" + linkColor
                            + "; font-family:" + commentFontFamily
                            + "; font-size:14px;'>"
                            + comment.commentBody + "</p>";

                    articleContent += "</div>";
                }
            }

            // A small spacer closes the comment section, and only when at least one broadcast
            // comment was printed.
            if (broadcastsStarted)
                articleContent += "<div style='width:100%; height:8px;'><p> </p></div>";

            // article_content_div wraps the article body, which is inserted as markup. Its id is
            // the anchor for article_image_apply_covers and for the stylesheet's first-child image
            // rules. Line height, font face and size come from the fields read at construction.
            articleContent += "<div id='article_content_div' style='color:" + textColor + ";"
                    + "padding-left: 0px; padding-right: 0px; "
                    + "word-wrap: break-word; line-height: " + Float.toString(lineHeight)
                    + "; font-family:" + contentFontFamily
                    + "; font-size: " + contentSize + "px' "
                    + "dir='" + htmlText(currentArticle.direction) + "'>"
                    + currentArticle.content;

            articleContent += "</div>";

            // Enclosures of type "parsedImg" are ignored. The first enclosure that meets two tests
            // becomes enclosureImage: its href ends in .jpg, .jpeg, .gif or .png (case-sensitive,
            // taken from the last '.'), and the content does not already contain it. Every other
            // enclosure is counted. Example: a.jpg not in the content, b.mp3 and c.png give
            // enclosureImage a.jpg and a count of 2.
            int enclosureCount = 0;
            String enclosureImage = "";

            // the first image enclosure not already in the content is shown as a picture
            for (InoEnclosure enclosure : currentArticle.enclosure)
            {
                if (enclosure.type.equals("parsedImg"))
                {
                    continue;
                }

                String href = enclosure.href;
                String fileType = href.substring(href.lastIndexOf("."));
                if (enclosureImage.isEmpty() &&
                        (fileType.equals(".jpg") ||
                                fileType.equals(".jpeg") ||
                                fileType.equals(".gif") ||
                                fileType.equals(".png")) && !currentArticle.content.contains(enclosure.href))
                {
                    enclosureImage = enclosure.href;
                    continue;
                }
                enclosureCount++;
            }

            // The picked image is shown as a linked picture only for non-enhanced layouts.
            if (!currentArticle.enhancedLayout && !enclosureImage.isEmpty())
            {
                articleContent += "<div style='padding-left: 0px;padding-right: 0px;'>";
                articleContent += "<p><a href='" + htmlText(enclosureImage) + "'><img src='" + htmlText(enclosureImage) + "'></a></p>";
                articleContent += "</div>";
            }

            // The list skips parsedImg entries and the picked image's href, so the picked image is
            // not listed again. Each link text is the part after the last '/', so an href ending
            // in "/files/ep12.mp3" shows "ep12.mp3". The heading has two font-size declarations,
            // and the later one, the meta size, wins.
            if (enclosureCount > 0)
            {
                articleContent += "<div style='padding-left: 4px;padding-right: 4px;'>";
                articleContent += "<p style='font-family:" + titleFont
                        + "; font-weight: 500; font-size: 14px; color:" + metaColor + ";font-size:"
                        + contentFontSize + "px;'> ";
                articleContent += "Enclosures </p>";

                for (int i3 = 0; i3 < currentArticle.enclosure.size(); ++i3)
                {
                    if (!currentArticle.enclosure.get(i3).type.equals("parsedImg") && !currentArticle.enclosure.get(i3).href.equals(enclosureImage))
                    {
                        articleContent += "<div style='margin-bottom: 16px;'>";
                        articleContent += "<img style='width:16px;height:16px; vertical-align:middle; font-family:" + titleFont + "; font-size: 12px; color:" + darkColor + ";' src='file:///android_res/drawable/attachment" + iconSuffix + "'>";

                        articleContent += "<a style='text-decoration:none;margin-left:8px; font-family:" + titleFont + "; font-size: 12px; word-break:break-all;color:" + darkColor + ";' href='" + htmlText(currentArticle.enclosure.get(i3).href) + "'> " + htmlText(currentArticle.enclosure.get(i3).href.substring(currentArticle.enclosure.get(i3).href.lastIndexOf("/") + 1)) + " </a></br>";
                        articleContent += "</div>";
                    }
                }
                articleContent += "</div>";
            }

            int dispMinSize = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());

            // Every image is capped at its container's width, keeps its aspect ratio through auto
            // sizes and is dimmed to the theme's alpha level. Iframes get the same width cap, and
            // pre blocks scroll sideways instead of widening the page.
            String styleSheet = "<style>img {max-width: 100%;opacity: " + imageOpacity + "; width:auto; height: auto;}\n"
                    + "figure {margin: 1em 0;}\n"
                    + ".article_block_image {display: block; margin: 16px 0;}\n"
                    + ".article_block_image_center {margin-left: auto; margin-right: auto;}\n"
                    + "#article_content_div > img.article_block_image:first-child, #article_content_div > a:first-child > img.article_block_image {margin-top: 0;}\n"
                    + "iframe {max-width: 100%; width:auto; height: auto;}\n"
                    + "pre {overflow-x: auto;}\n"
                    + "html,body{margin:0;padding:0;}\n";

            styleSheet += ".newButton{float:left; position:relative; "
                    + "font-size:14px; border-radius: 50%; width:40px; height:40px;}\n";

            styleSheet += ".smallButton{padding: 3px 6px;float:left;font-size:12px;line-height:20px;margin-top:8px;color:" + ThemeColors.shareButtonColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += ".highButton:active { border-radius: 4px; background-color: "
                    + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += ".highBigButton:active { border-radius: 50%; background-color: "
                    + ThemeColors.shareHighlightColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += ".hiddenDiv{visibility: hidden;}\n";

            styleSheet += "div.singleComm{width:88%;text-align:left;margin-top:8px;margin-bottom:8px;padding:10px; "
                    + "border: 1px solid;border-radius: 6px;border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + " ; display: inline-block;"
                    + "background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += "div.comment{width:88%;text-align:left;padding:8px; "
                    + "border-bottom: 1px solid;"
                    + "border-left: 1px solid;"
                    + "border-right: 1px solid;"
                    + "border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + " ; display: inline-block;"
                    + "background-color:" + ThemeColors.shareAddCommentColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += "div.comment:last-child{border-bottom-right-radius: 6px;margin-bottom:8px; border-bottom-left-radius: 6px;}\n";
            styleSheet += "div.comment:first-child{border-top: 1px solid;margin-top:8px;"
                    + "border-top-right-radius: 6px; border-top-left-radius: 6px; background-color:" + ThemeColors.shareBackgroundColorHexes[ThemeColors.currentTheme] + ";"
                    + "border-color:" + ThemeColors.shareBorderColorHexes[ThemeColors.currentTheme] + ";}\n";

            styleSheet += ".commentBody{margin-left:45px;text-align:left;padding-top:10px;"
                    + "font-size: 14;word-wrap: break-word;color:" + ThemeColors.shareCommentBodyColorHexes[ThemeColors.currentTheme] + ";}\n";

            // highComment runs the 2 s yellow-fade animation. The page's scrollToComment adds this
            // class and removes it after 2000 ms, matching that duration. The keyframe colors come
            // from the theme's highlightKeyframes.
            styleSheet += "div.highComment{-webkit-animation: yellow-fade 2s ease-in 1;  animation: yellow-fade 2s ease-in 1;}\n";
            styleSheet += "@-webkit-keyframes yellow-fade {0% " + highlightKeyframes + "}\n";

            styleSheet += ".pubIco{width:16px;height:16px;padding-left:5px;padding-bottom:5px;margin:auto;}\n";
            styleSheet += ".buttIco{width:24px;height:24px;margin:auto;position:absolute;left:8px;top:8px;}\n";
            styleSheet += ".bigAvatar{float:left;width:40px;height:40px;opacity: " + imageOpacity + "; border-radius: 50%;}\n";
            styleSheet += ".smallAvatar{float:left;width:30px;height:30px;margin-left:10px;opacity: " + imageOpacity + "; border-radius: 50%;}\n";
            styleSheet += ".socReply{width:16px;float:left;height:16px;opacity:0.6;}\n";
            styleSheet += ".parentName{margin-left:20px;padding-top:2px;text-align:left;padding-left:25px;"
                    + "font-weight: bold; font-size: 12; color:" +ThemeColors.shareReplyNameColorHexes[ThemeColors.currentTheme]+ ";}\n";

            styleSheet += ".magicIco{width:16px;height:16px;margin-top:8px;display:inline-block;}\n";
            styleSheet += ".avatarIco{width:40px;height:40px;border-radius: 50%;display:inline-block;}\n";

            styleSheet += ".circle{display: inline-block; padding: 1px 1px; margin-left: auto;"
                    + " margin-right: 1px; font-size: 12px; line-height: 1;}\n";

            // appState.articleStyleSheet is inserted after the built-in button, comment and icon
            // rules but before the caption and gradient rules. At equal specificity it therefore
            // overrides the former but not the latter.
            styleSheet += InoReaderApp.appState.articleStyleSheet;

            styleSheet += ".img_caption_wrapper {margin-top:22px;padding:14px;position:relative;text-align: left;}\n"
                    + ".img_caption_title {font-weight: bold;}\n"
                    + ".img_caption_wrapper:after {content: \"\";position: absolute;top: -15px;left: 11px;border-style: solid;border-width: 0 15px 15px;display: block;width: 0;z-index: 1;}\n"
                    + ".img_caption_wrapper {background: " + ThemeColors.lightCssPalette[ThemeColors.currentTheme] + ";color: " + ThemeColors.solidCssColors[ThemeColors.currentTheme] + ";}\n"
                    + ".img_caption_wrapper:after{border-color: " + ThemeColors.altLightCssPalette[ThemeColors.currentTheme] + " transparent;}\n"
            ;

            styleSheet += ".pickgradient {display:inline-block;background: -webkit-linear-gradient(top, rgba(0,0,0,0.20) 0%,rgba(218,218,218,0) 78%,rgba(255,255,255,0) 100%);}\n";

            // tablets in landscape get a centered fixed-width column
            if (InoReaderApp.isTablet && !InoReaderApp.isFullWidthMode())
            {
                styleSheet += " @media all and (orientation: landscape) { #wrapper_div { width: 800px; max-width: 800px; margin: 0 auto; } }";
            }

            styleSheet += "\n</style>";
            //----------------------------------------------------------------------------------------------

            String htmlContent =
                    "<html style='height:100%; max-width:100%;'><head><meta name='viewport' "
                            + "content='width=device-width, initial-scale=1.0, maximum-scale=4.0, "
                            + "user-scalable=1'><meta charset=\"UTF-8\">"
                            + "<script src=\"file:///android_asset/js/ArticleImages.js\" type=\"text/javascript\"></script>"
                            + "<script src=\"file:///android_asset/js/PreScroll.js\" type=\"text/javascript\"></script>"
                            + "<script type='text/javascript'> "
                            + "function updateComments(html) {document.getElementById('comment_div').innerHTML = html;} "
                            + "</script>"
                            + "<script type='text/javascript'> "
                            + "function getCommentY(comment_id) {document.getElementById(comment_id).scrollIntoView(false);} "
                            + "</script>"
                            + "<script type='text/javascript'> "
                            + "function scrollToComment(comment_id) {\n"
                            + "        var element = document.getElementById(comment_id);\n"
                            + "            element.scrollIntoView();\n"
                            + "            element.className+=' highComment';\n"
                            + "            setTimeout(function(){\n"
                            + "                element.className=element.className.replace(/highComment/gi,'');\n"
                            + "            }, 2000);\n"
                            + "        }   \n"
                            + "</script>"
                            + "<script type='text/javascript'> "
                            + "function getOffset( el ) {\n"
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
                            // adds image captions from title/alt text on comic sites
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
                            + "   var article_url = \"" + jsString(currentArticle.canonical) + "\";\n"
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
                            + "                           var caption_html = '<div class=\"clearfix\"></div><div class=\"img_caption_wrapper\"><div class=\"img_caption_title\">'+                           \""
                            + getResources().getString(R.string.image_caption)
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
                            + styleSheet
                            + imageStyle
                            + htmlBody;

            // wrapper_div and content form the page frame, and content's -62 px bottom margin is
            // matched by the 62 px bottom_spacer written at the end. The head assembled above
            // loads the asset scripts, defines helpers for comments and offsets, and embeds the
            // article URL into makePicturesBalloon through jsString. This local htmlContent
            // shadows the field and becomes the return value.
            final String wrapperStart = "<div id='wrapper_div' style='position: relative; min-height:100%; vertical-align:bottom; margin:0 auto; height:100%;'><div id='content' style='margin:0 auto -62px; min-height:100%; height:auto !important; height:100%;'>";
            htmlContent += wrapperStart;

            //-----------------------------------------------------------------------------------------------------
            htmlContent
                    += "<div id='content_div' style='padding: 0px 12px 0px 12px;'>"
                    + articleContent
                    + "</div>";

            // The cover pass runs after the content is parsed, and only if the asset script
            // defined article_image_apply_covers, so a missing script leaves the page usable.
            htmlContent
                    += "<script type='text/javascript'>"
                    + "if (typeof article_image_apply_covers == 'function') ";
            htmlContent += "article_image_apply_covers(document.getElementById('article_content_div'));</script>";
            htmlContent += "<div id='bottom_spacer' data-system='1001' style='height:62px; width:100%;'></div>";
            htmlContent += "</div></body></html>";

            articleContent = htmlContent;
        }
        catch (Exception ex)
        {
            Logger3.error("INOREADER", "EXCEPTION in GetHtmlContent: " + ex.toString());
            articleContent = "";
        }

        return articleContent;
    }

    /**
     * Escapes a value for HTML text or a quoted attribute through TextUtils.htmlEncode.
     * String.valueOf turns null into the text "null" instead of throwing.
     */
    private static String htmlText(String value)
    {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private static String jsString(String value)
    {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '&': sb.append("\\u0026"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Updates the current article locally and sends one tag edit. Both the count change and the
     * toggler are taken from the state before the flip. An unliked article with 4 likes goes to 5,
     * sends "a" for the like state tag with "i" set to the article id, and then becomes liked; a
     * liked one drops by one and sends "r". The flag flips after ReaderUtils.editTag is called.
     * Does nothing without a current article.
     */
    public final void toggleLike()
    {
        InoFeedArticle article;
        ArrayList<NameValuePair> tagList = null;
        String tagTitle = "";
        String tagToggler = "";

        if (InoReaderApp.appState.currentArticle == null)
            return;

        if (InoReaderApp.appState.currentArticle.category_liked == 0)
        {
            //like it
            InoReaderApp.appState.currentArticle.likesCount += 1;
            tagToggler = "a";
        }
        else
        {
            //dislike it
            InoReaderApp.appState.currentArticle.likesCount -= 1;
            tagToggler = "r";
        }

        tagList = new ArrayList<NameValuePair>();
        tagTitle = "user/-/state/com.google/like";
        tagList.add(new NameValuePair(tagToggler, tagTitle));
        tagList.add(new NameValuePair("i", Long.toString(InoReaderApp.appState.currentArticle.id)));

        ReaderUtils.editTag(-1, "", tagList);

        article = InoReaderApp.appState.currentArticle;

        if (article.category_liked == 0)
        {
            article.category_liked = 1;
        }
        else
        {
            article.category_liked = 0;
        }
    }

    /**
     * Aligns the page's top margin and the pull header with the decor view's fullscreen flag. In
     * fullscreen it uses 20 px and a wrap-content header. Otherwise it uses 70 px, with a
     * wrap-content header only for enhanced articles with a card image and 150 dp with a -110 dp
     * margin for the rest. The script waits 1 ms and does nothing when TopMarginDiv is absent, as
     * on card-image pages. Exceptions are logged.
     */
    public final void updateFullScreenMargins()
    {
        try
        {
            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
            {
                // set margin above Titlebar
                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='20px'; }}, 1);");

                if (swipeLayout != null) {
                    FrameLayout.LayoutParams tmpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    tmpParams.setMargins(0, 0, 0, 0);
                    swipeLayout.headerView.setLayoutParams(tmpParams);
                }
            }
            else
            {
                // set margin above Titlebar
                if (webView != null)
                    webView.loadUrl("javascript:setTimeout(function() {var topMarginDiv = document.getElementById('TopMarginDiv'); if (topMarginDiv != null) { topMarginDiv.style.marginTop='70px'; }}, 1);");

                if (swipeLayout != null) {
                    if (InoReaderApp.appState.currentArticle != null && InoReaderApp.appState.currentArticle.enhancedLayout && InoReaderApp.appState.currentArticle.cardImageUrl != null && InoReaderApp.appState.currentArticle.cardImageUrl.length() > 0) {
                        FrameLayout.LayoutParams tmpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        tmpParams.setMargins(0, 0, 0, 0);
                        swipeLayout.headerView.setLayoutParams(tmpParams);
                    } else {
                        FrameLayout.LayoutParams tmpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (150 * getActivity().getResources().getDisplayMetrics().density));
                        tmpParams.setMargins(0, 0, 0, (int) (-110 * getActivity().getResources().getDisplayMetrics().density));
                        swipeLayout.headerView.setLayoutParams(tmpParams);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Logger3.error("ZZZ", "checkFullScreen exception: " + ex.toString());
        }
    }

    /**
     * Measures the usable width in density-independent pixels and injects a script that caps
     * content elements to it. Portrait uses the shorter screen side and landscape the longer side.
     * The exception is tablets outside full-width mode, which use 800 to match the stylesheet's
     * landscape wrapper. innerWidth subtracts 24 for content_div's 12 px padding on each side.
     * Example: 1080 x 2340 px at density 2.625 in portrait gives max 411 and innerWidth 387.
     */
    public final void applyContentWidth()
    {
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        final float density = getActivity().getResources().getDisplayMetrics().density;
        int max;

        Point size = new Point();
        defaultDisplay.getSize(size);

        if (InoReaderApp.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_PORTRAIT)
        {
            max = (int) (Math.min(size.x, size.y) / density);
        }
        else
        {
            if (!InoReaderApp.isTablet || InoReaderApp.isFullWidthMode())
            {
                max = (int) (Math.max(size.x, size.y) / density);
            }
            else
                max = 800;
        }

        final int innerWidth = max - 24;
        Logger3.info("INOREADER", "========== JS max width = "
                + max + "[" + String.valueOf(density) + "]" + "[24]");
        // The script first resets the viewport meta and then returns early if content_div is
        // missing. Otherwise every div inside content_div is capped at innerWidth with border-box
        // sizing.
        String script = "javascript:setTimeout(function() { var metaTag = document.querySelector('meta[name=viewport]'); if (metaTag != null) metaTag.setAttribute('content','width=device-width, initial-scale=1.0, maximum-scale=4.0, user-scalable=1');"
                + " var contentDiv = document.getElementById('content_div'); if (contentDiv == null) return; var el; el = contentDiv.getElementsByTagName('div');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '" + innerWidth
                + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }";

        // On phones outside full-width mode with expandImages set, an image whose natural width is
        // at least max is widened to max and shifted 12 px left into the padding; smaller images
        // stay within innerWidth. With max 411, an 800 px wide image spans 411 px edge to edge,
        // while a 300 px image stays inside the padding. Every other setup caps all images at
        // innerWidth.
        if (!InoReaderApp.isTablet && !InoReaderApp.isFullWidthMode() && InoReaderApp.settings.expandImages)
        {
            // large images span the full width, smaller ones stay inside the padding
            StringBuilder sb = new StringBuilder();
            sb.append(" el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) {   if (el[i].naturalWidth >= ").append(max).append(") {     el[i].style.maxWidth = '").append(max).append("px';     el[i].style.height = 'auto';     el[i].style.boxSizing='border-box';     el[i].style.paddingLeft = '0px';     el[i].style.marginLeft = '-12px';   } else {      el[i].style.maxWidth = '").append(innerWidth).append("px';     el[i].style.height = 'auto';     el[i].style.boxSizing='border-box';     el[i].style.marginLeft = '';     el[i].style.paddingLeft = '0px';   } }" );
            script += sb.toString();
        }
        else
        {
            script += " el = contentDiv.getElementsByTagName('img');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                    + innerWidth + "px'; el[i].style.height = 'auto';   }";
        }

        // The top image and its gradient div are forced to the full width max, and the gradient
        // div is moved 12 px left. This cancels content_div's padding, so the header image reaches
        // both edges. Tables, videos, figures and iframes are capped at innerWidth.
        script += "var topImageDiv = document.getElementById('TopImageGradientDiv'); if (topImageDiv != null) {"
                + " topImageDiv.style.marginLeft='-12px'; topImageDiv.style.paddingLeft='0px';"
                + "topImageDiv.style.maxWidth='" + max + "px';topImageDiv.style.width='" + max + "px'; topImageDiv.style.height = 'auto'; topImageDiv.style.boxSizing='border-box'; }"
                + "var topImage = document.getElementById('TopImage'); if (topImage != null) {"
                + " topImage.style.marginLeft='0px'; topImage.style.paddingLeft='0px';"
                + "topImage.style.maxWidth='" + max + "px';topImage.style.width='" + max + "px'; topImage.style.height = 'auto'; topImage.style.boxSizing='border-box'; }"
                + " el = contentDiv.getElementsByTagName('table');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                + innerWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('video');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                + innerWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('figure');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                + innerWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }"
                + " el = contentDiv.getElementsByTagName('iframe');  for (var i = 0; i < el.length; i++ ) { el[i].style.maxWidth = '"
                + innerWidth + "px'; el[i].style.height = 'auto'; el[i].style.boxSizing='border-box';   }";

        // Each iframe whose source does not match the embed pattern gets an invisible, absolutely
        // positioned div of the same size and place. That div is wrapped in a link to the iframe's
        // src and stacked at the highest z-index, so a tap lands on the link. The function ends by
        // capping content_div itself and calling JSAction.jsSizeFinish(). The callback therefore
        // happens only when content_div was found.
        script +=
                // overlay non-video iframes with a transparent link so taps open the iframe source
                "   var iframes = document.getElementsByTagName('iframe');"
                        + "   for (var i = 0, l = iframes.length; i < l; i++) {"
                        +       "       var iframe = iframes[i],"
                        +       "       a = document.createElement('a');"

                        // YouTube embeds keep their own controls
                        + "       if (/youtube(-nocookie)?\\.com\\/embed\\/|inoreader\\.com\\/yt-embed\\//.test(iframe.src)) continue;"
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

                        + " contentDiv.style.maxWidth = '" + innerWidth + "px';JSAction.jsSizeFinish()}, 1);";

        // Without a WebView nothing is injected, but the fullscreen margins are still reconciled.
        if (webView != null)
            webView.loadUrl(script);

        updateFullScreenMargins();
    }

    /**
     * Rebuilds htmlContent from the current article and reloads it with the same base URL rule as
     * onCreateView. Does nothing without a WebView. With no current article the page loads empty,
     * because buildHtmlContent returns an empty string.
     */
    public final void loadHtmlContent()
    {
        if (webView == null)
            return;

        try
        {
            htmlContent = buildHtmlContent(-1);
            final boolean equals = contentFontFamily.equals(sanSerif);

            if (equals)
            {
                webView.loadDataWithBaseURL((String) null, htmlContent, "text/html", "UTF-8", "");
            }
            else
            {
                webView.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "UTF-8", "");
            }
        }
        catch (Exception ex3)
        {
            Logger3.error("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + ex3.toString());
        }
    }

    /**
     * Opens a bottom sheet for whatever the WebView last reported under the touch. Image hits get
     * the image menu, plain link hits get the link menu, and other hit types get nothing. It reads
     * webView without a null check, so it may only be called while the WebView exists.
     */
    public final void openWebViewMenu()
    {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult != null)
        {
            Logger3.info("INOREADER", "openWebViewMenu: "  + hitTestResult.getType() + " : " + hitTestResult.getExtra());

            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
            {
                // The image is found in htmlContent by exact src equality with the hit test URL.
                // jsoup's attr returns an empty string for a missing attribute, so a missing title
                // leaves the caption empty. When data-original-src is present, as on a stored or
                // proxied card image, the reported URL becomes the feed's original.
                selectedImageUrl = hitTestResult.getExtra();
                selectedImageTitle = "";
                org.jsoup.nodes.Document htmlDocument = org.jsoup.Jsoup.parse(htmlContent);
                ArrayList images = htmlDocument.select("img");
                for (Object item : images) {
                    org.jsoup.nodes.Element element = (org.jsoup.nodes.Element) item;
                    if (element.attr("src").equals(selectedImageUrl)) {
                        if (element.attr("title") != null) {
                            selectedImageTitle = element.attr("title");
                        }
                        if (element.attr("data-original-src") != null && !element.attr("data-original-src").isEmpty())
                        {
                            selectedImageUrl = element.attr("data-original-src");
                        }
                        break;
                    }
                }

                // Dialog setup: full-screen style, 50% dim, bottom slide animation and
                // bottom-center gravity. requestWindowFeature has to come before setContentView,
                // as Android requires.
                Dialog contentMenuDlg = new Dialog(getActivity(), R.style.full_screen_dialog);
                contentMenuDlg.getWindow().setDimAmount(0.5f); // Dim level. 0.0 - no dim, 1.0 - completely opaque
                contentMenuDlg.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                contentMenuDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                contentMenuDlg.setContentView(R.layout.dialog_menu_webview_img);

                WindowManager.LayoutParams layoutParams = contentMenuDlg.getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                // allow to fill the screen for the pull menu
                LinearLayout pullMenu = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_menu_webview);
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                // The sheet's minimum width is the shorter screen side, so in landscape it keeps
                // the portrait width instead of stretching; a 1080 x 2340 px screen gives 1080.
                int z = Math.min(size.x, size.y);
                pullMenu.setMinimumWidth(z);

                LinearLayout menu_v1 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_wrap_menu_web_view);
                menu_v1.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
                LinearLayout close_img_v1 = (LinearLayout) contentMenuDlg.findViewById(R.id.img_title_ll);
                close_img_v1.setOnClickListener(new DialogClickListener4(contentMenuDlg, 29));

                LinearLayout ll_divider_1 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_1);
                ll_divider_1.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                LinearLayout ll_divider_2 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_2);
                ll_divider_2.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                LinearLayout ll_divider_3 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_3);
                ll_divider_3.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

                ImageView close_img = (ImageView) contentMenuDlg.findViewById(R.id.close_img);
                close_img.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView image_options_txt = (TextView) contentMenuDlg.findViewById(R.id.image_options_txt);
                image_options_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView img_url_txt = (TextView) contentMenuDlg.findViewById(R.id.img_url_txt);
                img_url_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView img_caption_txt = (TextView) contentMenuDlg.findViewById(R.id.img_caption_txt);
                img_caption_txt.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                TextView txt_save_image = (TextView) contentMenuDlg.findViewById(R.id.txt_save_image);
                txt_save_image.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_view_image = (TextView) contentMenuDlg.findViewById(R.id.txt_view_image);
                txt_view_image.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_copy_image_url = (TextView) contentMenuDlg.findViewById(R.id.txt_copy_image_url);
                txt_copy_image_url.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                RelativeLayout rl_save_image = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_save_image);
                RelativeLayout rl_view_image = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_view_image);
                RelativeLayout rl_copy_image_url = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_copy_image_url);
                rl_save_image.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));
                rl_view_image.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));
                rl_copy_image_url.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));

                // An empty URL hides the URL row and its divider, and an empty title hides the
                // caption row and its divider.
                if (selectedImageUrl.equals(""))
                {
                    LinearLayout img_url_ll = (LinearLayout) contentMenuDlg.findViewById(R.id.img_url_ll);
                    img_url_ll.setVisibility(View.GONE);
                    LinearLayout ll_divider_2_remove = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_2);
                    ll_divider_2_remove.setVisibility(View.GONE);
                }
                else
                {
                    TextView img_url_txt_text = (TextView) contentMenuDlg.findViewById(R.id.img_url_txt);
                    img_url_txt_text.setText(selectedImageUrl);
                }
                if (selectedImageTitle.equals(""))
                {
                    LinearLayout img_url_ll = (LinearLayout) contentMenuDlg.findViewById(R.id.img_caption_ll);
                    img_url_ll.setVisibility(View.GONE);
                    LinearLayout ll_divider_3_remove = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_3);
                    ll_divider_3_remove.setVisibility(View.GONE);
                }
                else
                {
                    // The caption text is the image_caption string plus a newline, followed by the
                    // title. The heading span (bold, 14 dp) covers the string and the newline. The
                    // body span (normal, 12 dp, muted color) covers the title. Both sizes are
                    // converted to pixels, for example 28 and 24 at density 2.0.
                    StringBuilder title = new StringBuilder(getActivity().getResources().getString(R.string.image_caption));
                    title.append("\n");
                    StringBuilder textString = new StringBuilder(selectedImageTitle);
                    SpannableString formattedCaption = new SpannableString(title + textString.toString());

                    int normalTxtSize = (int) (14 * getActivity().getResources().getDisplayMetrics().density);
                    int smallTxtSize = (int) (12 * getActivity().getResources().getDisplayMetrics().density);
                    formattedCaption.setSpan(new TextAppearanceSpan(null,  android.graphics.Typeface.BOLD, normalTxtSize, null, null), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    formattedCaption.setSpan(new TextAppearanceSpan(null, android.graphics.Typeface.NORMAL, smallTxtSize, null, null), title.length(), title.length() + textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    formattedCaption.setSpan(new ForegroundColorSpan(ThemeColors.mutedColors[ThemeColors.currentTheme]), title.length(), title.length() + textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView img_caption_txt_text = (TextView) contentMenuDlg.findViewById(R.id.img_caption_txt);
                    img_caption_txt_text.setText(formattedCaption);
                }

                // Each row gets its own listener holding this fragment, the row and the dialog,
                // and the last argument tells the listeners apart.
                rl_save_image.setOnClickListener(new DelayedDismissClickListener(this, rl_save_image, contentMenuDlg, 0));
                rl_view_image.setOnClickListener(new DelayedDismissClickListener(this, rl_view_image, contentMenuDlg, 1));
                rl_copy_image_url.setOnClickListener(new DelayedDismissClickListener(this, rl_copy_image_url, contentMenuDlg, 2));
                contentMenuDlg.setOnDismissListener(new DismissListener(this, 1));
                contentMenuDlg.show();
            }
            else if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)
            {
                // The link sheet uses the same dialog scaffolding with the link layout. The hit
                // test's extra, the link URL, is shown and is passed along with the HitTestResult
                // to each row's listener.
                Dialog contentMenuDlg = new Dialog(getActivity(), R.style.full_screen_dialog);
                contentMenuDlg.getWindow().setDimAmount(0.5f); // Dim level. 0.0 - no dim, 1.0 - completely opaque
                contentMenuDlg.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                contentMenuDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                contentMenuDlg.setContentView(R.layout.dialog_menu_webview_link);

                WindowManager.LayoutParams layoutParams = contentMenuDlg.getWindow().getAttributes();
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

                // allow to fill the screen for the pull menu
                LinearLayout pullMenu = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_menu_webview);
                Point size = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                int z = Math.min(size.x, size.y);
                pullMenu.setMinimumWidth(z);

                LinearLayout menu_v1 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_wrap_menu_web_link);
                menu_v1.setBackgroundColor(ThemeColors.sheetColors[ThemeColors.currentTheme]);
                LinearLayout ll_divider_1 = (LinearLayout) contentMenuDlg.findViewById(R.id.ll_divider_1);
                ll_divider_1.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

                TextView txt_link_url = (TextView) contentMenuDlg.findViewById(R.id.txt_link_url);
                txt_link_url.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_open_link = (TextView) contentMenuDlg.findViewById(R.id.txt_open_link);
                txt_open_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_copy_link = (TextView) contentMenuDlg.findViewById(R.id.txt_copy_link);
                txt_copy_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                TextView txt_share_link = (TextView) contentMenuDlg.findViewById(R.id.txt_share_link);
                txt_share_link.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

                RelativeLayout rl_open_link = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_open_link);
                RelativeLayout rl_copy_link = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_copy_link);
                RelativeLayout rl_share_link = (RelativeLayout) contentMenuDlg.findViewById(R.id.rl_share_link);
                rl_open_link.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));
                rl_copy_link.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));
                rl_share_link.setBackground(ThemeColors.createRipple(ThemeColors.sheetColors[ThemeColors.currentTheme],
                        ThemeColors.translucentGrayColors[ThemeColors.currentTheme]));

                TextView txt_link_url_text = (TextView) contentMenuDlg.findViewById(R.id.txt_link_url);
                txt_link_url_text.setText(hitTestResult.getExtra());

                rl_open_link.setOnClickListener(new WebViewMenuClickListener(this, rl_open_link, hitTestResult, contentMenuDlg, 0));
                rl_copy_link.setOnClickListener(new WebViewMenuClickListener(this, rl_copy_link, hitTestResult, contentMenuDlg, 1));
                rl_share_link.setOnClickListener(new WebViewMenuClickListener(this, rl_share_link, hitTestResult, contentMenuDlg, 2));
                contentMenuDlg.setOnDismissListener(new DismissListener(this, 2));
                contentMenuDlg.show();
            }
        }
    }

    /**
     * Recomputes the translation caption with the same three-way rule as buildHtmlContent. After 1
     * ms it writes the caption into the InoTranslateLink element through a javascript: URL. The
     * caption is placed inside a single-quoted script string, and webView must exist.
     */
    public final void updateTranslateLink(InoFeedArticle art)
    {
        String linkCaption = "";
        if (art.translationStatus == 0)
        {
            linkCaption = "<u>" + getResources().getString(R.string.text_translate_article) + "</u>";
        }
        else if (art.translationStatus == 1)
        {
            linkCaption = getResources().getString(R.string.text_translating);
        }
        else
        {
            linkCaption = String.format(getResources().getString(R.string.text_translated_from), htmlText(art.translationLang)) + " <u>" + getResources().getString(R.string.text_see_original) + "</u>";
        }

        String script = "javascript:setTimeout(function() {var tagTranslate = document.getElementById('InoTranslateLink'); tagTranslate.innerHTML='"
                + linkCaption + "';}, 1);";

        webView.loadUrl(script);
    }

    /**
     * Sets the top bar's background alpha from the scroll position and returns it in the range 0
     * to 1; the back form gets the complementary alpha. Without a current article or an attached
     * activity it returns 0 and changes nothing. Pages without a WebView, non-enhanced pages and
     * enhanced pages without a card image get 1, a fully opaque bar.
     */
    public final float updateHeaderAlpha(final boolean scrolling)
    {
        final InoFeedArticle article = InoReaderApp.appState.currentArticle;

        if (article == null)
            return 0;

        if (getActivity() == null)
            return 0;

        final float density = getActivity().getResources().getDisplayMetrics().density;
        float outAlpha = 0.0f;

        if (webView != null && article.enhancedLayout)
        {
            if (article.cardImageUrl != null && article.cardImageUrl.length() > 0)
            {
                // The top image's on-screen height in dp is (topImageHeight + 1) times the page
                // scale over density. The fade runs over that height minus the bar, or over the
                // bar's own height when the image is shorter. Example: density 2, bar 112 px (56
                // dp), scale 2 and topImageHeight 239 give 240 dp and a distance of 184. A scroll
                // of 184 px (92 dp) then gives alpha 0.5, while 400 px (200 dp) clamps to 1.
                float topBarHeight = activity.topBar.getHeight() / density;
                float contentHeight = webView.getScale() / density * (topImageHeight + 1);

                // the header fades in over the content below the top bar, or over the bar's own height
                float deltaOffset = topBarHeight;
                if (!(contentHeight < topBarHeight))
                    deltaOffset = contentHeight - topBarHeight;

                float scrollOffset = webView.getScrollY() / density;
                float ratio;

                if (scrollOffset > deltaOffset)
                {
                    ratio = 1.0f;
                }
                else
                {
                    ratio = scrollOffset / deltaOffset;
                }

                // A negative ratio, which comes from a negative scroll offset, leaves the alpha at
                // 0.
                if (!(ratio < 0.0f))
                {
                    outAlpha = ratio;
                }
            }
            else
            {
                outAlpha = 1.0f;
            }
        }
        else
        {
            outAlpha = 1.0f;
        }

        activity.topBar.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.primaryColors[ThemeColors.currentTheme], outAlpha));
        activity.topBarBackForm.setAlpha(1 - outAlpha);

        return outAlpha;
    }

    /**
     * Reapplies the widths at once and debounces the rest. A pending scrollCheckTask is cancelled,
     * retryCount is reset and configChangeTask is reposted 150 ms out, so several changes in quick
     * succession collapse into one run after the last. Without a WebView only the width pass runs.
     */
    @Override
    public final void onConfigurationChanged(Configuration v)
    {
        super.onConfigurationChanged(v);

        Logger3.info("INOREADER", "=== ContentFragment onConfigurationChanged");

        int configChange = v.orientation;
        applyContentWidth();

        if (webView != null)
        {
            configChanging = true;

            if (scrollCheckTask != null)
                webView.removeCallbacks(scrollCheckTask);

            retryCount = 0;

            // wait for a steady state before handling the change
            if (configChangeTask == null)
                configChangeTask = new ZoomOrTapTask(this, 0);

            webView.removeCallbacks(configChangeTask);
            webView.postDelayed(configChangeTask, 150);
        }
    }

    /**
     * Runs before onCreateView. When a current article exists, it copies the article's visual code
     * into articleVisual and prebuilds htmlContent, so the view can load it at once. The activity
     * field is still null at this point, so the page's top image gets a 0 px min-height. Without a
     * current article, articleVisual keeps its prior value and htmlContent stays null.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        Logger3.info("BBB", "ContentFragment onCreate");

        super.onCreate(savedInstanceState);

        final int orientation = InoReaderApp.getScreenOrientation(getActivity());
        float articleListWeight;

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            articleListWeight = getResources().getDimension(R.dimen.drawer_content_padding);
        }
        else
        {
            articleListWeight = getResources().getDimension(R.dimen.drawer_content_padding);
        }

        // check existing article
        if (InoReaderApp.appState.currentArticle != null)
        {
            articleVisual = InoReaderApp.appState.currentArticle.visual;
            htmlContent = buildHtmlContent(-1);
        }
    }
}
