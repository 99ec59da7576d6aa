package unnamed;

import android.animation.Animator;
import android.view.View;

/**
 * Ends the slide of a subscription row: the layer stops at the target x, and the button under it
 * hides once the row is closed. A cancelled slide always ends closed.
 */
public final class ItemAnimListener implements Animator.AnimatorListener {
    public final ItemClickListener2 owner;
    public final int endValue;
    private boolean cancelled;

    public ItemAnimListener(ItemClickListener2 owner, int endValue) {
        this.owner = owner;
        this.endValue = endValue;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        owner.viewHolder.upLayer.setX(endValue);
        if (owner.viewHolder.upLayer.getX() >= 0) {
            owner.viewHolder.buttonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        owner.viewHolder.upLayer.setX(0);
        owner.viewHolder.buttonLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
