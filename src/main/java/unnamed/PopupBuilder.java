package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Settings of a tooltip: a short text in a rounded box with an arrow, shown above (Gravity.TOP) or
 * below (Gravity.BOTTOM) the anchor view. build() makes the tooltip; show() puts it on screen.
 */
public final class PopupBuilder {

    public final Context context;
    public View anchorView;
    public CharSequence text;
    public int gravity = Gravity.BOTTOM;
    public int backgroundColor;
    public int arrowColor;
    public int textColor;
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public float arrowWidth;
    public float arrowHeight;
    /** Told when the tooltip closes. */
    public PopupStateListener dismissListener;
    /** Told when the tooltip is tapped. */
    public PopupCallback clickListener;

    public PopupBuilder(Context context) {
        this.context = context;
    }

    public final PopupTouchState build() {
        return new PopupTouchState(this);
    }
}
