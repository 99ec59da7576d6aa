/*
 * Base for drawers that get a transform, a painter, an alpha and a canvas; each instance owns its
 * own Matrix, and all share one identity Matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixDrawer {
    public static final Matrix identity = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix transform, ShadowPainter painter, int alpha, Canvas canvas);
}
