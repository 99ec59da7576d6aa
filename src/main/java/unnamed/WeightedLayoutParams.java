/*
 * Margin layout params extended with gravity, a decor flag, weight and a layout mode.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravityValue;
    public boolean isDecor;
    public float weight;
    public int layoutMode;

    public WeightedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Copies only size and margins; the added fields stay zero or false.
     */
    public WeightedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }

    public WeightedLayoutParams() {
        // Both dimensions MATCH_PARENT.
        super(-1, -1);
        layoutMode = 0;
    }

    public WeightedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }
}
