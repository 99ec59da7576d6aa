/*
 * Adapts a platform WindowInsetsAnimation to InsetsAnimationState by passing duration,
 * interpolated fraction, type mask and fraction updates through to it.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class WindowInsetsAnimationWrapper extends InsetsAnimationState {

    public final WindowInsetsAnimation animation;

    public WindowInsetsAnimationWrapper(WindowInsetsAnimation animation) {
        // The base receives zeros and null. The overridden members use the wrapped animation
        // instead.
        super(0, null, 0L);
        this.animation = animation;
    }

    @Override
    public long getDurationMillis() {
        return animation.getDurationMillis();
    }

    @Override
    public float getInterpolatedFraction() {
        return animation.getInterpolatedFraction();
    }

    @Override
    public int getTypeMask() {
        return animation.getTypeMask();
    }

    @Override
    public void setFraction(float fraction) {
        animation.setFraction(fraction);
    }
}
