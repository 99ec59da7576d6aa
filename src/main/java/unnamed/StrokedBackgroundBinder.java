/*
 * Restores a popup's anchor view when the popup closes: both callbacks clear the pending action's
 * tag and put the stored GradientDrawable back as the anchor's background. A dismiss recolours the
 * stroke and label with the current theme's link colour only when connectText was given. A click
 * always recolours, treats the anchor itself as the TextView, and then forwards the click to its
 * parent layout.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StrokedBackgroundBinder implements PopupStateListener, PopupCallback {

    public final PendingAction pendingAction;

    public final GradientDrawable background;

    /** The connect button's label: set, the dismiss also undoes the red error look. */
    public TextView connectText;

    public StrokedBackgroundBinder(PendingAction pendingAction, GradientDrawable drawable) {
        this.pendingAction = pendingAction;
        this.background = drawable;
    }

    public StrokedBackgroundBinder(PendingAction pendingAction, GradientDrawable drawable, TextView connectText) {
        this(pendingAction, drawable);
        this.connectText = connectText;
    }

    @Override
    public void onPopupDismiss(PopupTouchState popupTouchState) {
        this.pendingAction.tag = "";
        popupTouchState.anchorView.setBackground(this.background);
        if (this.connectText != null) {
            this.background.setStroke(AppUtils2.dpToPx(1.0f), ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
            this.connectText.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme].intValue());
        }
    }

    @Override
    public void onPopupClick(PopupTouchState popupTouchState) {
        this.pendingAction.tag = "";
        View view = popupTouchState.anchorView;
        GradientDrawable drawable = this.background;
        view.setBackground(drawable);
        int dpToPx = AppUtils2.dpToPx(1.0f);
        Integer[] numArr = ThemeColors.linkColors;
        drawable.setStroke(dpToPx, numArr[ThemeColors.currentTheme].intValue());
        TextView textView = (TextView) popupTouchState.anchorView;
        textView.setTextColor(numArr[ThemeColors.currentTheme].intValue());
        ((LinearLayout) textView.getParent()).performClick();
    }
}
