/*
 * Plain holder for one subscription's fields, with no behaviour of its own; a fresh object has
 * every string empty, the list and JSON object empty, and numbers and flags at zero or false, so
 * none of its fields start null.
 */
package unnamed;

import java.util.ArrayList;
import org.json.JSONObject;

public class Subscription {
    public int articleCount;
    public int articleCountToday;
    public ArrayList categories = new ArrayList();
    public int count;
    public JSONObject details = new JSONObject();
    public String filterId = "";
    public int filterValue;
    public boolean highlighted;
    public String iconUrl = "";
    public String id = "";
    public int key;
    public String label = "";
    public String labelType = "";
    public int pinned;
    public String sortId = "";
    public String sourceType = "";
    public String streamId = "";
    public String title = "";
    public String type = "";
    public int unreadCount;
    public int unseenCount;
    public String url = "";

    public Subscription() {
    }
}
