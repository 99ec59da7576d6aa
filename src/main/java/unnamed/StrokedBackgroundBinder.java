package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StrokedBackgroundBinder implements PopupStateListener, PopupCallback {

    public final PendingAction pendingAction;

    public final GradientDrawable background;

    public StrokedBackgroundBinder(PendingAction pendingAction, GradientDrawable drawable) {
        this.pendingAction = pendingAction;
        this.background = drawable;
    }

    @Override
    public void onPopupDismiss(PopupTouchState popupTouchState) {
        this.pendingAction.tag = "";
        popupTouchState.anchorView.setBackground(this.background);
    }

    @Override
    public void onPopupClick(PopupTouchState popupTouchState) {
        this.pendingAction.tag = "";
        View view = popupTouchState.anchorView;
        GradientDrawable drawable = this.background;
        // The drawable is shared, so the stroke set next shows on every view using it.
        view.setBackground(drawable);
        int dpToPx = AppUtils2.dpToPx(1.0f);
        Integer[] numArr = ThemeColors.linkColors;
        drawable.setStroke(dpToPx, numArr[ThemeColors.currentTheme].intValue());
        TextView textView = (TextView) popupTouchState.anchorView;
        textView.setTextColor(numArr[ThemeColors.currentTheme].intValue());
        ((LinearLayout) textView.getParent()).performClick();
    }
}
