package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.dialogs.TagPropertiesDialog;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

/**
 * Switch listener; kind picks the switch, and each acts only once the switch has settled at one
 * end: 18 ProFragment's image proxy switch (the account's imageProxyEnabled, "1" on, "0" off), 19
 * the pin switch of the tag properties sheet (TagPropertiesDialog).
 */
public final class ToggleStateListener implements JellyToggleButton.OnStateChangeListener {
    public final int kind;
    public final Object target;

    public ToggleStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChange(float process, State state, JellyToggleButton jtb) {
        if (process != 0.0f && process != 1.0f) {
            return;
        }
        switch (kind) {
            case 18:
                if (InoReaderApp.appState.account != null) {
                    InoReaderApp.appState.account.imageProxyEnabled = jtb.isChecked() ? "1" : "0";
                }
                return;
            default:
                ((TagPropertiesDialog) target).changePinState();
                return;
        }
    }
}
