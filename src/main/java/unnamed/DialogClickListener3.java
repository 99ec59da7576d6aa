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
 * Type 0 applies the misc settings dialog. Other types create a tag from the typed name.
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
                MiscSettingsFragment miscSettingsFragment = ((SettingsClickListener2) owner).fragment;
                // The seek bar starts at an interval of 15
                int progress = ((SeekBar) view).getProgress() + 15;
                // Progress 45 gives 60. The interval is saved only when it differs from the
                // current one.
                if (progress != InoReaderApp.settings.getSyncInterval()) {
                    AppPreferences appSettings = InoReaderApp.settings;
                    appSettings.syncInterval = progress;
                    appSettings.save();
                    // initialized is set whenever anything is saved. If both settings changed,
                    // save runs twice.
                    miscSettingsFragment.initialized = true;
                }
                boolean checked = jellyToggleButton.isChecked();
                AppPreferences currentSettings = InoReaderApp.settings;
                if (checked != currentSettings.showNotification) {
                    currentSettings.showNotification = jellyToggleButton.isChecked();
                    currentSettings.save();
                    miscSettingsFragment.initialized = true;
                    return;
                }
                return;
            default:
                DialogContext tagListFragment = (DialogContext) owner;
                EditText editText = (EditText) view;
                String name = editText.getText().toString();
                // An empty name closes the dialog without action.
                if (name.length() > 0) {
                    // Names already used by a folder or a tag are refused with an error dialog,
                    // and nothing is created.
                    if (InoReaderApp.appState.hasFolderNamed(name) || InoReaderApp.appState.hasTagNamed(name)) {
                        // The dialog theme is picked by the current theme index.
                        AlertDialog.Builder builder = new AlertDialog.Builder(tagListFragment.getHostContext(), ThemeColors.spanCounts[ThemeColors.currentTheme].intValue());
                        builder.setTitle(tagListFragment.getResources().getString(R.string.error_new_folder));
                        builder.setPositiveButton("OK", new DialogButtonListener3(16));
                        builder.show();
                        return;
                    }
                    ArticleState articleState = (ArticleState) payload;
                    // These one-element arrays let the background task hand back a string and a
                    // code. They start as null and -1.
                    String[] results = {null};
                    int[] codes = {-1};
                    AppUtils2.showProgress(tagListFragment.getHostContext());
                    new Thread(new BackgroundTask2(tagListFragment, articleState, true, name, results, codes)).start();
                    return;
                }
                return;
        }
    }
}
