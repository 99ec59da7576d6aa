package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.Vector;

/**
 * Blocks pull-to-refresh and the drawer while a row is being swiped, then runs the left or right
 * action for the child at groupPosition and chPosition.
 */
public final class SwipeActionListener extends SwipeListener {

    public final SwipeContext owner;
    public final int groupPosition;
    public final int chPosition;

    public SwipeActionListener(SwipeContext owner, int groupPosition, int chPosition){
        this.owner = owner;
        this.groupPosition = groupPosition;
        this.chPosition = chPosition;
    }

    @Override
    /**
     * Do something when the slide is stopped
     */
    public void onActionStop() {
        AppLog.logInfo("INOREADER", "=== SWIPE onActionStop: ");
        // Refresh and the drawer are restored only when panelState is 0. Otherwise they stay as
        // onActionStart left them.
        if (MainActivity.listController.panelState == 0) {
            MainActivity.drawerLayout.setDrawerLockMode(0);
            MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(false);
            MainActivity.listController.refreshView.setEnabled(true);
        }
    }

    @Override
    /**
     * Do something when the slide is closed
     */
    public void onClosed(SwipeLayout layout) {
        AppLog.logInfo("INOREADER", "=== SWIPE onClose: ");
    }

    @Override
    /**
     * Do something when the slide is opened
     *
     * @param layout        swipe view
     * @param swipeViewName name of the opened side view
     */
    public void onOpened(SwipeLayout layout, String swipeViewName) {
        AppLog.logInfo("INOREADER", "=== SWIPE OPENED: " + swipeViewName);
        // The row is closed before the action runs, so the side view never stays open.
        layout.close(true, true);
        Subscription chItem = null;
        // A null or unknown view name does nothing.
        if (swipeViewName != null) {
            if (swipeViewName.equals("LeftSwipeView")) {
                try {
                    // Any failed lookup, such as a stale index, a missing group or a null child
                    // list, is swallowed, and the swipe then has no effect.
                    chItem = ((Vector<Subscription>) InoReaderApp.appState.childrenByGroup.get(((Subscription) InoReaderApp.appState.groups.get(groupPosition)).key)).get(chPosition);
                    MainActivity.listController.handleLeftSwipe(chItem);
                } catch (Exception ex) {

                }
            } else if (swipeViewName.equals("RightSwipeView")) {
                try {
                    chItem = ((Vector<Subscription>) InoReaderApp.appState.childrenByGroup.get(((Subscription) InoReaderApp.appState.groups.get(groupPosition)).key)).get(chPosition);

                    MainActivity.listController.handleRightSwipe(chItem);
                } catch (Exception ex) {

                }
            }

        }
    }

    @Override
    /**
     * Do something when the slide starts opening
     */
    public void onStartOpen() {
        AppLog.logInfo("INOREADER", "=== SWIPE onStartOpen: ");
    }

    @Override
    /**
     * Do something when the slide starts closing
     */
    public void onStartClose() {
        AppLog.logInfo("INOREADER", "=== SWIPE onStartClose: ");
    }

    @Override
    /**
     * Do something when the swipe action starts
     */
    public void onActionStart() {
        AppLog.logInfo("INOREADER", "=== SWIPE onActionStart: ");
        MainActivity.listController.refreshView.setEnabled(false);
        MainActivity.drawerLayout.setDrawerLockMode(2);
        // This keeps parent views from intercepting the rest of the gesture while the row is being
        // dragged.
        MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(true);
    }
}
