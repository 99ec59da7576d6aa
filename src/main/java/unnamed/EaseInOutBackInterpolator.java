/*
 * Bézier easing preset; y values below 0 and above 1 make it overshoot both ends.
 */
package unnamed;

public class EaseInOutBackInterpolator extends CubicBezierEasing {
    public EaseInOutBackInterpolator() {
        setControlPoints(0.68, -0.55, 0.265, 1.55);
    }
}
