/*
 * Immutable holder for one boolean fixed at construction.
 */
package unnamed;

public final class FlagHolder3 {
    public final boolean enabled;

    public FlagHolder3(boolean z) {
        this.enabled = z;
    }
}
