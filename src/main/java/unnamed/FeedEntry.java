package unnamed;

import java.util.ArrayList;

public class FeedEntry {
    public String author = "";
    public ArrayList entries = new ArrayList();
    public String id = "";
    public String label = "";
    public String link = "";
    public int priority;
    public boolean read;
    public String source = "";
    public boolean starred;
    public String subtitle = "";
    public String summary = "";
    public String thumbnail = "";
    public String title = "";
    public String token = "";
    public String type = "";
    public int unreadCount;

    public FeedEntry() {
    }
}
