/*
 * A read-only String iterator over one of three sources, chosen by constructor: the keys of a
 * purchase bundle, a ReadOnlyListView's source, or a ProtoListView's wrapped list. hasNext and
 * next pass straight to the delegate. next casts each element to String, so a non-String element
 * throws ClassCastException. remove always throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;

public final class MultiSourceIterator implements Iterator {

    public final Iterator delegate;
    /**
     * The kind changes only the exception message from remove; kind 0 carries a message and the
     * others have none.
     */
    public final int kind;

    public MultiSourceIterator(PurchaseParams purchaseParams) {
        this.kind = 0;
        this.delegate = purchaseParams.bundle.keySet().iterator();
    }

    public MultiSourceIterator(ReadOnlyListView readOnlyListView) {
        this.kind = 1;
        this.delegate = readOnlyListView.source.iterator();
    }

    public MultiSourceIterator(ProtoListView protoListView) {
        this.kind = 2;
        this.delegate = protoListView.wrapped.iterator();
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.delegate.hasNext();
            case 1:
                return this.delegate.hasNext();
            default:
                return this.delegate.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                return (String) this.delegate.next();
            case 1:
                return (String) this.delegate.next();
            default:
                return (String) this.delegate.next();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Remove not supported");
            case 1:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }
}
