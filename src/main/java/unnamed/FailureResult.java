/*
 * Wraps a Throwable as a result, passing Integer.MAX_VALUE to ResultBase.
 */
package unnamed;

public final class FailureResult extends ResultBase {
    public final Throwable error;

    public FailureResult(Throwable th) {
        super(Integer.MAX_VALUE);
        this.error = th;
    }
}
