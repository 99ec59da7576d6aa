package unnamed;

import android.animation.ValueAnimator;

/**
 * Moves the sliding layer of a subscription row to each animated x value.
 */
public final class ItemAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ItemAnimUpdateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer value = (Integer) animation.getAnimatedValue();
        ((ItemClickListener2) target).viewHolder.upLayer.setX(value);
    }
}
