package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.inoreader.R;

/**
 * One row of the reorder list (ItemListAdapter, layout reorder_item): the feed or folder title,
 * its icon and the remove button. The adapter's itemType view is the drag handle.
 */
public final class ItemViewHolder extends SelectableViewHolder {
    public int position;
    public final TextView titleView;
    public final ImageView iconView;
    public final View clickTarget;

    public ItemViewHolder(ItemListAdapter adapter, View itemView) {
        super(adapter, itemView, adapter.itemType);
        this.titleView = (TextView) itemView.findViewById(R.id.text);
        this.iconView = (ImageView) itemView.findViewById(R.id.image_subscription);
        this.clickTarget = itemView.findViewById(R.id.image_remove);
    }

    /** A tap on the row itself does nothing here: rows are dragged, and removed by clickTarget. */
    @Override
    public void bind() {
    }
}
