package unnamed;

import com.obroto.inoreader.swipetoloadlayout.OnRefreshListener;

/**
 * Pull-to-refresh callback of a SwipeToLoadLayout.
 */
public interface RefreshListener extends OnRefreshListener {
}
