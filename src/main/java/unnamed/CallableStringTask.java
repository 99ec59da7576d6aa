/*
 * Adapts a ResultCallable into a SyncLock whose getValue returns the callable's result cast to
 * String.
 */
package unnamed;

public final class CallableStringTask extends SyncLock {

    public final ResultCallable callable;

    public CallableStringTask(ResultCallable task) {
        super(false, null, null);
        callable = task;
    }

    @Override
    public final String getValue() {
        try {
            return (String) callable.call();
        } catch (Exception exception) {
            // Any exception from call, or a ClassCastException from the cast, goes to
            // SwitchingHelper.rethrowRuntime; null is returned only if that call returns normally.
            SwitchingHelper.rethrowRuntime(exception);
            return null;
        }
    }
}
