/*
 * Draws and drives a two-state switch whose thumb position is the float progress, 0 off to 1 on.
 * setChecked cancels any running slide. If the view is attached and the thumb is elsewhere, it
 * starts a ValueAnimator whose updates go to a JellyToggleAnimationListener built with this view
 * and the target state; otherwise it jumps through setProgress. setProgress clamps the value,
 * derives the State, redraws and notifies the optional listeners unless callListener is false. A
 * touch lifted inside the view flips the checked state.
 */
package com.obroto.inoreader.jellytogglebutton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CubicEaseInOut;
import unnamed.JellyToggleAnimationListener;
import unnamed.ToggleProgressListener;

/**
 * A switch: a round thumb on a rounded track. Left is off, right is on. The thumb slides between
 * them with an eased animation, and the track and thumb colours blend from the left colours to the
 * right ones as it goes.
 */
public class JellyToggleButton extends View {

    /**
     * Receives the clamped progress, the derived State and the view on each reported setProgress
     * call.
     */
    public interface OnStateChangeListener {
        void onStateChange(float process, State state, JellyToggleButton jtb);
    }

    /** Length of one slide from side to side, in milliseconds. */
    public static int defaultDuration = 300;

    /**
     * The target state, set at the start of setChecked, so it changes before a slide finishes.
     */
    private boolean checked;
    /** Thumb position: 0 left (off) to 1 right (on). */
    private float progress;
    /**
     * LEFT at 0 and RIGHT at 1; in between, LEFT_TO_RIGHT or RIGHT_TO_LEFT by the direction given
     * to setProgress.
     */
    private State state = State.LEFT;
    /**
     * Opaque ARGB colours; onDraw blends from the left pair at progress 0 to the right pair at 1.
     */
    private int leftBackgroundColor = 0xFFBDBDBD;
    private int rightBackgroundColor = 0xFF80CBC4;
    private int leftThumbColor = 0xFFF5F5F5;
    private int rightThumbColor = 0xFF009688;
    private OnStateChangeListener onStateChangeListener;
    private ToggleProgressListener progressListener;
    /**
     * While false, setProgress reports nothing; it returns to true once the thumb reaches its
     * target side or a jump ends.
     */
    private boolean callListener = true;
    /**
     * The latest slide, kept so a new setChecked or setCheckedImmediately can cancel it.
     */
    private ValueAnimator animator;
    /**
     * Shapes the animator's time fraction into thumb travel.
     */
    private final CubicEaseInOut ease = new CubicEaseInOut();
    private final ArgbEvaluator argb = new ArgbEvaluator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Used by onMeasure to turn the 48 by 28 dp default size into pixels.
     */
    private final float density;

    public JellyToggleButton(Context context) {
        this(context, null);
    }

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Animates and reports by default.
        setChecked(checked, true);
    }

    /** Slides the thumb to the side for checked; callListener false keeps the listeners silent. */
    public void setChecked(boolean checked, boolean callListener) {
        this.checked = checked;
        this.callListener = callListener;
        // Cancelling first stops an older slide from moving the thumb after the new target is set.
        if (animator != null) {
            animator.cancel();
        }
        float to = checked ? 1f : 0f;
        // When the thumb already sits at the target, or the view is not attached, it jumps instead
        // of sliding.
        if (progress == to || !isAttachedToWindow()) {
            setProgress(to, checked);
            // The jump is done, so later changes report again.
            this.callListener = true;
            return;
        }
        animator = ValueAnimator.ofFloat(progress, to);
        // Duration scales with the distance left: from progress 0.5 with the 300 ms default the
        // slide takes 0.5 × 300 = 150 ms, a full slide 300 ms.
        animator.setDuration((long) (defaultDuration * Math.abs(to - progress)));
        // Replaces the time fraction with the cubic curve's y for that x.
        animator.setInterpolator(input -> ease.getYForX(input));
        // Each animation update goes to this listener, built with the view and the target state.
        animator.addUpdateListener(new JellyToggleAnimationListener(this, checked));
        animator.start();
    }

    public void setCheckedImmediately(boolean checked) {
        setCheckedImmediately(checked, true);
    }

    /** Puts the thumb on the side for checked at once; callListener false keeps the listeners silent. */
    public void setCheckedImmediately(boolean checked, boolean callListener) {
        // Stops any slide first so it cannot pull the thumb away from the jump.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        this.callListener = callListener;
        setProgress(checked ? 1f : 0f, checked);
        // Re-enables reports for later changes even when this call was silent.
        this.callListener = true;
    }

    /** Moves the thumb to value (0..1) on its way toward the checked side and tells the listeners. */
    public void setProgress(float value, boolean toChecked) {
        float before = progress;
        // Clamps to 0..1, e.g. 1.2 becomes 1 and -0.1 becomes 0.
        progress = Math.max(0f, Math.min(1f, value));
        if (progress == 0f) {
            state = State.LEFT;
        } else if (progress == 1f) {
            state = State.RIGHT;
        } else {
            // In between, the direction comes from toChecked, not from comparing with the old
            // value.
            state = toChecked ? State.LEFT_TO_RIGHT : State.RIGHT_TO_LEFT;
        }
        // Schedules onDraw with the new position and colours.
        invalidate();
        // An animation frame that leaves the thumb where it was (the first one) is no change to report.
        if (callListener && (progress != before || animator == null || !animator.isRunning())) {
            // Outside a running animation even an unchanged value is reported, so a jump to the
            // current side still notifies; each listener is optional.
            if (onStateChangeListener != null) {
                onStateChangeListener.onStateChange(progress, state, this);
            }
            if (progressListener != null) {
                progressListener.onProgress(progress, this);
            }
        }
        // Reaching the target side ends a silent slide, so the next change reports again.
        if (progress == (toChecked ? 1f : 0f)) {
            callListener = true;
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    /**
     * Same name as the other setter but takes a ToggleProgressListener; both listeners can be set
     * and both receive each report.
     */
    public void setOnStateChangeListener(ToggleProgressListener listener) {
        progressListener = listener;
    }

    public void setLeftBackgroundColor(int color) {
        leftBackgroundColor = color;
        invalidate();
    }

    public void setRightBackgroundColor(int color) {
        rightBackgroundColor = color;
        invalidate();
    }

    public void setLeftThumbColor(int color) {
        leftThumbColor = color;
        invalidate();
    }

    public void setRightThumbColor(int color) {
        rightThumbColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 by 28 dp plus padding and lets the parent's spec decide; at density 2 that
        // is 96 by 56 pixels before padding.
        int w = resolveSize((int) (48 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (28 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Width and height of the area inside the padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // An empty area has nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The thumb fits both the height and half the width, e.g. a 96 by 56 area gives diameter
        // min(56, 48) = 48.
        float diameter = Math.min(height, width / 2f);
        float radius = diameter / 2f;
        float cy = top + height / 2f;
        // The track is 60% of the thumb's height: radius 24 gives a half height of 14.4.
        float trackHalf = radius * 0.6f;
        // The track reaches trackHalf past the thumb centres at either end, so its rounded ends
        // stay inside the thumb at both extremes.
        track.set(left + radius - trackHalf, cy - trackHalf, left + width - radius + trackHalf, cy + trackHalf);
        // ArgbEvaluator blends each channel by progress; at 0.5 the colour is halfway between the
        // two.
        paint.setColor((Integer) argb.evaluate(progress, leftBackgroundColor, rightBackgroundColor));
        canvas.drawRoundRect(track, trackHalf, trackHalf, paint);
        // The centre travels width - diameter: with width 96 and diameter 48 it goes from left+24
        // at 0 to left+72 at 1.
        float cx = left + radius + (width - diameter) * progress;
        paint.setColor((Integer) argb.evaluate(progress, leftThumbColor, rightThumbColor));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch ignores touches and does not consume them.
        if (!isEnabled()) {
            return false;
        }
        // Only the lift counts; down and move events are consumed but change nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            // Lifting the finger outside the view's bounds leaves the state as it was.
            if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                // Flips with animation and reports.
                setChecked(!checked, true);
                // Called after the flip, so an OnClickListener reading isChecked sees the new
                // value.
                performClick();
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the gesture coming to this view until
        // ACTION_UP.
        return true;
    }

    /**
     * Only calls the superclass; onTouchEvent uses it to run click listeners after a toggle.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
