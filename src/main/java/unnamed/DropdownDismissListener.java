/*
 * Listens for the dropdown closing, then marks its FadeHolder as dismissed, records when that
 * happened and deactivates it.
 */
package unnamed;

import android.os.SystemClock;
import android.widget.AutoCompleteTextView;

public final class DropdownDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final FadeHolder owner;

    public DropdownDismissListener(FadeHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        FadeHolder fadeHolder = this.owner;
        fadeHolder.dismissed = true;
        // Uptime is monotonic, so later comparisons with this time are unaffected by wall-clock
        // changes.
        fadeHolder.dismissTime = SystemClock.uptimeMillis();
        fadeHolder.setActive(false);
    }
}
