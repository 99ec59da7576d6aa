/*
 * Callback base for swipe rows. Subclasses must handle the opened, start-close and closed events,
 * while start-open and the action start and stop hooks do nothing by default.
 */
package unnamed;

import com.obroto.inoreader.swipelist.SwipeLayout;

public abstract class SwipeListener {
    public void onStartOpen() {

    }

    public abstract void onOpened( SwipeLayout view, String viewID );

    public abstract void onStartClose();

    public abstract void onClosed( SwipeLayout view);

    public void onActionStart() {
    }

    public void onActionStop() {

    }

}
