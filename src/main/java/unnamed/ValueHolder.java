/*
 * Immutable wrapper that keeps one TimeTable reference fixed after construction.
 */
package unnamed;

public final class ValueHolder {
    public final TimeTable source;

    public ValueHolder(TimeTable source) {
        this.source = source;
    }
}
