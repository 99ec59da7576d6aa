/*
 * Immutable value pairing a backend response status with a wait in milliseconds; equality and
 * hashing use both fields.
 */
package unnamed;

import com.google.android.datatransport.runtime.backends.BackendResponse;

/**
 * Status of a backend response and the time to wait before the next request.
 */
public final class BackendResponseInfo {

    public final BackendResponse.Status status;
    /**
     * Holds the constructor's nextCallTime argument unchanged.
     */
    public final long waitMillis;

    public BackendResponseInfo(BackendResponse.Status status, long nextCallTime) {
        this.status = status;
        this.waitMillis = nextCallTime;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BackendResponseInfo) {
            BackendResponseInfo that = (BackendResponseInfo) o;
            return (this.status.equals(that.status))
                    && (this.waitMillis == that.waitMillis);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= status.hashCode();
        h$ *= 1000003;
        // The long is folded in by XORing its high 32 bits into its low bits; the compound
        // assignment then narrows the result to int.
        h$ ^= (waitMillis >>> 32) ^ waitMillis;
        return h$;
    }

    @Override
    public String toString() {
        // Prints the wait under the label nextRequestWaitMillis rather than the field name.
        return "BackendResponse{"
                + "status=" + status
                + ", "
                + "nextRequestWaitMillis=" + waitMillis
                + "}";
    }
}
