/*
 * A circular doubly linked node: a new node links to itself both ways and holds its key.
 */
package unnamed;

import java.util.ArrayList;

public final class ListNode {
    public final Object value;
    public ListNode next = this;
    public ListNode prev = this;
    public ArrayList items;

    public ListNode(PoolKey obj) {
        value = obj;
    }
}
