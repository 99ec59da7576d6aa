/*
 * Shows a small themed dialog that asks for a new folder's name. Each click builds a fresh
 * single-line input and dialog. The shared name and checked-state lists, the adapter and the list
 * view go to NewFolderClickListener, which handles OK. Cancel goes to DialogButtonListener3 with
 * kind 0.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obroto.inoreader.R;

import java.util.ArrayList;

/**
 * "New folder" button of the change-folders dialog: asks for a folder name; OK adds it to the
 * choice list checked (NewFolderClickListener). The change-folders dialog stays open.
 */
public final class FolderSelectionConfirmListener implements View.OnClickListener {
    public final Activity activity;
    /**
     * Shared with the change-folders dialog, so an OK through NewFolderClickListener changes the
     * list that dialog shows.
     */
    public final ArrayList folderNames;
    public final ArrayList checkedStates;
    public final ChoiceListAdapter adapter;
    public final ListView listView;

    public FolderSelectionConfirmListener(Activity activity, ArrayList folderNames, ArrayList checkedStates, ChoiceListAdapter adapter, ListView listView) {
        this.activity = activity;
        this.folderNames = folderNames;
        this.checkedStates = checkedStates;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        // The dialog theme and the input's text colour both come from the ThemeColors.currentTheme
        // index, so they match.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
        builder.setTitle(activity.getResources().getString(R.string.button_NewFolder));
        EditText input = new EditText(activity);
        input.setSingleLine();
        input.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
        builder.setView(AppUtils2.wrapWithPadding(input));
        builder.setPositiveButton(activity.getResources().getString(R.string.button_OK), new NewFolderClickListener(activity, input, folderNames, checkedStates, adapter, listView));
        builder.setNegativeButton(activity.getResources().getString(R.string.button_Cancel), new DialogButtonListener3(0));
        // The buttons are styled on the dialog that show() returns, once the dialog is on screen.
        AppUtils2.styleDialogButtons(builder.show());
    }
}
