/*
 * The settings branch compares the seek bar and toggle with the stored settings and saves each
 * value only when it differs. The rename branch checks the name against existing folders and tags,
 * then starts a rename task or shows an error.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

/**
 * Type 0 applies the misc settings dialog. Other types rename a tag of the tag list to the typed name.
 */
public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int type;
    public final Object owner;
    public final View inputView;
    public final Object payload;

    public DialogClickListener3(Object owner, View view, Object payload, int type) {
        this.type = type;
        this.owner = owner;
        this.inputView = view;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        Object payload = this.payload;
        View view = this.inputView;
        Object owner = this.owner;
        switch (type) {
            case 0:
                JellyToggleButton jellyToggleButton = (JellyToggleButton) payload;
                // For type 0 the owner must be a SettingsClickListener2 and the payload a
                // JellyToggleButton; the view must be a SeekBar.
                MiscSettingsFragment miscSettingsFragment = ((SettingsClickListener2) owner).owner;
                // The seek bar starts at an interval of 15
                int progress = ((SeekBar) view).getProgress() + 15;
                // Example: progress 45 gives 60; if 60 is already stored, nothing is written and
                // the fragment flag is untouched.
                if (progress != InoReaderApp.settings.getSyncInterval()) {
                    AppPreferences appSettings = InoReaderApp.settings;
                    appSettings.syncInterval = progress;
                    appSettings.saveSettings();
                    miscSettingsFragment.initialized = true;
                }
                // Each setting is saved on its own, so when both change, saveSettings runs twice
                // and the fragment flag is set twice.
                boolean checked = jellyToggleButton.isChecked();
                AppPreferences currentSettings = InoReaderApp.settings;
                if (checked != currentSettings.showNotify) {
                    currentSettings.showNotify = jellyToggleButton.isChecked();
                    currentSettings.saveSettings();
                    miscSettingsFragment.initialized = true;
                    return;
                }
                return;
            default:
                DialogContext tagListFragment = (DialogContext) owner;
                EditText editText = (EditText) view;
                String name = editText.getText().toString();
                // An empty name does nothing; a name of only spaces passes, because it is not
                // trimmed.
                if (name.length() > 0) {
                    // The name must be free both as a folder and as a tag name; a clash shows an
                    // error alert and starts no task.
                    if (InoReaderApp.appState.isFolderNameTaken(name) || InoReaderApp.appState.isTagNameTaken(name)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(tagListFragment.getActivity(), ThemeColors.dialogThemes[ThemeColors.currentTheme].intValue());
                        builder.setTitle(tagListFragment.getResources().getString(R.string.error_new_folder));
                        builder.setPositiveButton("OK", new DialogButtonListener3(16));
                        builder.show();
                        return;
                    }
                    // For the rename branch the payload must be an ArticleState and the view an
                    // EditText.
                    ArticleState articleState = (ArticleState) payload;
                    // The tag list's rename task sends the request with a progress shown.
                    MutValueListener4 renameTask = new MutValueListener4(tagListFragment, 7, articleState);
                    renameTask.newName = name;
                    renameTask.start();
                    return;
                }
                return;
        }
    }
}
