package unnamed;

/**
 * The view style and order saved for one stream id (the item_settings table).
 */
public final class RowState {
    public String id = "";
    public int viewStyle = 0;
    public int viewOrder = 0;
}
