/*
 * Animates a view's layout height over the animation's run, writing the height each frame and
 * requesting layout. Example with targetHeight 200 at interpolatedTime 0.25: modes 0 and 1 give
 * 50, the collapsing mode gives 200 - 50 = 150.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Mode 0 expands to wrap content, mode 1 expands to targetHeight, any other mode collapses and hides the view.
public final class ExpandCollapseAnimation extends Animation {
    public final View view;
    public final int targetHeight;
    public final int mode;

    public ExpandCollapseAnimation(View view, int targetHeight, int mode) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.mode = mode;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        switch (mode) {
            case 0:
                // At the final frame mode 0 switches to WRAP_CONTENT, so the end height follows
                // the content rather than targetHeight.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
                break;
            case 1:
                view.getLayoutParams().height = interpolatedTime == 1
                    ? targetHeight
                    : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
                break;
            default:
                // The last frame hides the view instead of setting height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }
                break;
        }
    }

    @Override
    public final boolean willChangeBounds() {
        // Every mode reports true, telling the animation framework that the view's bounds change.
        switch (mode) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
