/*
 * Scrolls an AutoScrollListView while a touch stays near its edges. onTouch turns each down or
 * move position into a signed speed for each axis with computeScrollDelta, using index 0 for
 * horizontal and 1 for vertical. It stores the pair in the shared FadeCurve and starts the UiTask
 * when canScrollFurther agrees. Up and cancel go to stepScroll, and edgeActive, scrolling and
 * delayed carry the state between these calls.
 */
package unnamed;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import java.util.WeakHashMap;

public final class AutoScroller implements View.OnTouchListener {
    public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    public boolean delayed;
    public final int delayMillis;
    public boolean edgeActive;
    public boolean enabled;
    public final float[] maxSpeed;
    public final float[] maxVelocity;
    public final float[] minVelocity;
    public final float[] normalizedSpeed;

    public final FadeCurve scrollState;
    public boolean scrolling;
    public UiTask scrollRunnable;
    public final AutoScrollListView scrollView;
    public final float[] accelerationFactor;
    public boolean touching;
    public final AutoScrollListView view;

    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();

    {
        FadeCurve fadeCurve = new FadeCurve();
        fadeCurve.startTime = Long.MIN_VALUE;
        fadeCurve.rampStart = -1L;
        fadeCurve.lastUpdate = 0;
        this.scrollState = fadeCurve;
        this.normalizedSpeed = new float[]{0.0f, 0.0f};
        this.maxSpeed = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        this.accelerationFactor = new float[]{0.0f, 0.0f};
        this.minVelocity = new float[]{0.0f, 0.0f};
        this.maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
    }

    public AutoScroller(AutoScrollListView listView) {
        this.view = listView;
        // Speeds are in pixels per millisecond: dp per second times density, rounded by the
        // (int)(x + 0.5f) cast, then divided by 1000. At density 2 the maximum is 3150 / 1000 =
        // 3.15 and the minimum 630 / 1000 = 0.63.
        float f = Resources.getSystem().getDisplayMetrics().density;
        float[] fArr = this.maxVelocity;
        float f2 = (int) ((1575.0f * f) + 0.5f);
        fArr[0] = f2 / 1000.0f;
        fArr[1] = f2 / 1000.0f;
        float[] fArr2 = this.minVelocity;
        float f3 = (int) ((f * 315.0f) + 0.5f);
        fArr2[0] = f3 / 1000.0f;
        fArr2[1] = f3 / 1000.0f;
        // maxSpeed caps the size of the edge zone, not a velocity, so at Float.MAX_VALUE each zone
        // is just 20 percent of the view along that axis.
        float[] fArr3 = this.maxSpeed;
        fArr3[0] = Float.MAX_VALUE;
        fArr3[1] = Float.MAX_VALUE;
        float[] fArr4 = this.normalizedSpeed;
        fArr4[0] = 0.2f;
        fArr4[1] = 0.2f;
        float[] fArr5 = this.accelerationFactor;
        fArr5[0] = 0.001f;
        fArr5[1] = 0.001f;
        this.delayMillis = TAP_TIMEOUT;
        FadeCurve fadeCurve = this.scrollState;
        fadeCurve.fadeInDuration = 500;
        fadeCurve.fadeOutDuration = 500;
        this.scrollView = listView;
    }

    public static float clamp(float f, float f2, float f3) {
        if (f > f3) {
            return f3;
        }
        return f < f2 ? f2 : f;
    }

    /**
     * Maps coordinate f in a view of size f2 to a signed speed scaled by f3. Nearness to the start
     * edge counts negative and nearness to the far edge positive; the difference passes through
     * the accelerating curve, and a nonzero result is clamped to the axis's speed range. Example:
     * width 1000 and x = 50 give a zone of 200, a start value of 0.75 and a far value of 0, and
     * the curve gives -0.5625. With f3 = 1000 and density 2 this rises to the minimum, so it
     * returns -0.63.
     */
    public final float computeScrollDelta(int i, float f, float f2, float f3) {
        float clamp = clamp(this.normalizedSpeed[i] * f2, 0.0f, this.maxSpeed[i]);
        float edgeValue = edgeValue(f, clamp);
        float f5;
        float f6 = edgeValue(f2 - f, clamp) - edgeValue;
        AccelerateInterpolator accelerateInterpolator = this.interpolator;
        if (f6 < 0.0f) {
            f5 = -accelerateInterpolator.getInterpolation(-f6);
        } else if (!(f6 > 0.0f)) {
            f5 = 0.0f;
        } else {
            f5 = accelerateInterpolator.getInterpolation(f6);
        }
        float clamp2 = clamp(f5, -1.0f, 1.0f);
        // Outside both zones it returns 0 rather than the minimum speed.
        if (clamp2 == 0.0f) {
            return 0.0f;
        }
        float f7 = this.accelerationFactor[i];
        float f8 = this.minVelocity[i];
        float f9 = this.maxVelocity[i];
        float f10 = f7 * f3;
        if (clamp2 > 0.0f) {
            return clamp(clamp2 * f10, f8, f9);
        }
        return -clamp((-clamp2) * f10, f8, f9);
    }

    /**
     * Gives how deep f lies in an edge zone of width f2: 1 at the edge, falling linearly to 0 at
     * the zone's inner side, and 0 beyond it or for an empty zone. A negative f counts fully only
     * while edgeActive is set, so dragging past the edge keeps a scroll going but cannot start
     * one.
     */
    public final float edgeValue(float f, float f2) {
        if (f2 != 0.0f && f < f2) {
            if (f >= 0.0f) {
                return 1.0f - (f / f2);
            }
            if (this.edgeActive) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    /**
     * While scrolling is set it only clears edgeActive. Otherwise it starts a ramp at the current
     * animation time, lasting as long as the time since startTime clamped to [0, fadeOutDuration]
     * (for example 900 ms becomes 500), aimed at the curve's current level.
     */
    public final void stepScroll() {
        int i;
        if (this.scrolling) {
            this.edgeActive = false;
            return;
        }
        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        FadeCurve fadeCurve = this.scrollState;
        int i2 = (int) (currentAnimationTimeMillis - fadeCurve.startTime);
        int i3 = fadeCurve.fadeOutDuration;
        if (i2 > i3) {
            i = i3;
        } else {
            i = 0;
            if (i2 >= 0) {
                i = i2;
            }
        }
        fadeCurve.rampDuration = i;
        fadeCurve.targetLevel = fadeCurve.getVolumeAt(currentAnimationTimeMillis);
        fadeCurve.rampStart = currentAnimationTimeMillis;
    }

    /**
     * Only the direction of endLevel is checked. At 0 the sign is 0 / 0, which is NaN, and the int
     * cast makes it 0, so there is no scroll. Down needs items past the visible ones or a last
     * child below the list's height; up needs a first visible position above 0 or a first child
     * above the top. An empty list returns false.
     */
    public final boolean canScrollFurther() {
        FadeCurve fadeCurve = this.scrollState;
        int i = (int) (fadeCurve.endLevel / Math.abs(fadeCurve.endLevel));
        Math.abs(fadeCurve.startLevel);
        if (i != 0) {
            AutoScrollListView listView = this.scrollView;
            int count = listView.getCount();
            if (count != 0) {
                int childCount = listView.getChildCount();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                if (i > 0) {
                    if (firstVisiblePosition + childCount < count || listView.getChildAt(childCount - 1).getBottom() > listView.getHeight()) {
                        return true;
                    }
                } else if (i < 0 && (firstVisiblePosition > 0 || listView.getChildAt(0).getTop() < 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always returns false, so the list still receives the touch. Down (0) clears delayed and,
     * like move (2), updates the speeds; up (1) and cancel (3) only call stepScroll.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.enabled) {
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != 0) {
                if (actionMasked == 1) {
                    stepScroll();
                    return false;
                }
                if (actionMasked != 2) {
                    if (actionMasked != 3) {
                        return false;
                    }
                    stepScroll();
                    return false;
                }
            } else {
                this.touching = true;
                this.delayed = false;
            }
            float x = motionEvent.getX();
            float width = view.getWidth();
            AutoScrollListView listView = this.view;
            float computeScrollDelta = computeScrollDelta(0, x, width, listView.getWidth());
            float computeScrollDelta2 = computeScrollDelta(1, motionEvent.getY(), view.getHeight(), listView.getHeight());
            FadeCurve fadeCurve = this.scrollState;
            fadeCurve.startLevel = computeScrollDelta;
            fadeCurve.endLevel = computeScrollDelta2;
            if (!this.edgeActive && canScrollFurther()) {
                UiTask uiTask = this.scrollRunnable;
                if (uiTask == null) {
                    uiTask = new UiTask(25, this);
                    this.scrollRunnable = uiTask;
                }
                this.edgeActive = true;
                this.scrolling = true;
                int i;
                // Only the first start after a down waits delayMillis. delayed is then set, so
                // later starts within the same touch run the task at once.
                if (!this.delayed && (i = this.delayMillis) > 0) {
                    WeakHashMap weakHashMap = ViewCompat.viewMap;
                    listView.postOnAnimationDelayed(uiTask, i);
                } else {
                    uiTask.run();
                }
                this.delayed = true;
            }
        }
        return false;
    }
}
