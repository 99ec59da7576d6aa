/*
 * ValueProvider whose get reads through a volatile delegate, so each call returns whatever the
 * provider currently stored there yields. Two shared static objects are created with the arguments
 * 10 and 6.
 */
package unnamed;

public final class LazyProvider implements ValueProvider {
    public static final DeferredHandler initializerPool = new DeferredHandler(10);
    public static final EmptyValueProvider lockPool = new EmptyValueProvider(6);
    public DeferredHandler initializer;
    public volatile ValueProvider delegate;

    @Override
    public final Object get() {
        // Throws NullPointerException if delegate has not been assigned yet.
        return this.delegate.get();
    }
}
