/*
 * Bitmap target that passes its int to LoadMoreListener and ignores delivered bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

public final class EmptyBitmapTarget extends LoadMoreListener {

  public EmptyBitmapTarget(int x) {
    super(x);
  }

  @Override
  public final void onBitmapReady(Bitmap resource) {
  }

}
