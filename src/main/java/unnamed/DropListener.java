package unnamed;

/**
 * Hears the drags of a DragListView: the position a row was picked up at, and where it was
 * dropped.
 */
public interface DropListener {

    void onItemDragStarted(int position);

    void onItemDragEnded(int fromPosition, int toPosition);
}
