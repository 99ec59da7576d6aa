/*
 * List node whose removal is tracked by one int that is updated atomically. A node counts as
 * removed once the whole word equals getPointerLimit() and a next node exists. tryAddPointer
 * refuses new pointers in that state, releasePointer reports reaching it, and incrementPointers
 * unlinks the node when it gets there.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class PointerCountedNode extends LockFreeListNode implements SegmentMarker {
    public final long address;
    private volatile int cleanedAndPointers$volatile;

    public static final AtomicIntegerFieldUpdater cleanedAndPointersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(PointerCountedNode.class, "cleanedAndPointers$volatile");
    public static final long cleanedAndPointersOffset;

    public PointerCountedNode(long address, PointerCountedNode prev, int pointers) {
        super(prev);
        this.address = address;
        // Pointer count is kept in the upper 16 bits, cleaned slot count in the lower 16 bits.
        this.cleanedAndPointers$volatile = pointers << 16;
    }

    @Override
    public final boolean isRemoved() {
        // The whole word is compared with the limit, so for a limit below 65536 this holds only
        // when no pointers remain. Example: with limit 8, one pointer and 8 cleaned slots give
        // 65544, which is not removed; after releasePointer the word is 8.
        return UnsafeHolder.UNSAFE.getIntVolatile(this, cleanedAndPointersOffset) == getPointerLimit()
                && getNext() != null;
    }

    public final boolean releasePointer() {
        // Subtracting 65536 drops exactly one pointer from the upper half.
        int updated = cleanedAndPointersUpdater.addAndGet(this, -65536);
        return updated == getPointerLimit() && getNext() != null;
    }

    /**
     * Adds one to the lower cleaned half. If that makes the word equal the limit, the node removes
     * itself.
     */
    public final void incrementPointers() {
        int updated = cleanedAndPointersUpdater.incrementAndGet(this);
        if (updated == getPointerLimit()) {
            remove();
        }
    }

    /**
     * Compare-and-swap loop that retries until one pointer is added, and gives up only when the
     * node is already removed.
     */
    public final boolean tryAddPointer() {
        int current;
        do {
            current = UnsafeHolder.UNSAFE.getIntVolatile(this, cleanedAndPointersOffset);
            if (current == getPointerLimit() && getNext() != null) {
                return false;
            }
        } while (!UnsafeHolder.UNSAFE.compareAndSwapInt(this, cleanedAndPointersOffset, current, current + 65536));
        return true;
    }

    public abstract int getPointerLimit();

    public abstract void notifyRelease(int pointerIndex, ExpressionNode expressionNode);

    static {
        // The field offset is resolved once for the Unsafe volatile reads and compare-and-swap
        // calls above.
        try {
            cleanedAndPointersOffset = UnsafeHolder.UNSAFE.objectFieldOffset(
                    PointerCountedNode.class.getDeclaredField("cleanedAndPointers$volatile"));
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
