/*
 * Tracks the views of one span of a StaggeredGridLayoutManager in an ArrayList and answers layout
 * queries over them. It reports the span's cached start and end offsets, the position of a view
 * that only partly fits the bounds, and the last focusable view on the way to a given position.
 * Both offsets are cached in fields where Integer.MIN_VALUE means not yet computed. Only the
 * constructor and clear2 reset them, so stale offsets are returned until clear2 runs.
 */
package unnamed.librarycases;

import android.view.View;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.ArrayList;
import java.util.List;

import unnamed.*;

// Library code that R8 merged into unnamed.KeyHelpDialog; kept here out of the build: no app job reaches it
// (kind 2, the view list of a StaggeredGridLayoutManager span; nothing in the app constructs it).
public class KeyHelpDialogCases
{
    private int kind;
    private Object owner;
    private Object target;
    /**
     * Cached start offset of the first view, or Integer.MIN_VALUE until getStartOffset computes
     * it.
     */
    private int maxSize;
    /**
     * Cached end offset of the last view, or Integer.MIN_VALUE until getEndOffset computes it
     * through updateEnd.
     */
    private int size;
    private int hits;
    /**
     * Holds the height passed to the constructor; clear2 leaves it unchanged.
     */
    private int misses;

    public KeyHelpDialogCases(StaggeredGridLayoutManager staggeredGridLayoutManager, int height)
    {
        this.kind = 2;
        owner = staggeredGridLayoutManager;
        target = new ArrayList();
        maxSize = Integer.MIN_VALUE;
        size = Integer.MIN_VALUE;
        hits = 0;
        this.misses = height;
    }

    public int findFirstVisibleItem() {
        // When the manager's w flag is set, the list order is reversed for this query, so the scan
        // runs from the last view back to index 0.
        if (((StaggeredGridLayoutManager)owner).w)
            return findVisiblePosition(((ArrayList) target).size() - 1, -1);
        else
            return findVisiblePosition(0, ((ArrayList) target).size());
    }

    public int findLastVisibleItem() {
        if (((StaggeredGridLayoutManager)owner).w)
            return findVisiblePosition(0, ((ArrayList) target).size());
        else
            return findVisiblePosition(((ArrayList) target).size() - 1, -1);
    }

    public int findVisiblePosition(int start, int end) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)owner;
        int x = staggeredGridLayoutManager.r.k();
        int y = staggeredGridLayoutManager.r.g();
        // end is exclusive and the step follows its side of start, so (size-1, -1) walks
        // backwards; an empty list gives (0,0) or (-1,-1) and returns -1 at once.
        int next = end > start ? 1 : -1;

        // returns the position of the first view that overlaps the bounds but is not fully inside them
        for (int i = start; i != end; i += next) {
            View view = (View)((ArrayList) target).get(i);
            int start1 = staggeredGridLayoutManager.r.e(view);
            int end1 = staggeredGridLayoutManager.r.b(view);
            boolean bool1 = start1 <= y ? true : false;
            boolean bool2 = end1 >= x ? true : false;
            // Taking the two values from r as the bounds x..y, with x=0 and y=100 a view spanning
            // 90..120 overlaps and sticks out, so its position is returned. A view spanning 10..50
            // lies fully inside and is skipped.
            if (bool1 && bool2 && (start1 < x || end1 > y)) {
                return LayoutPositionHelper.getPosition(view);
            }
        }
        return -1;
    }

    public int getEndOffset(int default_value) {
        int lineTop = size;
        if (lineTop != Integer.MIN_VALUE) {
            return lineTop;
        } else {
            // With no cached value and no views there is nothing to measure, so the caller's
            // default is returned and nothing is cached.
            if (((ArrayList) target).size() == 0) {
                return default_value;
            } else {
                updateEnd();
                return size;
            }
        }
    }

    public View findPartiallyVisibleView(int startPos, int step) {
        // walks from one end of the list towards startPos and keeps the last focusable view before it
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)owner;
        List views = (List) target;
        View view = null;
        View view2;
        // A step of -1 scans from index 0 forward and any other step from the end backward. The
        // scan stops at the first view that reaches startPos in the w-dependent direction or has
        // no focusables, so null comes back when the very first view stops it.
        if (step == -1) {
            int i; int limit;
            i = 0; limit = views.size();
            while (i < limit) {
                view2 = (View) views.get(i);
                if ((staggeredGridLayoutManager.w && LayoutPositionHelper.getPosition(view2) <= startPos) || (!staggeredGridLayoutManager.w && LayoutPositionHelper.getPosition(view2) >= startPos) || !view2.hasFocusable())
                    break;
                i++;
                view = view2;
            }
            return view;
        } else {
            for (int i = views.size() - 1; i >= 0; i--) {
                view2 = (View) views.get(i);
                if ((staggeredGridLayoutManager.w && LayoutPositionHelper.getPosition(view2) >= startPos) || (!staggeredGridLayoutManager.w && LayoutPositionHelper.getPosition(view2) <= startPos) || !view2.hasFocusable())
                    break;
                view = view2;
            }
            return view;
        }
    }

    public int getStartOffset(int default_value) {
        List list = (List) target;

        int lineTop = maxSize;
        if (lineTop != Integer.MIN_VALUE) {
            return lineTop;
        } else if (list.size() == 0) {
            return default_value;
        } else {
            View firstItem = (View) list.get(0);
            GridItemLayoutParams vlp = (GridItemLayoutParams) firstItem.getLayoutParams();

            // Computed once from the first view and kept until clear2 resets it.
            this.maxSize = ((StaggeredGridLayoutManager)owner).r.e(firstItem);
            vlp.getClass();
            return maxSize;
        }
    }

    public void updateEnd()
    {
        // Requires a non-empty list; the last element is read without a check, and an empty list
        // throws IndexOutOfBoundsException.
        View endView = (View)((ArrayList) target).get(((ArrayList) target).size() - 1);
        GridItemLayoutParams layoutParams = (GridItemLayoutParams)endView.getLayoutParams();
        size = ((StaggeredGridLayoutManager)owner).r.b(endView);
        layoutParams.getClass();
    }

    public void clear2()
    {
        ((ArrayList) target).clear();
        maxSize = Integer.MIN_VALUE;
        size = Integer.MIN_VALUE;
        hits = 0;
    }

}
