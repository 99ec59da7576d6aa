/*
 * Pairs a request with an executor. Equality compares only the request, by reference, and the hash
 * uses only the request, so pairs with the same request and different executors are equal.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RequestExecutor {
    public final com.bumptech.glide.request.a request;
    public final Executor executor;

    public RequestExecutor(com.bumptech.glide.request.a request2, Executor executor2) {
        this.request = request2;
        this.executor = executor2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof RequestExecutor) {
            return this.request == ((RequestExecutor) obj).request;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.request.hashCode();
    }
}
