/*
 * Shows a single field for an account address and requests a password reset for it on a separate
 * thread. The language is applied twice: attachBaseContext wraps the context when a language is
 * set, and onCreate also pushes the app locale into the resources. onCreate then themes the bars
 * and the form, lifts the form above the navigation bar, and gives the editor action and the reset
 * button to listener objects that receive this activity. requestPasswordReset stores the entered
 * text in the static email field and starts a thread running a RemoteTaskRunner. Other code can
 * reach the live screen through the static instance field.
 */
package com.obroto.inoreader.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ClickListenerDispatcher;
import unnamed.EditorActionListener;
import unnamed.InsetsUtil;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.RemoteTaskRunner;
import unnamed.ThemeColors;
import unnamed.ViewUtils2;

public class ResetPwdActivity extends AppCompatActivity {
    public static ResetPwdActivity instance;
    /**
     * Cleared in onCreate and set to the field text on every reset request.
     */
    public static String email = "";
    public static String lastEmail = "";

    // UI references.
    public EditText userField;
    /**
     * Starts out GONE with the theme's first green color; nothing in onCreate makes it visible.
     */
    public TextView instructionsView;
    public View loginForm;

    @Override
    public final void attachBaseContext(Context base) {
        // An empty language leaves the base context unchanged. Otherwise the context is wrapped
        // before super runs, so every resource lookup resolves in that language.
        if (InoReaderApp.settings.language.length() > 0) {
            base = LocaleWrapper.wrap(base, InoReaderApp.settings.language);
        }
        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.debug("INOREADER", "... LOGIN RECREATE ...");
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        // Null is passed, so no saved state is restored through super.
        super.onCreate(null);

        setContentView(R.layout.activity_resetpwd);

        // A recreated activity restarts the app at its bootstrap and returns early. Because of
        // this, instance and the form fields stay unset on that path.
        if (savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
            } catch (Exception e) {
            }
            return;
        }

        Window w = getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int mask = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int flags = mask | ThemeColors.systemUiFlags[ThemeColors.currentTheme];
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            w.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

            int newUiOptions;

            // On API 35 and later, theme 0 asks for light system bars when an insets controller
            // exists and leaves the navigation bar color alone. Other themes color the navigation
            // bar with the primary color.
            if (ThemeColors.currentTheme == 0) {
	            WindowInsetsController wic = getWindow().getInsetsController();
	            if (wic != null) {
	                InsetsUtil.setLightBars(wic);
	            }
                newUiOptions = 0x00002710;
            } else {
                w.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
                newUiOptions = 0x00000700;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

            View rootView = findViewById(R.id.rl_content);
            rootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 19));
        }

        w.getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);

        // This replaces, not merges, the visibility flags set above; only the theme's
        // systemUiFlags value stays.
        getWindow().getDecorView().setSystemUiVisibility(ThemeColors.systemUiFlags[ThemeColors.currentTheme]);

        // Tablets may rotate freely, while phones are locked to portrait.
        if (InoReaderApp.isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        loginForm = findViewById(R.id.login_form);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginForm.getLayoutParams();
        // The navigation bar height is added to the form's bottom margin from the layout. For
        // example, a 16px margin and a 48px bar give 64px, which keeps the button above the bar.
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin + InoReaderApp.getNavigationBarHeight(this));
        loginForm.setLayoutParams(lp);

        ((ImageView) findViewById(R.id.img_logo)).setColorFilter(ThemeColors.lightTextColors[0]);

        instructionsView = findViewById(R.id.instructions);
        instructionsView.setTextColor(ThemeColors.greenColors[0]);
        instructionsView.setVisibility(View.GONE);

        email = "";

        // Assigned only after the recreation check has passed.
        instance = this;

        ((TextView) findViewById(R.id.tv_forgot)).setTextColor(ThemeColors.lightTextColors[0]);
        ((TextView) findViewById(R.id.tv_subtext)).setTextColor(ThemeColors.withAlpha(ThemeColors.lightTextColors[0], (float) 0.75));

        userField = findViewById(R.id.user);
        userField.setTextColor(ThemeColors.lightTextColors[0]);
        userField.setHintTextColor(ThemeColors.withAlpha(ThemeColors.lightTextColors[0], (float) 0.75));
        userField.setText(email);
        userField.setOnEditorActionListener(new EditorActionListener(7, this));

        Button mcr = findViewById(R.id.reset_button);
        GradientDrawable shape = new GradientDrawable();
        // The button background is a code-built GradientDrawable; its corner radius is whatever
        // tintDrawableAndMeasure returns for the link color, the shape and 5.0F.
        float radius = ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[0], shape, 5.0F);
        shape.setCornerRadius(radius);
        mcr.setBackground(shape);
        mcr.setTextColor(ThemeColors.lightTextColors[0]);
        mcr.setOnClickListener(new ClickListenerDispatcher(17, this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        int changingConfigurations = this.getChangingConfigurations();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Home is handled here; Back is handled on key-up in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            // ---Home button---
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = false;
        // Back closes the screen with no exit animation, since both transition resources are 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
            res = true;
        } else
            res = super.onKeyUp(keyCode, event);

        return res;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.info("INOREADER", "ResetPwdActivity resumed");
        // The screen view is recorded only when analytics is enabled in the settings.
        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getApplication();
            application.trackScreenView("Password Screen");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.verbose("INOREADER", "ResetPwdActivity onStart");
        if (InoReaderApp.settings.enableGoogleAnalytics) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger2.verbose("INOREADER", "ResetPwdActivity onStop");
    }

    /**
     * TextUtils.isEmpty only rejects zero-length text, so an address of "  " passes the check and
     * starts a request. Each valid call starts its own thread.
     */
    public final void requestPasswordReset() {
        userField.setError(null);

        // Store values at the time of the reset attempt.
        email = userField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a user address was entered.
        if (TextUtils.isEmpty(email)) {
            userField.setError(getString(R.string.error_field_required));
            focusView = userField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {
            // Run the password reset request on a background thread.
            Thread mComm = new Thread(new RemoteTaskRunner(21, this));
            // The thread is started and not waited on, so this method returns right away. The
            // runner is given the value 21 and this activity.
            mComm.start();
        }
    }
}
