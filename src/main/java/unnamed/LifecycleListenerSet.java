/*
 * Forwards each lifecycle event to every listener in a set backed by a WeakHashMap, so a listener
 * can drop out of the set without an explicit removal once nothing else references it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class LifecycleListenerSet implements LifecycleListenerManager {
    public final Set listeners = Collections.newSetFromMap(new WeakHashMap());

    @Override
    public final void onDestroy() {
        // Each event loops over the list PoolFactory.snapshot returns for the set, with the size
        // read once before the loop.
        ArrayList list = PoolFactory.snapshot(this.listeners);
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object listener = list.get(i);
            i++;
            ((LifecycleListener) listener).onDestroy();
        }
    }

    @Override
    public final void onStart() {
        ArrayList list = PoolFactory.snapshot(this.listeners);
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object listener = list.get(i);
            i++;
            ((LifecycleListener) listener).onStart();
        }
    }

    @Override
    public final void onStop() {
        ArrayList list = PoolFactory.snapshot(this.listeners);
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object listener = list.get(i);
            i++;
            ((LifecycleListener) listener).onStop();
        }
    }
}
