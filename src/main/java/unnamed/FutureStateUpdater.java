/*
 * Emulates compare-and-set on a future's fields by taking the future's monitor, comparing by
 * reference and writing only on a match. Waiter fields are written plainly with no lock. The swaps
 * are atomic only with respect to other writers that lock the same future.
 */
package unnamed;

public final class FutureStateUpdater extends PoolFactory {

    @Override
    public final void setNext(Waiter waiter, Waiter newValue) {
        waiter.next = newValue;
    }

    @Override
    public final void setThread(Waiter waiter, Thread newValue) {
        waiter.thread = newValue;
    }

    @Override
    public final boolean casListeners(FutureNode future, Listeners expect) {
        // Whenever the listeners still equal expect, they are replaced by Listeners.EMPTY, the
        // only value this method can write.
        Listeners newValue = Listeners.EMPTY;
        synchronized (future) {
            if (future.listeners != expect) {
                return false;
            }
            future.listeners = newValue;
            return true;
        }
    }

    @Override
    public final boolean casValue(FutureNode future, Object expect, Object newValue) {
        synchronized (future) {
            // The comparison is by reference with !=, so an equal but distinct object does not
            // count as a match.
            if (future.value != expect) {
                return false;
            }
            future.value = newValue;
            return true;
        }
    }

    @Override
    public final boolean casWaiters(FutureNode future, Waiter expect, Waiter newValue) {
        synchronized (future) {
            if (future.waiters != expect) {
                return false;
            }
            future.waiters = newValue;
            return true;
        }
    }
}
