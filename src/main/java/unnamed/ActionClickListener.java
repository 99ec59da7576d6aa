/*
 * Routes clicks either from the settings screen or from the Discover fragment, depending on which
 * constructor built the listener. A listener built with a settings activity saves and finishes on
 * any click and ignores its mode. Otherwise the mode picks the action. Mode 0 reads an Integer
 * action code from the clicked view's tag and opens a search, the newsletter dialog, the upgrade
 * screen or the trending stream. Mode 1 dismisses the fragment's current dialog, and any other
 * mode opens an article. Before starting an activity, the code writes shared fields on
 * InoReaderApp.appState.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

/**
 * Click handler used by {@link DiscoverFragment}.
 *
 * <ul>
 *   <li>mode 0 — action buttons; the clicked view's tag holds the action code</li>
 *   <li>mode 1 — closes the "add newsletter" dialog</li>
 *   <li>any other mode — opens the tapped article in {@code PageActivity}</li>
 * </ul>
 */
public final class ActionClickListener implements View.OnClickListener {

    /** Mode 0 → action buttons. Mode 1 → dismiss the add-newsletter dialog. Any other mode → open an article. */
    public final int mode;

    /**
     * Only the DiscoverFragment constructor sets this. onClick reads it only after finding
     * settings null, so the settings constructor's null host is never dereferenced.
     */
    public final DiscoverFragment host;

    /**
     * Leaving settings null is what sends onClick into the mode switch instead of the
     * save-and-close path.
     */
    public ActionClickListener(DiscoverFragment host, int mode) {
        this.host = host;
        this.settings = null;
        this.mode = mode;
    }

    /** The settings screen's back arrow (mode 0) and Done (mode 1): both save the settings and close. */
    public final com.obroto.inoreader.activities.SettingsActivity settings;

    /**
     * The mode is stored but has no effect, because onClick checks settings before it looks at
     * mode.
     */
    public ActionClickListener(com.obroto.inoreader.activities.SettingsActivity settings, int mode) {
        this.host = null;
        this.settings = settings;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // This check must come before the switch, since host is null for listeners built this way.
        if (settings != null) {
            settings.saveSettings();
            settings.finish();
            return;
        }
        // Java matches cases whatever their order, so default handles every mode except 0 and 1
        // even though it is written first.
        switch (mode) {
            default: {
                // Open an article; the tag carries its position in the host's article list.
                InoReaderApp.appState.currentArticleId = "-1-1-1-1-";
                // Each article view must carry an Integer tag, because a null tag would throw
                // while unboxing.
                InoReaderApp.appState.selectedIndex = (Integer) v.getTag();
                // Clearing and refilling keeps the same shared list object and replaces its
                // contents with the host's current articles.
                InoReaderApp.appState.articleList.clear();
                InoReaderApp.appState.articleList.addAll(host.articles);
                // The refresh flag and the list are both set before startActivity, so they are in
                // place when the new screen is created.
                InoReaderApp.appState.refreshArticles = true;
                Intent intent = new Intent(host.requireActivity(), PageActivity.class);
                host.requireActivity().startActivity(intent);
                // This call comes right after startActivity so that the slide animations apply to
                // that transition.
                host.requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            }
            case 1: {
                // mode 1 — close the progressDialog (the "add newsletter" dialog).
                host.progressDialog.dismiss();
                return;
            }
            case 0: {
                // mode 0 — the clicked view's tag holds the action code.
                int tag = (Integer) v.getTag();
                // Each action code is logged before it is dispatched.
                ErrorLogger.logValue(tag, "butClick: ", "INOREADER");
                DiscoverFragment f = host;
                // Tags map to search types as 1→0, 2→1, 8→2, 4→3, 5→4, 7→5 and 9→6. For example, a
                // view tagged 8 calls openSearch(2). A tag with no case, such as 3, does nothing.
                switch (tag) {
                    case 4:
                        f.openSearch(3);
                        return;
                    case 5:
                        f.openSearch(4);
                        return;
                    case 7:
                        f.openSearch(5);
                        return;
                    case 8:
                        f.openSearch(2);
                        return;
                    case 6:
                        // Newsletter — show the add-newsletter dialog.
                        f.progressDialog = new Dialog(f.hostActivity, R.style.full_screen_dialog);
                        f.progressDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        f.progressDialog.getWindow().setDimAmount(0.5f);
                        // Android requires window features to be requested before setContentView,
                        // so this order must stay.
                        f.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        f.progressDialog.setContentView(R.layout.dialog_add_newsletter);
                        // The current window attributes are copied first, so only width, height
                        // and gravity change: a full-screen window anchored to the bottom.
                        WindowManager.LayoutParams nlLp = new WindowManager.LayoutParams();
                        nlLp.copyFrom(f.progressDialog.getWindow().getAttributes());
                        nlLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        nlLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        nlLp.gravity = Gravity.BOTTOM;
                        f.progressDialog.getWindow().setAttributes(nlLp);

                        // findViewById works here only because setContentView has already inflated
                        // the dialog layout.
                        LinearLayout llWrapper = f.progressDialog.findViewById(R.id.ll_dialog_wrapper);
                        llWrapper.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        llWrapper.setOutlineProvider(new OutlineProvider(5));
                        // The wrapper is clipped to the outline that its provider supplies.
                        llWrapper.setClipToOutline(true);

                        final ImageView imgClose = f.progressDialog.findViewById(R.id.img_close);
                        TextView tvTitle = f.progressDialog.findViewById(R.id.tv_title);
                        TextView tvDescription = f.progressDialog.findViewById(R.id.tv_description);
                        TextView tvNewsletterName = f.progressDialog.findViewById(R.id.tv_newsletter_name);
                        final EditText etNewsletterName = f.progressDialog.findViewById(R.id.et_newsletter_name);
                        TextView tvEmailAddress = f.progressDialog.findViewById(R.id.tv_email_address);
                        LinearLayout llEmailAddress = f.progressDialog.findViewById(R.id.ll_email_address);
                        final TextView tvEmailPrefix = f.progressDialog.findViewById(R.id.tv_email_prefix);
                        final EditText etEmailAddress = f.progressDialog.findViewById(R.id.et_email_address);
                        final TextView tvEmailSuffix = f.progressDialog.findViewById(R.id.tv_email_suffix);
                        TextView butCopyEmailAddress = f.progressDialog.findViewById(R.id.but_copy_email_address);
                        TextView tvEmailWill = f.progressDialog.findViewById(R.id.tv_email_will);
                        TextView butSaveNewsletter = f.progressDialog.findViewById(R.id.but_save_newsletter);

                        GradientDrawable gdField = new GradientDrawable();
                        // The value returned by tintDrawableAndMeasure becomes the corner radius.
                        // The same gdField object is then the background of both the name field
                        // and the email row.
                        gdField.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.inputColors[ThemeColors.currentTheme], gdField, 3f));
                        imgClose.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tvTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tvDescription.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tvNewsletterName.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        etNewsletterName.setBackground(gdField);
                        etNewsletterName.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        etNewsletterName.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tvEmailAddress.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        llEmailAddress.setBackground(gdField);
                        tvEmailPrefix.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        etEmailAddress.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        etEmailAddress.setHintTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tvEmailSuffix.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        GradientDrawable gdCopyButton = new GradientDrawable();
                        gdCopyButton.setColor(Color.TRANSPARENT);
                        gdCopyButton.setCornerRadius(AppUtils2.dpToPx(3f));
                        // The copy button has a 1dp outline and text in the surface text color at
                        // 60% alpha, so its border and label match.
                        gdCopyButton.setStroke(AppUtils2.dpToPx(1f), ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.6f));
                        butCopyEmailAddress.setBackground(gdCopyButton);
                        butCopyEmailAddress.setTextColor(ThemeColors.withAlpha(ThemeColors.surfaceTextColors[ThemeColors.currentTheme], 0.6f));
                        GradientDrawable gdEmailWill = new GradientDrawable();
                        gdEmailWill.setColor(ThemeColors.withAlpha(ThemeColors.secondaryColors[ThemeColors.currentTheme], 0.3f));
                        gdEmailWill.setCornerRadius(AppUtils2.dpToPx(3f));
                        tvEmailWill.setBackground(gdEmailWill);
                        tvEmailWill.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        GradientDrawable gdSave = new GradientDrawable();
                        gdSave.setCornerRadius(ViewUtils2.tintDrawableAndMeasure(ThemeColors.linkColors[ThemeColors.currentTheme], gdSave, 3f));
                        butSaveNewsletter.setBackground(gdSave);
                        butSaveNewsletter.setTextColor(ThemeColors.buttonColors[ThemeColors.currentTheme]);

                        // The close icon reuses this class in mode 1. The other listeners receive
                        // the fragment together with the fields they read, such as both EditTexts
                        // for saving.
                        imgClose.setOnClickListener(new ActionClickListener(f, 1));
                        etNewsletterName.setOnEditorActionListener(new EditorActionListener(1, f));
                        etNewsletterName.addTextChangedListener(new NewsletterTextWatcher(f, etNewsletterName, etEmailAddress));
                        etEmailAddress.setOnEditorActionListener(new EditorActionHandler(f, etEmailAddress));
                        butCopyEmailAddress.setOnClickListener(new ViewClickHandler(f, tvEmailPrefix, etEmailAddress, tvEmailSuffix, 3));
                        butSaveNewsletter.setOnClickListener(new ActionClickListener3(f, etNewsletterName, etEmailAddress, 3));

                        // The dialog is shown only after all theming and listeners are applied.
                        f.progressDialog.show();
                        return;
                    case 1:
                        f.openSearch(0);
                        return;
                    case 2:
                        f.openSearch(1);
                        return;
                    case 9:
                        f.openSearch(6);
                        return;
                    case 101:
                        // Premium — go to the Premium screen.
                        f.startActivity(new Intent(f.requireActivity(), UpgradeActivity.class));
                        return;
                    case 102: {
                        // Trending — open the trending stream.
                        CategoriesChild child = new CategoriesChild();
                        child.xmlUrl = "state/com.google/trending";
                        // The chained assignment uses the same string for both the subscription
                        // title and currentItemTitle.
                        String title = child.title = f.getString(R.string.text_1037);
                        child.subscribedForFeed = true;
                        InoReaderApp.appState.currentItemTitle = title;
                        InoReaderApp.appState.currentArticleId = child.xmlUrl;
                        // Label, filter and selected index are reset and the shared list is
                        // emptied, so no earlier stream's state carries over.
                        InoReaderApp.appState.streamLabel = "";
                        InoReaderApp.appState.selectedIndex = -1;
                        InoReaderApp.appState.streamFilter = "";
                        InoReaderApp.appState.refreshArticles = true;
                        InoReaderApp.appState.articleList.clear();
                        Intent intent = new Intent(f.requireActivity(), DiveInArticlesActivity.class);
                        // putExtra accepts the child only if CategoriesChild is Serializable or
                        // Parcelable.
                        intent.putExtra("subscription", child);
                        f.requireActivity().startActivity(intent);
                        f.requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return;
                    }
                }
                // Action codes with no case end here without doing anything.
                return;
            }
        }
    }
}
