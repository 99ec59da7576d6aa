/*
 * Sets the final alpha of a dialog's header tags when a fade animation ends. Index 0 leaves them
 * fully opaque and any other index leaves them fully transparent, so the view keeps that end state
 * after the animation stops. Start and repeat events do nothing.
 */
package unnamed;

import android.view.animation.Animation;

public final class FadeAnimationListener3 implements Animation.AnimationListener {
    public final int index;
    public final DialogContext fragment;

    public FadeAnimationListener3(DialogContext fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }    // end of constructor

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.index) {
            case 0:
                fragment.headerTags.setAlpha(1.0f);
                return;
            default:
                fragment.headerTags.setAlpha(0.0f);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}

}    // end of class FadeAnimationListener3
