/*
 * Process-wide singleton that posts Runnables to the main looper through a handler created on
 * first use.
 */
package unnamed;

import android.os.Looper;

public final class MainThreadExecutor extends MathUtil {
    public static volatile MainThreadExecutor instance;
    public final HandlerHolder handlerHolder = new HandlerHolder();

    public static MainThreadExecutor getInstance() {
        // Double-checked locking: the volatile field gives a lock-free fast path, and the second
        // check inside the lock stops two first callers from each building an instance.
        if (MainThreadExecutor.instance != null) {
            return MainThreadExecutor.instance;
        }
        synchronized (MainThreadExecutor.class) {
            if (MainThreadExecutor.instance == null) {
                MainThreadExecutor.instance = new MainThreadExecutor();
            }
        }
        return MainThreadExecutor.instance;
    }

    public final void postToMainThread(final Runnable runnable) {
        HandlerHolder handlerHolder = this.handlerHolder;
        // Lazily create the main-thread handler under the holder's lock
        if (handlerHolder.mainHandler == null) {
            synchronized (handlerHolder.lock) {
                // The check is repeated inside the lock so concurrent first calls create only one
                // handler.
                if (handlerHolder.mainHandler == null) {
                    handlerHolder.mainHandler = HandlerHolder.createAsync(Looper.getMainLooper());
                }
            }
        }
        // post queues the runnable on the main looper, so it runs later even when called from the
        // main thread.
        handlerHolder.mainHandler.post(runnable);
    }
}
