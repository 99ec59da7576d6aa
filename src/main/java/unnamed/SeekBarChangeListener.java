/*
 * Shows seek bar progress as text in one of two targets chosen by variant. Variant 0 casts the
 * target to OfflineSettingsActivity and writes into its maximumArticlesValue, while any other
 * variant casts the target to a TextView. The tracking callbacks take no action.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obroto.inoreader.activities.OfflineSettingsActivity;

public final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final int variant;
    public final KeyEvent.Callback target;

    public SeekBarChangeListener(KeyEvent.Callback target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    private void startTrackingLimit(SeekBar seekBar) {}

    private void startTrackingSize(SeekBar seekBar) {}

    private void stopTrackingLimit(SeekBar seekBar) {}

    private void stopTrackingSize(SeekBar seekBar) {}

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        switch (variant) {
            case 0:
                break;
        }
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        switch (variant) {
            case 0:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (variant) {
            case 0:
                // Keep the value at 1 or above.
                TextView textView = ((OfflineSettingsActivity) target).maximumArticlesValue;
                if (progress >= 1) {
                    textView.setText(String.valueOf(progress));
                } else {
                    textView.setText(String.valueOf(1));
                    // setProgress(1) re-enters onProgressChanged with progress 1, which takes the
                    // branch above and shows 1 again.
                    seekBar.setProgress(1);
                }
                break;
            default:
                ((TextView) target).setText(String.format("%d", progress + 15));
                break;
        }
    }
}
