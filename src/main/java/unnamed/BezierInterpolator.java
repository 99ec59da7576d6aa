/*
 * Sets the inherited CubicBezier control points once, at construction, to (0.755, 0.05) and
 * (0.855, 0.06).
 */
package unnamed;

public class BezierInterpolator extends CubicBezier {
   public BezierInterpolator() {
      this.setControlPoints(0.755, 0.05, 0.855, 0.06);
   }
}
