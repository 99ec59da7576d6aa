/*
 * Listens to one move animation of an item view run by the host animator. Cancelling resets
 * translation to zero on each axis that moved. Ending detaches this listener, reports the move
 * finished, removes the holder from moveAnimations and then calls dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener4 extends AnimatorListenerAdapter {
	public final ItemAnimatorImpl host;
	public final int translateX;
	public final int translateY;
	public final View view;
	public final ViewPropertyAnimator animator;
	public final ViewHolderInfo viewHolder;

	public ViewAnimationListener4(ItemAnimatorImpl host, ViewHolderInfo viewHolder, int translateX, View view, int translateY, ViewPropertyAnimator animator) {
		this.host = host;
		this.viewHolder = viewHolder;
		this.translateX = translateX;
		this.view = view;
		this.translateY = translateY;
		this.animator = animator;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		if (this.translateX != 0) {
			this.view.setTranslationX(0.0F);
		}

		if (this.translateY != 0) {
			this.view.setTranslationY(0.0F);
		}

	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// Cleared first because a view reuses its ViewPropertyAnimator, which would otherwise call
		// this listener on the next animation.
		this.animator.setListener(null);
		this.host.dispatchMoveFinished(this.viewHolder);
		this.host.moveAnimations.remove(this.viewHolder);
		this.host.dispatchFinishedWhenDone();
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		this.host.getClass();
	}
}
