package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.obroto.inoreader.swipelist.SwipeLayout;

import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * Keeps track of the swipe rows of a list adapter that stand open, so the adapter can close them
 * before its data changes. openPosition is the position of the last row opened, -1 for none.
 */
public final class ViewBinder {
    public int openPosition = -1;
    public HashSet<SwipeLayout> openLayouts = new HashSet<>();
    public BaseListAdapter adapter;
    private final WeakHashMap<SwipeLayout, OpenRowTracker> trackers = new WeakHashMap<>();

    /**
     * Watches the swipe rows in a freshly bound row view: a row that opens joins openLayouts, a
     * row that closes leaves it.
     */
    public void bind(View view, int position) {
        SwipeLayout layout = findSwipeLayout(view);
        if (layout != null) {
            OpenRowTracker tracker = trackers.get(layout);
            if (tracker == null) {
                tracker = new OpenRowTracker(this, position);
                trackers.put(layout, tracker);
                layout.addSwipeListener(tracker);
            } else {
                tracker.position = position;
            }
        }
    }

    static SwipeLayout findSwipeLayout(View view) {
        if (view instanceof SwipeLayout) {
            return (SwipeLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeLayout found = findSwipeLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static final class OpenRowTracker extends SwipeListener {
        final ViewBinder binder;
        int position;

        OpenRowTracker(ViewBinder binder, int position) {
            this.binder = binder;
            this.position = position;
        }

        @Override
        public void onOpened(SwipeLayout view, String viewID) {
            binder.openPosition = position;
            binder.openLayouts.add(view);
        }

        @Override
        public void onStartClose() {
        }

        @Override
        public void onClosed(SwipeLayout view) {
            binder.openLayouts.remove(view);
            if (binder.openPosition == position) {
                binder.openPosition = -1;
            }
        }
    }
}
