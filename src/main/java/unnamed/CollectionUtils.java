/*
 * Returns a collection's size; the getClass call makes a null argument throw NullPointerException.
 */
package unnamed;

import java.util.Collection;

public abstract class CollectionUtils extends CollectionUtilsBase {
    public static int sizeOf(Collection collection) {
        collection.getClass();
        return collection.size();
    }
}
