/*
 * Runs a dispatched continuation as a TimedRunnable. run unwraps the delegate as a
 * ContinuationWrapper, enters its context marker and takes the pending state. It then passes a
 * Result.failure or Result.success to the inner continuation. Subclasses supply getDelegate and
 * takeState, and may override exceptionOf, successfulResult and handleCancellation to interpret
 * that state. Any throwable escaping run goes to handleFatal, which wraps it in a
 * CoroutinesInternalError for the delegate context's exception handler.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.Result
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.CoroutinesInternalError

abstract class DispatchedTask(
    var mode: Int
) : TimedRunnable(false, 0L){

    abstract fun getDelegate(): ResultSource
    abstract fun takeState(): Any?
    open fun handleCancellation(t: CancellationException) {}


    open fun exceptionOf(state: Any?): Throwable? = (state as? FailedState)?.cause


    open fun successfulResult(state: Any?): Any? = state


    fun handleFatal(e: Throwable) {
        val error = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +"Please read KDoc to 'handleFatalException' method and report this incident to maintainers", e)
        AppUtils2.handleException(getDelegate().context(), error)
    }

    override fun run() {
        try {
            val task = getDelegate() as ContinuationWrapper
            val p: ContinuationImpl = task.continuation
            val value = task.contextMarker
            val k = p.d()
            val value2: Any? = ExternalLinks.enterContext(k, value)

            val c = if (value2 !== ExternalLinks.noContextState) UndispatchedSupport.enter(p, k, value2) else null
            try {
                val context = p.d()
                val takeState: Any? = takeState()
                val exceptionOf: Throwable? = exceptionOf(takeState)

                // Only modes 1 and 2 consult the job, and only when the state carries no
                // exception; an inactive job turns the outcome into its cancellation exception.
                val job = if (exceptionOf == null && (mode == 1 || mode == 2)) context.get(JobKey.key) as TaskScheduler? else null
                if (job != null && !job.isActive()) {
                    val cause = job.cancellationException()
                    handleCancellation(cause)
                    p.e(Result.failure(cause))
                } else if (exceptionOf != null) {
                    p.e(Result.failure(exceptionOf))
                } else {
                    p.e(Result.success(successfulResult(takeState)))
                }
            } finally {
                // The context is exited when there is no UndispatchedSupport record, or when
                // clearThreadContext returns true.
                if ((if (c == null) true else c.clearThreadContext())) {
                    ExternalLinks.exitContext(k, value2)
                }
            }
        } catch (e: Throwable) {
            handleFatal(e)
        }
    }
}
