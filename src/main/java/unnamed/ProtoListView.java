/*
 * Presents the wrapped object as a read-only random-access list. size and get go through the
 * wrapped object, getRaw and asUnmodifiableList read its field m directly, and add always throws.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzjd;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ProtoListView extends AbstractList implements RandomAccess, RawElementList {
    public final com.google.android.gms.internal.measurement.h0 wrapped;

    public ProtoListView(com.google.android.gms.internal.measurement.h0 wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public final RawElementList getUnmodifiableView() {
        // The list is already read-only, so it acts as its own unmodifiable view.
        return this;
    }

    @Override
    public final void add(zzjd element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final List asUnmodifiableList() {
        return Collections.unmodifiableList(this.wrapped.m);
    }

    @Override
    public final Object get(int index) {
        return this.wrapped.get(index);
    }

    @Override
    public final Object getRaw(int index) {
        return this.wrapped.m.get(index);
    }

    @Override
    public final Iterator iterator() {
        // Both iterators are built on this view, and listIterator starts at the given index.
        return new ProtoListIterator(this);
    }

    @Override
    public final ListIterator listIterator(int index) {
        return new ProtoListListIterator(this, index);
    }

    @Override
    public final int size() {
        return this.wrapped.size();
    }
}
