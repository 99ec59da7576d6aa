package unnamed;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The image loader's memory cache: bitmaps by URL in access order, counted in bytes (row bytes ×
 * height). Callers that add an entry update currentSize themselves and then call trimToSize,
 * which drops the least recently used bitmaps until the total fits a quarter of the heap.
 */
public class BitmapCache {
    public final Map entries = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
    public long currentSize = 0L;
    public long limit = Runtime.getRuntime().maxMemory() / 4;

    public Bitmap get(String url) {
        if (!this.entries.containsKey(url)) {
            return null;
        }
        return (Bitmap) this.entries.get(url);
    }

    public void trimToSize() {
        if (this.currentSize > this.limit) {
            synchronized (this.entries) {
                Iterator<Map.Entry<String, Bitmap>> iterator = ((Map<String, Bitmap>) this.entries).entrySet().iterator();
                while (iterator.hasNext()) {
                    Bitmap bitmap = iterator.next().getValue();
                    this.currentSize -= bitmap == null ? 0L : (long) bitmap.getRowBytes() * bitmap.getHeight();
                    iterator.remove();
                    if (this.currentSize <= this.limit) {
                        break;
                    }
                }
            }
        }
    }
}
