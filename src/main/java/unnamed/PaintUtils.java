/*
 * Reports whether the Paint's typeface has a glyph for the string.
 */
package unnamed;

import android.graphics.Paint;

public abstract class PaintUtils {
    public static boolean hasGlyph(Paint paint, String s) {
        return paint.hasGlyph(s);
    }
}
