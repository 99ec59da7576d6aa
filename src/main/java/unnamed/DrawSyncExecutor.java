/*
 * Executor that runs one submitted action on the next draw of the owner's window and then detaches
 * itself. execute stores the action and forces a redraw. onDraw runs the action. Once the owner's
 * SyncLock reports ready, or the deadline passes with nothing pending, it clears listening and
 * posts run, which removes the draw listener.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class DrawSyncExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
  public final androidx.activity.a owner;
  public final long deadline;
  public Runnable pendingAction;
  public boolean listening;

  public DrawSyncExecutor(androidx.activity.a owner) {
    this.owner = owner;
    // The limit is ten seconds after construction, in uptime milliseconds.
    this.deadline = SystemClock.uptimeMillis() + 10000L;
    this.listening = false;
  }

  public final void registerDrawListener(View decorView) {
    if (!listening) {
      this.listening = true;
      decorView.getViewTreeObserver().addOnDrawListener(this);
    }
  }

  @Override
  public final void execute(Runnable action) {
    // There is a single slot, so a second call before the next draw replaces the earlier action
    // and that action never runs.
    this.pendingAction = action;
    View decorView = owner.getWindow().getDecorView();
    if (listening) {
      if (Looper.myLooper() == Looper.getMainLooper()) {
        decorView.invalidate();
      } else {
        decorView.postInvalidate();
      }
    } else {
      decorView.postOnAnimation(new ActionRunnable(5, this));
    }
  }

  @Override
  public final void onDraw() {
    Runnable action = pendingAction;
    if (action != null) {
      action.run();
      pendingAction = null;
      SyncLock lock = owner.t;
      boolean ready;
      synchronized (lock.monitor) {
        ready = lock.ready;
      }
      if (!ready) return;
      this.listening = false;
      // Removal is posted instead of done here, because ViewTreeObserver rejects removing draw
      // listeners while a draw is being dispatched.
      owner.getWindow().getDecorView().post(this);
    } else if (SystemClock.uptimeMillis() > this.deadline) {
      this.listening = false;
      owner.getWindow().getDecorView().post(this);
    }
  }

  @Override
  public final void run() {
    owner.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
  }
}
