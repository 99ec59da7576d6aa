package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One queued picture download of ArticleImageLoader (runs on its worker threads): the bitmap from
 * the disk cache or the network goes into the memory cache; a failure stamps the URL so it is not
 * tried again for ten minutes. The result is handed to the views bound to the URL on the main
 * thread, and the URL leaves the pending set.
 */
public final class ImageDownloadTask implements Runnable {
    public final ArticleImageLoader loader;
    public final String url;

    public ImageDownloadTask(ArticleImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public final void run() {
        final ArticleImageLoader loader = this.loader;
        final String url = this.url;
        ConcurrentHashMap urlTimestamps = (ConcurrentHashMap) loader.urlTimestamps;
        Bitmap bitmap = null;
        try {
            bitmap = loader.loadBitmapFromDiskOrNetwork(url);
        } catch (Throwable throwable) {
        }
        if (bitmap != null) {
            BitmapCache bitmapCache = (BitmapCache) loader.bitmapCache;
            Map entries = bitmapCache.entries;
            synchronized (bitmapCache) {
            try {
                // Replacing an entry subtracts the old bitmap's bytes first, so the size stays the
                // sum of rowBytes × height over all entries.
                if (entries.containsKey(url)) {
                    Bitmap previous = (Bitmap) entries.get(url);
                    bitmapCache.currentSize -= previous == null ? 0L : (long) previous.getRowBytes() * previous.getHeight();
                }
                entries.put(url, bitmap);
                bitmapCache.currentSize += (long) bitmap.getRowBytes() * bitmap.getHeight();
                bitmapCache.trimToSize();
            } catch (Throwable throwable) {
            }
            }
            urlTimestamps.remove(url);
        } else {
            urlTimestamps.put(url, System.currentTimeMillis());
        }
        final Bitmap result = bitmap;
        ((Handler) loader.wallClock).post(new Runnable() {
            @Override
            public void run() {
                ((Set) loader.pendingUrls).remove(url);
                loader.applyLoadedBitmap(url, result);
            }
        });
    }
}
