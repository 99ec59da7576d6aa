/*
 * Registers a cancel listener under the object's lock, first waiting while paused is set. If a
 * cancel was already signalled, the newly stored listener is invoked at once.
 */
package unnamed;

public final class CancellationSignal {
   public CancelListener cancelListener;
   public boolean signalled;
   public boolean paused;

   public final void setOnCancelListener(CancelListener listener) {
      synchronized(this) {
         // Wait while the paused flag is set.
         while(this.paused) {
            try {
               this.wait();
            } catch (InterruptedException e) {
               ;
            }
         }

         // Re-registering the same listener returns early, so it is never called twice from here.
         if(this.cancelListener == listener) {
            return;
         }

         this.cancelListener = listener;
         if(!this.signalled) {
            return;
         }
      }

      // Runs after the synchronized block ends, so the listener executes without holding this
      // object's lock.
      listener.onCancel();
   }
}
