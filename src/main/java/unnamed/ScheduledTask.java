/*
 * Holds the arguments of a periodic scheduling request so it can be submitted later to the
 * executor's delegate, with a FutureCompleter supplied only at submit time. schedule wraps the
 * task in a ScheduledRunnable bound to the executor and completer, tagged 0 for fixed-rate or 2
 * for fixed-delay, and returns the delegate's ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledTask implements ScheduleAction {

    public final DelegatingScheduledExecutor executor;
    public final Runnable task;
    public final long initialDelay;
    public final long period;
    public final TimeUnit unit;
    /**
     * Compared only against 0 in schedule, so every nonzero value behaves the same.
     */
    public final int mode;

    public ScheduledTask(DelegatingScheduledExecutor executor, Runnable task, long initialDelay, long period,
            TimeUnit unit, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }

    // Mode 0 schedules at a fixed rate, any other mode with a fixed delay
    @Override
    public final ScheduledFuture schedule(FutureCompleter completer) {
        int mode = this.mode;
        Runnable task = this.task;
        DelegatingScheduledExecutor executor = this.executor;
        switch (mode) {
            case 0:
                // Starts are spaced by period from initialDelay, whatever each run takes: delay 1
                // and period 5 seconds give starts at 1, 6 and 11 s when runs are short, and an
                // overrunning run delays the next start without overlapping it.
                return executor.delegate.scheduleAtFixedRate(
                        new ScheduledRunnable(executor, task, completer, 0), initialDelay, period, unit);
            default:
                // The period counts from the end of one run to the start of the next: with delay 1
                // and period 5 seconds, runs of 2 s start at 1, 8 and 15 s.
                return executor.delegate.scheduleWithFixedDelay(
                        new ScheduledRunnable(executor, task, completer, 2), initialDelay, period, unit);
        }
    }
}
