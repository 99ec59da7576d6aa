/*
 * Binder proxy that passes its binder, descriptor and code on to BaseBinderProxy and adds nothing
 * of its own.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy2 extends BaseBinderProxy implements RemoteService {
    public RemoteServiceProxy2(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
