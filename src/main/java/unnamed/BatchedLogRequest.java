/*
 * Holds a list of log requests and hands equality and hashing to that list, so two batches match
 * when their lists hold equal elements in the same order.
 */
package unnamed;

import java.util.ArrayList;

public final class BatchedLogRequest extends LogBatch {
    public final ArrayList logRequests;

    public BatchedLogRequest(ArrayList arrayList) {
        this.logRequests = arrayList;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof LogBatch) {
            return this.logRequests.equals(((BatchedLogRequest) object).logRequests);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR with a fixed constant offsets the list's hash, and equal lists still give equal
        // hashes.
        return this.logRequests.hashCode() ^ 0xF4243;
    }

    @Override
    public final String toString() {
        return "BatchedLogRequest{logRequests=" + this.logRequests + "}";
    }
}
