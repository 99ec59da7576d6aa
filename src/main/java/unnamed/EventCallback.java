/*
 * Callback that receives a named event together with a Bundle of its parameters.
 */
package unnamed;

import android.os.Bundle;

public interface EventCallback {
    void onLogEvent(String event, Bundle bundle);
}
