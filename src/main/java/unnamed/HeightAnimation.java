/*
 * Animates layout values frame by frame, linearly from startHeight, with mode set by the
 * constructor. Mode 0 sets a CollapsibleView's height and copies it into ExpandState.dummyHeight.
 * Mode 1 moves the left margin of the given layout params onto the fragment's indicatorView. Modes
 * 2 and 3 grow or shrink a View's height.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class HeightAnimation
    extends Animation {
    public final int mode;
    public final Object view;
    public final int startHeight;
    /**
     * In mode 1 this holds the end margin rather than a difference; applyTransformation subtracts
     * startHeight itself.
     */
    public final int heightDelta;
    public final Object target;


    @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
        switch (mode) {
            case 0: {
                ExpandState expandState = (ExpandState) this.target;
                CollapsibleView view = (CollapsibleView) this.view;
                super.applyTransformation(interpolatedTime, t);
                if (interpolatedTime < 1.0f) {
                    // Example: start 100 and end 300 give delta 200, so at time 0.5 the height is
                    // 100 + 200 * 0.5 = 200. The last frame sets start + delta exactly so
                    // truncation cannot leave it short.
                    int newHeight = ((int) (heightDelta * interpolatedTime)) + startHeight;
                    view.getLayoutParams().height = newHeight;
                    expandState.dummyHeight = newHeight;
                    view.requestLayout();
                } else {
                    int newHeight = startHeight + heightDelta;
                    view.getLayoutParams().height = newHeight;
                    expandState.dummyHeight = newHeight;
                    view.requestLayout();
                }
                break;
            }
            case 1: {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view;
                // Example: start 0, end 120, time 0.25 gives (120 - 0) * 0.25 + 0 = 30.
                layoutParams.leftMargin = (int) (((float) (heightDelta - startHeight)) * interpolatedTime + ((float) startHeight));
                ((ArticlesFragment) target).indicatorView.setLayoutParams(layoutParams);
                break;
            }
            case 2:
            case 3: {
                // Mode 2 grows a view to its full height; mode 3 shrinks it away and then hides it.
                View v = (View) this.view;
                if (interpolatedTime < 1.0f) {
                    v.getLayoutParams().height = startHeight + (int) (heightDelta * interpolatedTime);
                } else if (mode == 2) {
                    v.getLayoutParams().height = startHeight + heightDelta;
                } else {
                    // The view keeps its last animated height; GONE takes it out of layout.
                    v.setVisibility(View.GONE);
                }
                v.requestLayout();
                break;
            }
        }
    }

    public HeightAnimation(CollapsibleView view, int start, int end, ExpandState callback) {
        mode = 0;
        startHeight = start;
        heightDelta = end - start;
        this.view = view;
        this.target = callback;
        // The start height is applied at once so the old size does not show before the first
        // frame.
        view.getLayoutParams().height = start;
        view.requestLayout();
    }

    /**
     * Kinds 0 and 1 expand the view from nothing to height; kind 2 collapses it from height and
     * leaves it GONE.
     */
    public HeightAnimation(View v, int height, int kind) {
        mode = kind == 2 ? 3 : 2;
        view = v;
        target = null;
        startHeight = kind == 2 ? height : 0;
        // Example: kind 2 with height 80 gives mode 3, start 80 and delta -80, so at time 0.5 the
        // height is 40.
        heightDelta = kind == 2 ? -height : height;
    }

    public HeightAnimation(ArticlesFragment fragment, RelativeLayout.LayoutParams v, int x, int i) {
        mode = 1;
        target = fragment;
        view = v;
        startHeight = x;
        heightDelta = i;
    }
}
