/*
 * Margin layout params that add a gravity and an order to each child.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams2 extends BaseMarginLayoutParams {
    public int gravity;

    public int order;

    public ExtendedLayoutParams2(int i, int i2) {
        super(i, i2);
        // Only this constructor sets gravity to -1; the other constructors leave gravity and order
        // at the Java default of 0.
        this.gravity = -1;
        this.order = 0;
    }

    public ExtendedLayoutParams2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams2(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams2(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
