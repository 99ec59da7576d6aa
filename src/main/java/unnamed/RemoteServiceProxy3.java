/*
 * Binds RemoteServiceApi onto RemoteProxyBase and passes all constructor arguments straight
 * through.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy3 extends RemoteProxyBase implements RemoteServiceApi {
    public RemoteServiceProxy3(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }
}
