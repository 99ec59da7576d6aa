/*
 * Handles taps on a profile screen, with one listener instance per action code, each acting on the
 * ProfileFragment it was built with. Action 0 toggles the resend-mail panel and relabels its
 * button, and 1 shows progress and starts a background thread. Action 2 opens an account-deletion
 * page in the in-app web view, and 3 hides the keyboard, then validates and saves. Action 4 shows
 * a bottom photo-source menu, and any other code only hides the keyboard.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;

public final class SettingsClickListener3 implements View.OnClickListener {
	public final int action;
	public final ProfileFragment fragment;
	public SettingsClickListener3(ProfileFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View view){
	ProfileFragment profileFragment = this.fragment;
	switch (this.action){
		case 0: {
			View resendMailLayout = profileFragment.resendMailLayout;
			// The panel flips between shown and removed.
			resendMailLayout.setVisibility(resendMailLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			// The label is chosen from the visibility after the toggle, so it matches the panel's
			// new state.
			SpannableString text = new SpannableString(profileFragment.getString(profileFragment.resendMailLayout.getVisibility() == View.VISIBLE ? R.string.text_1058
					: R.string.text_1057));
			// The whole label is underlined, from 0 to its length, with no span flags.
			text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			profileFragment.mailNotConfirmedButton.setText(text);
			return;
		}
		case 1: {
			// These arrays are shared with the started task, which can write into them; this
			// method never reads them back.
			boolean[] blArray = new boolean[]{false};
			int[] nArray = new int[1];
			DisplayUtils.showProgress(profileFragment.getActivity());
			// Each tap starts a new thread, and the value 12 is passed to the task as its mode.
			new Thread(new BackgroundTask4(profileFragment, nArray, blArray, 12)).start();
			return;
		}
		case 2: {
			String token = InoReaderApp.appState.userKey;
			// Theme index 0 maps to "light"; every other index is sent as "dark".
			String theme = ThemeColors.currentTheme == 0 ? "light" : "dark";
			String language = InoReaderApp.settings.getLocale().getLanguage();
			// The page address carries the theme, the language code and the user key as the token,
			// and ends with interactions=no.
			String link = ErrorLogger.appendAndBuild(new StringBuilder("https://www.feedreader.example/api/init_mobile_account_deletion?scope=feedreader_android&theme=")
					.append(theme).append("&locale=").append(language).append("&token="), token, "&interactions=no");
			Intent intent = new Intent(profileFragment.getActivity().getApplicationContext(), WebViewActivity.class);
			intent.putExtra("link", link);
			profileFragment.getActivity().startActivity(intent);
			// The custom enter and exit animations are set right after startActivity, which is
			// when overridePendingTransition must be called.
			profileFragment.getActivity().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
			return;
		}
		case 3:
			profileFragment.hideKeyboard();
			profileFragment.validateAndSave(false);
			return;

		case 4: {
			Dialog dialog = new Dialog(profileFragment.getActivity(), R.style.full_screen_dialog);
			// The window attributes are changed in place before the layout is set and shown, so
			// the animation and bottom gravity apply when the dialog opens.
			dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
			dialog.getWindow().setDimAmount(0.5f);
			// The feature has to be requested before setContentView or the dialog throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The menu is anchored to the bottom of the screen.
			dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			dialog.setContentView(R.layout.ctx_menu_pic_source);
			dialog.show();
			LinearLayout titleLayout = (LinearLayout) dialog.findViewById(R.id.ll_pic_source_title);
			ImageView closeImage = (ImageView) dialog.findViewById(R.id.close_img);
			TextView titleText = (TextView) dialog.findViewById(R.id.txt_title);
			LinearLayout takePhotoLayout = (LinearLayout) dialog.findViewById(R.id.ll_take_new_photo);
			ImageView takePhotoImage = (ImageView) dialog.findViewById(R.id.img_take_new_photo);
			TextView takePhotoText = (TextView) dialog.findViewById(R.id.txt_take_new_photo);
			LinearLayout choosePhotoLayout = (LinearLayout) dialog.findViewById(R.id.ll_choose_photo);
			ImageView choosePhotoImage = (ImageView) dialog.findViewById(R.id.img_choose_photo);
			TextView choosePhotoText = (TextView) dialog.findViewById(R.id.txt_choose_photo);
			// Every colour comes from a ThemeColors array indexed by the current theme, so the
			// menu follows the active theme.
			dialog.findViewById(R.id.ll_menu_wrapper).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
			Integer[] primaryColors = ThemeColors.primaryColors;
			// Both option rows get the current primary colour as background through ViewUtils2,
			// with 0.1f passed.
			ViewUtils2.applyLayoutBackground(primaryColors[ThemeColors.currentTheme], 0.1f, takePhotoLayout);
			ViewUtils2.applyLayoutBackground(primaryColors[ThemeColors.currentTheme], 0.1f, choosePhotoLayout);
			Integer[] textColors = ThemeColors.surfaceTextColors;
			closeImage.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
			titleText.setText(profileFragment.getContext().getString(R.string.text_change_profile_photo));
			titleText.setTextColor(textColors[ThemeColors.currentTheme].intValue());
			takePhotoImage.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
			takePhotoText.setText(profileFragment.getContext().getString(R.string.text_take_new_photo));
			takePhotoText.setTextColor(textColors[ThemeColors.currentTheme].intValue());
			choosePhotoImage.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
			choosePhotoText.setText(profileFragment.getContext().getString(R.string.text_choose_photo));
			// The helper colours the choose-photo text and returns the divider view found in the
			// dialog, which then gets the scrim colour.
			ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], choosePhotoText, dialog, R.id.title_divider_ll)
					.setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
			// Both rows share one listener class and the same dialog; 0 selects taking a new photo
			// and 1 choosing an existing one.
			takePhotoLayout.setOnClickListener(new PhotoPickerListener(profileFragment, dialog, 0));
			choosePhotoLayout.setOnClickListener(new PhotoPickerListener(profileFragment, dialog, 1));
			return;
		}
			default: {
				profileFragment.hideKeyboard();
				return;
			}
		}
	}


}
