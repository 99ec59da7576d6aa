/*
 * Shows the username and password form, checks it and starts a SignInTask in the background while
 * a borderless progress dialog is visible. The static fields instance, progressDialog, username,
 * password and lastError hold the current form and its outcome where other classes can reach them.
 * loginTask blocks a second attempt while one is stored. onCreate applies the locale and system
 * bar styling and connects the sign-in button, the reset link and the password field's editor
 * action to listener objects. onResume empties both fields, and finishes the screen once an exit
 * was requested or appState is loaded.
 */
package com.obroto.inoreader.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.DialogButtonListener;
import unnamed.EditorActionListener;
import unnamed.Logger2;
import unnamed.LocaleWrapper;
import unnamed.LoginClickListener;
import unnamed.SignInTask;
import unnamed.ThemeColors;

public class LoginActivity extends AppCompatActivity {
    /**
     * Set in onCreate on a fresh start only. showAlert builds its dialog on this reference, so
     * showAlert needs a prior fresh onCreate.
     */
    public static LoginActivity instance = null;
    /**
     * Created in onCreate and shown by attemptLogin when an attempt starts.
     */
    public static Dialog progressDialog;
    /**
     * username and password hold the field text copied when an attempt starts. onCreate and
     * onResume reset both to empty.
     */
    public static String username = "";
    public static String password = "";
    /**
     * Reset to empty at the start of each login attempt.
     */
    public static String lastError = "";

    /**
     * Stays non-null while an attempt is stored. attemptLogin returns at once while it is set, so
     * nothing in this file can start another attempt until something sets it back to null.
     */
    public SignInTask loginTask = null;

    // UI references.
    public EditText usernameField;
    public EditText passwordField;
    public TextView statusMessage;

    /** Override to attach locale context. */
    @Override
    public final void attachBaseContext( final Context base ) {
        // An empty language setting keeps the system locale. Any other value wraps the context for
        // that language first.
        super.attachBaseContext( InoReaderApp.settings.language.length() > 0 ? LocaleWrapper.wrap( base, InoReaderApp.settings.language ) : base );
    }

    @Override
    public final void onCreate( final Bundle savedInstanceState ) {
        Logger2.debug("INOREADER", "... LOGIN RECREATE ...");
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // Passing null stops the framework from restoring saved fragments. A recreated instance is
        // handled just below.
        super.onCreate(null);
        setContentView(R.layout.login_activity);
        // After a system recreation, the app restarts through the bootstrap path and ignores any
        // exception. None of the fields or views below are set for this object.
        if (savedInstanceState != null) {
            try{InoReaderApp.restartToBootstrap(this);}catch(Exception e){}
            return;
        }
        Window w = getWindow();
        // Below Android 15 only the status bar is colored here. From Android 15 on, both bars take
        // the primary color, and ActivityInsetsListener handles the insets of the content view.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // The light-status bit is cleared before the theme entry is OR-ed in, so that bit ends
            // up set only for themes whose systemUiFlags include it.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);
        } else {
            w.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            w.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            int flags = (ThemeColors.currentTheme == 0)
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : 0x700;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            findViewById(android.R.id.content).setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 12));
        }
        // The window background is a fixed ARGB color and does not depend on the current theme.
        w.getDecorView().setBackgroundColor(0xFFCCCCCC);
        instance = this;
        if( InoReaderApp.isTablet )
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View loginLayout = findViewById(R.id.login_form);
        Resources res = getResources();
        // The waves bitmap is tiled along the x axis only, so it repeats across the full width of
        // the view.
        BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.waves));
        d.setTileModeX(Shader.TileMode.REPEAT);
        ((ImageView)findViewById(R.id.waves)).setBackgroundDrawable(d);
        ((ImageView)findViewById(R.id.fish)).setImageDrawable(getResources().getDrawable(R.drawable.fish));
        // Both stored values are reset, so a new form never starts with text from an earlier
        // attempt.
        username = "";
        password = "";
        // Set up the login form.
        usernameField = (EditText) findViewById(R.id.user);
        usernameField.setText(username);
        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setText(password);
        passwordField.setOnEditorActionListener(new EditorActionListener(5, this));
        statusMessage = (TextView) findViewById(R.id.login_status_message);
        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        // A null transformation shows the button label as written rather than in the default
        // all-caps style.
        signInButton.setTransformationMethod(null);
        signInButton.setOnClickListener(new LoginClickListener(this, 0));
        findViewById(R.id.tvReset).setOnClickListener(new LoginClickListener(this, 1));
        // The progress dialog uses the borderless remove_border layout on a transparent background
        // with no title bar. requestWindowFeature must come before setContentView, or the platform
        // throws.
        progressDialog = new Dialog(this, android.R.style.Theme_Black);
        View d3 = LayoutInflater.from(this).inflate(R.layout.remove_border, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.setContentView(d3);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getChangingConfigurations();
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent startHomescreen = new Intent(Intent.ACTION_MAIN);
            startHomescreen.addCategory(Intent.CATEGORY_HOME);
            startHomescreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startHomescreen);
            return true;
        }
        // Back is handled here on key down. It simply finishes: there is no confirmation and
        // appExitRequested is not set, unlike in LandingActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The form closes once appExitRequested is set or appState is loaded.
        if( InoReaderApp.appExitRequested || InoReaderApp.appState.isLoaded)
            finish();
        // The screen view is reported only when the analytics setting is on.
        if (InoReaderApp.settings.enableGoogleAnalytics)
            ((InoReaderApp)getApplication()).trackScreenView("Login Screen");
        Logger2.info("INOREADER", "LoginActivity resumed");
        // Both fields and the stored copies are emptied on every resume, so text typed before
        // leaving the screen is gone on return.
        username = "";
        usernameField.setText("");
        password = "";
        passwordField.setText("");
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.verbose("INOREADER", "LoginActivity onStart");
        boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger2.verbose("INOREADER", "LoginActivity onStop");
    }

    public final void showAlert(String title, String text) {
        // Built on the static instance, so it needs a fresh onCreate first. With
        // setCancelable(false), the close button is the only way to dismiss it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(instance, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
        builder.setTitle(title).setMessage(text).setIcon(android.R.drawable.ic_dialog_alert).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.about_close), new DialogButtonListener(22));
        builder.create().show();
    }

    /**
     * Attempts to sign in the account specified by the login form. If a field is missing,
     * the errors are presented and no actual login attempt is made.
     */
    public final void attemptLogin() {
        // A stored task counts as an attempt in progress, so the call returns without starting a
        // second one.
        if( loginTask != null ) {
            return;
        }
        lastError = "";
        // Reset errors.
        usernameField.setError(null);
        passwordField.setError(null);
        // Store values at the time of the login attempt.
        username = usernameField.getText().toString();
        password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;
        // Check that a password was entered.
        if( TextUtils.isEmpty(password) ) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }
        // Check that a username was entered.
        if( TextUtils.isEmpty(username) ) {
            usernameField.setError(getString(R.string.error_field_required));
            focusView = usernameField;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Hide the virtual keyboard.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.login_form).getWindowToken(), 0);
            // Show a progress dialog, and kick off a background task to
            // perform the user login attempt.
            statusMessage.setText(getResources().getString(R.string.login_signing_in));
            progressDialog.show();
            // The task is stored before execute, so a repeated tap or editor action during the
            // attempt hits the guard at the top. Passing (Void) null gives the task a single null
            // argument.
            loginTask = new SignInTask(this, 0);
            loginTask.execute((Void) null);
        }
    }
}
