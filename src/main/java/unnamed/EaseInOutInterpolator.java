/*
 * Cubic Bezier easing curve with control points (0.455, 0.030) and (0.515, 0.955).
 */
package unnamed;

public class EaseInOutInterpolator extends CubicBezier {
    public EaseInOutInterpolator() {
        super();
        setControlPoints(0.455,0.030,0.515,0.955);
    }
}
