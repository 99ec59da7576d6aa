/*
 * Connects a board's long-press to dragging an item in one column: the press starts a drag with
 * the column's index and a Y position relative to that column's list, and the callback counts as
 * active until the drag ends.
 */
package com.obroto.inoreader.dragdroplist;

import android.view.View;

import unnamed.ViewEventHandler;

public final class BoardDragCallback implements ViewEventHandler {

    public final BoardView boardView;
    public final DragItemRecyclerView itemRecycler;

    public BoardDragCallback(BoardView boardView, DragItemRecyclerView recyclerView) {
        this.boardView = boardView;
        this.itemRecycler = recyclerView;
    }

    @Override
    public final boolean onViewLongClick(View v, long pressedId) {
        // Converts the board-level touch Y into the recycler's own coordinates by subtracting its
        // top, e.g. touchY 300 with the column list's top at 120 starts the drag at 180.
        return itemRecycler.startDrag
                (v, pressedId, boardView.getColumnPosition(itemRecycler), boardView.touchY - itemRecycler.getTop());
    }

    @Override
    public final boolean isActive() {
        /* dragging is active as long as not in drag-ended state. */
        return itemRecycler.dragState != DragItemRecyclerView.DragState.DRAG_ENDED;
    }
}
