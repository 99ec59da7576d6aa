/*
 * Keeps a shared static map and two routines that work on it. Both hold the class lock: flushCache
 * through a synchronized block on the class, and clearCacheEntries as a synchronized static
 * method, so neither can run during the other. On API 24 and later, flushCache throws before it
 * takes the lock.
 */
package unnamed;

import android.os.Build;
import android.os.StrictMode;
import android.os.UserManager;

import java.util.Iterator;

public abstract class FontCacheUtil {
    public static final SwatchMap CACHE = new SwatchMap(0);

    public static void flushCache() {
        UserManager userManager = UserManagerHolder.userManager;
        if (Build.VERSION.SDK_INT >= 24) {
            throw null;
        }
        synchronized (FontCacheUtil.class) {
            if (CACHE.get(null) != null) {
                throw new ClassCastException();
            }
            // Allow disk read StrictMode violations here
            StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
            try {
                throw null;
            } finally {
                // Runs in finally, so the thread's earlier StrictMode policy comes back even
                // though the body throws; without it, the relaxed disk-read rule would stay on
                // this thread.
                StrictMode.setThreadPolicy(oldPolicy);
            }
        }
    }

    public static synchronized void clearCacheEntries() {
        SwatchMap map = CACHE;
        Iterator it = ((MapValueCollection) map.values()).iterator();
        if (!it.hasNext()) {
            map.clear();
            return;
        }
        if (it.next() == null) {
            throw null;
        }
        throw new ClassCastException();
    }
}
