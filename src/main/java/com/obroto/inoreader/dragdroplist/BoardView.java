/*
 * Lays columns side by side, each a DragItemRecyclerView wrapped in a FrameLayout inside
 * columnLayout, with the shared DragItem's view stacked above them in rootLayout.
 * onInterceptTouchEvent and onTouchEvent record the touch point and, while any column is dragging,
 * send moves and lifts to that column instead of scrolling the board. With snapping on, the same
 * events feed trackGesture, which runs a GestureDetector and, on a lift it did not handle,
 * animates to the nearest column through the Scroller that computeScroll advances. Each column's
 * drag callback reports start and drop to the BoardListener as column and row indexes.
 */
package com.obroto.inoreader.dragdroplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import unnamed.BoardSwipeListener;
import unnamed.ListDataItem;
import unnamed.ViewCallback;

/**
 * Side-by-side columns, each a DragItemRecyclerView whose rows can be dragged into a new order.
 * Each column is as wide as the board; the board scrolls between columns and, when snapping is on,
 * settles on one column after a scroll or fling. The floating DragItem is drawn above the columns.
 */
public class BoardView extends HorizontalScrollView {

    /** Hears a row being picked up and dropped; columns and rows are positions. */
    public interface BoardListener {
        void onItemDragStarted(int column, int row);

        void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow);
    }

    /**
     * Columns in the order they were added, so an index here is the column number given to the
     * listener and to scrollToColumn.
     */
    public final ArrayList<DragItemRecyclerView> lists = new ArrayList<>();
    public final Scroller scroller;
    /**
     * Last touch point in the board view's own coordinates, without the scroll offset, refreshed
     * on every intercepted or handled event.
     */
    public float touchX;
    public float touchY;
    public DragItem dragItem;

    private final FrameLayout rootLayout;
    private final LinearLayout columnLayout;
    private final GestureDetector gestureDetector;
    private BoardListener boardListener;
    private boolean snapToColumnsWhenScrolling = true;
    private boolean snapToColumnWhenDragging = true;
    private boolean snapDragItemToTouch = true;
    private boolean flung;
    /**
     * Row where the current drag began, saved in onSelected so onRemoved can report both ends of
     * the move.
     */
    private int dragStartRow;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context, new DecelerateInterpolator(1.1f));
        gestureDetector = new GestureDetector(context, new BoardSwipeListener(this));
        setFillViewport(true);
        rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        columnLayout = new LinearLayout(context);
        columnLayout.setOrientation(LinearLayout.HORIZONTAL);
        columnLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // With splitting off, a second finger cannot start touches in another column while one is
        // in use.
        columnLayout.setMotionEventSplittingEnabled(false);
        rootLayout.addView(columnLayout);
        addView(rootLayout);
        // Creates the default DragItem; its view is added after columnLayout, so it draws above
        // the columns.
        setCustomDragItem(null);
    }

    public void setSnapToColumnsWhenScrolling(boolean snap) {
        snapToColumnsWhenScrolling = snap;
    }

    public void setSnapToColumnWhenDragging(boolean snap) {
        snapToColumnWhenDragging = snap;
    }

    public void setSnapDragItemToTouch(boolean snap) {
        snapDragItemToTouch = snap;
        // dragItem is never null here, because the constructor always installs one.
        dragItem.snapToTouch = snap;
    }

    public void setBoardListener(BoardListener listener) {
        boardListener = listener;
    }

    /** Replaces the floating item; null restores the plain snapshot item. */
    public void setCustomDragItem(DragItem item) {
        if (dragItem != null) {
            // The old floating view leaves rootLayout first, so only one floating view stays in
            // it.
            rootLayout.removeView(dragItem.dragView);
        }
        dragItem = item != null ? item : new DragItem(getContext());
        dragItem.snapToTouch = snapDragItemToTouch;
        rootLayout.addView(dragItem.dragView);
        for (DragItemRecyclerView list : lists) {
            // Columns already added switch to the new item too, so every list moves the same
            // floating view.
            list.dragItem = dragItem;
        }
    }

    /** Adds a column listing adapter's rows. */
    public DragItemRecyclerView setAdapter(ListDataItem adapter) {
        final DragItemRecyclerView list = new DragItemRecyclerView(getContext());
        list.setMotionEventSplittingEnabled(false);
        list.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        list.setVerticalFadingEdgeEnabled(false);
        list.setHorizontalFadingEdgeEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setHasFixedSize(true);
        list.dragItem = dragItem;
        list.dragListener = new ViewCallback() {
            @Override
            public void onSelected(int position) {
                // Keeps ancestors from taking the touch stream once a row is picked up.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragStartRow = position;
                if (boardListener != null) {
                    boardListener.onItemDragStarted(lists.indexOf(list), position);
                }
            }

            @Override
            public void onRemoved(int position) {
                int column = lists.indexOf(list);
                if (snapToColumnWhenDragging) {
                    // After a drop, the column holding the row is scrolled back to the middle of
                    // the board.
                    scrollToColumn(column, true);
                }
                if (boardListener != null) {
                    // The same column is passed as both source and target: the drop is reported
                    // only within the list where the drag began.
                    boardListener.onItemDragEnded(column, dragStartRow, column, position);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        list.setAdapter(adapter);
        adapter.listener = new BoardDragCallback(this, list);

        FrameLayout column = new FrameLayout(getContext());
        // Each column gets the board's width, or the screen width before the first measure, so one
        // column fills the view.
        column.setLayoutParams(new LinearLayout.LayoutParams(columnWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        column.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        columnLayout.addView(column);
        lists.add(list);
        return list;
    }

    public boolean isDragging() {
        for (DragItemRecyclerView list : lists) {
            if (list.isDragging()) {
                return true;
            }
        }
        return false;
    }

    /** The last touch's x inside list's column. */
    public float getColumnPosition(DragItemRecyclerView list) {
        View column = (View) list.getParent();
        // Example: touchX 100 while scrolled 1080, with the column's left at 1080 and the list's
        // left at 0, gives 100 + 1080 - 1080 - 0 = 100.
        return touchX + getScrollX() - column.getLeft() - list.getLeft();
    }

    public void scrollToColumn(int column, boolean animate) {
        if (lists.size() <= column || column < 0) {
            return;
        }
        View parent = (View) lists.get(column).getParent();
        int maxScroll = Math.max(0, rootLayout.getMeasuredWidth() - getMeasuredWidth());
        // Centres the column in the board, clamped to 0..maxScroll. Example: board 1080, three
        // columns of 1080, root 3240, column 2 at left 2160: maxScroll 2160, x = 2160 - 0 = 2160.
        int x = Math.min(maxScroll, Math.max(0, parent.getLeft() - (getMeasuredWidth() - parent.getMeasuredWidth()) / 2));
        // Already there: no scroll is started.
        if (x == getScrollX()) {
            return;
        }
        if (animate) {
            // Stops any snap still running, so the new one starts from the current scroll
            // position.
            scroller.forceFinished(true);
            scroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), 0, 325);
            postInvalidateOnAnimation();
        } else {
            scroller.forceFinished(true);
            scrollTo(x, getScrollY());
        }
    }

    @Override
    public void computeScroll() {
        // Applies the scroller's position each frame and asks for another; when it is finished,
        // HorizontalScrollView's own scroll handling runs.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            super.computeScroll();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // While a row is dragged the board takes every event, so onTouchEvent can route it to the
        // dragging list.
        if (isDragging()) {
            return true;
        }
        // The lift is not fed here; only onTouchEvent passes it to trackGesture, so the snap on
        // lift happens only when the board handles the touch itself.
        if (snapToColumnsWhenScrolling && event.getAction() != MotionEvent.ACTION_UP) {
            trackGesture(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        for (DragItemRecyclerView list : lists) {
            if (list.isDragging()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // x is converted into the column by getColumnPosition; y becomes relative
                        // to the list's top.
                        list.onDragging(getColumnPosition(list), touchY - list.getTop());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        list.onDragEnded();
                        break;
                }
                // The event is consumed by the first dragging list and never reaches the scroll
                // view.
                return true;
            }
        }
        if (snapToColumnsWhenScrolling) {
            trackGesture(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // ends the scroll view's own drag without its fling, the snap scroll runs instead
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change resizes the columns; the update is posted, so the new layout params
        // are requested outside this layout pass.
        if (w != oldw) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (DragItemRecyclerView list : lists) {
                        View column = (View) list.getParent();
                        column.getLayoutParams().width = columnWidth();
                        column.requestLayout();
                    }
                }
            });
        }
    }

    /** Feeds the fling detector; on lift without a fling, settles on the nearest column. */
    private void trackGesture(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch clears the fling flag and stops any snap in progress, so the finger
            // takes over.
            flung = false;
            scroller.forceFinished(true);
        }
        // A lift counts as a fling only when the detector reports it handled that event.
        if (gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            flung = true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !flung) {
            scrollToColumn(closestColumn(), true);
        }
    }

    private int closestColumn() {
        // Centre of the visible area in content coordinates. Example: scroll 1500, width 1080
        // gives 2040; column centres 540, 1620, 2700 give distances 1500, 420, 660, so column 1
        // wins.
        int center = getScrollX() + getMeasuredWidth() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lists.size(); i++) {
            View column = (View) lists.get(i).getParent();
            int distance = Math.abs(column.getLeft() + column.getMeasuredWidth() / 2 - center);
            // Strict less-than keeps the earlier column on a tie; with no columns the result is 0,
            // which scrollToColumn ignores.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private int columnWidth() {
        int width = getMeasuredWidth();
        // Before the first measure the measured width is 0, so the display width stands in.
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }
}
