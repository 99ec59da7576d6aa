/*
 * Hands back whatever set SafeParcelHelper.getEmojiConsistencySet returns.
 */
package unnamed;

import java.util.Set;

public abstract class SetFactory {
    public static Set<int[]> createIntArraySet() {
        return SafeParcelHelper.getEmojiConsistencySet();
    }
}
