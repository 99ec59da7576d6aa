/*
 * Lifecycle hook that adds one StateListener to the ListenerRegistry for the application context,
 * and removes it again. Both changes hold the registry's lock, so the shared ChangeMonitor is
 * registered with the first listener and unregistered after the last. onDestroy does nothing.
 */
package unnamed;

import android.content.Context;

import java.util.HashSet;

public final class ListenerRegistration implements LifecycleAware {
    public final StateListener listener;
    public final Context appContext;

    public ListenerRegistration(Context context, StateListener listener) {
        // Keeping the application context rather than the one passed in stops this object from
        // holding a shorter-lived context.
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void startListening() {
        ListenerRegistry registry = ListenerRegistry.get(appContext);
        StateListener listener = this.listener;
        synchronized (registry) {
            ((HashSet) registry.listeners).add(listener);
            // The shared monitor is registered once the first listener arrives
            if (!registry.registered && !((HashSet) registry.listeners).isEmpty()) {
                // registered takes register()'s result, so if register returns false the next
                // startListening tries again; because the listeners are a HashSet, adding the same
                // listener twice leaves a single entry.
                registry.registered = ((ChangeMonitor) registry.monitor).register();
            }
        }
    }

    @Override
    public void stopListening() {
        ListenerRegistry registry = ListenerRegistry.get(appContext);
        StateListener listener = this.listener;
        synchronized (registry) {
            ((HashSet) registry.listeners).remove(listener);
            // The shared monitor is released once the last listener is gone
            if (registry.registered && ((HashSet) registry.listeners).isEmpty()) {
                ((ChangeMonitor) registry.monitor).unregister();
                // The flag is cleared so that a later first listener registers the monitor again.
                registry.registered = false;
            }
        }
    }
}
