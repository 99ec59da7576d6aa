/*
 * A ResultState value carrying an optional Throwable cause; equality, hash and the Closed(...)
 * text all come from the cause, with a null cause hashing to 0.
 */
package unnamed;

public final class ClosedState extends ResultState {
    public final Throwable cause;

    public ClosedState(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ClosedState && EqualityUtils.areEqual(cause, ((ClosedState) other).cause);
    }

    @Override
    public final int hashCode() {
        return cause != null ? cause.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "Closed(" + cause + ")";
    }
}
