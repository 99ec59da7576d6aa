/*
 * Bundles a ColorStateList with the Configuration and theme it was resolved under, keeping only
 * the theme's hash code.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ThemedColorState {
    public final ColorStateList colors;
    public final Configuration configuration;
    public final int themeHash;

    public ThemedColorState(ColorStateList colorStateList,
                     Configuration configuration,
                     Resources.Theme theme) {
        this.colors = colorStateList;
        this.configuration = configuration;
        // A null theme is stored as hash 0.
        themeHash = theme == null ? 0 : theme.hashCode();
    }
}
