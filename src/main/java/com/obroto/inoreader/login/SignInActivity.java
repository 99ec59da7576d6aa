/*
 * Runs the sign-in and account-creation screen, with Google account sign-in as an alternative
 * path. Login state is kept in static fields (instance, authMode, username, password, accessToken,
 * provider, progressDialog) so the task and listener classes it creates can reach it. The
 * credential path is startLogin or registerUser, which check the two text fields, copy them into
 * the statics, show the shared progress dialog and run SignInTask. The Google path is
 * pickGoogleAccount, then the account chooser, then onActivityResult, then checkPlayServices, then
 * InoTask with the chosen account. onCreate must run first because it sets instance, binds every
 * view and builds progressDialog, and the other methods use all of these.
 */
package com.obroto.inoreader.login;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.material.textfield.TextInputLayout;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import unnamed.ErrorLogger;
import unnamed.ConsumeClickListener;
import unnamed.ActivityInsetsListener;
import unnamed.DialogButtonListener3;
import unnamed.ButtonClickListener;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.SignInTask;
import unnamed.EditorActionListener;
import unnamed.AppUtils2;
import unnamed.ToastUtil;
import unnamed.InoTask;
import unnamed.ThemeColors;
import unnamed.Logger2;
import unnamed.LocaleWrapper;
import unnamed.InsetsUtil;

public class SignInActivity extends AppCompatActivity {
    /**
     * Set in onCreate after the dive-in restart check. checkPlayServices, updatePadding,
     * showErrorDialog and the progress dialog constructor use it in place of this.
     */
    public static SignInActivity instance;
    /**
     * startLogin's credential branch and registerUser both reset it to empty before a task starts.
     */
    public static String accountEmail = "";
    /**
     * Read by onResume when authMode is 2 and revokeRequested is set. An empty value means there
     * is no token to invalidate, so authMode is left unchanged.
     */
    public static String accessToken = "";
    /**
     * startLogin compares it with "google" to choose mode 2 and skip the text-field checks. Any
     * other value takes the credentials branch.
     */
    public static String provider = "";

    /**
     * Set by startLogin and registerUser, and reset to 0 when the fields fail their checks.
     * onActivityResult and onResume branch on it.
     */
    public static int authMode;// 0-none,1-credentials,2-google,3-facebook

    public EditText userField;
    public TextInputLayout userInputLayout;
    public EditText passwordField;
    public TextInputLayout passwordInputLayout;
    public View loginForm;
    public TextView titleView;
    /**
     * Cleared in every onCreate. Filled from the fields just before SignInTask starts, so the task
     * can read the credentials from the class.
     */
    public static String username = "";
    public static String password = "";

    /**
     * Only onResume reads it here, to decide whether a Google token should be invalidated.
     */
    public static boolean revokeRequested;
    /**
     * Saved in onSaveInstanceState. A restored true value sends onCreate to the bootstrap restart.
     * While it stays true and nobody is logged in, onCreate shows the reduced first-run header.
     */
    public static boolean diveIn = true;

    public Button signInButton;
    public Button forgotButton;
    public Button createAccountButton;
    /**
     * Static, so onActivityResult, startLogin and registerUser all show the same instance. It is
     * rebuilt in every full onCreate and dismissed in onPause.
     */
    public static Dialog progressDialog;
    public TextView statusMessage;
    /**
     * Holds the account name from the chooser. Results with codes 25678 and 27654 reuse it to
     * start the token task again without asking for an account.
     */
    public String selectedAccount = "";
    /**
     * Chosen from the "CreateAccount" intent extra. It decides which label set updateLabels
     * applies.
     */
    public boolean isSignIn = true;

    public static String pendingAction = "";

    /**
     * Swaps the title, main button and secondary button texts between sign-in and create-account
     * modes. The forgot button becomes INVISIBLE, not GONE, so the layout keeps its space. The
     * views must already be bound, which happens near the end of onCreate.
     */
    public final void updateLabels() {
        if (isSignIn) {
            titleView.setText(getString(R.string.sign_in));
            signInButton.setText(getString(R.string.sign_in));
            createAccountButton.setText(getString(R.string.text_create_free_account));
            forgotButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(getString(R.string.text_create_free_account));
            signInButton.setText(getString(R.string.text_create_free_account));
            createAccountButton.setText(getString(R.string.sign_in));
            forgotButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        String lang = InoReaderApp.settings.language;
        // When the language setting is non-empty, the base context is wrapped with it so resources
        // resolve in that language. Otherwise the base context is used unchanged.
        Context contextLoc = lang.length() > 0 ? LocaleWrapper.wrap(newBase, lang) : newBase;
        super.attachBaseContext(contextLoc);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        Logger2.info("INOREADER", "ActivityResult: " + Integer.toString(requestCode) + ":" + Integer.toString(resultCode));

        if (authMode == 3) {
            Logger2.info("INOREADER", "Calling fb authorizeCallback: " + requestCode + ":" + resultCode);
        }
        else if(authMode == 2) {
            // 2288 is the request code pickGoogleAccount passes to startActivityForResult, so this
            // branch handles the account chooser result.
            if (requestCode == 2288) {
                // Receiving a result from the AccountPicker
                if (resultCode == RESULT_OK) {
                    try {
                        Logger2.debug("INOREADER", "Account type: " + data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
                        Logger2.debug("INOREADER", "Account name: " + data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                        // The name is stored before the Play services check, so a later retry
                        // after the error dialog (code 27654) still knows which account to use.
                        selectedAccount = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        // With the account name acquired, go get the auth token
                        if (checkPlayServices()) {
                            progressDialog.show();
                            // The progress dialog is shown first so it covers the screen while the
                            // task fetches the token.
                            new InoTask(this, 10, selectedAccount).execute();
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (requestCode == 25678 && resultCode == RESULT_OK) {
                try {
                    if (null != selectedAccount && !selectedAccount.equals("")) {
                        progressDialog.show();
                        new InoTask(this, 10, selectedAccount).execute();
                    }
                } catch (Exception e) {
                }
            } else if (requestCode == 27654) {
                Logger2.info("INOREADER", "ActivityResult  start GoogleTokenTask");
                try {
                    if (null != selectedAccount && !selectedAccount.equals("")) {
                        progressDialog.show();
                        new InoTask(this, 10, selectedAccount).execute();
                    }
                } catch (Exception e) {
                }
            }

        }

        // Every result reaches the superclass after this class has handled it, whatever the auth
        // mode.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets get proportional padding, so only they need it recomputed when the screen
        // rotates.
        if (InoReaderApp.isTablet)
            updatePadding();
    }


    @Override
    public final void onCreate(Bundle bundle) {
        Logger2.verbose("INOREADER", "... SIGNIN RECREATE ...");

        // Applies the app's locale to the resources before the layout is inflated, so inflated
        // strings use the chosen language.
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = InoReaderApp.settings.getLocale();
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());

        // Passing null instead of the bundle stops the framework from restoring saved view state.
        // The code restores the fields from the bundle itself further down.
        super.onCreate(null);
        setContentView(R.layout.activity_signin);

        // A restored bundle whose dive-in flag is true, or absent (the default is true), restarts
        // the app at bootstrap. The return skips the rest, so this instance never sets instance,
        // the views or the dialog.
        if (bundle != null && bundle.getBoolean("signin_dive_in", true)) {
            try {
                InoReaderApp.restartToBootstrap(this);
            } catch (Exception ex) {
            }
            return;
        }

        // Execution gets here with a bundle only when the saved flag was false, so that value is
        // kept.
        if (bundle != null)
            diveIn = false;

        // Apply theme
        Window window = getWindow();
        // Below Android 15 the status bar is colored directly. The light-status flag is cleared
        // before the theme's systemUiFlags value is ORed in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Below Android 15 the status bar takes the theme's divider color, not its primary
            // color.
            window.setStatusBarColor(ThemeColors.dividerColors[ThemeColors.currentTheme]);
            int flags = getWindow().getDecorView().getSystemUiVisibility();


            // light mode statusbar
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flags |= ThemeColors.systemUiFlags[ThemeColors.currentTheme];

            getWindow().getDecorView().setSystemUiVisibility(flags);
        } else {
            // android 15 fix
            window.setStatusBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            int flags = 0;
            // Theme 0 asks for light status and navigation bars with dark icons. The other themes
            // leave out the light flags and color the navigation bar with the primary color.
            if (ThemeColors.currentTheme == 0) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;

                {
                    WindowInsetsController controller = getWindow().getInsetsController();
                    // getInsetsController can return null before the decor view exists, so the
                    // light-bar call is guarded.
                    if (null != controller)
                        InsetsUtil.setLightBars(controller);
                }
            } else {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getWindow().setNavigationBarColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
            }

            getWindow().getDecorView().setSystemUiVisibility(flags);

            final View contentView = findViewById(R.id.rl_content);
            // The fullscreen layout flags let content draw under the system bars, so an insets
            // listener on rl_content supplies the spacing instead.
            contentView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 23));
        }
        // Both branches end here: the decor gets the primary color, and the theme's systemUiFlags
        // are ORed into whatever visibility each branch set.
        getWindow().getDecorView().setBackgroundColor(ThemeColors.primaryColors[ThemeColors.currentTheme]);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                | ThemeColors.systemUiFlags[ThemeColors.currentTheme]);


        instance = this;

        if (getIntent().getBooleanExtra("CreateAccount", false))
            isSignIn = false;
        else
            isSignIn = true;

        // Cleared so that onResume does not finish this activity at once because of an earlier
        // request.
        InoReaderApp.appState.finishRequested = false;

        loginForm = findViewById(R.id.login_form);
        // Adds the navigation bar height to the form's bottom margin. For example, a 16px margin
        // plus a 48px bar gives 64px, which keeps the buttons above the bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginForm.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                InoReaderApp.getNavigationBarHeight(this) + layoutParams.bottomMargin);
        loginForm.setLayoutParams(layoutParams);

        if (InoReaderApp.isTablet) {
            // Tablets may rotate freely, and their padding is sized from the current screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            updatePadding();
        }

        findViewById(R.id.img_bg).setOnClickListener(new ConsumeClickListener(10));

        ImageView logo = (ImageView) findViewById(R.id.img_logo);
        logo.setColorFilter(ThemeColors.lightTextColors[0]);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setTextColor(ThemeColors.lightTextColors[0]);

        if (isSignIn)
            titleView.setText(R.string.sign_in);
        else
            titleView.setText(R.string.text_create_free_account);


        // The statics are cleared on every creation, so the fields start empty unless the
        // saved-state restore below refills them.
        username = "";
        password = "";
        userInputLayout = (TextInputLayout) findViewById(R.id.input_user);
        userInputLayout.setHint(getString(R.string.email_label));
        // All four states map to the same 75%-alpha text color, so the hint color is the same
        // whichever state matches.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.75f),
                ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.75f),
                ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.75f),
                ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.75f)
        };

        ColorStateList myList = new ColorStateList(states, colors);

        userInputLayout.setDefaultHintTextColor(myList);
        userField = (EditText) findViewById(R.id.user);
        userField.setTextColor(ThemeColors.lightTextColors[0]);
        userField.setText(username);

        passwordInputLayout = (TextInputLayout) findViewById(R.id.input_password);
        passwordInputLayout.setHint(getString(R.string.prompt_password));
        passwordInputLayout.setDefaultHintTextColor(myList);

        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setTextColor(ThemeColors.lightTextColors[0]);
        passwordField.setText(password);

        // Runs after the fields were set from the cleared statics, so saved text typed before
        // recreation takes priority.
        if (bundle != null) {
            userField.setText(bundle.getString("signin_user", ""));
            passwordField.setText(bundle.getString("signin_password", ""));
        }

        passwordField.setOnEditorActionListener(new EditorActionListener(10, this));

        if (InoReaderApp.isTablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // orientation handling

        signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setTextColor(ThemeColors.lightTextColors[0]);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ThemeColors.rgba(66, 92, 252, 1.0f));
        shape.setCornerRadius(AppUtils2.dpToPx(5.0f));
        signInButton.setBackground(shape);
        if (isSignIn)
            signInButton.setText(getString(R.string.sign_in));
        else
            signInButton.setText(getString(R.string.text_create_free_account));
        // Every button uses ButtonClickListener, and each gets its own index (0 to 4 in this
        // method) to tell the clicks apart.
        signInButton.setOnClickListener(new ButtonClickListener(this, 0));

        Button signInGoogle = (Button) findViewById(R.id.sign_in_google);
        signInGoogle.setTextColor(ThemeColors.lightTextColors[0]);
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setColor(ThemeColors.rgba(221, 75, 57, 1.0f));
        shape2.setCornerRadius(AppUtils2.dpToPx(5.0f));
        signInGoogle.setBackground(shape2);
        // The Google button is wired only when Play services report SUCCESS for
        // the library's version code. Otherwise it is removed from the layout.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS) {
            signInGoogle.setOnClickListener(new ButtonClickListener(this, 1));
        } else
            signInGoogle.setVisibility(View.GONE);

        forgotButton = (Button) findViewById(R.id.but_forgot);
        forgotButton.setBackgroundColor(Color.TRANSPARENT);
        forgotButton.setTextColor(ThemeColors.lightTextColors[0]);
        forgotButton.setOnClickListener(new ButtonClickListener(this, 2));
        createAccountButton = (Button) findViewById(R.id.but_account);
        createAccountButton.setBackgroundColor(Color.TRANSPARENT);
        createAccountButton.setTextColor(ThemeColors.lightTextColors[0]);
        createAccountButton.setOnClickListener(new ButtonClickListener(this, 3));

        // Called after every button and the title are bound. It overrides the texts set above so
        // that they match isSignIn.
        updateLabels();
        statusMessage = (TextView) findViewById(R.id.login_status_message);

        // A full-screen Theme_Black dialog with no title and a transparent window background,
        // showing the remove_border layout as a busy overlay.
        progressDialog = new Dialog(instance, android.R.style.Theme_Black);

        LayoutInflater inflater = LayoutInflater.from(this);
        View removeBorderView = inflater.inflate(R.layout.remove_border, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.setContentView(removeBorderView);

        // First-run layout for a user who is not logged in: forgot, create-account and logo are
        // hidden, and a header with three dots appears. The third dot is at full opacity, the
        // first two at 50%.
        if (diveIn && !InoReaderApp.appState.isLoggedIn()) {
            forgotButton.setVisibility(View.GONE);
            createAccountButton.setVisibility(View.GONE);
            ImageView img_logo = (ImageView) findViewById(R.id.img_logo);
            img_logo.setVisibility(View.GONE);
            LinearLayout login_header = (LinearLayout) findViewById(R.id.login_header);
            login_header.setVisibility(View.VISIBLE);

            TextView dot1 = (TextView) findViewById(R.id.dot1);
            dot1.setTextColor(ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.5f));
            TextView dot2 = (TextView) findViewById(R.id.dot2);
            dot2.setTextColor(ThemeColors.withAlpha(ThemeColors.lightTextColors[0], 0.5f));
            TextView dot3 = (TextView) findViewById(R.id.dot3);
            dot3.setTextColor(ThemeColors.lightTextColors[0]);

            ImageView fakeBackImage = (ImageView) findViewById(R.id.img_back);
            fakeBackImage.setColorFilter(ThemeColors.lightTextColors[0]);
            // The header's back image gets its own listener index (4), separate from the form
            // buttons.
            fakeBackImage.setOnClickListener(new ButtonClickListener(this, 4));

        }

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        int i = getChangingConfigurations();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME is handled by starting the launcher in a new task, which sends the app to the
        // background. Returning true stops default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            //	move to background
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up: the activity finishes with a slide-out animation, and
        // returning true stops the default back action from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The shared progress dialog is dismissed whenever the activity leaves the foreground, so
        // it has to be shown again by whatever starts work again.
        progressDialog.dismiss();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger2.debug("INOREADER", "dialog onRequestPermissionsResult");

        switch (requestCode) {
            // For request code 100, a first grant result of GRANTED goes straight on to
            // pickGoogleAccount. Any other outcome only shows a red toast.
            case 100:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickGoogleAccount();
                } else {
                    // permission denied!
                    ToastUtil.show(null, "Get accounts permission is denied", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Either exit flag closes the screen without a transition, and the rest of the resume work
        // is skipped.
        if (InoReaderApp.appExitRequested || InoReaderApp.appState.finishRequested) {
            Logger2.warn("INOREADER", "SignInActivity onResume finish()");
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        if (InoReaderApp.settings.enableGoogleAnalytics)
            ((InoReaderApp) this.getApplication()).trackScreenView("Login Screen");

        Logger2.debug("INOREADER", "SignInActivity resumed");
        if (InoReaderApp.tokenExpired) {
            String title = getResources().getString(R.string.error_message);
            String message = getResources().getString(R.string.login_token_expired) + " " + getResources().getString(R.string.please_sign_in_again);
            showErrorDialog(title, message);
            // Cleared after the dialog is shown, so the expiry message appears once, not on every
            // resume.
            InoReaderApp.tokenExpired = false;
        }

        switch (authMode) {
            case 2: {
                if (revokeRequested) {
                    Logger2.debug("INOREADER", "Revoke access");
                    if (!accessToken.equals("")) {
                        try {
                            GoogleAuthUtil.invalidateToken(instance, accessToken);
                        } catch (Exception ex) {
                        }

                        // After invalidation the screen drops back to credential mode with no
                        // token, so a later resume does not invalidate it again.
                        authMode = 1;
                        accessToken = "";
                    }
                }
            }
            break;
            case 3://facebook
            {
                if (revokeRequested) {
                    Logger2.debug("INOREADER", "Revoke access");
                }
            }
            break;
        }


        // loginResult 1 is consumed here and restarts login for modes 2 and 3 only.
        if (com.obroto.inoreader.activities.ShareWebView.loginResult == 1) {
            // The flag is reset before startLogin runs, so a later resume cannot restart login
            // from the same result.
            com.obroto.inoreader.activities.ShareWebView.loginResult = 0;

            if (authMode == 2) {
                startLogin();

                return;
            } else if (authMode == 3) {
                startLogin();
                return;
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The fields are null when onCreate returned early through the bootstrap restart, so they
        // are saved only if they exist.
        if (userField != null && passwordField != null) {
            outState.putString("signin_user", userField.getText().toString());
            outState.putString("signin_password", passwordField.getText().toString());
        }

        // On the next creation this flag picks between the bootstrap restart (true) and rebuilding
        // the form (false).
        outState.putBoolean("signin_dive_in", diveIn);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Logger2.info("INOREADER", "SignInActivity Start");
        if (InoReaderApp.settings.enableGoogleAnalytics) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger2.debug("INOREADER", "SignInActivity Stop");
        if (InoReaderApp.settings.enableGoogleAnalytics) {
        }
    }

    public final void showErrorDialog(String title, String message) {
        try {
            // Built with the current theme's dialog style. It cannot be cancelled and has only a
            // close button. Any exception from building or showing it is logged, not thrown.
            AlertDialog.Builder builder = new AlertDialog.Builder(instance,ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setTitle(title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.about_close),
                            new DialogButtonListener3(20));
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ErrorLogger.logError(ex, new StringBuilder("SigninActivity AlertDlgMessage exception: "), "INOREADER");
        }
    }

    public final void startLogin() {
        Logger2.info("INOREADER", "Connected. Yay!");

        boolean cancel = false;
        View focusView = null;

        // Google mode goes straight to SignInTask with no field checks and no progress dialog.
        if (provider == "google") {
            authMode = 2;
        } else {
            authMode = 1;
            accountEmail = "";

            // Reset errors.
            userField.setError(null);
            passwordField.setError(null);
            username = userField.getText().toString();
            password = passwordField.getText().toString();

            // Check for a valid password.
            if (TextUtils.isEmpty(password)) {
                passwordField.setError(getString(R.string.error_field_required));
                focusView = passwordField;
                cancel = true;
            }

            if (TextUtils.isEmpty(username)) {
                userField.setError(getString(R.string.error_field_required));
                focusView = userField;
                cancel = true;
            }

            if (cancel) {
                focusView.requestFocus();
                // Setting 0 stops the SignInTask launch at the end of the method.
                authMode = 0;
            } else {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginForm.getWindowToken(), 0);
                statusMessage.setText(getResources().getString(R.string.login_signing_in));

                progressDialog.show();
            }
        }

        if (authMode == 2 || authMode == 3 || authMode == 1) {
            // SignInTask gets 0 here, while registerUser passes 1 for the same task class.
            new SignInTask(this, 0).execute((Void) null);
        }
    }

    /**
     * Returns true unless Play services report missing, update required or disabled. In those
     * cases an error dialog is shown, if one is available, and the result is false. Any exception
     * also gives false.
     */
    public final boolean checkPlayServices() {
        try {
            Context c = instance.getApplicationContext();
            int minVersion = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            int result = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(c, 12451000);
            if (result == ConnectionResult.SERVICE_MISSING || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || result == ConnectionResult.SERVICE_DISABLED) {
                int errorCode = result;
                SignInActivity activity = instance;
                // a missing service may be one that is being updated
                if (true == (errorCode == ConnectionResult.SERVICE_UPDATING ? true : errorCode == ConnectionResult.SERVICE_MISSING ? GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(activity, errorCode) : false))
                    errorCode = ConnectionResult.SERVICE_UPDATING;

                // A missing service that isPlayServicesPossiblyUpdating accepts is reported as
                // SERVICE_UPDATING. The dialog uses request code 27654, and its result is handled
                // in onActivityResult.
                Dialog d = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 27654, null);
                if (null != d) {
                    d.show();
                }
                return false;
            }
            return true;
        } catch (Exception ex) {
            ErrorLogger.logError(ex, new StringBuilder("getErrorDialog: "), "INOREADER");
            return false;
        }
    }

    /**
     * Repeats startLogin's credential checks but always uses mode 1, and starts SignInTask with 1
     * instead of 0.
     */
    public final void registerUser() {
        Logger2.info("INOREADER", "Register user");
        boolean cancel = false;
        View focusView = null;

        authMode = 1;
        accountEmail = "";

        // Reset errors.
        userField.setError(null);
        passwordField.setError(null);
        username = userField.getText().toString();
        password = passwordField.getText().toString();

        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(username)) {
            userField.setError(getString(R.string.error_field_required));
            focusView = userField;
            cancel = true;
        }

        // As in startLogin, both fields empty means focus lands on the username field, and mode 0
        // blocks the task.
        if (cancel) {
            focusView.requestFocus();
            authMode = 0;
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(loginForm.getWindowToken(), 0);
            statusMessage.setText(getResources().getString(R.string.login_signing_in));
            progressDialog.show();
        }

        if (authMode == 1)
            new SignInTask(this, 1).execute((Void) null);
    }

    /**
     * Pads the form in proportion to the screen. For a 2560x1600 landscape screen: sides 2560/4 =
     * 640, top and bottom 1600/12 = 133. In portrait, 1600/4 = 400 on all four sides.
     */
    public final void updatePadding() {
        Display display = ((WindowManager) instance.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        int leftRightPadding = 0;
        int topPadding = 0;
        // The orientation comes from InoReaderApp, and the long and short sides come from max and
        // min of the metrics, so the result does not depend on how the display reports its width.
        if(InoReaderApp.getScreenOrientation(this)==Configuration.ORIENTATION_LANDSCAPE)
        {
            leftRightPadding = Math.max(outMetrics.widthPixels, outMetrics.heightPixels)/4;
            topPadding = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) / 12;
        }
        else {
            leftRightPadding = Math.min(outMetrics.widthPixels, outMetrics.heightPixels) / 4;
            topPadding = leftRightPadding;
        }

        loginForm.setPadding(leftRightPadding, topPadding, leftRightPadding, topPadding);
    }

    public final void pickGoogleAccount() {
        // Checks network first, then Play services. Each failure shows its own red toast, and the
        // chooser starts only when both pass.
        if (InoReaderApp.isNetworkConnected() == true) {
            AccountManager am = AccountManager.get(this);
            if (checkPlayServices()) {
                Intent intent =
                        AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
                startActivityForResult(intent, 2288);
            } else
                ToastUtil.show(null, "Google play services not available!", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
        } else
            ToastUtil.show(null, "No Network Service!", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);

    }

}
