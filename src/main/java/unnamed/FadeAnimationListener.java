/*
 * An animation listener that, when an animation ends, sets the host's fade view to fully opaque
 * for phase 0 and fully transparent for any other phase. Start and repeat events do nothing.
 */
package unnamed;

import android.view.animation.Animation;

public final class FadeAnimationListener implements Animation.AnimationListener {
    /**
     * 0 means the view ends visible; every other value means it ends hidden.
     */
    public final int phase;
    public final FadeHost owner;

    public FadeAnimationListener(FadeHost fadeHost, int i) {
        this.phase = i;
        this.owner = fadeHost;
    }

    private final void handleCancel(Animation animation) {
    }

    private final void handleEnd(Animation animation) {
    }

    private final void handleRepeat(Animation animation) {
    }

    private final void handleStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        FadeHost fadeHost = this.owner;
        switch (this.phase) {
            case 0:
                // The alpha is set on the view itself, so the end state is fixed by this call and
                // not by the animation.
                fadeHost.fadeView.setAlpha(1.0f);
                return;
            default:
                fadeHost.fadeView.setAlpha(0.0f);
                return;
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
        switch (this.phase) {
        }
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        switch (this.phase) {
        }
    }
}
