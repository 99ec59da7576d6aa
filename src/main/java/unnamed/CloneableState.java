/*
 * Base for cloneable objects that are compared and hashed only by their value field, which starts
 * as DefaultStates.initial. clone is a shallow Object copy, so a clone shares the same value
 * reference until it is reassigned.
 */
package unnamed;

/**
    Cloneable base whose equality is defined by its value.
 */
public abstract class CloneableState implements Cloneable {
    public StateValue value = DefaultStates.initial;

    @Override
    public final CloneableState clone() {
        try {
            return (CloneableState) super.clone();
        } catch (CloneNotSupportedException e) {
            SwitchingHelper.rethrowRuntime(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CloneableState )
        {
            CloneableState another = (CloneableState) o;
            return this.value.equals(another.value);
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }
}
