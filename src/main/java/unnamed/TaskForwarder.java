/*
 * Relays task outcomes to a listener on a given executor; the constructor used fixes the mode,
 * from 0 to 4. In modes 0 to 3, onResult checks the task's state, briefly synchronizes on the
 * lock, then posts a runnable to the executor. Mode 4 posts without any check. In mode 4 the lock
 * field holds the continuation and delegate is the task itself. The cancel, accept2 and onFailure
 * callbacks write into the delegate as a StreamReader.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskForwarder implements TaskListener, Consumer2, FailureListener, CancelListener {

   public final int mode;

   // lock object; in mode 4 it holds the continuation instead
   public final Object lock;
   public final Executor executor;
   public final Object delegate;

   public TaskForwarder(Executor executor, CancelListener listener) {
      this.mode = 0;
      this.lock = new Object();
      this.executor = executor;
      this.delegate = listener;
   }

   public TaskForwarder(Executor executor, CompleteListener listener) {
      this.mode = 1;
      this.lock = new Object();
      this.executor = executor;
      this.delegate = listener;
   }

   public TaskForwarder(Executor executor, FailureListener listener) {
      this.mode = 2;
      this.lock = new Object();
      this.executor = executor;
      this.delegate = listener;
   }

   public TaskForwarder(Executor executor, Consumer2 listener) {
      this.mode = 3;
      this.lock = new Object();
      this.executor = executor;
      this.delegate = listener;
   }

   public TaskForwarder(Executor executor, TaskContinuation continuation, StreamReader task) {
      this.mode = 4;
      this.executor = executor;
      this.lock = continuation;
      this.delegate = task;
   }

   /**
    * Posts for every finished task, with no check on its state.
    */
   private void dispatchSuccess(StreamReader task) {
      Object lock = this.lock;
      // the empty block only synchronizes with the lock before dispatching
      synchronized(lock) {
      }

      this.executor.execute(new TaskNotifyRunnable(this, 5, task));
   }

   private void dispatchFailure(StreamReader task) {
      // Posts only when the task neither succeeded nor was canceled.
      if (!task.isSuccessful() && !task.canceled) {
         Object lock = this.lock;
         synchronized(lock) {
         }

         this.executor.execute(new TaskNotifyRunnable(this, 10, task));
      }

   }

   private void dispatchCanceled(StreamReader task) {
      // Posts only when the task succeeded.
      if (task.isSuccessful()) {
         Object lock = this.lock;
         synchronized(lock) {
         }

         this.executor.execute(new TaskNotifyRunnable(this, 12, task));
      }

   }

   @Override
   public void cancel() {
      ((StreamReader)this.delegate).setCanceled();
   }

   @Override
   public final void onResult(StreamReader task) {
      switch(this.mode) {
      case 0:
         // Mode 0 posts only for a canceled task and otherwise does nothing.
         if (task.canceled) {
            Object lock = this.lock;
            synchronized(lock) {
            }

            this.executor.execute(new ModeRunnable(16, this));
            return;
         }

         return;
      case 1:
         this.dispatchSuccess(task);
         return;
      case 2:
         this.dispatchFailure(task);
         return;
      case 3:
         this.dispatchCanceled(task);
         return;
      default:
         // Mode 4, and any mode above 3, posts unconditionally with the task.
         TaskNotifyRunnable runnable = new TaskNotifyRunnable(this, 14, task);
         this.executor.execute(runnable);
         return;
      }
   }

   @Override
   public void accept2(Object result) {
      ((StreamReader)this.delegate).setResult(result);
   }

   @Override
   public void onFailure(Exception exception) {
      ((StreamReader)this.delegate).setException(exception);
   }
}
