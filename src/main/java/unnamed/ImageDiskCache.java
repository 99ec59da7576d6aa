package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the image loader keeps downloaded pictures: the app's cache folder, one "cimg_" file per
 * URL (the cache-clearing in the About screen empties it).
 */
public final class ImageDiskCache {
    public static File cacheDirectory;

    public ImageDiskCache(Context context) {
        cacheDirectory = context.getCacheDir();
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
    }
}
