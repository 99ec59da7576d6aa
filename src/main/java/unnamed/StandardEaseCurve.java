/*
 * CubicBezier fixed at construction to control points (0.19, 1.0) and (0.22, 1.0).
 */
package unnamed;

public class StandardEaseCurve extends CubicBezier {

    public StandardEaseCurve() {
        super();
        this.setControlPoints(0.19,1.0, 0.22,1.0);
    }
}
