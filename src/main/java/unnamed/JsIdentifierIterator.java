/*
 * Wraps another iterator and turns each String it yields into a JsIdentifier; a non-String element
 * makes next throw ClassCastException.
 */
package unnamed;

import java.util.Iterator;

public final class JsIdentifierIterator implements Iterator {
    public final Iterator delegate;

    public JsIdentifierIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return new JsIdentifier((String) this.delegate.next());
    }
}
