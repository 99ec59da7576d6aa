package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obroto.inoreader.InoReaderApp;

/**
 * OK of the "preloaded articles" dialog on the settings screen (SettingsClickListener2 action 5):
 * stores the number typed in the field as settings.initialCount and shows it on the row.
 */
public final class InputDialogListener implements DialogInterface.OnClickListener {
    public final SettingsClickListener2 listener;
    public final int kind;
    public final EditText field;

    public InputDialogListener(SettingsClickListener2 listener, int kind, EditText field) {
        this.listener = listener;
        this.kind = kind;
        this.field = field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MiscSettingsFragment fragment = this.listener.owner;
        int count;
        try {
            count = Integer.parseInt(this.field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return;
        }
        if (count >= 1 && count != InoReaderApp.settings.initialCount) {
            InoReaderApp.settings.initialCount = count;
            InoReaderApp.settings.saveSettings();
            fragment.initialized = true;
            fragment.onResume();
        }
    }
}
