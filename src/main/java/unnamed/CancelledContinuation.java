/*
 * Exceptional result recording that a continuation was cancelled. A null cause is replaced by a
 * CancellationException that names the continuation, and a static offset lets the private volatile
 * _resumed$volatile field be reached through Unsafe.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class CancelledContinuation extends ExceptionalResult {
   public static final long resumedOffset;
   private volatile int _resumed$volatile;

   public CancelledContinuation(ContinuationBase continuation, Throwable cause, boolean handled) {
      super(cause == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : cause, handled);
   }

   static {
      try {
         resumedOffset = UnsafeHolder.unsafe.objectFieldOffset(CancelledContinuation.class.getDeclaredField("_resumed$volatile"));
      } catch (Throwable e) {
         // Throwing the helper's result tells the compiler this path never completes, so the final
         // offset stays definitely assigned.
         throw rethrow(e);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
