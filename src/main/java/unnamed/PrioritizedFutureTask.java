/*
 * A FutureTask that orders itself for a priority queue: urgent tasks sort before non-urgent ones.
 * Ties are broken by a sequence taken from ActivityHost.taskCounter at construction, so tasks of
 * equal urgency sort in creation order. Failures are logged with the task's description before
 * being stored.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PrioritizedFutureTask extends FutureTask implements Comparable {
    public final ActivityHost owner;
    public final long sequence;
    public final String description;
    public final boolean urgent;

    public PrioritizedFutureTask(ActivityHost host, Callable callable, boolean urgent) {
        super(callable);
        this.sequence = ActivityHost.taskCounter.getAndIncrement();
        this.owner = host;
        this.description = "Task exception on worker thread";
        this.urgent = urgent;
        // Reaching Long.MAX_VALUE is logged as an error; the task is still created with that
        // sequence.
        if (this.sequence == Long.MAX_VALUE) {
            DiagnosticLog log = ((AppHost) host.appHost).log;
            AppHost.checkInitialized(log);
            log.error.log("Tasks index overflow");
        }
    }

    @Override
    public final int compareTo(Object tp) {
        PrioritizedFutureTask o = (PrioritizedFutureTask) tp;

        if (this.urgent != o.urgent) {
            // Example: urgent against non-urgent gives -1; two non-urgent tasks with sequences 5
            // and 9 give -1 for the first.
            return this.urgent ? -1 : 1;
        }
        else {
            long j = this.sequence;
            long j2 = o.sequence;

            if (j < j2) {
                return -1;
            }
            else if (j > j2) {
                return 1;
            }
            else {
                // Equal sequences are only logged as a warning, and the two tasks compare as
                // equal.
                DiagnosticLog log = ((AppHost) this.owner.appHost).log;
                AppHost.checkInitialized(log);
                log.warning.logValue(j, "Two tasks share the same index. index");
                return 0;
            }
        }
    }

    @Override
    public final void setException(Throwable throwable) {
        DiagnosticLog log = ((AppHost) this.owner.appHost).log;
        AppHost.checkInitialized(log);
        log.error.logValue(throwable, this.description);
        // Logging comes first, so the entry is written before get() can observe the failure.
        super.setException(throwable);
    }

    public PrioritizedFutureTask(ActivityHost host, Runnable callable, boolean urgent, String description) {
        super(callable, null);
        this.sequence = ActivityHost.taskCounter.getAndIncrement();
        this.owner = host;
        this.description = description;
        this.urgent = urgent;
        if (this.sequence == Long.MAX_VALUE) {
            DiagnosticLog log = ((AppHost) host.appHost).log;
            AppHost.checkInitialized(log);
            log.error.log("Tasks index overflow");
        }
    }
}
