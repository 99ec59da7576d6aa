/*
 * Pairs a mutable count with a lock; nothing here forces using it.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class CountLock {
    public int count;
    public final ReentrantLock lock = new ReentrantLock();
}
