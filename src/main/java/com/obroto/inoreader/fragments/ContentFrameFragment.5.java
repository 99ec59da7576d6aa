/*
 * Builds the view for one article page, chosen by art_index, inside the article pager. A negative
 * visual value gives a themed placeholder text. Otherwise a WebView inside a swipe-to-load layout
 * shows html_data. The scroll callback slides the PageFragment's top bar and shows or hides its
 * button bar, but only for the article at dataManager.article_idx. Touch gestures zoom on double
 * tap, open a menu on long press, and toggle full screen on single tap. Link taps leave the page
 * for another app, a browser or WebViewActivity. Gestures and callbacks share scrollEnabled,
 * lastScrollTime, rotated and pageLoaded.
 */
package com.obroto.inoreader.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.components.ObservableWebView;
import com.obroto.inoreader.inotypes.Colors;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;
import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;
import com.obroto.inoreader.swipetoloadlayout.SwipeToLoadLayout;
import com.obroto.inoreader.swipetoloadlayout.layouts.SwipeRefreshHeaderView;
import com.obroto.inoreader.utils.Log;

public class ContentFrameFragment extends Fragment {

    /**
     * onCreateView reads this before any WebView setup. A negative value returns a placeholder
     * instead. -107, -108 and -103 each pick their own message, and any other negative value keeps
     * the layout's default text.
     */
    int visual;
    RelativeLayout view_frame;
    ProgressBar pBar = null;
    PageFragment pageFragment;
    /**
     * Built lazily on the first touch of the WebView and reused for every later touch.
     */
    GestureDetector gs = null;
    /**
     * Holds the URL of the last page start or intercepted link tap.
     */
    String link_url = "";
    public ObservableWebView htmlContent = null;
    /**
     * While true, each scale change schedules a correction back to the display density. The
     * correction clears it once it has applied a zoom or failed.
     */
    boolean rotated = false;
    /**
     * Updated on every scroll, even suppressed ones. A single tap within 400 ms of it is ignored.
     */
    long lastScrollTime = 0;
    /**
     * Cleared for 750 ms around a full-screen toggle. Scroll events in that window do not move the
     * bars.
     */
    boolean scrollEnabled = true;
    /**
     * Article markup loaded into the WebView at creation. It is loaded again whenever the page
     * requests the matching player resource.
     */
    String html_data;
    /**
     * Set after the first onPageFinished. Until then, a scroll callback that lands at offset 0
     * does not bring back the button bar.
     */
    boolean pageLoaded = false;
    /**
     * Read once, when the fragment instance is created. The value decides which base URL the
     * markup is loaded with.
     */
    String fontContent = InoReaderApp.settings.GetFontFace();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Indexes dataManager.mListInoArticles and becomes the root view's tag. It is compared with
     * dataManager.article_idx so that only the visible page drives the bars.
     */
    int art_index;
    ActionBar mActionBar;
    /**
     * Stays 0 when the theme does not resolve the action bar size attribute.
     */
    float mActionBarHeight;
    LinearLayout hintWindows;
    /**
     * Records whether the window was in full screen when a link was opened from this page.
     */
    boolean immersiveResume = false;
    /**
     * At most one correction is pending. A new scale change removes the old runnable before
     * posting a new one.
     */
    private Runnable correctScaleRunnable;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("BBB", "ContentFrameFragment onCreateView: "+getActivity());
        try {
            // pageFragment stays null when the host is not MainActivity or right_frame holds
            // another fragment. The scroll callback then does nothing beyond updating
            // lastScrollTime.
            if (getActivity() instanceof MainActivity) {
                Fragment page = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.right_frame);
                if (page instanceof PageFragment) {
                    pageFragment = (PageFragment)page;
                }
            }
            // Placeholder path returns before htmlContent is assigned, so it stays null for this
            // fragment.
            if (visual < 0) {
                view_frame = (RelativeLayout) inflater.inflate(R.layout.empty, container, false);
                view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                TextView tv = (TextView)view_frame.findViewById(R.id.empty_text);
                if (visual == -107) {
                    tv.setText(getResources().getString(R.string.empty_articles_text));
                    tv.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The fragment in right_frame is looked up again at tap time, and the
                            // field is refreshed before older articles are requested.
                            if (getActivity() instanceof MainActivity) {
                                Fragment page = ((MainActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.right_frame);
                                if (page instanceof PageFragment) {
                                    pageFragment = (PageFragment)page;
                                    pageFragment.DownloadOlderArticles();
                                }
                            }
                        }
                    });
                } else if (visual == -108) {
                    tv.setText(getResources().getString(R.string.select_item_hint));
                    tv.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                } else if (visual == -103) {
                    tv.setText(getResources().getString(R.string.mag_list_empty_text));
                    tv.setTextColor(Colors.CONTENT_ACTIVE_COLOR[Colors.currentTheme]);
                } else {
                    // No message is set here, so the text from the empty layout stays and only its
                    // colour follows the theme.
                    tv.setTextColor(Colors.CONTENT_MAIN_TEXT[Colors.currentTheme]);
                }
                return view_frame;
            }
            // Inflating the WebView layout can throw. The fallback is the empty layout, and if
            // that also fails, a bare RelativeLayout. Either way the method returns before any
            // WebView setup.
            try {
                view_frame = (RelativeLayout) inflater.inflate(R.layout.content, container, false);
            } catch (Throwable w) {
                Log.e("INOREADER", "ContentFrameFragment: WebView inflation failed: " + w.toString());
                try {
                    view_frame = (RelativeLayout) inflater.inflate(R.layout.empty, container, false);
                    view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
                } catch (Throwable z) {
                    view_frame = new RelativeLayout(inflater.getContext());
                }
                return view_frame;
            }
            // Stores the article index on the root view as its tag.
            view_frame.setTag(art_index);
            // Turning off clipping lets child views draw outside their parent's padding and
            // bounds.
            view_frame.setClipToPadding(false);
            view_frame.setClipChildren(false);
            hintWindows = (LinearLayout) view_frame.findViewById(R.id.hint_windows);
            TextView tv = (TextView)view_frame.findViewById(R.id.pull_direction_tv);
            tv.setTextColor(getActivity().getResources().getColor(R.color.black));
            tv.setText(getResources().getString(R.string.pull_direction_hint));
            ImageView iv = ((ImageView)view_frame.findViewById(R.id.pull_direction_iv));
            iv.setColorFilter(getActivity().getResources().getColor(R.color.black));
            // Flags on the shared data manager that an article content view was built.
            InoReaderApp.dataManager.contentView = true;
            hintWindows.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintWindows.setVisibility(View.GONE);
                }
            });
            Button btn = (Button)view_frame.findViewById(R.id.pull_ok_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hintWindows.setVisibility(View.GONE);
                }
            });
            // The pull tip shows on one page only. The setting is cleared as soon as the tip is
            // shown, so later pages skip it.
            if (InoReaderApp.settings.GetShowPullTip()) {
                hintWindows.setVisibility(View.VISIBLE);
                InoReaderApp.settings.SetShowPullTip(false);
            }

        htmlContent = (ObservableWebView) view_frame
                .findViewById(R.id.web_content);
        htmlContent.setScrollbarFadingEnabled(true);
        Colors.setScrollBarColor(htmlContent, Colors.CONTENT_SECONDARY_TEXT[Colors.currentTheme]);
        WebSettings set = htmlContent.getSettings();
        // Pinch zoom works without the on-screen zoom buttons. The page's viewport is honoured,
        // and overview mode is off, so pages are not zoomed out to fit the width.
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(false);

            // With the setting off, images load automatically as usual. Only the true case changes
            // the default.
            if (InoReaderApp.settings.isDisableLoadingImages()) {
                set.setLoadsImagesAutomatically(false);
            }

        setOrientation(InoReaderApp.getScreenOrientation(getActivity()));

        swipeToLoadLayout = (SwipeToLoadLayout) view_frame.findViewById(R.id.swipeToLoadLayout);
        // An index outside the list throws here. The outer catch logs it and the method returns
        // null. A null entry falls back to the standard header.
        InoFeedArticle art = InoReaderApp.dataManager.mListInoArticles.get(art_index);
        // Enhanced layout gives the header its natural height and no margins. Otherwise it is 150
        // dp high with a -110 dp bottom margin. At density 2.0 that is 300 px high with a -220 px
        // margin.
        if (art != null && art.enhancedLayout) {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams)lp).setMargins(0, 0, 0, 0);
            ((SwipeRefreshHeaderView) swipeToLoadLayout.headerView()).setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(getActivity().getResources().getDisplayMetrics().density * 150));
            ((FrameLayout.LayoutParams)lp).setMargins(0, 0, 0, (int)(getActivity().getResources().getDisplayMetrics().density * -110));
            ((SwipeRefreshHeaderView)swipeToLoadLayout.headerView()).setLayoutParams(lp);
        }
        // With inversion on, refresh (pulling from the top) follows the up-pull setting and
        // load-more follows the down-pull setting. Without inversion, the pairing is the other way
        // round.
        if (InoReaderApp.settings.isInvertUpDown_pull()) {
            swipeToLoadLayout.setRefreshEnabled(InoReaderApp.settings.isUp_pull());
            swipeToLoadLayout.setLoadMoreEnabled(InoReaderApp.settings.isDown_pull());
        } else {
            swipeToLoadLayout.setRefreshEnabled(InoReaderApp.settings.isDown_pull());
            swipeToLoadLayout.setLoadMoreEnabled(InoReaderApp.settings.isUp_pull());
        }

        // swipe down refresh
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPrepare() {
                onHeaderPrepare();
            }

            @Override
            public void onRefresh() {
                onRefreshLayout();
            }
        });

        // load more layout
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
        // Assumes the host is an AppCompatActivity. A different host makes the cast throw, which
        // the outer catch turns into a null view.
        mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        TypedValue typedValue = new TypedValue();
        if (((AppCompatActivity)getActivity()).getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        htmlContent
                .setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

                    // t and oldt are the new and old vertical scroll offsets in pixels.
                    public void onScroll(int l, int t, int oldl, int oldt) {
                        // Stamped before the scrollEnabled check, so even scrolls that do not move
                        // the bars still block single taps for 400 ms.
                        lastScrollTime = System.currentTimeMillis();

                        if (!scrollEnabled) return;
                        if (getActivity() != null && pageFragment != null) {
                            MainActivity mainActivity = (getActivity() instanceof MainActivity) ? (MainActivity) getActivity() : null;

                            // When not in full screen and topBarOpacity(true) is below 1, the top
                            // bar is pinned at 0 and the button bar is brought back. No sliding
                            // happens in this case.
                            if ((getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && topBarOpacity(true) < 1) {
                                pageFragment.topBar.setY(0);
                                if (pageFragment.buttonBar.getVisibility() != View.VISIBLE && pageFragment.buttonBar.getTag() == null)
                                    pageFragment.showButtonBar();
                                return;
                            }

                            float to_Y = pageFragment.topBar.getY();
                            float bar_height = pageFragment.topBar.getHeight();
                            // Scrolling up moves the top bar down by the scrolled distance, capped
                            // at 0. For example, from -40 with oldt 500 and t 470 it goes to -10,
                            // and with t 450 it stops at 0. A non-null button bar tag blocks
                            // automatic show and hide.
                            if (t < oldt && InoReaderApp.dataManager.article_idx == art_index) {
                                if (to_Y < 0 && mainActivity != null && (mainActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                                    pageFragment.topBar.setY(Math.min(to_Y + oldt - t, 0));
                                if (pageFragment.buttonBar.getVisibility() != View.VISIBLE && pageFragment.buttonBar.getTag() == null && (t != 0 || pageLoaded))
                                    pageFragment.showButtonBar();
                            } else if (t > oldt && InoReaderApp.dataManager.article_idx == art_index) {
                                if(to_Y > -bar_height && mainActivity != null && (mainActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                                    pageFragment.topBar.setY(Math.max(to_Y + oldt - t, -bar_height));
                                if(pageFragment.buttonBar.getVisibility() != View.GONE && pageFragment.buttonBar.getTag() == null && oldt != 0)
                                    pageFragment.hideButtonBar();
                            }
                        }
                    }

                });


            try {
                // Media on the page can only start from a user gesture. Any failure is logged and
                // setup continues.
                htmlContent.getSettings().setMediaPlaybackRequiresUserGesture(true);
            } catch (Exception e) {
                Log.e("INOREADER", "EXCEPTION 1: " + e.toString());
            }

            htmlContent
                    .setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);
            view_frame.setBackgroundColor(Colors.CONTENT_BACKGROUND_COLOR[Colors.currentTheme]);

            pBar = ((ProgressBar) view_frame.findViewById(R.id.web_progress));
            pBar.setVisibility(View.GONE);

                // JavaScript is required by the scripts run in onPageFinished, by the
                // tapped-element probe and by the JSAction interface.
                htmlContent.getSettings().setJavaScriptEnabled(true);
                htmlContent.getSettings().setPluginState(WebSettings.PluginState.OFF);

            htmlContent.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    String play = "http://player.vimeo.com/v2/video";
                    if (url.startsWith(play)) {
                        try {
                            htmlContent.loadDataWithBaseURL(null, html_data, "text/html",
                                    "UTF-8", null);
                        } catch (Exception e) {
                            Log.e("INOREADER",
                                    "Vimeo play exception: " + e.toString());
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Records the URL and runs jsOnFinish at the start of every page load, before
                    // onPageFinished runs it again.
                    link_url = url;
                    if (htmlContent != null) {
                        jsOnFinish();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // An embed link is rewritten to the app scheme with the last path segment,
                        // so ".../embed/abc123" opens "vnd.youtube:abc123". Links already in that
                        // scheme are passed through unchanged.
                        if (url.startsWith("http://www.youtube.com/embed/") || url.startsWith("https://www.youtube.com/embed/")
                                || url.startsWith("vnd.youtube")) {
                            if (!url.startsWith("vnd.youtube")) {
                                Uri uri = Uri.parse(url);
                                String lastSegment = uri.getLastPathSegment();
                                String youtubeUrl = "vnd.youtube:" + lastSegment;
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(youtubeUrl));
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(intent);
                            }
                            return true;
                        } else if (url.endsWith(".mp3")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "audio/*");
                            getActivity().startActivity(intent);
                            return true;
                        } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(url), "video/*");
                            getActivity().startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        Log.e("INOREADER", "EXCEPTION 2: " + e.toString());
                    }

                    link_url = url;

                    // Offline, the tap only shows an error dialog and the link is dropped. The
                    // empty OK listener leaves the dialog's default dismiss behaviour.
                    if (!InoReaderApp.isNetworkConnected()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), Colors.dialog_theme[Colors.currentTheme]);
                        builder.setTitle(getResources().getString(R.string.label_error));
                        builder.setMessage(getResources().getString(R.string.label_network_unavailable));
                        builder.setPositiveButton(getResources().getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        return true;
                    }
                    // This internal pseudo-URL is tested after the network check, so an offline
                    // translate tap also shows the error dialog. Professional accounts get
                    // translateContent(), and others are sent to the upgrade screen.
                    if (url.startsWith("http://ino_translate/article")) {
                        Log.i("INOREADER", "=== INO_TRANSLATE: ");
                        if (InoReaderApp.dataManager.userInfo.accountType != null && InoReaderApp.dataManager.isProfessionalUser()) {
                            translateContent();
                        } else {
                            Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                            startActivity(intent);
                        }
                        return true;
                    }
                    // Saves the full-screen state and sets the app-wide browser_run flag before
                    // the link opens in another screen.
                    immersiveResume = (getActivity().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                    InoReaderApp.browser_run = true;
                    // Browser setting 2 opens an external viewer with a slide-in animation.
                    // Setting 1 uses the data manager's tab view, but only when it is available.
                    // Any other value, including 1 without that support, opens WebViewActivity
                    // with the URL under "link".
                    if (InoReaderApp.settings.GetUsedBrowser() == 2) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay_activity);
                        } catch (Exception e) {
                            Log.e("INOREADER", "shouldOverrideUrlLoading EXCEPTION: " + e.toString());
                        }
                    } else if (InoReaderApp.settings.GetUsedBrowser() == 1 && InoReaderApp.isChromeTabsAvailable()) {
                        InoReaderApp.dataManager.showCustomChromeTabs(url, getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("link", url);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.stay_activity);
                        }
                    return true;
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // The app helper's result is returned as is. On this WebView API, returning
                    // false after a renderer loss lets the system terminate the app.
                    return InoReaderApp.handleRenderProcessGone(getActivity(), view, "ContentFrameFragment");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (htmlContent != null) {
                        Log.i("INOREADER", "===+++=== onPageFinished ===+++===");
                        // makePicturesBalloon is a function expected in the loaded markup. Both
                        // scripts run through loadUrl with the javascript scheme.
                        htmlContent.loadUrl("javascript:makePicturesBalloon()");
                        // For themes 1 and 2, inline colours are removed from every element under
                        // article_content_div, so the page's own stylesheet colours apply. The 1
                        // ms timeout defers this until the current script task ends.
                        if (InoReaderApp.settings.GetTheme() == 2 || InoReaderApp.settings.GetTheme() == 1) {
                            htmlContent.loadUrl("javascript:" +
                                    "setTimeout(function() {" +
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
                        // pageLoaded is set only after the scripts are queued, and stays true for
                        // later page finishes.
                        jsOnFinish();
                        pageLoaded = true;
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    Log.e("INOREADER", "ContentFrameFragment onReceivedError: " + error.toString());
                    super.onReceivedError(view, request, error);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    if (rotated && htmlContent != null) {
                        if (correctScaleRunnable != null) {
                            htmlContent.removeCallbacks(correctScaleRunnable);
                        }
                        correctScaleRunnable = new Runnable() {
                            public void run() {
                                if (htmlContent != null && getActivity() != null) {
                                    try {
                                        float origScale = getActivity().getResources().getDisplayMetrics().density;
                                        float curScale = htmlContent.getScale();
                                        // The zoom factor brings the scale back to the display
                                        // density. For example, with density 3.0 and a current
                                        // scale of 2.0 the factor is 1.5. A difference within 1%
                                        // is left alone and rotated stays set.
                                        float scale = origScale / curScale;
                                        if (Math.abs(scale - 1) > 0.01f) {
                                            rotated = false;
                                            htmlContent.zoomBy(scale);
                                        }
                                    } catch (Exception e) {
                                        rotated = false;
                                        Log.e("INOREADER", "EXCEPTION 3: " + e.toString());
                                    }
                                }
                            }
                        };
                        htmlContent.postDelayed(correctScaleRunnable, 48);
                    }
                }
            });

                try {
                    // The sans-serif face loads with no base URL. Any other face uses the asset
                    // folder as base, so the markup can reference files there by relative path.
                    if (fontContent.equals("sans-serif")) {
                        htmlContent.loadDataWithBaseURL(null, html_data, "text/html",
                                "UTF-8", "");
                    } else {
                        htmlContent.loadDataWithBaseURL("file:///android_asset/", html_data, "text/html",
                                "UTF-8", "");
                    }
                } catch (Exception e) {
                    Log.e("INOREADER",
                            "htmlContent.loadDataWithBaseURL exception: " + e.toString());
                }

            // DOM storage is turned on after the load call above.
            htmlContent.getSettings().setDomStorageEnabled(true);
            // The view moves down one pixel and back, ending at the position it started from.
            htmlContent.scrollTo(htmlContent.getScrollX(), htmlContent.getScrollY() + 1);
            htmlContent.scrollTo(htmlContent.getScrollX(), htmlContent.getScrollY() - 1);
            htmlContent.setOnTouchListener(new View.OnTouchListener() {
                // Returning false keeps the WebView's own handling of scrolling, pinching and link
                // taps. The detector only observes each event.
                public boolean onTouch(final View v, MotionEvent event) {
                    if (gs == null) {
                        gs = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                            // Zooming waits 250 ms after the double tap. A scale above the display
                            // density zooms out by a factor of 0.25, and otherwise the view zooms
                            // in by 2.
                            public boolean onDoubleTap(MotionEvent event) {
                                Log.i("INOREADER", "ContentFrameFragment onDoubleTap: " + event.getAction());
                                try {
                                    htmlContent.postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                float origScale = getActivity().getResources().getDisplayMetrics().density;
                                                final float startScale = htmlContent.getScale();
                                                Log.i("INOREADER", "ContentFrameFragment post DoubleTap: " + String.valueOf(startScale) + "[" + event.getX() + ":" + event.getY() + "][" + htmlContent.getScrollX() + ":" + htmlContent.getScrollY() + "]");
                                                final float scrollX = htmlContent.getScrollX(), scrollY = htmlContent.getScrollY();
                                                final float touchX = scrollX + event.getX(), touchY = scrollY + event.getY();
                                                Log.i("INOREADER", " ======== ZOOMING =======");
                                                if (startScale > origScale)
                                                    htmlContent.zoomBy(0.25f);
                                                else
                                                    htmlContent.zoomBy(2.0f);
                                                // keep the tapped point in place after zooming
                                                htmlContent.postDelayed(new Runnable() {
                                                    public void run() {
                                                        float currentScale = htmlContent.getScale();
                                                        float sizeDiff = currentScale / startScale;
                                                        float viewX = sizeDiff * touchX - touchX;
                                                        float viewY = sizeDiff * touchY - touchY;
                                                        float setScrollX = scrollX + viewX;
                                                        float setScrollY = scrollY + viewY;
                                                        Log.i("INOREADER", " ======== ZOOM SCALE: " + String.valueOf(currentScale) + "[" + setScrollX + ":" + setScrollY + "]");
                                                        htmlContent.scrollTo((int) setScrollX, (int) setScrollY);
                                                    }
                                                }, 1);
                                            } catch (Exception e) {
                                                Log.e("INOREADER", "ContentFrameFragment onDoubleTapEvent post exception: " + e.toString());
                                            }
                                        }
                                    }, 250);
                                } catch (Exception e) {
                                    Log.e("INOREADER", "ContentFrameFragment onDoubleTapEvent exception: " + e.toString());
                                }
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                try {
                                    if (htmlContent != null)
                                        openWebViewMenu();
                                } catch (Exception exc) {
                                    Log.e("INOREADER", "ContentFrameFragment onLongPress exception: " + exc.toString());
                                }
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent event) {
                                Log.i("INOREADER", "ContentFrameFragment onSingleTapConfirmed:  : " + event.getAction());
                                // Taps within 400 ms of the last scroll are consumed without
                                // action, so a fling ending does not toggle full screen.
                                if (System.currentTimeMillis() - lastScrollTime < 400) return true;
                                if (htmlContent == null) return true;
                                WebView.HitTestResult result = htmlContent.getHitTestResult();
                                if (result != null) {
                                    Log.i("INOREADER", "onSingleTapUp: " + result.getType() + " : " + result.getExtra());
                                    // Links, text fields and any other hit type except unknown and
                                    // image are left to the WebView, and full screen does not
                                    // change.
                                    if (result.getType() != WebView.HitTestResult.UNKNOWN_TYPE && result.getType() != WebView.HitTestResult.IMAGE_TYPE) {
                                        return true;
                                    }
                                    if (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                        // Screen pixels are divided by density to get page CSS
                                        // pixels for elementFromPoint. A tap at x 540 on a
                                        // density-3 screen queries x 180.
                                        float origScale = getActivity().getResources().getDisplayMetrics().density;
                                        // ask the page which element was tapped, so taps on videos don't toggle full screen
                                        String scriptToEvaluate = "(function() { \n" +
                                                "    var x = " + (int)(event.getX() / origScale) + ";\n" +
                                                "    var y = " + (int)(event.getY() / origScale) + ";\n" +
                                                "    var tags = \"\";\n" +
                                                "    item = document.elementFromPoint(x, y);\n" +
                                                "    if (item && item.tagName) {\n" +
                                                "        tags += item.tagName;\n" +
                                                "    }\n" +
                                                "    return tags;\n" +
                                                "})();";
                                        // The result arrives later, as a JSON-encoded string, so
                                        // the tag is compared with the quoted form "VIDEO". The
                                        // tap is consumed right away, whatever the callback later
                                        // decides.
                                        htmlContent.evaluateJavascript(scriptToEvaluate, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String s) {
                                                Log.i("BBB", s);
                                                if (s != null && !s.toUpperCase().equals("\"VIDEO\"") && htmlContent != null) {
                                                    scrollEnabled = false;
                                                    htmlContent.postDelayed(new Runnable() {
                                                        public void run() {
                                                            scrollEnabled = true;
                                                        }
                                                    }, 750);
                                                    toggleFullScreen();
                                                }
                                            }
                                        });
                                        return true;
                                    }
                                }
                                // Image taps and a null hit result toggle full screen directly.
                                // Bar-moving scroll events are suppressed for 750 ms while the
                                // layout changes.
                                scrollEnabled = false;
                                htmlContent.postDelayed(new Runnable() {
                                    public void run() {
                                        scrollEnabled = true;
                                    }
                                }, 750);
                                toggleFullScreen();
                                return true;
                            }
                        });
                    }

                    // Every touch is fed to the detector, so it can recognise double taps, long
                    // presses and confirmed single taps across events.
                    gs.onTouchEvent(event);
                    return false;
                }
            });
            // Exposes a MyJS instance to page scripts under the global name JSAction.
            htmlContent.addJavascriptInterface(new MyJS(), "JSAction");
            return view_frame;
        } catch (Exception e) {
            Log.e("INOREADER", "CONTENT FRAGMENT EXCEPTION: " + e.toString());
            e.printStackTrace();
            return null;
        }
    }

}
