package unnamed;

import android.view.View;

/**
 * A helper class to zoom in or out to a matrix.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess", "unused"})
public final class ZoomAnimation implements Runnable {

  public final float focalX;
  public final float focalY;
  public final long startTime = System.currentTimeMillis();
  public final float zoomStart;
  public final float zoomEnd;
  public final PhotoViewAttacher owner;

  public ZoomAnimation(PhotoViewAttacher owner, float zoomStart, float zoomEnd, float focalX,
                float focalY) {
    this.owner = owner;
    this.focalX = focalX;
    this.focalY = focalY;
    this.zoomStart = zoomStart;
    this.zoomEnd = zoomEnd;
  }

  @Override
  public final void run() {
    final PhotoViewAttacher view = owner;
    View imageView = view.getImageView();
    if (imageView != null) {
      // Progress is the elapsed time over 200 ms, capped at 1; for example 50 ms gives 0.25.
      float t = Math.min(1f, (System.currentTimeMillis() - this.startTime) * 1f / 200f);
      float interpolatedRatio = PhotoViewAttacher.ZOOM_INTERPOLATOR.getInterpolation(t);
      float scale = ExceptionLogger.interpolate(this.zoomEnd, this.zoomStart, interpolatedRatio, this.zoomStart);
      // Dividing by the current scale turns the target into a relative factor for postScale: a
      // current scale of 2 and a target of 3 give 1.5.
      float deltaScale = scale / view.getScale();
      view.suppMatrix.postScale(deltaScale, deltaScale, this.focalX, this.focalY);
      view.checkAndDisplayMatrix();

      // If the image view is null, the animation stops because run posts nothing more.
      if (interpolatedRatio < 1f) {
        imageView.postOnAnimation(this);
      }
    }
  }
}
