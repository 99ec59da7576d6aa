/*
 * Gives a corner size as a fraction of the shorter side of the bounds. Equality and hashing both
 * depend only on the stored fraction.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentCornerSize implements CornerSizeProvider {

    public final float fraction;

    public PercentCornerSize(float fraction) {
        this.fraction = fraction;
    }

    @Override
    public final float computeSize(RectF bounds) {
        // For a 200x100 rect with fraction 0.25, the result is min(200, 100) * 0.25 = 25.
        return Math.min(bounds.width(), bounds.height()) * this.fraction;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else {
            if(!(other instanceof PercentCornerSize)) {
                return false;
            } else {
                PercentCornerSize size = (PercentCornerSize)other;
                // Exact float comparison, with no tolerance applied.
                return this.fraction == size.fraction;
            }
        }
    }

    @Override
    public final int hashCode() {
        Object[] arr = new Object[1];
        arr[0] = Float.valueOf(this.fraction);
        return Arrays.hashCode(arr);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The cast truncates toward zero, so fraction 0.125 becomes 12.5 and prints as 12%.
        stringBuilder.append((int)(this.fraction * 100.0f));
        stringBuilder.append('%');
        return stringBuilder.toString();
    }
}
