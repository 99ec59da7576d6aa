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

    /** Kind 4: the progress overlay (AppUtils2.showProgress), which takes every touch while it shows. */
    public ItemTouchHandler(int kind) {
        this(kind, null);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.kind == 4) {
            return true;
        }
        return false;
    }
}
