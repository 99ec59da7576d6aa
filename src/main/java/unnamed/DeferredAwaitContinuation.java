/*
 * Continuation that waits on an AwaitableJob and takes its cancellation cause from that job's
 * current state.
 */
package unnamed;

public final class DeferredAwaitContinuation extends ContinuationBase {
   public final AwaitableJob deferred;

   public DeferredAwaitContinuation(ResultSource delegate, AwaitableJob deferred) {
      super(1, delegate);
      this.deferred = deferred;
   }

   /**
    * Checks the job state in this order: a TaskSender's non-null exception, then an
    * ExceptionalResult's exception, then the parent's default. A TaskSender with no exception
    * falls through to the later checks.
    */
   @Override
   public final Throwable resolveException(TaskScheduler parent) {
      Object state = this.deferred.getState();
      if (state instanceof TaskSender) {
         Throwable cause = ((TaskSender)state).getException();
         if (cause != null) {
            return cause;
         }
      }

      if (state instanceof ExceptionalResult) {
         return ((ExceptionalResult)state).exception;
      } else {
         return parent.getDefaultException();
      }
   }

   @Override
   public final String nameString() {
      return "AwaitContinuation";
   }
}
