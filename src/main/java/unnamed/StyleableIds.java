/*
 * Exposes one shared array of twelve int constants, stored in ascending order.
 */
package unnamed;

public abstract class StyleableIds {

 public static final int[] attrs = new int[]{16842948, 16842987, 16842993, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903818, 2130904199, 2130904304, 2130904316};
}
