/*
 * Shows one image from the article_url extra inside a WebView, by loading a small generated HTML
 * page whose body holds only a centered img tag. JavaScript and pinch zoom are enabled, and the
 * on-screen zoom buttons are hidden. Touches go to a WebViewTouchListener with a swipe tolerance
 * of 20dp, and page events go to a SwitchingWebViewClient. If the layout fails to inflate, the URL
 * is handed to an external viewer and the activity closes. The app theme is recorded at creation,
 * and onResume restarts the activity with the same intent when the theme has changed since then.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.ErrorLogger;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.WebViewTouchListener;
import unnamed.SwitchingWebViewClient;

public class WebActivity extends AppCompatActivity {

    public float touchStartX, touchStartY;
    public boolean scrolling;

    public WebView webView;
    /**
     * Theme setting captured in onCreate; onResume compares the current setting against it.
     */
    public int themeMode;

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfig) {

        // On Android 7.1 and below, the override is skipped whenever the activity's uiMode already
        // equals the application's; otherwise it is applied as usual.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && getResources().getConfiguration().uiMode == getApplicationContext().getResources().getConfiguration().uiMode)
            return;

        super.applyOverrideConfiguration(overrideConfig);
    }

    @Override
    public final void attachBaseContext(Context base) {
        if (InoReaderApp.settings.language.length() > 0)
            super.attachBaseContext(LocaleWrapper.wrap(base, InoReaderApp.settings.language));
        else
            super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        Logger2.log("INOREADER", "... WEB RECREATE ...");

        this.themeMode = InoReaderApp.settings.appTheme;

        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);

        // Catching Throwable also covers Errors raised while inflating the WebView, not only
        // Exceptions.
        try {
            this.setContentView(R.layout.activity_web);
        } catch (Throwable t) {
            Logger2.logError("INOREADER", "WebActivity: WebView inflation failed: " + t.toString());
            // Try to open the URL in an external browser as a fallback
            String articleUrl = (getIntent() != null) ? getIntent().getStringExtra("article_url") : null;
            // Only a non-empty URL is offered to an external ACTION_VIEW handler, and a failure to
            // start it is logged. The activity finishes either way, and the return leaves webView
            // null, so onDestroy skips it.
            if (articleUrl != null && articleUrl.length() > 0) {
                try {
                    startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(articleUrl)));
                } catch (Exception ex) {
                    ErrorLogger.logError(ex, new StringBuilder("WebActivity: external browser fallback failed: "), "INOREADER");
                }
            }
            finish();
            return;
        }

        // A restored instance does not rebuild the page; a failing restart is swallowed.
        if (savedInstanceState != null) {

            try {
                InoReaderApp.restartToBootstrap(this);
            }
            catch (Exception ignored) {}
        }
        else {

            String url = this.getIntent().getStringExtra("article_url");

            this.webView = this.findViewById(R.id.webView);

            // Converts 20dp to pixels; for example, at density 3.0 the tolerance is 20 * 3 = 60
            // px.
            float swipeTolerance = 20f * this.getResources().getDisplayMetrics().density;

            // Dark grey background shown around the image page.
            webView.setBackgroundColor(Color.rgb(30, 30, 30));

            // Making the view clickable, focusable in touch mode and focused lets it take key and
            // touch input directly.
            webView.setClickable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();

            webView.setOnTouchListener(new WebViewTouchListener(this, swipeTolerance));
            webView.getSettings().setJavaScriptEnabled(true);
            // Scripts run, but they cannot open new windows on their own.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            webView.setVerticalScrollBarEnabled(false);

            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            SwitchingWebViewClient switchingWebViewClient = new SwitchingWebViewClient(4, this);

            webView.setWebViewClient(switchingWebViewClient);

            // Overview mode together with a wide viewport lets the page start zoomed out to fit
            // the screen width.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            // Escape the URL so it cannot break out of the src attribute
            String safeUrl = url != null ? TextUtils.htmlEncode(url) : null;

            // The page has no base URL. The img src is the escaped URL, so a single quote in it
            // becomes &#39; and cannot end the attribute, while a missing extra yields the literal
            // text null as the src.
            webView.loadDataWithBaseURL(null, "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} </style></head><body><img src='" + safeUrl + "'/></body></html>", "text/html", "UTF-8", null);
        }
    }

    @Override
    public final void onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy, and the field is
        // cleared afterwards.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();

        this.getChangingConfigurations();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Home opens the launcher in a new task and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);

            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // When the theme changed while away, the new value is recorded and this instance finishes.
        // The same intent is restarted with no animation, and overridePendingTransition(0, 0) is
        // called on both sides of finish. The new instance starts without saved state, so it
        // builds the page fresh under the new theme.
        if (this.themeMode != InoReaderApp.settings.appTheme) {

            Logger2.log("INOREADER", "... DIFFERENT DARK THEME ...");

            this.themeMode = InoReaderApp.settings.appTheme;

            final Intent intent = this.getIntent();

            this.overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Logger2.log("INOREADER", "WebActivity: finish 4");
            this.finish();
            this.overridePendingTransition(0, 0);
            this.startActivity(intent);
        }
    }
}
