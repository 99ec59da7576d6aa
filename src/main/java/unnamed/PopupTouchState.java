/*
 * Turns a PopupBuilder's settings into a PopupWindow whose content is a vertical LinearLayout
 * holding the text box and a triangle arrow, ordered by gravity. show() defers placement to the
 * anchor's message queue, where showNow() measures the content and places it in window
 * coordinates. The dismissed flag is shared by showNow, dismiss and onDismiss: once it is set, a
 * pending show does nothing and dismiss() leaves the window alone. onDismiss gives the dismiss
 * listener its single notification.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip on screen: a PopupWindow holding the text and an arrow that points at the anchor view.
 * A touch anywhere, on the tooltip or outside it, closes it; a touch on it also tells the click
 * listener (once). Closing tells the dismiss listener.
 */
public final class PopupTouchState {

    public final View anchorView;
    public final int gravity;
    public final PopupWindow popupWindow;
    public final LinearLayout content;
    public PopupCallback callback;
    public PopupStateListener dismissListener;
    /**
     * Set by dismiss() or by the window's own dismiss callback and never cleared, so an instance
     * cannot be shown again after its first close.
     */
    public boolean dismissed;

    public PopupTouchState(PopupBuilder builder) {
        this.anchorView = builder.anchorView;
        this.gravity = builder.gravity;
        this.callback = builder.clickListener;
        this.dismissListener = builder.dismissListener;

        TextView textView = new TextView(builder.context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setPadding((int) builder.paddingLeft, (int) builder.paddingTop, (int) builder.paddingRight, (int) builder.paddingBottom);
        GradientDrawable box = new GradientDrawable();
        box.setColor(builder.backgroundColor);
        box.setCornerRadius(AppUtils2.dpToPx(4.0f));
        textView.setBackground(box);

        // The arrow is a triangle under the box for a tooltip above the anchor, over it otherwise.
        boolean above = builder.gravity == Gravity.TOP;
        // Sizes under one pixel, including an unset 0, become 1 so the arrow view and its shape
        // never get a zero size; 0.6 truncates to 0, then becomes 1.
        int arrowW = Math.max(1, (int) builder.arrowWidth);
        int arrowH = Math.max(1, (int) builder.arrowHeight);
        Path path = new Path();
        // Above the anchor the base runs along the top edge and the tip sits at the bottom middle;
        // below it the tip sits at the top middle. With 20 x 10 the tip is at (10, 10) or (10, 0).
        if (above) {
            path.moveTo(0, 0);
            path.lineTo(arrowW, 0);
            path.lineTo(arrowW / 2f, arrowH);
        } else {
            path.moveTo(arrowW / 2f, 0);
            path.lineTo(arrowW, arrowH);
            path.lineTo(0, arrowH);
        }
        path.close();
        // The shape's standard size equals the view size, so path coordinates map one to one onto
        // the arrow view's pixels.
        ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, arrowW, arrowH));
        triangle.getPaint().setColor(builder.arrowColor);
        View arrow = new View(builder.context);
        arrow.setBackground(triangle);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowW, arrowH);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;

        content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The arrow always sits between the text and the anchor.
        if (above) {
            content.addView(textView, textParams);
            content.addView(arrow, arrowParams);
        } else {
            content.addView(arrow, arrowParams);
            content.addView(textView, textParams);
        }

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Color 0 is fully transparent, so only the box and arrow are seen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new TouchDispatcher(19, this));
        // Runs however the window closes, including through dismiss() below.
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    /** Shows the tooltip once the anchor is laid out, centred over or under it. */
    public final void show() {
        // Posting waits until the anchor has been laid out, so its size and location are known.
        anchorView.post(this::showNow);
    }

    private void showNow() {
        // A detached anchor has no window token, and showAtLocation needs one.
        if (dismissed || anchorView.getWindowToken() == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // Centres on the anchor: with the anchor at x 100, 40 wide, and content 120 wide, x = 100
        // + (40 - 120) / 2 = 60. The clamps below keep a negative x or y at the window edge.
        int x = location[0] + (anchorView.getWidth() - content.getMeasuredWidth()) / 2;
        int y = gravity == Gravity.TOP
                ? location[1] - content.getMeasuredHeight()
                : location[1] + anchorView.getHeight();
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public final boolean isShowing() {
        return popupWindow.isShowing();
    }

    public final void dismiss() {
        if (!dismissed) {
            // A second call returns early, so the window is dismissed only once.
            dismissed = true;
            popupWindow.dismiss();
        }
    }

    private void onDismiss() {
        dismissed = true;
        // Clearing the field before the call means the listener is told at most once.
        PopupStateListener listener = dismissListener;
        dismissListener = null;
        if (listener != null) {
            listener.onPopupDismiss(this);
        }
    }
}
