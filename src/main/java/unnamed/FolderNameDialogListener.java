/*
 * Handles a button press in the new-folder dialog. In mode 0 it hides the soft keyboard and reads
 * the typed name. If isFolderNameTaken or isTagNameTaken reports that name, an error dialog opens.
 * Otherwise the name is appended to the list and Boolean.FALSE to the data source, the adapter is
 * refreshed, and the new row is checked and scrolled to. Any other mode only hides the keyboard.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.info.InfoActivity;

import java.util.ArrayList;

public final class FolderNameDialogListener implements DialogInterface.OnClickListener {
    public final NewItemClickListener folderList;
    public final EditText textField;
    public final int mode;

    public FolderNameDialogListener(NewItemClickListener folderList, EditText textField, int mode) {
        this.mode = mode;
        this.folderList = folderList;
        this.textField = textField;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        NewItemClickListener folderList = this.folderList;
        EditText textField = this.textField;

        switch (this.mode) {
            case 0:
                ListView listView = folderList.listView;
                ArrayList items = folderList.items;
                InfoActivity infoActivity = (InfoActivity) folderList.value;
                ((InputMethodManager) infoActivity.hostActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textField.getWindowToken(), 0);
                String newFolderName = textField.getText().toString();
                // An empty name is ignored: nothing is added and no error appears.
                if (newFolderName.length() > 0) {
                    if (InoReaderApp.appState.isFolderNameTaken(newFolderName)
                            || InoReaderApp.appState.isTagNameTaken(newFolderName)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                infoActivity.hostActivity,
                                ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        alertBuilder.setTitle(
                                infoActivity.getResources().getString(R.string.error_new_folder));
                        alertBuilder.setPositiveButton("OK",
                                new DialogClickListener2(14));
                        alertBuilder.show();
                        break;
                    }

                    // Both lists grow by one together, so the name and its Boolean.FALSE entry
                    // stay at matching positions as long as the lists were the same length before.
                    items.add(newFolderName);
                    ((ArrayList) folderList.dataSource).add(Boolean.FALSE);
                    ((ChoiceListAdapter) folderList.linked).notifyDataSetChanged();

                    // The new row is the last one: with three folders already listed, it is
                    // checked and selected at index 3.
                    listView.setItemChecked(items.size() - 1, true);
                    listView.setSelection(items.size() - 1);
                }
                break;

            default:
                ((InputMethodManager) ((InfoActivity) folderList.value)
                        .hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textField.getWindowToken(), 0);
                break;
        }
    }
}
