package unnamed;

/**
 * Plain mutable holder with no checks; all fields are public and may be set independently.
 */
public final class Margins {
    // Plain data holder: an item and four int values

    public ItemHolder target;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
