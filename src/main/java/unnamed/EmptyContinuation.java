/*
 * A stateless ResumeCallback singleton whose context is the empty coroutine context and whose
 * resumeWith discards any result it receives.
 */
package unnamed;

import kotlin.coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements ResumeCallback {

    public static final EmptyContinuation INSTANCE;
    public static final EmptyCoroutineContext context;

    @Override
    public final ExecutionContext getContext() {
        return context;
    }

    @Override
    public final void resumeWith(Object obj) {
    }

    static {
        EmptyContinuation emptyContinuation = new EmptyContinuation();
        INSTANCE = emptyContinuation;
        context = EmptyCoroutineContext.INSTANCE;
    }
}
