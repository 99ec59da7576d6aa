/*
 * Plays an AnimationDrawable's frames by animating its currentIndex property with an
 * ObjectAnimator, timed by a SteppedInterpolator filled with each frame's duration. The
 * constructor stores the durations in playback order, forward or backward depending on b, and sets
 * the animator's duration to their sum. onAttach starts the animator, onReset reverses it and
 * onDetach cancels it.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;

public final class FrameAnimationTask extends FrameAnimationBase
{
    public final boolean reversed;
    public final ObjectAnimator animator;

    public FrameAnimationTask(final AnimationDrawable animationDrawable, final boolean b, final boolean reversed) {
        final int frameCount = animationDrawable.getNumberOfFrames();
        // With b true, the index runs from the last frame down to 0. For example, 4 frames animate
        // from 3 to 0; otherwise they animate from 0 to 3.
        final int n2 = b ? frameCount - 1 : 0;
        final int n4 = b ? 0 : frameCount - 1;
        final SteppedInterpolator interpolator = new SteppedInterpolator();
        final int numberOfFrames = animationDrawable.getNumberOfFrames();
        interpolator.frameCount = numberOfFrames;
        int[] frameDurations = interpolator.frameDurations;
        // The existing array is kept only when it holds at least numberOfFrames entries.
        if (frameDurations == null || frameDurations.length < numberOfFrames) {
            frameDurations = new int[numberOfFrames];
            interpolator.frameDurations = frameDurations;
        }
        int totalDuration = 0;
        for (int i = 0; i < numberOfFrames; ++i) {
            int frameIndex;
            if (b) {
                // In backward playback the durations are stored reversed. For example, frame
                // durations 10, 20, 30 are stored as 30, 20, 10, and the total is 60.
                frameIndex = numberOfFrames - i - 1;
            }
            else {
                frameIndex = i;
            }
            totalDuration += (frameDurations[i] = animationDrawable.getDuration(frameIndex));
        }
        interpolator.totalDuration = totalDuration;
        final ObjectAnimator ofInt = ObjectAnimator.ofInt(animationDrawable, "currentIndex", new int[] { n2, n4 });
        // Starting this animator cancels any other running ObjectAnimator with the same target and
        // property.
        ofInt.setAutoCancel(true);
        ofInt.setDuration(interpolator.totalDuration);
        ofInt.setInterpolator(interpolator);
        this.reversed = reversed;
        this.animator = ofInt;
    }

    @Override
    public final boolean isDisposed() {
        return this.reversed;
    }

    @Override
    public final void onReset() {
        this.animator.reverse();
    }

    @Override
    public final void onAttach() {
        this.animator.start();
    }

    @Override
    public final void onDetach() {
        this.animator.cancel();
    }
}
