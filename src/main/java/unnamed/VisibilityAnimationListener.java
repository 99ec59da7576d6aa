/*
 * Only the end of an animation acts, and only in mode 2; the start and repeat callbacks do
 * nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/** Hides a view when its fade-out ends. Mode 2: the landing intro overlay. */
public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final Object target;

    public VisibilityAnimationListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any mode other than 2 leaves the target alone; in mode 2 the target must be a
        // UserLandingActivity or the cast throws.
        if (mode == 2) {
            ((UserLandingActivity) target).introContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
