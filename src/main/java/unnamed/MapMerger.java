/*
 * Puts source's entries into target and returns the map that received them. When target.c() is
 * false, target.a() is used in its place, and d() runs before putAll. An empty source returns
 * target as passed, with no calls made.
 */
package unnamed;

import com.google.android.gms.internal.auth.zzfr;

public final class MapMerger
{
    public static final zzfr merge(final Object o, final Object o2) {
        zzfr target = (zzfr)o;
        final zzfr source = (zzfr)o2;
        if (!source.isEmpty()) {
            if (!target.c()) {
                target = target.a();
            }
            target.d();
            if (!source.isEmpty()) {
                target.putAll(source);
                return target;
            }
        }
        return target;
    }
}
