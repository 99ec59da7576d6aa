/*
 * Holds a fixed StateOwner and a replaceable StoredState, initially null.
 */
package unnamed;

public final class StateHolder {
    public StoredState state;
    public final StateOwner owner;

    public StateHolder(StateOwner stateOwner) {
        this.owner = stateOwner;
    }
}
