package unnamed;

/**
 * Forwards each get() call to the volatile delegate, which must be assigned before the first call.
 */
public final class LazySupplier implements ValueSource {

    public static final SwitchingHelper UNSET = new SwitchingHelper(9);
    public static final MarkerValue LOCK = new MarkerValue(6);

    public volatile ValueSource delegate;
    public SwitchingHelper initializer;

    @Override
    public final Object get() {
        return delegate.get();
    }
}
