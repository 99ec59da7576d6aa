/*
 * Cubic Bézier easing curve with control points (0.86, 0) and (0.07, 1).
 */
package unnamed;

public class EaseInOutInterpolator2 extends CubicBezier {
    public EaseInOutInterpolator2() {
        super.setControlPoints(0.86D, 0.0D, 0.07D, 1.0D);
    }
}
