/*
 * Holds per-FragmentManager listener state: a handler, a paused flag that starts false, and a
 * copy-on-write list that tolerates changes during iteration.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public final FragmentManager manager;
    public ListenerHandler handler;
    public boolean paused;
    public final CopyOnWriteArrayList listeners;

    public ListenerHolder(FragmentManager manager) {
        this.manager = manager;
        this.paused = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}
