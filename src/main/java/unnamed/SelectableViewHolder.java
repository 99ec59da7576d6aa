/*
 * Abstract RecyclerView holder that wires input handling on a target child view found by id. It
 * sets a long-click listener when the owner is selectable and a touch listener otherwise, plus a
 * click dispatcher on the whole item. Subclasses supply bind.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public abstract class SelectableViewHolder extends ViewHolder {

    public final View touchTarget;
    public final ListDataItem owner;
    public long itemId;

    public SelectableViewHolder(final ListDataItem owner, final View itemView, final int target) {
        super(itemView);
        this.owner = owner;
        this.touchTarget = itemView.findViewById(target);

        if (owner.selectable) {
            touchTarget.setOnLongClickListener(new ViewLongClickListener(this, itemView, 3));
        } else {
            touchTarget.setOnTouchListener(new ViewTouchListener(this, 0, itemView));
        }

        itemView.setOnClickListener(new ClickListenerDispatcher(8, this));
        // When the target is a separate child, the item view also gets its own long-click and
        // touch handlers. When the target is the item view itself, this is skipped so the listener
        // set above is not replaced.
        if (itemView != touchTarget) {
            itemView.setOnLongClickListener(new NoopLongClickListener());
            itemView.setOnTouchListener(new ItemTouchHandler(1, this));
        }
    }

    public abstract void bind();
}
