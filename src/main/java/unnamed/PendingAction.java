/*
 * Holds one queued item action as strings. The no-argument constructor defaults it to a mark_read
 * action with state "0" and empty ids and tag.
 */
package unnamed;

public final class PendingAction {
    public String action;
    public String itemId;
    public String streamId;
    public String state;
    public String tag;
    public PendingAction() {
        this.state = "0";
        this.action = "mark_read";
        this.streamId = "";
        this.itemId = "";
        this.tag = "";
    }

    // Leaves every field unset (null)
    public PendingAction(int variant) {}
}
