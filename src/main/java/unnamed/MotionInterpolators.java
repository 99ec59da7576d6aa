/*
 * Shared interpolator instances, plus float and int interpolation helpers.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class MotionInterpolators {
    public static final CurveInterpolator ENTER_EXIT_INTERPOLATOR;
    public static final CurveInterpolator ENTER_INTERPOLATOR;
    public static final CurveInterpolator EXIT_INTERPOLATOR;
    public static final LinearInterpolator LINEAR_INTERPOLATOR;

    static {
        LINEAR_INTERPOLATOR = new LinearInterpolator();
        ENTER_INTERPOLATOR = new CurveInterpolator(1);
        EXIT_INTERPOLATOR = new CurveInterpolator(0);
        ENTER_EXIT_INTERPOLATOR = new CurveInterpolator(CurveInterpolator.DEFAULT_MODE);
        new DecelerateInterpolator();
    }

    public static float lerp(float f, float f2, float f3) {
        return ExceptionLogger.interpolate(f2, f, f3, f);
    }

    /**
     * Returns f at or below f3 and f2 at or above f4. Between them it passes lerp the fraction
     * (f5-f3)/(f4-f3); for example f3 0.2, f4 0.6 and f5 0.4 give 0.5.
     */
    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        if (f5 <= f3) {
            return f;
        }
        if (f5 >= f4) {
            return f2;
        }
        return lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    /**
     * Example: f 0.5, i 10, i2 20 gives round(5) + 10 = 15.
     */
    public static int lerpInt(float f, int i, int i2) {
        return Math.round(f * (i2 - i)) + i;
    }
}
