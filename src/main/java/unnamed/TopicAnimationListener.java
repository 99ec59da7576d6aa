/*
 * Ends the topic screen's title animations, with kind choosing the effect. Kind 0 leaves
 * topicTitle fully opaque, and kind 1 leaves it transparent. Any other kind replaces headerTitle's
 * text with the activity's separator. The start and repeat callbacks do nothing for any kind.
 */
package unnamed;

import android.view.animation.Animation;

import com.obroto.inoreader.userlanding.TopicActivity;

public final class TopicAnimationListener implements Animation.AnimationListener {
    public final int kind;
    public final TopicActivity activity;

    public TopicAnimationListener(TopicActivity topicActivity, int kind) {
        this.kind = kind;
        this.activity = topicActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Setting the alpha at the end keeps the title's final visibility once the animation stops
        // applying its transform.
        switch (this.kind) {
            case 0:
                this.activity.topicTitle.setAlpha(1.0f);
                return;
            case 1:
                this.activity.topicTitle.setAlpha(0.0f);
                return;
            default:
                this.activity.headerTitle.setText(this.activity.separator);
                return;
        }
    }

    private void fadeInRepeated(Animation animation) {
    }

    private void fadeOutRepeated(Animation animation) {
    }

    private void headerTextRepeated(Animation animation) {
    }

    private void fadeInStarted(Animation animation) {
    }

    private void fadeOutStarted(Animation animation) {
    }

    private void headerTextStarted(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // The switch has no cases, so starts and repeats cause no work for any kind.
        switch (this.kind) {
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.kind) {
        }
    }
}
