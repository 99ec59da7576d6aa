/*
 * A two-method listener contract: one call per position-and-item update, and one for a reset.
 */
package unnamed;

public interface ListCallback {
   void onItemUpdated(int position, Object item);

   void onReset();
}
