/*
 * Connects a fetch to a ResultHolder. dispatch wraps this object and the given holder in a
 * DispatchRunnable and runs it on the stored executor. onSuccess, onError and cancel write
 * straight into the target holder instead. The mode chooses which DispatchRunnable variant runs: 0
 * selects variant 0 and any other value selects variant 1.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorCallback implements ValueFetcher, ResultCallback, ErrorCallback, Callback {
    public final int mode;

    public final Executor executor;
    public final SourceKey source;
    public final ResultHolder target;


    public ExecutorCallback(Executor executor, SourceKey source, ResultHolder target, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.source = source;
        this.target = target;
    }

    @Override
    public void cancel() {
        this.target.markCanceled();
    }

    @Override
    public final void dispatch(ResultHolder result) {
        // Both branches use the same executor and differ only in the int passed to
        // DispatchRunnable; for example, mode 5 takes the default branch and yields variant 1.
        switch (mode) {
            case 0:
                Executor executor0 = this.executor;
                DispatchRunnable cfRunnable = new DispatchRunnable(this, 0, result);
                executor0.execute(cfRunnable);
                break;
            default:
                executor0 = this.executor;
                cfRunnable = new DispatchRunnable(this, 1, result);
                executor0.execute(cfRunnable);
                break;
        }


    }

    @Override
    public void onSuccess(Object value) {
        // Completes the target holder directly on the calling thread, without going through the
        // executor.
        this.target.setResult(value);
    }

    @Override
    public void onError(Exception error) {
        this.target.setException(error);
    }
}
