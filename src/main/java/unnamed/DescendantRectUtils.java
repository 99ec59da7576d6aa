/*
 * Maps a descendant view's bounds into the coordinate space of a CoordinatorLayout ancestor.
 * getDescendantRect starts from the view's local rectangle and gets the combined transform from
 * getDescendantMatrix. It then maps the rectangle through that transform and rounds the result
 * into out. The Matrix and RectF are scratch objects cached per thread, so repeated calls on one
 * thread allocate nothing after the first.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DescendantRectUtils {

    // 每个线程复用的 Matrix 缓存
    public static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();

    // 每个线程复用的 RectF 缓存
    public static final ThreadLocal<RectF> rectFCache = new ThreadLocal<>();

    /**
     * 计算 child 在 parent 坐标系中的边界，结果写入 {@code out}.
     */
    public static void getDescendantRect(CoordinatorLayout parent, View child, Rect out) {
        out.set(0, 0, child.getWidth(), child.getHeight());
        Matrix matrix = matrixCache.get();
        if (matrix == null) {
            matrix = new Matrix();
            matrixCache.set(matrix);
        } else {
            // A cached matrix still holds the previous call's transform, and getDescendantMatrix
            // only multiplies onto it, so it must be reset first.
            matrix.reset();
        }
        getDescendantMatrix(parent, child, matrix);
        RectF rectF = rectFCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectFCache.set(rectF);
        }
        rectF.set(out);
        matrix.mapRect(rectF);
        // Adds 0.5, then truncates: 10.6 becomes 11 and 10.4 becomes 10, but -10.6 becomes -10,
        // because the cast truncates toward zero.
        out.set((int) (rectF.left + 0.5f), (int) (rectF.top + 0.5f),
                (int) (rectF.right + 0.5f), (int) (rectF.bottom + 0.5f));
    }

    /**
     * Compute the matrix to transform coordinates from descendant's coordinate space to
     * ancestor's coordinate space.
     */
    public static void getDescendantMatrix(CoordinatorLayout parent, View descendant, Matrix out) {
        final ViewParent parentView = descendant.getParent();
        if (parentView instanceof View && parentView != parent) {
            final View vp = (View) parentView;
            getDescendantMatrix(parent, vp, out);
            out.preTranslate(-vp.getScrollX(), -vp.getScrollY());
        }
        // A direct child of parent at left 20 and top 30, 100 wide and 50 high with an identity
        // matrix, maps to (20, 30, 120, 80).
        out.preTranslate(descendant.getLeft(), descendant.getTop());
        final Matrix childMatrix = descendant.getMatrix();
        if (!childMatrix.isIdentity()) {
            out.preConcat(childMatrix);
        }

    }
}
