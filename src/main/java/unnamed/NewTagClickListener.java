/*
 * Handles the buttons of a dialog that asks for a new tag name. In mode 0 it hides the keyboard,
 * checks the name against existing folders and tags, then adds a selected InoCategory to the
 * host's list, refreshes the list, count label and scroll position, and queues a matching tag
 * Subscription on the app state. Any other mode only hides the keyboard. The host
 * NewItemClickListener supplies the list, adapter, list view, count view and the Fragment or
 * Activity used for system services and dialogs.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.inotypes.InoCategory;

import java.util.ArrayList;

public final class NewTagClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NewItemClickListener host;
    public final EditText input;

    public NewTagClickListener(NewItemClickListener state, EditText editText, int i) {
        this.mode = i;
        this.host = state;
        this.input = editText;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AlertDialog.Builder builder;
        NewItemClickListener state = this.host;
        // The host value may be a Fragment or an Activity; requireActivity throws if the fragment
        // is detached, and any other type fails the cast.
        Activity hostActivity = state.value instanceof Fragment ? ((Fragment) state.value).requireActivity() : (Activity) state.value;
        EditText editText = this.input;
        switch (this.mode) {
            case 0:
                String obj = editText.getText().toString();
                ArrayList arrayList = state.items;
                ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // An empty name does nothing further: no error dialog and no new tag.
                if (obj.length() > 0) {
                    // A folder or tag with this name already exists
                    if (InoReaderApp.appState.isFolderNameTaken(obj) || InoReaderApp.appState.isTagNameTaken(obj)) {
                        // The error dialog uses the theme entry for the current theme index.
                        builder = new AlertDialog.Builder(hostActivity, ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setTitle(hostActivity.getString(R.string.error_new_folder));
                        builder.setPositiveButton("OK", new DialogButtonListener3(9));
                        builder.show();
                        return;
                    }
                    InoCategory inoCategory = new InoCategory();
                    // The tag id is the label path plus the raw name, so "News" becomes
                    // "user/-/label/News".
                    inoCategory.id = "user/-/label/".concat(obj);
                    inoCategory.label = obj;
                    inoCategory.unread_count = 0;
                    // The new tag starts selected, with an unread count of 0.
                    inoCategory.selected = true;
                    arrayList.add(inoCategory);
                    ((ItemListAdapter2) state.dataSource).notifyDataSetChanged();
                    // Scrolls to the new last row; with 5 tags after the add, position 4 is
                    // selected.
                    state.listView.setSelection(arrayList.size() - 1);
                    ((TextView) state.linked).setText(arrayList.size() + " Tags");
                    // The subscription mirrors the category's id and label with type "tag" and a
                    // count of 0. It is only queued on appState here, not sent.
                    Subscription subscription = new Subscription();
                    subscription.id = inoCategory.id;
                    subscription.title = inoCategory.label;
                    subscription.type = "tag";
                    subscription.count = 0;
                    InoReaderApp.appState.pendingSubscriptions.add(subscription);
                    return;
                }
                return;
            default:
                ((InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                return;
        }
    }
}
