package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.obroto.inoreader.activities.MainActivity;

/**
 * Follows the device rotation while MainActivity is started (it enables this in onStart and
 * disables it in onStop). rotation holds the last angle snapped to 0, 90, 180 or 270 degrees, or
 * -1 while the device lies flat.
 */
public final class OrientationTracker extends OrientationEventListener {
    public final MainActivity activity;
    public int rotation = -1;

    public OrientationTracker(Context context, MainActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            rotation = -1;
            return;
        }
        // 44 degrees still counts as 0, 45 as 90; 350 wraps back to 0.
        int snapped = ((orientation + 45) / 90 * 90) % 360;
        if (snapped != rotation) {
            rotation = snapped;
            Logger2.debug("INOREADER", "Device rotation: " + rotation);
        }
    }
}
