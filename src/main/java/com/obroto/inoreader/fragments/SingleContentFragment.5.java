/*
 * Builds the reading view for one article inside SinglePageActivity: a WebView that loads the HTML
 * in html_data, with zoom, theme colours and pull-to-refresh or load-more wired to the fragment's
 * handlers, or a plain message layout when visual is negative. Scroll callbacks slide the
 * activity's top bar and show or hide its button bar. A lazily built gesture detector turns single
 * taps into full-screen toggles, double taps into zooms about the tap point and long presses into
 * a menu. Link taps never navigate the WebView itself; they go to media apps, translation, an
 * upgrade screen or a browser.
 */
package com.obroto.inoreader.fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.SinglePageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

public class SingleContentFragment extends Fragment
{
    /**
     * Chooses the layout in onCreateView: zero or more gives the article WebView, while a negative
     * value gives a message screen whose text is picked for -107, -108 and -103, any other
     * negative value keeping the layout's own text in the main text colour.
     */
    int visual;
    /**
     * Host activity, cast in onCreateView; the scroll callback moves its topBar and buttonBar and
     * reads its window's system UI flags.
     */
    SinglePageActivity pageActivity;

    ActionBar mActionBar;
    /**
     * Pending zoom correction posted on the WebView; it is kept so a newer scale change can cancel
     * the older post, leaving at most one correction waiting.
     */
    private Runnable correctScaleRunnable;

    /**
     * Article HTML handed to loadDataWithBaseURL when the view is created, and loaded again
     * whenever a Vimeo player resource is requested; it is read at view creation, so it has to be
     * set before onCreateView runs.
     */
    String html_data;
    ProgressBar pBar = null;
    GestureDetector gs = null;
    /**
     * Most recent URL seen, updated both when a page starts loading and when a link tap is
     * intercepted.
     */
    String link_url = "";
    public ObservableWebView htmlContent = null;
    RelativeLayout view_frame;
    LinearLayout hintWindows;
    /**
     * Read and cleared only in the scale-correction runnable; while it stays true, every WebView
     * scale change schedules another comparison of the zoom with the screen density.
     */
    boolean rotated = false;
    /**
     * Wall-clock time of the latest WebView scroll, updated even while scrollEnabled is false;
     * single taps within 400 ms of it are ignored so the end of a fling does not toggle full
     * screen.
     */
    long lastScrollTime = 0;
    /**
     * Cleared for 750 ms after a tap toggles full screen, so the scroll events that follow do not
     * move the top bar or button bar.
     */
    boolean scrollEnabled = true;
    /**
     * Height in dp of the article's top image; it is converted with UIutils.dp2px before being
     * compared with scroll offsets, which are in pixels.
     */
    int topImageHeight;
    /**
     * Action bar height in whole pixels, left at 0 when the theme does not resolve actionBarSize.
     */
    float mActionBarHeight;

    public SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set by the first onPageFinished; until then any upward scroll step, however small, shows the
     * button bar.
     */
    boolean pageLoaded = false;
    /**
     * Font face read from settings when the fragment object is constructed, not when its view is
     * created; anything other than sans-serif makes the HTML load with the asset folder as its
     * base URL.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();
    /**
     * Records whether the status bar was hidden (FULLSCREEN flag set) at the moment a link was
     * opened from this screen.
     */
    boolean immersiveResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i("BBB", "ContentFragment onCreateView: " + getActivity());
          {
            try
            {
                // The cast throws ClassCastException for any other host activity; the outer catch
                // then logs it and the method returns null.
                pageActivity = (SinglePageActivity) getActivity();

                // A non-negative visual builds the full article view; everything up to the return
                // at the end of this branch configures that WebView.
                if (visual >= 0)
                {
                    // Any Throwable from inflating the WebView layout is caught here, Errors
                    // included; the user then sees the progress layout or, if that also fails, an
                    // empty RelativeLayout.
                    try {
                        view_frame = (RelativeLayout) inflater.inflate(R.layout.html_view, container, false);
                    }
                    catch (Throwable t)
                    {
                        Log.e("INOREADER", "SingleContentFragment: WebView inflation failed: " + t.toString());
                        try {
                            view_frame = (RelativeLayout) inflater.inflate(R.layout.progress_widget, container, false);
                            view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                        }
                        catch (Throwable t2)
                        {
                            view_frame = new RelativeLayout(inflater.getContext());
                        }
                        // Returning here leaves htmlContent, swipeToLoadLayout and pBar unset, and
                        // no WebView callbacks are registered for this fragment.
                        return view_frame;
                    }
                    view_frame.setTag(-1);
                    view_frame.setClipToPadding(false);
                    view_frame.setClipChildren(false);

                    // Hint overlay about full-screen mode; a tap on either the overlay itself or
                    // its OK button hides it again.
                    hintWindows = (LinearLayout) view_frame.findViewById(R.id.hintWindows);
                    TextView hint = (TextView) view_frame.findViewById(R.id.tip_fullscreen);
                    hint.setTextColor(getActivity().getResources().getColor(R.color.headerColor));
                    hint.setText(getResources().getString(R.string.Full_screen_tip));
                    ImageView tipArrow = (ImageView) view_frame.findViewById(R.id.tipImage);
                    tipArrow.setColorFilter(getActivity().getResources().getColor(R.color.headerColor));

                    // Marks in the shared data manager that an article content view has been
                    // created.
                    InoReaderApp.dataManager.contentView = true;

                    hintWindows.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            hintWindows.setVisibility(View.GONE);
                        }
                    });

                    Button button = (Button) view_frame.findViewById(R.id.btn_OK);
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            hintWindows.setVisibility(View.GONE);
                        }
                    });

                    // The hint shows only while the setting is true, and the setting is cleared at
                    // once, so fragments created afterwards skip it for as long as the setting
                    // stays false.
                    if (InoReaderApp.settings.GetShowPullTip() == true) {
                        hintWindows.setVisibility(View.VISIBLE);
                        InoReaderApp.settings.SetShowPullTip(false);
                    }

                    // ObservableWebView supplies the scrollBarColor field and the scroll callback
                    // set below; both the field and Colors.setScrollBarColor get the theme's
                    // secondary text colour.
                    htmlContent = (ObservableWebView) view_frame.findViewById(R.id.webView);

                    htmlContent.setScrollbarFadingEnabled(true);
                    htmlContent.scrollBarColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
                    Colors.setScrollBarColor(htmlContent, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
                    // Pinch zoom is enabled without on-screen zoom buttons; the wide viewport is
                    // on and overview mode is off, so the page is not zoomed out to fit its width
                    // on load.
                    final WebSettings webSettings = htmlContent.getSettings();
                    webSettings.setSupportZoom(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setLoadWithOverviewMode(false);

                    // With image loading disabled in settings, the WebView does not fetch images
                    // by itself.
                    if (InoReaderApp.settings.isDisableLoadingImages())
                    {
                        webSettings.setLoadsImagesAutomatically(false);
                    }

                    setOrientation(InoReaderApp.getScreenOrientation(getActivity()));

                    swipeToLoadLayout = (SwipeToLoadLayout) view_frame.findViewById(R.id.swipe_to_load_layout);
                    // Enhanced-layout articles get a header sized to its content with no margins.
                    // Others, including a null mArticle, get a fixed 150 dp header with a -110 dp
                    // bottom margin: on a density of 2.0 that is a 300 px header with a -220 px
                    // margin.
                    InoFeedArticle mArticle = InoReaderApp.dataManager.mArticle;
                    if (mArticle != null && mArticle.enhancedLayout)
                    {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 0);
                        swipeToLoadLayout.headerView().setLayoutParams(params);
                    }
                    else
                    {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int)(150 * getActivity().getResources().getDisplayMetrics().density));
                        params.setMargins(0, 0, 0, (int)(-110 * getActivity().getResources().getDisplayMetrics().density));
                        swipeToLoadLayout.headerView().setLayoutParams(params);
                    }

                    // With inversion off, pull-to-refresh follows the down-pull setting and
                    // load-more follows the up-pull setting; inversion swaps the two.
                    boolean invertUpDown_pull = InoReaderApp.settings.isInvertUpDown_pull();
                    if (invertUpDown_pull)
                    {
                        swipeToLoadLayout.setRefreshEnabled(InoReaderApp.settings.isUp_pull());
                        swipeToLoadLayout.setLoadMoreEnabled(InoReaderApp.settings.isDown_pull());
                    }
                    else
                    {
                        swipeToLoadLayout.setRefreshEnabled(InoReaderApp.settings.isDown_pull());
                        swipeToLoadLayout.setLoadMoreEnabled(InoReaderApp.settings.isUp_pull());
                    }

                    // Both pull directions delegate to fragment methods: onHeaderPrepare and
                    // onRefreshLayout for the header, onFooterPrepare and onLoadMoreLayout for the
                    // footer.
                    swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener()
                    {
                        @Override
                        public void onPrepare()
                        {
                            onHeaderPrepare();
                        }

                        @Override
                        public void onRefresh()
                        {
                            onRefreshLayout();
                        }
                    });
                    swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener()
                    {
                        @Override
                        public void onLoadMore()
                        {
                            onLoadMoreLayout();
                        }

                        @Override
                        public void onPrepare()
                        {
                            onFooterPrepare();
                        }
                    });

                    mActionBar = ((AppCompatActivity) (getActivity())).getSupportActionBar();
                    TypedValue tv = new TypedValue();
                    // The resolved dimension is converted to whole pixels with the current display
                    // metrics; if the attribute is not found the height keeps its default of 0.
                    if (((AppCompatActivity) (getActivity())).getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    {
                        mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    }

                    // t and prevY are the new and previous vertical scroll offsets in pixels; the
                    // callback moves topBar by the scroll delta and shows or hides buttonBar
                    // according to the scroll direction.
                    htmlContent.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback()
                    {
                        @Override
                        public void onScroll(int l, int t, int prevX, int prevY)
                        {
                            lastScrollTime = System.currentTimeMillis();
                            // Nothing moves while scrollEnabled is false or there is no host
                            // activity, but lastScrollTime has already been updated for the
                            // single-tap guard.
                            if (scrollEnabled)
                            {
                                if (pageActivity != null)
                                {
                                    int uiOptions = pageActivity.getWindow().getDecorView().getSystemUiVisibility();

                                    // Only while the status bar shows: if topBarOpacity(true)
                                    // reports alpha below 1.0, or the top bar plus the scroll
                                    // offset still fits within the top image, the bar is pinned at
                                    // Y 0 and the direction logic below is skipped; the first case
                                    // also brings back the button bar.
                                    if ((uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN)
                                    {
                                        double alpha = topBarOpacity(true);
                                        if (alpha < 1.0)
                                        {
                                            pageActivity.topBar.setY(0);
                                            // A non-null tag on buttonBar blocks every automatic
                                            // show or hide in this callback.
                                            if (pageActivity.buttonBar.getVisibility() != View.VISIBLE && pageActivity.buttonBar.getTag() == null)
                                            {
                                                pageActivity.showButtonBar();
                                            }
                                            return;
                                        }
                                        else if (pageActivity.topBar.getHeight() + t <= UIutils.dp2px(topImageHeight))
                                        {
                                            pageActivity.topBar.setY(0);
                                            return;
                                        }
                                    }
                                    float barY = pageActivity.topBar.getY(); // Y coordinate of the top bar
                                    float barHeight = pageActivity.topBar.getHeight(); // height of the top bar
                                    if (t < prevY) // scrolling to the top
                                    {
                                        if (barY < 0)  // bar is not completely shown
                                        {
                                            uiOptions = pageActivity.getWindow().getDecorView().getSystemUiVisibility();
                                            boolean statusBarHidden = (uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
                                            if (!statusBarHidden)
                                            {
                                                // Moves the bar down by the scroll step and clamps
                                                // it at 0: with barY -20, prevY 100 and t 90, startY
                                                // is -10; with barY -5 it would be 5 and becomes 0.
                                                // While the status bar is hidden the bar is left
                                                // where it is.
                                                float startY = barY + prevY - t;
                                                if (startY > 0)
                                                {
                                                    startY = 0;
                                                }
                                                pageActivity.topBar.setY(startY);
                                            }
                                        } // end of if bar is not completely shown
                                        if (pageActivity.buttonBar.getVisibility() != View.VISIBLE && pageActivity.buttonBar.getTag() == null)
                                        {
                                            // Small upward steps are ignored: with prevY 100, t 97
                                            // gives 101 < 100, which is false, so the bar stays
                                            // hidden, while t 95 gives 99 < 100 and shows it.
                                            // Reaching offset 0, or a page still loading, shows it
                                            // regardless of the step.
                                            if (t == 0 || t + 4 < prevY || !pageLoaded)
                                            {
                                                pageActivity.showButtonBar();
                                            }
                                        }
                                    } // end of if scrolling to the top
                                    else if (t > prevY)  // if scrolling to the bottom
                                    {
                                        if (barY > -barHeight)  // bars are not completely hidden
                                        {
                                            uiOptions = pageActivity.getWindow().getDecorView().getSystemUiVisibility();
                                            boolean statusBarHidden = (uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
                                            if (!statusBarHidden)
                                            {
                                                // Moves the bar up by the scroll step, but resets it
                                                // to 0 while its bottom lies above the top image's
                                                // lower edge on screen, then clamps it at
                                                // -barHeight. With barY 0, prevY 100, t 130,
                                                // barHeight 168 and a 400 px image, startY is -30,
                                                // and 138 < 270 resets it to 0.
                                                float startY = barY + prevY - t;
                                                if (barHeight + startY < UIutils.dp2px(topImageHeight) - t)
                                                {
                                                    startY = 0;
                                                }

                                                if (startY < -barHeight)
                                                {
                                                    startY = -barHeight;
                                                }
                                                pageActivity.topBar.setY(startY);
                                            }
                                        } // end of if bars are not completely hidden
                                        // A prevY of 0 means the scroll started at the very top,
                                        // and that never hides the button bar.
                                        if (pageActivity.buttonBar.getVisibility() != View.GONE && pageActivity.buttonBar.getTag() == null && prevY != 0)
                                        {
                                            pageActivity.hideButtonBar();
                                        }
                                    } // end of if scrolling to the bottom
                                }
                            }
                        }
                    });

                    // The media-gesture requirement is applied on API 21 and later and on any
                    // device whose model name starts with Nexus; an exception here is logged and
                    // setup continues.
                    try
                    {
                        if (Build.MODEL.startsWith("Nexus") || Build.VERSION.SDK_INT >= 21)
                        {
                            final WebSettings webSettings1 = htmlContent.getSettings();
                            webSettings1.setMediaPlaybackRequiresUserGesture(true);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("INOREADER", "EXCEPTION 1: " + e.toString());
                    }

                    // The WebView and its frame share the theme's content background colour.
                    htmlContent.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

                    pBar = (ProgressBar) view_frame.findViewById(R.id.progressBar3);

                    pBar.setVisibility(View.GONE);
                    // JavaScript must be on because the callbacks below call makePicturesBalloon,
                    // reset inline colours and run elementFromPoint on taps; plugins are turned
                    // off.
                    htmlContent.getSettings().setJavaScriptEnabled(true);
                    htmlContent.getSettings().setPluginState(WebSettings.PluginState.OFF);
                    htmlContent.setWebViewClient(new WebViewClient()
                    {
                        // After each finished load the page runs makePicturesBalloon and
                        // jsOnFinish, and pageLoaded becomes true; all of this is skipped whenever
                        // htmlContent is null.
                        @Override
                        public void onPageFinished(WebView view, String url)
                        {
                            super.onPageFinished(view, url);
                            if (htmlContent != null)
                            {
                                Log.i("INOREADER", "===+++=== onPageFinished ===+++===");
                                htmlContent.loadUrl("javascript:makePicturesBalloon()");
                                // Clears inline text colors inside the article content
                                if (InoReaderApp.settings.GetTheme() == 2 || InoReaderApp.settings.GetTheme() == 1)
                                {
                                    // The colour reset runs in a 1 ms timeout and sets style.color
                                    // to null on every element under article_content_div; theme
                                    // values other than 1 and 2 keep the article's own inline
                                    // colours.
                                    htmlContent.loadUrl("javascript:setTimeout(function() {" +
                                            "  var contentDiv = document.getElementById('article_content_div');" +
                                            "  if (contentDiv != null) {" +
                                            "    var el;" +
                                            "    el = contentDiv.getElementsByTagName('*');" +
                                            "    for (var i = 0; i < el.length; i++ ) {" +
                                            "      el[i].style.color = null;" +
                                            "    }" +
                                            "  }" +
                                            "}, 1);");
                                }
                                jsOnFinish();
                                pageLoaded = true;
                            }
                        }

                        // Returns true on every path, so the WebView never navigates away from the
                        // article; each link goes to another app or screen instead. YouTube embeds
                        // and vnd.youtube links open a YouTube view, .mp3 links an audio viewer
                        // and .mp4 or .3gp links a video viewer.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            try
                            {
                                if (url.startsWith("http://www.youtube.com/embed/") ||
                                        url.startsWith("https://www.youtube.com/embed/") ||
                                        url.startsWith("vnd.youtube"))
                                {
                                    if (!url.startsWith("vnd.youtube"))
                                    {
                                        Uri uri = Uri.parse(url);
                                        String vid_id = uri.getLastPathSegment();
                                        Uri parsedUri = Uri.parse("vnd.youtube:" + vid_id);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, parsedUri);
                                        getActivity().startActivity(intent);
                                    }
                                    else
                                    {
                                        // A URL that already uses the vnd.youtube scheme is passed
                                        // to ACTION_VIEW unchanged.
                                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                Uri.parse(url));
                                        startActivity(intent);
                                    }
                                    return true;
                                }
                                else
                                {
                                    // Media types are picked only from the URL's ending, so a link
                                    // such as track.mp3?x=1 takes the generic path below.
                                    if (url.endsWith(".mp3"))
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(url), "audio/*");
                                        getActivity().startActivity(intent);
                                        return true;
                                    }
                                    else if (url.endsWith(".mp4") || url.endsWith(".3gp"))
                                    {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.parse(url), "video/*");
                                        getActivity().startActivity(intent);
                                        return true;
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                // A failure to start any of these activities is logged and the URL
                                // falls through to the generic handling below.
                                Log.e("INOREADER", "EXCEPTION 2: " + e.toString());
                            }

                            link_url = url;
                            // Without a network connection only an informational dialog appears;
                            // its OK button just closes it and the link is not opened.
                            if (!InoReaderApp.isNetworkConnected())
                            {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                                builder.setTitle(getResources().getString(R.string.dialog_title_no_internet));
                                builder.setMessage(getResources().getString(R.string.dialog_message_no_internet));
                                builder.setPositiveButton(getResources().getString(R.string.dialog_OK),
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id)
                                            {
                                            }
                                        });
                                builder.create().show();
                            }
                            else
                            {
                                // The ino_translate link is loaded from the article page itself;
                                // professional users get translateContent, others are sent to
                                // UpgradeActivity. The accountType null check runs before
                                // isProfessionalUser is asked.
                                if (url.startsWith("http://ino_translate/article"))
                                {
                                    Log.i("INOREADER", "=== INO_TRANSLATE: ");
                                    if (InoReaderApp.dataManager.userInfo.accountType != null &&  InoReaderApp.dataManager.isProfessionalUser())
                                    {
                                        translateContent();
                                    } else {
                                        Intent upgradeIntent = new Intent(getActivity(), UpgradeActivity.class);
                                        startActivity(upgradeIntent);
                                    }
                                    return true;
                                }

                                // Both the full-screen state and the browser_run flag are recorded
                                // before any of the browser choices below is taken.
                                immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
                                InoReaderApp.browser_run = true;
                                // Browser setting 2 hands the URL to any ACTION_VIEW app, with
                                // failures only logged; setting 1 uses showCustomChromeTabs when
                                // InoReaderApp reports them available; every other case, including
                                // 1 without that support, opens WebViewActivity with the URL in
                                // the link extra.
                                if (InoReaderApp.settings.GetUsedBrowser() == 2)
                                {
                                    try
                                    {
                                        Intent new_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        getActivity().startActivity(new_intent);
                                        getActivity().overridePendingTransition(R.anim.screen_in_from_left, R.anim.screen_out_to_right);
                                    }
                                    catch (Exception e)
                                    {
                                        Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());

                                    }
                                }
                                else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable())
                                {
                                    InoReaderApp.dataManager.showCustomChromeTabs(url, getActivity());
                                }
                                else
                                {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("link", url);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.screen_in_from_left, R.anim.screen_out_to_right);
                                }
                            }
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon)
                        {
                            super.onPageStarted(view, url, favicon);
                            // jsOnFinish runs when a page starts as well as when it finishes, and
                            // link_url tracks the URL being loaded.
                            link_url = url;
                            if (htmlContent != null)
                            {
                                jsOnFinish();
                            }
                        }
                        @Override
                        public void onLoadResource (WebView view, String url)
                        {
                            // Reloads the stored article HTML, with a null base URL, whenever a
                            // resource URL starting with the Vimeo player path is requested;
                            // errors are logged.
                            if (url.startsWith("http://player.vimeo.com/v2/video"))
                            {
                                try
                                {
                                    htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
                                }
                                catch (Exception e)
                                {
                                    Log.e("INOREADER", "Vimeo play exception: " + e.toString());
                                }
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                        {
                            // Load errors are only logged; the default handling still runs
                            // afterwards.
                            Log.e("INOREADER", "ContentFragment onReceivedError: " + error.toString());
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
                        {
                            // Render-process crashes go to InoReaderApp.handleRenderProcessGone;
                            // its return value tells the WebView whether the crash was handled,
                            // and false lets the system end the app.
                            return InoReaderApp.handleRenderProcessGone(getActivity(), view, "SingleContentFragment");
                        }

                        @Override
                        public void onScaleChanged(WebView view, float oldScale, float newScale)
                        {
                            super.onScaleChanged(view, oldScale, newScale);
                            // After rotation each scale change restarts a 48 ms timer; when it
                            // fires, the scale is compared with the display density. With density
                            // 2.75 and scale 2.5 the ratio is 1.1, beyond the 1% tolerance, so
                            // zoomBy(1.1) runs and rotated is cleared. Within 1% nothing happens
                            // and rotated stays true.
                            if (rotated && htmlContent != null)
                            {
                                if (correctScaleRunnable != null)
                                {
                                    htmlContent.removeCallbacks(correctScaleRunnable);
                                }
                                correctScaleRunnable = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The runnable can run after the fragment has left its
                                        // activity; this check skips the density lookup then.
                                        if (htmlContent !=null && getActivity() != null)
                                        {
                                            try
                                            {
                                                float desiredScale = getActivity().getResources().getDisplayMetrics().density;
                                                float currentScale = htmlContent.getScale();
                                                float ratio = desiredScale / currentScale;
                                                if (Math.abs(ratio - 1) > 0.01f) {
                                                    rotated = false;
                                                    htmlContent.zoomBy(ratio);
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                rotated = false;
                                                Log.e("INOREADER", "EXCEPTION 3: " + e.toString());
                                            }
                                        }
                                    }
                                };
                                htmlContent.postDelayed(correctScaleRunnable, 3 * 16);
                            }
                        }
                    });

                    final boolean specialFont;

                    try
                    {
                        if (fontContent.equals("sans-serif"))
                        {
                            specialFont = false;
                        }
                        else
                        {
                            specialFont = true;
                        }

                        try
                        {
                            if (specialFont)
                            {
                                htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data,
                                        "text/html", "UTF-8", "");
                            }
                            else
                            {
                                htmlContent.loadDataWithBaseURL(null, html_data,
                                        "text/html", "UTF-8", "");
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + e.toString());
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + e.toString());
                    }

                    // DOM storage is enabled only from KitKat on, and only after the load call has
                    // been issued.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    {
                        WebSettings locSet = htmlContent.getSettings();
                        locSet.setDomStorageEnabled(true);
                    }

                    // The detector is built on the first touch and reused; onTouch returns false,
                    // so the WebView still receives every event for its own scrolling, pinch zoom
                    // and link handling.
                    htmlContent.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View v, final MotionEvent event)
                        {
                            if (gs == null)
                            {
                                gs = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
                                {
                                    @Override
                                    public boolean onDoubleTap(final MotionEvent e)
                                    {
                                        Log.i("INOREADER", "ContentFragment onDoubleTap: " + e.getAction());

                                        try
                                        {
                                            htmlContent.postDelayed(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    try
                                                    {
                                                        float density = getActivity().getResources().getDisplayMetrics().density;
                                                        float scale_before = htmlContent.getScale();

                                                        Log.i("INOREADER", "ContentFragment post DoubleTap: " +
                                                                String.valueOf(scale_before) + "[" + e.getX() + ":" + e.getY() + "]" +
                                                                "[" + htmlContent.getScrollX() + ":" + htmlContent.getScrollY() + "]");

                                                        // The tap is turned into content coordinates before
                                                        // zooming, as the scroll offset plus the tap's
                                                        // position within the view.
                                                        final float scrollX = htmlContent.getScrollX();
                                                        final float scrollY = htmlContent.getScrollY();
                                                        final float x = scrollX + e.getX();
                                                        final float y = scrollY + e.getY();

                                                        Log.i("INOREADER", " ======== ZOOMING =======");

                                                        if (scale_before > getActivity().getResources().getDisplayMetrics().density)
                                                        {
                                                            htmlContent.zoomBy(0.25f);
                                                        }
                                                        else
                                                        {
                                                            htmlContent.zoomBy(2f);
                                                        }
                                                        // Keeps the tapped point in place after zooming
                                                        htmlContent.postDelayed(new Runnable()
                                                        {
                                                            @Override
                                                            public void run()
                                                            {
                                                                float scale_after = htmlContent.getScale();
                                                                float rel_scale = scale_after / scale_before;
                                                                // Worked example: scrollX 0, tap at x 200, scale
                                                                // going from 2 to 4 gives rel_scale 2 and resX 400 -
                                                                // 200 + 0 = 200, which brings the point now at
                                                                // content x 400 back to screen x 200.
                                                                float resX = x * rel_scale - x + scrollX;
                                                                float resY = y * rel_scale - y + scrollY;

                                                                Log.i("INOREADER", " ======== ZOOM SCALE: " + String.valueOf(scale_after) + "[" + resX + ":" + resY + "]");
                                                                htmlContent.scrollTo((int) resX, (int) resY);
                                                            }
                                                        }, 1);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        Log.e("INOREADER", "ContentFragment onDoubleTapEvent post exception: " + e.toString());
                                                    }
                                                }
                                            }, 250);
                                        }
                                        catch (Exception ex)
                                        {
                                            Log.e("INOREADER", "ContentFragment onDoubleTapEvent exception: " + ex.toString());
                                        }

                                        return true;
                                    }

                                    @Override
                                    public void onLongPress(final MotionEvent e)
                                    {
                                        try
                                        {
                                            if (htmlContent != null)
                                            {
                                                openWebViewMenu();
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            Log.e("INOREADER", "ContentFragment onLongPress exception: " + ex.toString());
                                        }
                                    }

                                    @Override
                                    public boolean onSingleTapConfirmed (final MotionEvent e)
                                    {
                                        Log.i("INOREADER", "ContentFragment onSingleTapConfirmed:  : " + e.getAction());
                                        // Taps that arrive within 400 ms of the last scroll are
                                        // swallowed.
                                        if (System.currentTimeMillis() - lastScrollTime < 400)
                                        {
                                            return true;
                                        }

                                        if (htmlContent == null) {
                                            return true;
                                        }
                                        WebView.HitTestResult result = htmlContent.getHitTestResult();
                                        if (result != null) {
                                            Log.i("INOREADER", "onSingleTapUp: " + result.getType() + " : " + result.getExtra());
                                            // Links and other typed hit targets are left to the
                                            // WebView; image taps, unknown-type taps and a null
                                            // result go on to toggle full screen.
                                            if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE &&
                                                    result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                                                return true;
                                            }
                                            if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                                // Asks the page for the tag under the tap; video taps do not toggle full screen
                                                float density = getActivity().getResources().getDisplayMetrics().density;
                                                // Touch coordinates are in device pixels, so they
                                                // are divided by the density before being passed to
                                                // elementFromPoint: a tap at 300 px on a 3.0 density
                                                // screen queries x 100.
                                                int x = (int) (e.getX() / density);
                                                int y = (int) (e.getY() / density);
                                                String jsFunctionLogic =
                                                        "(function() { \n" +
                                                                "    var x = " + x + ";\n" +
                                                                "    var y = " + y + ";\n" +
                                                                "    var tags = \"\";\n" +
                                                                "    item = document.elementFromPoint(x, y);\n" +
                                                                "    if (item && item.tagName) {\n" +
                                                                "        tags += item.tagName;\n" +
                                                                "    }\n" +
                                                                "    return tags;\n" +
                                                                "})();";

                                                // evaluateJavascript returns a JSON value, so a
                                                // VIDEO tag arrives as VIDEO wrapped in double
                                                // quotes; any other tag, or an empty result, toggles
                                                // full screen after the same 750 ms scroll pause
                                                // used below. This method returns before that
                                                // asynchronous answer arrives.
                                                htmlContent.evaluateJavascript(jsFunctionLogic, new ValueCallback<String>() {
                                                    @Override
                                                    public void onReceiveValue(String s) {
                                                        Log.i("BBB", s);
                                                        if (s != null && !s.toUpperCase().equals("\"VIDEO\"")) {
                                                            if (htmlContent != null)
                                                            {
                                                                scrollEnabled = false;
                                                                htmlContent.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        scrollEnabled = true;
                                                                    }
                                                                }, 750);
                                                                toggleFullScreen();
                                                            }
                                                        }
                                                    }
                                                });
                                                return true;
                                            }
                                        }

                                        // Scroll handling pauses for 750 ms so the full-screen
                                        // change does not move the bars, then full screen is
                                        // toggled.
                                        scrollEnabled = false;
                                        htmlContent.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                scrollEnabled = true;
                                            }
                                        }, 750);

                                        toggleFullScreen();
                                        return true;
                                    }
                                });
                            }
                            gs.onTouchEvent(event);
                            return false;
                        }
                    });
                    // Scripts in the page reach MyJS through the global JSAction object.
                    htmlContent.addJavascriptInterface(new MyJS(), "JSAction");
                    return view_frame;
                }
                else
                {
                    // Message screen for negative visual values; it reuses the progress layout and
                    // sets its tv_msg text view.
                    view_frame = (RelativeLayout) inflater.inflate(R.layout.progress_widget, container, false);
                    view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                    TextView tv_sub = (TextView) view_frame.findViewById(R.id.tv_msg);

                    if (visual == -107)   // messages - archive for content view
                    {
                        tv_sub.setText(getResources().getString(R.string.archive_subscription));
                        tv_sub.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                        // The archive message gets an empty click listener, so it becomes
                        // clickable but a tap on it does nothing.
                        tv_sub.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });
                    }
                    else if (visual == -108)   // no internet connection
                    {
                        tv_sub.setText(getResources().getString(R.string.no_connection));
                        tv_sub.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    }
                    else if (visual == -103)   // notification - view unsupported articles
                    {
                        tv_sub.setText(getResources().getString(R.string.unsupported_articles));
                        tv_sub.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    }
                    else
                    {
                        // Other negative values keep the layout's default message text, shown in
                        // the main text colour.
                        tv_sub.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                    }

                    return view_frame;
                }
            } catch (Exception e) {
                // Any exception during setup is logged with its stack trace, and the method then
                // returns null, leaving the fragment without a view.
                Log.e("INOREADER", "CONTENT FRAGMENT EXCEPTION: " + e.toString());
                e.printStackTrace();
                return null;
            }
        }
    }

}
