/*
 * Shares one synchronized map with weakly held keys, so entries vanish once their keys are no
 * longer strongly referenced.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class CacheHolder {
    public static final Map cache = Collections.synchronizedMap(new WeakHashMap());

}
