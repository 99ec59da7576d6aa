package unnamed;

import android.os.HandlerThread;

/**
 * HandlerThread created with a given name and thread priority.
 */
public final class NamedHandlerThread extends HandlerThread {
    public NamedHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
