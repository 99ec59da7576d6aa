package unnamed;

import com.obroto.inoreader.swipetoloadlayout.SwipeTrigger;

/**
 * The load-more footer of a SwipeToLoadLayout.
 */
public interface LoadMoreListener2 extends SwipeTrigger {
    void onLoadMore();
}
