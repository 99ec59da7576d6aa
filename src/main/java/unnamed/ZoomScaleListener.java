/*
 * Pinch handler that multiplies the list's zoom by each gesture step, keeps it within 1 to 3, and
 * sets the translation so the focus point stays in place.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import com.obroto.inoreader.listviews.ZoomListView;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomListView zoomView;

    public ZoomScaleListener(ZoomListView zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ZoomListView view = zoomView;
        float scaleFactor = view.scaleFactor;
        // For example, a zoom of 2.5 with a step of 1.5 gives 3.75, which is clamped to 3.
        float scale = Math.max(1.0F, Math.min(scaleFactor * detector.getScaleFactor(), 3.0F));
        view.scaleFactor = scale;
        float mDx = view.focusX;
        // With focusX 100 and a scale of 2, translateX is -100, so the focus point is drawn at 100
        // again.
        view.translateX = mDx - (mDx * scale);
        float mDy = view.focusY;
        view.translateY = mDy - (mDy * scale);
        view.invalidate();
        return true;
    }
}
