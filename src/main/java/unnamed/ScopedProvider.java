/*
 * Wraps a ConfigSupplier so its get runs once and every later call returns the cached result,
 * using double-checked locking on volatile fields.
 */
package unnamed;

public final class ScopedProvider implements ConfigSupplier {
    public static final Object UNINITIALIZED = new Object();
    public volatile ConfigSupplier delegate;
    public volatile Object instance;

    /**
     * Wrapping twice has no effect: an existing ScopedProvider is returned as is.
     */
    public static ConfigSupplier wrap(ConfigSupplier provider) {
        if (provider instanceof ScopedProvider) {
            return provider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.delegate = provider;
        return scopedProvider;
    }

    @Override
    public final Object get() {
        if (instance == UNINITIALIZED) {
            synchronized (this) {
                Object result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    Object existing = instance;
                    // The lock is reentrant, so a delegate that calls back into get on the same
                    // thread stores a value first; a different value here would mean two
                    // instances, so it fails.
                    if (existing != UNINITIALIZED && existing != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning " +
                                        "different results: " + existing +
                                        " & " + result +
                                        ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    // Dropping the delegate lets it be collected, and later calls never reach it.
                    delegate = null;
                }
            }
        }
        return instance;
    }
}
