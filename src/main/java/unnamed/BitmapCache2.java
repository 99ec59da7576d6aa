/*
 * A BitmapCache whose eviction hook does nothing extra when a bitmap leaves the cache.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapCache2 extends BitmapCache {
    @Override
    public final void onBitmapEvicted(Bitmap bitmap) {
    }

    public BitmapCache2(int cacheSizeBytes) {
        super(cacheSizeBytes);
    }
}
