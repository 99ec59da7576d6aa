package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/**
 * Frames of the landing drawer's show (modes 0, 1) and hide (modes 2, 3) animations. Modes 0 and 2
 * move the drawer to the animated x; modes 1 and 3 set the dim behind it, the animated value being
 * its opacity in percent.
 */
public final class DrawerUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final UserLandingActivity activity;
    public final int mode;

    public DrawerUpdateListener(UserLandingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        switch (mode) {
            case 0:
            case 2:
                activity.drawerScroll.setX(value);
                return;
            default:
                int color = ThemeColors.surfaceTextColors[ThemeColors.currentTheme];
                int alpha = Math.max(0, Math.min(255, value * 255 / 100));
                activity.drawerLayout.setBackgroundColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
