/*
 * Smooth scroller that moves a RecyclerView so a found target view lands on its snap position. The
 * snap helper supplies the distance, and timeForScrolling turns it into a duration. onTargetFound
 * then fills the ScrollAction with that distance, the duration and the decelerate interpolator.
 * Kind 0 expects a PagingSnapHelper and caps the linear time at 100; other kinds work with any
 * SnapHelperBase.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageSmoothScroller extends BaseSmoothScroller {

    public final int kind;
    public final SnapHelperBase snapHelper;

    public PageSmoothScroller(SnapHelperBase snapHelperBase, Context context, int i) {
        super(context);
        this.kind = i;
        this.snapHelper = snapHelperBase;
    }

    @Override // BaseSmoothScroller
    public final float speedPerPixel(DisplayMetrics displayMetrics) {
        switch (this.kind) {
            case 0:
                // Both kinds divide 100 by densityDpi, so at densityDpi 400 the speed is 0.25 per
                // pixel.
                return 100.0f / displayMetrics.densityDpi;
            default:
                return 100.0f / displayMetrics.densityDpi;
        }
    }

    @Override // BaseSmoothScroller
    public int timeForScrolling(int i) {
        switch (this.kind) {
            case 0:
                // Kind 0 never takes more than 100 for the linear part, however long the distance.
                return Math.min(100, super.timeForScrolling(i));
            default:
                return super.timeForScrolling(i);
        }
    }

    @Override // BaseSmoothScroller
    public final void onTargetFound(View view, ScrollAction action) {
        switch (this.kind) {
            case 0: {
                // The cast fails unless this scroller was built with a PagingSnapHelper. Unlike
                // the other branch, there is no null check on its recyclerView.
                PagingSnapHelper pagingSnapHelper = (PagingSnapHelper) this.snapHelper;
                int[] distances = pagingSnapHelper.distanceToSnap(pagingSnapHelper.recyclerView.getLayoutManager(), view);
                int i = distances[0];
                int i2 = distances[1];
                // Turns the linear scrolling time into a decelerating one
                int time = (int) Math.ceil(timeForScrolling(Math.max(Math.abs(i), Math.abs(i2))) / 0.3356);
                // With the capped 100, 100 / 0.3356 is about 297.97 and rounds up to 298. A time
                // of zero or less leaves the action unchanged.
                if (time > 0) {
                    action.dx = i;
                    action.dy = i2;
                    action.duration = time;
                    action.interpolator = this.decelerateInterpolator;
                    action.changed = true;
                }
                return;
            }
            default: {
                SnapHelperBase snapHelperBase = this.snapHelper;
                RecyclerView recyclerView = snapHelperBase.recyclerView;
                // Without an attached RecyclerView the action is left unchanged.
                if (recyclerView != null) {
                    int[] distances = snapHelperBase.distanceToSnap(recyclerView.getLayoutManager(), view);
                    int i3 = distances[0];
                    int i4 = distances[1];
                    int time = (int) Math.ceil(timeForScrolling(Math.max(Math.abs(i3), Math.abs(i4))) / 0.3356);
                    if (time > 0) {
                        action.dx = i3;
                        action.dy = i4;
                        action.duration = time;
                        action.interpolator = this.decelerateInterpolator;
                        action.changed = true;
                    }
                }
                return;
            }
        }
    }
}
