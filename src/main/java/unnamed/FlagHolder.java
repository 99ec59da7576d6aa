package unnamed;

/**
 * Holds a single immutable boolean flag.
 */
public final class FlagHolder {
    public final boolean enabled;

    public FlagHolder(boolean initialEnabled) {
        enabled = initialEnabled;
    }
}
