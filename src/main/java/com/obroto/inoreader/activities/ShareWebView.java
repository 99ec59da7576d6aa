/*
 * Opens a link in a themed in-app WebView and lets the loaded page report back through a
 * JavaScript bridge. onCreate sets the locale and inflates the layout, closing at once if the
 * WebView cannot be created. It then styles the bars and an untitled action bar and enables zoom,
 * JavaScript and a desktop user agent. Finally it registers ShareWebViewBridge as HTMLOUT and
 * loads the link extra with the user's key in the request headers. Results come back through the
 * static fields that other screens read and reset. onPause, onResume and onDestroy keep the
 * WebView in step with the activity, and onDestroy removes the bridge before destroying the view.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.HashMap;
import java.util.Locale;

import unnamed.ShareWebViewBridge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;
import unnamed.Logger2;
import unnamed.ProgressWebChromeClient;
import unnamed.ThemeColors;
import unnamed.SwitchingWebViewClient;
import unnamed.LocaleWrapper;

public class ShareWebView extends AppCompatActivity
{
	/** 1 after a service connected (ShareWebViewBridge.processHTML), 2 after it failed; the reader screens toast and reset it. */
	public static int connectionResult;
	public static int sharedOffset;
	/** 1 after the page confirmed a sign-in (ShareWebViewBridge.processHTMLForOK); the sign-in screens read and reset it. */
	public static int loginResult;
	/**
	 * Replaced in onCreate by the intent's link extra, which is null when the caller sent none; it
	 * stays empty on the restore path.
	 */
	public String linkUrl = "";
	public ActionBar actionBar;
	public ProgressWebChromeClient chromeClient;
	public ProgressBar progressBar = null;
	/**
	 * Stays null when setup stops early: after an inflation failure or when the instance is
	 * restored.
	 */
	public WebView webView;

	@Override
	public final void attachBaseContext(Context base) {
		// Passes the base context through when no language is set; otherwise it passes a
		// LocaleWrapper context in that language.
		super.attachBaseContext(InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(base, InoReaderApp.settings.language) : base);
	}

    @Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// The locale is set on Resources before super.onCreate so the layout inflates in the
		// chosen language.
		Configuration config = new Configuration(getResources().getConfiguration());
		Locale temp = InoReaderApp.settings.getLocale();
		config.locale = temp;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		super.onCreate(savedInstanceState);

        // Inflating a layout that holds a WebView can throw when the WebView cannot be created.
        // The error is logged, the screen closes, and the return keeps the setup below from
        // reaching missing views.
        try {
		    setContentView(R.layout.share_web_view);
        } catch (Throwable t) {
            Logger2.error("INOREADER", "ShareWebView: WebView inflation failed: " + t.toString());
            finish();
            return;
        }

		// activity recreated from a saved state
		if(savedInstanceState != null) {
			// A restored instance only calls restartToBootstrap; webView and actionBar stay null
			// and exceptions are dropped.
			try {
				InoReaderApp.restartToBootstrap(this);
			} catch(Exception e) {}
		}
		else {
			// system bar colors and flags
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
				// Before VANILLA_ICE_CREAM the status bar takes the theme's divider color and the
				// navigation bar is black. The light status bit is cleared first, so the theme's
				// systemUiFlags decide icon contrast.
				getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
				int systemUiVis = getWindow().getDecorView().getSystemUiVisibility();
				systemUiVis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
				getWindow().getDecorView().setSystemUiVisibility(systemUiVis | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
				getWindow().setNavigationBarColor(Color.BLACK);
			} else {
				getWindow().setStatusBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
				getWindow().setNavigationBarColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

				// set system bar icons (dark/light)
				int sbFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				if(ThemeColors.currentTheme == 0) {
					sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
				}
				else {
					sbFlags = sbFlags | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				}
				getWindow().getDecorView().setSystemUiVisibility(sbFlags);

				// make sure the layout will be refreshed at the bottom
				findViewById(android.R.id.content).setOnApplyWindowInsetsListener((v, insets) -> {
					// The listener is installed only in the VANILLA_ICE_CREAM branch, so content
					// padding is reset and then set to the bottom inset, keeping the page above
					// the navigation bar, and the insets are consumed.
					v.setPadding(0, 0, 0, 0);
					findViewById(android.R.id.content).setPadding(0, 0, 0, (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ? 0 : insets.getSystemWindowInsetBottom()));
					return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM ? insets : insets.consumeSystemWindowInsets();
				});
			}
			getWindow().getDecorView().setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

			actionBar = getSupportActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.surfaceColors[ThemeColors.currentTheme]));
			actionBar.setElevation(0);
			actionBar.setDisplayHomeAsUpEnabled(true);
			try {
				// mutate() keeps the link-color tint on this drawable's own copy; if loading or
				// tinting fails, the default arrow stays.
				Drawable upArrow = getResources().getDrawable(2131165595);
				upArrow.mutate().setColorFilter(ThemeColors.linkColors[ThemeColors.currentTheme], PorterDuff.Mode.SRC_IN);
				actionBar.setHomeAsUpIndicator(upArrow);
			}
			catch(Exception e) {}

			// An empty string leaves the action bar title blank.
			SpannableString s = new SpannableString("");
			s.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme]), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			actionBar.setTitle(s);

			webView = findViewById(R.id.web_browser);
			progressBar = findViewById(R.id.progress_browser);
			findViewById(R.id.web_view_placeholder).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

			linkUrl = getIntent().getStringExtra("link");

			// Pinch zoom only: the built-in zoom is on and the on-screen zoom buttons are hidden.
			WebSettings settings = webView.getSettings();
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);

			webView.getSettings().setJavaScriptEnabled(true);

			int themeIndex = InoReaderApp.settings.appTheme;

			// The view client gets mode 2 and this activity. The chrome client gets mode 1 and is
			// kept in chromeClient.
			webView.setWebViewClient(new SwitchingWebViewClient(2, this));
			chromeClient = new ProgressWebChromeClient(this, 1);
			// Registered before the first load, so scripts on that page can already reach the
			// bridge as window.HTMLOUT.
			webView.addJavascriptInterface(new ShareWebViewBridge(this), "HTMLOUT");
			webView.setWebChromeClient(chromeClient);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(true);
			// Form data is saved, and the page sees a desktop browser user agent.
			webSettings.setSaveFormData(true);
			webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/141.0.0.0 Safari/537.36");

			// These headers accompany only this first request; pages reached later by navigation
			// inside the view are requested without them. The Authorization value is built from
			// appState.userKey.
			HashMap<String,String> extraHeaders = new HashMap<>();
			extraHeaders.put("AppId", "YOUR_APP_ID");
			extraHeaders.put("AppKey", "YOUR_APP_KEY");
			extraHeaders.put("Authorization", "GoogleLogin auth=" + InoReaderApp.appState.userKey);
			webView.loadUrl(linkUrl, extraHeaders);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// webView is null after an inflation failure or on the restore path; the catch absorbs
		// that along with any WebView error.
		try {
			webView.onPause();
		} catch(Exception e) {}
	}

	@Override
	public final void onResume() {
		super.onResume();
		try {
			// Same guard as onPause: a null or failing WebView does not stop the resume.
			webView.onResume();
		} catch(Exception e) {}
	}

	@Override
	public final void onDestroy() {
		// The bridge is removed and the WebView destroyed before super.onDestroy. The field is
		// then cleared so nothing touches the destroyed view.
		if(webView != null) {
			webView.removeJavascriptInterface("HTMLOUT");
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so every touch that reaches the activity is reported as handled,
		// whatever the superclass returned.
		super.onTouchEvent(event);
		return true;
	}

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The home key opens the home screen in a new task and consumes the event.
            case KeyEvent.KEYCODE_HOME: {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The up arrow simply closes the page; results already stored by the bridge stay in
			// the static fields.
			case android.R.id.home: {
				finish();
				return true;
			}
			default: {
				return super.onOptionsItemSelected(item);
			}
		}
	}
}
