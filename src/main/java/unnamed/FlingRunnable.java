/*
 * Animates a fling of an image one frame at a time. Each run advances the OverScroller held in
 * mScroller and moves the attacher's support matrix by the change since the previous frame. It
 * then applies the display matrix to the image view and reposts itself for the next animation
 * frame. This stops once the scroller finishes or the view is gone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.OverScroller;

public final class FlingRunnable implements Runnable {
    /**
     * These hold the scroller position at the previous frame. The matrix is translated by old
     * minus new, so for example moving from x 100 to 80 shifts the content by +20, against the
     * scroller's direction.
     */
    public int mCurrentX, mCurrentY;
    public final PhotoViewAttacher mAttacher;
    public final MultiRoleHolder mScroller;

    public FlingRunnable(PhotoViewAttacher attacher, Context context) {
        mAttacher = attacher;
        // run casts this holder's value to OverScroller on every frame.
        mScroller = new MultiRoleHolder(context);
    }

    @Override
    public final void run() {
        OverScroller scroller = (OverScroller) mScroller.value;
        if (scroller.isFinished()) {
            return;
        }
        final PhotoViewAttacher attacher = mAttacher;
        ImageView imageView = (ImageView) attacher.getImageView();
        if (imageView == null) {
            return;
        }
        // When computeScrollOffset returns false the fling has ended, and the runnable is not
        // posted again.
        if (scroller.computeScrollOffset()) {

            final int newX = scroller.getCurrX();
            final int newY = scroller.getCurrY();

            attacher.suppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            Matrix matrix = attacher.getDisplayMatrix();
            ImageView imageView1 = attacher.getImageView();
            if (imageView1 != null) {
                attacher.getImageView();
                imageView1.setImageMatrix(matrix);
            }

            mCurrentX = newX;
            mCurrentY = newY;

            // Post On animation
            imageView.postOnAnimation(this);
        }
    }
}
