/*
 * Draws a group of MatrixDrawer children as one unit.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class DrawableGroup extends MatrixDrawer {
    public final ArrayList<MatrixDrawer> children;
    public final Matrix transform;

    public DrawableGroup(ArrayList<MatrixDrawer> children, Matrix transform) {
        this.children = children;
        this.transform = transform;
    }

    @Override
    public final void draw(Matrix matrix, ShadowPainter painter, int clip, Canvas canvas) {
        // Children draw in list order, so later ones paint over earlier ones. Each child gets this
        // group's transform instead of the matrix argument, together with the caller's painter,
        // clip value and canvas.
        ArrayList<MatrixDrawer> list = this.children;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MatrixDrawer child = list.get(i);
            child.draw(this.transform, painter, clip, canvas);
        }
    }
}
