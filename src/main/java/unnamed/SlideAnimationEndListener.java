package unnamed;

import android.animation.Animator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.SinglePageActivity;

/**
 * Puts a SinglePageActivity's bar in its final place when its slide ends or is cancelled, and
 * clears the bar's tag. Mode 0 shows the top bar at y 0, mode 1 hides it above the screen, mode 2
 * rests the button bar on the parent's bottom, any other mode moves it below and sets it GONE.
 */
public final class SlideAnimationEndListener implements Animator.AnimatorListener {
    public final SinglePageActivity activity;
    public final int mode;

    public SlideAnimationEndListener(SinglePageActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private void finish() {
        SinglePageActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.topBar.setY(0.0f);
                activity.topBar.setTag(null);
                return;
            case 1:
                activity.topBar.setY(-((float) activity.topBar.getHeight()));
                activity.topBar.setTag(null);
                return;
            case 2:
                activity.buttonBar.setAlpha(1f);
                activity.buttonBar.setY(((View) activity.buttonBar.getParent()).getHeight() - activity.buttonBar.getHeight());
                activity.buttonBar.setTag(null);
                InoReaderApp.appState.errorCode = activity.buttonBar.getHeight();
                return;
            default:
                activity.buttonBar.setY(((View) activity.buttonBar.getParent()).getHeight());
                activity.buttonBar.setVisibility(View.GONE);
                activity.buttonBar.setTag(null);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        finish();
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        finish();
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
