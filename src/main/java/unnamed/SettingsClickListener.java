/*
 * One click listener serves several account-settings controls, and the action code chosen at
 * construction picks the behaviour. The actions toggle a collapsible section, start background
 * work behind a progress indicator, open the account-deletion page in the in-app browser, leave
 * edit mode or open a bottom sheet for picking a profile photo source. Each background task gets
 * single-element arrays as mutable slots it can fill, since Java lambdas and runnables cannot
 * reassign captured locals.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.inotypes.UserInfo;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final AccountSettingsFragment fragment;

    public SettingsClickListener(AccountSettingsFragment accountSettingsFragment, int i) {
        this.action = i;
        this.fragment = accountSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AccountSettingsFragment accountSettingsFragment = this.fragment;
        switch (action) {
            case 0:
                // Toggle the expandable section and update its underlined label
                View expandableView = accountSettingsFragment.expandableView;
                // 0 is View.VISIBLE and 8 is View.GONE. A visible section becomes gone, and a gone
                // or invisible one (4) becomes visible.
                expandableView.setVisibility(expandableView.getVisibility() == 0 ? 8 : 0);
                // The label string is chosen from the visibility read after the toggle, so it
                // always matches the state just set.
                SpannableString spannableString = new SpannableString(accountSettingsFragment.p(accountSettingsFragment.expandableView.getVisibility() == 0 ? R.string.text_1058 : R.string.text_1057));
                // The span covers the whole string, from index 0 to its length, so the entire
                // label is underlined.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                accountSettingsFragment.expandToggleText.setText(spannableString);
                return;
            case 1: {
                boolean[] done = {false};
                int[] result = new int[1];
                ProgressHelper.show(accountSettingsFragment.d());
                // The work runs off the UI thread, so the click returns at once while the progress
                // indicator stays up. The trailing 10 is passed to TaskRunnable unchanged.
                new Thread(new TaskRunnable(accountSettingsFragment, result, done, 10)).start();
                return;
            }
            case 2: {
                UserInfo userInfo = InoReaderApp.dataManager.userInfo;
                // A missing userInfo yields a null name instead of a NullPointerException. A null
                // or empty name makes the click do nothing, with no keyboard change and no
                // progress shown.
                String accountName = userInfo != null ? userInfo.accountName : null;
                if (accountName != null && !accountName.isEmpty()) {
                    int[] result = new int[1];
                    String[] response = new String[1];
                    // The keyboard is closed before the progress indicator appears over the
                    // screen.
                    accountSettingsFragment.hideKeyboard();
                    ProgressHelper.show(accountSettingsFragment.d());
                    new Thread(new RequestRunnable(accountSettingsFragment, accountName, response, result, 8)).start();
                }
                return;
            }
            case 3:
                // Open the account deletion page in the internal browser
                String token = InoReaderApp.dataManager.authToken;
                // Only theme 0 is sent as light; every other theme value is sent as dark.
                String theme = ThemeColors.currentTheme == 0 ? "light" : "dark";
                String language = InoReaderApp.settings.getLocale().getLanguage();
                StringBuilder sb = new StringBuilder("https://www.reader.example/api/init_mobile_account_deletion?scope=inoreader_android&theme=");
                sb.append(theme);
                sb.append("&locale=");
                sb.append(language);
                sb.append("&token=");
                String link = ErrorLogger.appendAndBuild(sb, token, "&interactions=no");
                // The intent is built from the application context but started from the fragment's
                // activity. That keeps it inside the current task without needing
                // FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(accountSettingsFragment.d().getApplicationContext(), WebViewActivity.class);
                intent.putExtra("link", link);
                accountSettingsFragment.d().startActivity(intent);
                // This must follow startActivity directly to replace the default transition with
                // the browser's enter and exit animations.
                accountSettingsFragment.d().overridePendingTransition(R.anim.internal_browser_show, R.anim.internal_browser_hide);
                return;
            case 4:
                accountSettingsFragment.hideKeyboard();
                accountSettingsFragment.setEditMode(false);
                return;
            case 5:
                Dialog dialog = new Dialog(accountSettingsFragment.d(), R.style.full_screen_dialog);
                // The animation and dim settings go on the window before show so the first
                // appearance uses them.
                dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                dialog.getWindow().setDimAmount(0.5f);
                // 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or the
                // framework throws.
                dialog.requestWindowFeature(1);
                // 80 is Gravity.BOTTOM, which anchors the sheet to the bottom of the screen.
                dialog.getWindow().getAttributes().gravity = 80;
                dialog.setContentView(R.layout.ctx_menu_pic_source);
                dialog.show();
                LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll_pic_source_title);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.close_img);
                TextView textView = (TextView) dialog.findViewById(R.id.txt_title);
                LinearLayout linearLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_take_new_photo);
                ImageView imageView2 = (ImageView) dialog.findViewById(R.id.img_take_new_photo);
                TextView textView2 = (TextView) dialog.findViewById(R.id.txt_take_new_photo);
                LinearLayout linearLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_choose_photo);
                ImageView imageView3 = (ImageView) dialog.findViewById(R.id.img_choose_photo);
                TextView textView3 = (TextView) dialog.findViewById(R.id.txt_choose_photo);
                // All the color arrays are indexed by ThemeColors.currentTheme, so each needs an entry for
                // every theme value.
                dialog.findViewById(R.id.ll_menu_wrapper).setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                Integer[] highlightColors = ThemeColors.highlightColors;
                int themeIndex = ThemeColors.currentTheme;
                // Both option rows get the theme's highlight colour at 0.1 as their pressed
                // background.
                ViewUtils.setPressedBackground(highlightColors[themeIndex], 0.1f, linearLayout2);
                ViewUtils.setPressedBackground(highlightColors[themeIndex], 0.1f, linearLayout3);
                Integer[] textColors = ThemeColors.surfaceTextColors;
                imageView.setColorFilter(textColors[themeIndex].intValue());
                textView.setText(accountSettingsFragment.o().getString(R.string.text_change_profile_photo));
                textView.setTextColor(textColors[themeIndex].intValue());
                imageView2.setColorFilter(textColors[themeIndex].intValue());
                textView2.setText(accountSettingsFragment.o().getString(R.string.text_take_new_photo));
                textView2.setTextColor(textColors[themeIndex].intValue());
                imageView3.setColorFilter(textColors[themeIndex].intValue());
                textView3.setText(accountSettingsFragment.o().getString(R.string.text_choose_photo));
                int choosePhotoAction = 1;
                // The helper receives the choose-photo label and its colour together with the
                // divider id, and the view it returns gets the theme's divider colour.
                ViewUtils.setTextColorAndFindView(textColors[themeIndex], textView3, dialog, R.id.title_divider_ll).setBackgroundColor(ThemeColors.dividerColors[themeIndex]);
                // The take-photo row gets action 0 and the choose-photo row gets action 1. Both
                // listeners hold the same dialog.
                linearLayout2.setOnClickListener(new PhotoSourceClickListener(accountSettingsFragment, dialog, 0));
                linearLayout3.setOnClickListener(new PhotoSourceClickListener(accountSettingsFragment, dialog, choosePhotoAction));
                return;
            default:
                // Any other action code only closes the keyboard.
                accountSettingsFragment.hideKeyboard();
                return;
        }
    }
}
