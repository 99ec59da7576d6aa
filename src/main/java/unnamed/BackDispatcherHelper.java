/*
 * Returns the activity's back-gesture dispatcher, where back callbacks can be registered.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherHelper {
    public static OnBackInvokedDispatcher backDispatcherOf(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }
}
