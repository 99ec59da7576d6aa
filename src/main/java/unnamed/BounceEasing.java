/*
 * Bounce-out easing: four parabolic arcs that reach 1 at t = 1 with shrinking rebounds.
 */
package unnamed;

public class BounceEasing extends EasingCurve {
    private float bounceOut(float t) {
        // Example: t = 0.5 falls in the second arc, 7.5625 × (0.5 − 0.54545)² + 0.75 ≈ 0.766; t =
        // 1 gives 0.015625 + 0.984375 = 1.
        return t < 0.36363637f ? 7.5625f * t * t : t < 0.72727275f ? (7.5625f * (t - 0.54545456f) * (t - 0.54545456f)) + 0.75f : t < 0.9090909090909091d ? (7.5625f * (t - 0.8181818f) * (t - 0.8181818f)) + 0.9375f : (7.5625f * (t - 0.95454544f) * (t - 0.95454544f)) + 0.984375f;
    }

    @Override
    public final float getInterpolation(float time) {
        // Dividing by 1, scaling by 1 and adding 0 leave bounceOut's value unchanged.
        time /= 1.0f;
        return (1.0f * bounceOut(time)) + 0.0f;
    }
}
