/*
 * Static pass-throughs returning ViewConfiguration's scaled horizontal and vertical scroll
 * factors, the pixel amount per unit of scroll-axis motion.
 */
package unnamed;

import android.view.ViewConfiguration;

public abstract class ScrollFactors {

    public static float getHorizontalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledHorizontalScrollFactor();
    }

    public static float getVerticalScrollFactor(ViewConfiguration configuration) {
        return configuration.getScaledVerticalScrollFactor();
    }
}
