/*
 * Deferred submission step: running it hands a TaskRunnable3 wrapping the task and callback to the
 * owner's executor. The mode passed on depends on type: 0 stays 0, 1 becomes 2, and any other
 * value becomes 1.
 */
package unnamed;

public final class ExecutorTask implements Runnable {
    public final TypedHolder callback;
    public final Runnable task;
    public final ExecutorHolder owner;
    public final int type;

    public ExecutorTask(ExecutorHolder owner, Runnable task, TypedHolder callback, int type) {
        this.type = type;
        this.owner = owner;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.type;
        TypedHolder callback = this.callback;
        Runnable task = this.task;
        ExecutorHolder owner = this.owner;
        switch (i) {
            case 0: {
                owner.executor.execute(new TaskRunnable3(task, callback, 0));
                return;
            }
            case 1: {
                owner.executor.execute(new TaskRunnable3(task, callback, 2));
                return;
            }
            default: {
                owner.executor.execute(new TaskRunnable3(task, callback, 1));
            }
        }
    }
}
