/*
 * A single click listener whose behaviour is chosen by the action code given at construction, so
 * one class serves every clickable part of the discover search screen. Each click reads or changes
 * state held on the owning DiscoverSearchActivity: searchCursor, searchInput, currentTab,
 * localeWatcher, searchRequest and resultsList. Action 0 subscribes to the current search URL as a
 * feed, or sends a signed-out user to account creation. Action 1 either runs a tagged button
 * (upgrade, account connect, filter, search dialogs, Bluesky connect) or reruns the search with a
 * suggestion's text. The other codes switch tabs, hide the keyboard, scroll to the top, go back or
 * clear the query.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ShareWebView;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;
import com.obroto.inoreader.userlanding.UserSignInActivity;

/**
 * Instances carry no state beyond the action code and owner, so one can be shared by every view
 * that needs the same action.
 */
public final class DiscoverSearchClickListener implements View.OnClickListener {
    /**
     * Values 0 to 5 select a branch in onClick; any other value falls to the default branch, which
     * clears the search input.
     */
    public final int action;
    /**
     * The owning screen; its activity field is used as the Context for intents and dialogs.
     */
    public final DiscoverSearchActivity activity;

    public DiscoverSearchClickListener(DiscoverSearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch (action) {
            case 0:
                // Nothing happens when searchCursor is blank; otherwise the cursor becomes the
                // xmlUrl of a feed item titled "Google News".
                if (!ArticleTextUtils.isBlank(activity.searchCursor)) {
                    final CategoriesChild check = new CategoriesChild();
                    check.title = "Google News";
                    check.xmlUrl = activity.searchCursor;

                    // A signed-out user is sent to sign-in in create-account mode, carrying the
                    // feed's name and URL as extras, with a slide-up transition.
                    if (!InoReaderApp.appState.isLoggedIn()) {
                        Intent i = new Intent(activity.activity, UserSignInActivity.class);
                        i.putExtra("CreateAccount", true);
                        i.putExtra("item_name", check.title);
                        i.putExtra("item_xml_url", check.xmlUrl);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    } else {
                        // The subscribe call runs only when the item is not marked as subscribed.
                        // The progress indicator is shown first, and SubscribeCallback receives
                        // the item and the code 14.
                        if (!check.subscribedForFeed) {
                            AppUtils2.showProgress(activity.activity);
                            InoReaderApp.appState.subscribeToFeed(check.xmlUrl, null, new SubscribeCallback(activity, check, 14, false));
                        }
                    }

                }
                break;

            case 1:
                // A tagged view is a button whose tag must be an Integer, or the unboxing cast
                // throws. An untagged view is taken to be a TextView whose text becomes the new
                // query.
                if (view.getTag() != null) {
                    int t = (int) view.getTag();
                    switch (t) {
                        // Tag codes 100 to 108 map to buttons; an unmatched code does nothing.
                        case 100:
                            activity.startActivity(new Intent(activity.activity, UpgradeActivity.class));
                            break;

                        // Code 101 only shows an informational dialog with a single OK button.
                        case 101: {
                            // The dialog theme is picked by indexing dialogThemes with the current
                            // theme.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity.activity, ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                            dialog.setMessage("\nPlease use inoreader.com to connect your Facebook account.\n");
                            dialog.setPositiveButton("OK", new DialogButtonListener3(1));
                            dialog.create().show();
                        }
                        break;
                        case 102: //for connection to the twitter account
                            Intent link = new Intent(InoReaderApp.appContext, ShareWebView.class);
                            // The service name is stored in shared app state before the connect
                            // page is opened in ShareWebView.
                            InoReaderApp.appState.shareServiceName = "Twitter";
                            link.putExtra(
                                    "link",
                                    InoReaderApp.apiBaseUrl
                                            + "service_connect?service_name=twitter&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            activity.startActivity(link);
                            break;
                        // Codes 103, 104 and 105 all open the same filter dialog.
                        case 103:
                        case 104:
                        case 105:
                            activity.showFilterDialog();
                            break;
                        // For codes 106 and 107 the dialog is registered as the activity's
                        // localeWatcher before it is shown. It is shown in mode 1 on tab 1 and
                        // mode 2 on tab 4; on any other tab it is created and registered but never
                        // shown.
                        case 106:
                        case 107:
                        {
                            SearchSpecificDialog dialog = new SearchSpecificDialog();
                            dialog.shown = false;
                            dialog.widthHint = -1;
                            dialog.heightHint = -1;
                            activity.localeWatcher = dialog;
                            switch (activity.currentTab) {
                                case 1:
                                    dialog.show(activity.activity, 1, new DisplayPrefsListener(20, activity));
                                    break;
                                case 4:
                                    dialog.show(activity.activity, 2, new DiscoverSearchListener(activity));
                                    break;
                            }
                        }
                        break;
                        // Code 108 builds the Bluesky connect dialog inline: it wires fields,
                        // creates the dialog window, looks up views, shows it, then themes and
                        // wires each view.
                        case 108:
                            BlueskyConnectHolder deviceInput = new BlueskyConnectHolder();
                            deviceInput.widthHint = -1;
                            deviceInput.heightHint = -1;
                            DiscoverSearchActivity owner = activity.activity;
                            AccountSettings request = activity.searchRequest;
                            // The listener gets this click listener together with code 19.
                            DisplayPrefsListener currentVer = new DisplayPrefsListener(19, this);
                            deviceInput.activity = owner;
                            deviceInput.settings = request;
                            deviceInput.listener = currentVer;
                            // The dialog is full-screen styled, anchored to the bottom, slides in
                            // with the bottom animation and dims what lies behind it by 0.4.
                            deviceInput.dialog = new Dialog(deviceInput.activity, R.style.full_screen_dialog);
                            deviceInput.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                            deviceInput.dialog.getWindow().setDimAmount(0.4f);
                            // Android requires requestWindowFeature before setContentView, so this
                            // order must be kept.
                            deviceInput.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            deviceInput.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                            deviceInput.dialog.setContentView(R.layout.bluesky_connect_dialog);
                            deviceInput.dialog.setOnCancelListener(new DialogCancelListener(0, deviceInput));
                            deviceInput.dialog.setOnDismissListener(new DialogDismissListener(1));
                            // These lookups must follow setContentView, or findViewById returns
                            // null.
                            deviceInput.wrapper = deviceInput.dialog.findViewById(R.id.ll_bluesky_connect_wrapper);
                            deviceInput.closeButton = deviceInput.dialog.findViewById(R.id.img_close);
                            deviceInput.titleView = deviceInput.dialog.findViewById(R.id.text_title);
                            deviceInput.hostingProviderLabel = deviceInput.dialog.findViewById(R.id.text_hosting_provider);
                            deviceInput.hostingProviderValue = deviceInput.dialog.findViewById(R.id.text_hosting_provider_value);
                            deviceInput.hostingProviderIcon = deviceInput.dialog.findViewById(R.id.img_hosting_provider);
                            deviceInput.userNameLabel = deviceInput.dialog.findViewById(R.id.text_user_name);
                            deviceInput.userNameInput = deviceInput.dialog.findViewById(R.id.edit_user_name);
                            deviceInput.passwordLabel = deviceInput.dialog.findViewById(R.id.text_add_password);
                            deviceInput.passwordInput = deviceInput.dialog.findViewById(R.id.edit_add_password);
                            deviceInput.securityNote = deviceInput.dialog.findViewById(R.id.text_added_security);
                            deviceInput.connectButton = deviceInput.dialog.findViewById(R.id.text_connect);
                            // The dialog is shown before theming, so the colours below are applied
                            // to views that are already on screen.
                            deviceInput.dialog.show();
                            deviceInput.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                            deviceInput.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(2, deviceInput));
                            // The outline provider and clipping round the wrapper's corners.
                            deviceInput.wrapper.setOutlineProvider(new OutlineProvider(2));
                            deviceInput.wrapper.setClipToOutline(true);
                            deviceInput.closeButton.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.closeButton.setOnClickListener(new BlueskyClickListener(deviceInput, 2));
                            deviceInput.titleView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.dialog.findViewById(R.id.rl_hosting_provider).setOnClickListener(new BlueskyClickListener(deviceInput, 3));
                            deviceInput.hostingProviderLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            // The provider value and its icon use the surface text colour at 0.5
                            // alpha, so they look secondary to the labels.
                            deviceInput.hostingProviderValue.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            deviceInput.hostingProviderIcon.setColorFilter(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            // a custom provider is shown only when one has been set, otherwise the default one
                            boolean hasCustomProvider = (Boolean) deviceInput.settings.customProviderEnabled;
                            AccountSettings settings = deviceInput.settings;
                            String provider;
                            if (hasCustomProvider) {
                                provider = (String) settings.customProvider;
                            } else {
                                provider = "Bluesky Social (bsky.social)";
                            }
                            deviceInput.hostingProviderValue.setText(provider);
                            GradientDrawable inputDrawable = new GradientDrawable();
                            // The value returned after tinting with the stroke colour becomes the
                            // corner radius. The same drawable instance then backs both the
                            // username and password inputs.
                            inputDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.strokeColors[ThemeColors.currentTheme], inputDrawable, 4.0f));
                            deviceInput.userNameLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.userNameInput.setText((String) deviceInput.settings.userName);
                            deviceInput.userNameInput.setBackground(inputDrawable);
                            deviceInput.userNameInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.userNameInput.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                            // The username field gets watcher code 0 and touch code 1, while the
                            // password field gets watcher code 1 and touch code 0.
                            deviceInput.userNameInput.addTextChangedListener(new BlueskyTextWatcher(deviceInput, 0));
                            deviceInput.userNameInput.setOnTouchListener(new BlueskyTouchListener(deviceInput, 1));
                            deviceInput.passwordLabel.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.passwordInput.setText((String) deviceInput.settings.password);
                            // The text-plus-password input type and the password transformation
                            // together mask the stored password that was just filled in.
                            deviceInput.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            deviceInput.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            deviceInput.passwordInput.setBackground(inputDrawable);
                            deviceInput.passwordInput.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.passwordInput.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                            deviceInput.passwordInput.addTextChangedListener(new BlueskyTextWatcher(deviceInput, 1));
                            deviceInput.passwordInput.setOnTouchListener(new BlueskyTouchListener(deviceInput, 0));
                            String linkText = deviceInput.activity.getString(R.string.text_1109);
                            // The format string receives the app name and the link text. The span
                            // assumes the link text sits just before one final character: for a
                            // 50-character message and a 10-character link it colours 39 to 49.
                            String message = String.format(deviceInput.activity.getString(R.string.text_1108), "Inoreader", linkText);
                            SpannableStringBuilder spanned = new SpannableStringBuilder(message);
                            spanned.setSpan(
                                    new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue()),
                                    message.length() - linkText.length() - 1,
                                    message.length() - 1,
                                    0);
                            deviceInput.securityNote.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.securityNote.setText(spanned);
                            // Clicking anywhere on the security note, not only the coloured link
                            // text, triggers the listener with code 0.
                            deviceInput.securityNote.setOnClickListener(new BlueskyClickListener(deviceInput, 0));
                            GradientDrawable buttonDrawable = new GradientDrawable();
                            // The connect button gets 3dp rounded corners filled with the theme's
                            // link colour and light text.
                            buttonDrawable.setCornerRadius(AppUtils2.dpToPx((float) 3.0f));
                            buttonDrawable.setColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
                            deviceInput.connectButton.setBackground(buttonDrawable);
                            deviceInput.connectButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                            deviceInput.connectButton.setOnClickListener(new BlueskyClickListener(deviceInput, 1));
                            // The views are arranged before the keyboard is requested for the
                            // username field.
                            deviceInput.arrangeViews();
                            deviceInput.showKeyboardFor(deviceInput.userNameInput);
                            break;
                    }
                } else {
                    // The suggestion's text replaces the query and a fresh load of results is
                    // started.
                    activity.searchInput.setText(((TextView) view).getText().toString());
                    activity.loadResults(true);
                }
                break;
            case 2:
                // The view's Integer tag is the tab index; a missing tag throws on unboxing.
                activity.selectTab(((Integer) view.getTag()));
                break;

            // The keyboard is hidden from the focused view and that focus is cleared; with no
            // focused view nothing happens. Any exception is logged rather than thrown out of the
            // click.
            case 3: {
                Logger2.debug("INOREADER", "hideKeyboard===");
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View v = activity.getCurrentFocus();
                    if (v != null) {
                        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        v.clearFocus();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("hideKeyboard exception: "), "INOREADER");
                }
            }
            break;

            case 4:
                // Scrolls the results list back to its first item.
                activity.resultsList.smoothScrollToPosition(0);
                break;

            case 5: {
                // handle back press

                activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);

            }
            break;

            default:
                activity.searchInput.setText("");
        }
    }
}
