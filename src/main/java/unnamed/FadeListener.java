package unnamed;

import android.animation.Animator;
import android.view.animation.Animation;

/**
 * The end of a fade. With DiscoverFragment as owner: kind 0 leaves its header title fully opaque,
 * kind 1 fully transparent (the fading view itself snaps back when the animation ends). Without
 * an owner (a view property fade, InfoClickListener) the faded view keeps its end alpha and
 * nothing more is done.
 */
public final class FadeListener implements Animation.AnimationListener, Animator.AnimatorListener {
    public final Object owner;
    public final int kind;

    public FadeListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public FadeListener(int kind) {
        this(null, kind);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (owner instanceof DiscoverFragment) {
            ((DiscoverFragment) owner).titleText.setAlpha(kind == 0 ? 1.0f : 0.0f);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
