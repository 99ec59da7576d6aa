/*
 * Holds paints, colors and gradient stop arrays for drawing a shadow: three black colors at
 * falling alpha, a dithered fill paint for edges copied for corners, a transparent clear paint and
 * a reusable path. The static color arrays start as zeros and the stop arrays are fixed in the
 * static block.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowPainter {

    public static final int[] shadowColors3 = new int[3];
    public static final float[] shadowStops3;
    public static final int[] shadowColors4;
    public static final float[] shadowStops4;

    public final Paint shadowPaint;
    public final Paint clearPaint;
    public final Paint cornerPaint;
    public final Paint edgePaint;

    public final int startAlpha;
    public final int midAlpha;
    public final int endAlpha;
    public final Path path;

    static {
        shadowStops3 = new float[] {0.0f, 0.5f, 1.0f};
        shadowColors4 = new int[4];
        // The first two stops are both 0, so in a four-color gradient the first color takes up no
        // width.
        shadowStops4 = new float[] {0.0f, 0.0f, 0.5f, 1.0f};
    }

    public ShadowPainter() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.shadowPaint = new Paint();
        // Each field holds a color, not an alpha: opaque black (-16777216) passed to
        // ColorHelper.withAlpha with 68, 20 and 0.
        this.startAlpha = ColorHelper.withAlpha(-16777216, 68);
        this.midAlpha = ColorHelper.withAlpha(-16777216, 20);
        this.endAlpha = ColorHelper.withAlpha(-16777216, 0);
        this.shadowPaint.setColor(this.startAlpha);
        this.clearPaint.setColor(0);
        (this.edgePaint = new Paint(4)).setStyle(Paint.Style.FILL);
        // The copy constructor gives the corner paint the edge paint's settings while keeping it a
        // separate, independently changeable object.
        this.cornerPaint = new Paint(this.edgePaint);
    }
}
