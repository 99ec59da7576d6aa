/*
 * Forwards each toggle value to every listener currently held by the owner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class ListenerDispatcher implements ToggleListener {
	public final SyncLock owner;

	public ListenerDispatcher(SyncLock owner) {
		this.owner = owner;
	}

	@Override
	public final void onToggle(final boolean isInBackground) {
        PoolFactory.assertMainThread();
        final ArrayList listeners;
        synchronized (owner) {
            // Copying under the owner's lock lets listeners run unlocked and change the set during
            // the callback without disturbing this loop.
            listeners = new ArrayList((HashSet) owner.listeners);
		}
		int size = listeners.size();
		int i = 0;
		for (; i < size; i++) {
            ((ToggleListener) listeners.get(i)).onToggle(isInBackground);
        }
    }
}
