/*
 * Detects quick repeated taps on a view through shared DropdownHelper state. On each finger lift
 * it clears the armed flag if the previous tap was outside the 300 ms window, calls handleTap,
 * then re-arms the flag and records the time.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class DoubleTapTouchListener implements View.OnTouchListener {

    public final DropdownHelper gestureState;

    public DoubleTapTouchListener(final DropdownHelper gestureState) {
        this.gestureState = gestureState;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final long now = SystemClock.uptimeMillis();
            final long elapsed = now - gestureState.lastTapTime;
            // Taps more than 300 ms apart (or with a clock jump) start over.
            if (elapsed < 0L || elapsed > 300L) {
                gestureState.tapArmed = false;
            }
            gestureState.handleTap();
            gestureState.tapArmed = true;
            gestureState.lastTapTime = SystemClock.uptimeMillis();
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
