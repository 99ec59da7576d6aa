/*
 * Supplies a fixed corner radius that is clamped to fit the given bounds, with equality and
 * hashing based on the radius.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class ClampedCornerSize implements CornerSizeProvider {
   public final float radius;

   public ClampedCornerSize(float radius) {
      this.radius = radius;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ClampedCornerSize)) {
         return false;
      } else {
         ClampedCornerSize that = (ClampedCornerSize)other;
         return this.radius == that.radius;
      }
   }

   @Override
   public final float getCornerSize(RectF bounds) {
      float width = bounds.width();
      float height = bounds.height();
      float radius = this.radius;
      // The cap is half the shorter side. For example, bounds of 100×40 with radius 30 give
      // min(50, 20) = 20, and a negative radius gives 0.
      float maxSize = Math.min(width / 2.0F, height / 2.0F);
      float size;
      if (radius < 0.0F) {
         size = 0.0F;
      } else {
         size = radius;
         if (radius > maxSize) {
            size = maxSize;
         }
      }

      return size;
   }

   @Override
   public final int hashCode() {
      Object[] values = new Object[1];
      // The radius is boxed into an array so that hashCode follows the same single value that
      // equals compares.
      values[0] = this.radius;
      return Arrays.hashCode(values);
   }
}
