/*
 * Runs when a task completes and passes the state on to the next child continuation. If no child
 * starts, it closes the sender's list with ErrorCode(2), looks for a child once more, and finishes
 * the scheduler with its final state when that also fails.
 */
package unnamed;

public final class ScheduledContinuation extends AbstractTask {
    public final Object state;
    public final TaskScheduler scheduler;
    public final Continuation continuation;
    public final TaskSender sender;

    public ScheduledContinuation(TaskScheduler taskScheduler, TaskSender taskSender, Continuation continuation, Object obj) {
        this.scheduler = taskScheduler;
        this.sender = taskSender;
        this.continuation = continuation;
        this.state = obj;
    }

    @Override
    public final boolean handlesCancellation() {
        // Returning false leaves cancellation handling to other code; invoke also ignores the
        // throwable it gets.
        return false;
    }

    @Override
    public final void invoke(Throwable th) {
        Continuation next = TaskScheduler.nextChild(this.continuation);
        Object obj = this.state;
        TaskSender taskSender = this.sender;
        TaskScheduler taskScheduler = this.scheduler;
        if (next != null && taskScheduler.tryStartChild(taskSender, next, obj)) {
            return;
        }
        // The list is closed before the second lookup, so a child started on retry sees the closed
        // list.
        taskSender.list.close(new ErrorCode(2), 2);
        Continuation retry = TaskScheduler.nextChild(this.continuation);
        if (retry == null || !taskScheduler.tryStartChild(taskSender, retry, obj)) {
            taskScheduler.finish(taskScheduler.finalState(taskSender, obj));
        }
    }
}
