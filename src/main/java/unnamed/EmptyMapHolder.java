/*
 * Provides one shared EMPTY instance, created once during class initialization.
 */
package unnamed;

import java.util.Collections;

public final class EmptyMapHolder {
    public static final EmptyMapHolder EMPTY;

    static {
        Collections.emptyMap();
        EMPTY = new EmptyMapHolder();
    }

    public EmptyMapHolder() {
    }
}
