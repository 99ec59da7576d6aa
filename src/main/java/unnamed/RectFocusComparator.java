/*
 * Orders focusable views by their focus rectangles: top ascending first, then left, then bottom
 * ascending, then right. The reversed flag flips only the left and right comparisons. The two Rect
 * fields are scratch buffers that every compare call overwrites.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class RectFocusComparator implements Comparator {
    public final boolean reversed;
    public final Rect firstRect = new Rect();
    public final Rect secondRect = new Rect();
    public final CoordinateHelper helper;

    public RectFocusComparator(boolean reversed, CoordinateHelper helper) {
        this.reversed = reversed;
        this.helper = helper;
    }

    @Override
    public final int compare(Object first, Object second) {
        Rect firstRect = this.firstRect;
        ((FocusableView)first).getFocusRect(firstRect);
        Rect secondRect = this.secondRect;
        ((FocusableView)second).getFocusRect(secondRect);
        // Worked case: both tops are 10 and the lefts are 5 and 20. Unreversed, this returns -1.
        // Reversed, it skips the early return and reaches return 1, so the view further right
        // sorts first.
        if (firstRect.top >= secondRect.top) {
            if (firstRect.top <= secondRect.top) {
                if (firstRect.left < secondRect.left) {
                    if (!this.reversed) return -1;
                } else if (firstRect.left > secondRect.left) {
                    if (this.reversed) return -1;
                } else {
                    if (firstRect.bottom < secondRect.bottom) return -1;
                    else if (firstRect.bottom <= secondRect.bottom) {
                        if (firstRect.right < secondRect.right) {
                            if (!this.reversed) return -1;
                        } else if (firstRect.right <= secondRect.right) {
                            // Zero comes back only when all four edges match.
                            return 0;
                        } else if (this.reversed) return -1;
                    }
                }
            }
            return 1;
        }
        return -1;
    }
}
