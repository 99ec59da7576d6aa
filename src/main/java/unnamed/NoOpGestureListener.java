/*
 * Gesture listener whose long-press handler does nothing; other gestures keep their default
 * handling.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class NoOpGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public final void onLongPress(MotionEvent e) {
    }
}
