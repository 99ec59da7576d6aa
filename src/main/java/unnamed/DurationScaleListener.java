/*
 * Copies each change to the animator duration scale into the owner's FrameScheduler, which must be
 * the scheduler's runtime type.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {

    public final AnimatorHolder owner;

    public DurationScaleListener(AnimatorHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onChanged(float actualValue) {
        ((FrameScheduler) owner.scheduler).durationScale = actualValue;
    }

}
