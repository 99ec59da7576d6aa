/*
 * Shows a registration form with email and password fields, checks that both are filled in, and
 * then starts a background SignInTask for them. onCreate applies the app locale and colors the
 * system bars by OS level and theme. It then builds the form and a borderless progress dialog, and
 * hands the password field's editor action and the button's click to listener objects that receive
 * this activity. The static fields (instance, email, password, progressDialog, statusMessage)
 * expose the live screen and the submitted values to other code. attemptRegistration and
 * showAlertDialog depend on fields that onCreate sets, so onCreate must run first.
 */
package com.obroto.inoreader.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ActivityInsetsListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ClickListenerDispatcher;
import unnamed.DialogButtonListener3;
import unnamed.EditorActionListener;
import unnamed.Logger2;
import unnamed.SignInTask;
import unnamed.ThemeColors;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used by showAlertDialog to build its dialog, so it points at the most
     * recently created RegistrationActivity.
     */
    public static RegistrationActivity instance;
    /**
     * Cleared in onCreate and overwritten by attemptRegistration with the field text at submit
     * time, so readers see the values captured when registration began.
     */
    public static String email = "";
    public static String password = "";

    // UI references.
    public EditText emailField;
    public EditText passwordField;
    /**
     * While this is non-null, attemptRegistration returns at once, so repeated taps start at most
     * one task.
     */
    public SignInTask registrationTask = null;

    /**
     * Created in onCreate and shown by attemptRegistration just before the task starts.
     */
    public static Dialog progressDialog;

    /**
     * Reset to empty at the start of every registration attempt.
     */
    public static String statusMessage = "";
    public static String pendingMessage = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The app's chosen locale is pushed into the resources before the layout is inflated, so
        // the form's strings come out in that language.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        instance = this;

        if (InoReaderApp.isTablet) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Passing null means no saved view or fragment state is restored; savedInstanceState is
        // only checked below.
        super.onCreate(null);

        setContentView(R.layout.activity_registration);

        // A non-null state means the system recreated the activity. Instead of rebuilding the
        // form, it restarts the app at its bootstrap and returns early, so none of the fields or
        // the dialog are set up. Exceptions from the restart are swallowed.
        if (savedInstanceState != null) {
            try {
                InoReaderApp.restartToBootstrap(this);
            } catch (Exception e) {
            }
            return;
        }

        Window wind = getWindow();
        // Below API 35 the status bar gets the theme's divider color. From API 35 both bars get
        // the primary color, and an insets listener on the content view handles the system bar
        // insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            wind.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            wind.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            wind.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            // The light-status bit is cleared first, so only the theme's systemUiFlags value
            // decides it; all other visibility bits are kept.
            int mask = getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            int flags = mask | ThemeColors.systemUiFlags[ThemeColors.currentTheme];
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            wind.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            wind.setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            // Theme 0 gets one fixed visibility value and every other theme gets the other.
            int newUiOptions = ThemeColors.currentTheme == 0 ? 0x00002710 : 0x00000700;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            View rootView = findViewById(android.R.id.content);
            rootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 17));
        }

        wind.getDecorView().setBackgroundColor(Color.LTGRAY);
        // This overrides the light gray set just above, so the final decor background is white_bg.
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white_bg));

        View mEmailLoginFormView = findViewById(R.id.register_form);

        // Tile the waves image horizontally
        Bitmap testbm = BitmapFactory.decodeResource(getResources(), R.drawable.waves);
        BitmapDrawable bmpDrawable = new BitmapDrawable(testbm);
        bmpDrawable.setTileModeX(Shader.TileMode.REPEAT);
        (((ImageView) findViewById(R.id.waves))).setBackgroundDrawable(bmpDrawable);

        (((ImageView) findViewById(R.id.fish))).setImageDrawable(getResources().getDrawable(R.drawable.fishunder));

        // Both are cleared so values left by an earlier instance never prefill the form.
        email = "";
        password = "";

        // Set up the registration form.
        emailField = findViewById(R.id.email);
        emailField.setText(email);
        passwordField = findViewById(R.id.password_registration);
        passwordField.setText(password);
        passwordField.setOnEditorActionListener(new EditorActionListener(6, this));

        Button mEmailSignInButton = findViewById(R.id.register_in);
        // Removing the transformation method shows the label with the case it is written in,
        // instead of the default all-caps button text.
        mEmailSignInButton.setTransformationMethod(null);
        mEmailSignInButton.setOnClickListener(new ClickListenerDispatcher(16, this));

        // A full-screen Theme_Black dialog with no title and a transparent window background, so
        // only the remove_border layout is visible.
        progressDialog = new Dialog(this, android.R.style.Theme_Black);
        View v = LayoutInflater.from(this).inflate(R.layout.remove_border, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.setContentView(v);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        int changingConfigurations = this.getChangingConfigurations();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home opens the launcher in a new task and consumes the key. Back finishes this screen.
        // Every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If an app-wide exit was requested, the screen closes as soon as it comes back to the
        // foreground. The rest of onResume still runs.
        if (InoReaderApp.appExitRequested || InoReaderApp.appState.exitRequested) {
            this.finish();
        }

        if (InoReaderApp.settings.enableGoogleAnalytics) {
            InoReaderApp application = (InoReaderApp) getApplication();
            application.trackScreenView("Registration Screen");
        }

        Logger2.info("INOREADER", "Register activity resumed");
    }

    @Override
    public final void onStart() {
        super.onStart();

        Logger2.verbose("INOREADER", "RegistrationActivity onStart");
        if (InoReaderApp.settings.enableGoogleAnalytics) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        Logger2.verbose("INOREADER", "RegistrationActivity onStop");
        if (InoReaderApp.settings.enableGoogleAnalytics) {
        }
    }

    public final void showAlertDialog(String title, String message) {
        // Built on the static instance with the theme's dialog style. It is not cancelable, so
        // only the Cancel button dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
        builder.setTitle(title).setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.button_Cancel), new DialogButtonListener3(13));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads both fields, flags whichever are empty, and then either focuses a flagged field or
     * shows the progress dialog and runs the task.
     */
    public final void attemptRegistration() {
        if (registrationTask != null) {
            return;
        }

        statusMessage = "";

        // Reset errors.
        emailField.setError(null);
        passwordField.setError(null);

        // Store values at the time of the registration attempt.
        email = emailField.getText().toString();
        password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        // Check that an email address was entered.
        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        // The password is checked before the email, so when both are empty focusView ends up as
        // emailField. For example, with email "" and password "", both fields show the required
        // error and focus goes to the email field.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The dialog is shown before execute so it is up while the task works. The task is
            // built with this activity and the value 1.
            progressDialog.show();
            registrationTask = new SignInTask(this, 1);
            registrationTask.execute((Void) null);
        }
    }
}
