/*
 * Animation callbacks for an action bar's action view; kind chooses how target is read. Kind 0
 * reaches the bar through a ViewAnimationHolder, kind 1 is the bar itself, and every other kind
 * reaches it through a SubscribeCallback. Kinds 0 and 1 show the view at start and restore full
 * alpha at end. Other kinds hide it at end and do nothing at start.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class ViewAnimationListener3 extends UiHelper {
  public final int kind;
  public final Object target;

  public ViewAnimationListener3(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onAnimationEnd() {
    int i = kind;
    Object object = target;
    switch (i) {
      case 0:
        ActionBarView owner1 = ((ViewAnimationHolder) object).owner;
        owner1.actionView.setAlpha(1f);
        // The listener is detached before the animator is cleared, so the finished animator no
        // longer calls back into this object; every end branch does both.
        owner1.animator.setListener(null);
        owner1.animator = null;
        break;
      case 1:
        ActionBarView owner2 = (ActionBarView) object;
        owner2.actionView.setAlpha(1f);
        owner2.animator.setListener(null);
        owner2.animator = null;
        break;
      default:
        ActionBarView owner4 = (ActionBarView) ((SubscribeCallback) object).actionBar;
        // Visibility 8 is View.GONE; the 0 used in onAnimationStart is View.VISIBLE.
        owner4.actionView.setVisibility(8);
        PopupWindow morePopup2 = owner4.popupWindow;
        // If a popup is present it is dismissed; only when there is none is the parent's layout
        // requested.
        if (morePopup2 != null) {
          morePopup2.dismiss();
        } else if ((owner4.actionView.getParent() instanceof View)) {
          ViewUtils.requestLayout(((View) owner4.actionView.getParent()));
        }
        owner4.actionView.hideAnimated();
        owner4.animator.setListener(null);
        owner4.animator = null;
        ViewGroup parentGroup = owner4.parentGroup;
        ViewUtils.requestLayout(parentGroup);
        break;
    }
  }

  @Override
  public void onAnimationStart() {
    int i = kind;
    Object object = target;
    switch (i) {
      case 0:
        ((ViewAnimationHolder) object).owner.actionView.setVisibility(0);
        return;
      case 1:
        ActionBarView owner3 = (ActionBarView) object;
        owner3.actionView.setVisibility(0);
        if ((owner3.actionView.getParent() instanceof View)) {
          ViewUtils.requestLayout(((View) owner3.actionView.getParent()));
        }
    }
  }
}
