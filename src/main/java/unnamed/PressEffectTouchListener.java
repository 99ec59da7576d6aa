package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a discover chip or card while a finger is on it. It returns false so the view's click
 * listener still gets the tap.
 */
public final class PressEffectTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
        return false;
    }
}
