/*
 * A concrete proxy that hands a binder, a string and a numeric user id to its base.
 */
package unnamed;

import android.os.IBinder;

public final class BinderClient extends RemoteProxyBase {
    public BinderClient(IBinder iBinder, String str, int numericUserId) {
        super(iBinder, str, numericUserId);
    }
}
