package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a drag-list row whose drag handle is a child view (kind 1, target: the
 * SelectableViewHolder). Touches on the rest of the row are left to the row's click handling.
 */
public final class ItemTouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public ItemTouchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
