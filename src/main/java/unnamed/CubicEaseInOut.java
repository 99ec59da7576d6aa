/*
 * Cubic Bezier easing curve fixed at control points (.445, .05) and (.55, .95).
 */
package unnamed;

public class CubicEaseInOut extends CubicBezier {

    public CubicEaseInOut() {
        setControlPoints(.445, .05, .55, .95);
    }
}
