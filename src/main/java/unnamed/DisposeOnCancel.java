/*
 * Cancel handler that carries a Disposable; toString shows the wrapped handle.
 */
package unnamed;

public final class DisposeOnCancel implements CancelHandler {
    public final Disposable handle;

    public DisposeOnCancel(Disposable handle) {
        this.handle = handle;
    }

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + this.handle + "]";
    }
}
