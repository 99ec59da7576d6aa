/*
 * Pairs a Runnable with an Executor; next chains pairs into a singly linked list, and EMPTY holds
 * two nulls.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class RunnableExecutorPair {
    public static final RunnableExecutorPair EMPTY = new RunnableExecutorPair(null, null);
    public final Executor executor;
    public RunnableExecutorPair next;
    public final Runnable runnable;

    public RunnableExecutorPair(Runnable runnable, Executor executor) {
        this.runnable = runnable;
        this.executor = executor;
    }
}
