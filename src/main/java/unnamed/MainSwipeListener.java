/*
 * Reacts to swipe gestures on one row of an ExpandableAdapter by changing static views on
 * MainActivity and handing the row's item to the list controller. A gesture start locks the drawer
 * with mode 2 and stops it intercepting touches, also disabling refresh when mode is not 0; a
 * gesture stop restores all three only when listController.lockCount is 0. When a row opens it is
 * closed again at once and, by which side opened, the ArticleState at this listener's position
 * goes to handleLeftSwipe or handleRightSwipe. The two modes differ only in onActionStart and
 * onClosed.
 */
package unnamed;

import android.app.Activity;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

public final class MainSwipeListener extends SwipeListener {

    // 0 selects the first listener variant, any other value the second
    public final int mode;
    /**
     * Its activity field is cast to MainActivity in the callbacks, so the adapter must belong to
     * one.
     */
    public final ExpandableAdapter host;
    /**
     * Index into InoReaderApp.appState.cardImageWidth that onOpened uses to fetch the swiped item.
     */
    public final int position;

    public MainSwipeListener(final ExpandableAdapter adapter, final int position, final int flag) {
        this.mode = flag;
        this.host = adapter;
        this.position = position;
    }

    @Override
    public final void onActionStart() {
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                // Mode 0 leaves the refresh view's enabled state alone and only changes the
                // drawer.
                final ExpandableAdapter adapter = this.host;
                Logger3.log("INOREADER", "=== SWIPE onActionStart: ");
                Activity activity = adapter.activity;
                // The cast result is unused because drawerLayout and listController are static,
                // but it still throws ClassCastException if the host activity is not a
                // MainActivity.
                MainActivity mainActivity = (MainActivity) activity;
                // requestDisallowInterceptTouchEvent(true) asks the drawer and its ancestors not
                // to intercept the ongoing touch stream, leaving it to the swipe row.
                MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(true);
                activity = adapter.activity;
                mainActivity = (MainActivity) activity;
                MainActivity.drawerLayout.setDrawerLockMode(2);
                return;
            }
            default: {
                final ExpandableAdapter adapter = this.host;
                Logger3.log("INOREADER", "=== SWIPE onActionStart: ");
                Activity activity = adapter.activity;
                MainActivity mainActivity = (MainActivity) activity;
                // This mode disables the refresh view before locking the drawer, and onActionStop
                // re-enables it.
                MainActivity.listController.refreshView.setEnabled(false);
                activity = adapter.activity;
                mainActivity = (MainActivity) activity;
                MainActivity.drawerLayout.setDrawerLockMode(2);
                activity = adapter.activity;
                mainActivity = (MainActivity) activity;
                MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public final void onActionStop() {
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                final ExpandableAdapter adapter = this.host;
                Logger3.log("INOREADER", "=== SWIPE onActionStop: ");
                Activity activity = adapter.activity;
                MainActivity mainActivity = (MainActivity) activity;
                // Restores only when lockCount is 0; any other value leaves drawer lock, intercept
                // and refresh state as they were.
                if (MainActivity.listController.lockCount == 0) {
                    // Lock mode 0 undoes the mode 2 set at gesture start; refresh is re-enabled in
                    // both modes, which in mode 0 also undoes the disabling done by onClosed.
                    MainActivity.drawerLayout.setDrawerLockMode(0);
                    activity = adapter.activity;
                    mainActivity = (MainActivity) activity;
                    MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(false);
                    activity = adapter.activity;
                    mainActivity = (MainActivity) activity;
                    MainActivity.listController.refreshView.setEnabled(true);
                }
                return;
            }
            default: {
                final ExpandableAdapter adapter = this.host;
                Logger3.log("INOREADER", "=== SWIPE onActionStop: ");
                Activity activity = adapter.activity;
                MainActivity mainActivity = (MainActivity) activity;
                // Same restore path as mode 0, gated by the same lockCount check.
                if (MainActivity.listController.lockCount == 0) {
                    MainActivity.drawerLayout.setDrawerLockMode(0);
                    activity = adapter.activity;
                    mainActivity = (MainActivity) activity;
                    MainActivity.drawerLayout.requestDisallowInterceptTouchEvent(false);
                    activity = adapter.activity;
                    mainActivity = (MainActivity) activity;
                    MainActivity.listController.refreshView.setEnabled(true);
                }
            }
        }
    }

    @Override
    public final void onStartClose() {
        final int mode = this.mode;

        switch (mode) {
            case 0:
                // Both modes only log; nothing else changes on this event.
                Logger3.log("INOREADER", "=== SWIPE onClose: ");
                break;
            default:
                Logger3.log("INOREADER", "=== SWIPE onClose: ");
        }
        return;
    }

    @Override
    public final void onOpened(final SwipeLayout target, final String softinputState) {
        final int mode = this.mode;
        final int position = this.position;
        final ExpandableAdapter host = this.host;

        switch (mode) {
            case 0:
                final Activity activity = host.activity;
                LogFormat.logConcat("=== SWIPE OPENED: ", softinputState, "INOREADER");
                // The row is closed before any dispatch, whatever softinputState holds, including
                // null.
                target.close(true, true);
                // softinputState names the side that opened; values other than "LeftSwipeView" and
                // "RightSwipeView" dispatch nothing.
                if (softinputState != null)
                    if (softinputState.equals("LeftSwipeView")) {
                        try {
                            // Any exception from the lookup, the cast to ArticleState or the
                            // handler is swallowed, so a failing swipe ends with the row closed
                            // and nothing else done.
                            final ArticleState entry = (ArticleState) InoReaderApp.appState.cardImageWidth.get(position);
                            final MainActivity mainActivity = (MainActivity) activity;
                            MainActivity.listController.handleLeftSwipe(entry);
                        } catch (Exception e) { }
                    } else if (softinputState.equals("RightSwipeView")) {
                        try {
                            final ArticleState entry = (ArticleState) InoReaderApp.appState.cardImageWidth.get(position);
                            final MainActivity mainActivity = (MainActivity) activity;
                            MainActivity.listController.handleRightSwipe(entry);
                        } catch (Exception e) { }
                    }

                break;
            default:
                final Activity hostActivity = host.activity;
                LogFormat.logConcat("=== SWIPE OPENED: ", softinputState, "INOREADER");

                target.close(true, true);
                // Same dispatch as mode 0; each break leaves the switch once a side has been
                // handled.
                if (softinputState != null) {
                    if (softinputState.equals("LeftSwipeView")) {
                        try {
                            final ArticleState entry = (ArticleState) InoReaderApp.appState.cardImageWidth.get(position);
                            MainActivity mainActivity = (MainActivity) hostActivity;
                            MainActivity.listController.handleLeftSwipe(entry);
                        } catch (Exception e) { }
                        break;
                    }

                    if (softinputState.equals("RightSwipeView")) {
                        try {
                            final ArticleState entry = (ArticleState) InoReaderApp.appState.cardImageWidth.get(position);
                            MainActivity mainActivity = (MainActivity) hostActivity;
                            MainActivity.listController.handleRightSwipe(entry);
                        } catch (Exception e) { }
                        break;
                    }
                }

                break;

        }

        return;
    }

    @Override
    public final void onStartOpen() {
        // Logs only, in either mode.
        final int mode = this.mode;
        switch (mode) {
            case 0:
                Logger3.log("INOREADER", "=== SWIPE onStartClose: ");
                break;
            default:
                Logger3.log("INOREADER", "=== SWIPE onStartClose: ");
        }
        return;
    }

    @Override
    public final void onClosed(final SwipeLayout target) {
        final int mode = this.mode;

        switch (mode) {
            case 0:
                // Only mode 0 acts on close, disabling the refresh view; it stays disabled until a
                // later onActionStop sees lockCount 0.
                final ExpandableAdapter host = this.host;
                Logger3.log("INOREADER", "=== SWIPE onStartOpen: ");
                final MainActivity mainActivity = (MainActivity) host.activity;
                MainActivity.listController.refreshView.setEnabled(false);
                break;
            default:
                Logger3.log("INOREADER", "=== SWIPE onStartOpen: ");
        }
        return;
    }
}
