/*
 * Routes taps on an article page's controls to one behaviour, chosen by the action code fixed at
 * construction. Most branches read the shared reader session (its article list and selected index)
 * and then act on the page activity. They toggle read or favourite state, step between articles,
 * build themed sheets for summarize prompts, more options and annotations, or start and stop
 * text-to-speech. Several branches first check the session for an email and send users without one
 * to account creation or to the upgrade screen. The text-to-speech branch wires two more listeners
 * of this class, with codes 8 and 9, onto the auto-advance and play/pause controls before it
 * connects to the playback service.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.browse.MediaBrowser;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.customViews.MaxHeightLinearLayout;
import com.obroto.inoreader.inotypes.InoFeedArticle;
import com.obroto.inoreader.services.ArticlePlayService;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each control gets its own instance, and the integer passed in picks which switch branch runs on
 * click. Codes 0 to 12 have their own branches. Any other value, negative ones included, falls
 * through to the default text-to-speech branch.
 */
public final class PageActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick and never changes for the listener's lifetime.
     */
    public final int action;
    /**
     * Page whose views, dialogs and playback fields the branches read or update.
     */
    public final PageActivity pageActivity;

    public PageActionListener(PageActivity pageActivity, int i) {
        this.action = i;
        this.pageActivity = pageActivity;
    }

    @Override
    public final void onClick(View view) {
        PageActivity pageActivity = this.pageActivity;
        // Every branch ends in a return, so one tap runs exactly one action.
        switch (this.action) {
            case 0:
                // With default sharing on, sharing goes straight to the app-level share and the
                // share menu is never opened.
                if (InoReaderApp.settings.defaultSharing) {
                    InoReaderApp.appState.shareArticle(pageActivity);
                    return;
                }
                // Any exception thrown while opening the share menu is caught and ignored, so the
                // tap then has no visible effect.
                try {
                    pageActivity.showShareMenu();
                } catch (Exception unused) {
                }
                return;
            case 1:
                // Marking read needs an account with an email on the session. Without one, the tap
                // opens account creation instead.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.openCreateAccount();
                } else {
                    pageActivity.toggleReadState();
                }
                return;
            case 2:
                // Summarize first needs an email and then a pro account. A free account gets the
                // upgrade dialog with the tag SummarizeProUpgrade instead of the sheet.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.openCreateAccount();
                } else if (InoReaderApp.appState.isProAccount()) {
                    ArticleDialogHelper articleDialogHelper = new ArticleDialogHelper();
                    pageActivity.unusedMcState = articleDialogHelper;
                    PageActivity currentPage = pageActivity.currentPage;
                    ReaderSession appState = InoReaderApp.appState;
                    int selectedIndex = appState.selectedIndex;
                    MultiAdapter callbacks = new MultiAdapter(29, this);
                    articleDialogHelper.activity = currentPage;
                    articleDialogHelper.settings = callbacks;
                    // The article is taken from the session's selected index at this moment. The
                    // helper keeps that reference, so a later change of selection does not change
                    // which article it holds.
                    articleDialogHelper.article = appState.articleList.get(selectedIndex);
                    articleDialogHelper.dialog = new Dialog(articleDialogHelper.activity, R.style.full_screen_dialog);
                    articleDialogHelper.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                    articleDialogHelper.dialog.getWindow().setDimAmount(0.3f);
                    // Window features must be requested before
                    // setContentView, so this order is required.
                    articleDialogHelper.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // The sheet is anchored to the bottom edge together with the bottom slide
                    // animation.
                    articleDialogHelper.dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                    // The show, cancel and dismiss listeners are attached before show(), so the
                    // show callback fires for this showing.
                    articleDialogHelper.dialog.setContentView(R.layout.summarize_dialog);
                    articleDialogHelper.dialog.setOnShowListener(new DialogShowListener(2, articleDialogHelper));
                    articleDialogHelper.dialog.setOnCancelListener(new DialogCancelListener(9, articleDialogHelper));
                    articleDialogHelper.dialog.setOnDismissListener(new DialogDismissListener2(7));
                    articleDialogHelper.dialog.show();
                    // Views are looked up after show(), once the content view is in place. The
                    // wrapper gets the theme's surface colour and is clipped to the shape of the
                    // outline provider.
                    articleDialogHelper.layout = (RelativeLayout) articleDialogHelper.dialog.findViewById(R.id.ll_summarize_wrapper);
                    articleDialogHelper.layout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                    articleDialogHelper.layout.setOutlineProvider(new OutlineProvider(20));
                    articleDialogHelper.layout.setClipToOutline(true);
                    // The helper is notified on every layout pass of the wrapper.
                    articleDialogHelper.layout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(11, articleDialogHelper));
                    articleDialogHelper.maxHeightLayout = (MaxHeightLinearLayout) articleDialogHelper.dialog.findViewById(R.id.ll_summarize_container);
                    articleDialogHelper.imageView = (ImageView) articleDialogHelper.dialog.findViewById(R.id.close_ico);
                    Integer[] surfaceTextColors = ThemeColors.surfaceTextColors;
                    articleDialogHelper.imageView.setColorFilter(surfaceTextColors[ThemeColors.currentTheme].intValue());
                    // The close icon uses listener code 0. The prompt rows further down share a
                    // single listener with code 1.
                    articleDialogHelper.imageView.setOnClickListener(new PromptClickListener(articleDialogHelper, 0));
                    articleDialogHelper.textView = (TextView) articleDialogHelper.dialog.findViewById(R.id.title_text);
                    articleDialogHelper.textView.setTextColor(surfaceTextColors[ThemeColors.currentTheme].intValue());
                    articleDialogHelper.textView.setText(articleDialogHelper.activity.getResources().getString(R.string.text_1118));
                    articleDialogHelper.editText = (EditText) articleDialogHelper.dialog.findViewById(R.id.txt_summarize);
                    articleDialogHelper.editText.setTextColor(surfaceTextColors[ThemeColors.currentTheme].intValue());
                    articleDialogHelper.editText.setHintTextColor(ThemeColors.hintColors[ThemeColors.currentTheme].intValue());
                    articleDialogHelper.editText.setHint(articleDialogHelper.activity.getResources().getString(R.string.text_1119));
                    // The editor action listener receives that action from the keyboard.
                    articleDialogHelper.editText.setImeOptions(EditorInfo.IME_ACTION_GO);
                    articleDialogHelper.editText.setOnEditorActionListener(new EditorActionListener(11, articleDialogHelper));
                    // Focus goes to the text box straight away, and touches on it are routed
                    // through the helper as well.
                    articleDialogHelper.editText.requestFocus();
                    articleDialogHelper.editText.setOnTouchListener(new TouchDispatcher(21, articleDialogHelper));
                    ((LinearLayout) articleDialogHelper.dialog.findViewById(R.id.ll_separator)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                    // A separate borderless dialog with a transparent background is prepared for
                    // progress display. Any exception during its setup is ignored, which can leave
                    // progressDialog unset or only partly built while the summarize sheet still
                    // opens.
                    try {
                        Activity context = articleDialogHelper.activity;
                        articleDialogHelper.progressDialog = new Dialog(context, android.R.style.Theme_Black);
                        View inflate = LayoutInflater.from(articleDialogHelper.activity).inflate(R.layout.remove_border, null);
                        articleDialogHelper.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        articleDialogHelper.progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                        articleDialogHelper.progressDialog.setContentView(inflate);
                    } catch (Exception unused2) {
                    }
                    // One listener serves every prompt row. Each row's tag holds its index in the
                    // account's prompt array; for example, the third prompt is tagged 2.
                    PromptClickListener promptClickListener = new PromptClickListener(articleDialogHelper, 1);
                    ViewGroup linearLayout = (LinearLayout) articleDialogHelper.dialog.findViewById(R.id.ll_prompts);
                    LayoutInflater layoutInflater = articleDialogHelper.activity.getLayoutInflater();
                    // If the account has no prompt list, no prompt rows are added and the sheet
                    // opens without them.
                    if (InoReaderApp.appState.account.intelligencePrompts != null) {
                        try {
                            // getJSONObject and getString throw JSONException when an entry or
                            // field is missing. The catch sits outside the loop, so rows added
                            // before a bad entry stay and all later entries are skipped.
                            for (int i = 0; i < InoReaderApp.appState.account.intelligencePrompts.length(); i++) {
                                JSONObject promptObject = InoReaderApp.appState.account.intelligencePrompts.getJSONObject(i);
                                // the icon value carries a five-character prefix before the prompt kind
                                String substring = promptObject.getString("icon").substring(5);
                                // This drawable id is kept when the icon kind matches none of the
                                // five names below.
                                int i2 = 2131165448;
                                if (substring.equals("sentence-summary")) {
                                    i2 = 2131165903;
                                } else if (substring.equals("general-summary")) {
                                    i2 = 2131165510;
                                } else if (substring.equals("bullets-summary")) {
                                    i2 = 2131165391;
                                } else if (substring.equals("objective-summary")) {
                                    i2 = 2131165824;
                                } else if (substring.equals("simple-summary")) {
                                    i2 = 2131165906;
                                }
                                String promptName = promptObject.getString("name");
                                // Each prompt gets a freshly inflated row showing its icon and
                                // name, both tinted with the surface text colour.
                                LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.item_prompt, null);
                                ((ImageView) linearLayout2.findViewById(R.id.img_prompt)).setImageResource(i2);
                                ImageView promptImage = (ImageView) linearLayout2.findViewById(R.id.img_prompt);
                                Integer[] promptColors = ThemeColors.surfaceTextColors;
                                promptImage.setColorFilter(promptColors[ThemeColors.currentTheme].intValue());
                                ((TextView) linearLayout2.findViewById(R.id.tv_prompt)).setText(promptName);
                                ((TextView) linearLayout2.findViewById(R.id.tv_prompt)).setTextColor(promptColors[ThemeColors.currentTheme].intValue());
                                linearLayout2.setTag(Integer.valueOf(i));
                                linearLayout2.setOnClickListener(promptClickListener);
                                linearLayout.addView(linearLayout2);
                            }
                        } catch (JSONException unused3) {
                        }
                    }
                    // The height is fitted only after all prompt rows are added, because the
                    // number of rows changes how tall the content is.
                    articleDialogHelper.adjustDialogHeight();
                } else {
                    new UpgradeDialog().showUpgradeDialog(pageActivity.currentActivity, "SummarizeProUpgrade");
                }
                return;
            case 3:
                // Favouriting has the same email requirement as marking read.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.openCreateAccount();
                } else {
                    pageActivity.toggleFavorite();
                }
                return;
            case 4:
                // The tags menu also needs an email and otherwise opens account creation.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.openCreateAccount();
                } else {
                    pageActivity.showTagsMenu();
                }
                return;
            case 5:
                // The more-options sheet needs an email. It shows broadcast, discussion and upvote
                // rows that reflect the state of the selected article.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.openCreateAccount();
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        pageActivity.isInMultiWindowMode();
                    }
                    // It is built on the current activity as a bottom-anchored sheet, with a
                    // stronger dim than the summarize sheet (0.5 against 0.3).
                    Dialog dialog = new Dialog(pageActivity.currentActivity, R.style.full_screen_dialog);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                    dialog.getWindow().setDimAmount(0.5f);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                    dialog.setContentView(R.layout.more_menu);
                    dialog.show();
                    LinearLayout linearLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_menu_wrapper);
                    Integer[] numArr = ThemeColors.surfaceColors;
                    // The wrapper is painted with the surface colour, and the broadcast row is
                    // returned for later use.
                    LinearLayout linearLayout4 = (LinearLayout) ViewUtils2.setLayoutColorAndFindView(numArr[ThemeColors.currentTheme], linearLayout3, dialog, R.id.ll_broadcast);
                    LinearLayout linearLayout5 = (LinearLayout) dialog.findViewById(R.id.ll_discussion);
                    View findViewById = (LinearLayout) dialog.findViewById(R.id.ll_upvote);
                    Integer[] numArr2 = ThemeColors.primaryColors;
                    // The broadcast and discussion rows get the primary colour at 0.1 alpha. The
                    // upvote row gets the same tint as a pressed-state background.
                    ViewUtils2.applyLayoutBackground(numArr2[ThemeColors.currentTheme], 0.1f, linearLayout4);
                    ViewUtils2.applyLayoutBackground(numArr2[ThemeColors.currentTheme], 0.1f, linearLayout5);
                    ThemeColors.setPressedBackground(findViewById, ThemeColors.withAlpha(numArr2[ThemeColors.currentTheme], 0.1f));
                    ImageView closeIcon = (ImageView) dialog.findViewById(R.id.more_close_ico);
                    Integer[] textColors = ThemeColors.surfaceTextColors;
                    closeIcon.setColorFilter(textColors[ThemeColors.currentTheme].intValue());
                    // each call tints the given text and returns the next view to tint
                    TextView moreOptionsText = (TextView) dialog.findViewById(R.id.tv_more_options);
                    TextView broadcastText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], moreOptionsText, dialog, R.id.tv_broadcast);
                    TextView discussionText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], broadcastText, dialog, R.id.tv_discussion);
                    TextView discussionCountText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], discussionText, dialog, R.id.tv_discussion_count);
                    TextView upvoteText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], discussionCountText, dialog, R.id.tv_upvote);
                    TextView upvoteCountText = (TextView) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], upvoteText, dialog, R.id.tv_upvote_count);
                    View separator = (LinearLayout) ViewUtils2.setTextColorAndFindDialogView(textColors[ThemeColors.currentTheme], upvoteCountText, dialog, R.id.ll_separator);
                    Integer[] scrimColors = ThemeColors.scrimColors;
                    separator.setBackgroundColor(scrimColors[ThemeColors.currentTheme]);
                    // On tablets the header text is set to a fixed size of 16.
                    if (InoReaderApp.isTablet) {
                        ((TextView) dialog.findViewById(R.id.tv_more_options)).setTextSize(16.0f);
                    }
                    ReaderSession appState5 = InoReaderApp.appState;
                    // A nonzero broadcast flag on the article switches the icon and label to the
                    // already-broadcast form. Zero shows the offer to broadcast.
                    if (appState5.articleList.get(appState5.selectedIndex).category_broadcasted != 0) {
                        ((ImageView) dialog.findViewById(R.id.broadcast_ico)).setImageDrawable(pageActivity.getResources().getDrawable(2131166017));
                        ((TextView) dialog.findViewById(R.id.tv_broadcast)).setText(pageActivity.getResources().getString(R.string.social_broadcasted_button));
                    } else {
                        ((ImageView) dialog.findViewById(R.id.broadcast_ico)).setImageDrawable(pageActivity.getResources().getDrawable(2131166016));
                        ((TextView) dialog.findViewById(R.id.tv_broadcast)).setText(pageActivity.getResources().getString(R.string.social_broadcast_button));
                    }
                    ReaderSession appState6 = InoReaderApp.appState;
                    // The liked flag works the same way: nonzero shows the liked icon and label,
                    // zero the like prompt.
                    if (appState6.articleList.get(appState6.selectedIndex).category_liked != 0) {
                        ((ImageView) dialog.findViewById(R.id.upvote_ico)).setImageDrawable(pageActivity.getResources().getDrawable(2131166289));
                        ((TextView) dialog.findViewById(R.id.tv_upvote)).setText(pageActivity.getResources().getString(R.string.social_liked_button));
                    } else {
                        ((ImageView) dialog.findViewById(R.id.upvote_ico)).setImageDrawable(pageActivity.getResources().getDrawable(2131166288));
                        ((TextView) dialog.findViewById(R.id.tv_upvote)).setText(pageActivity.getResources().getString(R.string.social_like_button));
                    }
                    ReaderSession appState7 = InoReaderApp.appState;
                    // A count above zero shows a round badge with the number, so likesCount 3
                    // shows "3". Zero or below hides the badge with GONE, so it takes no space.
                    if (appState7.articleList.get(appState7.selectedIndex).likesCount > 0) {
                        ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setVisibility(View.VISIBLE);
                        TextView textView = (TextView) dialog.findViewById(R.id.tv_upvote_count);
                        ReaderSession appState4 = InoReaderApp.appState;
                        textView.setText(new StringBuilder().append("").append(appState4.articleList.get(appState4.selectedIndex).likesCount).toString());
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // The oval gives a round badge.
                        gradientDrawable.setShape(GradientDrawable.OVAL);
                        gradientDrawable.setColor(numArr[ThemeColors.currentTheme].intValue());
                        // The stroke width is one dp converted to pixels and then truncated by the
                        // int cast. At density 2.75 it is 2 px, and at any density below 1 it
                        // becomes 0.
                        gradientDrawable.setStroke((int) (pageActivity.getResources().getDisplayMetrics().density * 1.0f), scrimColors[ThemeColors.currentTheme].intValue());
                        ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setBackground(gradientDrawable);
                    } else {
                        ((TextView) dialog.findViewById(R.id.tv_upvote_count)).setVisibility(View.GONE);
                    }
                    ReaderSession appState8 = InoReaderApp.appState;
                    // The discussion badge follows the same rule as the upvote badge, using
                    // commentsCount.
                    if (appState8.articleList.get(appState8.selectedIndex).commentsCount > 0) {
                        ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setVisibility(View.VISIBLE);
                        TextView textView2 = (TextView) dialog.findViewById(R.id.tv_discussion_count);
                        ReaderSession appState = InoReaderApp.appState;
                        textView2.setText(new StringBuilder().append("").append(appState.articleList.get(appState.selectedIndex).commentsCount).toString());
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setShape(GradientDrawable.OVAL);
                        gradientDrawable2.setColor(numArr[ThemeColors.currentTheme].intValue());
                        gradientDrawable2.setStroke((int) (pageActivity.getResources().getDisplayMetrics().density * 1.0f), scrimColors[ThemeColors.currentTheme].intValue());
                        ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setBackground(gradientDrawable2);
                    } else {
                        ((TextView) dialog.findViewById(R.id.tv_discussion_count)).setVisibility(View.GONE);
                    }
                    ((LinearLayout) dialog.findViewById(R.id.ll_title)).setOnClickListener(new DialogButtonClickListener(dialog, 17));
                    // Each row passes the dialog and its own index (0 for broadcast, 1 for
                    // discussion, 2 for upvote) to the shared menu listener class.
                    linearLayout4.setOnClickListener(new PageMenuClickListener(pageActivity, dialog, 0));
                    linearLayout5.setOnClickListener(new PageMenuClickListener(pageActivity, dialog, 1));
                    findViewById.setOnClickListener(new PageMenuClickListener(pageActivity, dialog, 2));
                }
                return;
            case 6: {
                // Going back first requires the selected index to lie inside the article list.
                ReaderSession appState9 = InoReaderApp.appState;
                if (appState9.selectedIndex < appState9.articleList.size()) {
                    ReaderSession appState10 = InoReaderApp.appState;
                    int i3 = appState10.selectedIndex;
                    // Index 0 has no earlier item, so nothing happens there.
                    if (i3 > 0) {
                        ReaderSession appState2;
                        // An item with visual 0 is selected directly. Otherwise the item two back
                        // is tried. For example, at index 5 with item 4 nonzero and item 3 zero,
                        // the selection moves to 3.
                        if (appState10.articleList.get(i3 - 1).visual == 0) {
                            appState2 = InoReaderApp.appState;
                            appState2.selectedIndex--;
                        } else {
                            ReaderSession appState3 = InoReaderApp.appState;
                            int i4 = appState3.selectedIndex;
                            // skip one non-article item, otherwise stay put
                            if (i4 <= 1 || appState3.articleList.get(i4 - 2).visual != 0) {
                                return;
                            }
                            appState2 = InoReaderApp.appState;
                            appState2.selectedIndex -= 2;
                        }
                        // This is reached only after the index has changed, and the page then
                        // shows the newly selected article.
                        pageActivity.showArticleAt(appState2.selectedIndex, true);
                    }
                }
                return;
            }
            case 7: {
                ReaderSession appState9 = InoReaderApp.appState;
                int i5 = appState9.selectedIndex;
                // The selection must be at least 0 and not the last item. With 10 items the
                // highest index that can still move forward is 8.
                if (i5 >= 0 && i5 < appState9.articleList.size() - 1) {
                    ReaderSession appState10 = InoReaderApp.appState;
                    ReaderSession appState11;
                    ReaderSession appState3;
                    // The selection never lands on an item whose visual is 1001 or 1002. Any other
                    // next item is selected with a single step.
                    if (appState10.articleList.get(appState10.selectedIndex + 1).visual != 1001
                            && (appState11 = InoReaderApp.appState).articleList.get(appState11.selectedIndex + 1).visual != 1002) {
                        appState3 = InoReaderApp.appState;
                        appState3.selectedIndex++;
                    } else {
                        ReaderSession appState12 = InoReaderApp.appState;
                        // Jumping two needs an item at index plus 2. With 10 items, index 8
                        // returns here. Index 7 with item 8 skipped moves to 9, unless item 9 is
                        // also 1001 or 1002.
                        if (appState12.selectedIndex >= appState12.articleList.size() - 2) {
                            return;
                        }
                        ReaderSession appState13 = InoReaderApp.appState;
                        if (appState13.articleList.get(appState13.selectedIndex + 2).visual == 1001) {
                            return;
                        }
                        ReaderSession appState14 = InoReaderApp.appState;
                        if (appState14.articleList.get(appState14.selectedIndex + 2).visual == 1002) {
                            return;
                        }
                        appState3 = InoReaderApp.appState;
                        appState3.selectedIndex += 2;
                    }
                    pageActivity.showArticleAt(appState3.selectedIndex, true);
                }
                return;
            }
            case 8: {
                // toggle auto advance: the tag holds 1 when on, 0 when off
                int autoAdvance = 1;
                // The tag must already hold an Integer, or the cast fails. The playback setup in
                // the default branch stores 0 there.
                if (((Integer) pageActivity.autoAdvanceLayout.getTag()).intValue() != 0) {
                    autoAdvance = 0;
                }
                pageActivity.autoAdvanceLayout.setTag(Integer.valueOf(autoAdvance));
                // Switching auto advance off also resets the page's retryCount to 0.
                if (autoAdvance == 0) {
                    pageActivity.retryCount = 0;
                }
                GradientDrawable gradientDrawable3 = new GradientDrawable();
                int dpToPx;
                int i7;
                int dpToPx2;
                int i6;
                // Switching on uses offsets 0 then 12dp, the link colour and the default icon.
                // Switching off uses 12dp then 0, the overlay colour and the thumb image.
                if (autoAdvance != 0) {
                    dpToPx = AppUtils2.dpToPx(0.0f);
                    dpToPx2 = AppUtils2.dpToPx(12.0f);
                    i6 = ThemeColors.linkColors[ThemeColors.currentTheme];
                    i7 = PageActivity.defaultIconRes;
                } else {
                    dpToPx = AppUtils2.dpToPx(12.0f);
                    dpToPx2 = AppUtils2.dpToPx(0.0f);
                    i6 = ThemeColors.overlayColors[ThemeColors.currentTheme];
                    i7 = PageActivity.thumbImageRes;
                }
                gradientDrawable3.setColor(i6);
                gradientDrawable3.setCornerRadius(AppUtils2.dpToPx(8.0f));
                // The animation receives both offsets in that order, plus the rounded background
                // and the icon id to use. It runs on the thumb for 250 ms with a decelerating
                // curve.
                Animation marginSlideAnimation = new MarginSlideAnimation(this, dpToPx, dpToPx2, gradientDrawable3, i7);
                marginSlideAnimation.setDuration(250L);
                marginSlideAnimation.setInterpolator(new DecelerateInterpolator());
                pageActivity.autoAdvanceThumb.startAnimation(marginSlideAnimation);
                if (autoAdvance != 0) {
                    // Both toasts stay for 3000 ms. The "on" message uses white and red theme
                    // colours, while "off" uses the secondary colour on a fixed grey.
                    ToastUtil.show(null, pageActivity.getString(R.string.text_auto_advance_on), ThemeColors.whiteColors[ThemeColors.currentTheme], ThemeColors.redColors[ThemeColors.currentTheme], 3000);
                } else {
                    ToastUtil.show(null, pageActivity.getString(R.string.text_auto_advance_off), ThemeColors.secondaryColors[ThemeColors.currentTheme], ThemeColors.rgba(96, 95, 103, 1.0f), 3000);
                }
                return;
            }
            case 9:
                // playbackState 0 starts speech from the beginning. State 1 shows the play icon
                // and resumes playback. Any other value, such as 2, pauses.
                if (pageActivity.playbackState == 0) {
                    pageActivity.startTextToSpeech(false);
                    return;
                } else if (pageActivity.playbackState == 1) {
                    // Without a media controller the play command is skipped, but the state still
                    // becomes 2 and the icon still changes.
                    if (pageActivity.getMediaController() != null) {
                        pageActivity.getMediaController().getTransportControls().play();
                    }
                    pageActivity.playbackState = 2;
                    pageActivity.playPauseImage.setImageResource(PageActivity.pauseIconRes);
                    return;
                } else {
                    // Pause is sent only when a controller exists and reports playback state 3.
                    // The state becomes 1 and the play icon appears either way.
                    if (!(pageActivity.getMediaController() == null || pageActivity.getMediaController().getPlaybackState().getState() != 3)) {
                        pageActivity.getMediaController().getTransportControls().pause();
                    }
                    pageActivity.playbackState = 1;
                    pageActivity.playPauseImage.setImageResource(PageActivity.playIconRes);
                    return;
                }
            case 10:
                pageActivity.scrollToTop();
                return;
            case 11:
                // The close control goes through the activity's own back-key handling rather than
                // finishing it directly.
                pageActivity.onKeyUp(KeyEvent.KEYCODE_BACK, null);
                return;
            case 12:
                // Annotations without an email open the upgrade screen, unlike the read and
                // favourite branches, which open account creation.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.startActivity(new Intent(pageActivity.currentActivity, UpgradeActivity.class));
                } else {
                    ReaderSession appState9 = InoReaderApp.appState;
                    int i8 = appState9.selectedIndex;
                    // A selected index outside the article list makes this tap do nothing.
                    if (i8 >= 0 && i8 < appState9.articleList.size()) {
                        ArticleDialogHolder articleDialogHolder = new ArticleDialogHolder();
                        PageActivity currentActivity = pageActivity.currentActivity;
                        ReaderSession appState10 = InoReaderApp.appState;
                        InoFeedArticle selectedArticle = appState10.articleList.get(appState10.selectedIndex);
                        articleDialogHolder.mContext = currentActivity;
                        articleDialogHolder.article = selectedArticle;
                        PageActivity holderContext = (PageActivity) articleDialogHolder.mContext;
                        Dialog annotationsDialog = new Dialog(holderContext, R.style.full_screen_dialog);
                        articleDialogHolder.dialog = annotationsDialog;
                        // This panel slides in from the right, unlike the bottom sheets above, and
                        // dims the page by 0.3.
                        annotationsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationFromRight;
                        articleDialogHolder.dialog.getWindow().setDimAmount(0.3f);
                        articleDialogHolder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        articleDialogHolder.dialog.setContentView(R.layout.art_annotations);
                        WindowManager.LayoutParams attributes = articleDialogHolder.dialog.getWindow().getAttributes();
                        // The 300dp-wide panel is pinned to the top right corner.
                        attributes.gravity = Gravity.TOP | Gravity.RIGHT;
                        attributes.width = AppUtils2.dpToPx(300.0f);
                        // With no window background, only the panel's own views and colours are
                        // drawn.
                        articleDialogHolder.dialog.getWindow().setBackgroundDrawable(null);
                        articleDialogHolder.dialog.findViewById(R.id.annotations_container).setOnClickListener(new AnnotationClickListener(articleDialogHolder, 0));
                        View relativeLayout = (RelativeLayout) articleDialogHolder.dialog.findViewById(R.id.menu_annotations);
                        Integer[] numArr = ThemeColors.surfaceColors;
                        relativeLayout.setBackgroundColor(numArr[ThemeColors.currentTheme]);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        ((PageActivity) articleDialogHolder.mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int heightPixels = displayMetrics.heightPixels;
                        // The minimum height uses the longer side of the screen, so the panel
                        // fills the screen in either orientation. For example, 1080 by 2340 px
                        // with a 63 px status bar gives 2277.
                        relativeLayout.setMinimumHeight(Math.max(displayMetrics.widthPixels, heightPixels)
                                - InoReaderApp.getStatusBarHeight((PageActivity) articleDialogHolder.mContext));
                        ImageView addNoteButton = (ImageButton) articleDialogHolder.dialog.findViewById(R.id.but_add_note);
                        articleDialogHolder.addNoteButton = addNoteButton;
                        addNoteButton.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
                        // On tablets the add-note button is raised by an elevation of 2dp,
                        // converted to pixels.
                        if (InoReaderApp.isTablet) {
                            ((ImageButton) articleDialogHolder.addNoteButton).setElevation((int) (((PageActivity) articleDialogHolder.mContext).getResources().getDisplayMetrics().density * 2.0f));
                        }
                        ((ImageButton) articleDialogHolder.addNoteButton).setImageResource(2131165577);
                        ((ImageButton) articleDialogHolder.addNoteButton).setContentDescription("Add note");
                        OutlineProvider roundOutlineProvider = new OutlineProvider(28, articleDialogHolder);
                        ((ImageButton) articleDialogHolder.addNoteButton).setOutlineProvider(roundOutlineProvider);
                        View addNoteView = (ImageButton) articleDialogHolder.addNoteButton;
                        Integer[] linkColors = ThemeColors.linkColors;
                        // This background colour is then replaced by the circle drawable, and the
                        // circle is tinted with the same link colour.
                        addNoteView.setBackgroundColor(linkColors[ThemeColors.currentTheme]);
                        ((ImageButton) articleDialogHolder.addNoteButton).setBackgroundResource(R.drawable.border_circle);
                        ((GradientDrawable) ((ImageButton) articleDialogHolder.addNoteButton).getBackground()).setColor(linkColors[ThemeColors.currentTheme].intValue());
                        ((ImageButton) articleDialogHolder.addNoteButton).setOnClickListener(new AnnotationClickListener(articleDialogHolder, 1));
                        View linearLayout6 = (LinearLayout) articleDialogHolder.dialog.findViewById(R.id.ll_header);
                        JSONArray jSONArray = ((InoFeedArticle) articleDialogHolder.article).annotations;
                        // The header shows only when the article has at least one annotation. A
                        // null or empty array hides it.
                        linearLayout6.setVisibility(jSONArray != null && jSONArray.length() > 0 ? View.VISIBLE : View.GONE);
                        TextView headerText = (TextView) articleDialogHolder.dialog.findViewById(R.id.text_header);
                        Integer[] surfaceTextColors = ThemeColors.surfaceTextColors;
                        headerText.setTextColor(surfaceTextColors[ThemeColors.currentTheme].intValue());
                        ((LinearLayout) articleDialogHolder.dialog.findViewById(R.id.line_header)).setBackgroundColor(ThemeColors.scrimColors[ThemeColors.currentTheme]);
                        articleDialogHolder.annotationList = (ListView) articleDialogHolder.dialog.findViewById(R.id.list_annotations);
                        Activity adapterActivity = (PageActivity) articleDialogHolder.mContext;
                        InoFeedArticle adapterArticle = (InoFeedArticle) articleDialogHolder.article;
                        MultiAdapter annotationCallback = new MultiAdapter(4, articleDialogHolder);
                        // The adapter's fields are filled in by hand. Its inflater is taken from
                        // the activity's layout inflater service.
                        AnnotationsAdapter annotationsAdapter = new AnnotationsAdapter();
                        annotationsAdapter.inflater = null;
                        annotationsAdapter.activity = adapterActivity;
                        annotationsAdapter.article = adapterArticle;
                        annotationsAdapter.helper = annotationCallback;
                        annotationsAdapter.inflater = (LayoutInflater) adapterActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        articleDialogHolder.annotationsAdapter = annotationsAdapter;
                        ((ListView) articleDialogHolder.annotationList).setAdapter(annotationsAdapter);
                        ((ListView) articleDialogHolder.annotationList).setOnItemClickListener(new ItemClickDispatcher(0, articleDialogHolder));
                        ((ListView) articleDialogHolder.annotationList).setOnTouchListener(new TouchDispatcher(0, articleDialogHolder));
                        View moreMenuLayout = (LinearLayout) articleDialogHolder.dialog.findViewById(R.id.menu_more);
                        articleDialogHolder.moreMenuLayout = moreMenuLayout;
                        // The edit and delete menu starts hidden and gets a rounded
                        // surface-coloured background clipped to its outline.
                        moreMenuLayout.setVisibility(View.GONE);
                        articleDialogHolder.editAnnotationText = (TextView) articleDialogHolder.dialog.findViewById(R.id.tv_annotation_edit);
                        articleDialogHolder.deleteAnnotationText = (TextView) articleDialogHolder.dialog.findViewById(R.id.tv_annotation_delete);
                        GradientDrawable gradientDrawable4 = new GradientDrawable();
                        gradientDrawable4.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(numArr[ThemeColors.currentTheme], gradientDrawable4, 3.0f));
                        ((LinearLayout) articleDialogHolder.moreMenuLayout).setBackground(gradientDrawable4);
                        ((LinearLayout) articleDialogHolder.moreMenuLayout).setClipToOutline(true);
                        ((TextView) articleDialogHolder.editAnnotationText).setTextColor(surfaceTextColors[ThemeColors.currentTheme].intValue());
                        ((TextView) articleDialogHolder.deleteAnnotationText).setTextColor(surfaceTextColors[ThemeColors.currentTheme].intValue());
                        TextView editText = (TextView) articleDialogHolder.editAnnotationText;
                        Integer[] strokeColors = ThemeColors.strokeColors;
                        // Both menu entries get a pressed-state background that fades between the
                        // stroke and surface colours with the value 70.
                        ThemeColors.setPressedBackgroundWithFade(editText, strokeColors[ThemeColors.currentTheme], numArr[ThemeColors.currentTheme], 70);
                        ThemeColors.setPressedBackgroundWithFade((TextView) articleDialogHolder.deleteAnnotationText, strokeColors[ThemeColors.currentTheme], numArr[ThemeColors.currentTheme], 70);
                        // Edit and delete share one listener instance with code 2.
                        AnnotationClickListener annotationClickListener = new AnnotationClickListener(articleDialogHolder, 2);
                        ((TextView) articleDialogHolder.editAnnotationText).setOnClickListener(annotationClickListener);
                        ((TextView) articleDialogHolder.deleteAnnotationText).setOnClickListener(annotationClickListener);
                        articleDialogHolder.dialog.show();
                        // The dismiss listener is attached after show() and receives the holder.
                        articleDialogHolder.dialog.setOnDismissListener(new DialogDismissListener2(articleDialogHolder));
                    }
                }
                return;
            default:
                // Every code without its own case handles text-to-speech. Without an email it
                // opens the upgrade screen.
                if (!InoReaderApp.appState.hasEmail()) {
                    pageActivity.startActivity(new Intent(pageActivity.currentActivity, UpgradeActivity.class));
                } else {
                    // A free account whose daily usage has reached its limit (usage at or above
                    // the limit, for example 5 of 5) gets the TextToSpeechUpgrade dialog, and
                    // nothing starts. Pro accounts skip this check.
                    if (!InoReaderApp.appState.isProAccount()) {
                        UserProfile account = InoReaderApp.appState.account;
                        if (account.ttsDailyUsage >= account.ttsDailyLimit) {
                            new UpgradeDialog().showUpgradeDialog(pageActivity.currentActivity, "TextToSpeechUpgrade");
                            return;
                        }
                    }
                    // With no media controller yet, the branch wires the playback controls and
                    // connects to the playback service. If a controller already exists, the same
                    // tap releases the media player instead.
                    if (pageActivity.getMediaController() == null) {
                        // Tag 0 means auto advance starts off. The code 8 listener registered next
                        // reads and flips this Integer tag.
                        pageActivity.autoAdvanceLayout.setTag(Integer.valueOf(0));
                        pageActivity.autoAdvanceLayout.setOnClickListener(new PageActionListener(pageActivity, 8));
                        pageActivity.mediaBarLayout.setOnClickListener(new EmptyClickListener(9));
                        pageActivity.playPauseLayout.setOnClickListener(new PageActionListener(pageActivity, 9));
                        // The connection callback and the controller callback are stored on the
                        // page before connect(), so the browser can report back through them.
                        pageActivity.mediaBrowserCallback = new MediaBrowserCallback(1, pageActivity);
                        pageActivity.mediaControllerCallback = new MediaControllerCallback2(pageActivity);
                        PageActivity activity = pageActivity.currentActivity;
                        PageActivity serviceContext = pageActivity.currentActivity;
                        ComponentName componentName = new ComponentName(serviceContext, ArticlePlayService.class);
                        MediaBrowserCallback connectionCallback = pageActivity.mediaBrowserCallback;
                        Bundle extras = pageActivity.getIntent().getExtras();
                        // The activity's intent extras are passed as the browser's root hints
                        // bundle.
                        pageActivity.mediaBrowser = new MediaBrowser(activity, componentName, connectionCallback, extras);
                        pageActivity.mediaBrowser.connect();
                        // The timer is created only when none exists, so repeated taps do not add
                        // more timers. Its task runs at once and then every 100 ms.
                        if (pageActivity.mediaConnectTimer == null) {
                            pageActivity.mediaConnectTimer = new Timer();
                            pageActivity.mediaConnectTimer.scheduleAtFixedRate(new SwitchedTimerTask(3, this), 0L, 100L);
                        }
                    } else {
                        pageActivity.releaseMediaPlayer();
                    }
                }
                return;
        }
    }
}
