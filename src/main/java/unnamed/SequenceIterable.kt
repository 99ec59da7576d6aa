/*
 * Picks an iterator by type. Type 0 builds a fresh SequenceIteratorState on each call, with
 * nextStep set to the block created against that state; any other type returns the stored
 * Iterator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

class SequenceIterable(@JvmField val type:Int, @JvmField val value: Any?) : IterableSource {
    override fun iterator(): Iterator<*> {
        return when(type) {
            0 -> (value as BaseContinuationImpl).let { block ->
    SequenceIteratorState().also { it.nextStep = block.create(it, it) }
}
            else -> (value as Iterator<*>)
        }
    }
}
