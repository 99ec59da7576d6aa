/*
 * Elastic ease-out curve: the output overshoots 1, then settles toward it with shrinking swings.
 */
package unnamed;

public class ElasticEaseOut
extends CubicBezier {
    @Override
    public final float getYForX(float f) {
        if (f == 0.0f) {
            return 0.0f;
        }
        // The end points are pinned exactly, so the curve lands on 1.
        if (f / 1.0f == 1.0f) {
            return 1.0f;
        }
        float f2 = 0.075f;
        // Example: x=0.5 gives 0.03125 × sin(5π/6) ≈ 0.0156, so the output is 1.0156.
        f2 = (float)Math.pow(2.0, -10.0f * f) * 1.0f * (float)Math.sin((f * 1.0f - f2) * ((float)Math.PI * 2) / 0.3f);
        return f2 + 1.0f + 0.0f;
    }
}
