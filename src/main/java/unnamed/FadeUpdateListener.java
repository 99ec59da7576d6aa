/*
 * Animation frame listener with two modes, set by the constructor used. Mode 0 copies each
 * animated value into the alpha of a dropdown helper's fade view. Mode 1 asks the parent of a
 * filter holder item's view to redraw.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public FadeUpdateListener(DropdownHelper target) {
        mode = 0;
        this.target = target;
    }

    /**
     * The view argument is not stored, so each frame reads the view from the holder's item
     * instead.
     */
    public FadeUpdateListener(FilterHolder target, View view) {
        mode = 1;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        final Object target = this.target;
        switch (mode) {
            // Mode 0 fades the view, mode 1 redraws the parent of the wrapped view
            case 0: ((DropdownHelper)target).fadeView.setAlpha((float) animator.getAnimatedValue()); break;
            default: ((View) ((ItemWrapper)((FilterHolder)target).item).view.getParent()).invalidate(); break;
        }
    }
}
