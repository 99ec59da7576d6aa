/*
 * Passes an IBinder, a descriptor string and an int code unchanged to the RemoteProxyBase
 * constructor.
 */
package unnamed;

import android.os.IBinder;

public final class BinderConnection extends RemoteProxyBase {

    public BinderConnection(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
