/*
 * Animates RecyclerView scrolling one animation frame at a time from an OverScroller.
 * animateScroll and fling start the scroller at 0,0, reset lastFlingX and lastFlingY and call
 * scheduleRun; run then turns each new scroller position into a delta since the previous frame,
 * passes it through the view's scrolling calls, feeds leftover motion to the four edge objects and
 * reposts itself until the scroll is done. The running and postponed flags keep posts from piling
 * up: a scheduleRun issued during run only marks postponed, and run reposts once at its end.
 * Changing the interpolator builds a new scroller.
 */
package unnamed;

import android.os.Build;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.WeakHashMap;

public final class FlingRunnable2 implements Runnable
{
    public final RecyclerView recyclerView;
    /**
     * The interpolator the current scroller was built with, compared by reference to decide
     * whether a new scroller is needed.
     */
    public Interpolator interpolator;
    /**
     * Scroller position read on the previous frame. Both start at 0 because each scroll begins at
     * 0,0, so the first frame's delta is the first position itself.
     */
    public int lastFlingX;
    public int lastFlingY;
    /**
     * Set when scheduleRun is called while run is executing; run checks it at its end and posts
     * itself again instead of ending the scroll.
     */
    public boolean postponed;
    /**
     * True only during the body of run, from before the scroll work until just before the repost
     * check.
     */
    public boolean running;
    public OverScroller scroller;

    public FlingRunnable2(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        final OutQuintInterpolator defaultInterpolator = RecyclerView.T0;
        this.interpolator = defaultInterpolator;
        this.running = false;
        this.postponed = false;
        this.scroller = new OverScroller(recyclerView.getContext(), defaultInterpolator);
    }

    /**
     * A requestedDuration of Integer.MIN_VALUE asks for a computed one: 300 ms times one plus the
     * distance on the longer axis over the view's size on that axis, capped at 2000 ms. Example:
     * dy 600 in a 1200-pixel-tall view gives (0.5 + 1) * 300 = 450 ms, while dy 12000 gives 3300,
     * capped to 2000. Equal distances on both axes use the height. A zero view size with a nonzero
     * distance gives an infinite ratio, which the cap turns into 2000.
     */
    public final void animateScroll(final int dx, final int dy, final int requestedDuration, final BaseInterpolator baseInterpolator) {
        final RecyclerView recyclerView = this.recyclerView;
        int duration;
        if ((duration = requestedDuration) == Integer.MIN_VALUE) {
            final int absDx = Math.abs(dx);
            final int absDy = Math.abs(dy);
            final boolean horizontal = absDx > absDy;
            final int width = recyclerView.getWidth();
            if (!horizontal) {
                duration = recyclerView.getHeight();
            }
            else {
                duration = width;
            }
            // longer for larger scrolls relative to the view size, at most 2000 ms
            duration = Math.min((int)(((float)(horizontal ? absDx : absDy) / (float)duration + 1.0f) * 300.0f), 2000);
        }
        Interpolator newInterpolator;
        // A null interpolator falls back to RecyclerView.T0, the same one the constructor and
        // fling use.
        if ((newInterpolator = baseInterpolator) == null) {
            newInterpolator = RecyclerView.T0;
        }
        // The scroller is rebuilt only when the interpolator reference changes, so repeated
        // scrolls with the same interpolator reuse one OverScroller.
        if (this.interpolator != newInterpolator) {
            this.interpolator = newInterpolator;
            this.scroller = new OverScroller(recyclerView.getContext(), newInterpolator);
        }
        this.lastFlingY = 0;
        this.lastFlingX = 0;
        recyclerView.setScrollState(2);
        // Starting at 0,0 makes getCurrX and getCurrY in run equal to the distance travelled so
        // far, which is why the lastFling values are zeroed first.
        this.scroller.startScroll(0, 0, dx, dy, duration);
        this.scheduleRun();
    }

    /**
     * A fling always uses RecyclerView.T0, replacing any custom interpolator left by
     * animateScroll. Bounds span the whole int range on both axes, so the scroller puts no limit
     * of its own on the fling.
     */
    public final void fling(final int velocityX, final int velocityY) {
        final RecyclerView recyclerView = this.recyclerView;
        recyclerView.setScrollState(2);
        this.lastFlingX = 0;
        this.lastFlingY = 0;
        final Interpolator interpolator = this.interpolator;
        final OutQuintInterpolator defaultInterpolator = RecyclerView.T0;
        if (interpolator != defaultInterpolator) {
            this.interpolator = defaultInterpolator;
            this.scroller = new OverScroller(recyclerView.getContext(), defaultInterpolator);
        }
        this.scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        this.scheduleRun();
    }

    /**
     * Outside run, any pending post of this runnable is removed before posting, so at most one
     * copy waits for the next animation frame. Inside run only postponed is set, because run posts
     * itself when it finishes.
     */
    public final void scheduleRun() {
        if (this.running) {
            this.postponed = true;
        }
        else {
            final RecyclerView recyclerView = this.recyclerView;
            recyclerView.removeCallbacks(this);
            final WeakHashMap viewMap = ViewCompat.a;
            recyclerView.postOnAnimation(this);
        }
    }

    @Override
    public final void run() {
        final RecyclerView recyclerView = this.recyclerView;
        final int[] consumed = recyclerView.D0;
        // When recyclerView.y is null the scroll stops here: pending posts are removed and the
        // scroller aborted, leaving running and the scroll state untouched.
        if (recyclerView.y == null) {
            recyclerView.removeCallbacks(this);
            this.scroller.abortAnimation();
            return;
        }
        // postponed is cleared first so that only scheduleRun calls made during this frame cause a
        // repost.
        this.postponed = false;
        this.running = true;
        recyclerView.q();
        final OverScroller scroller = this.scroller;
        if (scroller.computeScrollOffset()) {
            final int currX = scroller.getCurrX();
            final int currY = scroller.getCurrY();
            // Deltas since the previous frame. Example: positions 0, 40 and 70 on successive
            // frames give dy 40, then 30.
            final int dx = currX - this.lastFlingX;
            final int dy = currY - this.lastFlingY;
            this.lastFlingX = currX;
            this.lastFlingY = currY;
            final int releasedX = RecyclerView.p(dx, recyclerView.S, recyclerView.U, recyclerView.getWidth());
            final int releasedY = RecyclerView.p(dy, recyclerView.T, recyclerView.V, recyclerView.getHeight());
            // consumed, preScrollConsumed and the later nestedConsumed all refer to the same D0
            // array, so each read of consumed below sees what the most recent call wrote; the
            // array is zeroed before each call that fills it.
            final int[] preScrollConsumed = recyclerView.D0;
            preScrollConsumed[0] = 0;
            preScrollConsumed[1] = 0;
            int unconsumedX;
            int unconsumedY;
            // When v returns true, the amounts it wrote into the array are subtracted; otherwise
            // the whole delta stays unconsumed.
            if (recyclerView.v(releasedX, releasedY, 1, preScrollConsumed, null)) {
                unconsumedX = releasedX - consumed[0];
                unconsumedY = releasedY - consumed[1];
            }
            else {
                unconsumedX = releasedX;
                unconsumedY = releasedY;
            }
            if (recyclerView.getOverScrollMode() != 2) {
                recyclerView.o(unconsumedX, unconsumedY);
            }
            int consumedX;
            int consumedY;
            // When recyclerView.x is null, consumedX and consumedY stay 0 and the SmoothScroller
            // step is skipped.
            if (recyclerView.x != null) {
                consumed[0] = 0;
                consumed[1] = 0;
                recyclerView.i0(unconsumedX, unconsumedY, consumed);
                consumedX = consumed[0];
                consumedY = consumed[1];
                unconsumedX -= consumedX;
                unconsumedY -= consumedY;
                final SmoothScroller smoothScroller = recyclerView.y.e;
                // This step runs only when the SmoothScroller's d is false and e is true. With no
                // items, i is called; a value of a at or beyond the item count is clamped to the
                // last index before g is called. Example: 10 items and a = 12 gives a = 9.
                if (smoothScroller != null && !smoothScroller.d && smoothScroller.e) {
                    final int itemCount = recyclerView.r0.b();
                    if (itemCount == 0) {
                        smoothScroller.i();
                    }
                    else if (smoothScroller.a >= itemCount) {
                        smoothScroller.a = itemCount - 1;
                        smoothScroller.g(consumedX, consumedY);
                    }
                    else {
                        smoothScroller.g(consumedX, consumedY);
                    }
                }
            }
            else {
                consumedX = 0;
                consumedY = 0;
            }
            if (!recyclerView.A.isEmpty()) {
                recyclerView.invalidate();
            }
            final int[] nestedConsumed = recyclerView.D0;
            nestedConsumed[0] = 0;
            nestedConsumed[1] = 0;
            recyclerView.w(consumedX, consumedY, unconsumedX, unconsumedY, null, 1, nestedConsumed);
            // What is still left on each axis after the nested call; these signs drive both the
            // stop decision and the edge absorption below.
            final int remainingX = unconsumedX - consumed[0];
            final int remainingY = unconsumedY - consumed[1];
            if (consumedX != 0 || consumedY != 0) {
                recyclerView.x(consumedX, consumedY);
            }
            if (!RecyclerView.f(recyclerView)) {
                recyclerView.invalidate();
            }
            final boolean finishedX = scroller.getCurrX() == scroller.getFinalX();
            final boolean finishedY = scroller.getCurrY() == scroller.getFinalY();
            // still scrolling while an unfinished axis has nothing left over
            final int done = (!scroller.isFinished() && ((!finishedX && remainingX == 0) || (!finishedY && remainingY == 0))) ? 0 : 1;
            final SmoothScroller activeScroller = recyclerView.y.e;
            if ((activeScroller == null || !activeScroller.d) && done != 0) {
                if (recyclerView.getOverScrollMode() != 2) {
                    // The current speed takes the sign of the leftover on each axis, with 0 for an
                    // axis that used everything. A negative or positive value picks one of the two
                    // objects on that axis, which receives onAbsorb with the positive speed only
                    // when its isFinished returns true.
                    final int velocity = (int)scroller.getCurrVelocity();
                    int velocityX;
                    if (remainingX < 0) {
                        velocityX = -velocity;
                    }
                    else if (remainingX > 0) {
                        velocityX = velocity;
                    }
                    else {
                        velocityX = 0;
                    }
                    int velocityY;
                    if (remainingY < 0) {
                        velocityY = -velocity;
                    }
                    else if (remainingY > 0) {
                        velocityY = velocity;
                    }
                    else {
                        velocityY = 0;
                    }
                    if (velocityX < 0) {
                        recyclerView.z();
                        if (recyclerView.S.isFinished()) {
                            recyclerView.S.onAbsorb(-velocityX);
                        }
                    }
                    else if (velocityX > 0) {
                        recyclerView.A();
                        if (recyclerView.U.isFinished()) {
                            recyclerView.U.onAbsorb(velocityX);
                        }
                    }
                    if (velocityY < 0) {
                        recyclerView.B();
                        if (recyclerView.T.isFinished()) {
                            recyclerView.T.onAbsorb(-velocityY);
                        }
                    }
                    else if (velocityY > 0) {
                        recyclerView.y();
                        if (recyclerView.V.isFinished()) {
                            recyclerView.V.onAbsorb(velocityY);
                        }
                    }
                    if (velocityX != 0 || velocityY != 0) {
                        recyclerView.postInvalidateOnAnimation();
                    }
                }
                // Once the scroll counts as done and RecyclerView.R0 is set, the prefetch
                // registry's array is filled with -1 and its count d reset to 0.
                if (RecyclerView.R0) {
                    final LayoutPrefetchRegistryImpl prefetchRegistry = recyclerView.q0;
                    final int[] prefetchArray = prefetchRegistry.c;
                    if (prefetchArray != null) {
                        Arrays.fill(prefetchArray, -1);
                    }
                    prefetchRegistry.d = 0;
                }
            }
            else {
                // Because running is still true here, scheduleRun only sets postponed, and the
                // actual repost happens at the end of this run. A prefetcher, when present, is
                // given this frame's consumed distances.
                this.scheduleRun();
                final t80 prefetcher = recyclerView.p0;
                if (prefetcher != null) {
                    prefetcher.a(recyclerView, consumedX, consumedY);
                }
            }
            // On API level 35 and above the view is given the absolute scroller velocity for this
            // frame.
            if (Build.VERSION.SDK_INT >= 35) {
                ViewFrameVelocityHelper.setFrameVelocitySafe(recyclerView, Math.abs(scroller.getCurrVelocity()));
            }
        }
        // This step runs even when computeScrollOffset returned false: a SmoothScroller whose d is
        // true gets g(0, 0).
        final SmoothScroller pendingScroller = recyclerView.y.e;
        if (pendingScroller != null && pendingScroller.d) {
            pendingScroller.g(0, 0);
        }
        // running is cleared before postponed is checked, so a later scheduleRun posts directly. A
        // postponed request reposts this runnable; otherwise the scroll has ended and the view's
        // state is reset.
        this.running = false;
        if (this.postponed) {
            recyclerView.removeCallbacks(this);
            final WeakHashMap viewMap = ViewCompat.a;
            recyclerView.postOnAnimation(this);
        }
        else {
            recyclerView.setScrollState(0);
            recyclerView.q0(1);
        }
    }
}
