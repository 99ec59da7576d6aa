/*
 * Single-method callback: implementations receive one ItemInfo on each onItem call.
 */
package unnamed;

public interface ItemCallback {
    void onItem(ItemInfo item);
}
