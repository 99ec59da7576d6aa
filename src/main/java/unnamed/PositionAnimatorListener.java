/*
 * Moves an ArticlesFragment's actionText vertically to each Integer value a ValueAnimator
 * produces. Kind decides how the fragment is reached: kinds 2 and 3 go through the target of the
 * UiTask's ScrollListener payload, and every other kind goes through the ArticleTask's owner.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class PositionAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ArticleTask owner;
    public final UiTask task;

    /**
     * This form leaves task null, so it only works with kinds other than 2 and 3.
     */
    public PositionAnimatorListener(ArticleTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.task = null;
    }

    /** Kinds 2 and 3: the new-articles bar slid by UiTask 11, whose payload is the list's ScrollListener. */
    public PositionAnimatorListener(UiTask task, int kind) {
        this.kind = kind;
        this.owner = null;
        this.task = task;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be an Integer, as ValueAnimator.ofInt produces; e.g. 240 sets Y
        // to 240.0.
        switch (kind) {
            case 0:
                ((ArticlesFragment) owner.owner).actionText.setY((float) ((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 2:
            case 3:
                ((ArticlesFragment) ((ScrollListener) task.payload).target).actionText.setY((float) ((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            default:
                ((ArticlesFragment) owner.owner).actionText.setY((float) ((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
        }
    }
}
