/*
 * Runs dispatched tasks on a wrapped Executor. If the executor rejects a task, the job found in
 * the given context is cancelled with a CancellationException carrying the rejection, and the task
 * still runs on FallbackExecutor. close shuts the executor down only when it is an
 * ExecutorService, and equality follows the identity of the wrapped executor.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class ExecutorDispatcher extends ExecutorDispatcherBase implements CloseableResource {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor2) {
        this.executor = executor2;
        // Cancelled scheduled tasks then leave the work queue at once instead of staying until
        // their delay ends.
        if (executor2 instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) executor2).setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public final void close() {
        Executor executor2 = this.executor;
        ExecutorService executorService = null;
        if (executor2 instanceof ExecutorService) {
            executorService = (ExecutorService) executor2;
        }
        // A plain Executor has no shutdown, so nothing happens for it; shutdown lets already
        // submitted tasks finish.
        if (executorService != null) {
            executorService.shutdown();
        }
    }

    @Override
    public final void execute(ExpressionNode expressionNode, Runnable runnable) {
        Executor executor2 = this.executor;
        try {
            executor2.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            // The job stored under ConfigFlag.valueFour is cancelled only when the context holds
            // one; the task itself is not dropped.
            CancellableJob job = (CancellableJob) expressionNode.lookup(ConfigFlag.valueFour);
            if (job != null) {
                job.cancel(cancellationException);
            }
            DefaultDispatcher defaultDispatcher = DefaultsHolder.defaultSettings;
            FallbackExecutor.INSTANCE.execute(expressionNode, runnable);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the executors by reference, matching the identity hash in hashCode.
        return (obj instanceof ExecutorDispatcher) && ((ExecutorDispatcher) obj).executor == this.executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
