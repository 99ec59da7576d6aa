package unnamed;

import java.util.Vector;

/** The directory's categories (inotypes.Categories rows) as FeedFetchTask loads them. */
public final class CategoryResult {
    public final Vector categories = new Vector();
}
