/*
 * Runs one action from a menu dialog shown for a list entry; the int kind given at construction
 * picks the action, which works on the entry and the host activity. Most actions open a follow-up
 * dialog, start a task or start an activity, and then dismiss the menu dialog passed in. Follow-up
 * dialogs are themed by indexing ThemeColors.dialogThemes with the current theme. Their confirm
 * buttons get listeners that hold the entry, so the real change happens only after the user
 * confirms. Several kinds share one action: 0, 7 and 21; 1, 8 and 10; 5, 16 and 18; 9, 20 and the
 * default.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;
import java.util.Collections;

public final class FolderActionListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final ArticleState entry;
    public final Activity activity;

    /**
     * Both constructors store the same four values; only the parameter order differs, so either
     * overload yields an identical listener.
     */
    public FolderActionListener(ArticleState entry, Activity activity, Dialog dialog, int kind) {
        this.kind = kind;
        this.entry = entry;
        this.activity = activity;
        this.dialog = dialog;
    }

    public FolderActionListener(Activity activity, ArticleState entry, Dialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entry = entry;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        ArticleState entry = this.entry;
        // Every case except 4 dismisses the menu dialog after starting its action. Any kind not
        // listed falls to the default, which opens offline settings.
        switch (kind) {
            case 0:
                UiHelper.showInfo(activity, entry);
                dialog.dismiss();
                return;
            case 1:
                String accountId = InoReaderApp.appState.accountId;
                // Marking runs only when entry.priority is above zero; with zero or less nothing
                // is marked, but the menu still closes.
                if (entry.priority > 0) {
                    UiHelper.markAllAsReadWithConfirm(activity, entry);
                }
                dialog.dismiss();
                return;
            case 2:
                String accountId2 = InoReaderApp.appState.accountId;
                // The dialog theme is looked up with the current theme index, so currentTheme must
                // stay within the bounds of dialogThemes and surfaceTextColors.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder.setTitle(activity.getResources().getString(R.string.main_rename));
                builder.setMessage(activity.getResources().getString(R.string.main_rename_folder_question));
                EditText inputField = new EditText(activity);
                inputField.setSingleLine();
                // The field starts with the current name, and it is fully selected on focus, so
                // typing replaces it.
                inputField.setText(entry.link);
                inputField.setSelectAllOnFocus(true);
                inputField.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                builder.setView(AppUtils2.wrapWithPadding(inputField));
                // Case 12 uses the same listener class with mode 0 for the subscription rename
                // prompt; mode 1 goes with this folder prompt.
                builder.setPositiveButton(activity.getResources().getString(R.string.button_OK), new RenameClickListener(activity, inputField, entry, 1));
                builder.setNegativeButton(activity.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(0));
                AlertDialog dialog2 = builder.show();

                // Styling needs the dialog that builder.show() returns, because an AlertDialog's
                // buttons exist only once it is shown.
                AppUtils2.styleDialogButtons(dialog2);
                // The refresh request goes out at once, before the user has confirmed any new
                // name.
                UiHelper.sendRefreshItems();
                dialog.dismiss();
                return;
            case 3:
                String accountId3 = InoReaderApp.appState.accountId;
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder2.setTitle(activity.getResources().getString(R.string.main_delete));
                // The prompt quotes entry.link and then appends entry.thumbnail. For example, link
                // Tech and thumbnail folder give the question text followed by "Tech" folder ?
                builder2.setMessage(activity.getResources().getString(R.string.main_delete_folder_question) + " \"" + entry.link + "\" " + entry.thumbnail + " ?");
                // This delete prompt uses PopupClickListener mode 0; case 11 uses mode 1 for its
                // unsubscribe prompt.
                builder2.setPositiveButton(activity.getResources().getString(R.string.button_Yes), new PopupClickListener(entry, 0));
                builder2.setNegativeButton(activity.getResources().getString(R.string.button_No), new DialogButtonListener3(0));
                builder2.show();
                dialog.dismiss();
                return;
            case 4:
                String accountId4 = InoReaderApp.appState.accountId;
                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder3.setTitle(activity.getResources().getString(R.string.menu_item_main_unsubscribe_from_all));
                builder3.setMessage(activity.getResources().getString(R.string.main_delete_unsubscribe_question) + "\"" + entry.link + "?\"");
                // The menu dialog is handed to the unsubscribe listener and not dismissed here, so
                // it stays open behind this prompt.
                builder3.setPositiveButton(activity.getResources().getString(R.string.button_Yes), new UnsubscribeListener(entry, dialog, 0));
                builder3.setNegativeButton(activity.getResources().getString(R.string.button_No), new DialogButtonListener3(0));
                builder3.show();
                return;
            case 5:
                UiHelper.startFilterTask(activity, entry);
                dialog.dismiss();
                return;
            case 6:
                FilterRule filterRule = new FilterRule();
                // The three checks are separate exact matches. For example, "tag" becomes "tags".
                // A thumbnail matching none of them leaves filterType at FilterRule's initial
                // value.
                if (entry.thumbnail.equals("folder")) {
                    filterRule.filterType = "folder";
                }
                if (entry.thumbnail.equals("tag")) {
                    filterRule.filterType = "tags";
                }
                if (entry.thumbnail.equals("active_search")) {
                    filterRule.filterType = "active_searches";
                }
                // The rule names the entry by using its label as the id and its link as the title.
                filterRule.filter.id = entry.label;
                filterRule.filter.title = entry.link;
                UiHelper.startRuleTask(activity, filterRule);
                dialog.dismiss();
                return;
            case 7:
                UiHelper.showInfo(activity, entry);
                dialog.dismiss();
                return;
            case 8:
                String accountId5 = InoReaderApp.appState.accountId;
                if (entry.priority > 0) {
                    UiHelper.markAllAsReadWithConfirm(activity, entry);
                }
                dialog.dismiss();
                return;
            case 9:
                // The intent is built on the application context but started from the activity.
                // Its extras carry the entry's offline slot index, looked up by label, and the
                // label itself.
                Context applicationContext = activity.getApplicationContext();
                Intent intent = new Intent(applicationContext, OfflineSettingsActivity.class);
                int index = InoReaderApp.appState.getOfflineIndex(entry.label);
                intent.putExtra("offline_item_idx", index);
                intent.putExtra("item_id", entry.label);
                activity.startActivity(intent);
                dialog.dismiss();
                return;
            case 10:
                String accountId6 = InoReaderApp.appState.accountId;
                if (entry.priority > 0) {
                    UiHelper.markAllAsReadWithConfirm(activity, entry);
                }
                dialog.dismiss();
                return;
            case 11:
                String accountId7 = InoReaderApp.appState.accountId;
                AlertDialog.Builder builder4 = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder4.setTitle(entry.link);
                builder4.setMessage(activity.getResources().getString(R.string.folder_unsubscribe_question));
                builder4.setPositiveButton(activity.getResources().getString(R.string.button_Yes), new PopupClickListener(entry, 1));
                builder4.setNegativeButton(activity.getResources().getString(R.string.button_No), new DialogButtonListener3(0));
                builder4.show();
                dialog.dismiss();
                return;
            case 12:
                String accountId8 = InoReaderApp.appState.accountId;
                AlertDialog.Builder builder5 = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder5.setTitle(activity.getResources().getString(R.string.folder_rename_subscription));
                builder5.setMessage(activity.getResources().getString(R.string.folder_rename_subscription_question));
                EditText inputField2 = new EditText(activity);
                inputField2.setSingleLine();
                inputField2.setText(entry.link);
                inputField2.setSelectAllOnFocus(true);
                inputField2.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                builder5.setView(AppUtils2.wrapWithPadding(inputField2));
                builder5.setPositiveButton(activity.getResources().getString(R.string.button_OK), new RenameClickListener(activity, inputField2, entry, 0));
                builder5.setNegativeButton(activity.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(0));
                AlertDialog dialog3 = builder5.show();

                AppUtils2.styleDialogButtons(dialog3);
                dialog.dismiss();
                return;
            case 13:
                // folderLabels and checkedFlags are parallel lists: position i in each one
                // describes row i of the list view.
                ArrayList folderLabels = new ArrayList();
                ArrayList checkedFlags = new ArrayList();
                String accountId9 = InoReaderApp.appState.accountId;
                AlertDialog.Builder builder6 = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                builder6.setTitle(activity.getResources().getString(R.string.folder_change_folders));
                for (int j = 0; j < InoReaderApp.appState.subscriptionList.size(); j++) {
                    // A subscription counts as a folder when its thumbnail contains "folder" as a
                    // substring, not only as an exact match; its link becomes the row label.
                    if (InoReaderApp.appState.subscriptionList.get(j).thumbnail.contains("folder")) {
                        folderLabels.add(InoReaderApp.appState.subscriptionList.get(j).link);
                        checkedFlags.add(false);
                    }
                }
                // Sorting happens while every flag is still false, so reordering the labels cannot
                // misalign the two lists.
                Collections.sort(folderLabels, new MultiComparator(8));
                ListView listView = new ListView(activity);
                ChoiceListAdapter adapter = new ChoiceListAdapter(activity, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, folderLabels, 3);
                // Several folders can be checked at once.
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                // pre-check the folders the entry already belongs to
                int i5 = 0;
                while (i5 < entry.entries.size()) {
                    int index2 = 0;
                    // The inner bound is the list view's row count, which comes from the adapter
                    // built over folderLabels.
                    while (index2 < listView.getCount()) {
                        if (((InoCategory) entry.entries.get(i5)).label.equals(folderLabels.get(index2))) {
                            listView.setItemChecked(index2, true);
                            checkedFlags.set(index2, true);
                        }
                        index2++;
                    }
                    i5++;
                }
                builder6.setView(listView);
                builder6.setNeutralButton(activity.getResources().getString(R.string.button_NewFolder), new DialogButtonListener3(0));
                // Done passes the list view and both lists, so the listener can read the final
                // checked state.
                builder6.setPositiveButton(activity.getResources().getString(R.string.button_Done), new CategoryLabelClickListener(entry, listView, checkedFlags, folderLabels));
                // create() and then show() come first because getButton returns the dialog's
                // buttons only once it is shown.
                AlertDialog dialog4 = builder6.create();
                dialog4.show();
                // Button -3 is the neutral New Folder button. Replacing its click listener after
                // show bypasses the dialog's default handler, so pressing it runs the folder
                // listener and leaves this dialog open.
                dialog4.getButton(-3).setOnClickListener(new FolderSelectionConfirmListener(activity, folderLabels, checkedFlags, adapter, listView));
                UiHelper.sendRefreshItems();
                dialog.dismiss();
                return;
            case 14:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("simple text", entry.author));
                dialog.dismiss();
                return;
            case 15:
                // The subject is entry.link and the body is entry.author; the chooser asks the
                // user for a target app each time.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, entry.link);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, entry.author);
                activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getString(R.string.content_select_an_action)));
                dialog.dismiss();
                return;
            case 16:
                UiHelper.startFilterTask(activity, entry);
                dialog.dismiss();
                return;
            case 17:
                FilterRule filterRule2 = new FilterRule();
                // Subscription rules always use the fixed type "subscription"; the id and title
                // come from the entry, as in case 6.
                filterRule2.filterType = "subscription";
                filterRule2.filter.id = entry.label;
                filterRule2.filter.title = entry.link;
                UiHelper.startRuleTask(activity, filterRule2);
                dialog.dismiss();
                return;
            case 18:
                UiHelper.startFilterTask(activity, entry);
                dialog.dismiss();
                return;
            case 19:
                FilterRule filterRule3 = new FilterRule();
                // Only these three stream labels select a type. Unlike cases 6 and 17, this rule
                // gets no id or title.
                if (entry.label.equals("state/com.google/root")) {
                    filterRule3.filterType = "all_articles";
                }
                if (entry.label.equals("state/com.google/starred")) {
                    filterRule3.filterType = "starred";
                }
                if (entry.label.equals("state/com.google/saved-web-pages")) {
                    filterRule3.filterType = "web_page";
                }
                UiHelper.startRuleTask(activity, filterRule3);
                dialog.dismiss();
                return;
            case 20:
                Context applicationContext2 = activity.getApplicationContext();
                Intent intent2 = new Intent(applicationContext2, OfflineSettingsActivity.class);
                int index3 = InoReaderApp.appState.getOfflineIndex(entry.label);
                intent2.putExtra("offline_item_idx", index3);
                intent2.putExtra("item_id", entry.label);
                activity.startActivity(intent2);
                dialog.dismiss();
                return;
            case 21:
                UiHelper.showInfo(activity, entry);
                dialog.dismiss();
                return;
            default:
                // Same as cases 9 and 20: opens offline settings for the entry's label.
                Context applicationContext3 = activity.getApplicationContext();
                Intent intent3 = new Intent(applicationContext3, OfflineSettingsActivity.class);
                int index4 = InoReaderApp.appState.getOfflineIndex(entry.label);
                intent3.putExtra("offline_item_idx", index4);
                intent3.putExtra("item_id", entry.label);
                activity.startActivity(intent3);
                dialog.dismiss();
        }
    }
}
