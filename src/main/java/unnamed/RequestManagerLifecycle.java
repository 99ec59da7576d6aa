/*
 * Adds its listener to a shared per-application set on start and removes it on stop, under the
 * set's lock. When nothing is registered yet, start records the monitor's readiness as the
 * registered flag. When the last listener leaves while registered, stop calls the monitor's
 * onStart and clears the flag.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;

public final class RequestManagerLifecycle implements LifecycleHooks {

    public final ConnectionListener listener;
    public final Context appContext;

    public RequestManagerLifecycle(Context context, ConnectionListener listener) {
        // Only the application context is kept, so SyncLock.get gets the same context every time
        // and no shorter-lived context is held.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onStart() {
        SyncLock synclock = SyncLock.get(this.appContext);
        ConnectionListener listener = this.listener;
        synchronized (synclock) {
            ((HashSet) synclock.listeners).add(listener);
            // Right after the add the set is never empty, so only the registered flag decides
            // whether readiness is checked.
            if (!synclock.registered && !((HashSet) synclock.listeners).isEmpty()) {
                synclock.registered = ((NetworkMonitor) synclock.monitor).isReady();
            }

        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {
        SyncLock synclock = SyncLock.get(this.appContext);
        ConnectionListener listener = this.listener;
        synchronized (synclock) {
            ((HashSet) synclock.listeners).remove(listener);
            // The set may become empty while the flag is already false, and then nothing more is
            // done.
            if (synclock.registered && ((HashSet) synclock.listeners).isEmpty()) {
                ((NetworkMonitor) synclock.monitor).onStart();
                synclock.registered = false;
            }

        }
    }
}
