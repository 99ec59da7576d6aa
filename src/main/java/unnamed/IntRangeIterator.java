/*
 * Yields boxed ints from start toward end by step, including end itself, and refuses removal.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates a stepped integer progression from start to end inclusive.
public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int current;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // The range is empty when the step points away from end; for example, start 5, end 1, step
        // 2 yields nothing. A zero step counts as descending.
        boolean has = step > 0 ? start <= end : start >= end;
        this.hasMore = has;
        this.current = has ? start : end;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        int value = current;

        // Reaching end returns it once and clears hasMore. For example, 1, 5, 2 yields 1, 3, 5.
        if (value == end) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            current = value + step;
        }

        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
