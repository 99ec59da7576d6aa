/*
 * Shows the web page passed in the "link" extra in an in-app browser built on a pull-to-refresh
 * WebView, with back, forward, reload, share and close buttons in bars around it. onCreate wires
 * everything only while BootstrapActivity.bootstrap_running is set, and otherwise finishes at
 * once. The page client sets mIsLoadFinish when a page finishes, and enableControllerButton then
 * reads the WebView history to enable or dim the arrows. The chrome client drives the progress bar
 * and the title text, and handles fullscreen video by swapping the WebView for
 * customViewContainer. The Back key and onStop check mCustomView so fullscreen video is left
 * before history navigation or stopping.
 */
package com.obroto.inoreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

import com.obroto.inoreader.utils.Log;
import com.obroto.inoreader.libraries.pullwebview.LoadingLayout;
import com.obroto.inoreader.libraries.pullwebview.PullToRefreshBase;
import com.obroto.inoreader.libraries.pullwebview.PullToRefreshWebView;

public class WebViewActivity extends Activity {
    /**
     * Starts empty and is replaced in onCreate by the "link" extra; it is loaded, shared and
     * opened externally, and is never reassigned when the user follows links inside the WebView.
     */
    String url = "";
    /**
     * Wraps webView: webView is the view returned by getRefreshableView, so both refer to the same
     * page.
     */
    PullToRefreshWebView pullToRefresh;
    private WebView webView;
    /**
     * These hold the views of this instance.
     */
    private RelativeLayout rl_left, rl_right, rl_share, rl_reload, rl_close;
    private ImageView iv_left, iv_right;
    /**
     * Only set on SDK versions below 11, through reflection in getControlls; it stays null
     * otherwise, which onTouchEvent checks.
     */
    private ZoomButtonsController zoom_control = null;
    /**
     * False until the first onPageFinished and never reset afterwards, so once any page has loaded
     * the arrows follow the history.
     */
    private boolean mIsLoadFinish = false;
    ProgressBar pBar = null;
    private myWebChromeClient mWebChromeClient;
    private myWebViewClient mWebViewClient;
    /**
     * Non-null exactly while a fullscreen custom view is shown; inCustomView and the Back key read
     * it.
     */
    private View mCustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    Animation animRotate;
    /**
     * Static, and assigned again in each onCreate, so a later instance replaces the animations
     * loaded by an earlier one.
     */
    public static Animation animBarDnShow;
    public static Animation animBarDnHide;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // All setup is skipped when bootstrap is not running; the else branch finishes without
        // inflating a layout.
        if (BootstrapActivity.bootstrap_running) {
            setContentView(R.layout.activity_web_view);

            BootstrapActivity.dataManager.contentView = false;

            customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

            pullToRefresh = (PullToRefreshWebView) findViewById(R.id.web_browser);
            webView = pullToRefresh.getRefreshableView();

            // BOTH enables pulls at either end, which the listener below maps to reload and close.
            pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            // Pull down reloads the page, pull up closes the browser.
            pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {
                                                   @Override
                                                   public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                                                       // The rotation started here is stopped by
                                                       // onProgressChanged when progress reaches 100.
                                                       rl_reload.startAnimation(animRotate);
                                                       webView.reload();
                                                       // Called right after reload starts, so the pull
                                                       // indicator retracts without waiting for the page to
                                                       // load.
                                                       refreshView.onRefreshComplete();
                                                   }

                                                   @Override
                                                   public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                                                       finish();
                                                       overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                                                   }
                                               }

            );

            iv_left = (ImageView) findViewById(R.id.lqvo_kartinka);
            iv_right = (ImageView) findViewById(R.id.dqsno_kartinka);

            // ImageView alpha runs from 0 to 255, so 128 shows the arrows at about half opacity
            // until enableControllerButton decides their state.
            if (Build.VERSION.SDK_INT > 15) {
                iv_left.setAlpha(128);
                iv_right.setAlpha(128);
            }

            // Must run before the click listeners below are set, since it assigns the rl_ fields
            // they are attached to.
            initButtons();

            pBar = (ProgressBar) findViewById(R.id.progress_browser);

            animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.reload_rotate);
            animBarDnShow=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bardown_show);
            animBarDnHide=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bardown_hide);

            findViewById(R.id.llTitleWebView).setBackgroundColor(InoReaderApp.bars);
            findViewById(R.id.webButtons).setBackgroundColor(InoReaderApp.bars);
            findViewById(R.id.web_view_placeholder).setBackgroundColor(InoReaderApp.background_color);

            // setMainIcons may replace this colour with dark_icons for a light theme without a
            // homogeneous background.
            setMainIcons(InoReaderApp.icon_color);

            url = this.getIntent().getStringExtra("link");

            // Configures zoom before loadUrl so the first page already uses these settings.
            disableControls();

            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                }
            });

            rl_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    webView.goBack();
                    // Called again from onPageFinished once the new page loads, which refreshes
                    // the arrows from the updated history.
                    enableControllerButton();
                }
            });

            rl_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    webView.goForward();
                    enableControllerButton();
                }
            });

            rl_reload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rl_reload.startAnimation(animRotate);
                    webView.reload();
                    enableControllerButton();
                }
            });

            rl_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sharing is offered only when the title view holds more than one character,
                    // which onReceivedTitle fills with the page title; with shorter text the tap
                    // does nothing.
                    if (((TextView) findViewById(R.id.textViewContent)).getText().length() > 1) {
                        Intent intent_send = new Intent(Intent.ACTION_SEND);
                        intent_send.setType("text/plain");
                        intent_send.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent_send.putExtra(Intent.EXTRA_SUBJECT, ((TextView) findViewById(R.id.textViewContent)).getText());
                        // The subject carries the displayed title and the body the starting url,
                        // not the page currently shown.
                        intent_send.putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(intent_send, getResources().getString(R.string.content_select_an_action)));
                    }

                }
            });

            findViewById(R.id.textViewContent).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
            /*
            * no browsing, only open link in external browser
            * */
                    try {
                        // Any exception, such as no activity handling the intent, is caught and
                        // logged so the tap cannot crash the browser.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        Log.e("LOG_INOREADER", "ListArticlesAdapter rlWeb onClick exception: " + e.toString());
                    }
                }
            });


            // Both clients are set before loadUrl so the first page's progress, title and finish
            // events reach the handlers.
            mWebViewClient = new myWebViewClient();
            webView.setWebViewClient(mWebViewClient);


                    /*
                    * the chrome client is needed for fullscreen video playback to work
                   * */
            mWebChromeClient = new myWebChromeClient();
            webView.setWebChromeClient(mWebChromeClient);

            // JavaScript is also enabled in disableControls on SDK 11 and later.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);

            webView.getSettings().setBuiltInZoomControls(true);

            webView.getSettings().setSaveFormData(true);
            webView.loadUrl(url);

        } else {
            Log.i("LOG_INOREADER", "PageFragment: BOOTSTRAP NOT RUNNING. FINISHING ...");
            // Passing 0 for both animations makes the immediate finish show no transition.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Tints the five toolbar icons; for a light theme without a homogeneous background it uses
     * dark_icons regardless of the argument.
     */
    public void setMainIcons(int color) {
        if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
            color = InoReaderApp.dark_icons;

        ((ImageView) findViewById(R.id.lqvo_kartinka)).setColorFilter(color);
        ((ImageView) findViewById(R.id.dqsno_kartinka)).setColorFilter(color);
        ((ImageView) findViewById(R.id.ivClose)).setColorFilter(color);
        ((ImageView) findViewById(R.id.reload_kartinka)).setColorFilter(color);
        ((ImageView) findViewById(R.id.img_share_webview)).setColorFilter(color);
    }


    private void initButtons() {

        rl_left = (RelativeLayout) findViewById(R.id.lqvo);
        rl_right = (RelativeLayout) findViewById(R.id.dqsno);
        rl_reload = (RelativeLayout) findViewById(R.id.reload);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share_webview);

        rl_close = (RelativeLayout) findViewById(R.id.rlClose);

        // Nested ternary: dark theme with homogeneous background gives black_press, dark theme
        // alone gives dark_press, and a light theme gives white_press; each button gets its own
        // getDrawable result.
        setColor(rl_left, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press) : getResources().getDrawable(R.drawable.white_press));
        setColor(rl_right, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press) : getResources().getDrawable(R.drawable.white_press));
        setColor(rl_reload, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press) : getResources().getDrawable(R.drawable.white_press));
        setColor(rl_share, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press) : getResources().getDrawable(R.drawable.white_press));
        setColor(rl_close, InoReaderApp.settings.GetThemeDark() ? InoReaderApp.settings.GetHomogeneousBg() ? getResources().getDrawable(R.drawable.black_press) : getResources().getDrawable(R.drawable.dark_press) : getResources().getDrawable(R.drawable.white_press));

        ((ImageView) findViewById(R.id.lqvo_kartinka)).setImageResource(R.drawable.alert_arrow_left);
        ((ImageView) findViewById(R.id.dqsno_kartinka)).setImageResource(R.drawable.alert_arrow_right);
        ((ImageView) findViewById(R.id.ivClose)).setImageResource(R.drawable.alert_cross);
        ((ImageView) findViewById(R.id.reload_kartinka)).setImageResource(R.drawable.ic_action_refresh);
        ((ImageView) findViewById(R.id.img_share_webview)).setImageResource(R.drawable.ic_action_share);
    }

    /**
     * setBackground exists only from API 16, so older versions fall back to setBackgroundDrawable.
     */
    public static void setColor(View view, Drawable draw) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(draw);
        } else {
            view.setBackground(draw);
        }
    }

    /**
     * On SDK 11 and later pinch zoom stays on while the on-screen zoom buttons are hidden by
     * setDisplayZoomControls(false); older versions fall back to fetching the zoom controller by
     * reflection.
     */
    private void disableControls() {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
        } else
            getControlls();
    }

    private void getControlls() {
        try {
            // Looks up getZoomButtonsController by name; any failure is printed and leaves
            // zoom_control null, so onTouchEvent then does nothing extra.
            Class webview = Class.forName("android.webkit.WebView");
            Method method = webview.getMethod("getZoomButtonsController");
            zoom_control = (ZoomButtonsController) method.invoke(webView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each touch the activity receives, the zoom buttons are hidden when a controller was
     * obtained, and the event is always reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
    /*
    * need to hide ZOOM buttons
    * */
        if (zoom_control != null)
            zoom_control.setVisible(false);
        return true;
    }

    /**
     * Before the first page finishes, both arrows are disabled and dimmed to 128; afterwards each
     * arrow is enabled at alpha 255 when the WebView history allows that direction, otherwise
     * disabled at 128.
     */
    private void enableControllerButton() {

        if (mIsLoadFinish) {
            webView.setEnabled(true);

            if (webView.canGoBack()) {
                rl_left.setEnabled(true);
                if (Build.VERSION.SDK_INT > 15)
                    iv_left.setAlpha(255);
            } else {
                rl_left.setEnabled(false);
                if (Build.VERSION.SDK_INT > 15)
                    iv_left.setAlpha(128);
            }

            if (webView.canGoForward()) {
                rl_right.setEnabled(true);
                if (Build.VERSION.SDK_INT > 15)
                    iv_right.setAlpha(255);
            } else {
                rl_right.setEnabled(false);
                if (Build.VERSION.SDK_INT > 15)
                    iv_right.setAlpha(128);
            }
        } else {
            rl_left.setEnabled(false);
            rl_right.setEnabled(false);
            if (Build.VERSION.SDK_INT > 15) {
                iv_right.setAlpha(128);
                iv_left.setAlpha(128);
            }
        }
    }


    // -- WebView Clients

    class myWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default lets the WebView load followed links itself instead of handing
            // them to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The flag must be set before enableControllerButton so it takes the history branch.
            mIsLoadFinish = true;
            enableControllerButton();

        }
    }

    class myWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            // The overload with an orientation forwards to the two-argument version, ignoring
            // requestedOrientation.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {


            // A second fullscreen request while one is shown is refused by immediately reporting
            // it hidden through its callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The WebView is hidden and the video view placed in customViewContainer, and the
            // callback is kept for onHideCustomView.
            mCustomView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
            // Both bars are hidden so the video fills the screen; onHideCustomView shows them
            // again.
            WebViewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.webButtons).setVisibility(View.GONE);
                    findViewById(R.id.rlTitle).setVisibility(View.GONE);

                }
            });
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused for later videos.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null);
            }
            return mVideoProgressView;
        }


        @Override
        public void onHideCustomView() {

            super.onHideCustomView();

            // Returns early when nothing is shown, so a hide from onStop followed by Back does not
            // notify the callback twice.
            if (mCustomView == null)
                return;
            WebViewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    findViewById(R.id.webButtons).setVisibility(View.VISIBLE);
                    findViewById(R.id.rlTitle).setVisibility(View.VISIBLE);

                }
            });
            webView.setVisibility(View.VISIBLE);
            customViewContainer.setVisibility(View.GONE);


            mCustomView.setVisibility(View.GONE);
            customViewContainer.removeView(mCustomView);
            // mCustomView is cleared last, after the callback, so inCustomView turns false only
            // once the view is removed.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty or null titles are ignored, keeping the previous text in the title bar.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
                ((TextView) findViewById(R.id.textViewContent)).setTextColor(InoReaderApp.icon_color);
                if (!InoReaderApp.settings.GetThemeDark() && !InoReaderApp.settings.GetHomogeneousBg())
                    ((TextView) findViewById(R.id.textViewContent)).setTextColor(InoReaderApp.dark_icons);
                ((TextView) findViewById(R.id.textViewContent)).setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The progress meter disappears when we reach 100%
            if (progress < 100 && pBar.getVisibility() == ProgressBar.GONE) {
                pBar.setVisibility(ProgressBar.VISIBLE);
            }
            pBar.setProgress(progress);
            if (progress == 100) {
                pBar.setVisibility(ProgressBar.GONE);
                rl_reload.clearAnimation();
            }
        }
    }


    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        BootstrapActivity.dataManager.contentView = false;
        // Pull labels are refreshed on each resume, after the WebView is resumed.
        LoadingLayout.changeEndLabel(getApplicationContext());
        LoadingLayout.changeStartLabel(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fullscreen video is closed when the activity stops so the WebView is visible again on
        // return.
        if (inCustomView()) {
            hideCustomView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video, then steps back in WebView history, and only when
        // neither applies falls through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            if ((mCustomView == null) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
