/*
 * Drives splash-exit work from Choreographer frame callbacks, in one of two modes chosen by the
 * constructor used. Mode 0 advances a fade-and-grow animation by elapsed frame time, then runs the
 * owner's finish action at the end. Mode 1 watches frame pacing and runs the owner once frames
 * have arrived steadily. Each mutable value lives in a one-element array supplied by the caller,
 * so it persists across re-posts of this same callback and is visible to the code that created it.
 */
package unnamed;

import android.view.Choreographer;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class AnimationFrameCallback implements Choreographer.FrameCallback {
    /**
     * Set to 0 by the animation constructor and 1 by the pacing constructor; any value other than
     * 0 takes the default branch.
     */
    public final int kind ;
    public final SplashExitTimeout owner ;
    /**
     * timestamps[0] is the previous frame time in nanoseconds, where 0 means no frame has been
     * seen yet, so the first frame only records its time.
     */
    public final long[] timestamps ;
    public final Object state ;
    /**
     * Holds the DecelerateInterpolator in mode 0 and the one-element window-start array in mode 1.
     */
    public final Object interpolatorOrCounters ;
    public final Object target ;


    @Override
    public void doFrame(long frameTimeNanos) {
        switch (kind){
            case 0:{
                float[] progress = (float[])state ;
                View iconView = (View) target ;
                TaskRunnable finish = owner.finishAction ;
                boolean reduce = owner.reduceMotion ;
                try {
                    if (timestamps[0] != 0) {
                        // Cap each frame's contribution at 32ms.
                        long frameDuration = (frameTimeNanos - timestamps[0]) / 1000000;
                        float cappedDuration = Math.min(frameDuration, 32);
                        float duration = reduce ? 150.0F : 250.0F;
                        // Example: a 16ms frame at the normal 250ms duration adds 0.064, while a
                        // 90ms stall is capped to 32 and adds only 0.128, so the animation never
                        // jumps ahead.
                        progress[0] += cappedDuration / duration;
                    }
                    timestamps[0] = frameTimeNanos;
                    // Progress can pass 1 on the last frame, so it is clamped before interpolation
                    // and before the completion test.
                    float valueViewMask = Math.min(progress[0], 1f);
                    float value = ((DecelerateInterpolator) interpolatorOrCounters).getInterpolation(valueViewMask);
                    if (iconView != null && !reduce) {
                        // The icon grows from scale 1 to 3.5 while it fades out, and it is left
                        // untouched when motion is reduced.
                        float iconScale = 1f + 2.5f * value;
                        iconView.setScaleX(iconScale);
                        iconView.setScaleY(iconScale);
                        iconView.setAlpha(1f - value);
                    }
                    owner.splashView.setAlpha(1f - value);
                    if (valueViewMask >= 1f) {
                        finish.run();
                    } else {
                        Choreographer.getInstance().postFrameCallback(this);
                    }
                } catch (Exception e) {
                    // Any failure mid-animation still runs the finish action, so the exit
                    // completes instead of stopping partway.
                    finish.run();
                }
                break ;
            }
            default:{
                long[] timeoutFrame = (long[]) interpolatorOrCounters;
                boolean[] triggered = (boolean[]) state;
                Choreographer choreographer = (Choreographer) target ;
                // While triggered[0] is false the callback re-posts itself every frame; once it is
                // true the callback stops.
                if (!triggered[0]) {
                    // Runs the owner once frames have kept arriving at most 45ms apart for 200ms.
                    if (timestamps[0] != 0 && (frameTimeNanos - timestamps[0]) <= 45000000L) {
                        if (timeoutFrame[0] == 0) {
                            // The steady window starts at the earlier frame of the first short
                            // gap.
                            timeoutFrame[0] = timestamps[0];
                        }
                        // Example: at 16ms per frame, the window reaches 200ms after about
                        // thirteen steady frames; the owner then runs and the callback is not
                        // re-posted.
                        if ((frameTimeNanos - timeoutFrame[0]) >= 200000000L) {
                            owner.run();
                            return;
                        }
                    } else {
                        // A gap over 45ms, or the very first frame, clears the window so that the
                        // 200ms count restarts.
                        timeoutFrame[0] = 0;
                    }
                    timestamps[0] = frameTimeNanos;
                    choreographer.postFrameCallback(this);
                }
                break ;
            }
        }
    }
    public AnimationFrameCallback(SplashExitTimeout owner, long[] startTime, float[] progress, DecelerateInterpolator interpolator , View iconView) {
        kind = 0  ;
        this.owner = owner ;
        this.timestamps = startTime ;
        this.state = progress ;
        this.interpolatorOrCounters = interpolator ;
        this.target = iconView ;
    }
    public AnimationFrameCallback(boolean[] triggered, long[] mLastFrameTimeNanos, long[] mTimeoutFrame, SplashExitTimeout owner, Choreographer choreographer){
        kind = 1  ;
        this.state = triggered ;
        this.timestamps = mLastFrameTimeNanos ;
        this.interpolatorOrCounters = mTimeoutFrame ;
        this.owner = owner ;
        this.target = choreographer ;

    }
}
