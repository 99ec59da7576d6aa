package unnamed;

/**
 * Extension of {@link CubicBezier} with pre-defined control points.
 */
public class EaseOutInterpolator extends CubicBezier {
    /**
     * The control points are fixed, so every instance produces the same ease-out curve.
     */
    public EaseOutInterpolator() {
        // cubic-bezier(0.39, 0.575, 0.565, 1)
        setControlPoints(0.39, 0.575, 0.565, 1.0);
    }
}
