/*
 * BinderWrapper for a remote binder that passes all three constructor arguments through unchanged.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceBinderProxy extends BinderWrapper {
    public ServiceBinderProxy(IBinder binder, String str, int i) {
        super(binder, str, i);
    }
}
