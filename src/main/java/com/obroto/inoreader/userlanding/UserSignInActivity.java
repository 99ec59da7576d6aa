/*
 * Runs the sign-in and account-creation screen. It builds a themed email and password form, checks
 * that both fields are filled and starts a background SignInTask, or sends a Google sign-in
 * through a Play services check, the system account picker and an InoTask. The mode and the
 * progress dialog live in the static fields authMode and progressDialog, so they are shared across
 * instances and visible outside the class. Every later method assumes onCreate has already created
 * the views, the dialog and activityRef. For Google, chooseGoogleAccount opens the picker, and
 * onActivityResult then receives the chosen account, checks Play services and starts the token
 * task. A failed check shows a resolution dialog whose result comes back to onActivityResult to
 * retry.
 */
package com.obroto.inoreader.userlanding;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ShareWebView;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;

import unnamed.ActivityInsetsListener;
import unnamed.AppUtils2;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ButtonClickListener;
import unnamed.DialogButtonListener3;
import unnamed.EditorActionListener;
import unnamed.ErrorLogger;
import unnamed.InoTask;
import unnamed.LocaleWrapper;
import unnamed.Logger2;
import unnamed.SignInTask;
import unnamed.ThemeColors;
import unnamed.ToastUtil;

public class UserSignInActivity extends AppCompatActivity {
	/**
	 * Request code for the system account picker. onActivityResult handles it only while authMode
	 * is 2, and reads the chosen name from the AccountManager.KEY_ACCOUNT_NAME extra.
	 */
	private static final int REQUEST_CODE_PICK_ACCOUNT = 2288;
	/**
	 * Result code for a recovery activity. Its branch in onActivityResult retries the Google token
	 * task only on RESULT_OK and only with a non-empty selectedAccountName.
	 */
	private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 25678;
	/**
	 * Passed to getErrorDialog in checkPlayServices. When that resolution returns,
	 * onActivityResult retries the token task whatever the result code, as long as an account name
	 * was kept.
	 */
	private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_PLAY_ERROR = 27654;

	/**
	 * Static, so one dialog is shared by all instances. Each onCreate replaces it with a new one
	 * bound to the newest activity. It is shown before each background task and dismissed in
	 * onPause.
	 */
	public static Dialog progressDialog;
	/**
	 * Static, so the mode outlives a single activity instance. startLogin and registerUser reset
	 * it to 0 when form validation fails, and that reset is what keeps them from starting a task.
	 */
	public static int authMode; // 0 - not set, 1 - InoReader, 2 - Google, 3 - FacebooK

	public ImageView closeButton;
	public TextView loginAction;
	public TextView topTitle;
	public TextView topSubtitle;
	public Button signInButton;
	public TextView userLabel;
	public EditText userInput;
	public TextView passwordLabel;
	public EditText passwordInput;
	public TextView loginStatusMessage;
	public String itemName;

	/**
	 * Set to this in onCreate. Dialogs, keyboard hiding and the Play services checks use it as
	 * their context, so they rely on onCreate having run.
	 */
	public UserSignInActivity activityRef = null;
	public String pendingMessage = "";
	public final String legacyToken = "";
	/**
	 * Compared with "google" in startLogin to choose Google mode 2. When it does not match,
	 * startLogin takes the email and password path.
	 */
	public String authProvider = "";
	public String errorText = "";
	public String draftText = "";
	/**
	 * True for signing in and false for creating an account. onCreate derives it from the
	 * CreateAccount extra and uses it to pick the button text and the toggle link text.
	 */
	public boolean signIn = true;
	/**
	 * Kept after the picker returns, so both Play services recovery branches of onActivityResult
	 * can retry with the same account.
	 */
	public String selectedAccountName = "";
	/**
	 * Snapshots of the two form fields, taken by startLogin and registerUser just before
	 * validation.
	 */
	public String emailValue = "";
	public String passwordValue = "";

	@Override
	public final void attachBaseContext(Context base) {
		// Wraps the base context with the chosen language only when one is set, so resources load
		// in that locale from the start. An empty setting keeps the system locale.
		if (InoReaderApp.settings.language.length() > 0)
			super.attachBaseContext(LocaleWrapper.wrap(base, InoReaderApp.settings.language));
		else
			super.attachBaseContext(base);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		Logger2.debug("INOREADER", "ActivityResult: " + Integer.toString(requestCode)+ ":"+Integer.toString(resultCode));
		// Mode 3 only logs here. The Google branches below run only when authMode is 2, so in any
		// other mode the result goes straight to super.
		if (authMode == 3) {
			Logger2.debug("INOREADER", "Calling fb authorizeCallback ");
		}
		else if (authMode == 2) {
			if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
				if (resultCode == RESULT_OK) {
					try {
						Logger2.info("INOREADER", "Account type: " + data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
						Logger2.info("INOREADER", "Account name: " + data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
						// Stored before the Play services check, so a recovery flow can reuse it
						// if the check fails and shows a resolution dialog.
						selectedAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

						if (checkPlayServices()) {
							progressDialog.show();

							// The progress dialog goes up first, then InoTask is started with
							// index 13 and the chosen account name.
							InoTask googleTask = new InoTask(this, 13, selectedAccountName);
							googleTask.execute();
						}
					} catch (Exception ex) {

					}
				}
			}
			else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR && resultCode == RESULT_OK) {
				try {
					if (selectedAccountName != null && !selectedAccountName.equals("")) {
						progressDialog.show();

						InoTask googleTask = new InoTask(this, 13, selectedAccountName);
						googleTask.execute();
					}
				}
				catch (Exception ex) {

				}
			}
			else if (requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_PLAY_ERROR) {
				Logger2.debug("INOREADER", "ActivityResult  start GoogleTokenTask");
				try {
					if (selectedAccountName != null && !selectedAccountName.equals("")) {
						progressDialog.show();

						InoTask googleTask = new InoTask(this, 13, selectedAccountName);
						googleTask.execute();
					}
				}
				catch (Exception ex) {

				}
			}
		}

		// Forwarded in every case, so the superclass still dispatches the result to its own
		// handlers.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		boolean debugBuild = InoReaderApp.isDebugBuild;
	}

	@Override
	public final void onCreate(android.os.Bundle savedInstanceState) {
		Configuration config;
		Intent i;

		// Forces the saved locale onto the resources before any view is inflated, in addition to
		// the wrapped base context.
		config = new Configuration(getResources().getConfiguration());
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		// Themes are set before super.onCreate and setContentView because a theme applied after
		// inflation would not reach the views. Tablets always get the full-screen dialog style;
		// phones get the floating style only when the window_is_floating extra is true.
		if (InoReaderApp.isTablet) {
			setTheme(R.style.full_screen_dialog_activity);
		}
		else {
			i = getIntent();
			if (i.getBooleanExtra("window_is_floating", false)) {
				setTheme(com.obroto.inoreader.R.style.DlgThemeIsFloating);
			}
		}
		// The superclass receives no saved state. The two text fields are restored by hand further
		// down from the real bundle.
		super.onCreate(null);
		setContentView(com.obroto.inoreader.R.layout.activity_user_signin);

		// The window insets listener is installed only on API level 35 (VANILLA_ICE_CREAM) and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			View rootView = findViewById(android.R.id.content);
			rootView.setOnApplyWindowInsetsListener(new ActivityInsetsListener(this, 27));
		}

		// item_name switches the title to a subscribe prompt. item_xml_url, which may be null, is
		// stored on the shared app state as pendingLoginId.
		itemName = getIntent().getStringExtra("item_name");
		String itemXmlUrl = getIntent().getStringExtra("item_xml_url");
		InoReaderApp.appState.pendingLoginId = itemXmlUrl;
		activityRef = this;

		// The CreateAccount extra, false by default, is inverted: no extra means sign-in mode, and
		// true means account creation.
		signIn = getIntent().getBooleanExtra("CreateAccount", false) == true ? false : true;

		// Cleared so that a stale finish request does not close this new screen in onResume.
		InoReaderApp.appState.finishRequested = false;

		findViewById(R.id.rl_conntainer).getRootView();
		// Each ButtonClickListener receives this activity and an index: 0 for the container, 1
		// close, 2 the toggle link, 3 submit and 4 the Google button.
		findViewById(R.id.rl_conntainer).setOnClickListener(new ButtonClickListener(this, 0));

		findViewById(R.id.login_form).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);

		closeButton = (ImageView)findViewById(R.id.img_close);
		closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		closeButton.setOnClickListener(new ButtonClickListener(this, 1));

		loginAction = (TextView)findViewById(R.id.login_action);
		loginAction.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);
		// The toggle link offers the opposite action: in sign-in mode it reads sign up, and in
		// create mode it reads sign in.
		loginAction.setText(signIn == true ? R.string.action_sign_up_short : R.string.action_sign_in_short);
		loginAction.setOnClickListener(new ButtonClickListener(this, 2));

		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		if (itemName != null)
			topTitle.setText(String.format(getString(R.string.text_do_you_want_to_subscribe), itemName));
		else
			topTitle.setText(String.format(getString(R.string.text_create_an_account_to_use), "Inoreader"));

		topSubtitle = (TextView)findViewById(R.id.top_subtitle);
		topSubtitle.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
		topSubtitle.setText(getString(R.string.text_you_need_to_create));

		userLabel = (TextView)findViewById(R.id.text_user);
		userLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		userLabel.setText(getString(R.string.email_label));

		passwordLabel = (TextView)findViewById(R.id.text_password);
		passwordLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		passwordLabel.setText(getString(R.string.prompt_password));

		findViewById(R.id.line_user).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		findViewById(R.id.line_password).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);

		// Both values start empty, so a new screen shows empty fields. A saved bundle then
		// overrides the field text.
		emailValue="";
		passwordValue="";

		userInput = (EditText) findViewById(R.id.user);
		userInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		userInput.setHintTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
		userInput.setHint(getString(R.string.email_label));
		userInput.setText(emailValue);

		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		passwordInput.setHintTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.5f));
		passwordInput.setHint(getString(R.string.prompt_password));
		passwordInput.setText(passwordValue);

		if(savedInstanceState != null){
			userInput.setText(savedInstanceState.getString("user_signin_user", ""));
			passwordInput.setText(savedInstanceState.getString("user_signin_password", ""));
		}

		passwordInput.setOnEditorActionListener(new EditorActionListener(12, this));

		signInButton = (Button) findViewById(R.id.sign_in_button);
		signInButton.setStateListAnimator(null);
		// The submit button gets a solid rounded background built in code, with a 5dp corner
		// radius converted to pixels.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(ThemeColors.rgba(0x42, 0x5c, 0xfc, 1.0f));
		drawable.setCornerRadius(AppUtils2.dpToPx(5f));
		signInButton.setBackground(drawable);
		signInButton.setTextColor(ThemeColors.lightTextColors[0]);

		signInButton.setText(signIn == true ? getString(R.string.sign_in) : getString(R.string.text_create_free_account));
		signInButton.setOnClickListener(new ButtonClickListener(this, 3));

		Button SignIn_google = (Button) findViewById(R.id.sign_in_google);
		signInButton.setStateListAnimator(null);
		drawable = new GradientDrawable();
		drawable.setColor(ThemeColors.rgba(0xdd, 0x4b, 0x39, 1.0f));
		drawable.setCornerRadius(AppUtils2.dpToPx(5f));
		SignIn_google.setBackground(drawable);
		SignIn_google.setTextColor(ThemeColors.lightTextColors[0]);

		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);

		// 0 is ConnectionResult.SUCCESS. With any other status the Google button is hidden and
		// gets no listener, so it cannot start the account flow.
		if (status == 0) {
			SignIn_google.setOnClickListener(new ButtonClickListener(this, 4));
		}
		else {
			SignIn_google.setVisibility(View.GONE);
		}

		loginStatusMessage = (TextView) findViewById(R.id.login_status_message);
		// A fresh full-screen dialog is created on each onCreate, replacing the static one. Its
		// untitled window and transparent background leave only the inflated layout visible.
		progressDialog = new Dialog(activityRef, android.R.style.Theme_Black);

		View vw = LayoutInflater.from(this).inflate(R.layout.remove_border, null);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.setContentView(vw);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		int configChanges = getChangingConfigurations();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent msg) {

		// HOME is handled by launching the home screen as a new task, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back is handled on key up. The activity finishes, and overridePendingTransition, called
		// after finish, slides it out downward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(com.obroto.inoreader.R.anim.slide_in_from_top, com.obroto.inoreader.R.anim.slide_out_to_bottom);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Dismissed so the shared dialog is not left showing once this activity is paused.
		progressDialog.dismiss();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger2.info("INOREADER", "dialog onRequestPermissionsResult");

		switch (requestCode) {
			// Request code 100 is answered here. A grant continues straight into the account
			// picker. An empty result array, as from a cancelled request, counts as denied.
			case 100: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					chooseGoogleAccount();
				}
				else {
					ToastUtil.show(null, "Get accounts permission is denied", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Finishes at once, with no animation, when an exit or finish was requested, before any
		// tracking or dialog work.
		if (InoReaderApp.appExitRequested || InoReaderApp.appState.finishRequested) {
			Logger2.warn("INOREADER", "SignInActivity onResume finish()");
			finish();
			overridePendingTransition(0, 0);
		} else {
			if (InoReaderApp.settings.enableGoogleAnalytics)
				((InoReaderApp)getApplication()).trackScreenView("Login Screen");

			Logger2.info("INOREADER", "SignInActivity resumed");

			// The flag is cleared after the dialog is shown, so the expiry message appears only
			// once.
			if (InoReaderApp.sessionExpired) {
				showErrorDialog(getResources().getString(R.string.error_message), getResources().getString(R.string.login_token_expired) + " "+ getResources().getString(R.string.please_sign_in_again));
				InoReaderApp.sessionExpired = false;
			}

			// A result of 1 from ShareWebView is reset to 0 before login starts, so resuming again
			// does not log in a second time.
			if (ShareWebView.loginResult == 1) {
				ShareWebView.loginResult = 0;
				if (authMode == 2) {
					startLogin();
				}
				else if (authMode == 3) {
					startLogin();
				}
			}
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		// Both field texts, the password included, go into the bundle under the keys that onCreate
		// reads back.
		if(userInput != null && passwordInput != null){
			savedInstanceState.putString("user_signin_user", userInput.getText().toString());
			savedInstanceState.putString("user_signin_password", passwordInput.getText().toString());
		}
	}


	@Override
	public final void onStart() {
		super.onStart();

		Logger2.debug("INOREADER", "SignInActivity Start");

		boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
	}

	@Override
	public final void onStop() {
		super.onStop();

		Logger2.info("INOREADER", "SignInActivity Stop");

		boolean analyticsEnabled = InoReaderApp.settings.enableGoogleAnalytics;
	}

	/*
		Show a non-cancelable alert dialog with the supplied title and message and a close button
		 */
	public final void showErrorDialog(String title, String message) {
		AlertDialog.Builder builder;

		try {
			// Builds the dialog on activityRef with the dialog theme for the current app theme.
			// Any failure is logged instead of thrown.
			builder = new AlertDialog.Builder(activityRef, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
			builder.setTitle(title)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setCancelable(false)
					.setNegativeButton(getResources().getString(R.string.about_close), new DialogButtonListener3(21));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			ErrorLogger.log(e, new StringBuilder("SigninActivity AlertDlgMessage exception: "), "INOREADER");
		}
	}
		
	/**
	 * When authProvider is "google", sets mode 2 and runs SignInTask with index 0 without touching
	 * the form. Otherwise sets mode 1, validates the form and runs the same task only if both
	 * fields are filled. A failed check resets authMode to 0, which stops both task calls below.
	 */
	public final void startLogin() {
		Logger2.debug("INOREADER", "Connected. Yay!");

		if (authProvider == "google") {
			authMode = 2;
		}
		else {
			authMode = 1;

			errorText = "";
			userInput.setError(null);
			passwordInput.setError(null);

			emailValue = userInput.getText().toString();
			passwordValue = passwordInput.getText().toString();
			View focusView = null;
			boolean cancel = false;

			// Check if password was provided.
			if (TextUtils.isEmpty(passwordValue)) {
				passwordInput.setError(getString(R.string.error_field_required));
				focusView = passwordInput;
				cancel = true;
			}

			// Check if email was provided.
			if (TextUtils.isEmpty(emailValue)) {
				userInput.setError(getString(R.string.error_field_required));
				focusView = userInput;
				cancel = true;
			}

			if (cancel) {
				// There was an error; don't attempt login and focus the first
				// form field with an error.
				focusView.requestFocus();
				authMode = 0;
			} else {
				// Show a progress spinner, and kick off a background task to
				// perform the user login attempt.
				AppUtils2.hideKeyboard(activityRef);

				loginStatusMessage.setText(getResources().getString(R.string.login_signing_in));
				progressDialog.show();
			}
		}

		// Runs only while authMode is still 2 or 3 at this point. The email path above leaves it
		// at 1 or 0.
		if ((authMode == 2 || authMode == 3) && legacyToken != null) {
			SignInTask signInTask = new SignInTask(this, 0);
			signInTask.execute((Void)null);
		}

		if (authMode == 1) {
			SignInTask signInTask = new SignInTask(this, 0);
			signInTask.execute((Void)null);
		}
	}
	
	/**
	 * Uses the same validation as the email path of startLogin but always takes mode 1, and starts
	 * SignInTask with index 1 instead of 0. An empty field sets authMode to 0, so no task starts.
	 */
	public final void registerUser() {
		View focusView;
		boolean cancel;

		Logger2.debug("INOREADER", "Register user");

		authMode = 1;

		errorText = "";
		userInput.setError(null);
		passwordInput.setError(null);

		emailValue = userInput.getText().toString();
		passwordValue = passwordInput.getText().toString();
		focusView = null;
		cancel = false;
		
		// Check if password was provided.
		if (TextUtils.isEmpty(passwordValue)) {
            passwordInput.setError(getString(R.string.error_field_required));
            focusView = passwordInput;
            cancel = true;
		}

		// Check if email was provided.
		if (TextUtils.isEmpty(emailValue)) {
            userInput.setError(getString(R.string.error_field_required));
            focusView = userInput;
            cancel = true;
		}
		
		if (cancel) {
	        // There was an error; don't attempt login and focus the first
	        // form field with an error.
	        focusView.requestFocus();
	        authMode = 0;
	    } else {
	        // Show a progress spinner, and kick off a background task to
	        // perform the user login attempt.
        	AppUtils2.hideKeyboard(activityRef);
        	
        	loginStatusMessage.setText(getResources().getString(R.string.login_signing_in));
            progressDialog.show();
		}
		
		if (authMode == 1) {
			SignInTask signInTask = new SignInTask(this, 1);
			signInTask.execute((Void) null);
		}
	}

	/**
	 * Returns true only when the check result is not SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED
	 * or SERVICE_DISABLED. For those codes a resolution
	 * dialog is shown and false is returned, and any exception is logged and also gives false.
	 */
	public final boolean checkPlayServices() {
		try {
			int playServiceFlag = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
			int resultCode = GooglePlayServicesUtilLight.isGooglePlayServicesAvailable(activityRef.getApplicationContext(), 12451000);
			switch (resultCode) {
				case ConnectionResult.SERVICE_MISSING:
				case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				case ConnectionResult.SERVICE_DISABLED:
					// show the resolution dialog; a disabled service that may be updating is reported as SERVICE_UPDATING
					boolean versionIncomplete = false;
					if (resultCode == ConnectionResult.SERVICE_UPDATING)
						versionIncomplete = true;
					else if (resultCode == ConnectionResult.SERVICE_MISSING)
						versionIncomplete = GooglePlayServicesUtilLight.isPlayServicesPossiblyUpdating(activityRef, resultCode);

					if (versionIncomplete == true)
						resultCode = ConnectionResult.SERVICE_UPDATING;

				// The resolution dialog uses the play-error request code, so its outcome returns
				// to onActivityResult to retry the token task. False is returned whether or not a
				// dialog could be built.
				Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activityRef, resultCode, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_PLAY_ERROR, null);
				if (errorDialog != null) {
					errorDialog.show();
					return false;
				}
				return false;
			}
			return true;
		}
		catch (Exception ex) {
			ErrorLogger.log(ex, new StringBuilder("getErrorDialog: "), "INOREADER");
			return false;
		}
	}

	public final void chooseGoogleAccount() {
		// Checks the network first and then Play services. Only when both pass does it open the
		// system picker, limited to "com.google" accounts, whose answer arrives in
		// onActivityResult under REQUEST_CODE_PICK_ACCOUNT. Each failed check shows a 3000 ms
		// toast instead.
		if (InoReaderApp.isNetworkConnected()) {
			Intent intent;
			String[] accountTypes = new String[]{"com.google"};

			AccountManager manager = AccountManager.get(this);

			if (checkPlayServices()) {

				intent = AccountManager.newChooseAccountIntent(null, null, accountTypes, null, null, null, null);
				startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
			} else {
				ToastUtil.show(null, "Google play services not available!", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
			}
		}
		else
			ToastUtil.show(null, "No Network Service!", ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
	}
}
