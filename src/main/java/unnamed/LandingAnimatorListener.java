package unnamed;

import android.animation.ValueAnimator;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/**
 * Kind 4: once an intro video has played, slides the intro action button up from just below the
 * video container until its bottom edge meets the container's (animated value 0 to 100).
 */
public final class LandingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final UserLandingActivity activity;
    public final int kind;

    public LandingAnimatorListener(UserLandingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        float containerHeight = this.activity.videoContainer.getHeight();
        float panelHeight = this.activity.introActionText.getHeight();
        this.activity.introActionText.setY(containerHeight - panelHeight * value / 100f);
    }
}
