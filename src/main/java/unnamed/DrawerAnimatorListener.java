package unnamed;

import android.animation.Animator;
import android.view.View;

import com.obroto.inoreader.userlanding.UserLandingActivity;

/**
 * Ends of the landing drawer's animations: after a show (modes 0, 1) the drawer stands fully open;
 * after a hide (modes 2, 3) it is taken off the screen.
 */
public final class DrawerAnimatorListener implements Animator.AnimatorListener {
    public final UserLandingActivity activity;
    public final int mode;

    public DrawerAnimatorListener(UserLandingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
            case 1:
                activity.drawerScroll.setX(0);
                return;
            default:
                activity.drawerScroll.setX(-activity.drawerWidth);
                activity.drawerLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
