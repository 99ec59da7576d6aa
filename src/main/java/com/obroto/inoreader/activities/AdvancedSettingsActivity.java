/*
 * Screen for editing the server API base URL, styled entirely from the current theme's color
 * tables. onCreate either sends a recreated activity back to bootstrap, or builds the themed UI
 * and fills the field with InoReaderApp.apiBaseUrl. The HOME key, the BACK key and the up button
 * each save the field only when it is a valid URL, storing it with InoReaderApp.writeServerAddress
 * before leaving the screen.
 */
package com.obroto.inoreader.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.LocaleWrapper;
import unnamed.ThemeColors;

public class AdvancedSettingsActivity extends AppCompatActivity {
    public static final int defaultValue = 0;
    public EditText urlEditText;

    public AdvancedSettingsActivity() {
        super();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // An empty language setting leaves the base context as it is; otherwise the context is
        // wrapped for that language.
        super.attachBaseContext((InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap(newBase, InoReaderApp.settings.language) : newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The settings locale is written into a configuration copy before super.onCreate so
        // resources resolve in that language.
        Configuration configuration = new Configuration(this.getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();
        this.getResources().updateConfiguration(configuration, this.getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_advanced_settings);
        // A saved state means the activity is being recreated. It then restarts to bootstrap and
        // returns without building any of the UI below. It also returns if that restart throws.
        if(savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
                return;
            }
            catch(Exception unused_ex) {
            }

            return;
        }

        Window window = this.getWindow();
        // Below API level 35, the status bar takes the theme's divider color and the navigation
        // bar color is set directly. From 35 on, the bars take the primary color, layout flags let
        // content draw behind them, and an insets listener is attached to the content view.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme].intValue());
            View rootView = this.getWindow().getDecorView();
            // The light status bar bit is cleared first, then the theme's entry from systemUiFlags
            // is OR-ed in.
            int flags = rootView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            rootView.setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme].intValue());
            window.setNavigationBarColor(-16777216);
        } else {
            this.getWindow().setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue());
            this.getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue());
            // Theme 0 adds the LIGHT status and navigation bar flags, which give dark bar icons.
            // Other themes keep only the layout flags.
            this.getWindow().getDecorView().setSystemUiVisibility((ThemeColors.currentTheme == 0
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
            this.findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 0));
        }

        // The decor view and the action bar share the theme's primary color, and an elevation of 0
        // removes the action bar's shadow.
        window.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue());
        ActionBar appUtils = this.getSupportActionBar();
        appUtils.setBackgroundDrawable(new ColorDrawable(ThemeColors.primaryColors[ThemeColors.currentTheme].intValue()));
        appUtils.setElevation(0.0f);
        appUtils.setDisplayHomeAsUpEnabled(true);
        try {
            // The drawable is mutated before tinting so the color filter does not affect other
            // users of the same resource. Any failure here only leaves the default up indicator.
            Drawable drawable = this.getResources().getDrawable(R.drawable.ic_ab_back_holo_light);
            drawable.mutate().setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), PorterDuff.Mode.SRC_IN);
            appUtils.setHomeAsUpIndicator(drawable);
        } catch(Exception ignored) {
        }

        // The title is a fixed English string. The span colors its full length with the surface
        // text color.
        SpannableString spannableString = new SpannableString("Advanced Settings");
        spannableString.setSpan(new ForegroundColorSpan(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue()), 0, spannableString.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        appUtils.setTitle(spannableString);
        this.findViewById(R.id.advanced_settings_content).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
        ((TextView)this.findViewById(R.id.text_api_base_url)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        ((TextView)this.findViewById(R.id.text_do_not_change)).setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        this.urlEditText = (EditText)this.findViewById(R.id.edit_server_api_address);
        this.urlEditText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        this.urlEditText.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme].intValue());
        // The field starts with the URL currently in use.
        this.urlEditText.setText(InoReaderApp.apiBaseUrl);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME: a valid URL is saved, then the home screen is opened in a new task.
        if(keyCode == KeyEvent.KEYCODE_HOME) {
            // The same save step appears in onKeyUp and onOptionsItemSelected. An invalid entry is
            // dropped silently, and the earlier apiBaseUrl stays in effect.
            if(URLUtil.isValidUrl(this.urlEditText.getText().toString())) {
                InoReaderApp.apiBaseUrl = this.urlEditText.getText().toString();
                InoReaderApp.writeServerAddress();
            }

            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            // Returning true consumes the event, so the default handling for this key does not
            // run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // BACK is handled on key up. A valid URL is saved, then the screen closes.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(URLUtil.isValidUrl(this.urlEditText.getText().toString())) {
                InoReaderApp.apiBaseUrl = this.urlEditText.getText().toString();
                InoReaderApp.writeServerAddress();
            }

            // finish() runs whether or not the URL was saved.
            this.finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the action bar's up button is left to the default handling.
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // The up button saves and closes the same way BACK does.
        if(URLUtil.isValidUrl(this.urlEditText.getText().toString())) {
            InoReaderApp.apiBaseUrl = this.urlEditText.getText().toString();
            InoReaderApp.writeServerAddress();
        }

        this.finish();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen view is reported only when analytics is enabled in settings.
        if(InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp.trackScreenView("Advanced Settings Screen");
        }
    }
}
