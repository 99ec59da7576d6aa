/*
 * BaseState subclass with an empty constructor and a copy constructor that passes an existing
 * state to the base.
 */
package unnamed;

public final class StateCopy extends BaseState {
    public StateCopy() {
    }

    public StateCopy(BaseState baseState) {
        super(baseState);
    }
}
