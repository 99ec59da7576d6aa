/*
 * Animator listener for list item animations, whose mode is fixed by the constructor used: the
 * (propertyAnimator, view) order gives mode 0, used with removeAnimations, and the (view,
 * propertyAnimator) order gives mode 1, used with addAnimations. On end, each mode detaches itself
 * from the property animator, reports the holder finished, drops it from its pending list and lets
 * the animator check whether all work is done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewPropertyAnimListener extends AnimatorListenerAdapter {
   public final int mode;
   public final ItemAnimatorImpl itemAnimator;
   public final ViewHolder viewHolder;
   public final View view;
    public final ViewPropertyAnimator propertyAnimator;

    public ViewPropertyAnimListener(ItemAnimatorImpl itemAnimator, ViewHolder viewHolder, ViewPropertyAnimator propertyAnimator, View view) {
      this.mode = 0;
      this.itemAnimator = itemAnimator;
      this.viewHolder = viewHolder;
      this.propertyAnimator = propertyAnimator;
      this.view = view;
   }

   @Override
   public void onAnimationCancel(Animator animator) {
      switch(this.mode) {
         case 1:
            // A cancelled mode 1 animation restores full opacity so the view is not left partly
            // faded.
            this.view.setAlpha(1.0F);
            break;
         case 0:
         default:
            super.onAnimationCancel(animator);
      }

   }

    @Override
    public final void onAnimationEnd(Animator animator) {
      int mode = this.mode;
      ViewHolder holder = this.viewHolder;
      ItemAnimatorImpl animatorImpl = this.itemAnimator;
       ViewPropertyAnimator propertyAnimator = this.propertyAnimator;
      switch(mode) {
         case 0:
            // Clearing the listener first stops the shared ViewPropertyAnimator from calling this
            // listener for later animations on the same view.
            propertyAnimator.setListener(null);
            // Mode 0 resets alpha to 1 so the view shows normally if it is shown again.
            this.view.setAlpha(1.0F);
            animatorImpl.dispatchAnimationFinished(holder);
            // The holder is removed before dispatchFinishedWhenDone so that check no longer counts
            // it as pending.
            animatorImpl.removeAnimations.remove(holder);
            animatorImpl.dispatchFinishedWhenDone();
            break;
         case 1:
            propertyAnimator.setListener(null);
            animatorImpl.dispatchAnimationFinished(holder);
            animatorImpl.addAnimations.remove(holder);
            animatorImpl.dispatchFinishedWhenDone();
      }

   }

    @Override
    public final void onAnimationStart(Animator animator) {
      switch(this.mode) {
         case 0:
            // Neither mode does more on start than this null check on itemAnimator.
            this.itemAnimator.getClass();
            break;
         case 1:
            this.itemAnimator.getClass();
      }

   }

    /**
     * Only the order of the last two arguments tells this constructor apart from the mode 0 one.
     */
    public ViewPropertyAnimListener(ItemAnimatorImpl itemAnimator, ViewHolder viewHolder, View view, ViewPropertyAnimator propertyAnimator) {
      this.mode = 1;
      this.itemAnimator = itemAnimator;
      this.viewHolder = viewHolder;
      this.view = view;
      this.propertyAnimator = propertyAnimator;
   }
}
