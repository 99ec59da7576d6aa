/*
 * Moves a PageFragment's top bar or button bar on each animator frame. The animator must produce
 * Integer values from 0 to 100, which are read as a percentage. Mode 0 slides the top bar down
 * into place, mode 1 slides it up out of view, and any other mode raises the button bar from the
 * parent's bottom while fading it in. At 100 the bar's tag is cleared, and in the button bar case
 * its height is stored in app state.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;

public final class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final float slideDistance;
    public final PageFragment host;
    public final int mode; // 0 and 1 move the top bar, any other value the button bar

    public PanelAnimationListener(PageFragment host, float slideDistance, int mode) {
        this.mode = mode;
        this.host = host;
        this.slideDistance = slideDistance;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.mode) {
            case 0: {
                Integer value = (Integer) animator.getAnimatedValue();
                // The cast fails unless the animator yields Integers; for example, 50 gives 0.5.
                float fraction = value / 100.0f;
                // With slideDistance 120, values 0, 50 and 100 give y values of 120, 60 and 0.
                this.host.topBar.setY(this.slideDistance - (this.slideDistance * fraction));
                // The tag is cleared only on exactly 100, so an animation stopped earlier leaves
                // it set.
                if (value == 100) {
                    this.host.topBar.setTag(null);
                }
                break;
            }
            case 1: {
                Integer value = (Integer) animator.getAnimatedValue();
                float fraction = value / 100.0f;
                // With height 80 and slideDistance 20, y goes from 20 to −80, which leaves the bar
                // fully above its origin.
                this.host.topBar.setY(this.slideDistance - ((this.host.topBar.getHeight() + this.slideDistance) * fraction));
                if (value == 100) {
                    this.host.topBar.setTag(null);
                }
                break;
            }
            default: {
                Integer value = (Integer) animator.getAnimatedValue();
                float fraction = value / 100.0f;
                float parentHeight = ((View) this.host.buttonBar.getParent()).getHeight();
                // With a parent height of 1000 and slideDistance 150, y goes from 1000, just below
                // the parent, to 850.
                this.host.buttonBar.setY(parentHeight - (this.slideDistance * fraction));
                this.host.buttonBar.setAlpha(fraction);
                if (value == 100) {
                    this.host.buttonBar.setTag(null);
                    // The height is recorded only once the bar has fully arrived.
                    InoReaderApp.appState.buttonBarHeight = this.host.buttonBar.getHeight();
                }
                break;
            }
        }
    }
}
