/*
 * Handles the confirm button of a new-folder dialog. It hides the soft keyboard, then reads the
 * typed name. An empty name ends the handler with nothing else done. A name not already taken by a
 * folder or a tag is appended to the caller's lists, and the new row is checked and scrolled to. A
 * taken name brings up an error dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

import java.util.ArrayList;

public final class NewFolderClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;
    /**
     * folderNames and checkedStates are the caller's lists, presumably the ones the adapter reads.
     * They grow together, so entry i in one matches entry i in the other.
     */
    public final ArrayList folderNames;
    public final ArrayList checkedStates;
    public final ChoiceListAdapter adapter;
    public final ListView listView;

    public NewFolderClickListener(Activity activity, EditText input, ArrayList folderNames, ArrayList checkedStates, ChoiceListAdapter adapter, ListView listView) {
        this.activity = activity;
        this.input = input;
        this.folderNames = folderNames;
        this.checkedStates = checkedStates;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, so it closes even when the name turns out to be empty or
        // taken.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        String folder = input.getText().toString();
        // An empty name returns here with no error dialog.
        if (folder.length() <= 0) {
            return;
        }
        // The name has to be free both as a folder and as a tag.
        if (!(InoReaderApp.appState.isFolderNameTaken(folder)) && !(InoReaderApp.appState.isTagNameTaken(folder))) {
            folderNames.add(folder);
            checkedStates.add(false);
            // The adapter is told about the new row before setItemChecked. The list view then
            // knows the row exists when it is marked. For example, three names plus a new one give
            // a size of 4, so index 3 is checked.
            this.adapter.notifyDataSetChanged();
            listView.setItemChecked(folderNames.size() - 1, true);
            listView.setSelection(folderNames.size() - 1);
        } else {
            // The dialog theme comes from dialogThemes, indexed by currentTheme.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
            builder.setTitle(activity.getResources().getString(R.string.error_new_folder));
            builder.setPositiveButton("OK", new DialogButtonListener3(3));
            builder.show();
        }
    }
}
