/*
 * Lets a suspending caller wait for this job's result: a finished state returns at once, or throws
 * a FailedState's cause, while an incomplete one registers an AwaitNode and suspends on a
 * DeferredAwaitContinuation.
 */
package unnamed

import kotlin.coroutines.jvm.internal.SuspendLambda

class AwaitableJob(flag: Boolean) : TaskScheduler(flag) {

    fun awaitJob(lambda: SuspendLambda): Any? {
        while (true) {
            val state = currentState()
            if (state !is IncompleteState) {
                if (state is FailedState) throw state.cause else return ParcelUtils.unbox(state)
            } else {
                // A negative tryStart result repeats the loop with a freshly read state.
                if (tryStart(state) >= 0) break
            }
        }
        val awaiter = DeferredAwaitContinuation(ResourceResolver.intercept(lambda), this)
        awaiter.prepare()
        val handle = kotlinx.coroutines.b.a(this, true, AwaitNode(awaiter))
        awaiter.onCancellation(DisposeOnCancel(handle))
        return awaiter.result()
    }
}
