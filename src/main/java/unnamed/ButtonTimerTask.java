/*
 * TimerTask that, each time the timer fires it, posts a TaskRunner bound to this task onto the UI
 * thread of the listener owner's activity.
 */
package unnamed;

import android.app.Activity;
import android.widget.Button;

import java.util.TimerTask;

public final class ButtonTimerTask extends TimerTask {
   public final SettingsClickListener2 listener;
   public final Button button;

   public ButtonTimerTask(SettingsClickListener2 listener, Button button) {
      super();
      this.listener = listener;
      this.button = button;
   }

   @Override
   public final void run() {
      Activity activity = this.listener.owner.getActivity();
      // A null activity drops this firing silently and nothing is posted.
      if (activity != null) {
         activity.runOnUiThread(new TaskRunner(29, this));
      }

   }
}
