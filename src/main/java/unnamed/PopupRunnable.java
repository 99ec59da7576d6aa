/*
 * Carries one of two jobs for an ActionBarView, chosen by mode. Mode 0 runs the actions flagged in
 * pendingActions, then clears the animating flag and the queue. Other modes show the popup window,
 * cancel any running animator and make the anchor view visible, fading it in when possible.
 */
package unnamed;

import android.view.View;

public final class PopupRunnable implements Runnable {
   public final int mode;
   public final ActionBarView popup;

   public PopupRunnable(ActionBarView popup, int mode) {
      this.mode = mode;
      this.popup = popup;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      ActionBarView popup = this.popup;
      switch (mode) {
         case 0:
            // Run the queued actions, then clear the queue
            int toSubtract = popup.pendingActions & 1;
            if (toSubtract != 0) {
               popup.runAction(0);
            }
            if ((popup.pendingActions & 4096) != 0) {
               popup.runAction(108);
            }
            popup.animating = false;
            popup.pendingActions = 0;
            break;
         default:
            popup.popupWindow.showAtLocation(popup.anchorView, 55, 0, 0);
            ViewPropertyAnimator2 animator = popup.animator;
            if (animator != null) {
               animator.cancel();
            }

            // Without animateShow, or while contentView is missing or not yet laid out, the anchor
            // is shown at full alpha at once.
            if (!popup.animateShow || popup.contentView == null || !popup.contentView.isLaidOut()) {
               popup.anchorView.setAlpha(1.0F);
               popup.anchorView.setVisibility(0);
               break;
            }

            // Fade the view in
            popup.anchorView.setAlpha(0.0F);
            ViewPropertyAnimator2 animator2 = ViewCompat.animate(popup.anchorView);
            animator2.alpha(1.0F);
            popup.animator = animator2;
            // The new animator is kept on the popup so a later show can cancel it.
            animator2.setListener(new ViewAnimationListener3(0, this));
      }
   }
}
