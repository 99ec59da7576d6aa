package unnamed;

import java.util.Vector;

/**
 * Has no locking of its own, apart from queue being a synchronized Vector.
 */
public final class QueueState {
    public boolean running = false;
    public FeedRepository current = null;
    public ArticleLoader last = null;
    public final Vector queue = new Vector();
}
