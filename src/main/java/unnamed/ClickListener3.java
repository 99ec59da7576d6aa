package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

/**
 * Click handler whose mode picks the action. Modes 0 and 1 both add a new entry and differ only in
 * the log line. Any other mode serves the more-menu items, chosen by which view was clicked.
 */
public final class ClickListener3 implements View.OnClickListener {

    public final int mode;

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
                this.owner.addNew();
                return;
            }
            case 1: {
                Logger2.log("INOREADER", "Add new click");
                this.owner.addNew();
                return;
            }
            default: {
                Logger2.log("INOREADER", "moreButtonClick");
                // The menu's tag holds the index of the selected tag. With no tag, or an index at
                // or past the end of the list, no dialog opens, but the menu still closes below.
                if (this.owner.menuMore.getTag() != null && (int)this.owner.menuMore.getTag() < InoReaderApp.dataManager.tags.size()) {
                    if (view == this.owner.tagPropertiesView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreTagProperties");
                        // The properties sheet reads its tag from the same index checked above.
                        final TagPropertiesView tagProperties = new TagPropertiesView();
                        tagProperties.activity = this.owner.getActivity();
                        tagProperties.fragment = this.owner.homeFragment;
                        tagProperties.tag = (ArticleState) InoReaderApp.dataManager.tags.get((int)this.owner.menuMore.getTag());
                        // bottom sheet style dialog without a title
                        tagProperties.dialog = new Dialog(tagProperties.activity, R.style.full_screen_dialog);
                        tagProperties.dialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        tagProperties.dialog.getWindow().setDimAmount(0.4f);
                        // Window features must be requested before setContentView, otherwise
                        // Android throws, so this call has to stay above the layout inflation.
                        tagProperties.dialog.requestWindowFeature(1);
                        tagProperties.dialog.getWindow().getAttributes().gravity = 80;
                        tagProperties.dialog.setContentView(R.layout.tag_properies_dialog);
                        tagProperties.dialog.setOnCancelListener(new CancelListener(10, tagProperties));
                        tagProperties.dialog.setOnDismissListener(new DismissListener(8));
                        // These lookups depend on the content view set above; without it they find
                        // no views.
                        tagProperties.wrapperLayout = (RelativeLayout) tagProperties.dialog.findViewById(R.id.ll_add_tag_wrapper);
                        tagProperties.headerLayout = (LinearLayout) tagProperties.dialog.findViewById(R.id.ll_header);
                        tagProperties.closeImage = (ImageView) tagProperties.dialog.findViewById(R.id.img_close);
                        tagProperties.titleText = (TextView) tagProperties.dialog.findViewById(R.id.text_title);
                        tagProperties.tagImage = (ImageView) tagProperties.dialog.findViewById(R.id.img_tag);
                        tagProperties.tagNameText = (TextView) tagProperties.dialog.findViewById(R.id.text_tag_name);
                        tagProperties.totalArticlesText = (TextView) tagProperties.dialog.findViewById(R.id.text_total_articles);
                        tagProperties.lastArticleText = (TextView) tagProperties.dialog.findViewById(R.id.text_last_article);
                        tagProperties.totalArticlesValueLayout = (LinearLayout) tagProperties.dialog.findViewById(R.id.ll_total_articles_value);
                        tagProperties.totalArticlesValueText = (TextView) tagProperties.dialog.findViewById(R.id.text_total_articles_value);
                        tagProperties.questionImage = (ImageView) tagProperties.dialog.findViewById(R.id.img_question);
                        tagProperties.lastArticleValueText = (TextView) tagProperties.dialog.findViewById(R.id.text_last_article_value);
                        tagProperties.footerLayout = (LinearLayout) tagProperties.dialog.findViewById(R.id.ll_footer);
                        tagProperties.pinText = (TextView) tagProperties.dialog.findViewById(R.id.text_pin);
                        tagProperties.pinTagText = (TextView) tagProperties.dialog.findViewById(R.id.text_pin_tag);
                        tagProperties.pinTagSwitch = (JellyToggleButton) tagProperties.dialog.findViewById(R.id.sw_pin_tag);
                        tagProperties.dialog.show();
                        tagProperties.wrapperLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        tagProperties.wrapperLayout.setOutlineProvider(new OutlineProvider(23));
                        tagProperties.wrapperLayout.setClipToOutline(true);
                        tagProperties.headerLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        tagProperties.closeImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.closeImage.setOnClickListener(new TagPropertiesClickListener(tagProperties, 0));
                        tagProperties.titleText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.tagImage.setColorFilter(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.tagNameText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.tagNameText.setText(tagProperties.tag.link);
                        tagProperties.totalArticlesText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tagProperties.totalArticlesText.setText(tagProperties.activity.getString(R.string.text_1073) + ":");
                        tagProperties.lastArticleText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tagProperties.totalArticlesValueText.setText("" + tagProperties.tag.totalArticles);
                        // A limit of zero or less never warns. Example: a limit of 1000 gives a
                        // threshold of 900.0, so 900 articles stay normal and 901 switch the count
                        // and icon to the warning color.
                        final int articleLimit = InoReaderApp.dataManager.account.tagArticleLimit;
                        // warn when the tag holds more than 90% of the allowed articles
                        if (articleLimit > 0 && tagProperties.tag.totalArticles > articleLimit * 0.9) {
                            tagProperties.totalArticlesValueText.setTextColor(ThemeColors.warningColors[ThemeColors.currentTheme]);
                            tagProperties.questionImage.setColorFilter(ThemeColors.warningColors[ThemeColors.currentTheme]);
                            // 0 and 8 are View.VISIBLE and View.GONE. The question icon and the
                            // tap handler on the count exist only in the warning state.
                            tagProperties.questionImage.setVisibility(0);
                            tagProperties.totalArticlesValueLayout.setOnClickListener(new TagPropertiesClickListener(tagProperties, 1));
                        } else {
                            tagProperties.totalArticlesValueText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                            tagProperties.questionImage.setVisibility(8);
                        }
                        tagProperties.lastArticleValueText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.footerLayout.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        tagProperties.pinText.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
                        tagProperties.pinTagText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        tagProperties.pinTagSwitch.setLeftBackgroundColor(ThemeColors.selectedColors[ThemeColors.currentTheme]);
                        tagProperties.pinTagSwitch.setRightBackgroundColor(ThemeColors.focusColors[ThemeColors.currentTheme]);
                        tagProperties.pinTagSwitch.setLeftThumbColor(ThemeColors.indicatorColors[ThemeColors.currentTheme]);
                        tagProperties.pinTagSwitch.setRightThumbColor(ThemeColors.progressColors[ThemeColors.currentTheme]);
                        // Only a pinned value of exactly 1 shows the switch as on.
                        tagProperties.pinTagSwitch.setChecked(tagProperties.tag.pinned == 1, false);
                        tagProperties.pinTagSwitch.setOnStateChangeListener(new ToggleStateListener(19, tagProperties));
                        // One-element array, so the worker thread and this method hold the same
                        // mutable slot.
                        final double[] valueHolder = {0.0};
                        // The progress indicator goes up before the worker thread starts.
                        AppUtils2.showProgress(tagProperties.activity);
                        new Thread(new TaskRunnable(tagProperties, 21, valueHolder)).start();
                    } else if (view == this.owner.renameTagView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreRenameTag");
                        final ArticleState feedEntry = (ArticleState) InoReaderApp.dataManager.tags.get((int)this.owner.menuMore.getTag());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity(), ThemeColors.spanCounts[ThemeColors.currentTheme]);
                        builder.setTitle(this.owner.getResources().getString(R.string.menu_item_main_rename_tag));
                        final EditText editText = new EditText(this.owner.getActivity());
                        editText.setSingleLine();
                        // The field starts with the current link value, fully selected on focus,
                        // so typing replaces it instead of appending to it.
                        editText.setText(feedEntry.link);
                        editText.setSelectAllOnFocus(true);
                        editText.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
                        builder.setView(AppUtils2.wrapWithPadding(editText));
                        builder.setPositiveButton(this.owner.getResources().getString(R.string.button_OK), new MutValueListener3(this.owner, editText, feedEntry, 1));
                        builder.setNegativeButton(this.owner.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(16));
                        // show() returns the created dialog, which is then passed on for button
                        // styling.
                        AppUtils2.styleDialogButtons(builder.show());
                    } else if (view == this.owner.deleteTagView) {
                        Logger2.log("INOREADER", "moreButtonClick: moreDeleteTag");
                        final ArticleState feedEntry2 = (ArticleState) InoReaderApp.dataManager.tags.get((int)this.owner.menuMore.getTag());
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner.getActivity(), ThemeColors.spanCounts[ThemeColors.currentTheme]);
                        builder2.setTitle(this.owner.getResources().getString(R.string.menu_item_main_delete_tag));
                        builder2.setMessage(this.owner.getResources().getString(R.string.main_delete_folder_question) + " \"" + feedEntry2.link + "\" " + feedEntry2.thumbnail + " ?");
                        builder2.setPositiveButton(this.owner.getResources().getString(R.string.button_Yes), new MutValueListener4(this.owner, 6, feedEntry2));
                        builder2.setNegativeButton(this.owner.getResources().getString(R.string.button_No), new DialogButtonListener3(16));
                        builder2.show();
                    }
                }
                // Runs after every more-menu click, whether or not the index was valid or a menu
                // view matched.
                this.owner.closeMoreMenu();
            }
        }
    }
}
