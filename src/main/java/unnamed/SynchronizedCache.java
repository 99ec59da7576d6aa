package unnamed;

/**
 * Object pool whose acquire and release calls are serialized on its own lock object, so several
 * threads can share one pool.
 */
public final class SynchronizedCache extends ObjectPool {

    public final Object mLock = new Object();

    public SynchronizedCache(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(Object instance) {
        synchronized (mLock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (mLock) {
            return super.acquire();
        }
    }
}
