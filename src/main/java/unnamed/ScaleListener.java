/*
 * Pinch-zoom callback that post-scales the attacher's drawMatrix about the gesture focus, then
 * calls applyMatrix. Non-finite factors are rejected, onScaleBegin always accepts the gesture, and
 * onScaleEnd does nothing.
 */
package unnamed;

import android.view.ScaleGestureDetector;

public final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final ZoomGestureHandler controller;

    public ScaleListener(ZoomGestureHandler controller) {
        this.controller = controller;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        // Returning false tells the detector the event was not handled, so it does not reset its
        // reference span.
        if (Float.isNaN(scale) || Float.isInfinite(scale))
            return false;

        // Zooming in stops at the maximum scale; zooming out is always allowed
        if (!(controller.attacher.getScale() < controller.attacher.maxScale) && scale >= 1) {
            // Returns true so the step counts as handled; e.g. at maxScale a factor of 1.1 is
            // ignored, while 0.9 would be applied.
            return true;
        } else {
            controller.attacher.drawMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
            controller.attacher.applyMatrix();
            return true;
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
