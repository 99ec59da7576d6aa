package unnamed;

import java.util.Vector;

/** A page of directory feeds (CategoriesChild rows) as FeedFetchTask and ReaderAsyncTask load it. */
public final class FeedResult {
    public final Vector feeds = new Vector();
    public boolean success;
}
