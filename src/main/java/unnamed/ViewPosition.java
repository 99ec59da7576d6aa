/*
 * Records the item view's left and top offsets within its parent for a view holder.
 */
package unnamed;

import android.view.View;

public final class ViewPosition {
    public int top;
    public int left;

    public void captureBounds(ViewHolder holder) {

        View view = holder.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }
}
