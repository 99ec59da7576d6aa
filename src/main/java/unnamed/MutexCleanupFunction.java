/*
 * Acts as a three-argument callback whose behaviour depends on a type code. Code 0 passes the
 * first argument to a handler as a Throwable. Code 1 resets state on the held mutex through its
 * static h accessor and then calls its e with null. Any other code calls b on the held object.
 * Every branch returns the same hl1.a value.
 */
package unnamed;

public final class MutexCleanupFunction implements TriFunction {
    public final int type;
    public final Object target;

    /**
     * The type is fixed at 1, so invoke always takes the mutex branch for objects built this way.
     */
    public MutexCleanupFunction(kotlinx.coroutines.sync.a mutex, MutexWaiter waiter) {
        this.type = 1;
        this.target = mutex;
    }

    public MutexCleanupFunction(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // unnamed.TriFunction
    public final Object invoke(Object cause, Object value, Object context) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ((ThrowableHandler) target).handle((Throwable) cause);
                return hl1.a;
            case 1:
                kotlinx.coroutines.sync.a mutex = (kotlinx.coroutines.sync.a) target;
                kotlinx.coroutines.sync.a.h.set(mutex, null);
                mutex.e(null);
                return hl1.a;
            default:
                ((kotlinx.coroutines.sync.b) target).b();
                return hl1.a;
        }
    }
}
