/*
 * Adds no behaviour of its own: each constructor forwards to ViewGroup.MarginLayoutParams, for
 * explicit sizes, XML attributes, or copying other params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class LayoutMarginParams extends ViewGroup.MarginLayoutParams {
    public LayoutMarginParams(int width, int height) {
        super(width, height);
    }

    public LayoutMarginParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public LayoutMarginParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
