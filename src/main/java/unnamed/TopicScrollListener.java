package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.inoreader.discover.MoreTopicsActivity;
import com.obroto.inoreader.discover.TopicFeedsActivity;
import com.obroto.inoreader.userlanding.DiscoverSearchActivity;

/**
 * Scroll listener of the discover lists, kind selects the screen in target. 0: the podcast cards
 * of DiscoverSearchActivity (dragging hides the keyboard; reaching the end asks for more). 2: the
 * "more topics" grid. 3: the feeds of a topic (reaching the end asks for more). Kinds 2 and 3 show
 * the toolbar title once the big header title has scrolled away.
 */
public final class TopicScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public TopicScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fades the toolbar title in once headerTitle is scrolled under the top edge of the list, and
     * the toolbar divider once the list is scrolled at all.
     */
    public static void updateToolbar(BaseToolbarActivity activity, RecyclerView recyclerView, View headerTitle) {
        if (activity.titleView == null || recyclerView == null)
            return;
        boolean showTitle = true;
        if (headerTitle != null && headerTitle.isAttachedToWindow()) {
            // The title's bottom edge in the list's coordinates: above 0 means it is still visible.
            int[] titlePos = new int[2];
            int[] listPos = new int[2];
            headerTitle.getLocationInWindow(titlePos);
            recyclerView.getLocationInWindow(listPos);
            showTitle = titlePos[1] + headerTitle.getHeight() <= listPos[1];
        }
        float titleAlpha = showTitle ? 1.0F : 0.0F;
        if (activity.titleView.getAlpha() != titleAlpha)
            activity.titleView.animate().alpha(titleAlpha).setDuration(150L);
        float dividerAlpha = recyclerView.canScrollVertically(-1) ? 1.0F : 0.0F;
        if (activity.dividerView.getAlpha() != dividerAlpha)
            activity.dividerView.animate().alpha(dividerAlpha).setDuration(150L);
    }

    /** True when the last item of the list is on screen. */
    public static boolean atEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0)
            return false;
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        switch (kind) {
            case 0: {
                DiscoverSearchActivity activity = (DiscoverSearchActivity) target;
                if (dy > 0 && atEnd(recyclerView))
                    activity.loadMore();
                break;
            }
            case 2: {
                MoreTopicsActivity activity = (MoreTopicsActivity) target;
                updateToolbar(activity, recyclerView, activity.titleView2);
                break;
            }
            case 3: {
                TopicFeedsActivity activity = (TopicFeedsActivity) target;
                updateToolbar(activity, recyclerView, activity.titleView3);
                if (dy > 0 && atEnd(recyclerView))
                    activity.loadMore();
                break;
            }
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging the podcast cards closes the keyboard, so the list gets the whole screen.
        if (kind == 0 && newState == RecyclerView.SCROLL_STATE_DRAGGING)
            ((DiscoverSearchActivity) target).hideKeyboard();
    }
}
