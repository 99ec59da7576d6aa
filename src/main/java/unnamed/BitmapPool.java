/*
 * Contract for a pool of bitmaps: callers obtain bitmaps by width, height and config, hand them
 * back, and trim or clear the pool.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapPool {
    void trimToLevel(int level);

    Bitmap obtainBitmap(int width, int height, Bitmap.Config format);

    Bitmap obtainZeroedBitmap(int width, int height, Bitmap.Config format);

    void recycleBitmap(Bitmap bitmap);

    void clearAll();
}
