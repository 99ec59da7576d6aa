/*
 * Extends StableInsetsWindowInsets with display cutout support by delegating to the wrapped
 * platform WindowInsets held in platformInsets. The cutout is exposed as a DisplayCutoutCompat2,
 * and consuming it yields a new WindowInsetsCompat built from the platform's result.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public class DisplayCutoutWindowInsets extends StableInsetsWindowInsets {

    public DisplayCutoutWindowInsets(WindowInsetsCompat consumed, WindowInsets source) {
        super(consumed, source);
    }

    @Override
    public WindowInsetsCompat consumeDisplayCutout() {
        return WindowInsetsCompat.h(null, this.platformInsets.consumeDisplayCutout());
    }

    @Override
    public DisplayCutoutCompat2 getDisplayCutout() {
        DisplayCutout displayCutout = this.platformInsets.getDisplayCutout();
        // The platform returns null when there is no cutout, and that null is passed through
        // rather than wrapped.
        return displayCutout == null ? null : new DisplayCutoutCompat2(displayCutout);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DisplayCutoutWindowInsets)) {
            return false;
        }
        DisplayCutoutWindowInsets other = (DisplayCutoutWindowInsets) obj;
        return Objects.equals(this.platformInsets, other.platformInsets) && Objects.equals(this.visibleInsets, other.visibleInsets);
    }

    @Override
    public int hashCode() {
        // Hashing only platformInsets stays consistent with equals, because any two equal
        // instances also have equal platformInsets.
        return this.platformInsets.hashCode();
    }
}
