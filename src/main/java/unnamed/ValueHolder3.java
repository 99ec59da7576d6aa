/*
 * Holds one TimeTable reference that is fixed at construction.
 */
package unnamed;

public final class ValueHolder3 {

    public final TimeTable value;

    public ValueHolder3(TimeTable value) {
        this.value = value;
    }
}
