package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;

/**
 * Moves a PageActivity's bars as the animator runs from 0 to 100. Mode 0 slides the top bar from
 * the given offset to 0, mode 1 from the offset to minus its height; any other mode raises the
 * button bar from the parent's bottom by the given distance while it fades in.
 */
public final class ToolbarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final PageActivity activity;
    public final float distance;
    public final int mode;

    public ToolbarAnimationListener(PageActivity activity, float distance, int mode) {
        this.activity = activity;
        this.distance = distance;
        this.mode = mode;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        Integer value = (Integer) animator.getAnimatedValue();
        float fraction = value / 100.0f;
        switch (this.mode) {
            case 0:
                this.activity.topBar.setY(this.distance - (this.distance * fraction));
                if (value == 100) {
                    this.activity.topBar.setTag(null);
                }
                break;
            case 1:
                this.activity.topBar.setY(this.distance - ((this.activity.topBar.getHeight() + this.distance) * fraction));
                if (value == 100) {
                    this.activity.topBar.setTag(null);
                }
                break;
            default:
                float parentHeight = ((View) this.activity.buttonBar.getParent()).getHeight();
                this.activity.buttonBar.setY(parentHeight - (this.distance * fraction));
                this.activity.buttonBar.setAlpha(fraction);
                if (value == 100) {
                    this.activity.buttonBar.setTag(null);
                    InoReaderApp.appState.buttonBarHeight = this.activity.buttonBar.getHeight();
                }
                break;
        }
    }
}
