/*
 * Resumes a wrapped continuation through a volatile decision field, read and changed only with
 * Unsafe. resumeOnce moves an undecided field (0) to 2 by compare-and-swap and returns. When the
 * field is 1, it dispatches the converted result to the intercepted delegate. Any other value is
 * reported through StateChecks.fail as already resumed.
 */
package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

import sun.misc.Unsafe

class DecisionContinuation(context: TaskContext, impl: ContinuationImpl) :
    ResumeAction(context, impl) {
    // read and updated only through Unsafe at decisionOffset
    @Volatile
    private var `_decision$volatile` = 0

    override fun resume(o: Any?) {
        this.resumeOnce(o)
    }

    override fun resumeOnce(o: Any?) {
        while (true) {
            val unsafe: Unsafe = UnsafeHolder.unsafe
            val p = decisionOffset
            val intVolatile: Int = unsafe.getIntVolatile(this, p)
            if (intVolatile == 0) {
                // A lost compare-and-swap race loops back and rereads the field.
                if (unsafe.compareAndSwapInt(this, p, 0, 2)) {
                    return
                }
            } else if (intVolatile == 1) {
                DispatchHelper.resumeCancellable(ResourceResolver.intercept(this.delegate), ToastHelper.toState(o))
                return
            } else {
                StateChecks.fail("Already resumed")
                return
            }
        }
    }

    companion object {
        /**
         * Offset of the decision field, looked up by its declared name so Unsafe can address it
         * directly.
         */
        @JvmField
        val decisionOffset: Long = UnsafeHolder.unsafe.objectFieldOffset(DecisionContinuation::class.java.getDeclaredField("_decision\$volatile"))
    }
}
