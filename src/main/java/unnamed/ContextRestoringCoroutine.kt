/*
 * Wraps a suspend lambda as a continuation whose context carries UndispatchedFlag, and keeps a
 * thread-context pair in a thread-local. When the lambda's interceptor is not a DispatcherBase,
 * init captures the current thread-context state and saves it with saveThreadLocal. resumeDirect
 * first restores any saved pair, then resumes the wrapped continuation with the thread context
 * updated. Afterwards it restores that context unless a nested completion reports that its saved
 * value was already consumed. shouldRestoreContext is the handshake that resumeDirect and
 * MathUtil.completeCoroutine use to make that decision.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * UndispatchedFlag is added only when absent, so the context never holds it twice.
 */
class ContextRestoringCoroutine(context: CoroutineContext, lambda: SuspendLambda) :
        ContinuationWrapper(
            if (context[UndispatchedFlag.INSTANCE] != null) context else context + UndispatchedFlag.INSTANCE,
            lambda
        ) {
    
    /**
     * Once true it stays true, which lets shouldRestoreContext tell "never saved" apart from
     * "saved and then consumed".
     */
    @Volatile
    private var threadLocalIsSet: Boolean = false
    
    @JvmField
    val contextHolder = ThreadLocal<Pair<CoroutineContext, Any?>>()
    
    init {
        val intercepted = lambda.context[ContinuationInterceptor]
        if (intercepted !is DispatcherBase) {
            val state = ExternalLinks.updateThreadContext(context, null)
            ExternalLinks.restoreThreadContext(context, state)
            saveThreadLocal(context, state)
        }
    }
    
    /**
     * Clears the saved thread-local value. Returns `false` only if a value had been saved
     * and was already consumed before this call.
     */
    fun shouldRestoreContext(): Boolean {
        // For example, after resumeDirect has restored and removed the pair, the flag is true and
        // the holder is empty, so this yields false.
        val consumed = threadLocalIsSet && contextHolder.get() == null
        contextHolder.remove()
        return !consumed
    }
    
    fun saveThreadLocal(context: CoroutineContext, oldValue: Any?) {
        threadLocalIsSet = true
        contextHolder.set(context to oldValue)
    }
    
    override fun resumeDirect(result: Any?) {
        // Restore a thread context saved earlier before resuming
        if (threadLocalIsSet) {
            val pair = contextHolder.get()
            if (pair != null) {
                ExternalLinks.restoreThreadContext(pair.first, pair.second)
            }
            contextHolder.remove()
        }
        
        val result = ToastUtil.toResult(result)
        
        // Resume the continuation
        val context = continuation.context
        var state: ContextRestoringCoroutine? = null
        val updateState = ExternalLinks.updateThreadContext(context, null)
        // An undispatched completion is set up only when updateThreadContext did not return the
        // UNDISPATCHED_RESULT marker.
        if (updateState !== ExternalLinks.UNDISPATCHED_RESULT) {
            state = UndispatchedSupport.updateUndispatchedCompletion(continuation, context, updateState)
        }
        try {
            continuation.resumeWith(result)
        } finally {
            if (state == null || state.shouldRestoreContext())
                ExternalLinks.restoreThreadContext(context, updateState)
        }
    }
}
