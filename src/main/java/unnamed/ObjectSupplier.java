/*
 * Supplier that allocates a fresh object on every get, its type picked by the index fixed at
 * construction: a string or char array, a jsoup Elements list, a soft-referenced deque, a
 * 1024-capacity StringBuilder or an identity map.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.function.Supplier;

import org.jsoup.select.Elements;

public final class ObjectSupplier implements Supplier {
    public final int method;

    public ObjectSupplier(int i) {
        method = i;
    }

    public final Object get() {
        switch (this.method) {
            case 0:
                return new String[512];
            case 1:
                return new char[2048];
            case 2:
                return new Elements();
            case 3:
                return new char[2];
            case 4:
                return new SoftReference(new ArrayDeque());
            case 5:
                return new StringBuilder(1024);
            case 6:
                return new IdentityHashMap();
            // Any index other than 0 to 6 builds a NodeCursor.
            default:
                return new NodeCursor(new TextLeaf(""), org.jsoup.nodes.d.class);
        }
    }
}
