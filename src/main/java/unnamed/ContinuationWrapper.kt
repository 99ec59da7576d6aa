/*
 * Adapts a ContinuationImpl into an AbstractContinuation that always reports itself immediate.
 * Both resume paths first convert the raw result with ToastUtil.toResult: the cancellable path
 * resumes the intercepted continuation, and the direct path resumes it as it is.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

open class ContinuationWrapper(context: CoroutineContext, @JvmField val continuation: ContinuationImpl) :
        AbstractContinuation(context, true), Copyable {
    final override val isImmediate: Boolean
        get() = true
    
    /**
     * Gives the wrapped continuation only if ErrorLogger.isCompatible accepts it and it is
     * Copyable; otherwise null.
     */
    final override fun copy(): Copyable? = continuation.let {
        if (ErrorLogger.isCompatible(it)) it as? Copyable else null
    }
    
    override fun resumeCancellableWith(result: Any?) {
        CollectionsHelper.resumeCancellable(HtmlSelector.intercepted(continuation), ToastUtil.toResult(result))
    }
    
    override fun resumeDirect(result: Any?) {
        continuation.resumeWith(ToastUtil.toResult(result))
    }
}
