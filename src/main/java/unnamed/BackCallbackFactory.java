/*
 * Builds platform back callbacks from four handlers, one each for start, progress, invoke and
 * cancel, through the shared INSTANCE.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
   public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

   public final OnBackInvokedCallback createOnBackInvokedCallback(Transform onStart, Transform onProgress, ActionCallback onInvoke, ActionCallback onCancel) {
      // Each getClass call throws NullPointerException on a null argument, so a missing handler
      // fails here.
      onStart.getClass();
      onProgress.getClass();
      onInvoke.getClass();
      onCancel.getClass();
      return new BackCallbackImpl(onStart, onProgress, onInvoke, onCancel);
   }
}
