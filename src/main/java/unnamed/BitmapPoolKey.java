/*
 * Reusable lookup key for a bitmap pool. Size and config are set before a lookup, and release()
 * hands the key back to its pool. Equality and hashing read the current field values, so a key
 * must not change while it sits in a hashed collection.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPoolKey implements PooledKey {
    public int size;
    public final BitmapKeyPool bitmapPool;
    public Bitmap.Config config;

    public BitmapPoolKey(BitmapKeyPool pool) {
        this.bitmapPool = pool;
    }

    @Override
    public final void release() {
        this.bitmapPool.offer(this);
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof BitmapPoolKey) {
            BitmapPoolKey bitmapPoolKey = (BitmapPoolKey)object;
            return this.size == bitmapPoolKey.size && PoolFactory.equalsNullable(this.config, bitmapPoolKey.config);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int n = this.size;
        Bitmap.Config config = this.config;
        // A null config adds 0; for example, size 100 with a null config hashes to 3100.
        return n * 31 + (config != null ? config.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return BitmapSizeStrategy.describe(this.size, this.config);
    }
}
