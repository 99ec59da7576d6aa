/*
 * Immutable holder for one TimeInterval, fixed at construction.
 */
package unnamed;

public final class ValueHolder2 {
    public final TimeInterval value;

    public ValueHolder2(TimeInterval timeInterval) {
        this.value = timeInterval;
    }
}
