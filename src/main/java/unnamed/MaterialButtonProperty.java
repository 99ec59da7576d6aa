/*
 * Float animation property for a MaterialButton. Its getter and setter cast the target and pass
 * straight through to MaterialButton.a and MaterialButton.b.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonProperty extends FloatProperty {
    @Override // unnamed.FloatProperty
    public final float getValue(AnimatedTarget animatedTarget) {
        return MaterialButton.a((MaterialButton) animatedTarget);
    }

    @Override // unnamed.FloatProperty
    public final void setValue(AnimatedTarget animatedTarget, float f) {
        MaterialButton.b((MaterialButton) animatedTarget, f);
    }
}
