/*
 * A singleton encoder that writes an eb1 metrics object into the kt0 context passed to a, as two
 * fields: its a under currentCacheSizeBytes and its b under maxCacheSizeBytes.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class CacheSizeEncoder implements jt0 {
    public static final CacheSizeEncoder INSTANCE = new CacheSizeEncoder();

    public static final h40 CURRENT_CACHE_SIZE_BYTES;

    public static final h40 MAX_CACHE_SIZE_BYTES;

    static {
        // Each descriptor gets an unmodifiable map keyed by qy0.class, and the two jb instances
        // differ only in their constructor argument.
        HashMap hashMap = ErrorLogger.mapOf(qy0.class, new jb(1));
        CURRENT_CACHE_SIZE_BYTES = new h40("currentCacheSizeBytes", ErrorLogger.unmodifiableCopy(hashMap));
        HashMap hashMap2 = ErrorLogger.mapOf(qy0.class, new jb(2));
        MAX_CACHE_SIZE_BYTES = new h40("maxCacheSizeBytes", ErrorLogger.unmodifiableCopy(hashMap2));
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        eb1 metrics = (eb1) obj;
        kt0 context = (kt0) obj2;
        context.e(CURRENT_CACHE_SIZE_BYTES, metrics.a);
        context.e(MAX_CACHE_SIZE_BYTES, metrics.b);
    }
}
