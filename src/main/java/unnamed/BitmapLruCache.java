/*
 * Holds one of three payloads picked by constructor and tagged in kind: an access-ordered bitmap
 * map with a byte budget, a View, or a byte array with two ints. The bitmap form tracks total byte
 * size in size and empties the map oldest-first in clear().
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BitmapLruCache implements ImageCache {
    /**
     * 0 means the bitmap map, 1 the byte array and 2 the View; toString formats only kind 0.
     */
    public final int kind;
    public final Object data;
    public int maxSize;
    public int size;

    public BitmapLruCache(int maxSize) {
        kind = 0;
        // A budget of zero or less is rejected before any field but kind is set.
        if (maxSize <= 0) {
            FirebaseComponentFactory.fail("maxSize <= 0");
            throw null;
        }
        this.maxSize = maxSize;
        // Access order true makes iteration begin at the least recently used entry, so clear()
        // evicts oldest first.
        this.data = new LinkedHashMap(0, 0.75f, true);
    }

    private synchronized String describe() {
        return String.format("LruCache[maxSize=%d]", this.maxSize);
    }

    @Override
    public void clear() {
        // Evicts entries in access order until the map is empty.
        while (true) {
            synchronized (this) {
                // A negative size, or a nonzero size left over once the map is empty, means the
                // byte count no longer matches the entries.
                if (this.size < 0 || (((LinkedHashMap) data).isEmpty() && this.size != 0)) {
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
                }
                if (this.size > -1 && !((LinkedHashMap) this.data).isEmpty()) {
                    Map.Entry<String, Bitmap> toEvict = (Map.Entry<String, Bitmap>) ((LinkedHashMap) this.data).entrySet().iterator().next();
                    if (toEvict == null) {
                        return;
                    }
                    String key = toEvict.getKey();
                    Bitmap value = toEvict.getValue();
                    ((LinkedHashMap) this.data).remove(key);
                    // Each bitmap counts rowBytes times height, so 100 rows of 400 bytes subtract
                    // 40000.
                    this.size -= value.getRowBytes() * value.getHeight();
                    continue;
                }
                return;
            }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return describe();
            default:
                return super.toString();
        }
    }

    public BitmapLruCache(View view) {
        kind = 2;
        data = view;
    }

    public BitmapLruCache(byte[] zipBytesCache, int headerLength, int maxNameLength) {
        kind = 1;
        data = zipBytesCache;
        maxSize = headerLength;
        size = maxNameLength;
    }
}
