/*
 * Does the atomic field updates of a future implementation with sun.misc.Unsafe. The static block
 * gets Unsafe, falling back to a privileged action, then records the offsets of FutureCore fields
 * n, m and c and of WaiterNode fields a and b. A missing field fails class initialization. U, V
 * and W compare-and-swap the listener, value and waiter heads. R and S store a waiter's next link
 * and thread. P and Q take a whole list by swapping its head for the tombstone.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeAtomicHelper extends UiHelper {
    public static final long LISTENERS_OFFSET;
    public static final long NEXT_OFFSET;
    public static final Unsafe UNSAFE;
    public static final long VALUE_OFFSET;
    public static final long WAITERS_OFFSET;
    public static final long THREAD_OFFSET;

    static {
        Unsafe unsafe;
        try {
            unsafe = Unsafe.getUnsafe();
        }
        catch(SecurityException securityException) {
            // Direct access was refused; fall back to a privileged lookup
            try {
                unsafe = (Unsafe) AccessController.doPrivileged(new PrivilegedLookup(1));
            }
            catch(PrivilegedActionException privilegedActionException) {
                // If throwRuntime returns, throw null still stops initialization, so unsafe is
                // always assigned on the path below.
                SwitchingHelper.throwRuntime("Could not initialize intrinsics", privilegedActionException.getCause());
                throw null;
            }
        }
        try {
            Class futureClass = FutureCore.class;
            WAITERS_OFFSET = unsafe.objectFieldOffset(futureClass.getDeclaredField("n"));
            LISTENERS_OFFSET = unsafe.objectFieldOffset(futureClass.getDeclaredField("m"));
            VALUE_OFFSET = unsafe.objectFieldOffset(futureClass.getDeclaredField("c"));
            Class waiterClass = WaiterNode.class;
            THREAD_OFFSET = unsafe.objectFieldOffset(waiterClass.getDeclaredField("a"));
            NEXT_OFFSET = unsafe.objectFieldOffset(waiterClass.getDeclaredField("b"));
            // UNSAFE is published only after all five offsets resolve.
            UNSAFE = unsafe;
        }
        catch(NoSuchFieldException noSuchFieldException) {
            SwitchingHelper.rethrowRuntime(noSuchFieldException);
            throw null;
        }
    }

    @Override
    public final ListenerNode P(FutureImpl future) {
        ListenerNode listeners;
        // Loops until the head is already the tombstone or the swap to it succeeds, then returns
        // the old head; a caller that arrives later gets TOMBSTONE back instead of a list.
        do {
            listeners = future.m;
        }
        while(ListenerNode.TOMBSTONE != listeners && !this.U(future, listeners, ListenerNode.TOMBSTONE));
        return listeners;
    }

    @Override
    public final WaiterNode Q(FutureImpl future) {
        WaiterNode waiters;
        // Same take-all loop for the waiter list, swapping through W.
        do {
            waiters = future.n;
        }
        while(WaiterNode.TOMBSTONE != waiters && !this.W(future, waiters, WaiterNode.TOMBSTONE));
        return waiters;
    }

    @Override
    public final void R(WaiterNode waiter, WaiterNode next) {
        // Unconditional store, unlike the compare-and-swap methods below.
        UNSAFE.putObject(waiter, NEXT_OFFSET, next);
    }

    @Override
    public final void S(WaiterNode waiter, Thread thread) {
        UNSAFE.putObject(waiter, THREAD_OFFSET, thread);
    }

    @Override
    public final boolean U(FutureImpl future, ListenerNode expected, ListenerNode update) {
        // Returns false and leaves the head unchanged when it no longer equals expected; P retries
        // on that result.
        return UnsafeOps.compareAndSwapObject(UNSAFE, future, LISTENERS_OFFSET, expected, update);
    }

    @Override
    public final boolean V(FutureCore future, Object expected, Object update) {
        return UnsafeOps.compareAndSwapObject(UNSAFE, future, VALUE_OFFSET, expected, update);
    }

    @Override
    public final boolean W(FutureCore future, WaiterNode expected, WaiterNode update) {
        return UnsafeOps.compareAndSwapObject(UNSAFE, future, WAITERS_OFFSET, expected, update);
    }
}
