/*
 * Result holder with an optional error and a failure flag. OK and FAILED are shared instances
 * without an error, or null when BuildConfig.disableSharedStates is set.
 */
package unnamed;

public final class ErrorState {
    public static ErrorState FAILED;
    public static ErrorState OK;
    public final Throwable error;
    public final boolean failed;

    static {
        if (BuildConfig.disableSharedStates) {
            OK = (ErrorState) null;
            FAILED = (ErrorState) null;
        } else {
            OK = new ErrorState(null, false);
            FAILED = new ErrorState(null, true);
        }
    }

    public ErrorState(Throwable error, boolean failed) {
        this.failed = failed;
        this.error = error;
    }
}
