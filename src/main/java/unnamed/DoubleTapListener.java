/*
 * Handles double and single taps on a zoomable photo in one of two modes fixed by the constructor.
 * Mode 0 drives a PhotoViewAttacher held in target, which the no-argument constructor leaves null
 * for the caller to assign. Mode 1 reaches the attacher through the ViewImageLoadCallback's
 * activity and logs each callback under the tag "BBB".
 */
package unnamed;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.ViewImageActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    public final int mode;
    public Object target;

    public DoubleTapListener(ViewImageLoadCallback viewImageActivity) {
        this.mode = 1;
        this.target = viewImageActivity;
    }

    public DoubleTapListener() {
        this.mode = 0;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        switch (mode) {
            case 0:
                PhotoViewAttacher attacher = (PhotoViewAttacher) this.target;
                try {
                    float currentScale = attacher.getScale();
                    float x = event.getX();
                    float y = event.getY();
                    PhotoViewAttacher attacher2 = (PhotoViewAttacher) this.target;
                    // Cycles zoom at the tap point: scale 1.0 goes to 1.75, 1.75 with a maximum of
                    // 3 goes to 3, and 3 returns to 1.0.
                    if (currentScale < 1.75f) {
                        attacher2.setScale(1.75f, x, y, true);
                    } else if (currentScale >= 1.75f && currentScale < attacher2.getMaximumScale()) {
                        attacher2.setScale(attacher2.getMaximumScale(), x, y, true);
                    } else {
                        attacher2.setScale(1.0f, x, y, true);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                // An ArrayIndexOutOfBoundsException from the attacher is swallowed, and the tap is
                // still reported as handled.
                return true;
            default:
                Logger2.debug("BBB", "onDoubleTap");
                ViewImageActivity activity = ((ViewImageLoadCallback) this.target).activity;
                // Any scale other than exactly 1 resets to 1 around the view's centre, taken as
                // integer halves of its right and bottom edges; at 1 it zooms to 2 at the tap.
                if (activity.photoAttacher.getScale() != 1.0f) {
                    PhotoViewAttacher attacher3 = activity.photoAttacher;
                    View view_displayed = attacher3.getImageView();
                    if (view_displayed != null) {
                        attacher3.setScale(1.0f, view_displayed.getRight() / 2, view_displayed.getBottom() / 2, true);
                    }
                } else {
                    activity.photoAttacher.setScale(2.0f, event.getX(), event.getY(), true);
                }
                return true;
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
            default:
                Logger2.debug("BBB", "onDoubleTapEvent");
                return false;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        switch (mode) {
            case 0:
                ((PhotoViewAttacher) this.target).getImageView();
                return false;
            default:
                Logger2.debug("BBB", "onSingleTapConfirmed");
                // A confirmed single tap closes the activity with fade animations and consumes the
                // event.
                Activity activity = ((ViewImageLoadCallback) this.target).activity;
                activity.finish();
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
        }
    }
}
