/*
 * Input filter that accepts an edit only when the dest text followed by the new source text parses
 * as an int inside the configured range.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public final class NumberRangeFilter implements InputFilter {
   public int minValue;
   public int maxValue;

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      try {
         int value = Integer.parseInt(dest.toString() + source.toString());
         int min = this.minValue;
         int max = this.maxValue;
         // A maxValue below 2 forces the lower bound to 2, and bounds given in reverse are
         // swapped. So maxValue 1 accepts 1 and 2.
         if (max < 2) {
            min = 2;
         }

         boolean inRange;
         if (max > min) {
            if (value >= min && value <= max) {
               inRange = true;
            } else {
               inRange = false;
            }
         } else if (value >= max && value <= min) {
            inRange = true;
         } else {
            inRange = false;
         }

         if (inRange) {
            return null;
         }
      } catch (NumberFormatException e) {
      }

      // Returning null keeps the edit, while the empty string rejects it; text that does not parse
      // is rejected the same way.
      return "";
   }
}
