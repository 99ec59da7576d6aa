package unnamed;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.swipelist.SwipeLayout;

/**
 * Swipe listener of an editable list row whose right side is a remove control: a row swiped open
 * from the right snaps shut and, 250 ms later (after the close animation), its item is removed.
 * kind 0: a rule action (RuleActionAdapter, removed by UiTask 0); 1: an annotation
 * (AnnotationsAdapter, deleted by MultiTaskRunnable 5); 2: a filter condition (ConditionsAdapter,
 * removed by RuleEditListRunnable 3). position is the row the listener was bound for.
 */
public final class SwipeRemoveListener extends SwipeListener {
    public final Object adapter;
    public final int position;
    public final int kind;

    public SwipeRemoveListener(Object adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onOpened(SwipeLayout view, String viewID) {
        view.close();
        if (!"RightSwipeView".equals(viewID)) {
            return;
        }
        switch (kind) {
            case 0:
                InoReaderApp.mainHandler.postDelayed(new UiTask(0, this), 250L);
                return;
            case 1:
                InoReaderApp.mainHandler.postDelayed(new MultiTaskRunnable(view, 5, this), 250L);
                return;
            default:
                InoReaderApp.mainHandler.postDelayed(new RuleEditListRunnable(this, 3), 250L);
                return;
        }
    }

    @Override
    public void onStartClose() {
    }

    @Override
    public void onClosed(SwipeLayout view) {
    }
}
