/*
 * Wraps a ThreadPoolExecutor as an ExecutorService that can also be used in try-with-resources.
 * Every ExecutorService method forwards straight to the wrapped executor with the same arguments
 * and returns its result. Only close differs: it hands this wrapper to CompatUtils2.awaitShutdown.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ExecutorServiceWrapper implements ExecutorService, AutoCloseable
{
    /**
     * The pool that every call is forwarded to; it is assigned once in the constructor and never
     * replaced.
     */
    public final ThreadPoolExecutor executor;
    /**
     * Shared by all instances; volatile, so a write from one thread is seen by other threads
     * without locking.
     */
    public static volatile int threadCount;

    public ExecutorServiceWrapper(ThreadPoolExecutor executor) {
        this.executor = executor;
    }
    @Override
    public final boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }
    @Override
    public final void close()  {
        // Runs automatically at the end of a try-with-resources block and passes the wrapper
        // itself, not the pool, to the helper.
        CompatUtils2.awaitShutdown(this);
    }
    @Override
    public final void execute(final Runnable command) {
        executor.execute(command);
    }
    @Override
    public final <T> List<java.util.concurrent.Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return executor.invokeAll(tasks);
    }
    @Override
    public final <T> List<java.util.concurrent.Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks, final
                                                                     long timeout, final TimeUnit unit)
            throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }
    @Override
    public final <T> T invokeAny(final Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        // Blocks until one task completes without throwing and returns its result; the remaining
        // tasks are cancelled.
        return executor.invokeAny(tasks);
    }
    @Override
    public final <T> T invokeAny(final Collection<? extends Callable<T>> tasks, final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }
    @Override
    public final boolean isShutdown() {
        return executor.isShutdown();
    }
    @Override
    public final boolean isTerminated() {
        return executor.isTerminated();
    }
    @Override
    public final void shutdown() {
        executor.shutdown();
    }
    @Override
    public final List<Runnable> shutdownNow() {
        // Returns the tasks that were queued but never started.
        return executor.shutdownNow();
    }
    @Override
    public final <T> java.util.concurrent.Future<T> submit(final Callable<T> task) {
        return executor.submit(task);
    }
    @Override
    public final java.util.concurrent.Future<?> submit(final Runnable task) {
        return executor.submit(task);
    }
    @Override
    public final <T> java.util.concurrent.Future<T> submit(final Runnable task, final T result) {
        return executor.submit(task, result);
    }
    @Override
    public final String toString() {
        // Reports the pool's own description, which includes its run state, pool size and task
        // counts.
        return executor.toString();
    }
}
