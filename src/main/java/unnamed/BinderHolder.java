/*
 * Wraps a binder set from outside and returns that same field from asBinder.
 */
package unnamed;

import android.os.IBinder;

public final class BinderHolder implements IRemoteService {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
