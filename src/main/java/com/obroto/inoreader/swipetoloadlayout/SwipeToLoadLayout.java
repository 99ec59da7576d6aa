/*
 * Turns vertical drags on the target into an offset that slides the target and reveals a header
 * above it or a footer below it. One status field tracks the gesture, and its sign says which side
 * is active. Touch handling decides when a pull starts and moves the offset. On release, or
 * through setRefreshing and setLoadingMore, AutoScroller animates the offset frame by frame
 * through moveBy. When an animation ends, onScrollFinished moves the status into refreshing or
 * loading more, which calls the listeners, or back to default, which clears the offset; onLayout
 * places the children from topOffset and bottomOffset after each change.
 */
package com.obroto.inoreader.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.obroto.inoreader.R;

import unnamed.LoadMoreListener2;
import unnamed.SwipeScrollRunnable;

/**
 * Pull-to-refresh and pull-up-to-load-more around one target view. Its children are found by id:
 * swipe_refresh_header, swipe_target and swipe_load_more_footer. The header and footer follow the
 * pull through SwipeTrigger.
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Refresh statuses are negative, load-more ones positive and idle is zero, so a sign test
     * picks the side; status < 0 && status > STATUS_REFRESHING matches only the two refresh drag
     * statuses.
     */
    public static final int STATUS_REFRESH_RETURNING = -4;
    public static final int STATUS_REFRESHING = -3;
    public static final int STATUS_RELEASE_TO_REFRESH = -2;
    public static final int STATUS_SWIPING_TO_REFRESH = -1;
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
    public static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
    public static final int STATUS_LOADING_MORE = 3;
    public static final int STATUS_LOAD_MORE_RETURNING = 4;

    /**
     * Finger travel is halved before it moves the target, so a 100 px drag shifts it 50 px.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Milliseconds between a trigger's onComplete and the posted runnable, so the completion state
     * stays on screen that long.
     */
    private static final int COMPLETE_DELAY = 300;

    public View headerView;
    public View target;
    public View footerView;
    public int status = STATUS_DEFAULT;
    /** How far the target is pulled down (0 while pulled up). */
    public int topOffset;
    /** How far the target is pulled up, as a negative number (0 while pulled down). */
    public int bottomOffset;
    /**
     * Durations in milliseconds for automatic scrolls on the header side and the footer side.
     */
    public int topScrollDuration = 500;
    public int bottomScrollDuration = 500;
    public final AutoScroller autoScroller;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    /**
     * Measured height plus vertical margins: pulling the offset to at least this arms the action,
     * and the automatic scroll settles the offset exactly here.
     */
    private int headerExtent;
    private int footerExtent;
    private final int touchSlop;
    /**
     * lastY is where the last consumed move ended and drives the drag step by step; downY is the
     * touch-down point, used only for the slop test.
     */
    private float lastY;
    private float downY;
    /**
     * True while this layout owns the gesture; onInterceptTouchEvent returns it to take events
     * away from the target.
     */
    private boolean beingDragged;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoScroller = new AutoScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static boolean isRefreshing(int status) {
        return status == STATUS_REFRESHING;
    }

    public static boolean isLoadingMore(int status) {
        return status == STATUS_LOADING_MORE;
    }

    public static boolean isStatusDefault(int status) {
        return status == STATUS_DEFAULT;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.swipe_refresh_header);
        target = findViewById(R.id.swipe_target);
        footerView = findViewById(R.id.swipe_load_more_footer);
        if (headerView != null) {
            // bringToFront moves the child to the end of the child list, so header and footer draw
            // over the target where they overlap.
            headerView.bringToFront();
        }
        if (footerView != null) {
            footerView.bringToFront();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == STATUS_LOADING_MORE;
    }

    /** true scrolls the header in and refreshes; false shows the header's completion and scrolls it away. */
    public void setRefreshing(boolean refreshing) {
        // Both directions do nothing when refresh is disabled or there is no header.
        if (!refreshEnabled || headerView == null) {
            return;
        }
        if (refreshing) {
            // Starts only from idle. The scroll covers the gap to headerExtent, e.g. extent 120
            // and offset 0 scrolls 120, and onScrollFinished then turns SWIPING_TO_REFRESH into
            // REFRESHING.
            if (status == STATUS_DEFAULT) {
                status = STATUS_SWIPING_TO_REFRESH;
                trigger(headerView).onPrepare();
                autoScroller.scroll(headerExtent - topOffset, topScrollDuration);
            }
        } else if (status == STATUS_REFRESHING) {
            trigger(headerView).onComplete();
            status = STATUS_REFRESH_RETURNING;
            // Until the posted runnable runs, the status stays REFRESH_RETURNING, so
            // setRefreshing(true) and new pulls are ignored.
            postDelayed(new SwipeScrollRunnable(this, 0), COMPLETE_DELAY);
        }
    }

    /** true scrolls the footer in and loads more; false shows the footer's completion and scrolls it away. */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadMoreEnabled || footerView == null) {
            return;
        }
        if (loadingMore) {
            if (status == STATUS_DEFAULT) {
                status = STATUS_SWIPING_TO_LOAD_MORE;
                trigger(footerView).onPrepare();
                // bottomOffset is negative, so this scrolls up by what is left of the footer:
                // extent 100 and offset -40 give -60, ending at -100.
                autoScroller.scroll(-footerExtent - bottomOffset, bottomScrollDuration);
            }
        } else if (status == STATUS_LOADING_MORE) {
            trigger(footerView).onComplete();
            status = STATUS_LOAD_MORE_RETURNING;
            postDelayed(new SwipeScrollRunnable(this, 1), COMPLETE_DELAY);
        }
    }

    /**
     * Lets callers notify header or footer without checks: a view that is not a SwipeTrigger, or a
     * null view, gets NO_TRIGGER, whose methods do nothing.
     */
    private static SwipeTrigger trigger(View view) {
        if (view instanceof SwipeTrigger) {
            return (SwipeTrigger) view;
        }
        return NO_TRIGGER;
    }

    private static final SwipeTrigger NO_TRIGGER = new SwipeTrigger() {
        public void onPrepare() {}
        public void onMove(int y, boolean isComplete, boolean automatic) {}
        public void onRelease() {}
        public void onComplete() {}
        public void onReset() {}
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes the layout from the specs; each child is then measured against the
        // same specs with nothing marked as used, so it may take the layout's full size less
        // padding and margins.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChildWithMargins(headerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            headerExtent = headerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (target != null) {
            measureChildWithMargins(target, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (footerView != null) {
            measureChildWithMargins(footerView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            footerExtent = footerView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // moveBy zeroes the other offset whenever it sets one, so this sum is the target's signed
        // shift.
        int offset = topOffset + bottomOffset;
        if (headerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) headerView.getLayoutParams();
            int hl = left + lp.leftMargin;
            // At topOffset 0 the header ends its bottom margin above the top padding edge, out of
            // view; it moves down with the target and is fully shown once topOffset equals
            // headerExtent.
            int ht = top + lp.topMargin - headerExtent + topOffset;
            headerView.layout(hl, ht, hl + headerView.getMeasuredWidth(), ht + headerView.getMeasuredHeight());
        }
        if (target != null) {
            MarginLayoutParams lp = (MarginLayoutParams) target.getLayoutParams();
            int tl = left + lp.leftMargin;
            int tt = top + lp.topMargin + offset;
            target.layout(tl, tt, tl + target.getMeasuredWidth(), tt + target.getMeasuredHeight());
        }
        if (footerView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) footerView.getLayoutParams();
            int fl = left + lp.leftMargin;
            // Mirrors the header: at bottomOffset 0 the footer's top sits its top margin below the
            // bottom padding edge, and at -footerExtent its bottom margin meets that edge.
            int fb = getMeasuredHeight() - getPaddingBottom() - lp.bottomMargin + footerExtent + bottomOffset;
            footerView.layout(fl, fb - footerView.getMeasuredHeight(), fl + footerView.getMeasuredWidth(), fb);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without params fill the layout; these overrides keep every child's params a
        // MarginLayoutParams, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private boolean canPullDown() {
        // canScrollVertically(-1) false means the target is at its top, so a downward drag can
        // only pull the header.
        return refreshEnabled && headerView != null && target != null && !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreEnabled && footerView != null && target != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down during a drag status, including an automatic scroll still heading
                // to the extent, aborts the scroll and keeps the status, so the finger continues
                // the pull from the current offset.
                downY = lastY = ev.getY();
                beingDragged = status == STATUS_SWIPING_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH
                        || status == STATUS_SWIPING_TO_LOAD_MORE || status == STATUS_RELEASE_TO_LOAD_MORE;
                if (beingDragged) {
                    autoScroller.abort();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only from idle; while refreshing, loading or returning, moves go
                // on to the target.
                if (status != STATUS_DEFAULT) {
                    break;
                }
                // Measured from the down point, so slow moves that add up past touchSlop still
                // start a pull; down needs the target at its top, up needs it at its bottom.
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canPullDown()) {
                    status = STATUS_SWIPING_TO_REFRESH;
                    trigger(headerView).onPrepare();
                    beingDragged = true;
                } else if (dy < -touchSlop && canPullUp()) {
                    status = STATUS_SWIPING_TO_LOAD_MORE;
                    trigger(footerView).onPrepare();
                    beingDragged = true;
                }
                // Updating lastY on each move means the first drag step in onTouchEvent counts
                // only movement after this point, so the slop itself does not move the target.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the stream only when onInterceptTouchEvent found a drag already under
                // way.
                return beingDragged;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Truncation keeps the remainder: a gap of 7 gives dy 3, lastY advances 6, and the
                // leftover pixel counts in the next event.
                int dy = (int) ((y - lastY) * DRAG_RATIO);
                lastY += dy / DRAG_RATIO;
                // Only SWIPING and RELEASE statuses move the target; the status flips to RELEASE
                // once the pull reaches headerExtent and back when it falls below.
                if (status < 0 && status > STATUS_REFRESHING) {
                    moveBy(dy, false);
                    status = topOffset >= headerExtent ? STATUS_RELEASE_TO_REFRESH : STATUS_SWIPING_TO_REFRESH;
                } else if (status > 0 && status < STATUS_LOADING_MORE) {
                    moveBy(dy, false);
                    // -bottomOffset is the upward pull as a positive distance.
                    status = -bottomOffset >= footerExtent ? STATUS_RELEASE_TO_LOAD_MORE : STATUS_SWIPING_TO_LOAD_MORE;
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                onRelease();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Sets up the scroll after a finger lift, and onScrollFinished acts on the status left here.
     * Past the threshold the status stays RELEASE and the offset scrolls to the extent, e.g.
     * topOffset 150 with headerExtent 120 scrolls -30; short of it the status becomes RETURNING
     * and the offset scrolls back to 0.
     */
    private void onRelease() {
        if (status == STATUS_RELEASE_TO_REFRESH) {
            trigger(headerView).onRelease();
            autoScroller.scroll(headerExtent - topOffset, topScrollDuration);
        } else if (status == STATUS_SWIPING_TO_REFRESH) {
            status = STATUS_REFRESH_RETURNING;
            autoScroller.scroll(-topOffset, topScrollDuration);
        } else if (status == STATUS_RELEASE_TO_LOAD_MORE) {
            trigger(footerView).onRelease();
            autoScroller.scroll(-footerExtent - bottomOffset, bottomScrollDuration);
        } else if (status == STATUS_SWIPING_TO_LOAD_MORE) {
            status = STATUS_LOAD_MORE_RETURNING;
            autoScroller.scroll(-bottomOffset, bottomScrollDuration);
        }
    }

    /** Moves the target by dy (down positive), keeping it on the side the pull started. */
    private void moveBy(int dy, boolean automatic) {
        // The clamps stop a pull from crossing zero: pushing a header pull back leaves topOffset
        // at 0 rather than moving toward the footer, and bottomOffset never rises above 0. With
        // status 0 neither offset changes, but a layout is still requested.
        if (status < 0) {
            topOffset = Math.max(0, topOffset + dy);
            bottomOffset = 0;
            // onMove's second argument is true only on the way back, the third for AutoScroller
            // steps.
            trigger(headerView).onMove(topOffset, status == STATUS_REFRESH_RETURNING, automatic);
        } else if (status > 0) {
            bottomOffset = Math.min(0, bottomOffset + dy);
            topOffset = 0;
            trigger(footerView).onMove(bottomOffset, status == STATUS_LOAD_MORE_RETURNING, automatic);
        }
        requestLayout();
    }

    /** Called when an automatic scroll has reached its end. */
    private void onScrollFinished() {
        // A SWIPING or RELEASE status here means the offset has reached the extent, so that side
        // becomes active and both the view and the listener are told.
        switch (status) {
            case STATUS_SWIPING_TO_REFRESH:
            case STATUS_RELEASE_TO_REFRESH:
                status = STATUS_REFRESHING;
                if (headerView instanceof SwipeRefreshTrigger) {
                    ((SwipeRefreshTrigger) headerView).onRefresh();
                }
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
            case STATUS_SWIPING_TO_LOAD_MORE:
            case STATUS_RELEASE_TO_LOAD_MORE:
                status = STATUS_LOADING_MORE;
                if (footerView instanceof LoadMoreListener2) {
                    ((LoadMoreListener2) footerView).onLoadMore();
                }
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
                break;
            case STATUS_REFRESH_RETURNING:
                status = STATUS_DEFAULT;
                // The offset is cleared here, not left to the scroll, and onReset ends the
                // trigger's cycle.
                topOffset = 0;
                trigger(headerView).onReset();
                requestLayout();
                break;
            case STATUS_LOAD_MORE_RETURNING:
                status = STATUS_DEFAULT;
                bottomOffset = 0;
                trigger(footerView).onReset();
                requestLayout();
                break;
            // Idle, refreshing and loading statuses need nothing here.
            default:
                break;
        }
    }

    /** Scrolls the target by a given distance over a given time, frame by frame. */
    public final class AutoScroller implements Runnable {
        private final Scroller scroller;
        /**
         * Scroller position already applied through moveBy, apart from the layout's own lastY; it
         * is reset to 0 for each scroll, which starts at 0.
         */
        private int lastY;
        /**
         * True from the start of a scroll until it finishes or is aborted.
         */
        private boolean running;

        AutoScroller(Context context) {
            scroller = new Scroller(context);
        }

        public void scroll(int dy, int duration) {
            // Cancels any pending frame so only one scroll drives moveBy; the old scroll ends
            // without onScrollFinished.
            removeCallbacks(this);
            lastY = 0;
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
            // A zero distance finishes at once so the status still advances, e.g.
            // setRefreshing(true) when topOffset already equals headerExtent.
            if (dy == 0) {
                running = false;
                onScrollFinished();
                return;
            }
            scroller.startScroll(0, 0, 0, dy, duration);
            running = true;
            post(this);
        }

        /**
         * Stops without calling onScrollFinished, so status and offset stay where the finger
         * caught them.
         */
        public void abort() {
            if (running) {
                removeCallbacks(this);
                scroller.forceFinished(true);
                running = false;
            }
        }

        @Override
        public void run() {
            // Each frame applies only the step since the last one; the final frame reaches dy, so
            // the offset moves the whole distance unless moveBy clamps it, and then
            // onScrollFinished runs.
            boolean finished = !scroller.computeScrollOffset() || scroller.isFinished();
            int y = scroller.getCurrY();
            int dy = y - lastY;
            lastY = y;
            if (dy != 0) {
                moveBy(dy, true);
            }
            if (finished) {
                running = false;
                onScrollFinished();
            } else {
                post(this);
            }
        }
    }
}
