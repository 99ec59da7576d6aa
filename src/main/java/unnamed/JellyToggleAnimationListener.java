/*
 * Feeds each frame of a toggle animation to the button as its progress, along with the checked
 * state fixed when the listener was built.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.obroto.inoreader.jellytogglebutton.JellyToggleButton;

public final class JellyToggleAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final JellyToggleButton button;
    public final boolean checked;

    public JellyToggleAnimationListener(JellyToggleButton jellyToggleButton, boolean z) {
        this.button = jellyToggleButton;
        this.checked = z;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires the animator to produce Float values; any other value type throws
        // ClassCastException here.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        int defaultDuration = JellyToggleButton.defaultDuration;
        this.button.setProgress(floatValue, this.checked);
    }
}
