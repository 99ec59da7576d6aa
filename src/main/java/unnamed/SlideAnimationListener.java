package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.PageActivity;
import com.obroto.inoreader.activities.SinglePageActivity;

/**
 * Slides a page's button bar down out of view while it fades. The animator runs from 100 to 0: at
 * a value v the bar sits v percent of its height above the parent's bottom, with alpha v/100; at 0
 * it is gone. Kind 0 serves a PageActivity, 1 a PageFragment, 2 a SinglePageActivity.
 */
public final class SlideAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object owner;
    public final float parentHeight;
    public final float barHeight;
    public final int kind;

    public SlideAnimationListener(Object owner, float parentHeight, float barHeight, int kind) {
        this.owner = owner;
        this.parentHeight = parentHeight;
        this.barHeight = barHeight;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        RelativeLayout buttonBar;
        switch (this.kind) {
            case 0:
                buttonBar = ((PageActivity) this.owner).buttonBar;
                break;
            case 1:
                buttonBar = ((PageFragment) this.owner).buttonBar;
                break;
            default:
                buttonBar = ((SinglePageActivity) this.owner).buttonBar;
                break;
        }
        Integer value = (Integer) animator.getAnimatedValue();
        float fraction = value / 100.0f;
        buttonBar.setY(this.parentHeight - (this.barHeight * fraction));
        buttonBar.setAlpha(fraction);
        if (value == 0) {
            buttonBar.setVisibility(View.GONE);
            buttonBar.setTag(null);
        }
    }
}
