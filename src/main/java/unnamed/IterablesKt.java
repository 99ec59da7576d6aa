/*
 * Copies an IterableSource into a List, picking the form by element count.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class IterablesKt extends IterablesBase {
   public static List toList(IterableSource source) {
      Iterator iterator = source.iterator();
      List result;
      // No elements gives the shared Kotlin EmptyList, exactly one gives a singleton list, and two
      // or more are copied into a new ArrayList in iteration order, so three items give size 3.
      if (!iterator.hasNext()) {
         result = EmptyList.INSTANCE;
         return result;
      } else {
         Object first = iterator.next();
         if (!iterator.hasNext()) {
            result = CollectionsHelper.singletonList(first);
            return result;
         } else {
            ArrayList<Object> list = new ArrayList<>();
            list.add(first);

            while (iterator.hasNext()) {
               list.add(iterator.next());
            }

            result = list;
            return result;
         }
      }
   }
}
