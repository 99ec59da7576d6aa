/*
 * A header implementing this gets onRefresh when the layout starts refreshing.
 */
package com.obroto.inoreader.swipetoloadlayout;

public interface SwipeRefreshTrigger extends SwipeTrigger {
    void onRefresh();
}
