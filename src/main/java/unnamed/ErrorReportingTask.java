/*
 * Base for Runnables whose work lives in execute(): run() calls it and hands any Exception to the
 * optional FailureCallback, or drops it when none was given.
 */
package unnamed;

public abstract class ErrorReportingTask implements Runnable {
    public final FailureCallback callback;

    public abstract void execute();

    public ErrorReportingTask() {
        this.callback = null;
    }

    public ErrorReportingTask(FailureCallback ocb) {
        this.callback = ocb;
    }

    @Override
    public final void run() {
        try {
            this.execute();
        } catch (Exception e) {
            if (callback != null) callback.onFailure(e);
        }
    }
}
