/*
 * Runs one step of a fold over the elements of an emitting coroutine context, checking each
 * against the collector's stored context. The first argument is the running count and the second
 * is the element. The returned value feeds the next step. An element found unchanged under its key
 * adds one. A different element under its key sets the count to Integer.MIN_VALUE.
 */
package unnamed;

import kotlinx.coroutines.flow.internal.SafeCollector;

public final class EmissionCheckCollector implements TwoArgFunction {
    public final SafeCollector collector;

    public EmissionCheckCollector(SafeCollector safeCollectorVar) {
        this.collector = safeCollectorVar;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int iIntValue = (Integer) obj;
        KeyedItem keyedItem = (KeyedItem) obj2;
        ItemKey key = keyedItem.getKey();
        KeyedItem keyedItemI = this.collector.collectContext.get(key);
        // The job element gets a stricter check than the others. Parent handles are walked up from
        // the emitting job until the walk reaches the collector's job, runs out, or meets a job
        // that is not a ScopedTask. Ending anywhere but the collector's job throws.
        if (key != ConfigFlag.jobKey) {
            iIntValue = keyedItem != keyedItemI ? Integer.MIN_VALUE : iIntValue + 1;
        } else {
            TaskScheduler job = (TaskScheduler) keyedItemI;
            TaskScheduler job2 = (TaskScheduler) keyedItem;
            while (true) {
                if (job2 == null) {
                    job2 = null;
                    break;
                }
                if (job2 == job || !(job2 instanceof ScopedTask)) {
                    break;
                }
                // The parent handle is read through Unsafe at a fixed field offset with volatile
                // semantics, so a handle just set on another thread is seen.
                ParentHandle parentHandle = (ParentHandle) UnsafeHolder.unsafe.getObjectVolatile((ScopedTask) job2, TaskScheduler.parentHandleOffset);
                job2 = parentHandle != null ? parentHandle.getParent() : null;
            }
            if (job2 != job) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + job2 + ", expected child of " + job
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString());
            }
            // If the collector's context holds no job, the walk must have ended at null to get
            // here, and the count is returned without the increment.
            if (job == null) {
                return iIntValue;
            }
            iIntValue++;
        }
        return Integer.valueOf(iIntValue);
    }
}
