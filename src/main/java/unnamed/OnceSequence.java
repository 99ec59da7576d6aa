/*
 * Wraps a sequence source so it can be iterated only once. The atomic getAndSet hands the source
 * to the first iterator() call, even when calls come from several threads; every later call finds
 * null and reaches failState.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements IterableSource
{
    public final AtomicReference sourceRef;
    
    public OnceSequence(final SequenceSource sequenceSource) {
        this.sourceRef = new AtomicReference(sequenceSource);
    }
    
    @Override
    public final Iterator iterator() {
        // the wrapped source is handed out only to the first caller
        final IterableSource iterableSource = (IterableSource) this.sourceRef.getAndSet(null);
        if (iterableSource != null) {
            return iterableSource.iterator();
        }
        Checks.failState("This sequence can be consumed only once.");
        return null;
    }
}
