/*
 * Callable that wraps one field of its TaskSource in a new ResultWrapper: kind 0 passes secondary
 * with a zero byte, any other kind passes primary alone.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final int kind;
    public final TaskSource taskSource;

    public ResultCallable(TaskSource taskSource, int kind) {
        this.kind = kind;
        this.taskSource = taskSource;
    }

    @Override
    public final Object call() {
        Object result;
        TaskSource taskSource = this.taskSource;
        switch (this.kind) {
            case 0:
                result = new ResultWrapper(taskSource.secondary, (byte) 0);
                break;
            default:
                result = new ResultWrapper(taskSource.primary);
                break;
        }
        return result;
    }
}
