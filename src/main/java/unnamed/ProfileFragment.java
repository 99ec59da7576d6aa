/*
 * Profile settings screen that inflates its layout, fills it with the current account's picture,
 * description, username, name and email, and colors each view from ThemeColors arrays indexed by
 * the current theme. Clicks on the confirm-mail button, the resend button, the cancel-account row,
 * the save button, the picture area and the outer profile layout go to SettingsClickListener3
 * instances told apart by an index. validateAndSave checks the form in a fixed order and then
 * either shows an error dialog or starts ApiTask on the thread pool. Picture changes arrive
 * through the camera permission callback or an external picker in onActivityResult, which stores
 * the chosen bitmap and URI in fields.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import static android.app.Activity.RESULT_OK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProfileFragment extends Fragment implements Callback {

	/**
	 * Request codes for the capture and gallery activities; onActivityResult dispatches on these
	 * exact values, so they must stay distinct.
	 */
	static final int CAMERA_ACTIVITY = 10002;
	static final int SELECT_PHOTO = 10001;

	public TextView resendMailButton;
	public TextView changePasswordLabel;
	public TextView currentPasswordLabel;
	public EditText currentPasswordInput;
	public TextView newPasswordLabel;
	public EditText newPasswordInput;
	public TextView newPasswordAgainLabel;
	public EditText newPasswordAgainInput;
	public TextView signOutAllLabel;
	public JellyToggleButton signOutAllToggle;
	public LinearLayout cancelAccountLayout;
	public TextView cancelAccountLabel;
	public Button saveChangesButton;
	public View rootView;
	public ImageView profileImage;
	public ImageView addPictureImage;
	public EditText profileDescriptionInput;
	public TextView usernameLabel;
	public EditText usernameInput;
	public TextView nameLabel;
	public EditText nameInput;
	public TextView emailLabel;
	public EditText emailInput;
	public RelativeLayout mailNotConfirmedLayout;
	public ImageView mailNotConfirmedImage;
	public TextView mailNotConfirmedText;
	public TextView mailNotConfirmedButton;
	public LinearLayout resendMailLayout;
	public TextView resendMailText;
	/**
	 * Set only in onActivityResult: a gallery pick stores both the bitmap and the URI, while a
	 * camera shot stores the bitmap and resets the URI to null.
	 */
	public Bitmap selectedBitmap;
	public Uri selectedImageUri;
	public TextView personalInfoLabel;
	public TextView publicProfileLabel;
	public RelativeLayout profileImageLayout;
	public RelativeLayout loadingLayout;
	/**
	 * Set in onCreateView; showErrorDialog and the gallery branch of onActivityResult use it, so
	 * both need onCreateView to have run first.
	 */
	public AppCompatActivity activity = null;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Forces the resource locale to the app setting before any inflation or getString call, so
		// the layout and every label below resolve in that language; copying the configuration
		// keeps its other values.
		Configuration config = new Configuration(getResources().getConfiguration());
		config.locale = InoReaderApp.settings.getLocale();
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		activity = (AppCompatActivity) getActivity();

		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		publicProfileLabel = (TextView) rootView.findViewById(R.id.tvPublicProfile);
		profileImageLayout = (RelativeLayout) rootView.findViewById(R.id.rlImageProfile);
		profileImage = (ImageView) rootView.findViewById(R.id.imgProfile);
		addPictureImage = (ImageView) rootView.findViewById(R.id.imgAddPicture);
		profileDescriptionInput = (EditText) rootView.findViewById(R.id.etProfileDecription);

		personalInfoLabel = (TextView) rootView.findViewById(R.id.tvPersonalInfo);
		usernameLabel = (TextView) rootView.findViewById(R.id.tvUserName);
		usernameInput = (EditText) rootView.findViewById(R.id.etUserName);

		nameLabel = (TextView) rootView.findViewById(R.id.tvName);
		nameInput = (EditText) rootView.findViewById(R.id.etName);

		emailLabel = (TextView) rootView.findViewById(R.id.tvEMail);
		emailInput = (EditText) rootView.findViewById(R.id.etEMail);

		mailNotConfirmedLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mail_not_confirmed);
		mailNotConfirmedImage = (ImageView) rootView.findViewById(R.id.img_mail_not_confirmed);
		mailNotConfirmedText = (TextView) rootView.findViewById(R.id.text_mail_not_confirmed);
		mailNotConfirmedButton = (TextView) rootView.findViewById(R.id.but_mail_not_confirmed);
		resendMailLayout = (LinearLayout) rootView.findViewById(R.id.ll_resend_mail);
		resendMailText = (TextView) rootView.findViewById(R.id.text_resend_mail);
		resendMailButton = (TextView) rootView.findViewById(R.id.but_resend_mail);

		changePasswordLabel = (TextView) rootView.findViewById(R.id.tvChangePassword);

		currentPasswordLabel = (TextView) rootView.findViewById(R.id.tvCurrentPassword);
		currentPasswordInput = (EditText) rootView.findViewById(R.id.etCurrentPassword);

		newPasswordLabel = (TextView) rootView.findViewById(R.id.tvNewPassword);
		newPasswordInput = (EditText) rootView.findViewById(R.id.etNewPassword);

		newPasswordAgainLabel = (TextView) rootView.findViewById(R.id.tvNewPasswordAgain);
		newPasswordAgainInput = (EditText) rootView.findViewById(R.id.etNewPasswordAgain);

		signOutAllLabel = (TextView) rootView.findViewById(R.id.tvSignoutAll);
		signOutAllToggle = (JellyToggleButton) rootView.findViewById(R.id.swSignoutAll);
		// The sign-out-from-all toggle starts checked each time the view is created.
		signOutAllToggle.setChecked(true);

		cancelAccountLayout = (LinearLayout) rootView.findViewById(R.id.llCancelAccount);
		cancelAccountLabel = (TextView) rootView.findViewById(R.id.tvCancelAccount);

		// The resend controls start hidden; applyTheme only shows or hides the outer not-confirmed
		// banner.
		resendMailLayout.setVisibility(View.GONE);

		// The resend layout was hidden just above, so this picks text_1057 here; the whole label
		// is then underlined from index 0 to its length.
		int _str =resendMailLayout.getVisibility() == View.VISIBLE? R.string.text_1058 : R.string.text_1057 ;
		String text = getString(_str);
		SpannableString content = new SpannableString(text);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		mailNotConfirmedButton.setText(content);
		// All six listeners share this fragment and differ only by an index from 0 to 5; their
		// behavior lives in SettingsClickListener3, so each index must keep matching its view.
		mailNotConfirmedButton.setOnClickListener(new SettingsClickListener3(this, 0));
		resendMailButton.setOnClickListener(new SettingsClickListener3(this, 1));
		cancelAccountLayout.setOnClickListener(new SettingsClickListener3(this, 2));

		saveChangesButton = (Button) rootView.findViewById(R.id.buttonSaveChanges);
		saveChangesButton.setOnClickListener(new SettingsClickListener3(this, 3));

		loadingLayout = (RelativeLayout) rootView.findViewById(R.id.ll_loading);
		loadingLayout.setVisibility(View.GONE);

		profileImageLayout.setOnClickListener(new SettingsClickListener3(this, 4));
		rootView.findViewById(R.id.llProfile).setOnClickListener(new SettingsClickListener3(this, 5));

		// applyTheme runs after all the view lookups above, because it reads every one of those
		// fields.
		applyTheme();

		// The inputs are filled only when an account is loaded; otherwise they keep their layout
		// defaults.
		if(InoReaderApp.appState.account != null){
			ArticleImageLoader.loadImage(InoReaderApp.appState.account.profilePicture, profileImage);
			profileDescriptionInput.setText(InoReaderApp.appState.account.summary);
			usernameInput.setText(InoReaderApp.appState.account.userName);
			nameInput.setText(InoReaderApp.appState.account.name);
			emailInput.setText(InoReaderApp.appState.account.userEmail);
		}

		return rootView;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 100:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, CAMERA_ACTIVITY);
				} else {
					showErrorDialog(getString(R.string.error_message), String.format(getString(R.string.text_in_take_picture), "Inoreader"));
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is reported only when analytics is enabled in settings.
		if (InoReaderApp.settings.enableGoogleAnalytics) {
			((InoReaderApp) getActivity().getApplication()).trackScreenView("Settings Storage Screen");
		}
	}

	public void onViewCreated(Bundle savedInstanceState) {
	}


	/**
	 * Builds an alert styled from dialogThemes at the current theme index. It can't be cancelled,
	 * so only the close button dismisses it, and that button's listener adds nothing to the
	 * default dismissal. It uses the cached activity, so onCreateView must have run.
	 */
	public final void showErrorDialog(String error, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
		builder.setTitle(error)
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.about_close),
						new OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public final void hideKeyboard() {

		Logger2.log("INOREADER", "hideKeyboard===");
		// On tablets, keyboard hiding is skipped entirely.
		if(InoReaderApp.isTablet){
			return;
		}
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			View focusedView = getActivity().getCurrentFocus();
			// With no focused view there is nothing to hide; otherwise the keyboard is dismissed
			// for that view's window and then its focus is cleared.
			if (focusedView != null) {
				InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
				focusedView.clearFocus();
			}
		} catch (Exception ex) {
			// Any failure here, such as getActivity returning null after the fragment is detached,
			// is logged and swallowed.
			ErrorLogger.log(ex, new StringBuilder("hideKeyboard exception: "), "INOREADER"); //Ignore if hiding keyboard was unsuccessful
		}
	}

	public final void validateAndSave(boolean signOutFromAll) {
		boolean isValid;

		//Set default as valid
		isValid = true;
		String error = null;

		if(usernameInput.getText().toString().length() == 0){
			error = getString(R.string.text_username_empty);
			isValid = false;
		} else {
			String emailAddress = emailInput.getText().toString();
			if(TextUtils.isEmpty(emailAddress) || !Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()){
				error = getString(R.string.text_invalid_email);
				isValid = false;
			} else {
				// The password fields are checked only when a new password was entered.
				if(newPasswordInput.getText().toString().length() > 0){
					if(newPasswordInput.getText().toString().length() < 6){
						try {
							error = String.format(getString(R.string.text_password_length_must), "6");
							isValid = false;
						} catch (Exception e) {
							error = null;
						}
					} else if(!newPasswordInput.getText().toString().equals(newPasswordAgainInput.getText().toString())){
						error = getString(R.string.text_passwords_do_not_match);
						isValid = false;
					} else {
						if(currentPasswordInput.getText().toString().length() == 0){
							error = getString(R.string.text_please_enter_current);
							isValid = false;
						}
					}

				}
			}
		}


		if(!isValid){
			showErrorDialog(getResources().getString(R.string.error_message), error);
		}

		if(isValid){
			// A valid form with a non-empty new password has passed every password rule, so the
			// length test tells ApiTask whether to change the password. The task runs on
			// AsyncTask's shared thread pool rather than its serial executor.
			new ApiTask(this, newPasswordInput.getText().toString().length() >= 6, signOutFromAll).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		}
	}

	@Override
	public void scrollToTop() {

	}

	/**
	 * Each color and drawable is taken from a ThemeColors array at index currentTheme, so every
	 * array needs an entry for each theme. Label texts are also re-read from resources here, so a
	 * theme change refreshes them too.
	 */
	public final void applyTheme() {
		rootView.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		addPictureImage.setImageResource(ThemeColors.profileAdminDrawableIds[ThemeColors.currentTheme]);
		GradientDrawable drawable = new GradientDrawable();
		// The value returned by tintDrawableAndMeasure becomes the corner radius; each
		// GradientDrawable in this method is built this way, with the argument 4, 3 or 5.
		drawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.altRowTintColors[ThemeColors.currentTheme], drawable, 4));
		publicProfileLabel.setText(getString(R.string.text_public_profile));
		publicProfileLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		profileDescriptionInput.setHint(getString(R.string.text_profile_description)+"\n"+getString(R.string.text_max_chars_500));
		profileDescriptionInput.setBackground(drawable);
		profileDescriptionInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		profileDescriptionInput.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
		profileDescriptionInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// This second drawable is a single instance set as the background of the username, name
		// and password inputs, and of the email input for confirmed accounts, so changing it
		// changes all of them.
		drawable = new GradientDrawable();
		drawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.altRowTintColors[ThemeColors.currentTheme], drawable, 4));

		personalInfoLabel.setText(getString(R.string.text_personal_information));
		personalInfoLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		usernameLabel.setText(getString(R.string.text_username));
		usernameLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		usernameInput.setBackground(drawable);
		usernameInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		nameLabel.setText(getString(R.string.text_name));
		nameLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		nameInput.setBackground(drawable);
		nameInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		emailLabel.setText(getString(R.string.text_email));
		emailLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		// An account whose confirmed value is anything but "1" gets a stroked email border and,
		// below, the not-confirmed banner; with no account, the email gets the plain style and the
		// banner stays hidden.
		if(InoReaderApp.appState.account != null && !InoReaderApp.appState.account.confirmed.equals("1")){
			GradientDrawable drawable2 = new GradientDrawable();
			drawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.altRowTintColors[ThemeColors.currentTheme], drawable2, 4));
			drawable2.setStroke(DisplayUtils.dpToPx(1.0F), ThemeColors.strokeColors[ThemeColors.currentTheme] );
			emailInput.setBackground(drawable2);
		} else {
			emailInput.setBackground(drawable);
		}
		emailInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		if(InoReaderApp.appState.account != null && !InoReaderApp.appState.account.confirmed.equals("1")){
			mailNotConfirmedLayout.setVisibility(View.VISIBLE);
			mailNotConfirmedImage.setColorFilter(ThemeColors.strokeColors[ThemeColors.currentTheme]);
			mailNotConfirmedText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			// The confirm button's text uses the surface text color at 0.7 alpha.
			mailNotConfirmedButton.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.7f));
			resendMailText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
			GradientDrawable drawable2 = new GradientDrawable();
			drawable2.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], drawable2, 3));
			resendMailButton.setBackground(drawable2);
			resendMailButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);
		} else {
			mailNotConfirmedLayout.setVisibility(View.GONE);
		}

		changePasswordLabel.setText(getString(R.string.text_change_password));
		changePasswordLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		currentPasswordLabel.setText(getString(R.string.text_current_passowrd));
		currentPasswordLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		currentPasswordInput.setBackground(drawable);
		currentPasswordInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		newPasswordLabel.setText(getString(R.string.text_new_password));
		newPasswordLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		newPasswordInput.setBackground(drawable);
		newPasswordInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		newPasswordAgainLabel.setText(getString(R.string.text_new_password_again));
		newPasswordAgainLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		newPasswordAgainInput.setBackground(drawable);
		newPasswordAgainInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		signOutAllLabel.setText(getString(R.string.text_sign_out_from_all));
		signOutAllLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
		signOutAllToggle.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
		signOutAllToggle.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
		signOutAllToggle.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
		signOutAllToggle.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);

		// The cancel-account row gets a pressed-state background built from the stroke and surface
		// colors.
		ThemeColors.setPressedBackground(cancelAccountLayout, ThemeColors.strokeColors[ThemeColors.currentTheme], ThemeColors.surfaceColors[ThemeColors.currentTheme]);
		cancelAccountLabel.setText(getString(R.string.text_cancel_account));
		cancelAccountLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);

		drawable = new GradientDrawable();
		drawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], drawable, 5));
		saveChangesButton.setBackground(drawable);
		saveChangesButton.setText(getString(R.string.text_save_changes));
		saveChangesButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme]);

		rootView.findViewById(R.id.line_1).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		rootView.findViewById(R.id.line_2).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		rootView.findViewById(R.id.line_3).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
		rootView.findViewById(R.id.line_4).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
	}

	@Override
	public void onThemeChanged(){
		// Re-applies all colors and labels in place when the theme changes, without inflating the
		// layout again.
		applyTheme();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Unknown request codes and results other than RESULT_OK leave the picture and the stored
		// fields unchanged.
		switch(requestCode) {
			case SELECT_PHOTO:
				if(resultCode == RESULT_OK) {
					if (imageReturnedIntent != null) {
						try {
							final Uri imageUri = imageReturnedIntent.getData();
							// The stream is closed in finally even when decoding fails, and a
							// failure to close is ignored. If the URI can't be opened, the
							// FileNotFoundException is swallowed and nothing changes.
							InputStream imageStream = activity.getContentResolver().openInputStream(imageUri);
							try {
								// decodeStream returns null for data it can't decode, and that
								// null is then set as the image.
								selectedBitmap = BitmapFactory.decodeStream(imageStream);
							} finally {
								try {
									if (imageStream != null)
										imageStream.close();
								} catch (IOException ignored) {
								}
							}
							profileImage.setImageBitmap(selectedBitmap);
							profileImage.invalidate();
							// Keeping the URI next to the bitmap marks the picture as a gallery
							// pick.
							selectedImageUri = imageReturnedIntent.getData();
						} catch (FileNotFoundException e) {
						}
					}
				}
				break;
			case CAMERA_ACTIVITY:
				if(resultCode == RESULT_OK) {
					try {
						if (imageReturnedIntent != null) {
							// Camera results carry the image in the "data" extra. If the extras
							// are missing, the exception is swallowed by the catch and the
							// previous picture stays.
							selectedBitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");

							profileImage.setImageBitmap(selectedBitmap);
							profileImage.invalidate();

							// Clearing the URI marks the bitmap as coming from the camera rather
							// than the gallery.
							selectedImageUri = null;
						}
					} catch(Exception e) {
					}
				}
				break;
		}
	}

}
