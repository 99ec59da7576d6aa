/*
 * Turns a FrameLayout row into a swipeable item: bottom views are registered per edge, the last
 * child is the surface, and a ViewDragHelper moves the surface while computeScroll drives its
 * settling. When swiping is on, onInterceptTouchEvent and onTouchEvent feed touches to a
 * GestureDetector and the drag helper, and checkCanDrag picks the edge from the first move past
 * the slop and takes the touch from the parent. onLayout derives dragDistance from the current
 * bottom view and places the surface open or closed according to where it was. open and close move
 * the surface instantly or animated, and dispatchSwipeEvent turns status changes into listener
 * calls, tracked through lastStatus.
 */
package com.obroto.inoreader.swipelist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.SwipeListener;

/**
 * A row whose last child (the surface) can be dragged aside to reveal the bottom view added for
 * that edge with addDrag. SwipeDragCallback clamps and settles the drag.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Side the bottom view is revealed from; Left means the surface moves right.
     */
    public enum DragEdge { Left, Right, Top, Bottom }

    /**
     * PullOut places bottom views outside the row and moves them with the surface; LayDown keeps
     * them still under the surface.
     */
    public enum ShowMode { LayDown, PullOut }

    /**
     * Derived by getOpenStatus from the surface position: Close at the padding origin, Open
     * exactly dragDistance away, Middle otherwise.
     */
    public enum Status { Middle, Open, Close }

    /** Drag feedback settings read by SwipeDragCallback. */
    public static final class Settings {
        /** 1: haptic feedback when the open progress crosses fullOpenRatio. */
        public int type;
        /** Fling speed unit: velocityScale * 64 pixels per second settles by direction. */
        public float velocityScale;
    }

    /** Touch movement in pixels before a horizontal move counts as a swipe. */
    public static final int SWIPE_THRESHOLD = 8;

    /**
     * The current edge: the first edge added becomes current, and checkCanDrag switches it when a
     * swipe starts toward another edge.
     */
    public DragEdge dragEdge = DragEdge.Right;
    public ShowMode showMode = ShowMode.PullOut;
    /** Width (or height, for Top and Bottom) of the current bottom view. */
    public int dragDistance;
    /** How far the surface is out of its closed place, in pixels. */
    public int dragOffset;
    public float fullOpenRatio = 0.75f;
    public float halfOpenRatio = 0.25f;
    public boolean centerBottomView;
    /**
     * Reset to false by close and when the status reaches Close, so the feedback can fire again on
     * the next open.
     */
    public boolean hapticTriggered;
    /**
     * When true, a tap on the surface of an open row closes it with animation.
     */
    public boolean clickToClose;
    /**
     * True while the current gesture is a swipe; onInterceptTouchEvent returns it to take the
     * touch from children.
     */
    public boolean dragging;
    public boolean animating;
    public int leftBackgroundColor;
    public int leftActiveColor;
    public int rightBackgroundColor;
    public int rightActiveColor;
    /** Last bounds of the surface and current bottom view while the row is not closed. */
    public final Map<View, Rect> inputColors = new HashMap<>();
    public final ArrayList<SwipeListener> listeners = new ArrayList<>();
    public final Settings settings = new Settings();

    /**
     * Bottom view per edge in insertion order; layoutBottomViews walks it in that order.
     */
    private final LinkedHashMap<DragEdge, View> dragEdges = new LinkedHashMap<>();
    private final ViewDragHelper dragHelper;
    private final GestureDetector gestureDetector;
    /**
     * At least SWIPE_THRESHOLD, even on devices with a smaller system touch slop.
     */
    private final int touchSlop;
    private boolean swipeEnabled = true;
    /**
     * Status at the last dispatchSwipeEvent or silent open and close; compared with the new status
     * to tell what changed.
     */
    private Status lastStatus = Status.Close;
    /**
     * Raw screen position of the last ACTION_DOWN, the origin checkCanDrag measures movement from.
     */
    private float downX;
    private float downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new SwipeDragCallback(this));
        touchSlop = Math.max(SWIPE_THRESHOLD, ViewConfiguration.get(context).getScaledTouchSlop());
        // Captured once here from the view's haptic setting.
        settings.type = isHapticFeedbackEnabled() ? 1 : 0;
        // Example: at density 3 the fling unit is 3 * 64 = 192 px per second.
        settings.velocityScale = getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a closed row forwards the tap as an item click; an open row keeps it,
                // closing only when clickToClose is set and the tap hits the surface.
                if (getOpenStatus() == Status.Close) {
                    performItemClick(false);
                } else if (clickToClose && isTouchOnSurface(e)) {
                    close(true, true);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A long press is forwarded only for a closed row.
                if (getOpenStatus() == Status.Close) {
                    performItemClick(true);
                }
            }
        });
    }

    /** The row takes the touch for its swipe, so a tap or long press on a closed row is handed on to its list. */
    private void performItemClick(boolean longPress) {
        // Climbs to the ancestor that is a direct child of an AdapterView, since the list knows
        // positions only for its own children.
        View row = this;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!(row.getParent() instanceof AdapterView)) {
            return;
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // INVALID_POSITION when the row is not one of the list's current children; then nothing is
        // clicked.
        int position = list.getPositionForView(row);
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        long id = list.getItemIdAtPosition(position);
        if (!longPress) {
            list.performItemClick(row, position, id);
        } else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
        }
    }

    public View getSurfaceView() {
        // The last child: onLayout's bringToFront keeps the surface last even after addDrag
        // inserts bottom views at index 0.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public List<View> getBottomViews() {
        // A copy, so callers cannot change the edge map.
        return new ArrayList<>(dragEdges.values());
    }

    public View getCurrentBottomView() {
        // Null when no view was added for the current edge.
        return dragEdges.get(dragEdge);
    }

    /** Adds the view revealed by a drag from this edge. Left and right views are tagged for SwipeDragCallback. */
    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            return;
        }
        // An existing tag is kept; the tag later becomes the viewId passed to onOpened.
        if (bottomView.getTag() == null) {
            if (edge == DragEdge.Right) {
                bottomView.setTag("RightSwipeView");
            } else if (edge == DragEdge.Left) {
                bottomView.setTag("LeftSwipeView");
            } else {
                bottomView.setTag(edge.name());
            }
        }
        // Inserted at index 0 so it lies behind the surface; a view that already has a parent is
        // not moved.
        if (bottomView.getParent() == null) {
            addView(bottomView, 0);
        }
        // A second view for the same edge replaces the first in the map only, not among the
        // children.
        dragEdges.put(edge, bottomView);
        // Only the first edge added becomes current; later ones wait until checkCanDrag picks
        // them.
        if (dragEdges.size() == 1) {
            dragEdge = edge;
        }
        requestLayout();
    }

    /**
     * Bottom views are hidden but stay children; with no edges the touch handlers stop
     * intercepting.
     */
    public void clearDragEdge() {
        for (View view : dragEdges.values()) {
            view.setVisibility(INVISIBLE);
        }
        dragEdges.clear();
        inputColors.clear();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int left = surface.getLeft();
        int top = surface.getTop();
        // Closed only exactly at the padding origin; a surface one pixel away counts as Middle.
        if (left == getPaddingLeft() && top == getPaddingTop()) {
            return Status.Close;
        }
        // All four directions are checked against dragDistance. Example: dragDistance 120 and
        // padding 0, a left of -120 or 120 is Open.
        if (left == getPaddingLeft() - dragDistance || left == getPaddingLeft() + dragDistance
                || top == getPaddingTop() - dragDistance || top == getPaddingTop() + dragDistance) {
            return Status.Open;
        }
        return Status.Middle;
    }

    /** Open part of the drag distance, 0 closed to 1 open. */
    public float getOpenProgress() {
        View surface = getSurfaceView();
        if (surface == null || dragDistance <= 0) {
            return 0f;
        }
        // Side edges measure the left offset, top and bottom edges the top offset. Example:
        // dragDistance 200 and the surface 50 px left of the padding gives 0.25.
        int offset = (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right)
                ? surface.getLeft() - getPaddingLeft() : surface.getTop() - getPaddingTop();
        // Capped at 1 on overshoot; the sign is dropped so both directions count.
        return Math.min(1f, Math.abs(offset) / (float) dragDistance);
    }

    public boolean isTouchOnSurface(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        Rect hit = new Rect();
        surface.getHitRect(hit);
        // Event coordinates are local to this layout, matching the surface's hit rect, which is in
        // its parent's coordinates.
        return hit.contains((int) event.getX(), (int) event.getY());
    }

    public void open(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        View bottom = getCurrentBottomView();
        if (surface == null) {
            return;
        }
        // Where the surface sits fully open for the current edge.
        Rect rect = surfaceRect(true);
        if (smooth) {
            // A smooth open only starts the slide; computeScroll carries it on, and no event is
            // dispatched here.
            dragHelper.smoothSlideViewTo(surface, rect.left, rect.top);
        } else {
            int dx = rect.left - surface.getLeft();
            int dy = rect.top - surface.getTop();
            surface.layout(rect.left, rect.top, rect.right, rect.bottom);
            // In PullOut the bottom view moves by the same amount, so it slides in beside the
            // surface.
            if (showMode == ShowMode.PullOut && bottom != null) {
                bottom.offsetLeftAndRight(dx);
                bottom.offsetTopAndBottom(dy);
            }
            if (notify) {
                dispatchRevealEvent(rect.left, rect.top, rect.right, rect.bottom);
                dispatchSwipeEvent(dx, dy);
            } else {
                // Without notify, lastStatus still follows, so the next real change is compared
                // against the new status.
                lastStatus = getOpenStatus();
            }
        }
        invalidate();
    }

    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), getPaddingTop());
        } else {
            // The deltas are taken before the surface moves, so listeners learn the direction of
            // the close.
            int dx = getPaddingLeft() - surface.getLeft();
            int dy = getPaddingTop() - surface.getTop();
            Rect rect = surfaceRect(false);
            surface.layout(rect.left, rect.top, rect.right, rect.bottom);
            // Bottom views return to their closed places, which also undoes the PullOut offset
            // from open.
            layoutBottomViews();
            dragOffset = 0;
            hapticTriggered = false;
            // Cached bounds are dropped, since a closed row keeps none.
            inputColors.clear();
            if (notify) {
                dispatchRevealEvent(rect.left, rect.top, rect.right, rect.bottom);
                dispatchSwipeEvent(dx, dy);
            } else {
                lastStatus = Status.Close;
            }
        }
        invalidate();
    }

    public void close() {
        close(true, true);
    }

    /** Keeps dragOffset at the surface's distance from its closed place. */
    public void dispatchRevealEvent(int surfaceLeft, int surfaceTop, int surfaceRight, int surfaceBottom) {
        if (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right) {
            // Example: padding 0 and the surface left at -90 gives dragOffset 90.
            dragOffset = Math.abs(surfaceLeft - getPaddingLeft());
        } else {
            dragOffset = Math.abs(surfaceTop - getPaddingTop());
        }
    }

    /** Tells the listeners of start-open, start-close, opened and closed as the status changes. */
    public void dispatchSwipeEvent(int dx, int dy) {
        Status status = getOpenStatus();
        // Repeated Open or Close reports are dropped; Middle passes every time but only fires a
        // start event right after Close or Open.
        if (status == lastStatus && status != Status.Middle) {
            return;
        }
        boolean opening;
        // Opening means moving away from the closed place: for Right the surface goes left, so dx
        // < 0.
        switch (dragEdge) {
            case Left: opening = dx > 0; break;
            case Right: opening = dx < 0; break;
            case Top: opening = dy > 0; break;
            default: opening = dy < 0; break;
        }
        ArrayList<SwipeListener> snapshot = new ArrayList<>(listeners);
        if (status == Status.Middle) {
            if (lastStatus == Status.Close && opening) {
                for (SwipeListener l : snapshot) l.onStartOpen();
            } else if (lastStatus == Status.Open && !opening) {
                for (SwipeListener l : snapshot) l.onStartClose();
            }
        } else if (status == Status.Open) {
            View bottom = getCurrentBottomView();
            // viewId is the bottom view's tag, such as "RightSwipeView" from addDrag, else the
            // edge name.
            String viewId = bottom != null && bottom.getTag() != null ? bottom.getTag().toString() : dragEdge.name();
            for (SwipeListener l : snapshot) l.onOpened(this, viewId);
        } else {
            hapticTriggered = false;
            for (SwipeListener l : snapshot) l.onClosed(this);
        }
        // Set after Middle too, so a start event fires once per gesture and not on every move.
        lastStatus = status;
    }

    /**
     * Surface bounds inside the padding, shifted by dragDistance when open is true. Example:
     * padding 0, width 500, Right edge and dragDistance 120 give left -120 and right 380.
     */
    private Rect surfaceRect(boolean open) {
        int l = getPaddingLeft();
        int t = getPaddingTop();
        if (open) {
            switch (dragEdge) {
                case Left: l += dragDistance; break;
                case Right: l -= dragDistance; break;
                case Top: t += dragDistance; break;
                default: t -= dragDistance; break;
            }
        }
        return new Rect(l, t, l + getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                t + getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
    }

    /** Places each bottom view at its closed place: outside the row (PullOut) or under the surface (LayDown). */
    private void layoutBottomViews() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (Map.Entry<DragEdge, View> entry : dragEdges.entrySet()) {
            View view = entry.getValue();
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int l, t;
            boolean pullOut = showMode == ShowMode.PullOut;
            switch (entry.getKey()) {
                case Left:
                    // PullOut puts the Left view just off the left edge with its right side
                    // touching the surface; LayDown puts it under the surface at the left.
                    l = pullOut ? getPaddingLeft() - w : getPaddingLeft();
                    t = getPaddingTop();
                    // Side views take the full inner height and top and bottom views the full
                    // inner width, whatever they measured.
                    h = height - getPaddingTop() - getPaddingBottom();
                    break;
                case Right:
                    l = pullOut ? width - getPaddingRight() : width - getPaddingRight() - w;
                    t = getPaddingTop();
                    h = height - getPaddingTop() - getPaddingBottom();
                    break;
                case Top:
                    l = getPaddingLeft();
                    t = pullOut ? getPaddingTop() - h : getPaddingTop();
                    w = width - getPaddingLeft() - getPaddingRight();
                    break;
                default:
                    l = getPaddingLeft();
                    t = pullOut ? height - getPaddingBottom() : height - getPaddingBottom() - h;
                    w = width - getPaddingLeft() - getPaddingRight();
                    break;
            }
            view.layout(l, t, l + w, t + h);
            // setX right after layout at the same left sets translationX to 0, clearing any
            // earlier translation.
            view.setX(l);
            // Only the current edge's view is shown.
            view.setVisibility(entry.getKey() == dragEdge ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Status is read before anything moves, so an open row stays open across relayouts.
        Status status = getOpenStatus();
        View surface = getSurfaceView();
        View current = getCurrentBottomView();
        if (current != null) {
            // Width for side edges, height for top and bottom.
            dragDistance = (dragEdge == DragEdge.Left || dragEdge == DragEdge.Right)
                    ? current.getMeasuredWidth() : current.getMeasuredHeight();
        }
        if (surface != null) {
            Rect rect = surfaceRect(status == Status.Open);
            surface.layout(rect.left, rect.top, rect.right, rect.bottom);
            // Keeps the surface drawn over the bottom views and last among the children.
            surface.bringToFront();
        }
        layoutBottomViews();
        // layoutBottomViews put the view back at its closed place, so in an open PullOut row it is
        // shifted again by the open offset.
        if (status == Status.Open && current != null && showMode == ShowMode.PullOut) {
            Rect rect = surfaceRect(true);
            current.offsetLeftAndRight(rect.left - getPaddingLeft());
            current.offsetTopAndBottom(rect.top - getPaddingTop());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Other children are laid out at the padding origin at their measured size.
            if (child != surface && !dragEdges.containsValue(child)) {
                child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off or no edges, touches reach the children normally.
        if (!swipeEnabled || dragEdges.isEmpty()) {
            return false;
        }
        gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drag helper must see the DOWN to capture a later drag.
                dragHelper.processTouchEvent(ev);
                dragging = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                // A surface caught mid-slide is taken at once.
                if (getOpenStatus() == Status.Middle) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean wasDragging = dragging;
                checkCanDrag(ev);
                if (dragging) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // The move that first detects a swipe returns false; the next move returns true
                // and takes the touch from the children.
                if (!wasDragging && dragging) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                dragHelper.processTouchEvent(ev);
                break;
            default:
                dragHelper.processTouchEvent(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || dragEdges.isEmpty()) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.processTouchEvent(event);
                downX = event.getRawX();
                downY = event.getRawY();
                // fall through
            case MotionEvent.ACTION_MOVE:
                checkCanDrag(event);
                if (dragging) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    // Moves reach the drag helper only once the touch counts as a swipe.
                    dragHelper.processTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragHelper.processTouchEvent(event);
                break;
            default:
                dragHelper.processTouchEvent(event);
        }
        // Claiming DOWN keeps the rest of the gesture coming to this view even when no child
        // handled it.
        return super.onTouchEvent(event) || dragging || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Decides from the first moves whether the touch is a swipe, and which edge it opens. */
    private void checkCanDrag(MotionEvent ev) {
        if (dragging) {
            return;
        }
        // A surface left mid-slide resumes dragging on any move.
        if (getOpenStatus() == Status.Middle) {
            dragging = true;
            return;
        }
        float dx = ev.getRawX() - downX;
        float dy = ev.getRawY() - downY;
        // Example: with touchSlop 16, a move of 10 px right and 5 px down decides nothing yet.
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return;
        }
        Status status = getOpenStatus();
        DragEdge edge;
        // The larger axis wins; a tie counts as horizontal.
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (status == Status.Close) {
                // From closed, a move right opens the Left view and a move left the Right view.
                edge = dx > 0 ? DragEdge.Left : DragEdge.Right;
            } else {
                edge = dragEdge;
                // When not closed, only a move back toward closed on the current edge's axis
                // starts a drag; the edge does not change.
                boolean closing = (edge == DragEdge.Left && dx < 0) || (edge == DragEdge.Right && dx > 0);
                if (!closing || edge == DragEdge.Top || edge == DragEdge.Bottom) {
                    return;
                }
            }
        } else {
            if (status == Status.Close) {
                edge = dy > 0 ? DragEdge.Top : DragEdge.Bottom;
            } else {
                edge = dragEdge;
                boolean closing = (edge == DragEdge.Top && dy < 0) || (edge == DragEdge.Bottom && dy > 0);
                if (!closing || edge == DragEdge.Left || edge == DragEdge.Right) {
                    return;
                }
            }
        }
        // No view for that edge: the touch stays with the children.
        if (!dragEdges.containsKey(edge)) {
            return;
        }
        // Switching edge resizes dragDistance from the new view and lays the bottom views out
        // again so only the new one is visible.
        if (edge != dragEdge) {
            dragEdge = edge;
            View current = getCurrentBottomView();
            dragDistance = (edge == DragEdge.Left || edge == DragEdge.Right)
                    ? current.getMeasuredWidth() : current.getMeasuredHeight();
            layoutBottomViews();
        }
        dragging = true;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onActionStart();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the surface one step of a smooth slide; invalidating each frame
        // keeps it going until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
