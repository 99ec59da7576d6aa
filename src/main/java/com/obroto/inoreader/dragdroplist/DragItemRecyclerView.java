package com.obroto.inoreader.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ListDataItem;
import unnamed.ViewCallback;

/**
 * RecyclerView whose rows can be dragged to a new place. The host view feeds it the touch
 * (onDragging, onDragEnded) in this view's coordinates; rows move in the adapter as the floating
 * item passes over them, and the list scrolls when the item nears its top or bottom edge.
 * The listener hears onSelected(position) when a drag starts and onRemoved(position) with the
 * final position when it ends.
 */
public class DragItemRecyclerView extends RecyclerView {

    public enum DragState {
        DRAG_STARTED, DRAGGING, DRAG_ENDED
    }

    public DragState dragState = DragState.DRAG_ENDED;
    /** Set while a row move is animating; no further move is made until it clears. */
    public boolean animating;
    public boolean dragEnabled = true;
    public ViewCallback dragListener;
    public DragItem dragItem;

    private long dragItemId = NO_ID;
    private int dragItemPosition = NO_POSITION;
    private float lastX;
    private float lastY;
    private final int[] location = new int[2];
    private final int[] hostLocation = new int[2];

    private final Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            if (dragState == DragState.DRAG_ENDED) {
                return;
            }
            int speed = scrollSpeed(lastY);
            if (speed != 0 && canScrollVertically(speed)) {
                scrollBy(0, speed);
                moveDragItemTo(lastX, lastY);
                postOnAnimation(this);
            } else {
                scrolling = false;
            }
        }
    };
    private boolean scrolling;

    public DragItemRecyclerView(Context context) {
        super(context);
    }

    public DragItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragItemRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDragging() {
        return dragState != DragState.DRAG_ENDED;
    }

    /** Starts dragging the row itemView (adapter id itemId); x and y: the touch in this view. */
    public boolean startDrag(View itemView, long itemId, float x, float y) {
        ListDataItem adapter = (ListDataItem) getAdapter();
        if (!dragEnabled || dragItem == null || adapter == null || dragState != DragState.DRAG_ENDED) {
            return false;
        }
        int position = adapter.getPositionForItemId(itemId);
        if (position == NO_POSITION) {
            return false;
        }
        dragState = DragState.DRAG_STARTED;
        dragItemId = itemId;
        dragItemPosition = position;
        lastX = x;
        lastY = y;
        float dx = hostOffsetX();
        float dy = hostOffsetY();
        dragItem.startDrag(itemView, x + dx, y + dy,
                itemView.getLeft() + itemView.getWidth() / 2f + dx, itemView.getTop() + itemView.getHeight() / 2f + dy);
        adapter.stableId = itemId;
        adapter.notifyItemChanged(position);
        if (dragListener != null) {
            dragListener.onSelected(position);
        }
        invalidate();
        return true;
    }

    /** The touch moved to x, y (this view's coordinates). */
    public void onDragging(float x, float y) {
        if (dragState == DragState.DRAG_ENDED) {
            return;
        }
        dragState = DragState.DRAGGING;
        lastX = x;
        lastY = y;
        moveDragItemTo(x, y);
        if (!scrolling && scrollSpeed(y) != 0) {
            scrolling = true;
            postOnAnimation(autoScroller);
        }
    }

    /** The finger was lifted: the floating item settles into its row's slot. */
    public void onDragEnded() {
        if (dragState == DragState.DRAG_ENDED || dragItemId == NO_ID) {
            return;
        }
        removeCallbacks(autoScroller);
        scrolling = false;
        final ListDataItem adapter = (ListDataItem) getAdapter();
        ViewHolder holder = findViewHolderForAdapterPosition(adapter.getPositionForItemId(dragItemId));
        float dx = hostOffsetX();
        float dy = hostOffsetY();
        Runnable end = new Runnable() {
            @Override
            public void run() {
                int position = adapter.getPositionForItemId(dragItemId);
                adapter.stableId = -1L;
                dragItemId = NO_ID;
                dragState = DragState.DRAG_ENDED;
                if (position != NO_POSITION) {
                    adapter.notifyItemChanged(position);
                }
                if (dragListener != null) {
                    dragListener.onRemoved(dragItemPosition);
                }
                dragItemPosition = NO_POSITION;
            }
        };
        if (holder != null) {
            View v = holder.itemView;
            dragItem.endDrag(v.getLeft() + v.getWidth() / 2f + dx, v.getTop() + v.getHeight() / 2f + dy, end);
        } else {
            dragItem.hide();
            end.run();
        }
    }

    /** Brings the row at position into view, e.g. the row selected before the screen opened. */
    public void scrollToItem(int position) {
        if (!isDragging()) {
            scrollToPosition(position);
        }
    }

    private void moveDragItemTo(float x, float y) {
        dragItem.setPosition(x + hostOffsetX(), y + hostOffsetY());
        if (animating) {
            return;
        }
        View under = findChildViewUnder(dragItem.canDragHorizontally ? x : getWidth() / 2f, y);
        if (under == null) {
            return;
        }
        int target = getChildAdapterPosition(under);
        if (target == NO_POSITION || target == dragItemPosition) {
            return;
        }
        ListDataItem adapter = (ListDataItem) getAdapter();
        adapter.changeItemPosition(dragItemPosition, target);
        dragItemPosition = target;
        animating = true;
        long duration = getItemAnimator() != null ? getItemAnimator().getMoveDuration() : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, duration);
    }

    /** Pixels to scroll per frame: negative near the top edge, positive near the bottom. */
    private int scrollSpeed(float y) {
        float edge = getHeight() / 8f;
        float max = 12 * getResources().getDisplayMetrics().density;
        if (y < edge) {
            return -(int) Math.max(1, max * (edge - Math.max(y, 0)) / edge);
        }
        if (y > getHeight() - edge) {
            return (int) Math.max(1, max * (Math.min(y, getHeight()) - (getHeight() - edge)) / edge);
        }
        return 0;
    }

    private float hostOffsetX() {
        View host = (View) dragItem.dragView.getParent();
        if (host == null) {
            return 0;
        }
        getLocationInWindow(location);
        host.getLocationInWindow(hostLocation);
        return location[0] - hostLocation[0];
    }

    private float hostOffsetY() {
        View host = (View) dragItem.dragView.getParent();
        if (host == null) {
            return 0;
        }
        getLocationInWindow(location);
        host.getLocationInWindow(hostLocation);
        return location[1] - hostLocation[1];
    }
}
