/*
 * Collects pairs of state set and drawable in two parallel arrays that grow as needed, while
 * tracking a default drawable.
 */
package unnamed;

import android.util.StateSet;

public final class StateListBuilder {
    public int count;
    public StateDrawable defaultDrawable;
    public StateDrawable[] drawables;
    public int[][] stateSpecs;
    public StateEntry stateEntryThree;
    public StateEntry stateEntryFour;
    public StateEntry stateEntryOne;
    public StateEntry stateEntryTwo;

    /**
     * initialize must run before addState, since the no-argument constructor leaves both arrays
     * null; the wildcard entry added here becomes the default.
     */
    public StateListBuilder(StateDrawable drawable) {
        initialize();
        addState(StateSet.WILD_CARD, drawable);
    }

    public final void addState(int[] stateSet, StateDrawable stateDrawable) {
        // The first entry, or any entry with an empty state set such as StateSet.WILD_CARD,
        // replaces the default drawable.
        if (this.count == 0 || stateSet.length == 0) {
            this.defaultDrawable = stateDrawable;
        }
        // When full, both arrays grow by 10 slots: with count 10, new arrays of 20 receive the 10
        // existing entries.
        if (this.count >= this.stateSpecs.length) {
            int newSize = this.count + 10;
            int[][] newIds = new int[newSize][];
            System.arraycopy(this.stateSpecs, 0, newIds, 0, this.count);
            this.stateSpecs = newIds;
            StateDrawable[] newRes = new StateDrawable[newSize];
            System.arraycopy(this.drawables, 0, newRes, 0, this.count);
            this.drawables = newRes;
        }
        this.stateSpecs[this.count] = stateSet;
        this.drawables[this.count] = stateDrawable;
        this.count++;
    }

    public final void initialize() {
        StateDrawable stateDrawable = new StateDrawable();
        this.defaultDrawable = stateDrawable;
        this.stateSpecs = new int[10][];
        this.drawables = new StateDrawable[10];
    }

    public StateListBuilder() {
    }
}
