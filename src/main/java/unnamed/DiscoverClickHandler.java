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
import android.view.View;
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
 * One listener class serves several controls on the discover screen. The action code fixed at
 * construction picks the behaviour, and the view's tag refines it for action 1.
 */
public final class DiscoverClickHandler implements View.OnClickListener {

    public final DiscoverSearchActivity activity;
    public final int action;

    public DiscoverClickHandler(DiscoverSearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Fields are copied to locals once. The final activity local can then be captured by the
        // listeners built below.
        int action = this.action;
        final DiscoverSearchActivity activity = this.activity;
        switch (action) {
            case 0:
                int tag;
                // With no Google News URL, the click does nothing.
                if (!HtmlSanitizer.isNullOrEmpty(activity.googleNewsUrl)) {
                    CategoriesChild categoriesChild = new CategoriesChild();
                    categoriesChild.title = "Google News";
                    categoriesChild.xmlUrl = activity.googleNewsUrl;
                    // A signed-out user goes to sign-in in create-account mode, with the feed's
                    // title and URL passed along as extras.
                    if (!InoReaderApp.dataManager.isSignedIn()) {
                        Intent data = new Intent(activity.context, UserSignInActivity.class);
                        data.putExtra("CreateAccount", true);
                        data.putExtra("item_name", categoriesChild.title);
                        data.putExtra("item_xml_url", categoriesChild.xmlUrl);
                        activity.startActivity(data);
                        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
                    } else if (!categoriesChild.subscribedForFeed) {
                        // The progress indicator is shown before the subscribe call starts, so it
                        // is visible while the request runs.
                        AppUtils2.showProgress(activity.context);
                        InoReaderApp.dataManager.subscribe(categoriesChild.xmlUrl, null, new SubscribeCallback(activity, 11, categoriesChild));
                    }
                }
                return;

            case 1:
                // A tagged view is one of the numbered service buttons. An untagged view is a
                // recent-search row whose own text is the query. Any tag must be an Integer or the
                // cast throws; an unlisted code does nothing.
                if (view.getTag() != null) {
                    tag = (Integer) view.getTag();
                    AlertDialog.Builder df;
                    switch (tag) {
                        case 100:
                            activity.startActivity(new Intent(activity.context, UpgradeActivity.class));
                            break;
                        case 101:
                            // ThemeColors.currentTheme indexes every theme array used here, so each array
                            // needs an entry for the current theme.
                            df = new AlertDialog.Builder(activity.context, ThemeColors.spanCounts[ThemeColors.currentTheme].intValue());
                            df.setMessage("\nPlease use feedreader.example to connect your Facebook account.\n");
                            df.setPositiveButton("OK", new AlertClickListener(1));
                            df.create().show();
                            break;
                        case 102:
                            Intent iten = new Intent(InoReaderApp.appContext, com.obroto.inoreader.activities.ShareWebView.class);
                            // The service name is recorded on the data manager before the web view
                            // opens.
                            InoReaderApp.dataManager.connectingService = "Twitter";
                            iten.putExtra("link", InoReaderApp.apiBaseUrl + "service_connect?service_name=twitter&AppId=YOUR_APP_ID&AppKey=YOUR_APP_KEY");
                            activity.startActivity(iten);
                            break;
                        // Codes 103 and 104 share one handler.
                        case 103:
                        case 104:
                            activity.onConnectServiceClicked();
                            break;
                        case 108:
                            BlueskyDialogHolder dialogHolder = new BlueskyDialogHolder();
                            // Both heights start at -1 before any layout pass has been seen by the
                            // layout listener.
                            dialogHolder.previousHeight = -1;
                            dialogHolder.keyboardHeight = -1;
                            DiscoverSearchActivity context = activity.context;
                            AnalyticsLogger analyticsLogger = activity.analyticsLogger;
                            ContentPayload payload = new ContentPayload(19, this);

                            dialogHolder.context = context;
                            dialogHolder.analyticsLogger = analyticsLogger;
                            dialogHolder.listener = payload;

                            dialogHolder.dialog = new Dialog(dialogHolder.context, R.style.full_screen_dialog);
                            dialogHolder.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                            dialogHolder.dialog.getWindow().setDimAmount(0.4f);
                            dialogHolder.dialog.requestWindowFeature(1);
                            dialogHolder.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                            dialogHolder.dialog.setContentView(R.layout.bluesky_connect_dialog);
                            dialogHolder.dialog.setOnCancelListener(new DialogCancelListener(0, dialogHolder));
                            dialogHolder.dialog.setOnDismissListener(new SimpleDismissListener(1));

                            // Every view lookup happens before show(), and all styling and
                            // listeners come after it.
                            dialogHolder.wrapper = (RelativeLayout) dialogHolder.dialog.findViewById(R.id.ll_bluesky_connect_wrapper);

                            dialogHolder.closeImage = (ImageView) dialogHolder.dialog.findViewById(R.id.img_close);
                            dialogHolder.titleText = (TextView) dialogHolder.dialog.findViewById(R.id.text_title);
                            dialogHolder.hostingProviderText = (TextView) dialogHolder.dialog.findViewById(R.id.text_hosting_provider);
                            dialogHolder.hostingProviderValue = (TextView) dialogHolder.dialog.findViewById(R.id.text_hosting_provider_value);
                            dialogHolder.hostingProviderImage = (ImageView) dialogHolder.dialog.findViewById(R.id.img_hosting_provider);
                            dialogHolder.userNameText = (TextView) dialogHolder.dialog.findViewById(R.id.text_user_name);
                            dialogHolder.userNameEdit = (EditText) dialogHolder.dialog.findViewById(R.id.edit_user_name);
                            dialogHolder.passwordText = (TextView) dialogHolder.dialog.findViewById(R.id.text_add_password);
                            dialogHolder.passwordEdit = (EditText) dialogHolder.dialog.findViewById(R.id.edit_add_password);
                            dialogHolder.securityText = (TextView) dialogHolder.dialog.findViewById(R.id.text_added_security);
                            dialogHolder.connectButton = (TextView) dialogHolder.dialog.findViewById(R.id.text_connect);

                            dialogHolder.dialog.show();

                            dialogHolder.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                            // The layout listener is added only after show(), once the wrapper
                            // belongs to a live window.
                            dialogHolder.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(2, dialogHolder));

                            OutlineProvider bottom = new OutlineProvider(2);
                            dialogHolder.wrapper.setOutlineProvider(bottom);
                            // Clipping to the outline also trims the children at the rounded
                            // corners, not just the background.
                            dialogHolder.wrapper.setClipToOutline(true);

                            dialogHolder.closeImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.closeImage.setOnClickListener(new BlueskyClickListener(dialogHolder, 2));
                            dialogHolder.titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());

                            dialogHolder.dialog.findViewById(R.id.rl_hosting_provider).setOnClickListener(new BlueskyClickListener(dialogHolder, 3));
                            dialogHolder.hostingProviderText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.hostingProviderValue.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            dialogHolder.hostingProviderImage.setColorFilter(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.5f).intValue());
                            // A custom hosting provider shows its own name, otherwise the default one
                            dialogHolder.hostingProviderValue.setText((Boolean) dialogHolder.analyticsLogger.customProvider ? (String) dialogHolder.analyticsLogger.providerName : "Bluesky Social (bsky.social)");

                            // This one drawable is set on both the user-name and password fields,
                            // so any later change to it shows on both.
                            GradientDrawable def = new GradientDrawable();
                            def.setCornerRadius(AppUtils2.fillAndRadius(ThemeColors.inputColors[ThemeColors.currentTheme], def, 4.0f));
                            dialogHolder.userNameText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            // The fields are pre-filled before their text watchers are added, so
                            // the pre-fill does not reach the watchers.
                            dialogHolder.userNameEdit.setText((String) dialogHolder.analyticsLogger.userName);
                            dialogHolder.userNameEdit.setBackground(def);
                            dialogHolder.userNameEdit.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.userNameEdit.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.userNameEdit.addTextChangedListener(new BlueskyTextWatcher(dialogHolder, 0));
                            dialogHolder.userNameEdit.setOnTouchListener(new BlueskyTouchListener(dialogHolder, 1));
                            dialogHolder.passwordText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordEdit.setText((String) dialogHolder.analyticsLogger.password);
                            // The transformation method on the next line is what masks the typed
                            // characters.
                            dialogHolder.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            dialogHolder.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            dialogHolder.passwordEdit.setBackground(def);
                            dialogHolder.passwordEdit.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordEdit.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.passwordEdit.addTextChangedListener(new BlueskyTextWatcher(dialogHolder, 1));
                            dialogHolder.passwordEdit.setOnTouchListener(new BlueskyTouchListener(dialogHolder, 0));

                            String learnMore = dialogHolder.context.getString(R.string.text_1109);
                            String string2 = String.format(dialogHolder.context.getString(R.string.text_1108), "FeedReader", learnMore);
                            SpannableStringBuilder builder = new SpannableStringBuilder(string2);
                            // The span assumes the formatted text ends with the learn-more text
                            // plus exactly one trailing character. For example, with a length of
                            // 60 and learnMore of 10, characters 49 to 58 are coloured and the
                            // last one is not. If learnMore is not placed there, the wrong text is
                            // coloured. A start below zero makes setSpan throw.
                            builder.setSpan(new ForegroundColorSpan(ThemeColors.linkColors[ThemeColors.currentTheme].intValue()), (string2.length() - learnMore.length()) - 1, string2.length() - 1, 0);

                            dialogHolder.securityText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.securityText.setText(builder);
                            dialogHolder.securityText.setOnClickListener(new BlueskyClickListener(dialogHolder, 0));

                            GradientDrawable gradientDrawable2 = new GradientDrawable();
                            // The corner radius is 3 dp, converted to pixels for the current
                            // density.
                            gradientDrawable2.setCornerRadius(AppUtils2.dpToPx(3.0f));
                            gradientDrawable2.setColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());

                            dialogHolder.connectButton.setBackground(gradientDrawable2);
                            dialogHolder.connectButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                            dialogHolder.connectButton.setOnClickListener(new BlueskyClickListener(dialogHolder, 1));

                            // The pre-filled text bypassed the watchers, so the connect button
                            // state is set explicitly from those values.
                            dialogHolder.updateConnectButton();
                            // Focus starts on the user-name field.
                            dialogHolder.focusField(dialogHolder.userNameEdit);

                            break;

                        case 106:
                            SearchDialogHolder dialogHolder2;
                            dialogHolder2 = new SearchDialogHolder();
                            dialogHolder2.initialized = false;
                            dialogHolder2.previousHeight = -1;
                            dialogHolder2.keyboardHeight = -1;
                            // The holder is stored on the activity before the type check. For any
                            // searchType other than 1, the activity keeps a holder with
                            // initialized false and no dialog.
                            activity.searchDialog = dialogHolder2;
                            if (activity.searchType == 1) {
                                DiscoverSearchActivity searchContext = activity.context;
                                TaggedAdapter searchListener = new TaggedAdapter(19, activity);

                                dialogHolder2.context = searchContext;
                                dialogHolder2.type = 1;
                                dialogHolder2.listener = searchListener;
                                // Marked initialized before the dialog exists. Everything below
                                // assumes the context, type and listener are already set.
                                dialogHolder2.initialized = true;

                                dialogHolder2.dialog = new Dialog(dialogHolder2.context, R.style.full_screen_dialog);
                                dialogHolder2.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                                dialogHolder2.dialog.getWindow().setDimAmount(0.5f);
                                // The no-title feature has to be requested before setContentView.
                                dialogHolder2.dialog.requestWindowFeature(1);
                                dialogHolder2.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                                dialogHolder2.dialog.setContentView(R.layout.search_specific_dialog);
                                dialogHolder2.dialog.setOnShowListener(new ShowListener(1, dialogHolder2));
                                dialogHolder2.dialog.setOnCancelListener(new DialogCancelListener(7, dialogHolder2));
                                dialogHolder2.dialog.setOnDismissListener(new DismissListener(12, dialogHolder2));

                                dialogHolder2.wrapper = (RelativeLayout) dialogHolder2.dialog.findViewById(R.id.ll_dialog_wrapper);
                                dialogHolder2.closeImage = (ImageView) dialogHolder2.dialog.findViewById(R.id.img_close);
                                dialogHolder2.titleText = (TextView) dialogHolder2.dialog.findViewById(R.id.tv_title);
                                dialogHolder2.searchEdit = (EditText) dialogHolder2.dialog.findViewById(R.id.edit_ss);
                                dialogHolder2.buttonsLayout = (LinearLayout) dialogHolder2.dialog.findViewById(R.id.ll_buttons);
                                dialogHolder2.showButton = (TextView) dialogHolder2.dialog.findViewById(R.id.but_show);
                                dialogHolder2.resetButton = (TextView) dialogHolder2.dialog.findViewById(R.id.but_reset);

                                dialogHolder2.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                                OutlineProvider outline = new OutlineProvider(16);
                                dialogHolder2.wrapper.setOutlineProvider(outline);
                                dialogHolder2.wrapper.setClipToOutline(true);

                                // The dialog is shown before its views are wired, and the wrapper
                                // colour is applied again afterwards.
                                dialogHolder2.dialog.show();

                                dialogHolder2.wrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                                dialogHolder2.wrapper.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(9, dialogHolder2));

                                dialogHolder2.closeImage.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                                dialogHolder2.titleText.setTextColor(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());

                                GradientDrawable searchBackground = new GradientDrawable();
                                searchBackground.setCornerRadius(AppUtils2.fillAndRadius(ThemeColors.inputColors[ThemeColors.currentTheme], searchBackground, 3.0f));
                                dialogHolder2.searchEdit.setBackground(searchBackground);
                                dialogHolder2.searchEdit.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                                dialogHolder2.searchEdit.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                                dialogHolder2.searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

                                GradientDrawable showBackground = new GradientDrawable();
                                showBackground.setCornerRadius(AppUtils2.fillAndRadius(ThemeColors.linkColors[ThemeColors.currentTheme], showBackground, 3.0f));
                                dialogHolder2.showButton.setBackground(showBackground);
                                dialogHolder2.showButton.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                                dialogHolder2.resetButton.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                                // Disabled until something is typed
                                dialogHolder2.showButton.setEnabled(false);
                                // Half alpha is the visual sign that the button is disabled.
                                dialogHolder2.showButton.setAlpha(0.5f);
                                dialogHolder2.closeImage.setOnClickListener(new SearchDialogClickListener(dialogHolder2, 2));
                                dialogHolder2.showButton.setText(dialogHolder2.context.getString(R.string.text_1032));
                                // type was set to 1 above, so on this path the title, hint and
                                // reset text are always filled in.
                                if (dialogHolder2.type == 1) {
                                    dialogHolder2.titleText.setText(dialogHolder2.context.getString(R.string.text_1030) + ":");
                                    dialogHolder2.searchEdit.setHint("e.g. nytimes.com");
                                    dialogHolder2.resetButton.setText(String.format(dialogHolder2.context.getString(R.string.text_1033),
                                            dialogHolder2.context.getString(R.string.text_1028)));
                                }
                                // The watcher is attached after setup so the programmatic setup
                                // does not trigger it.
                                dialogHolder2.searchEdit.addTextChangedListener(new SearchTextWatcher(7, dialogHolder2));
                                dialogHolder2.searchEdit.setOnEditorActionListener(new EditorActionListener(2));
                                dialogHolder2.searchEdit.setOnTouchListener(new TouchListener(18, dialogHolder2));
                                dialogHolder2.showButton.setOnClickListener(new SearchDialogClickListener(dialogHolder2, 0));
                                dialogHolder2.resetButton.setOnClickListener(new SearchDialogClickListener(dialogHolder2, 1));
                                // Button state is recomputed once for the empty search field.
                                dialogHolder2.updateButtons();
                                dialogHolder2.searchEdit.setFocusableInTouchMode(true);
                                // Posting defers the runnable to a later turn of the main loop,
                                // after show() has had a chance to lay out the window.
                                dialogHolder2.wrapper.post(new DialogRunnable(4, dialogHolder2));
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
                    // The flag brackets only the setText call, so the activity's own text handling
                    // can skip this programmatic change. It is cleared again before the search
                    // runs.
                    activity.ignoreTextChanges = true;
                    activity.searchEdit.setText(((TextView) view).getText().toString());
                    activity.ignoreTextChanges = false;
                    activity.hideRecentSearches();
                    activity.hideKeyboard();
                    // Recent results are hidden and the keyboard is closed before the search
                    // starts.
                    activity.search(true);
                }
                return;

            case 2:
                // The tag must be an Integer tab index, or the cast throws.
                activity.selectTab((Integer) view.getTag());
                return;

            case 3:
                activity.hideKeyboard();
                // Cases 3 to 5 break instead of return. Nothing follows the switch, so the effect
                // is the same.
                break;

            case 4:
                activity.resultsList.smoothScrollToPosition(0);
                break;

            case 5:
                // Key code 4 is the Back key. The event is passed as null, so onKeyUp must not
                // read the event for this key.
                activity.onKeyUp(4, null);
                break;

            default:
                // Every unlisted action code clears the search field.
                activity.searchEdit.setText("");
                break;
        }
    }

}
