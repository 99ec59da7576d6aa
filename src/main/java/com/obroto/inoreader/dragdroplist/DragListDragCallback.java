/*
 * Connects a list's long-press to starting a drag in its recycler at the list's last touch X and
 * Y, and reports itself active until the recycler's drag state reaches DRAG_ENDED.
 */
package com.obroto.inoreader.dragdroplist;

import android.view.View;

import unnamed.ViewEventHandler;

public final class DragListDragCallback implements ViewEventHandler {
    public final DragListView dragListView;

    public DragListDragCallback(DragListView dragListView) {
        this.dragListView = dragListView;
    }

    @Override
    public final boolean onViewLongClick(View v, long pressedId) {
        // Unlike the board callback, passes the list's raw touch coordinates unchanged and gives
        // no column index.
        return dragListView.recyclerView.startDrag(v, pressedId, dragListView.touchX, dragListView.touchY);
    }

    @Override
    public final boolean isActive() {
        return dragListView.recyclerView.dragState != DragItemRecyclerView.DragState.DRAG_ENDED;
    }
}
