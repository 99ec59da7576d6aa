package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.obroto.inoreader.activities.OfflineSettingsActivity;
import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;
import com.obroto.inoreader.jellytogglebutton.State;

/**
 * Shows a layout while a switch is on and hides it while it is off. Kind 0: the target is the
 * layout itself (the debug-info block of the feedback dialog, under its check box). Kind 1: the
 * target is OfflineSettingsActivity, whose download settings follow the "available offline" switch.
 */
public final class LayoutVisibilityListener implements CompoundButton.OnCheckedChangeListener, JellyToggleButton.OnStateChangeListener {
    public final Object target;
    public final int kind;

    public LayoutVisibilityListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        apply(isChecked);
    }

    @Override
    public final void onStateChange(float process, State state, JellyToggleButton jtb) {
        // Only a finished slide (fully left or fully right) counts as a change.
        if (process != 1.0f && process != 0.0f) return;
        apply(jtb.isChecked());
    }

    private void apply(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        switch (this.kind) {
            case 0:
                ((View) this.target).setVisibility(visibility);
                return;
            default:
                ((OfflineSettingsActivity) this.target).settingsLayout.setVisibility(visibility);
                return;
        }
    }
}
