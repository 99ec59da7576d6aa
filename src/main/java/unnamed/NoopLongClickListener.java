package unnamed;

import android.view.View;

/**
 * Long-click listener of a drag-list row whose drag handle is a child view: a long press on the
 * rest of the row is left unconsumed.
 */
public final class NoopLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
