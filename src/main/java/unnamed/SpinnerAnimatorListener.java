/*
 * Animator callbacks that step a spinner ring from cycle to cycle: a repeat completes the current
 * cycle, makes its trims and rotation the next start and advances the color, while start resets
 * the drawable's rotation count.
 */
package unnamed;

import android.animation.Animator;

public final class SpinnerAnimatorListener implements Animator.AnimatorListener {
    public final SpinnerDrawable owner;
    public final SpinnerRing state;

    public SpinnerAnimatorListener(SpinnerDrawable owner, SpinnerRing state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        SpinnerDrawable drawable = this.owner;
        SpinnerRing ring = this.state;
        drawable.applyTransformation(1.0f, ring, true);
        // The snapshot is taken after the final frame is applied, so the next cycle starts where
        // this one ended.
        ring.startingStartTrim = ring.startTrim;
        ring.startingEndTrim = ring.endTrim;
        ring.startingRotation = ring.rotation;
        // Wraps around, e.g. index 3 of 4 colors goes to 0; colors must be non-empty.
        ring.setColorIndex((ring.colorIndex + 1) % ring.colors.length);
        // A finishing drawable restarts the animator at 1332 ms, hides the arrow and skips the
        // rotation count.
        if (drawable.finishing) {
            drawable.finishing = false;
            animator.cancel();
            animator.setDuration(1332L);
            animator.start();
            if (ring.showArrow) {
                ring.showArrow = false;
                return;
            }
            return;
        }
        drawable.rotationCount += 1.0f;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.owner.rotationCount = 0.0f;
    }
}
