/*
 * Keeps TimedList entries by int index in a SparseArray; entryAt creates and stores an empty one
 * on first access, so it never returns null.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class ViewStateCache {
    public Set keys;
    public int count;
    public SparseArray items;

    public final TimedList entryAt(int index) {
        TimedList entry = (TimedList) this.items.get(index);
        if (entry == null) {
            entry = new TimedList();
            this.items.put(index, entry);
        }
        return entry;
    }
}
