/*
 * Schedules a list popup's dismiss task 250 ms after a press that lands inside the showing popup,
 * and cancels it on release, never consuming the event.
 */
package unnamed.librarycases;

import android.os.Handler;
import android.view.MotionEvent;
import android.widget.PopupWindow;

// Library code that R8 merged into unnamed.TouchDispatcher; kept here out of the build: no app job reaches it
final class TouchDispatcherCases {

    public boolean case12(Object target, MotionEvent ev) {
        switch (12) {
            case 12: {
                ListPopupContent h = (ListPopupContent) target;
                PopupDismissTask dismissTask = h.dismissTask;
                Handler handler = h.handler;
                PopupWindow popup = h.popupWindow;
                int action = ev.getAction();
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The bounds are in popup coordinates,
                // so x = -1 or x = width counts as outside and schedules nothing.
                if (action == 0 && popup != null && popup.isShowing() && x >= 0 && x < popup.getWidth() && y >= 0 && y < popup.getHeight()) {
                    handler.postDelayed(dismissTask, 250L);
                } else if (action == 1) {
                    handler.removeCallbacks(dismissTask);
                }
                // Returning false lets the event continue to the popup's normal handling.
                return false;
            }
        }
        return false;
    }
}
