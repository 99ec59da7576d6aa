/*
 * RecyclerView adapter base over a plain List, where subclasses only create view holders. The item
 * count follows the list and is 0 while it is null. Rows can be found by item id, and items can be
 * moved during a drag, with the move reported to the RecyclerView.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

public abstract class ListDataItem extends RecyclerView.Adapter<ViewHolder> {

    public List items;

    public ViewEventHandler listener;

    public final boolean selectable;

    public long stableId = -1L;

    public ListDataItem(boolean selectable) {
        this.selectable = selectable;
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The row showing the item with this id, or RecyclerView.NO_POSITION. */
    public final int getPositionForItemId(long id) {
        // Linear scan through getItemId for each row, so the cost grows with list size.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemId(i) == id) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Moves the item at fromPosition to toPosition while a row is dragged. */
    public final void changeItemPosition(int fromPosition, int toPosition) {
        if (items != null && fromPosition < items.size() && toPosition < items.size()) {
            // Remove, then insert at the target. For example, moving 0 to 2 in [A, B, C] leaves
            // [B, C] after the remove and [B, C, A] after the add.
            items.add(toPosition, items.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
