/*
 * Holds an IBinder and returns it from asBinder, so a raw binder can be used as an IInterface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper implements RemoteInterface, IInterface {
    public final IBinder binder;

    public BinderWrapper(final IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
