/*
 * Static pass-throughs to PopupWindow's overlap-anchor and window-layout-type getters and setters,
 * each forwarding a single call on the given window.
 */
package unnamed;

import android.widget.PopupWindow;

public abstract class PopupWindowHelper {

    /**
     * Returns whether the popup is set to overlap its anchor view.
     */
    public static boolean isOverlapAnchor(PopupWindow wnd) {
        return wnd.getOverlapAnchor();
    }

    public static int getWindowLayoutType(PopupWindow wnd) {
        return wnd.getWindowLayoutType();
    }

    public static void setOverlapAnchor(PopupWindow wnd, boolean overlap) {
        wnd.setOverlapAnchor(overlap);
    }

    public static void setWindowLayoutType(PopupWindow wnd, int type) {
        wnd.setWindowLayoutType(type);
    }
}
