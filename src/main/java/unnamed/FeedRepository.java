package unnamed;

import java.util.Vector;

/** The team the open stream belongs to, from the stream's "teamInfo". */
public class FeedRepository {
    public String id = "";
    public String name = "";
    public String description = "";
    public String image = "";
    /** ArticleLoader entries, one per member. */
    public Vector members = new Vector();
    /** Set when the team's settings changed and the stream should be loaded again. */
    public boolean needsRefresh = false;
}
