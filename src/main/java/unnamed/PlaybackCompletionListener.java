/*
 * MediaPlayer completion listener whose kind decides the target's type. Kind 0 treats target as an
 * ArticlePlayService and updates its playback state, notification and stop callback in that order.
 * Every other kind treats target as a VideoSurfaceListener and animates its UserLandingActivity's
 * intro action text into view.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obroto.inoreader.services.ArticlePlayService;
import com.obroto.inoreader.userlanding.UserLandingActivity;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int kind;

    public PlaybackCompletionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (kind) {
            case 0: {
                final ArticlePlayService service = (ArticlePlayService) target;
                final ArticlePlayService articlePlayService = ArticlePlayService.instance;
                service.updatePlaybackState(10001);
                ((ArticlePlayService) target).showNotification();
                ((ArticlePlayService) target).cancelStopCallback();
                break;
            }
            default: {
                final int landingState = UserLandingActivity.DEFAULT_FLAGS;
                Logger2.log("IR_UL", "mediaPlayer onCompletion");
                final UserLandingActivity activity = ((VideoSurfaceListener) target).activity;
                final float height = activity.videoContainer.getHeight();
                // Slide the bottom panel in from below the content
                activity.introActionText.setVisibility(View.VISIBLE);
                activity.introActionText.setTag(1);
                // Placing the view at the container's height puts its top at the container's
                // bottom edge before the animation starts.
                activity.introActionText.setY(height);
                // Only a number from 0 to 100 is animated, over 250 ms; the
                // LandingAnimatorListener built with the activity and 4 receives each value and
                // moves the views.
                final ValueAnimator animator = ValueAnimator.ofInt(new int[] { 0, 100 });
                animator.setDuration(250L);
                animator.addUpdateListener(new LandingAnimatorListener(activity, 4));
                // The set exists to apply the accelerate-decelerate interpolator to the single
                // animator.
                final AnimatorSet set = new AnimatorSet();
                set.play(animator);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.start();
                break;
            }
        }
    }
}
