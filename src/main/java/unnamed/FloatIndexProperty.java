/*
 * Animatable float property bound to one slot, chosen by index, of a ButtonDrawable's values
 * array. Reading from a missing array returns 0, and writes to it are ignored. A write that
 * changes the slot derives a value from the drawable's corner radius for the owning
 * MaterialButton, then redraws the drawable.
 */
package unnamed;

import com.google.android.material.button.MaterialButton;

public final class FloatIndexProperty extends FloatProperty {
    public final int index;

    public FloatIndexProperty(int i) {
        this.index = i;
    }

    @Override
    public float get(AnimatedTarget animatedTarget) {
        float[] fArr = ((ButtonDrawable) animatedTarget).values;
        if (fArr != null) {
            // An index outside the array throws ArrayIndexOutOfBoundsException.
            return fArr[this.index];
        }
        return 0.0f;
    }

    @Override
    public void set(AnimatedTarget animatedTarget, float f) {
        ButtonDrawable buttonDrawable = (ButtonDrawable) animatedTarget;
        float[] fArr = buttonDrawable.values;
        if (fArr != null) {
            int i = this.index;
            // Writing an equal value returns early without invalidation.
            if (fArr[i] != f) {
                fArr[i] = f;
                EverythingReadListener buttonDrawableDelegate = buttonDrawable.listener;
                if (buttonDrawableDelegate != null) {
                    float cornerRadius = buttonDrawable.getCornerRadius();
                    MaterialButton materialButton =
                            (MaterialButton) buttonDrawableDelegate.target;
                    int[] iArr = MaterialButton.Q;
                    // Truncates 11% of the corner radius: 40 gives 4 and 9 gives 0. The button is
                    // updated and redrawn only when this value differs from its current one.
                    int i2 = (int) (0.11f * cornerRadius);
                    if (materialButton.I != i2) {
                        materialButton.I = i2;
                        materialButton.j();
                        materialButton.invalidate();
                    }
                }
                buttonDrawable.invalidateSelf();
            }
        }
    }
}
