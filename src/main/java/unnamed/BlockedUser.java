package unnamed;

/**
 * An entry of the account's blockedUsers list: the user's id and whether that user's comments
 * are muted (hidden) for this account.
 */
public class BlockedUser {
    public int userId;
    public boolean muted;
}
