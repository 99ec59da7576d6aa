/*
 * Read-only, two-way ListIterator over a zzah list that records the list's size when it is built.
 * position is a cursor between elements. next returns the element at position and then advances.
 * previous steps back and then returns that element, so calling next and then previous returns the
 * same element twice. add and set always throw UnsupportedOperationException.
 */
package unnamed;

import com.google.android.gms.internal.common.zzah;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class IndexedListIterator extends UnsupportedRemoveIterator implements ListIterator {
    /**
     * Fixed at construction; hasNext compares against this value, not the list's current size.
     */
    public final int size;
    /**
     * Cursor in 0..size; previousIndex is position - 1, so it is -1 at the start.
     */
    public int position;
    public final zzah list;

    public final Object getElement(int i) {
        return this.list.get(i);
    }

    @Override // java.util.ListIterator
    public final void add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override // java.util.Iterator, java.util.ListIterator
    public final Object next() {
        if (hasNext()) {
            int i = this.position;
            this.position = i + 1;
            return getElement(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.position;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (hasPrevious()) {
            int i = this.position - 1;
            this.position = i;
            return getElement(i);
        }
        throw new NoSuchElementException();
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    public IndexedListIterator(zzah list, int i) {
        super(0);
        int size2 = list.size();
        // A start equal to size is allowed and puts the cursor after the last element: for a list
        // of 3 with i = 3, hasNext is false and hasPrevious is true.
        if (i >= 0 && i <= size2) {
            this.size = size2;
            this.position = i;
            this.list = list;
            return;
        }
        Assert.failIndex(ArticleParser.badPositionIndex(i, size2, "index"));
        // If failIndex returns, throw null still raises a NullPointerException, so no half-built
        // iterator escapes.
        throw null;
    }
}
