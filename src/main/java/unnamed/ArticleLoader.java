package unnamed;

/** A user's public profile: a team member, a subscriber or the owner of a broadcast stream ("profileInfo"). */
public class ArticleLoader {
    public String id = "";
    public String name = "";
    public String summary = "";
    public String profileUrl = "";
    public String profilePicture = "";
    public int registeredOn = 0;
    public int subscribers = 0;
    public int broadcasts = 0;
    /** The member's role in the team. */
    public String access = "";
    public boolean broadcastNotification = false;
    public boolean commentNotification = false;
    /** Checked in a user list. */
    public boolean selected = false;
}
