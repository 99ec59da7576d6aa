/*
 * Seek bar listener that mirrors progress into a label, with the mode choosing what the target is.
 * In mode 0 the target is an OfflineSettingsActivity and progress is shown in its maximum-articles
 * label; any other mode casts the target to a TextView and sets its text directly. The touch start
 * and stop callbacks read the mode but do nothing.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.activities.OfflineSettingsActivity;

public final class ProgressLabelListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;
    /**
     * Typed as KeyEvent.Callback so one field can hold either the activity or the TextView; the
     * mode must match the real type, or the cast in onProgressChanged throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public ProgressLabelListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void startTrackingOffline(SeekBar seekBar) {
    }

    private final void stopTrackingOffline(SeekBar seekBar) {
    }

    private final void startTrackingLabel(SeekBar seekBar) {
    }

    private final void stopTrackingLabel(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int mode = this.mode;
        KeyEvent.Callback target = this.target;
        switch (mode) {
            case 0:
                TextView label = ((OfflineSettingsActivity) target).maximumArticlesValue;
                // Enforces a minimum of 1: a drag to 0 shows "1" and moves the bar back to 1,
                // which fires this callback again with progress 1.
                if (progress < 1) {
                    label.setText(String.valueOf(1));
                    seekBar.setProgress(1);
                } else {
                    label.setText(String.valueOf(progress));
                }
                break;
            default:
                ((TextView) target).setText(String.format("", Integer.valueOf(progress + 15)));
                break;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int mode = this.mode;
    }
}
