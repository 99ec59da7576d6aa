/*
 * Handles a button press in the new-category dialog. Mode 0 reads the typed name and hides the
 * keyboard. If the name is non-empty and unused, it appends a selected InoCategory to the owner's
 * list, refreshes the adapter, scrolls to the new row and updates the count label. It then queues
 * a matching ArticleState in the shared pendingTags list. A name already used by a tag or folder
 * shows an error dialog instead. Any other mode only hides the keyboard.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;

public final class CategoryDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NewItemClickListener owner;
    public final EditText input;

    public CategoryDialogListener(NewItemClickListener owner, EditText input, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                String folderName = input.getText().toString();
                ArrayList items = owner.items;
                PageFragment frag = (PageFragment) owner.value;

                InputMethodManager imm = (InputMethodManager) frag.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it closes on every path, including
                // an empty or rejected name.
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                // An empty name is ignored silently, with no error dialog.
                if (folderName.length() > 0) {
                    // A name clashing with either an existing tag or an existing folder is
                    // rejected.
                    if (InoReaderApp.appState.isTagNameTaken(folderName) ||
                        InoReaderApp.appState.isFolderNameTaken(folderName)) {
                        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(frag.requireActivity(),
                                ThemeColors.dialogThemes[ThemeColors.currentTheme]);
                        errorBuilder.setTitle(frag.requireContext().getString(R.string.error_new_folder));
                        errorBuilder.setPositiveButton("OK", new DialogButtonListener3(9));
                        errorBuilder.show();
                    } else {
                        InoCategory s = new InoCategory();
                        // The id is built from the typed name; for example, "Work" becomes
                        // "user/-/label/Work".
                        s.id = "user/-/label/" + folderName;
                        s.label = folderName;
                        s.unread_count = 0;
                        s.selected = true;
                        items.add(s);
                        ((ItemListAdapter2) owner.dataSource).notifyDataSetChanged();
                        // Selects the last row, which is the category just added.
                        owner.listView.setSelection(items.size() - 1);
                        ((TextView) owner.linked).setText(items.size() + " Tags");

                        // The ArticleState reuses its fields: label holds the new category id,
                        // link holds the display name, and thumbnail marks the entry as a tag.
                        ArticleState as = new ArticleState();
                        as.label = s.id;
                        as.link = s.label;
                        as.thumbnail = "tag";
                        as.priority = 0;
                        InoReaderApp.appState.pendingTags.add(as);
                    }
                }
                return;
            default:
                ((InputMethodManager) ((PageFragment) owner.value).requireActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(input.getWindowToken(), 0);
                return;
        }
    }
}
