/*
 * Builds a touch listener that measures the content child's bounds, offset by the window insets
 * captured at construction, for each touch. A touch outside those bounds is copied and handed to
 * the dialog's onTouchEvent, and that result is returned. A touch inside returns false.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

// Forwards touches outside the dialog's content area to the dialog.
public final class DialogOutsideTouchListener implements View.OnTouchListener {
  public final Dialog dialog;
  public final int leftInset;
  public final int topInset;
  public final int touchSlop;
 
  public DialogOutsideTouchListener(Dialog dialog, Rect window) {
    this.dialog = dialog;
    this.leftInset = window.left;
    this.topInset = window.top;
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override public final boolean onTouch(final View view, MotionEvent event) {
      View contentView = view.findViewById(16908290);
      int leftInset = this.leftInset;
      // Bounds are the content view's position shifted by the insets: leftInset 16, content left 0
      // and width 300 give 16 to 316.
      int left = leftInset + contentView.getLeft();
      int right = left + contentView.getWidth();
      int topInset = this.topInset;
      int top = topInset + contentView.getTop();
      int bottom = top + contentView.getHeight();
      RectF outsideArea = new RectF((float) left, (float) top, (float) right, (float) bottom);

    if (!outsideArea.contains(event.getX(), event.getY())) {
      MotionEvent outsideEvent = MotionEvent.obtain(event);

      if (event.getAction() == MotionEvent.ACTION_UP) {
        outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
      }

      // Before API 28 the copy becomes a down event at -1 - touchSlop on both axes, further
      // outside the window than the slop.
      if (Build.VERSION.SDK_INT < 28) { // before P
        outsideEvent.setAction(MotionEvent.ACTION_DOWN);

        float filtered = -1 - touchSlop;
        outsideEvent.setLocation(filtered, filtered);
      }

      view.performClick();
      return dialog.onTouchEvent(outsideEvent);
    }

    return false;
  }
}
