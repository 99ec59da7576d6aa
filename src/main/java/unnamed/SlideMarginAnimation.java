/*
 * Animation that slides the page activity's swipe indicator by moving its left margin between
 * fromMargin and toMargin. On every frame it also reapplies the given background and image
 * resource.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.PageActivity;

public final class SlideMarginAnimation extends Animation {
    public final int fromMargin;
    public final int toMargin;
    public final int imageRes;
    public final PageSwipeHandler owner;
    public final GradientDrawable background;

    public SlideMarginAnimation(PageSwipeHandler owner, int fromMargin, int toMargin, GradientDrawable background, int imageRes) {
        this.owner = owner;
        this.fromMargin = fromMargin;
        this.toMargin = toMargin;
        this.background = background;
        this.imageRes = imageRes;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // The indicator is looked up through owner.activity on each frame, and its current layout
        // params are changed in place.
        PageActivity ctx = owner.activity;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ctx.swipeIndicator.getLayoutParams();
        int fromVal = fromMargin;
        int toVal = toMargin;
        if (fromVal < toVal) {
            // For example, 0 to 200 at a time of 0.25 gives 50; the int cast rounds the offset
            // toward zero.
            lp.leftMargin = fromVal + (int) (interpolatedTime * (toVal - fromVal));
        } else {
            // Starts at fromMargin and ends at toMargin. For example, 200 to 0 gives
            // 100 halfway.
            lp.leftMargin = toVal + (int) ((1.0F - interpolatedTime) * (fromVal - toVal));
        }
        // The params are set again so that the view lays itself out with the new margin.
        ctx.swipeIndicator.setLayoutParams(lp);
        ctx.swipeIndicator.setBackground(background);
        ctx.swipeIndicator.setImageResource(imageRes);
    }
}
