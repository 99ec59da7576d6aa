/*
 * Global-layout callbacks that keep popups in step with their anchors after each layout pass. The
 * spinner case applies text direction and then unregisters itself. The drop-down, menu and
 * list-popup cases reshow, update or dismiss the popup depending on whether the anchor view is
 * still attached or shown. Each handler casts its target to the expected type, so passing another
 * type fails with a ClassCastException.
 */
package unnamed.librarycases;

import android.view.View;
import android.view.ViewTreeObserver;
import java.util.ArrayList;

import unnamed.*;

// Library code that R8 merged into unnamed.GlobalLayoutListener; kept here out of the build: no app job reaches it
// (cases 0 and 1: the spinner and its dropdown popup; 4 and 10: the menu popups).
public final class GlobalLayoutListenerCases {

    /**
     * type selects the target's type: 0 is a PopupSpinner and 1 a SpinnerDropDownPopup; other
     * values do nothing.
     */
    public static void case0and1(int type, ViewTreeObserver.OnGlobalLayoutListener listener, Object target) {
        int i = 0;
        switch (type) {
            case 0:
                PopupSpinner popupSpinner = (PopupSpinner) target;
                // Text direction is applied only while the internal popup is closed.
                if (!popupSpinner.getInternalPopup().isShowing()) {
                    popupSpinner.textDirectionHelper.applyTextDirection(popupSpinner.getTextDirection(), popupSpinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = popupSpinner.getViewTreeObserver();
                if (viewTreeObserver == null) {
                    return;
                }
                // Removing the listener makes this a one-shot callback; removal is skipped when
                // there is no observer.
                viewTreeObserver.removeOnGlobalLayoutListener(listener);
                return;
            case 1:
                SpinnerDropDownPopup spinnerDropDownPopup = (SpinnerDropDownPopup) target;
                View view = spinnerDropDownPopup.spinner;
                // The popup is reshown at a recomputed width only while the spinner is attached
                // and has a visible area; otherwise it is dismissed.
                if (view.isAttachedToWindow() && view.getGlobalVisibleRect(spinnerDropDownPopup.tempRect)) {
                    spinnerDropDownPopup.computeContentWidth();
                    spinnerDropDownPopup.show();
                    return;
                }
                spinnerDropDownPopup.dismiss();
                return;
        }
    }

    public static void case4(ViewTreeObserver.OnGlobalLayoutListener listener, Object target) {
        int i = 0;
        switch (4) {
            case 4:
                PopupMenuController popupMenuController = (PopupMenuController) target;
                ArrayList arrayList = popupMenuController.items;
                // Nothing happens when the menu is closed, has no items, or its first item's popup
                // is already dismissed.
                if (popupMenuController.isShowing() && arrayList.size() > 0) {
                    if (((ViewBinding) arrayList.get(0)).first.dismissed) {
                        return;
                    }
                    View view2 = popupMenuController.anchor;
                    // A shown anchor updates every item's popup in list order, while a missing or
                    // hidden anchor dismisses the whole menu.
                    if (view2 != null && view2.isShown()) {
                        int size = arrayList.size();
                        while (i < size) {
                            ((ViewBinding) arrayList.get(i)).first.update();
                            i++;
                        }
                        return;
                    }
                    popupMenuController.dismiss();
                    return;
                }
                return;
        }
    }

    public static void case10(ViewTreeObserver.OnGlobalLayoutListener listener, Object target) {
        int i = 0;
        switch (10) {
            case 10:
                ListPopupController listPopupController = (ListPopupController) target;
                ListPopupContent listPopupContent = listPopupController.content;
                // The same rule applies to a single popup: update while the anchor is shown,
                // dismiss when it is null or hidden, and do nothing if it is already closed or
                // dismissed.
                if (listPopupController.isShowing() && !listPopupContent.dismissed) {
                    View view3 = listPopupController.anchor;
                    if (view3 == null || !view3.isShown()) {
                        listPopupController.dismiss();
                        return;
                    } else {
                        listPopupContent.update();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
