/*
 * Shows the entry screen: a logo and two buttons, each given a LandingClickListener with its own
 * index. The activity keeps itself in the static instance, which its dialogs use as their context.
 * onCreate applies the saved locale, locks phones to portrait, colors the views and raises the
 * second button above the navigation bar. Back does one of three things: warns about the system
 * always-finish-activities option, asks for exit confirmation, or sets
 * InoReaderApp.appExitRequested and finishes. onResume finishes the screen when an exit was
 * requested or appState.loadUserKey() returns true, and shows a token-expired notice once for each
 * time InoReaderApp.tokenExpired is set.
 */
package com.obroto.inoreader.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import androidx.appcompat.app.AppCompatActivity;
import unnamed.DialogButtonListener;
import unnamed.ErrorLogger;
import unnamed.LandingClickListener;
import unnamed.LandingDialogClickListener;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.ThemeColors;

/**
 * This is the landing screen with the two entry buttons. It closes itself when appExitRequested is set
 * or a user key loads.
 */
public class LandingActivity extends AppCompatActivity {

    public static LandingActivity instance = null;

    /** Override to attach locale context. */
    @Override
    public final void attachBaseContext( final Context base ) {
        // With no language setting the system locale stays. Otherwise the base context is wrapped
        // for that language before any resource lookup.
        super.attachBaseContext( InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap( base, InoReaderApp.settings.language ) : base );
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Logger2.debug("INOREADER", "... LOGIN RECREATE ...");
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // null is passed so the framework does not restore saved fragments. A recreation is
        // detected just below and handled by restarting.
        super.onCreate(null);
        InoReaderApp.applySplashScreenExit(this);
        setContentView(R.layout.activity_landing);
        // A non-null bundle means the system recreated the activity. The app restarts through the
        // bootstrap path and ignores any exception. For this object, instance is never set and no
        // view is wired.
        if (savedInstanceState != null) {
            try{InoReaderApp.restartToBootstrap(this);}catch(Exception e){}
            return;
        }
        // Set only on a fresh start. The do-not-keep-activities warning and the token-expired
        // dialog in onResume are built on this static reference.
        instance = this;
        // Tablets follow the device orientation; phones are held in portrait.
        if( InoReaderApp.isTablet ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            InoReaderApp.getScreenOrientation(this);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        ImageView iv = ((ImageView)findViewById(R.id.img_logo));
        // Every color on this screen comes from index 0 of its ThemeColors array, not from
        // currentTheme, so the landing screen looks the same under every theme.
        iv.setColorFilter(ThemeColors.lightTextColors[0]);
        Button b;
        b = ((Button)findViewById(R.id.but_sign));
        b.setBackgroundColor(ThemeColors.buttonColors[0]);
        b.setTextColor(ThemeColors.lightTextColors[0]);
        b.setOnClickListener(new LandingClickListener(this, 0));
        b = (Button)findViewById(R.id.but_dive);
        b.setBackgroundColor(ThemeColors.surfaceColors[0]);
        b.setTextColor(ThemeColors.surfaceTextColors[0]);
        b.setOnClickListener(new LandingClickListener(this, 1));
        // Only the bottom margin changes. It grows by the navigation bar height, and the other
        // three margins keep their layout values. For example, a 16 px bottom margin with a 48 px
        // bar becomes 64 px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)b.getLayoutParams();
        int l = lp.leftMargin, t = lp.topMargin, r = lp.rightMargin, bot = lp.bottomMargin;
        lp.setMargins(l, t, r, bot + InoReaderApp.getNavigationBarHeight(this));
        b.setLayoutParams(lp);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getChangingConfigurations();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The home key starts the launcher in a new task and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
            startHomescreen.addCategory(Intent.CATEGORY_HOME);
            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startHomescreen);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reads the system option that destroys each activity as soon as the user leaves it. A
            // missing value counts as 0, meaning off.
            int alwaysFinish = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
            // With that option on, back only shows a warning dialog and consumes the key. This
            // method does not finish the activity in that case; the OK button's listener handles
            // what follows.
            if (alwaysFinish == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        instance, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder.setTitle(getResources()
                        .getString(R.string.articles_message));
                builder.setMessage(getResources().getString(
                        R.string.articles_do_not_keep_activity));
                builder.setPositiveButton(
                        getResources().getString(R.string.button_OK),
                        new LandingDialogClickListener(this, 0));
                builder.create().show();
                return true;
            }
            // With confirmExit the user must confirm before leaving. Otherwise appExitRequested is set,
            // which also makes this screen and LoginActivity finish on their next resume.
            if (InoReaderApp.settings.confirmOnExit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                builder.setTitle(getResources().getString(
                        R.string.articles_confirm));
                builder.setMessage(getResources().getString(
                        R.string.login_exit_question));
                builder.setNegativeButton(
                        getResources().getString(R.string.button_No),
                        new DialogButtonListener(19));
                builder.setPositiveButton(
                        getResources().getString(R.string.button_Yes),
                        new LandingDialogClickListener(this, 1));
                builder.create().show();
                return true;
            } else {
                InoReaderApp.appExitRequested = true;
                finish();
            }
            // The confirm-exit path also returns true, so back is consumed in every case.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Because of short-circuit evaluation, loadUserKey() is not called when appExitRequested is
        // already true.
        if( InoReaderApp.appExitRequested || InoReaderApp.appState.loadUserKey() )
            finish();
        // The screen view is reported only when the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics)
            ((InoReaderApp)getApplication()).trackScreenView("Welcome Screen");
        Logger2.info("INOREADER", "LandingActivity resumed");
        ErrorLogger.log(new StringBuilder("=== 2 picurl = "), InoReaderApp.appState.userPictureUrl, "INOREADER");
        // tokenExpired is cleared right after the dialog is shown, so the notice appears once for
        // each time the flag is set. Because the dialog cannot be cancelled, its close button is
        // the only way to dismiss it.
        if( InoReaderApp.tokenExpired ) {
            String msg = getResources().getString(R.string.login_token_expired) + " " + getResources().getString(R.string.please_sign_in_again);
            final AlertDialog.Builder builder = new AlertDialog.Builder(instance, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setTitle(null)
                    .setMessage(msg).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.about_close), new DialogButtonListener(20));
            builder.create().show();
            InoReaderApp.tokenExpired = false;
        }
        else if( InoReaderApp.appExitRequested )
            finish();
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.verbose("INOREADER", "LandingActivity onStart");
        boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger2.verbose("INOREADER", "LandingActivity onStop");
        boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
    }
}
