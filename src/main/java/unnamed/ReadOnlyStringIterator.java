/*
 * Read-only ListIterator over the list iterator of a ProtoListView's wrapped list or a
 * ReadOnlyListView's source, started at the given index. Navigation calls pass through, with
 * elements cast to String. set, add and remove always throw UnsupportedOperationException.
 */
package unnamed;

import java.util.ListIterator;

public final class ReadOnlyStringIterator implements ListIterator {
    public final int mode;
    public final ListIterator iterator;

    public ReadOnlyStringIterator(ProtoListView listView, int index) {
        mode = 1;
        iterator = listView.wrapped.listIterator(index);
    }


    public ReadOnlyStringIterator(ReadOnlyListView listView, int index) {
        mode = 0;
        iterator = listView.source.listIterator(index);
    }

    @Override
    public final void set(Object obj) {
        // The argument is cast first, so a non-String value fails with ClassCastException instead.
        String str = (String) obj;
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object obj) {

        String str = (String) obj;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return iterator.hasPrevious();
    }

    @Override
    public final Object next() {

        // A non-String element in the backing list throws ClassCastException here.
        return (String) iterator.next();
    }

    @Override
    public final int nextIndex() {
        return iterator.nextIndex();
    }

    @Override
    public final Object previous() {

        return (String) iterator.previous();
    }

    @Override
    public final int previousIndex() {

        return iterator.previousIndex();
    }

    @Override
    public final void remove() {

        throw new UnsupportedOperationException();
    }
}
