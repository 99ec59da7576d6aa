/*
 * Keeps request headers as a list of entries per key. The first time the map is asked for, each
 * list is joined into one comma-separated string, and the read-only result is cached. Equality,
 * hashing and toString use only the source headers, never the cache.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LazyHeaders implements HeaderSource {
    public volatile Map cache;
    public final Map headers;

    public LazyHeaders(Map map) {
        this.headers = Collections.unmodifiableMap(map);
    }

    @Override // unnamed.HeaderSource
    public final Map getHeaderMap() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check inside stops two threads from both building the map.
        if (this.cache == null) {
            synchronized (this) {
                if (this.cache == null) {
                    this.cache = Collections.unmodifiableMap(buildHeaderMap());
                }
            }
        }
        return this.cache;
    }

    public final HashMap buildHeaderMap() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
            List list = (List) entry.getValue();
            StringBuilder sb = new StringBuilder();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String a = ((HeaderEntry) list.get(i)).value;
                // Empty values are skipped, so entries "a", "" and "b" join to "a,b" with no empty
                // slot between them.
                if (!TextUtils.isEmpty(a)) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(a);
                }
            }
            String sb2 = sb.toString();
            // A key whose entries are all empty is left out of the map rather than mapped to an
            // empty string.
            if (!TextUtils.isEmpty(sb2)) {
                hashMap.put((String) entry.getKey(), sb2);
            }
        }
        return hashMap;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof LazyHeaders) {
            return this.headers.equals(((LazyHeaders) obj).headers);
        }
        return false;
    }

    public final int hashCode() {
        return this.headers.hashCode();
    }

    public final String toString() {
        return "LazyHeaders{headers=" + this.headers + '}';
    }
}
