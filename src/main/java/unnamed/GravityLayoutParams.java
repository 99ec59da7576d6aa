/*
 * Margin layout params with an added gravity field whose starting value depends on the constructor
 * used.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GravityLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity;

    public GravityLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GravityLayoutParams(int i, int i2) {
        super(i, i2);
        // Size-only construction gets this fixed non-zero gravity; the other constructors start
        // from 0.
        this.gravity = 8388627;
    }

    /**
     * Overloads are chosen by static type, so a GravityLayoutParams passed as
     * ViewGroup.LayoutParams lands here and loses its gravity.
     */
    public GravityLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        this.gravity = 0;
    }

    public GravityLayoutParams(GravityLayoutParams gravityParams) {
        super(gravityParams);
        this.gravity = 0;
        this.gravity = gravityParams.gravity;
    }
}
