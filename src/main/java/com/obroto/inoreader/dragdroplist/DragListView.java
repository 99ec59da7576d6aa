/*
 * Wraps a DragItemRecyclerView and routes the touch stream to it. Until a drag starts, touches
 * reach the list as usual. Once the recycler reports a drag, this frame intercepts every further
 * event, turning moves into onDragging and a lift or cancel into onDragEnded. The recycler's
 * ViewCallback is the only way back: it records the start position, so the DropListener gets both
 * ends of the move.
 */
package com.obroto.inoreader.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DropListener;
import unnamed.ViewCallback;

/**
 * A list whose rows can be dragged into a new order: a DragItemRecyclerView filling this frame,
 * with the floating DragItem drawn above it. The adapter (a ListDataItem) gets a
 * DragListDragCallback as its listener so its rows can start a drag; the last touch point is kept
 * in touchX/touchY for that. The DropListener hears where a dragged row started and ended.
 */
public class DragListView extends FrameLayout {

    public DragItemRecyclerView recyclerView;
    public DragItem dragItem;
    public DropListener listener;
    public float touchX;
    public float touchY;
    private int dragStartPosition;

    public DragListView(Context context) {
        super(context);
        init();
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        recyclerView = new DragItemRecyclerView(getContext());
        // Keeps multi-touch events from being split between rows, so a second finger is not
        // delivered to another row as a gesture of its own.
        recyclerView.setMotionEventSplittingEnabled(false);
        // DragItemRecyclerView reads this animator's move duration to decide how long to hold off
        // the next row move; with no animator that wait would be 0.
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.setHorizontalFadingEdgeEnabled(false);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.dragListener = new ViewCallback() {
            @Override
            public void onSelected(int position) {
                // Stops ancestors such as a scrolling container from taking over the gesture while
                // a row is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Kept because the recycler passes only the final position when the drag ends.
                dragStartPosition = position;
                if (listener != null) {
                    listener.onItemDragStarted(position);
                }
            }

            @Override
            public void onRemoved(int position) {
                if (listener != null) {
                    listener.onItemDragEnded(dragStartPosition, position);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // The list is added before the drag view, so the view added by setCustomDragItem is the
        // later child and draws on top of the rows.
        addView(recyclerView);
        setCustomDragItem(null);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isDragging() {
        return recyclerView.isDragging();
    }

    public void setDragEnabled(boolean enabled) {
        recyclerView.dragEnabled = enabled;
    }

    public void setDragListListener(DropListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        dragItem.canDragHorizontally = canDragHorizontally;
    }

    /** Replaces the floating item; null restores the plain snapshot item. */
    public void setCustomDragItem(DragItem item) {
        // The horizontal setting carries over to a replacement item; when there is no item yet, as
        // on the first call from init, it defaults to true.
        boolean horizontally = dragItem == null || dragItem.canDragHorizontally;
        if (dragItem != null) {
            removeView(dragItem.dragView);
        }
        dragItem = item != null ? item : new DragItem(getContext());
        dragItem.canDragHorizontally = horizontally;
        recyclerView.dragItem = dragItem;
        addView(dragItem.dragView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // While dragging, the frame takes every event itself, so the list neither scrolls nor sees
        // the touch; the coordinates are stored first in either case.
        return isDragging() || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (!isDragging()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Frame coordinates become the recycler's by subtracting its offset; for example,
                // with the list placed 8 px down, y 100 becomes 92.
                recyclerView.onDragging(touchX - recyclerView.getLeft(), touchY - recyclerView.getTop());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recyclerView.onDragEnded();
                break;
        }
        // Consuming every event, including actions not handled above, keeps the rest of the
        // gesture coming here until the drag ends.
        return true;
    }
}
