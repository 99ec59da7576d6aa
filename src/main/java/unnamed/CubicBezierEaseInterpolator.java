/*
 * Cubic Bézier whose control y-values −0.55 and 1.55 overshoot both ends.
 */
package unnamed;

public class CubicBezierEaseInterpolator extends CubicBezier {
    public CubicBezierEaseInterpolator() {
        this.setControlPoints(0.68, -0.55, 0.265, 1.55);
    }
}
