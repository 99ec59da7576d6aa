/*
 * Holds one item's offline-download record: the string ids start empty rather than null, and each
 * numeric and boolean field starts at its default until assigned.
 */
package unnamed;

public class OfflineItem {
    public String articleId = "";
    public int count;
    public boolean finished;
    public int flags;
    public String id = "";
    public String itemId = "";
    public int lastSync;
    public int lastUpdated;
    public int maxArticles;
    public long newestTime;
    public int percent;
    public long progress;
    public int state;
    public long updatedUsec;

    public OfflineItem() {
    }
}
