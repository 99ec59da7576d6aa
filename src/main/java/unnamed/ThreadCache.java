/*
 * Gives each thread one ThreadScope held in a static ThreadLocal. The first call on a thread
 * creates a ThreadScopeImpl bound to that thread, and later calls on that thread return the same
 * object.
 */
package unnamed;

public abstract class ThreadCache {
    public static final ThreadLocal threadLocal = new ThreadLocal();

    public static ThreadScope getCurrent() {
        ThreadLocal local = threadLocal;
        ThreadScope threadScope = (ThreadScope) local.get();
        if (threadScope != null) {
            return threadScope;
        }
        ThreadScopeImpl threadScopeImpl = new ThreadScopeImpl(Thread.currentThread());
        local.set(threadScopeImpl);
        return threadScopeImpl;
    }
}
