/*
 * A completion handler that moves a finishing job on to the child after the one it holds. If that
 * child accepts a wait, it stops there. Otherwise it closes the state's list and looks for a next
 * child once more, and only when that also fails does it finalize the owner's state and run the
 * owner's after-completion step.
 */
package unnamed;

public final class CancellableResumeTask extends CompletionNode {
    public final FinishingState continuation;
    public final ChildNode job;
    public final JobCore owner;
    public final Object state;

    public CancellableResumeTask(JobCore jobCore, FinishingState finishingState, ChildNode childNode, Object obj) {
        this.owner = jobCore;
        this.continuation = finishingState;
        this.job = childNode;
        this.state = obj;
    }

    @Override // unnamed.CompletionNode
    public final boolean isOnCancelling() {
        return false;
    }

    @Override // unnamed.CompletionNode
    public final void invoke(Throwable th) {
        ChildNode next = JobCore.nextChild(this.job);
        JobCore jobCore = this.owner;
        FinishingState finishingState = this.continuation;
        Object obj = this.state;
        if (next == null || !jobCore.tryWaitForChild(finishingState, next, obj)) {
            // After the list is closed, the child lookup runs again, so a child that is found only
            // after the close is still waited on and not skipped.
            finishingState.list.addLast(new ClosedListMarker(2), 2);
            ChildNode nextAgain = JobCore.nextChild(this.job);
            if (nextAgain == null || !jobCore.tryWaitForChild(finishingState, nextAgain, obj)) {
                jobCore.afterCompletion(jobCore.finalizeState(finishingState, obj));
            }
        }
    }
}
