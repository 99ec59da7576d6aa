/*
 * When OK is pressed, maps the checked radio button to a browser code. It saves the code through
 * InoReaderApp.settings only when it differs from the stored one, then rewrites the browser value
 * shown on the owning settings fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;

/**
 * OK of the browser choice dialog on the settings screen (SettingsClickListener2 action 10):
 * custom tabs is 1, external 2, anything else the internal browser 0.
 */
public final class RadioDialogListener implements DialogInterface.OnClickListener {
    public final SettingsClickListener2 listener;
    public final RadioButton chromeTabsButton;
    public final RadioButton externalButton;
    public final RadioGroup group;
    public final int kind;

    public RadioDialogListener(SettingsClickListener2 listener, RadioButton chromeTabsButton, RadioButton externalButton, RadioGroup group, int kind) {
        this.listener = listener;
        this.chromeTabsButton = chromeTabsButton;
        this.externalButton = externalButton;
        this.group = group;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MiscSettingsFragment fragment = this.listener.owner;
        int browser = 0;
        // Custom tabs is tested first, so it wins if both are checked; with neither checked the
        // code stays 0.
        if (this.chromeTabsButton.isChecked()) {
            browser = 1;
        } else if (this.externalButton.isChecked()) {
            browser = 2;
        }
        // Only a real change is saved and sets the fragment's initialized flag; the label below is
        // refreshed either way.
        if (browser != InoReaderApp.settings.usedBrowser) {
            InoReaderApp.settings.setUsedBrowser(browser);
            fragment.initialized = true;
        }
        ((TextView) fragment.rootView.findViewById(R.id.tvUseBrowserValue)).setText(fragment.getBrowserName());
    }
}
