/*
 * Adapts view geometry, transition alpha and clip bounds to the Property interface so animators
 * can drive them, with kind choosing the target. Kinds 0 and 1 write the top-left and bottom-right
 * corners of a BoundsTracker, 2 and 3 move one corner of a View, 4 moves a View while keeping its
 * size, 5 is transition alpha, and any other kind is the clip rectangle. Point coordinates are
 * rounded with Math.round.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Property;
import android.view.View;

public final class ViewRectProperty extends Property {
    public final int kind;

    public ViewRectProperty(int i, Class cls, String str) {
        super(cls, str);
        this.kind = i;
    }

    @Override
    public final Object get(Object obj) {
        // Kinds 0 to 4 are write-only and return null; only alpha and clip bounds can be read
        // back.
        switch (this.kind) {
            case 0:
                BoundsTracker bounds = (BoundsTracker) obj;
                return null;
            case 1:
                BoundsTracker bounds2 = (BoundsTracker) obj;
                return null;
            case 2:
                View view = (View) obj;
                return null;
            case 3:
                View view2 = (View) obj;
                return null;
            case 4:
                View view3 = (View) obj;
                return null;
            case 5:
                View view4 = (View) obj;
                return ViewUtils.impl.getTransitionAlpha(view4);
            default:
                return ((View) obj).getClipBounds();
        }
    }

    @Override
    public final void set(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                BoundsTracker bounds = (BoundsTracker) obj;
                PointF pointF = (PointF) obj2;
                // getClass() throws NullPointerException for a null tracker before any field is
                // written.
                bounds.getClass();
                bounds.left = Math.round(pointF.x);
                int round = Math.round(pointF.y);
                bounds.top = round;
                // Both corners are applied together. Each write bumps its own counter, and the
                // bounds reach the view only when the two counters match, after which both reset.
                // Example: a top-left write makes the counts 1 and 0 and waits; the next
                // bottom-right write makes them 1 and 1, sets all four edges and zeroes both.
                int i = bounds.topLeftCount + 1;
                bounds.topLeftCount = i;
                if (bounds.bottomRightCount == i) {
                    ViewUtils.setLeftTopRightBottom(bounds.view, bounds.left, round, bounds.right, bounds.bottom);
                    bounds.topLeftCount = 0;
                    bounds.bottomRightCount = 0;
                    return;
                }
                return;
            case 1:
                BoundsTracker bounds2 = (BoundsTracker) obj;
                PointF pointF2 = (PointF) obj2;
                bounds2.getClass();
                bounds2.right = Math.round(pointF2.x);
                int round2 = Math.round(pointF2.y);
                bounds2.bottom = round2;
                int i2 = bounds2.bottomRightCount + 1;
                bounds2.bottomRightCount = i2;
                if (bounds2.topLeftCount == i2) {
                    ViewUtils.setLeftTopRightBottom(bounds2.view, bounds2.left, bounds2.top, bounds2.right, round2);
                    bounds2.topLeftCount = 0;
                    bounds2.bottomRightCount = 0;
                    return;
                }
                return;
            case 2:
                View view = (View) obj;
                PointF pointF3 = (PointF) obj2;
                // Left and top stay where they are; the point becomes the new right and bottom.
                ViewUtils.setLeftTopRightBottom(view, view.getLeft(), view.getTop(), Math.round(pointF3.x), Math.round(pointF3.y));
                return;
            case 3:
                View view2 = (View) obj;
                PointF pointF4 = (PointF) obj2;
                ViewUtils.setLeftTopRightBottom(view2, Math.round(pointF4.x), Math.round(pointF4.y), view2.getRight(), view2.getBottom());
                return;
            case 4:
                View view3 = (View) obj;
                PointF pointF5 = (PointF) obj2;
                int round3 = Math.round(pointF5.x);
                int round4 = Math.round(pointF5.y);
                // Width and height are read before the move. For example, x = 10.4 and y = 20.6 on
                // a 100 by 50 view give bounds 10, 21, 110, 71.
                ViewUtils.setLeftTopRightBottom(view3, round3, round4, view3.getWidth() + round3, view3.getHeight() + round4);
                return;
            case 5:
                View view4 = (View) obj;
                float floatValue = ((Float) obj2).floatValue();
                ViewUtils.impl.setTransitionAlpha(view4, floatValue);
                return;
            default:
                ((View) obj).setClipBounds((Rect) obj2);
                return;
        }
    }
}
