/*
 * Shared singleton handle whose dispose does nothing. It reports no parent and returns false from
 * childCancelled, so it takes up no child cancellation.
 */
package unnamed;

// Non-disposable handle, can't be disposed

public final class NonDisposableHandle implements DisposableRef, ChildHandleRef {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final boolean childCancelled(Throwable cause) {
        return false;
    }

    @Override
    public final TaskScheduler getParent() {
        return null;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }
}
