/*
 * Returns a typeface for a cache key. A cached typeface comes back at once. Otherwise font info is
 * fetched, its statuses are mapped to a result code, and on success a typeface is built from the
 * fonts and cached under the key.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TypefaceLoader {
    public static final KeyHelpDialog typefaceCache = new KeyHelpDialog(16);
    public static final ThreadPoolExecutor fontExecutor;
    public static final Object lock;
    public static final TimeTable fontState;

    static {
        // No core threads, at most one worker, and an unbounded queue, so queued work runs one
        // task at a time. The core-timeout flag lets the idle worker exit after 10,000 ms.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory(2));
        executor.allowCoreThreadTimeOut(true);
        fontExecutor = executor;
        lock = new Object();
        fontState = new TimeTable(0);
    }

    public static TypefaceResult loadTypeface(String str, Context context, BroadcastSender sender, int i) {
        KeyHelpDialog cache = typefaceCache;
        Typeface cached = (Typeface) cache.get2(str);
        if (cached != null) {
            return new TypefaceResult(cached);
        } else {
            FontFetchResult result;
            try {
                result = FontFetcher.fetchFonts(sender, context);
            } catch (PackageManager.NameNotFoundException ignored) {
                // A missing provider package gives -1.
                return new TypefaceResult(-1);
            }

            FontInfo[] fonts = (FontInfo[]) result.fonts;
            int statusCode = result.statusCode;

            int resultCode;
            // A fetch status of 0 goes on to check the fonts. No fonts gives 1.
            if (statusCode == 0) {
                // Determine resultCode from font statuses
                if (fonts == null || fonts.length == 0) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                    // The first font with a non-zero status decides the code. A negative status
                    // becomes -3 and a positive one is kept as it is, so statuses [0, 2, -1] give
                    // 2.
                    for (FontInfo font : fonts) {
                        int fontStatus = font.resultCode;
                        if (fontStatus != 0) {
                            if (fontStatus < 0) {
                                resultCode = -3;
                            } else {
                                resultCode = fontStatus;
                            }
                            break;
                        }
                    }
                }
            } else if (statusCode == 1) {
                // Fetch status 1 maps to -2; any other non-zero status maps to -3.
                resultCode = -2;
            } else {
                resultCode = -3;
            }

            if (resultCode != 0) {
                return new TypefaceResult(resultCode);
            }

            Typeface typeface = TypefaceFactory.impl.createFromFonts(context, fonts, i);
            // Only a typeface that was built is cached. A null result returns -3 and leaves the
            // cache unchanged, so the next call tries again.
            if (typeface != null) {
                cache.put2(str, typeface);
                return new TypefaceResult(typeface);
            }
            return new TypefaceResult(-3);
        }
    }
}
