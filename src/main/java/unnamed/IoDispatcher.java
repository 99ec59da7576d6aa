/*
 * Singleton coroutine dispatcher that forwards all work to a parallelism-limited view of
 * UnlimitedIoScheduler, built once in the static initializer. dispatch passes context and task
 * straight through. execute lets the instance serve as a plain Executor by supplying an empty
 * coroutine context, and close always throws.
 */
package unnamed;

import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;

public final class IoDispatcher extends ExecutorDispatcher implements Executor {
    public static final IoDispatcher INSTANCE;
    public static final CoroutineDispatcherBase dispatcher;

    @Override
    public final void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable runnable) {
        dispatcher.dispatch(context, runnable);
    }

    @Override
    public final void execute(Runnable runnable) {
        // With no coroutine context available, the empty context stands in, so plain Runnables
        // take the same path as coroutine work.
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }

    static {
        IoDispatcher ioDispatcher = new IoDispatcher();
        INSTANCE = ioDispatcher;
        UnlimitedIoScheduler scheduler = UnlimitedIoScheduler.INSTANCE;
        int i = SystemLimits.AVAILABLE_PROCESSORS;
        // At least 64 threads, or one per processor when there are more
        if (64 >= i) {
            i = 64;
        }
        // The computed default and the property name go to systemPropInt, so the property can
        // override the limit. With 8 processors the default is 64; with 96 it is 96.
        dispatcher = scheduler.limitedParallelism(CommonUtils.systemPropInt(i, 12, "kotlinx.coroutines.io.parallelism"));
    }
}
