/*
 * Builds the page for one article: a negative visual value gives a plain text placeholder, and any
 * other value gives a themed WebView inside a pull-to-refresh layout that renders html_data after
 * a short delay. The WebView client intercepts link navigation. App-internal inoapp and ino_ links
 * become actions in this fragment, YouTube and media links go to other apps, and other links go to
 * the browser chosen in settings or to WebViewActivity. A scroll callback slides the PageActivity
 * top bar and shows or hides its button bar, but only for the fragment whose art_index equals the
 * data manager's article_idx. Fields such as rotated, pageLoaded and link_url carry state between
 * these callbacks.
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
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.dialogs.IRMessageBox;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.utils.UIutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are suppressed for the whole class because it calls APIs such as
 * getSystemUiVisibility, Resources.getColor(int), setPluginState and WebView.getScale.
 */
@SuppressWarnings("deprecation")
public class ContentFragment extends Fragment {
    /**
     * Position of this page's article in dataManager.mListInoArticles; it is also compared with
     * dataManager.article_idx to tell whether this page is the current article, and it is stored
     * as the root view's tag.
     */
    int art_index;
    /**
     * Host activity whose top bar and button bar the scroll callback moves; each path here that
     * uses it tests it for null first.
     */
    PageActivity pageActivity;

    /**
     * Any value below zero selects the placeholder page in onCreateView; -107, -108 and -103 each
     * pick their own text, and any other negative value keeps the layout's text in the main text
     * colour.
     */
    int visual;

    RelativeLayout view_frame = null;
    LinearLayout hintWindows;
    Button okButton;

    ActionBar mActionBar;
    float mActionBarHeight;

    ProgressBar pBar = null;
    /**
     * Created lazily on the first touch of the WebView and reused for every later touch event.
     */
    GestureDetector gs = null;
    /**
     * Holds the last URL seen by onPageStarted or shouldOverrideUrlLoading; the in-app browser
     * branch passes it as the "link" extra.
     */
    String link_url = "";

    // cached html element
    public ObservableWebView htmlContent = null;
    /**
     * Markup loaded by the delayed runnable and loaded again when a Vimeo player resource is
     * requested, so it must be set before that runnable fires 48 or 300 ms after onCreateView.
     */
    String html_data;

    public SwipeToLoadLayout swipeToLoadLayout;

    /**
     * While true, each WebView scale change schedules a correction toward a scale equal to the
     * display density; the correction clears it only when it actually zooms or fails.
     */
    boolean rotated = false;
    private Runnable correctScaleRunnable;

    float topImageHeight;
    /**
     * Updated on every scroll event, even when scrollEnabled is false or pageActivity is null,
     * because the assignment comes before both checks.
     */
    long lastScrollTime = 0;

    /**
     * When false, the scroll callback only records the time and leaves the top bar and button bar
     * alone.
     */
    boolean scrollEnabled = true;

    /**
     * Becomes true at the end of onPageFinished; until then any upward scroll may show the button
     * bar, not just a clear one.
     */
    boolean pageLoaded = false;

    /**
     * Read once from settings when the fragment object is built; "sans-serif" loads the html with
     * no base URL, and any other value uses the app's assets as base URL.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();
    /**
     * Records whether the window was in fullscreen mode when an ordinary link was handed to a
     * browser.
     */
    boolean immersiveResume = false;

    /**
     * Returns view_frame: a placeholder when visual is below zero or content_page cannot be
     * inflated, the full WebView page otherwise, and null when an Exception escapes the setup
     * below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i("BBB", "ContentFragment onCreateView: " + getActivity());

        try {

            // Placeholder branch: no WebView is created and none of the later setup runs.
            if (visual < 0) {
                view_frame = (RelativeLayout) inflater.inflate(R.layout.empty_page_view, container, false);
                view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                TextView pageText = (TextView) view_frame.findViewById(R.id.pageText);
                // Only for -107 is the text clickable; a tap asks the host activity to download
                // older articles.
                if (visual == -107) {
                    pageText.setText(getResources().getString(R.string.load_older_articles));
                    pageText.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    pageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (pageActivity != null)
                                pageActivity.DownloadOlderArticles();
                        }
                    });
                } else if (visual == -108) {
                    pageText.setText(getResources().getString(R.string.no_video_title));
                    pageText.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                } else if (visual == -103) {
                    pageText.setText(getResources().getString(R.string.article_not_available_title1));
                    pageText.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                } else {
                    pageText.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                }

                return view_frame;
            }
            // Throwable is caught, not just Exception, so that errors raised while creating the
            // WebView fall back to the plain page instead of failing the fragment.
            try {
                view_frame = (RelativeLayout) inflater.inflate(R.layout.content_page, container, false);
            }
            catch (Throwable e) {
                Log.e("INOREADER", "ContentFragment: WebView inflation failed: " + e.toString());
                // If even the fallback layout fails, an empty RelativeLayout is built in code so
                // that a non-null view is still returned.
                try {
                    view_frame = (RelativeLayout) inflater.inflate(R.layout.empty_page_view, container, false);
                    view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                }
                catch (Throwable ee) {
                    view_frame = new RelativeLayout(inflater.getContext());
                }

                return view_frame;
            }

            view_frame.setTag(Integer.valueOf(art_index));

            // Children and padding areas are not clipped, so child views placed partly outside the
            // frame still draw.
            view_frame.setClipToPadding(false);
            view_frame.setClipChildren(false);

            hintWindows = (LinearLayout) view_frame.findViewById(R.id.hintWindows);
            TextView pullText = (TextView) view_frame.findViewById(R.id.pullText);
            pullText.setTextColor(getActivity().getResources().getColor(R.color.holo_active));
            pullText.setText(getResources().getString(R.string.pull_tip));
            ImageView pullArrow = (ImageView) view_frame.findViewById(R.id.pullArrow);
            pullArrow.setColorFilter(getActivity().getResources().getColor(R.color.holo_active));

            InoReaderApp.dataManager.contentView = true;

            hintWindows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    hintWindows.setVisibility(View.GONE);

                }
            });
            okButton = (Button) view_frame.findViewById(R.id.okButton);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hintWindows.setVisibility(View.GONE);

                }
            });


            // The pull tip appears once: the setting is cleared as soon as the hint is made
            // visible.
            if (InoReaderApp.settings.GetShowPullTip()) {
                hintWindows.setVisibility(View.VISIBLE);
                InoReaderApp.settings.SetShowPullTip(false);
            }

            htmlContent = (ObservableWebView) view_frame.findViewById(R.id.html_content);
            htmlContent.setScrollbarFadingEnabled(true);
            htmlContent.scrollBarColor = Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme];
            Colors.setScrollBarColor(htmlContent, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);

            // Pinch zoom works with no on-screen zoom buttons; a wide viewport without overview
            // mode keeps the page at its own viewport width instead of zooming out to fit.
            WebSettings set = htmlContent.getSettings();
            set.setSupportZoom(true);
            set.setBuiltInZoomControls(true);
            set.setDisplayZoomControls(false);

            set.setUseWideViewPort(true);
            set.setLoadWithOverviewMode(false);

            // Images are turned off only when the setting asks for it; otherwise the WebView
            // default stays.
            if (InoReaderApp.settings.isDisableLoadingImages())
                set.setLoadsImagesAutomatically(false);

            // Mixed http content is allowed on any page, and file and content URLs can be loaded,
            // but scripts from file URLs may not read other files or cross-origin content.
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            set.setDomStorageEnabled(true);
            set.setAllowContentAccess(true);
            set.setAllowFileAccess(true);
            set.setAllowFileAccessFromFileURLs(false);
            set.setAllowUniversalAccessFromFileURLs(false);

            // The current screen orientation is applied before the pull layout and the scroll
            // callback are set up.
            setOrientation(InoReaderApp.getScreenOrientation(getActivity()));

            swipeToLoadLayout = (SwipeToLoadLayout) view_frame.findViewById(R.id.swipeToLoadLayout);

            // The article may be null; that case gets the fixed-size header and disables the
            // mobilize pull.
            InoFeedArticle article = InoReaderApp.dataManager.mListInoArticles.get(art_index);
            // Enhanced layouts get a wrap-content header with no margins; others get a 150dp
            // header with a -110dp bottom margin, e.g. 300 px tall with a -220 px margin at
            // density 2.0.
            if (article != null && article.enhancedLayout)
                {
                    FrameLayout.LayoutParams l_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l_params.setMargins(0, 0, 0, 0);
                    swipeToLoadLayout.headerView().setLayoutParams(l_params);
                }
            else
            {
                int len = (int) (getActivity().getResources().getDisplayMetrics().density * 150);
                FrameLayout.LayoutParams l_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, len);
                int ll = (int) (getActivity().getResources().getDisplayMetrics().density * -110);
                l_params.setMargins(0, 0, 0, ll);
                swipeToLoadLayout.headerView().setLayoutParams(l_params);
            }

            // setRefreshEnabled drives the header and setLoadMoreEnabled the footer; normally the
            // header needs down_pull plus a mobilizable article and the footer needs up_pull, and
            // the invert setting swaps which side gets which rule.
            if (InoReaderApp.settings.isInvertUpDown_pull()) {
                swipeToLoadLayout.setRefreshEnabled(InoReaderApp.settings.isUp_pull());
                swipeToLoadLayout.setLoadMoreEnabled((InoReaderApp.settings.isDown_pull() && article != null && article.mobilizable) ? true : false);
            } else {
                swipeToLoadLayout.setRefreshEnabled((InoReaderApp.settings.isDown_pull() && article != null && article.mobilizable) ? true : false);
                swipeToLoadLayout.setLoadMoreEnabled(InoReaderApp.settings.isUp_pull());
            }

            // Both listeners only forward to fragment methods, so the pull behaviour is defined
            // there.
            swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshLayout();
                }

                @Override
                public void onPrepare() {
                    onHeaderPrepare();
                }
            });
            swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    onLoadMoreLayout();
                }

                @Override
                public void onPrepare() {
                    onFooterPrepare();
                }
            });

            // mActionBarHeight stays 0 if the theme does not resolve actionBarSize.
            mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            TypedValue tv = new TypedValue();
            if (((AppCompatActivity) getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }


            // t and oldt are the new and previous vertical scroll offsets in pixels; l and oldl
            // are unused here.
            htmlContent.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt) {

                    lastScrollTime = System.currentTimeMillis();

                    if (!scrollEnabled)
                        return;

                    if (pageActivity == null)
                        return;

                    // Outside fullscreen, a top bar opacity below 1 pins the bar at 0 and may show
                    // the button bar, and nothing else runs for this event.
                    if ((pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        if (topBarOpacity(true) < 1) {
                            pageActivity.topBar.setY(0);
                            if ((pageActivity.buttonBar.getVisibility() != View.VISIBLE) && (pageActivity.buttonBar.getTag() == null))
                                pageActivity.showButtonBar();

                            return;
                        } else if (pageActivity.topBar.getHeight() + t <= UIutils.dp2px(topImageHeight)) {
                            pageActivity.topBar.setY(0);
                            return;
                        }
                    }

                    float y = pageActivity.topBar.getY();
                    float height = pageActivity.topBar.getHeight();

                    // Scrolling up on the current article slides the bar back by the scrolled
                    // distance, capped at 0; e.g. y -40, oldt 100, t 70 gives y -10.
                    if ((t < oldt) && (InoReaderApp.dataManager.article_idx == art_index)) {
                        if ((y < 0) && (pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            y += oldt - t;
                            pageActivity.topBar.setY(Math.min(y, 0));
                        }

                        // A non-null button bar tag blocks both showing here and hiding below,
                        // whatever the scroll does.
                        if ((pageActivity.buttonBar.getVisibility() != View.VISIBLE) && (pageActivity.buttonBar.getTag() == null)) {
                            // show the button bar at the top, on a clear upward scroll or before the page has loaded
                            if (t == 0 || t + 4 < oldt || !pageLoaded)
                                pageActivity.showButtonBar();
                        }
                    } else if ((t > oldt) && (InoReaderApp.dataManager.article_idx == art_index)) {
                        // Scrolling down slides the bar up by the scrolled distance, never past
                        // -height, but resets it to 0 while its bottom edge is above what remains
                        // of the top image; e.g. height 56, y 0, oldt 10, t 30 gives y -20, and
                        // with a 200 px image 36 < 170, so y returns to 0.
                        if ((y > -height) && (pageActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            y += (oldt - t);
                            if (((height + y) < (UIutils.dp2px(topImageHeight) - t)))
                                y = 0;

                            pageActivity.topBar.setY(Math.max(y, -height));
                        }

                        if ((pageActivity.buttonBar.getVisibility() != View.GONE) && (pageActivity.buttonBar.getTag() == null)) {
                            // hide only when the previous scroll position was not the top
                            if (oldt != 0)
                                pageActivity.hideButtonBar();
                        }
                    }
                }
            });

            // Media playback waits for a user gesture; any exception here is logged and the setup
            // goes on.
            try {
                android.os.Build.MODEL.startsWith("Nexus");
                htmlContent.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION 1: " + e.toString());
            }

            htmlContent.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            pBar = (ProgressBar) view_frame.findViewById(R.id.progressBar);
            pBar.setVisibility(View.GONE);

            // JavaScript is needed for the javascript: URLs run after each page load and for the
            // JSAction bridge added at the end.
            htmlContent.getSettings().setJavaScriptEnabled(true);
            htmlContent.getSettings().setPluginState(WebSettings.PluginState.OFF);

            // An effectively final copy is needed so the anonymous WebViewClient can read the
            // article.
            final InoFeedArticle finalArticle = article;
            htmlContent.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {

                    // For enhanced layouts, jsOnFinish also runs on every resource load, on top of
                    // the calls at page start, finish and error.
                    if ((finalArticle != null) && finalArticle.enhancedLayout)
                        jsOnFinish();

                    // A request for this Vimeo player URL reloads html_data with a null base URL
                    // in place of the current page.
                    if (url.startsWith("http://player.vimeo.com/v2/video")) {
                        try {
                            htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", null);
                        } catch (Exception ex1) {
                            Log.e("INOREADER", "Vimeo play exception: " + ex1.toString());
                        }
                    }

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After the load, videos are paused, the picture script is called, theme
                    // colours are reset, and jsOnFinish, the highlight and annotation calls and
                    // monitorWebpage run in that order.
                    super.onPageFinished(view, url);

                    if (htmlContent != null) {
                        Log.i("INOREADER", "===+++=== onPageFinished ===+++===");
                        pauseVideos();
                        htmlContent.loadUrl("javascript:makePicturesBalloon()");

                        // In themes 1 and 2 a script run after a 1 ms timeout clears the inline
                        // colour of every element under article_content_div, so inline text
                        // colours set in the article markup no longer apply.
                        if (Colors.currentTheme == 2 || Colors.currentTheme == 1) {
                            // clear inline text colors inside the article content in dark themes
                            htmlContent.loadUrl("javascript:setTimeout(function() {" +
                                    "  var contentDiv = document.getElementById('article_content_div');" +
                                    "  if (contentDiv != null) {" +
                                    "    var el;" +
                                    "    el = contentDiv.getElementsByTagName('*');" +
                                    "    for (var i = 0; i < el.length; i++ ) {" +
                                    "      el[i].style.color = null;" +
                                    "    }" +
                                    "  }" +
                                    "}, 1);"
                            );
                        }

                        jsOnFinish();
                        highlightHighlighters();
                        highlightAnotations();
                        monitorWebpage();

                        // Set last, after all the scripts above have been queued.
                        pageLoaded = true;
                    }
                }

                @Override
                public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    link_url = url;

                    if (htmlContent != null) {
                        jsOnFinish();
                    }

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.e("INOREADER", "ContentFragment onReceivedError: " + error.toString());
                    super.onReceivedError(view, request, error);

                    // This callback can fire for subresource failures too, so jsOnFinish may run
                    // several times for one page.
                    jsOnFinish();
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // Recovery from a lost render process is left to the app-wide handler, whose
                    // result is returned to the WebView.
                    return InoReaderApp.handleRenderProcessGone(getActivity(), view, "ContentFragment");
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);

                    // The correction is debounced: each scale change removes the pending runnable
                    // and posts a new one 48 ms later, so only the last change in a burst is
                    // corrected.
                    if (rotated && htmlContent != null) {
                        if (correctScaleRunnable != null)
                            htmlContent.removeCallbacks(correctScaleRunnable);

                        correctScaleRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (htmlContent != null && getActivity() != null) {
                                    try {

                                        // Zoom factor that brings the scale to the display
                                        // density; e.g. density 3.0 and scale 2.5 give 1.2, so
                                        // zoomBy(1.2), while a factor within 0.01 of 1 does
                                        // nothing and leaves rotated true.
                                        float callCorrect = getActivity().getResources().getDisplayMetrics().density / htmlContent.getScale();

                                        if (Math.abs(callCorrect - 1.0f) > 0.01f) {
                                            rotated = false;
                                            htmlContent.zoomBy(callCorrect);
                                        }
                                    } catch (Exception ex) {
                                        // A failure also clears rotated, so later scale changes no
                                        // longer schedule corrections.
                                        rotated = false;
                                        Log.e("INOREADER", "EXCEPTION 3: " + ex.toString());
                                    }
                                }
                            }
                        };
                        htmlContent.postDelayed(correctScaleRunnable, 48);
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                    // The upgrade link is checked first, so it works even without a network.
                    if (url.equals("inoapp://ino_upgrade_button")) {
                        showUpgrade();
                        return true;
                    }

                    try {
                        if (url.startsWith("http://www.youtube.com/embed/") || url.startsWith("https://www.youtube.com/embed/") || url.startsWith("vnd.youtube")) {
                            if (!url.startsWith("vnd.youtube")) {
                                Uri uri = Uri.parse(url);
                                String youtubeID = uri.getLastPathSegment();

                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeID));
                                getActivity().startActivity(intent);
                                return true;
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                return true;
                            }
                        } else if (url.endsWith(".mp3")) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "audio/*");
                            getActivity().startActivity(intent);
                            return true;
                        } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "video/*");
                            getActivity().startActivity(intent);
                            return true;
                        }
                    } catch (Exception e1) {
                        Log.e("INOREADER", "EXCEPTION 2: " + e1.toString());
                    }

                    link_url = url;

                    // The network check also covers the translate and summary links, so offline
                    // they show the no-network dialog too.
                    if (InoReaderApp.isNetworkConnected() && !InoReaderApp.dataManager.connectionProblem) {
                        if (url.startsWith("http://ino_translate/article")) {
                            Log.i("INOREADER", "=== INO_TRANSLATE: ");
                            translateContent();
                            return true;
                        }

                        if (url.startsWith("http://ino_summary/delete/")) {
                            Long summary_id;
                            try {
                                summary_id = Long.valueOf(url.substring(26));
                            } catch (NumberFormatException e1) {
                                return true;
                            }

                            Log.i("INOREADER", "=== INO SUMMARY DELETE: " + summary_id);

                            // The summary is deleted only after the user confirms with OK.
                            if (pageActivity != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(pageActivity, Colors.dialog_theme[Colors.currentTheme]);
                                builder.setTitle(getResources().getString(R.string.delete_ai_article_summary));
                                builder.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deleteSummary(summary_id);
                                        dialog.cancel();
                                    }
                                });
                                builder.show();
                            }

                            return true;
                        }

                        if (url.startsWith("http://ino_summary/info/")) {
                            Long summary_id;
                            try {
                                summary_id = Long.valueOf(url.substring(24));
                            } catch (NumberFormatException e1) {
                                return true;
                            }

                            Log.i("INOREADER", "=== INO SUMMARY INFO: " + summary_id);

                            // The first summary whose id matches and whose custom_prompt is
                            // non-empty is shown in a message box; a null id counts as 0, and a
                            // JSON error ends the search silently.
                            if (finalArticle.summaries != null && finalArticle.summaries.length() > 0) {
                                try {
                                    for (int i = 0 ; i < finalArticle.summaries.length() ; i++) {
                                        JSONObject item = finalArticle.summaries.getJSONObject(i);

                                        Long id = 0L;
                                        if (!item.isNull("id"))
                                            id = item.getLong("id");

                                        if (summary_id.equals(id) && !item.isNull("custom_prompt") && item.getString("custom_prompt").length() > 0) {
                                            String summary = item.getString("custom_prompt");

                                            IRMessageBox ox = new IRMessageBox();
                                            ox.show(getActivity(), 0, getString(R.string.user_prompt), summary, null, null);
                                            break;
                                        }
                                    }
                                }
                                catch (JSONException ex) {
                                }

                            }

                            return true;

                        }

                        // The fullscreen flag is saved before the browser takes over.
                        immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;

                        InoReaderApp.browser_run = true;

                        // Setting 2 opens the system handler, setting 1 opens Custom Tabs when
                        // available, and anything else, including 1 without Custom Tabs, opens
                        // WebViewActivity.
                        if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                            try {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                            } catch (Exception ex) {
                                Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + ex.toString());
                            };
                        } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
                            InoReaderApp.dataManager.showCustomChromeTabs(url, getActivity());
                        } else {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("link", link_url);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    } else {

                        // notify user of connectivity issues
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                        builder.setTitle(getResources().getString(R.string.appbar_uppercase_title));
                        builder.setMessage(getResources().getString(R.string.no_network));
                        builder.setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        builder.create().show();
                    }

                    // Every path in this method returns true, so the WebView never navigates to a
                    // clicked link itself.
                    return true;
                }
            });


            // load the content delayed; the current article on capable devices gets a shorter delay
            InoReaderApp.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The delay is 300 ms for any page other than article_idx, and also for the
                    // current page below Android 8, or below Android 11 with no 64-bit ABI; e.g.
                    // the current article on Android 9 with a 64-bit ABI gets 48 ms.
                    try
                    {
                        // With the asset base URL, relative references in the html resolve against
                        // the app's assets; the empty history URL is the last argument in both
                        // calls.
                        if (fontContent.equals("sans-serif"))
                            htmlContent.loadDataWithBaseURL(null, html_data, "text/html", "UTF-8", "");

                        else
                            htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data, "text/html", "UTF-8", "");
                    } catch (Exception ex) {
                        Log.e("INOREADER", "htmlContent.loadDataWithBaseURL exception: " + ex.toString());
                    }

                }
            }, (art_index != InoReaderApp.dataManager.article_idx || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.SUPPORTED_64_BIT_ABIS.length <= 0))) ? 300 : 48);

            htmlContent.getSettings().setDomStorageEnabled(true);
            // The WebView is made clickable and focusable so it keeps getting taps and key focus.
            htmlContent.setClickable(true);
            htmlContent.setFocusable(true);

            htmlContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                   if (gs == null) {
                        gs = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                Log.i("INOREADER", "ContentFragment onDoubleTap: " + e.getAction());
                                webViewDoubleTap(e);
                                return true;
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                Log.i("INOREADER", "ContentFragment onSingleTapConfirmed:  : " + e.getAction());
                                // While the host menu is visible, a single tap is used up and does
                                // nothing else.
                                if (pageActivity != null && pageActivity.menuIsVisible)
                                    return true;
                                webViewSingleTap(e);
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                webViewLongPress();
                            }
                        });
                   }

                   // Returning false leaves every touch to the WebView for scrolling, zoom and
                   // link clicks; the detector only watches.
                   gs.onTouchEvent(event);
                   return false;
                }
            });


            // On Android 11 and later the view zooms by a factor equal to its current scale, e.g.
            // a scale of 2.0 doubles it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                htmlContent.zoomBy(htmlContent.getScale());
            }

            // Page scripts can reach IRJavascriptInterface under the name JSAction, which works
            // because JavaScript was enabled above.
            htmlContent.addJavascriptInterface(new IRJavascriptInterface(), "JSAction");
        }
        catch (Exception e) {
            // Any Exception during setup is logged with its stack trace and null is returned in
            // place of a view; Errors are not caught here.
            Log.e("INOREADER", "CONTENT FRAGMENT EXCEPTION: " + e.toString());
            e.printStackTrace();
            return null;
        }


        return view_frame;
    }

}
