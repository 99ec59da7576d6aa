package unnamed;

import com.obroto.inoreader.swipetoloadlayout.OnLoadMoreListener;

/**
 * Load-more callback of a SwipeToLoadLayout: stop() handles the pull-up gesture.
 */
public interface Startable extends OnLoadMoreListener {
    void start2();

    void stop();

    @Override
    default void onLoadMore() {
        stop();
    }
}
