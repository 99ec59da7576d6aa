/*
 * Handles clicks on the tag list's add buttons and on the three entries of a tag's "more" menu,
 * using one listener whose int mode picks the branch. Modes 0 and 1 both ask owner to show the tag
 * edit dialog and differ only in the log line. Any other mode treats the click as a menu choice.
 * owner.menuMore's tag holds an index into the app-wide appState.tags list, and the clicked view
 * is matched by identity against owner's properties, rename and delete views. The chosen action
 * then builds its own dialog. The menu is hidden after every menu click, whether or not an action
 * ran.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

public final class ClickListener3 implements View.OnClickListener {

    /**
     * Set at construction: 0 and 1 mean the add buttons, and every other value means a more-menu
     * entry.
     */
    public final int mode;

    /**
     * Supplies the menu, its option views, the activity, the resources and the dialog helpers this
     * listener calls.
     */
    public final DialogContext owner;


    public ClickListener3(final DialogContext owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            case 0: {
                Logger2.log("INOREADER", "Add empty new click");
                this.owner.showEditTagDialog();
                return;
            }
            case 1: {
                Logger2.log("INOREADER", "Add new click");
                this.owner.showEditTagDialog();
                return;
            }
            default: {
                Logger2.log("INOREADER", "moreButtonClick");
                // An action runs only when the stored index is set and below the list size. With
                // no tag, or with an index past the end, no dialog opens, but the menu is still
                // hidden below.
                if (this.owner.menuMore.getTag() != null && (int)this.owner.menuMore.getTag() < InoReaderApp.appState.tags.size()) {
                    // Views are compared by reference, so only the exact option views held by
                    // owner match. Any other view falls through all three branches.
                    if (view == this.owner.tagPropertiesView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreTagProperties");
                        // The properties dialog is filled in field by field from here. inoTag is
                        // set early because the name, count and pin state below all read it.
                        final TagPropertiesDialog tagProperties = new TagPropertiesDialog();
                        tagProperties.activity = this.owner.getActivity();
                        tagProperties.fragment = this.owner.homeFragment;
                        tagProperties.inoTag = (ArticleState) InoReaderApp.appState.tags.get((int)this.owner.menuMore.getTag());
                        // bottom sheet style dialog without a title
                        tagProperties.dialogTagProperties = new Dialog(tagProperties.activity, R.style.full_screen_dialog);
                        tagProperties.dialogTagProperties.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        tagProperties.dialogTagProperties.getWindow().setDimAmount(0.4f);
                        // requestWindowFeature has to come before setContentView, or Android
                        // rejects it. setContentView in turn must come before the findViewById
                        // calls, or they return null.
                        tagProperties.dialogTagProperties.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        tagProperties.dialogTagProperties.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                        tagProperties.dialogTagProperties.setContentView(R.layout.dialog_tag_properties);
                        tagProperties.dialogTagProperties.setOnCancelListener(new DialogCancelListener(10, tagProperties));
                        tagProperties.dialogTagProperties.setOnDismissListener(new DialogDismissListener2(8));
                        tagProperties.parentLayout = (RelativeLayout) tagProperties.dialogTagProperties.findViewById(R.id.ll_add_tag_wrapper);
                        tagProperties.llHeader = (LinearLayout) tagProperties.dialogTagProperties.findViewById(R.id.ll_header);
                        tagProperties.imgClose = (ImageView) tagProperties.dialogTagProperties.findViewById(R.id.img_close);
                        tagProperties.textTitle = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_title);
                        tagProperties.imgTag = (ImageView) tagProperties.dialogTagProperties.findViewById(R.id.img_tag);
                        tagProperties.textTagName = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_tag_name);
                        tagProperties.textTotalArticles = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_total_articles);
                        tagProperties.textLastArticle = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_last_article);
                        tagProperties.llTotalArticlesValue = (LinearLayout) tagProperties.dialogTagProperties.findViewById(R.id.ll_total_articles_value);
                        tagProperties.textTotalArticlesValue = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_total_articles_value);
                        tagProperties.imgQuestion = (ImageView) tagProperties.dialogTagProperties.findViewById(R.id.img_question);
                        tagProperties.textLastArticleValue = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_last_article_value);
                        tagProperties.llFooter = (LinearLayout) tagProperties.dialogTagProperties.findViewById(R.id.ll_footer);
                        tagProperties.textPin = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_pin);
                        tagProperties.textPinTag = (TextView) tagProperties.dialogTagProperties.findViewById(R.id.text_pin_tag);
                        tagProperties.swPinTag = (JellyToggleButton) tagProperties.dialogTagProperties.findViewById(R.id.sw_pin_tag);
                        // The dialog is shown once all views are bound, and the colors applied
                        // after it change the live views. Every color array is indexed by
                        // ThemeColors.currentTheme.
                        tagProperties.dialogTagProperties.show();
                        tagProperties.parentLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        // Clipping to the outline from OutlineProvider mode 23 limits the layout's
                        // drawing to that outline.
                        tagProperties.parentLayout.setOutlineProvider(new OutlineProvider(23));
                        tagProperties.parentLayout.setClipToOutline(true);
                        tagProperties.llHeader.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        tagProperties.imgClose.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.imgClose.setOnClickListener(new TagPropertiesClickListener(tagProperties, 0));
                        tagProperties.textTitle.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.imgTag.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.textTagName.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        // The tag's link field is the displayed name. It is the same field that
                        // rename prefills and delete quotes.
                        tagProperties.textTagName.setText(tagProperties.inoTag.link);
                        tagProperties.textTotalArticles.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tagProperties.textTotalArticles.setText(tagProperties.activity.getString(R.string.total_articles) + ":");
                        tagProperties.textLastArticle.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        // The state field holds the article count, turned into text by string
                        // concatenation.
                        tagProperties.textTotalArticlesValue.setText("" + tagProperties.inoTag.state);
                        // A limit of zero or below disables the warning. With a limit of 1000 the
                        // threshold is 900.0, so 900 articles stays normal and 901 turns the count
                        // warning-colored.
                        final int articleLimit = InoReaderApp.dataManager.account.tagArticleLimit;
                        // warn when the tag holds more than 90% of the allowed articles
                        if (articleLimit > 0 && tagProperties.inoTag.state > articleLimit * 0.9) {
                            tagProperties.textTotalArticlesValue.setTextColor(ThemeColors.warningColors[ThemeColors.currentTheme]);
                            tagProperties.imgQuestion.setColorFilter(ThemeColors.warningColors[ThemeColors.currentTheme]);
                            // The question icon and the tap handler on the count exist only in the warning state.
                            tagProperties.imgQuestion.setVisibility(View.VISIBLE);
                            tagProperties.llTotalArticlesValue.setOnClickListener(new TagPropertiesClickListener(tagProperties, 1));
                        } else {
                            tagProperties.textTotalArticlesValue.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                            tagProperties.imgQuestion.setVisibility(View.GONE);
                        }
                        tagProperties.textLastArticleValue.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.llFooter.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        tagProperties.textPin.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tagProperties.textPinTag.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.swPinTag.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
                        tagProperties.swPinTag.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
                        tagProperties.swPinTag.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
                        tagProperties.swPinTag.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
                        // The pin switch reads flags == 1 as pinned; any other value shows it off.
                        tagProperties.swPinTag.setChecked(tagProperties.inoTag.flags == 1, false);
                        tagProperties.swPinTag.setOnStateChangeListener(new ToggleStateListener(19, tagProperties));
                        // A one-element array lets the background task write a number back through
                        // a final reference. It starts at 0.0.
                        final double[] valueHolder = {0.0};
                        AppUtils2.showProgress(tagProperties.activity);
                        // Progress is shown before the worker thread starts. TaskRunnable mode 21
                        // gets the dialog and the holder, and this handler returns without waiting
                        // for it.
                        new Thread(new TaskRunnable(tagProperties, 21, valueHolder)).start();
                    } else if (view == this.owner.renameTagView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreRenameTag");
                        // Reads the same tags entry as the properties branch, using the same menu
                        // index.
                        final ArticleState feedEntry = (ArticleState) InoReaderApp.appState.tags.get((int)this.owner.menuMore.getTag());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                        builder.setTitle(this.owner.getResources().getString(R.string.menu_item_main_rename_tag));
                        // A single-line field prefilled with the current name and fully selected
                        // on focus, so typing replaces the old name.
                        final EditText editText = new EditText(this.owner.getActivity());
                        editText.setSingleLine();
                        editText.setText(feedEntry.link);
                        editText.setSelectAllOnFocus(true);
                        editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        builder.setView(AppUtils2.wrapWithPadding(editText));
                        // OK passes owner, the field and the entry to MutValueListener3 mode 1.
                        // Cancel uses DialogButtonListener3 mode 16.
                        builder.setPositiveButton(this.owner.getResources().getString(R.string.button_OK), new MutValueListener3(this.owner, editText, feedEntry, 1));
                        builder.setNegativeButton(this.owner.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(16));
                        // Styling is applied to the dialog returned by show(), after its buttons
                        // exist.
                        AppUtils2.styleDialogButtons(builder.show());
                    } else if (view == this.owner.deleteTagView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreDeleteTag");
                        final ArticleState feedEntry2 = (ArticleState) InoReaderApp.appState.tags.get((int)this.owner.menuMore.getTag());
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                        builder2.setTitle(this.owner.getResources().getString(R.string.menu_item_main_delete_tag));
                        // The confirmation text joins the question string, the quoted link field
                        // and the entry's thumbnail field.
                        builder2.setMessage(this.owner.getResources().getString(R.string.main_delete_folder_question) + " \"" + feedEntry2.link + "\" " + feedEntry2.thumbnail + " ?");
                        builder2.setPositiveButton(this.owner.getResources().getString(R.string.button_Yes), new MutValueListener4(this.owner, 6, feedEntry2));
                        builder2.setNegativeButton(this.owner.getResources().getString(R.string.button_No), new DialogButtonListener3(16));
                        // Unlike rename, this dialog is shown without
                        // AppUtils2.styleDialogButtons.
                        builder2.show();
                    }
                }
                // Reached after every menu click, including when the index check failed or no
                // option view matched.
                this.owner.hideMenuMore();
            }
        }
    }
}
