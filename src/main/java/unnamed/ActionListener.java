package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

/**
 * Switch listener by kind. Kind 16 is the "match whole words only" switch of FilterEditActivity:
 * once the switch settles at either end, the filter being edited keeps "1" for on and "0" for off.
 */
public final class ActionListener implements JellyToggleButton.OnStateChangeListener {
    public final int kind;

    public ActionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onStateChange(float process, State state, JellyToggleButton jtb) {
        // Intermediate animation values are ignored.
        if (process != 0.0f && process != 1.0f) return;
        InoReaderApp.appState.editedFilter.matchStrict = jtb.isChecked() ? "1" : "0";
    }
}
