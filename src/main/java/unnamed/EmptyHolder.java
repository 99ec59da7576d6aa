/*
 * Keeps one shared EmptyHolder instance, created once when the class is initialised.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyHolder {
    public static final EmptyHolder EMPTY;
    
    static {
        Map emptyMap = Collections.EMPTY_MAP;
        EMPTY = new EmptyHolder();
    }
}
