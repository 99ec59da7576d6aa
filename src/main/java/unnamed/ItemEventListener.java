/*
 * Callback contract that receives a single ResponseStatus event.
 */
package unnamed;

public interface ItemEventListener {
    void onEvent(ResponseStatus event);
}
