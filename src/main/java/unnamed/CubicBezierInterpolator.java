/*
 * Gives linear easing: endpoints (0,0) and (1,1), and getOffset returns its input unchanged.
 */
package unnamed;

import android.graphics.PointF;

public class CubicBezierInterpolator extends fq {
    public CubicBezierInterpolator() {
        startPoint = new PointF(0f, 0f);
        endPoint = new PointF(1f, 1f);
    }

    @Override
    public final float getOffset(float t) {
        return t;
    }
}
