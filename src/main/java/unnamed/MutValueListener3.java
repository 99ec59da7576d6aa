package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * OK of the tag list's rename dialog (mode 1, ClickListener3). An empty name closes the dialog; a
 * name any folder or tag already has is refused with a message; otherwise MutValueListener4 7
 * sends rename-tag.
 */
public final class MutValueListener3 implements DialogInterface.OnClickListener {
    public final DialogContext owner;
    public final EditText editText;
    public final ArticleState tag;
    public final int mode;

    public MutValueListener3(DialogContext owner, EditText editText, ArticleState tag, int mode) {
        this.owner = owner;
        this.editText = editText;
        this.tag = tag;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String newName = editText.getText().toString();
        if (newName.length() == 0) {
            return;
        }
        if (InoReaderApp.appState.isFolderNameTaken(newName) || InoReaderApp.appState.isTagNameTaken(newName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme]);
            builder.setTitle(owner.getResources().getString(R.string.rename_tag_exists));
            builder.setPositiveButton(owner.getResources().getString(R.string.button_OK), new DialogButtonListener3(16));
            builder.show();
            return;
        }
        MutValueListener4 rename = new MutValueListener4(owner, 7, tag);
        rename.newName = newName;
        rename.start();
    }
}
