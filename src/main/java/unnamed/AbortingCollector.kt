/*
 * Records an emitted element in the shared reference, then throws AbortFlowException so collection
 * stops right after it.
 */
package unnamed

import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

class AbortingCollector(@JvmField val resultRef: Ref.ObjectRef<Any?>) : ElementCollector {
    override fun emit(element: Any?, continuation: ResultSource): Any? {
        resultRef.element = element
        throw AbortFlowException(this)
    }
}
