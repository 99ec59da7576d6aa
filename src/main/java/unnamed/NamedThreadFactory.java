/*
 * Produces threads from the platform default factory. Each thread runs the caller's runnable
 * wrapped in a DeferredIntentTask, which also receives this factory, and is named from a counter
 * that increases atomically.
 */
package unnamed;

import android.os.StrictMode;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A ThreadFactory that names created {@link Thread} instances
 * {@code namePrefix + " Thread #" + threadNumber}.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public static final ThreadFactory DEFAULT_FACTORY = Executors.defaultThreadFactory();
    public final AtomicLong threadCount = new AtomicLong();
    public final String namePrefix;
    public final int priority;
    public final StrictMode.ThreadPolicy threadPolicy;

    /**
     * @param namePrefix prefix for thread names
     */
    public NamedThreadFactory(
            String namePrefix, int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Runnable r = new DeferredIntentTask(this, 3, runnable);
        Thread result = DEFAULT_FACTORY.newThread(r);
        Locale locale = Locale.ROOT;
        // getAndIncrement gives each call a distinct number starting at 0, even under concurrent
        // calls, so the first thread for prefix "Sync" is named "Sync Thread #0" and the next
        // "Sync Thread #1".
        long threadNumber = threadCount.getAndIncrement();
        result.setName(new StringBuilder(namePrefix).append(" Thread #").append(threadNumber).toString());
        return result;
    }
}
