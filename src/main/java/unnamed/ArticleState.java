/*
 * Mutable holder of article or subscription fields, each with an empty or zero default. The
 * no-argument constructor keeps those defaults, including an empty entries Vector. The
 * five-argument constructor sets type, label, link, author and source and resets the rest.
 */
package unnamed;

import java.util.Vector;

public final class ArticleState {
    /** The subscription's last fetch status from the server (last_status). */
    public int lastStatus = 0;
    public int type = 0;
    public String label = "";
    public String summary = "";
    public String link = "";
    public long timestamp = 0L;
    public String author = "";
    public String category = "";
    public String source = "";
    public Vector entries = new Vector();
    public int priority = 0;
    public int pageIndex = 0;
    public int totalCount = 0;
    public String subtitle = "";
    public String thumbnail = "";
    public int rank = 0;
    public String token = "";
    public String cursor = "";
    public int retries = 0;
    /**
     * Starts at -1 rather than 0 in both constructors.
     */
    public int selectedIndex = -1;
    public int flags = 0;
    public int state = 0;
    public int mark = 0;
    public boolean starred = false;
    public boolean read = false;
    public boolean hidden = false;

    public ArticleState() {
    }

    public ArticleState(int type, String label, String link, String author, String source) {
        this.type = type;
        this.label = label;
        this.summary = "";
        this.link = link;
        this.timestamp = 0L;
        this.author = author;
        this.category = "";
        this.source = source;
        // The field initializer has already made a Vector, so this drops it: objects built with
        // this constructor have null entries, and readers must check for null.
        if (this.entries != null) {
            this.entries = null;
        }

        this.token = "";
        this.cursor = "";
        this.retries = 0;
        this.selectedIndex = -1;
        this.flags = 0;
        this.state = 0;
        this.mark = 0;
        this.starred = false;
        this.read = false;
        this.hidden = false;
    }
}
