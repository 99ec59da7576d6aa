/*
 * One segment in a chain of PointerCountedNode segments, holding SemaphoreConstants.SEGMENT_SIZE
 * atomic cells, which is also its pointer limit. notifyRelease writes the TAKEN marker into the
 * given cell before calling incrementPointers.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SemaphoreSegment extends PointerCountedNode {
    public final AtomicReferenceArray cells;

    public SemaphoreSegment(long j, SemaphoreSegment semaphoreSegment, int i) {
        super(j, semaphoreSegment, i);
        this.cells = new AtomicReferenceArray(SemaphoreConstants.SEGMENT_SIZE);
    }

    @Override
    public final int getPointerLimit() {
        return SemaphoreConstants.SEGMENT_SIZE;
    }

    @Override
    public final void notifyRelease(int i, ExpressionNode expressionNode) {
        MultiTaskHandler multiTaskHandler = SemaphoreConstants.TAKEN;
        this.cells.set(i, multiTaskHandler);
        incrementPointers();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.address + ", hashCode=" + hashCode() + "]";
    }
}
