/*
 * Adds no behavior; the binder, string and size pass unchanged to BinderProxy's constructor.
 */
package unnamed;

import android.os.IBinder;

public final class BinderSession extends BinderProxy {
    public BinderSession(IBinder binder, String str, int size) {

        super(binder, str, size);
    }
}
