/*
 * Plain holder with no behavior: an active flag, a token, a UserProfile named queue, an item
 * Vector and an optional JSONObject.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONObject;

public final class SessionState {
    public boolean active = false;
    public String token = "";
    public UserProfile queue = new UserProfile();
    public final Vector items = new Vector();
    public JSONObject json = null;
}
