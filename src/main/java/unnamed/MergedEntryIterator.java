/*
 * Walks a SortedFieldMap with a single cursor: position indexes entryList and keeps growing past
 * its size, after which calls go to a lazily created iterator over overflowEntries. remove deletes
 * from whichever part supplied the last next.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

// Iterates the sorted array entries first, then the overflow map entries.
public final class MergedEntryIterator implements Iterator {
    public boolean nextCalled;

    public Iterator overflowIterator;

    public final SortedFieldMap map;

    public int position;

    public MergedEntryIterator(SortedFieldMap map) {
        this.map = map;
        this.position = -1;
    }

    @Override
    public final boolean hasNext() {
        int nextPos = this.position + 1;
        SortedFieldMap sortedFieldMap = this.map;
        // An empty overflow map ends iteration without creating its iterator.
        return nextPos < sortedFieldMap.entryList.size() || !sortedFieldMap.overflowEntries.isEmpty() && getOverflowIterator().hasNext();
    }

    @Override
    public final Object next() {
        this.nextCalled = true;
        int currentPos = ++position;
        SortedFieldMap sortedFieldMap = this.map;
        if (currentPos < sortedFieldMap.entryList.size()) {
            return (Map.Entry) sortedFieldMap.entryList.get(position);
        }
        return (Map.Entry) getOverflowIterator().next();
    }

    @Override
    public final void remove() {
        if (nextCalled) {
            nextCalled = false;
            SortedFieldMap sortedFieldMap = this.map;
            sortedFieldMap.checkMutable();
            if (position < sortedFieldMap.entryList.size()) {
                // Moves position back after removal so the next call returns the entry that
                // shifted into this slot; with entries a, b, c and b removed at position 1,
                // position becomes 0 and next returns c.
                sortedFieldMap.removeArrayEntryAt(position--);
                return;
            }
            getOverflowIterator().remove();
            return;
        }
        // Also reached on a second remove with no next in between, because nextCalled is cleared
        // above.
        FirebaseComponentFactory.failState("remove() was called before next()");
    }

    public final Iterator getOverflowIterator() {
        Iterator iterator = this.overflowIterator;
        if (iterator == null) {
            iterator = this.map.overflowEntries.entrySet().iterator();
            this.overflowIterator = iterator;
        }

        return iterator;
    }
}
