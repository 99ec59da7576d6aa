/*
 * Evaluates a cubic Bézier easing curve from (0,0) to (1,1) by finding the t whose x matches the
 * input and returning y at that t. setControlPoints must run first, since both control points
 * start null.
 */
package unnamed;

import android.graphics.PointF;

public abstract class CubicBezier {
    public PointF controlPoint1;
    public PointF controlPoint2;
    public final PointF cubicCoefficient = new PointF();
    public final PointF quadraticCoefficient = new PointF();
    public final PointF linearCoefficient = new PointF();

    // Solves x(t) = f with Newton's method, then evaluates y at that t.
    public float getYForX(float f) {
        float f2 = f;
        // Starts from t = x and makes at most 13 updates; if the tolerance is never met, the last
        // t is kept.
        for (int i = 1; i < 14; i++) {
            PointF pointF = this.linearCoefficient;
            // Power-form coefficients of x(t) = a·t³ + b·t² + c·t: c = 3·x1, b = 3·(x2 − x1) − c,
            // a = 1 − c − b, so x(1) = 1.
            float f3 = this.controlPoint1.x * 3.0f;
            pointF.x = f3;
            PointF pointF2 = this.quadraticCoefficient;
            float fX = ((this.controlPoint2.x - this.controlPoint1.x) * 3.0f) - f3;
            pointF2.x = fX;
            PointF pointF3 = this.cubicCoefficient;
            float f4 = 1.0f - f3;
            pointF3.x = f4 - fX;
            float f5 = (((((this.cubicCoefficient.x * f2) + this.quadraticCoefficient.x) * f2) + this.linearCoefficient.x) * f2) - f;
            // Example with control points (0,0) and (1,1): a = −2, b = 3, c = 0, so input 0.5
            // gives x(0.5) = 0.5 on the first guess, the loop stops, and y is 0.5.
            if (Math.abs(f5) < 0.001d) {
                break;
            }
            f2 -= f5 / (((((this.cubicCoefficient.x * 3.0f) * f2) + (this.quadraticCoefficient.x * 2.0f)) * f2) + this.linearCoefficient.x);
        }
        PointF pointF4 = this.linearCoefficient;
        float f6 = this.controlPoint1.y * 3.0f;
        pointF4.y = f6;
        PointF pointF5 = this.quadraticCoefficient;
        float fY = ((this.controlPoint2.y - this.controlPoint1.y) * 3.0f) - f6;
        pointF5.y = fY;
        PointF pointF6 = this.cubicCoefficient;
        float f7 = 1.0f - f6;
        pointF6.y = f7 - fY;
        return ((((this.cubicCoefficient.y * f2) + this.quadraticCoefficient.y) * f2) + this.linearCoefficient.y) * f2;
    }

    public final void setControlPoints(double d, double d2, double d3, double d4) {
        this.controlPoint1 = new PointF((float) d, (float) d2);
        this.controlPoint2 = new PointF((float) d3, (float) d4);
    }
}
