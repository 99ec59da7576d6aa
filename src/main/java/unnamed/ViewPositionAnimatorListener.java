/*
 * Snaps a page's top bar or button bar to its final place when a slide animation ends or is
 * cancelled. The mode chosen at construction picks which bar moves and in which direction. End and
 * cancel run identical code, so an interrupted animation still leaves the bar fully shown or
 * hidden. Each mode finishes by clearing the bar's view tag.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;

public final class ViewPositionAnimatorListener implements Animator.AnimatorListener {
    /**
     * 0 shows the top bar, 1 hides it, 2 shows the button bar, and any other value hides it.
     */
    public final int mode;
    public final PageFragment target;

    public ViewPositionAnimatorListener(PageFragment pageFragment, int i) {
        this.mode = i;
        this.target = pageFragment;
    }

    /**
     * Start needs no work in any mode.
     */
    @Override
    public final void onAnimationStart(Animator animator) {
        int i = this.mode;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = this.mode;
        PageFragment pageFragment;
        View barView;
        switch (i) {
            case 0:
                pageFragment = this.target;
                // A Y of 0 puts the top bar at the top edge of its parent.
                pageFragment.topBar.setY(0.0f);
                pageFragment.topBar.setTag(null);
                return;
            case 1:
                pageFragment = this.target;
                // Moving up by the bar's own height places it just above the parent, out of view.
                // For example, a 56-pixel bar ends at y = -56.
                pageFragment.topBar.setY((float) (-pageFragment.topBar.getHeight()));
                pageFragment.topBar.setTag(null);
                return;
            case 2:
                pageFragment = this.target;
                pageFragment.buttonBar.setAlpha(1.0f);
                barView = pageFragment.buttonBar;
                // Bottom-aligns the button bar. With a parent 800 high and a bar 120 high, y
                // becomes 680.
                barView.setY((float) (((View) barView.getParent()).getHeight() - pageFragment.buttonBar.getHeight()));
                pageFragment.buttonBar.setTag(null);
                // The shown bar's height is stored in the shared app state's errorCode field.
                InoReaderApp.appState.errorCode = pageFragment.buttonBar.getHeight();
                return;
            default:
                pageFragment = this.target;
                barView = pageFragment.buttonBar;
                // Placing the top at the parent's height puts the bar fully below it, and GONE
                // then drops it from layout.
                barView.setY((float) ((View) barView.getParent()).getHeight());
                pageFragment.buttonBar.setVisibility(View.GONE);
                pageFragment.buttonBar.setTag(null);
                return;
        }
    }

    /**
     * Mirrors onAnimationEnd case by case, so a change to one must be made in both.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        int i = this.mode;
        PageFragment pageFragment;
        View barView;
        switch (i) {
            case 0:
                pageFragment = this.target;
                pageFragment.topBar.setY(0.0f);
                pageFragment.topBar.setTag(null);
                return;
            case 1:
                pageFragment = this.target;
                pageFragment.topBar.setY((float) (-pageFragment.topBar.getHeight()));
                pageFragment.topBar.setTag(null);
                return;
            case 2:
                pageFragment = this.target;
                pageFragment.buttonBar.setAlpha(1.0f);
                barView = pageFragment.buttonBar;
                barView.setY((float) (((View) barView.getParent()).getHeight() - pageFragment.buttonBar.getHeight()));
                pageFragment.buttonBar.setTag(null);
                InoReaderApp.appState.errorCode = pageFragment.buttonBar.getHeight();
                return;
            default:
                pageFragment = this.target;
                barView = pageFragment.buttonBar;
                barView.setY((float) ((View) barView.getParent()).getHeight());
                pageFragment.buttonBar.setVisibility(View.GONE);
                pageFragment.buttonBar.setTag(null);
                return;
        }
    }

    /**
     * Repeats need no handling in any mode.
     */
    @Override
    public final void onAnimationRepeat(Animator animator) {
        int i = this.mode;
    }

    private void beforeShowTopBar(Animator animator) {
    }

    private void afterShowTopBar(Animator animator) {
    }

    private void beforeHideTopBar(Animator animator) {
    }

    private void afterHideTopBar(Animator animator) {
    }

    private void beforeShowButtonBar(Animator animator) {
    }

    private void afterShowButtonBar(Animator animator) {
    }

    private void beforeHideButtonBar(Animator animator) {
    }

    private void afterHideButtonBar(Animator animator) {
    }
}
