/*
 * Holds the context it was constructed with. Every RegisteredApp in the shared instance map is
 * visited while RegisteredApp.lock is held.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

// Calls into every registered app instance, then unregisters itself
public final class ShutdownReceiver extends BroadcastReceiver {
    public static final AtomicReference registeredReceiver = new AtomicReference();
    public final Context context;

    public ShutdownReceiver(Context context) {
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        synchronized (RegisteredApp.lock) {
            for (RegisteredApp app : (Iterable<RegisteredApp>) (MapValueCollection) RegisteredApp.instances.values()) {
                app.initializeApis();
            }
        }
        // Uses the constructor's context, not the one passed in, so it must be the context the
        // receiver was registered on. Unregistering means it fires at most once.
        this.context.unregisterReceiver(this);
    }
}
