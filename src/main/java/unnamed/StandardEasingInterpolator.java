/*
 * Bezier easing curve with four fixed control values set at construction.
 */
package unnamed;

public class StandardEasingInterpolator extends BezierEasing {
    public StandardEasingInterpolator() {
        setControlPoints(0.215, 0.610, 0.355, 1.0);
    }
}
