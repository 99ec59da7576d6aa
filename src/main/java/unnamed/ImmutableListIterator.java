/*
 * Bidirectional list iterator whose index is a cursor between elements, running from 0 to the size
 * read at construction. add and set always throw, so the iterator can only walk the backing list.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbw;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator extends UnsupportedRemoveIterator implements ListIterator {
    /**
     * Read once, so elements appended to the list after construction are never reached.
     */
    public final int size;
    public int index;
    public final zzbw list;

    public ImmutableListIterator(final zzbw list, final int n) {
        super(1);
        final int size = list.size();
        StringUtils.checkIndex(n, size);
        this.size = size;
        this.index = n;
        this.list = list;
    }

    public final Object elementAt(final int n) {
        return this.list.get(n);
    }

    @Override
    public final void add(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override
    public final Object next() {
        if (this.hasNext()) {
            // Returns the element at the cursor, then advances. With size 3 and index 0, next
            // gives element 0 and leaves index 1, and previous then gives element 0 again.
            return this.elementAt(this.index++);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int nextIndex() {
        return this.index;
    }

    @Override
    public final Object previous() {
        if (this.hasPrevious()) {
            return this.elementAt(--this.index);
        }
        throw new NoSuchElementException();
    }

    @Override
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override
    public final void set(final Object o) {
        throw new UnsupportedOperationException();
    }
}
