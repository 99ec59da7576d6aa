/*
 * Restores a stored GradientDrawable as the background of a popup's anchor view when the popup is
 * dismissed, and clears the notes text on the shared FilterCondition.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

public final class BackgroundClearer implements PopupStateListener {

    public final FilterCondition holder;
    public final GradientDrawable drawable;
    public final int kind;

    public BackgroundClearer(FilterCondition holder, GradientDrawable drawable, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.drawable = drawable;
    }

    @Override
    public final void onPopupDismiss(PopupTouchState controller) {
        int kind = this.kind;
        GradientDrawable drawable = this.drawable;
        FilterCondition holder = this.holder;
        // Both branches do the same work, so any kind value empties notes and resets the
        // background.
        switch (kind) {
            case 0:
                holder.notes = "";
                controller.anchorView.setBackground(drawable);
                return;
            default:
                holder.notes = "";
                controller.anchorView.setBackground(drawable);
                return;
        }
    }
}
