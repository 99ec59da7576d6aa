/*
 * Drives the bottom margin of the web view activity's button bar from a ValueAnimator. Each
 * animation frame's integer value becomes the bar's bottom margin, and a relayout is requested.
 * The activity is reached in three steps: the owner runnable's target gesture listener, that
 * listener's target touch listener, and the touch listener's owner.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.WebViewActivity;

public final class BottomMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;

    public final GestureRunnable owner;

    public BottomMarginUpdater(GestureRunnable runnable, int kind) {
        this.kind = kind;
        this.owner = runnable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The kind 0 branch and the default branch run the same margin update, so kind does not
        // change the behaviour here.
        switch (this.kind) {
            default: {
                // The animator must produce Integer values, for example from ValueAnimator.ofInt;
                // any other value type fails this cast.
                Integer n = (Integer) valueAnimator.getAnimatedValue();
                ((RelativeLayout.LayoutParams) ((WebViewActivity) ((ViewTouchListener) ((GestureListener) this.owner.target).target).owner).webButtonsBar.getLayoutParams()).bottomMargin = n.intValue();
                ((WebViewActivity) ((ViewTouchListener) ((GestureListener) this.owner.target).target).owner).webButtonsBar.requestLayout();
                break;
            }
            case 0: {
                Integer n = (Integer) valueAnimator.getAnimatedValue();
                ((RelativeLayout.LayoutParams) ((WebViewActivity) ((ViewTouchListener) ((GestureListener) this.owner.target).target).owner).webButtonsBar.getLayoutParams()).bottomMargin = n.intValue();
                ((WebViewActivity) ((ViewTouchListener) ((GestureListener) this.owner.target).target).owner).webButtonsBar.requestLayout();
                break;
            }
        }
    }
}
