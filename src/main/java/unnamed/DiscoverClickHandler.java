/*
 * Routes clicks from the discover-and-search screen to the DiscoverSearchActivity it holds,
 * picking the behavior from the action code fixed at construction. Action 0 subscribes to the feed
 * whose URL is in the activity's nextToken, or sends a signed-out user to sign-in carrying that
 * feed. Action 1 reads the clicked view's Integer tag to open upgrade, sign-in, language picker,
 * service-connect screens or dialogs. An untagged view is treated as a recent search and run. The
 * remaining codes switch mode, hide the keyboard, scroll results to the top, act as Back or clear
 * the search text, and all colors come from ThemeColors arrays at currentTheme.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * One listener class serves many views; each instance keeps a single action, so a caller makes one
 * instance per kind of control.
 */
public final class DiscoverClickHandler implements View.OnClickListener {

    public final DiscoverSearchActivity activity;
    /**
     * Selects the branch in onClick: 0 to 5 have their own cases, and any other value falls to the
     * default, which clears the search box.
     */
    public final int action;

    public DiscoverClickHandler(DiscoverSearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        final DiscoverSearchActivity activity = this.activity;
        switch (action) {
            case 0:
                // Declared here because the whole switch body is one scope, but it is only
                // assigned and read in case 1.
                int tag;
                // A blank nextToken means there is no feed to subscribe to, so the click does
                // nothing.
                if (!ArticleTextUtils.isBlank(activity.nextToken)) {
                    CategoriesChild categoriesChild = new CategoriesChild();
                    categoriesChild.title = "Google News";
                    categoriesChild.xmlUrl = activity.nextToken;
                    // Signed-out users are not subscribed here; the sign-in screen gets the feed's
                    // title and URL as extras along with the create-account flag.
                    if (!InoReaderApp.dataManager.isSignedIn()) {
                        Intent data = new Intent(activity.context, UserSignInActivity.class);
                        data.putExtra("CreateAccount", true);
                        data.putExtra("item_name", categoriesChild.title);
                        data.putExtra("item_xml_url", categoriesChild.xmlUrl);
                        activity.startActivity(data);
                        // Same slide-up transition as the plain sign-in shortcut under tag 109.
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    } else if (!categoriesChild.subscribedForFeed) {
                        // The progress indicator is shown before the subscribe call;
                        // ActionCallback with code 11 receives the activity and the feed for the
                        // result.
                        AppUtils2.showProgress(activity.context);
                        FeedActions.subscribeToFeed(activity, categoriesChild, new ActionCallback(activity, 11, categoriesChild));
                    }
                }
                return;

            case 1:
                // Tagged views are option rows whose tag is an Integer code. Views without a tag
                // are recent-search rows, handled in the else branch.
                if (view.getTag() != null) {
                    // The cast assumes an Integer tag; a tag of any other type throws
                    // ClassCastException here.
                    tag = (Integer) view.getTag();
                    AlertDialog.Builder df;
                    // Tags not listed here (for example 105 or 107) fall to default and do
                    // nothing.
                    switch (tag) {
                        case 100:
                            activity.startActivity(new Intent(activity.context, UpgradeActivity.class));
                            break;
                        case 101:
                            // ThemeColors.currentTheme indexes every theme array used here, so each array
                            // needs an entry for the current theme.
                            df = new AlertDialog.Builder(activity.context, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                            df.setMessage("\nPlease use feedreader.example to connect your Facebook account.\n");
                            df.setPositiveButton("OK", new DialogButtonListener3(1));
                            df.create().show();
                            break;
                        case 102:
                            // The Intent is built on the application context but started from the
                            // activity.
                            Intent iten = new Intent(InoReaderApp.appContext, com.obroto.inoreader.activities.ShareWebView.class);
                            // The service name is stored on dataManager before the web view opens.
                            InoReaderApp.dataManager.connectingService = "Twitter";
                            // The connect page URL is apiBaseUrl followed by the service_connect
                            // path and its query.
                            iten.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=twitter&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            activity.startActivity(iten);
                            break;
                        case 103:
                        case 104:
                            activity.showLanguagePicker();
                            break;
                        case 108:
                            BlueskyConnectHolder dialogHolder = new BlueskyConnectHolder();
                            // Both values start at -1 before any layout pass has been seen by the
                            // layout listener.
                            dialogHolder.initialY = -1;
                            dialogHolder.keyboardHeight = -1;
                            dialogHolder.activity = activity.context;
                            // The holder keeps the activity's own params object, and its fields
                            // prefill the username, password and provider shown below.
                            dialogHolder.params = activity.blueskyParams;
                            dialogHolder.listener = this;

                            // The window animation, dim and gravity go on the window before
                            // content is set. The no-title feature must be requested before
                            // setContentView, which Android requires.
                            dialogHolder.dialog = new Dialog(dialogHolder.activity, R.style.full_screen_dialog);
                            dialogHolder.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                            dialogHolder.dialog.getWindow().setDimAmount(0.4f);
                            dialogHolder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogHolder.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                            dialogHolder.dialog.setContentView(R.layout.bluesky_connect_dialog);
                            // The cancel listener gets the holder, while the dismiss listener is
                            // built from its code alone.
                            dialogHolder.dialog.setOnCancelListener(new DialogCancelListener(0, dialogHolder));
                            dialogHolder.dialog.setOnDismissListener(new DialogDismissListener2(1));

                            // All views are looked up before show(), and the styling that follows
                            // runs on the already-shown dialog.
                            dialogHolder.wrapper = (RelativeLayout) dialogHolder.dialog.findViewById(R.id.ll_bluesky_connect_wrapper);

                            dialogHolder.closeImage = (ImageView) dialogHolder.dialog.findViewById(R.id.img_close);
                            dialogHolder.titleText = (TextView) dialogHolder.dialog.findViewById(R.id.text_title);
                            dialogHolder.hostingProviderText = (TextView) dialogHolder.dialog.findViewById(R.id.text_hosting_provider);
                            dialogHolder.hostingProviderValue = (TextView) dialogHolder.dialog.findViewById(R.id.text_hosting_provider_value);
                            dialogHolder.hostingProviderImage = (ImageView) dialogHolder.dialog.findViewById(R.id.img_hosting_provider);
                            dialogHolder.userNameText = (TextView) dialogHolder.dialog.findViewById(R.id.text_user_name);
                            dialogHolder.usernameField = (EditText) dialogHolder.dialog.findViewById(R.id.edit_user_name);
                            dialogHolder.passwordText = (TextView) dialogHolder.dialog.findViewById(R.id.text_add_password);
                            dialogHolder.passwordField = (EditText) dialogHolder.dialog.findViewById(R.id.edit_add_password);
                            dialogHolder.securityText = (TextView) dialogHolder.dialog.findViewById(R.id.text_added_security);
                            dialogHolder.connectButton = (TextView) dialogHolder.dialog.findViewById(R.id.text_connect);

                            dialogHolder.dialog.show();

                            dialogHolder.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                            // This layout listener gets the holder, whose initialY and
                            // keyboardHeight start at -1 as set above.
                            dialogHolder.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(2, dialogHolder));

                            // Outline provider code 2 together with clipToOutline clips the
                            // wrapper's drawing to that outline.
                            OutlineProvider bottom = new OutlineProvider(2);
                            dialogHolder.wrapper.setOutlineProvider(bottom);
                            dialogHolder.wrapper.setClipToOutline(true);

                            dialogHolder.closeImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.closeImage.setOnClickListener(new BlueskyConnectClickListener(dialogHolder, 2));
                            dialogHolder.titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                            dialogHolder.dialog.findViewById(R.id.rl_hosting_provider).setOnClickListener(new BlueskyConnectClickListener(dialogHolder, 3));
                            dialogHolder.hostingProviderText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            // withAlpha at 0.5 gives the provider value and its icon the surface
                            // text color at half opacity.
                            dialogHolder.hostingProviderValue.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            dialogHolder.hostingProviderImage.setColorFilter(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            // A custom hosting provider shows its own name, otherwise the default one
                            dialogHolder.hostingProviderValue.setText(dialogHolder.params.custom ? dialogHolder.params.str_custom : "Bluesky Social (bsky.social)");

                            GradientDrawable def = new GradientDrawable();
                            // fillAndRadius fills def with the input color and returns the corner
                            // radius for 4. The same drawable then backs both input fields, so any
                            // later change to it shows in both.
                            def.setCornerRadius(AppUtils2.fillAndRadius(ThemeColors.inputColors[ThemeColors.currentTheme], def, 4.0f));
                            dialogHolder.userNameText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.usernameField.setText(dialogHolder.params.str_username);
                            dialogHolder.usernameField.setBackground(def);
                            dialogHolder.usernameField.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.usernameField.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                            // Both fields get the same watcher code 11 and touch code 27 with the
                            // same holder, so typing or touching either is handled alike.
                            dialogHolder.usernameField.addTextChangedListener(new SearchTextWatcher(11, dialogHolder));
                            dialogHolder.usernameField.setOnTouchListener(new TouchDispatcher(27, dialogHolder));
                            dialogHolder.passwordText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordField.setText(dialogHolder.params.str_addpassword);
                            // The password input type plus the password transformation method keep
                            // the field masked.
                            dialogHolder.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            dialogHolder.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            dialogHolder.passwordField.setBackground(def);
                            dialogHolder.passwordField.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordField.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordField.addTextChangedListener(new SearchTextWatcher(11, dialogHolder));
                            dialogHolder.passwordField.setOnTouchListener(new TouchDispatcher(27, dialogHolder));

                            String learnMore = dialogHolder.activity.getString(R.string.text_1109);
                            // Format string text_1108 takes the app name and the learn-more text
                            // as its two arguments.
                            String string2 = String.format(dialogHolder.activity.getString(R.string.text_1108), "FeedReader", learnMore);
                            SpannableStringBuilder builder = new SpannableStringBuilder(string2);
                            // The span starts at length minus learnMore's length minus 1 and ends
                            // at length minus 1. For a 40-character string and a 10-character
                            // learnMore it colors indices 29 to 38. That matches learnMore only if
                            // exactly one character follows it.
                            builder.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue()), (string2.length() - learnMore.length()) - 1, string2.length() - 1, 0);

                            dialogHolder.securityText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.securityText.setText(builder);
                            // The whole security text is clickable, not only the colored part;
                            // listener code 0 handles it.
                            dialogHolder.securityText.setOnClickListener(new BlueskyConnectClickListener(dialogHolder, 0));

                            GradientDrawable gradientDrawable2 = new GradientDrawable();
                            // The connect button is a 3 dp rounded rectangle in the link color,
                            // with light text.
                            gradientDrawable2.setCornerRadius(AppUtils2.dpToPx(3.0f));
                            gradientDrawable2.setColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());

                            dialogHolder.connectButton.setBackground(gradientDrawable2);
                            dialogHolder.connectButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.connectButton.setOnClickListener(new BlueskyConnectClickListener(dialogHolder, 1));

                            // Runs after both fields are prefilled, so the button's first state
                            // reflects the saved username and password.
                            dialogHolder.updateConnectButton();
                            dialogHolder.focusField(dialogHolder.usernameField);

                            break;

                        case 106:
                            SearchSpecificDialog searchDialog = new SearchSpecificDialog();
                            // -1 leaves the width and height hints unset.
                            searchDialog.shown = false;
                            searchDialog.widthHint = -1;
                            searchDialog.heightHint = -1;
                            // The dialog is stored on the activity before the mode check. In any
                            // mode other than news, the activity keeps a dialog that was never
                            // shown.
                            activity.searchDialog = searchDialog;
                            if (activity.mode == 1) {
                                // Type 1 asks for a website; the delegate sets the activity's
                                // website filter and searches again.
                                searchDialog.show(activity.context, 1, new SwitchingDelegate(19, activity));
                            }
                            break;
                        case 109:
                            activity.startActivity(new Intent(activity.context, UserSignInActivity.class));
                            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                            break;
                        default:
                            break;
                    }
                } else { // Run the clicked recent search
                    // ignoreTextChanges is true only for the duration of this setText, marking the
                    // change as made by code rather than typed.
                    activity.ignoreTextChanges = true;
                    activity.searchEdit.setText(((TextView) view).getText().toString());
                    activity.ignoreTextChanges = false;
                    // Suggestions are reset and the keyboard hidden before search(true) runs on
                    // the new text.
                    activity.resetSuggestions();
                    activity.hideKeyboard();
                    activity.search(true);
                }
                return;

            case 2:
                // The tag must be an Integer mode; a null tag throws NullPointerException when
                // unboxed.
                activity.setMode((Integer) view.getTag());
                return;

            case 3:
                activity.hideKeyboard();
                break;

            case 4:
                // Smooth-scrolls the results list back to the first item.
                activity.resultsList.smoothScrollToPosition(0);
                break;

            case 5:
                // The event is passed as null, so onKeyUp must not read the event for the Back key.
                activity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                break;

            default:
                // Every action code other than 0 to 5 ends here and empties the search box.
                activity.searchEdit.setText("");
                break;
        }
    }

}
