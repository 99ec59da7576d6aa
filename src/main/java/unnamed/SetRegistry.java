/*
 * Holds one static, insertion-ordered set shared across the whole process.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class SetRegistry {
    public static final LinkedHashSet entries = new LinkedHashSet<>();
}
