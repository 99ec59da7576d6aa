package unnamed;

import java.util.Vector;

/**
 * Has no locking of its own, apart from waiters being a synchronized Vector.
 */
public final class QueueState {
    public boolean started = false;
    public QueuedTask pendingTask = null;
    public TaskResult currentResult = null;
    public final Vector waiters = new Vector();
}
