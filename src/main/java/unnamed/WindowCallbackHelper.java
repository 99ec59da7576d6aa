/*
 * Static helpers that pass a search event or an action-mode request straight to a Window.Callback
 * and return its answer.
 */
package unnamed;

import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.Window;

public abstract class WindowCallbackHelper {

    public static boolean requestSearch(Window.Callback callback, SearchEvent searchEvent) {
        return callback.onSearchRequested(searchEvent);
    }

    public static ActionMode startActionMode(Window.Callback callback, ActionMode.Callback actionModeCallback, int i) {
        return callback.onWindowStartingActionMode(actionModeCallback, i);
    }
}
