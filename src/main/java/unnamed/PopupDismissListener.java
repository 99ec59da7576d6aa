/*
 * Runs when the spinner's dropdown popup closes and detaches the given global layout listener from
 * the spinner's view tree observer, so it gets no more layout callbacks.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SpinnerDropDownPopup popup;
    public final GlobalLayoutListener layoutListener;

    public PopupDismissListener(SpinnerDropDownPopup popup, GlobalLayoutListener keyboardLayoutListener) {
        this.popup = popup;
        this.layoutListener = keyboardLayoutListener;
    }

    @Override
    public final void onDismiss() {
        ViewTreeObserver viewTreeObserver = this.popup.spinner.getViewTreeObserver();
        // The observer is checked for null before removal; with no observer there is nothing to
        // detach.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
}
