/*
 * Pads a view by the left, top and right insets of type mask 7, added to base paddings captured at
 * construction, and keeps the view's current bottom padding.
 */
package unnamed;

import android.view.View;

public final class PaddingInsetsListener implements InsetsApplyListener {
    public final int height;
    public final View view;
    public final int
            paddingLeft,
            paddingTop;
    public final int paddingRight;

    public PaddingInsetsListener(View view, int height, int paddingLeft, int paddingTop, int paddingRight) {
        this.height = height;
        this.view = view;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
    }

    @Override
    public final WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        InsetsCompat2 insetsCompat2 = windowInsetsCompat.impl.getInsets(7);
        View view1 = this.view;
        int i = this.height;
        // Negative heights such as MATCH_PARENT are left alone; a base height of 56 with a top
        // inset of 24 becomes 80.
        if (i >= 0) {
            view1.getLayoutParams().height = i + insetsCompat2.top;
            view1.setLayoutParams(view1.getLayoutParams());
        }
        // Since the bases are fixed, repeated inset dispatches replace the padding rather than
        // stack it.
        view1.setPadding(this.paddingLeft + insetsCompat2.left, this.paddingTop + insetsCompat2.top, this.paddingRight + insetsCompat2.right, view1.getPaddingBottom());
        return windowInsetsCompat;
    }
}
