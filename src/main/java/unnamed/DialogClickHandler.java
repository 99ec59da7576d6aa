/*
 * A click listener whose work is chosen by the clickAction value fixed when it is built. Action 0
 * dismisses the fragment's current dialog. Action 1 copies the fragment's cached items into the
 * shared app state and opens the page screen at the tapped position. Action 2 opens a topic by
 * index. Any other value treats the view's tag as a button code that opens the upgrade screen, a
 * trending stream, one of several search modes, or a newly built add-newsletter dialog. Every
 * branch except 0 unboxes an Integer from view.getTag(), so the clicked views must carry one.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.UpgradeActivity;
import com.obroto.inoreader.inotypes.CategoriesChild;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;

public final class DialogClickHandler implements View.OnClickListener {

    /**
     * Values other than 0, 1 and 2 all fall through to the button-code branch, so any new action
     * number needs its own case here.
     */
    public final int clickAction;
    public final DiscoverFragment fragment;

    public DialogClickHandler(DiscoverFragment fragment, int action) {
        this.clickAction = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CategoriesChild child;
        switch (this.clickAction) {
            case 0:
                // Relies on fragment.dialog already holding a dialog; the newsletter branch sets
                // that field before it hands an action-0 handler to the dialog's close icon.
                this.fragment.dialog.dismiss();
                return;
            case 1:
                // The Intent below carries no extras, so the article id, position, list and
                // summarized flag reach the page screen only through this shared app state.
                InoReaderApp.appState.currentArticleId = "-1-1-1-1-";
                // The tag must be an Integer: any other type throws ClassCastException, and a null
                // tag throws NullPointerException when it is unboxed.
                InoReaderApp.appState.selectedIndex = (Integer) view.getTag();
                // Clearing and then calling addAll refills the shared list with the cached items
                // while keeping the shared list object itself.
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.articleList.addAll(this.fragment.cachedItems);
                InoReaderApp.appState.isSummarized = true;
                Intent intent = new Intent(this.fragment.currentActivity(), PageActivity.class);
                this.fragment.currentActivity().startActivity(intent);
                // The slide transition is set right after startActivity so that it applies to that
                // launch.
                this.fragment.currentActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case 2:
                int intValue = (Integer) view.getTag();
                ErrorLogger.logValue(intValue, "topic click idx: ", "INOREADER");
                // The topic is opened by index alone, with null passed for the first argument.
                this.fragment.openTopic(null, intValue);
                return;
            default:
                // Here the tag is a button code rather than a list position; the two codes 101 and
                // 102 are checked before the small codes below.
                int intValue2 = (Integer) view.getTag();
                ErrorLogger.logValue(intValue2, "butClick: ", "INOREADER");
                DiscoverFragment discoverFragment = this.fragment;
                if (intValue2 == 101) {
                    discoverFragment.launch(new Intent(discoverFragment.currentActivity(), UpgradeActivity.class));
                    return;
                }
                if (intValue2 == 102) {
                    // Builds a subscription entry for the fixed trending stream path, with a
                    // localized title, and marks it as subscribed.
                    child = new CategoriesChild();
                    child.xmlUrl = "state/com.google/trending";
                    child.title = discoverFragment.resolveString(R.string.text_1037);
                    child.subscribedForFeed = true;
                    // Resets the stream state: the selected index goes to -1, the continuation is
                    // emptied and the list is cleared, so the articles screen starts with no
                    // loaded items.
                    InoReaderApp.appState.currentStreamTitle = child.title;
                    InoReaderApp.appState.currentArticleId = child.xmlUrl;
                    InoReaderApp.appState.currentStreamUrl = "";
                    InoReaderApp.appState.selectedIndex = -1;
                    InoReaderApp.appState.streamContinuation = "";
                    InoReaderApp.appState.isSummarized = true;
                    InoReaderApp.appState.articleList.clear();
                    Intent intent2 = new Intent(discoverFragment.currentActivity(), DiveInArticlesActivity.class);
                    // The entry travels to the articles screen as the "subscription" extra, in
                    // addition to the shared state set above.
                    intent2.putExtra("subscription", child);
                    discoverFragment.currentActivity().startActivity(intent2);
                    discoverFragment.currentActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return;
                }
                // Codes 1 to 8 map to search modes out of order, for example code 3 opens mode 4
                // and code 4 opens mode 3, code 7 opens mode 6 and code 8 opens mode 2. Code 6
                // builds a dialog instead, and unknown codes do nothing.
                switch (intValue2) {
                    case 1:
                        discoverFragment.openSearch(0);
                        return;
                    case 2:
                        discoverFragment.openSearch(1);
                        return;
                    case 3:
                        discoverFragment.openSearch(4);
                        return;
                    case 4:
                        discoverFragment.openSearch(3);
                        return;
                    case 5:
                        discoverFragment.openSearch(5);
                        return;
                    case 6:
                        // Replaces whatever dialog the fragment held. Action-0 handlers dismiss
                        // this field, so they close the newest dialog.
                        discoverFragment.dialog = new Dialog(discoverFragment.hostActivity, R.style.full_screen_dialog);
                        discoverFragment.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        discoverFragment.dialog.getWindow().setDimAmount(0.5f);
                        // requestWindowFeature must come before setContentView, or Android throws
                        // when the feature is requested after content is set.
                        discoverFragment.dialog.requestWindowFeature(1);
                        discoverFragment.dialog.setContentView(R.layout.dialog_add_newsletter);
                        // Copies the window's current attributes before overriding size and
                        // gravity, so the animation style set above is kept when setAttributes is
                        // called.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(discoverFragment.dialog.getWindow().getAttributes());
                        layoutParams.width = -1;
                        layoutParams.height = -1;
                        layoutParams.gravity = 80;
                        discoverFragment.dialog.getWindow().setAttributes(layoutParams);
                        // The wrapper is filled with the theme's surface color and clipped to the
                        // outline from OutlineProvider(6), which clips its children as well.
                        final LinearLayout linearLayout = (LinearLayout) discoverFragment.dialog.findViewById(R.id.ll_dialog_wrapper);
                        linearLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        linearLayout.setOutlineProvider(new OutlineProvider(6));
                        linearLayout.setClipToOutline(true);
                        ImageView imageView = (ImageView) discoverFragment.dialog.findViewById(R.id.img_close);
                        final TextView textView = (TextView) discoverFragment.dialog.findViewById(R.id.tv_title);
                        final TextView textView2 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_description);
                        final TextView textView3 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_newsletter_name);
                        final EditText editText = (EditText) discoverFragment.dialog.findViewById(R.id.et_newsletter_name);
                        final TextView textView4 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_email_address);
                        final LinearLayout linearLayout2 = (LinearLayout) discoverFragment.dialog.findViewById(R.id.ll_email_address);
                        final TextView textView5 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_email_prefix);
                        final EditText editText2 = (EditText) discoverFragment.dialog.findViewById(R.id.et_email_address);
                        final TextView textView6 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_email_suffix);
                        final TextView textView7 = (TextView) discoverFragment.dialog.findViewById(R.id.but_copy_email_address);
                        final TextView textView8 = (TextView) discoverFragment.dialog.findViewById(R.id.tv_email_will);
                        final TextView textView9 = (TextView) discoverFragment.dialog.findViewById(R.id.but_save_newsletter);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // The helper is given the theme border color and this drawable, and its
                        // float result becomes the corner radius. The same drawable instance then
                        // backs both the name field and the email row.
                        gradientDrawable.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.borderColors[ThemeColors.currentTheme], gradientDrawable, 3.0f));
                        // Every color is read from per-theme arrays indexed by
                        // ThemeColors.currentTheme at build time, so the dialog keeps these colors
                        // if the theme changes while it is open.
                        imageView.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        textView2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        textView3.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        editText.setBackground(gradientDrawable);
                        editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        editText.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                        textView4.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        linearLayout2.setBackground(gradientDrawable);
                        textView5.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                        editText2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        editText2.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                        textView6.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme].intValue());
                        // The copy button gets a transparent fill and a 1dp outline, with both the
                        // outline and the text at 60% alpha of the surface text color.
                        GradientDrawable gradientDrawable2 = new GradientDrawable();
                        gradientDrawable2.setColor(0);
                        gradientDrawable2.setCornerRadius(AppUtils2.dpToPx(3.0f));
                        gradientDrawable2.setStroke(AppUtils2.dpToPx(1.0f), ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.6f).intValue());
                        textView7.setBackground(gradientDrawable2);
                        textView7.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue(), 0.6f).intValue());
                        // The email notice gets a fill of the theme link color at 30% alpha, with
                        // 3dp corners.
                        GradientDrawable gradientDrawable3 = new GradientDrawable();
                        gradientDrawable3.setColor(ThemeColors.withAlpha(ThemeColors.linkColors[ThemeColors.currentTheme].intValue(), 0.3f).intValue());
                        gradientDrawable3.setCornerRadius(AppUtils2.dpToPx(3.0f));
                        textView8.setBackground(gradientDrawable3);
                        textView8.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        GradientDrawable gradientDrawable4 = new GradientDrawable();
                        gradientDrawable4.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gradientDrawable4, 3.0f));
                        textView9.setBackground(gradientDrawable4);
                        textView9.setTextColor(ThemeColors.lightTextColors[ThemeColors.currentTheme].intValue());
                        // A new action-0 handler makes the close icon dismiss fragment.dialog,
                        // which at this point is the dialog built here.
                        imageView.setOnClickListener(new DialogClickHandler(discoverFragment, 0));
                        editText.setOnEditorActionListener(new EditorActionListener2(1));
                        editText.addTextChangedListener(new NewsletterNameWatcher(discoverFragment, editText, editText2));
                        editText2.setOnEditorActionListener(new EditorActionHandler(discoverFragment, editText2));
                        // The copy handler gets the email prefix, the editable part and the
                        // suffix, so it can use all three pieces of the address.
                        textView7.setOnClickListener(new ViewClickHandler(discoverFragment, textView5, editText2, textView6, 3));
                        textView9.setOnClickListener(new ActionClickListener3(discoverFragment, editText, editText2, 3));
                        // The dialog is shown only after every view has been styled and wired.
                        discoverFragment.dialog.show();
                        return;
                    case 7:
                        discoverFragment.openSearch(6);
                        return;
                    case 8:
                        discoverFragment.openSearch(2);
                        return;
                    default:
                        return;
                }
        }
    }
}
