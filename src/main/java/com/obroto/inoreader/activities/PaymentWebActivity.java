/*
 * Loads a payment web page in a WebView and shows a progress bar while it loads. The page address
 * and price come from the intent, and the user's stored key is sent as an Authorization header on
 * the first request. JavaScript is enabled, and a Java object is exposed to the page under the
 * name HTMLOUT. The window and action bar are themed like the other screens. The WebView is paused
 * and resumed along with the activity.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.Logger2;
import unnamed.PaymentJsInterface;
import unnamed.ProgressWebChromeClient;
import unnamed.ReviewPrompt;
import unnamed.SwitchingWebViewClient;
import unnamed.ThemeColors;
import unnamed.LocaleWrapper;

public class PaymentWebActivity extends AppCompatActivity {
    public PaymentWebActivity activity;

    public WebView webView;

    /**
     * Start with defaults, but onCreate replaces both with the intent extras, which are null when
     * an extra is absent.
     */
    public String paymentUrl = "";
    public String paymentPrice = "0";

    public ProgressWebChromeClient chromeClient;
    public ProgressBar progressBar = null;

    public static final int ZERO = 0;

    @ Override
    public final void onCreate(Bundle savedInstanceState) {
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);
        // An upsell session is reported as soon as the screen is created, even if layout inflation
        // then fails.
        ReviewPrompt.reportSessionUpsell("payment screen");

        // The layout contains the WebView; any Throwable during inflation is logged and the screen
        // closes instead of crashing.
        try {
            setContentView(R.layout.share_web_view);
        }
        catch(Throwable e) {
            Logger2.logError("INOREADER", "PaymentWebActivity: WebView inflation failed: " + e.toString());
            finish();
            return;
        }

        // After a system recreation the app restarts from its bootstrap screen and no page is
        // loaded.
        if(savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
            }
            catch (Exception ignored) {}
            return;
        }

        Window window = getWindow();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);

            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            systemUiVisibility |= ThemeColors.systemUiFlags[ThemeColors.currentTheme];
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            window.setNavigationBarColor(Color.BLACK);
        }
        else {
            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            window.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            // One of two fixed flag sets is chosen, depending on whether the theme index is 0.
            int uiFlags = ThemeColors.currentTheme == 0 ? 10000 : 1792;

            getWindow().getDecorView().setSystemUiVisibility(uiFlags);

            View containerView = findViewById(android.R.id.content);
            containerView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 16));
        }

        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme]));

        ab.setElevation(0.0F);

        ab.setDisplayHomeAsUpEnabled(true);
        try {
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.mutate().setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
            ab.setHomeAsUpIndicator(upArrow);
        }
        catch (Exception ignored) {}

        SpannableString s = new SpannableString(getResources().getString(R.string.offline_settings_title));
        s.setSpan(new ForegroundColorSpan(ThemeColors.secondaryColors[ThemeColors.currentTheme]), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The title is set to an empty string, so the action bar shows only the Up arrow.
        ab.setTitle("");

        activity = this;

        webView = findViewById(R.id.web_browser);
        progressBar = findViewById(R.id.progress_browser);

        View placeholder = findViewById(R.id.web_view_placeholder);
        placeholder.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

        Intent intent = getIntent();
        paymentUrl = intent.getStringExtra("link");
        paymentPrice = intent.getStringExtra("price");

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setJavaScriptEnabled(true);
        // The client and the JavaScript interface are attached before loadUrl, so they apply to
        // the first page loaded.
        SwitchingWebViewClient webViewClient = new SwitchingWebViewClient(1, this);

        webView.setWebViewClient(webViewClient);
        chromeClient = new ProgressWebChromeClient(this, 0);

        // Scripts in pages loaded here can call the annotated methods of this object through the
        // global name HTMLOUT.
        webView.addJavascriptInterface(new PaymentJsInterface(this), "HTMLOUT");

        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);

        // Headers passed to loadUrl go only with this first request, not with later navigations
        // inside the page.
        Map < String, String > extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);

        webView.loadUrl(paymentUrl, extraHeaders);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @ Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is consumed on key-down and handled on key-up; Back is not intercepted, so it uses
        // the default handling and leaves without any save step.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @ Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    @ Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen directly; unlike the offline settings screen, there is
                // nothing to save first.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @ Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @ Override
    public final void onResume() {
        super.onResume();

        if(InoReaderApp.settings.enableGoogleAnalytics) ((InoReaderApp) getApplication()).trackScreenView("Payment Web Screen");
        // Resuming and pausing the WebView together with the activity lets its processing stop
        // while the screen is not in the foreground.
        webView.onResume();
    }

    @ Override
    public final void onPause() {
        super.onPause();
        webView.onPause();
    }

    @ Override
    public final void attachBaseContext(Context base) {
        Context wrappedContext = base;

        // The base context is wrapped only when a language setting is present; otherwise the
        // system locale applies.
        if(InoReaderApp.settings.language.length() > 0) {
            wrappedContext = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
        }

        super.attachBaseContext(wrappedContext);
    }
}
