/*
 * Puts PageActivity's top bar or button bar into its final place when an animation ends or is
 * cancelled, with mode choosing which. Mode 0 shows the top bar and mode 1 hides it above. Mode 2
 * shows the button bar fully opaque at the bottom of its parent and records its height in shared
 * app state. Any other mode moves the button bar below its parent and sets it GONE. Every case
 * clears the bar's tag. A cancelled animation leaves the same state as a finished one.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.activities.PageActivity;

public final class PageAnimatorListener implements Animator.AnimatorListener {
    public final int mode;
    public final PageActivity activity;

    public PageAnimatorListener(PageActivity pageActivity, int mode) {
        this.mode = mode;
        this.activity = pageActivity;
    }

    private void ignoreAnimatorH(Animator animator) {
    }

    private void ignoreAnimatorG(Animator animator) {
    }

    private void ignoreAnimatorF(Animator animator) {
    }

    private void ignoreAnimatorE(Animator animator) {
    }

    private void ignoreRepeatAnimator(Animator animator) {
    }

    private void ignoreCancelAnimator(Animator animator) {
    }

    private void ignoreEndAnimator(Animator animator) {
    }

    private void ignoreStartAnimator(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int v = this.mode;
        PageActivity pageActivity = this.activity;
        switch(v) {
            case 0: {
                // y of 0 puts the top bar's top edge at the top, fully in view.
                pageActivity.topBar.setY(0.0f);
                pageActivity.topBar.setTag(null);
                return;
            }
            case 1: {
                // A y equal to minus the height moves the bar just out of view: height 56 gives y
                // -56.
                pageActivity.topBar.setY(-(((float)pageActivity.topBar.getHeight())));
                pageActivity.topBar.setTag(null);
                return;
            }
            case 2: {
                pageActivity.buttonBar.setAlpha(1f);
                // Aligns the bar's bottom with the parent's: parent 1000 tall and bar 120 tall
                // give y 880.
                pageActivity.buttonBar.setY(((View) pageActivity.buttonBar.getParent()).getHeight() - pageActivity.buttonBar.getHeight());
                pageActivity.buttonBar.setTag(null);
                // Only the showing case writes this shared height into InoReaderApp.appState.
                InoReaderApp.appState.buttonBarHeight = pageActivity.buttonBar.getHeight();
                return;
            }
            default: {
                // A y equal to the parent's height puts the bar's top at the parent's bottom edge,
                // off view, before GONE drops it from layout.
                pageActivity.buttonBar.setY(((View) pageActivity.buttonBar.getParent()).getHeight());
                pageActivity.buttonBar.setVisibility(View.GONE);
                pageActivity.buttonBar.setTag(null);
            }
        }
    }

    /**
     * Must stay case-for-case equal to onAnimationCancel so both paths leave the bars in the same
     * state.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        int v = this.mode;
        PageActivity pageActivity = this.activity;
        switch(v) {
            case 0: {
                pageActivity.topBar.setY(0.0f);
                pageActivity.topBar.setTag(null);
                return;
            }
            case 1: {
                pageActivity.topBar.setY(-(((float)pageActivity.topBar.getHeight())));
                pageActivity.topBar.setTag(null);
                return;
            }
            case 2: {
                pageActivity.buttonBar.setAlpha(1f);
                pageActivity.buttonBar.setY(((View) pageActivity.buttonBar.getParent()).getHeight() - pageActivity.buttonBar.getHeight());
                pageActivity.buttonBar.setTag(null);
                InoReaderApp.appState.buttonBarHeight = pageActivity.buttonBar.getHeight();
                return;
            }
            default: {
                pageActivity.buttonBar.setY(((View) pageActivity.buttonBar.getParent()).getHeight());
                pageActivity.buttonBar.setVisibility(View.GONE);
                pageActivity.buttonBar.setTag(null);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        // No mode needs work when the animation repeats or starts.
        switch(this.mode) {
            default: {
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch(this.mode) {
            default: {
            }
        }
    }
}
