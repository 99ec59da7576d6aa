package unnamed;

/**
 * Extension of {@link CubicBezier} with pre-defined control points.
 */
public class EmphasizedInterpolator extends CubicBezier {
    /**
     * The control points are fixed, so every instance yields the identical easing curve.
     */
    public EmphasizedInterpolator() {
        // cubic-bezier(0.55, 0.055, 0.675, 0.19)
        setControlPoints(0.55, 0.055, 0.675, 0.19);
    }
}
