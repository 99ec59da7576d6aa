package unnamed;

/**
 * A place in a list: the item index (and its position among the shown rows) with the scroll
 * offset of its view, so a list can be put back where it was.
 */
public class ListPosition {
    public int index = -1;
    public int position;
    public int top;
    public int left;
}
