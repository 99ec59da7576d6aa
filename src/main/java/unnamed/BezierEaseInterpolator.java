package unnamed;

public class BezierEaseInterpolator extends CubicBezier {
    /**
     * Construct a curve with fixed control points.
     */
    public BezierEaseInterpolator() {
        super();
        // Curve control points (0.550, 0.085) and (0.680, 0.530).
        setControlPoints(0.550, 0.085, 0.680, 0.530);
    }
}
