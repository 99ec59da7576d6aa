package unnamed;

import java.util.List;

public abstract class ListDataItem extends ItemAdapter {

    public List items;

    public ViewEventHandler listener;

    public final boolean selectable;

    public long stableId = -1L;

    public ListDataItem(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public final int getItemCount() {
        // A null items list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }
}
