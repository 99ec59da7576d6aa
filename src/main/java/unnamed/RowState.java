package unnamed;

/**
 * A plain holder that starts with an empty title and zero position and count.
 */
public final class RowState {
    public String title = "";
    public int position = 0;
    public int count = 0;
}
