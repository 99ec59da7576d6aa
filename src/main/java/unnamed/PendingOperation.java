/*
 * Tracks one outstanding request by id and argument Bundle for a ServiceClient, with state
 * starting as TRUE. cancel clears state under the object's lock, then removes the operation from
 * the client's pendingOperations under that collection's lock; clientHub and hub hold the same
 * reference.
 */
package unnamed;

import android.os.Bundle;

public abstract class PendingOperation {
    public final ServiceClient clientHub;
    public final ServiceClient hub;
    public Boolean state;
    public final int requestId;
    public final Bundle arguments;
    public boolean cancelled;

    public PendingOperation(ServiceClient clientHub, int requestId, Bundle bundle) {
        this.clientHub = clientHub;
        this.hub = clientHub;
        this.state = Boolean.TRUE;
        this.cancelled = false;
        this.requestId = requestId;
        this.arguments = bundle;
    }

    public abstract void onResult(ConnectionOutcome connectionResult);

    public abstract boolean isReady();

    public final void clearState() {
        synchronized (this) {
            this.state = null;
        }
    }

    public final void cancel() {
        clearState();
        synchronized (this.hub.pendingOperations) {
            this.hub.pendingOperations.remove(this);
        }
    }
}
