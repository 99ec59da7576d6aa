package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.highlighters.HighlightersActivity;

public final class HighlightTouchListener implements View.OnTouchListener {
    public final HighlightersActivity activity;
    public final int mode;

    public HighlightTouchListener(HighlightersActivity hA, int m) {
        mode = m;
        activity = hA;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Mode 0 is the action bar, and any other mode is the list under the more menu.
        switch (mode) {
            case 0:
                AppLog.logInfo("ZZZ", "=== ACTION BAR TOUCH : " + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) activity.scrollToTop();
                // Returning false lets the action bar handle the touch as well.
                return false;
            default:
                // The touch is consumed only when it closes the visible more menu.
                if (activity.moreMenu.getVisibility() == View.VISIBLE) {
                    activity.hideMoreMenu();
                    return true;
                } else return false;
        }
    }
}
