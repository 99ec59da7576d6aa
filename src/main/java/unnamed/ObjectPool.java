/*
 * Fixed-capacity last-in-first-out pool. release pushes an instance onto the array when there is
 * room and it is not already present. acquire pops the most recently released instance, or returns
 * null when the pool is empty. The default capacity is 256.
 */
package unnamed;

public class ObjectPool implements Pool {

    public final Object[] pool;
    public int size;

    public ObjectPool(final int size) {
        if (size <= 0) {
            // fail() always throws
            FirebaseComponentFactory.fail("The max pool size must be > 0");
            throw null;
        }

        this.pool = new Object[size];
    }

    public ObjectPool() {
        this.pool = new Object[256];
    }

    /**
     * Skips the duplicate check that release does, and silently drops the element once the pool is
     * full.
     */
    public void addUnchecked(final Object element) {
        if (this.size < this.pool.length) {
            this.pool[size++] = element;
        }
    }

    @Override
    public boolean release(final Object instance) {
        // getClass() throws a NullPointerException on a null instance, so null is never stored.
        instance.getClass();

        for (int i = 0; i < this.size; ++i) {
            if (this.pool[i] == instance) {
                FirebaseComponentFactory.failState("Already in the pool!");
                return false;
            }
        }

        if (this.size < this.pool.length) {
            this.pool[this.size++] = instance;
            return true;
        } else {
            // A full pool drops the instance and reports false.
            return false;
        }
    }

    @Override
    public Object acquire() {
        if (this.size > 0) {
            final int index = this.size - 1;
            final Object obj = this.pool[index];
            obj.getClass();

            // Clearing the slot stops the pool from holding a reference to an object it has handed
            // out.
            this.pool[index] = null;
            this.size--;
            return obj;
        } else {
            return null;
        }
    }
}
