/*
 * Applies a ValueAnimator's current value to the indicatorView of a LoadingIndicatorSpec, either
 * as its alpha or as its scale, depending on mode.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AlphaScaleListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final AnimatedIndicatorSpec owner;

    public AlphaScaleListener(AnimatedIndicatorSpec spec, int i) {
        this.mode = i;
        this.owner = spec;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Mode 0 animates the alpha of the indicator view, any other mode its scale.
        switch (this.mode) {
            case 0:
                // The animator must produce Float values, or this cast throws ClassCastException.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                ((LoadingIndicatorSpec) this.owner).indicatorView.setAlpha(floatValue);
                return;
            default:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = ((LoadingIndicatorSpec) this.owner).indicatorView;
                // The same value goes to both axes, so the view keeps its proportions while it
                // scales.
                view.setScaleX(floatValue2);
                view.setScaleY(floatValue2);
                return;
        }
    }
}
