/*
 * Queues tasks in submission order and hands them one by one to a delegate executor. A task is
 * passed on only when no task is marked active. execute wraps each command in a TaskRunnable and
 * queues it. scheduleNext, under the same lock, makes the next queued task active and dispatches
 * it, or sets active to null once the queue is empty.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

    public Runnable active;
    public final ArrayDeque tasks;
    public final Object lock = new Object();
    public final TaskExecutor delegate;

    public SerialExecutor(TaskExecutor delegate) {
        this.tasks = new ArrayDeque();
        this.delegate = delegate;
    }

    public final void scheduleNext() {
        Object lock = this.lock;
        TaskExecutor delegate = this.delegate;
        synchronized(lock) {
            // poll returns null on an empty queue, which marks the executor idle so the next
            // execute dispatches immediately.
            Runnable next = (Runnable)this.tasks.poll();
            this.active = next;
            if (next != null) {
                delegate.execute(next);
                return;
            }
        }
    }

    @Override
    public final void execute(Runnable command) {
        synchronized(this.lock) {
            // The wrapper is given this executor, so it can reach back to it. A new task is
            // dispatched at once only when nothing is active.
            this.tasks.add(new TaskRunnable(this, 0, command));
            if (this.active == null) {
                this.scheduleNext();
            }
        }
    }
}
