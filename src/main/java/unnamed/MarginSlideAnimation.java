/*
 * Animation that slides the host PageActivity's auto-advance thumb sideways by interpolating its
 * left margin from startMargin to endMargin. Each frame it also reapplies the given background and
 * image.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.obroto.inoreader.activities.PageActivity;

public final class MarginSlideAnimation extends Animation {
    public final PageActionListener host;
    public final int startMargin;
    public final int endMargin;
    public final GradientDrawable background;
    public final int imageRes;

    public MarginSlideAnimation(PageActionListener host, int startMargin, int endMargin,
                                GradientDrawable background, int imageRes) {
        this.host = host;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
        this.background = background;
        this.imageRes = imageRes;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        PageActivity pa = host.pageActivity;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pa.autoAdvanceThumb.getLayoutParams();
        // Both branches give the same linear path from start to end. With start 0, end 100 and
        // time 0.25 the margin is 25; with start 100, end 0 and time 0.25 it is 0 + 0.75 × 100 =
        // 75.
        if (startMargin < endMargin) {
            params.leftMargin = startMargin + (int) ((endMargin  - startMargin) * interpolatedTime);
        } else {
            params.leftMargin = endMargin  + (int) ((1.0F - interpolatedTime) * (startMargin - endMargin));
        }
        // New layout params must be set again for the changed margin to take effect on the next
        // layout pass.
        pa.autoAdvanceThumb.setLayoutParams(params);
        pa.autoAdvanceThumb.setBackground(this.background);
        pa.autoAdvanceThumb.setImageResource(this.imageRes);
    }
}
