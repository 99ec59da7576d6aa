/*
 * Ends one side of a change animation: kind 0 finishes the MoveAnimationInfo's oldHolder, and any
 * other kind finishes its newHolder. When the animation ends, it detaches itself and resets the
 * view's alpha and translation so the view can be reused. It then reports the holder as finished
 * and removes it from changeAnimations. Last it calls dispatchFinishedWhenDone.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ItemAnimatorCleanup extends AnimatorListenerAdapter {
    public final int animationKind;
    public final MoveAnimationInfo holder;
    public final ViewPropertyAnimator viewAnimator;
    public final View itemView;
    public final ItemAnimatorImpl itemAnimator;

    public ItemAnimatorCleanup(ItemAnimatorImpl itemAnimator, MoveAnimationInfo moveInfo, ViewPropertyAnimator viewPropertyAnimator, View view, int animKind) {
        this.animationKind = animKind;
        this.itemAnimator = itemAnimator;
        this.holder = moveInfo;
        this.viewAnimator = viewPropertyAnimator;
        this.itemView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.animationKind) {
            case 0:
                // Clears the listener first, because a view's ViewPropertyAnimator is reused and
                // would otherwise call this cleanup again when a later animation ends.
                this.viewAnimator.setListener(null);
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.itemAnimator.dispatchAnimationFinished(this.holder.oldHolder);
                // The holder is removed before dispatchFinishedWhenDone, so that check no longer
                // counts this animation as running.
                this.itemAnimator.changeAnimations.remove(this.holder.oldHolder);
                this.itemAnimator.dispatchFinishedWhenDone();
                break;
            default:
                this.viewAnimator.setListener(null);
                this.itemView.setAlpha(1.0f);
                this.itemView.setTranslationX(0.0f);
                this.itemView.setTranslationY(0.0f);
                this.itemAnimator.dispatchAnimationFinished(this.holder.newHolder);
                this.itemAnimator.changeAnimations.remove(this.holder.newHolder);
                this.itemAnimator.dispatchFinishedWhenDone();
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.animationKind) {
            case 0:
                this.itemAnimator.getClass();
                break;
            default:
                this.itemAnimator.getClass();
                break;
        }
    }
}
