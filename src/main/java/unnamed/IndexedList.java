/*
 * List marked RandomAccess that adds a slice operation taking a count.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public interface IndexedList extends List, RandomAccess {
   IndexedList slice(int count);
}
