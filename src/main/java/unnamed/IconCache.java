package unnamed;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.LruCache;

/**
 * The round first-letter feed icons drawn by ArticleImageLoader, keyed by letter, size and tint,
 * and the medium typeface they are drawn with (created on first use).
 */
public final class IconCache {
    public static final LruCache<String, Bitmap> bitmaps = new LruCache<>(200);
    public static Typeface typeface;

    private IconCache() {
    }
}
