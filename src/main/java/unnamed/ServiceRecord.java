/*
 * Per-component bookkeeping for a bound service: the remote connection, whether it is bound, a
 * queue of pending requests and a counter.
 */
package unnamed;

import android.content.ComponentName;

import java.util.ArrayDeque;

public final class ServiceRecord {
    public IRemoteService connection;
    public final ComponentName componentName;
    public boolean bound = false;
    public final ArrayDeque pendingRequests = new ArrayDeque();
    public int pendingCount = 0;

    public ServiceRecord(ComponentName componentName) {
        this.componentName = componentName;
    }
}
