/*
 * Moves a SinglePageActivity bar on each animation frame. The animated Integer is divided by 100
 * to give the progress, and a value of 100 is treated as the final frame. Kinds 0 and 1 slide the
 * top bar, and any other kind slides and fades the button bar. Each kind clears its bar's tag on
 * the final frame.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;

public final class PanelAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final SinglePageActivity activity;
    public final float distance;
    public final int kind;

    public PanelAnimatorUpdateListener(SinglePageActivity activity, float distance, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.distance = distance;
    }
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Integer animatedValue;
        float progress;
        switch (this.kind) {
            case 0: {
                animatedValue = (Integer) animator.getAnimatedValue();
                progress = animatedValue / 100.0f;
                // Moves from y = distance to y = 0: with distance 120, a value of 50 gives y 60.
                this.activity.topBar.setY(this.distance
                        - progress * this.distance);
                if (animatedValue == 100) {
                    this.activity.topBar.setTag(null);
                }
                break;
            }
            case 1: {
                animatedValue = (Integer) animator.getAnimatedValue();
                progress = animatedValue / 100.0f;
                // Ends at minus the bar's height, fully above y = 0: with distance 0 and height
                // 56, a value of 50 gives y -28 and 100 gives -56.
                this.activity.topBar.setY(this.distance
                        - progress * (this.activity.topBar.getHeight() + this.distance));
                if (animatedValue == 100) {
                    this.activity.topBar.setTag(null);
                }
                break;
            }
            default: {
                animatedValue = (Integer) animator.getAnimatedValue();
                progress = animatedValue / 100.0f;
                int by = ((View) this.activity.buttonBar.getParent()).getHeight();
                // Rises from the parent's bottom edge by up to distance pixels, while alpha equals
                // the progress.
                this.activity.buttonBar.setY(by - progress * this.distance);
                this.activity.buttonBar.setAlpha(progress);
                if (animatedValue == 100) {
                    this.activity.buttonBar.setTag(null);
                    // Once the animation ends, the bar's final height is saved in the shared
                    // appState.
                    InoReaderApp.appState.errorCode = this.activity.buttonBar.getHeight();
                }
                break;
            }
        }
    }
}
