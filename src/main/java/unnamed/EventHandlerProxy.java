/*
 * Binder proxy for a remote event handler, bound to a fixed interface descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class EventHandlerProxy extends RemoteProxyBase implements EventHandler
{
    public EventHandlerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy", 5);
    }
}
