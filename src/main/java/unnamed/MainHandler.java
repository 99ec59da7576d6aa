/*
 * The static initializer sets MSG_INIT to 0, loads the shared linear interpolator and builds a
 * main-looper Handler whose callback is kind 0.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class MainHandler {
   public static final int MSG_INIT;

   static {
      MSG_INIT = 0;
      // Reading the shared interpolator initialises its holder class.
      LinearInterpolator interpolator = MotionInterpolators.LINEAR_INTERPOLATOR;
      new Handler(Looper.getMainLooper(), new MainHandlerCallback(0));
   }
}
