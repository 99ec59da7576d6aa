/*
 * Presents the source's contents as a random-access list. size() counts the source's m list, get()
 * delegates to the source, and both iterators are built over this view. Mutating methods come from
 * AbstractList, so they throw UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

// Read-only wrapper that exposes the source list's contents without modifying them
public final class ReadOnlyListView extends AbstractList implements RandomAccess, LazyElementList {
    public final com.google.android.gms.internal.auth.g source;

    public ReadOnlyListView(com.google.android.gms.internal.auth.g source) {
        this.source = source;
    }

    @Override
    public LazyElementList getUnmodifiableView() {
        return this;
    }

    @Override
    public List getUnderlyingElements() {
        // Wrapped so callers cannot change the source's list through the returned reference.
        return Collections.unmodifiableList(source.m);
    }

    @Override
    public Object get(int index) {
        return source.get(index);
    }

    @Override
    public Iterator iterator() {
        return new MultiSourceIterator(this);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override
    public int size() {
        return source.m.size();
    }
}
