/*
 * Adds system-gesture, mandatory-gesture and tappable-element insets to the display-cutout insets
 * wrapper. Each is read from the wrapped platform WindowInsets on first request and kept in its
 * own field.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImpl extends DisplayCutoutWindowInsets {
    public InsetsCompat2 systemGestureInsets = null;
    public InsetsCompat2 mandatorySystemGestureInsets = null;
    public InsetsCompat2 tappableElementInsets = null;

    public WindowInsetsImpl(jq1 windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public InsetsCompat2 getMandatorySystemGestureInsets() {
        // A null field means the value has not been read yet; the other two getters follow the
        // same lazy pattern, so repeat calls reuse the converted value.
        if (this.mandatorySystemGestureInsets == null) {
            this.mandatorySystemGestureInsets = InsetsCompat2.fromPlatform(this.platformInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatorySystemGestureInsets;
    }

    @Override
    public InsetsCompat2 getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = InsetsCompat2.fromPlatform(this.platformInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }

    @Override
    public InsetsCompat2 getTappableElementInsets() {
        if (this.tappableElementInsets == null) {
            this.tappableElementInsets = InsetsCompat2.fromPlatform(this.platformInsets.getTappableElementInsets());
        }
        return this.tappableElementInsets;
    }

    @Override
    public jq1 inset(int i, int i2, int i3, int i4) {
        // Delegates to the platform's inset and wraps the resulting WindowInsets through jq1.h
        // with a null first argument; this object's cached fields are not carried over.
        return jq1.h(null, this.platformInsets.inset(i, i2, i3, i4));
    }

    /**
     * Stable insets passed in here are ignored, so this class stores no value for them.
     */
    @Override
    public void setStableInsets(InsetsCompat2 insetsCompat2) {
    }
}
