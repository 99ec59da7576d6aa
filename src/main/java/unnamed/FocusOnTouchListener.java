/*
 * Touch listener that makes one of its owner's views focusable in touch mode when touched. Mode 0
 * picks primaryView, and any other mode picks secondaryView.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class FocusOnTouchListener implements View.OnTouchListener {
   public final BlueskyConnectHolder owner;
   public final int mode;

   public FocusOnTouchListener(BlueskyConnectHolder owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch (this.mode) {
         case 0:
            this.owner.primaryView.setFocusableInTouchMode(true);
            break;
         default:
            this.owner.secondaryView.setFocusableInTouchMode(true);
      }

      // Returning false leaves the event unconsumed, so the view still handles the touch.
      return false;
   }
}
