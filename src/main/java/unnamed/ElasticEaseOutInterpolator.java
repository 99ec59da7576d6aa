/*
 * Maps a progress value x to an eased output by doubling x, then applying an exponentially damped
 * sine that grows over the first half and settles toward 1 over the second.
 */
package unnamed;

public class ElasticEaseOutInterpolator extends CubicBezier {
    // Elastic easing applied in and out around the midpoint
    @Override
    public final float getYForX(float x) {
        if (x == 0) {
            return 0;
        }
        // x is doubled in place, so 0.5 becomes 1, and an input of 1 becomes 2 and returns exactly
        // 1.
        if ((x /= 0.5f) == 2) {
            return 1;
        }
        if (x < 1) {
            float t = x - 1f;
            return (float) Math.pow(2, 10 * t) * 1f * (float) Math.sin((t * 1f - 0.112500004f) * 6.2831855f / 0.45000002f) * -0.5f + 0f;
        }
        float t = x - 1f;
        return (float) Math.pow(2, -10 * t) * 1f * (float) Math.sin((t * 1f - 0.112500004f) * 6.2831855f / 0.45000002f) * 0.5f + 1f + 0f;
    }
}
