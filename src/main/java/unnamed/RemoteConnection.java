/*
 * Concrete RemoteProxyBase that only forwards binder, descriptor and type to its constructor.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteConnection extends RemoteProxyBase {
	public RemoteConnection(IBinder binder, String descriptor, int type) {
		super(binder, descriptor, type);
	}
}
