/*
 * Layout parameters that carry an extra integer order on top of GravityLayoutParams; each
 * constructor passes its arguments straight to the matching base constructor and leaves order at
 * zero.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends GravityLayoutParams {
    public int order;

    public ExtendedLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams(GravityLayoutParams gravityLayoutParams) {
        super(gravityLayoutParams);
    }
}
