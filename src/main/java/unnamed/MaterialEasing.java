/*
 * Cubic Bezier easing curve fixed to one set of control points.
 */
package unnamed;

public class MaterialEasing extends CubicBezier {
    public MaterialEasing() {
        super();
        setControlPoints(0.47, 0.0, 0.745, 0.715);
    }
}
