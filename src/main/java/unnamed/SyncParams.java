/*
 * Holds the strings of a sync request; the no-argument constructor sets mode "0", action
 * "mark_read", and empty ids and query.
 */
package unnamed;

public final class SyncParams {
    public String mode;
    public String action;
    public String folderId;
    public String tagId;
    public String searchQuery;

    public SyncParams() {
        mode = "0";
        action = "mark_read";
        folderId = "";
        tagId = "";
        searchQuery = "";
    }

    // leaves every field unset
    public SyncParams(int i) {
    }
}
