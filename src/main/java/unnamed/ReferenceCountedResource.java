/*
 * Wraps a DecodeResult and passes class, value and size queries through to it, while holding back
 * recycling whenever isLocked is set. recycle records the request. If the wrapper is unlocked, it
 * also recycles the wrapped result, drops it and returns this wrapper to the shared POOL. unlock
 * clears the lock and runs any recycle that is pending.
 */
package unnamed;

public final class ReferenceCountedResource implements DecodeResult, ResourceRecycler {
    public static final BitmapPalette POOL = PoolFactory.create(20, new BillingConfig(24));
    public final StateVerifier verifier = new StateVerifier();
    public boolean isLocked;
    public boolean recycleRequested;
    public DecodeResult decodeResult;

    public final synchronized void unlock() {
        this.verifier.verify();
        if (this.isLocked) {
            this.isLocked = false;
            // a recycle requested while locked runs now
            if (this.recycleRequested) {
                this.recycle();
            }
        } else {
            // Calling unlock when not locked is a state error.
            throw new IllegalStateException("Already unlocked");
        }
    }

    @Override
    public final StateVerifier getVerifier() {
        return this.verifier;
    }

    @Override
    public final Class getResourceClass() {
        return this.decodeResult.getResourceClass();
    }

    @Override
    public final Object get() {
        return this.decodeResult.get();
    }

    @Override
    public final int getSize() {
        return this.decodeResult.getSize();
    }

    @Override
    public final synchronized void recycle() {
        this.verifier.verify();
        this.recycleRequested = true;
        if (!this.isLocked) {
            this.decodeResult.recycle();
            // From here on, the getters throw NullPointerException until decodeResult is set
            // again.
            this.decodeResult = null;
            POOL.release(this);
        }

    }
}
