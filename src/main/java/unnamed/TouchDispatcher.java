/*
 * Routes touch events for many unrelated screens through one View.OnTouchListener, choosing the
 * behaviour by the integer mode fixed at construction and casting the stored target to the type
 * that mode expects. The branches fall into a few groups: hide an open overflow menu and consume
 * the touch; make an input field focusable in touch mode; create and cache a GestureDetector once
 * and feed it every event; scroll a screen to the top when the finger lifts; dismiss a dialog or
 * popup; or hide the keyboard. Most branches return false, so the touched view still runs its own
 * handling afterwards.
 */
package unnamed;

import android.app.Dialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obroto.inoreader.activities.MainActivity;
import com.obroto.inoreader.activities.UsersActivity;
import com.obroto.inoreader.activities.WebViewActivity;
import com.obroto.inoreader.highlighters.EditHighlighterActivity;
import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.FilterInfoActivity;
import com.obroto.inoreader.rules.RuleEditActivity;
import com.obroto.inoreader.rules.RulesActivity;
import com.obroto.inoreader.userlanding.DiscoverCategoriesActivity;
import com.obroto.inoreader.userlanding.DiveInArticlesActivity;

public final class TouchDispatcher implements View.OnTouchListener {
    /**
     * Selects the branch in onTouch; any value without its own case falls to the default branch,
     * which casts the target to ArticleShareAction.
     */
    public final int mode;
    /**
     * The object the chosen branch acts on; its runtime type must match the mode, or the cast in
     * onTouch throws ClassCastException on the first touch.
     */
    public final Object target;

    public TouchDispatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * Returning true consumes the event so the view's own onTouchEvent never runs; false lets the
     * view continue with its normal handling.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (mode) {
            case 0: {
                ArticleDialogHolder holder = (ArticleDialogHolder) target;
                // While the panel shows, the touch only hides it and
                // is consumed, so the view underneath never sees it.
                if (holder.moreMenuLayout.getVisibility() == View.VISIBLE) {
                    holder.hideMenu();
                    return true;
                }
                return false;
            }
            case 1:
                ((SearchFieldController) target).customEdit.setFocusableInTouchMode(true);
                return false;
            case 2: {
                ContentFragment h = (ContentFragment) target;
                GestureDetector gd = h.mGestureDetector;
                if (gd == null) {
                    // Built on the first event only and stored on the fragment, so later events
                    // reuse one detector and it can track a whole gesture across DOWN, MOVE and
                    // UP.
                    gd = new GestureDetector(h.getContext(), new GestureListener(0, this));
                    h.mGestureDetector = gd;
                }
                // The detector's result is ignored, so the fragment's view also gets every event.
                gd.onTouchEvent(ev);
                return false;
            }
            case 3: {
                ContentFrameFragment h = (ContentFrameFragment) target;
                GestureDetector gd = h.gestureDetector;
                if (gd == null) {
                    // The listener is given the event that triggered creation; since the detector
                    // is cached, later events never replace that one.
                    gd = new GestureDetector(new ContentGestureListener(this, ev, 0));
                    h.gestureDetector = gd;
                }
                gd.onTouchEvent(ev);
                return false;
            }
            case 4:
                // A tap delivers ACTION_DOWN (0) and then ACTION_UP (1). Both codes are logged,
                // but only the second matches and scrolls; a cancelled gesture ends with
                // ACTION_CANCEL and does not scroll.
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                // The screen scrolls once per tap, on release. Every
                // action is logged.
                if (ev.getAction() == MotionEvent.ACTION_UP) ((DiscoverCategoriesActivity) target).scrollToTop();
                return false;
            case 5:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((DiveInArticlesActivity) target).scrollToTop();
                return false;
            case 6:
                // Runs on every action of the gesture, including DOWN and each MOVE, not only on
                // release.
                AppUtils2.hideKeyboard(((EditHighlighterActivity) target).activity);
                return false;
            case 7:
                ((FocusableHolderB) target).tagNameInput.setFocusableInTouchMode(true);
                return false;
            case 8:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((FilterEditActivity) target).scrollToTop();
                return false;
            case 9:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((FilterInfoActivity) target).scrollToTop();
                return false;
            case 10: {
                KeyHelpDialog h = (KeyHelpDialog) target;
                ((Dialog) h.owner).dismiss();
                return false;
            }
            case 11:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((InfoActivity) target).scrollToTop();
                return false;
            case 13:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((MainActivity) target).scrollToTop();
                return false;
            case 14:
                ((FocusableHolderC) target).noteInput.setFocusableInTouchMode(true);
                return false;
            case 15:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((RuleEditActivity) target).scrollToTop();
                return false;
            case 16:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((RulesActivity) target).scrollToTop();
                return false;
            case 17: {
                RulesFragment h = (RulesFragment) target;
                // Same rule as mode 0: a visible menu swallows the touch that closes it.
                if (h.moreMenu.getVisibility() == View.VISIBLE) {
                    h.hideMoreMenu();
                    return true;
                }
                return false;
            }
            case 18:
                ((SearchSpecificDialog) target).searchInput.setFocusableInTouchMode(true);
                return false;
            case 19: {
                float x = ev.getX();
                float y = ev.getY();
                PopupTouchState h = (PopupTouchState) target;
                // Only the press matters here; later MOVE and UP events return false.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    PopupCallback cb = h.callback;
                    // The callback is cleared right after it runs, so a second press cannot fire
                    // it again.
                    if (cb != null) cb.onPopupClick(h);
                    h.callback = null;
                    // The flag makes dismissal happen once even if further DOWN events arrive
                    // before the popup is gone.
                    if (!h.dismissed) {
                        h.dismissed = true;
                        PopupWindow popup = h.popupWindow;
                        if (popup != null) popup.dismiss();
                    }
                    // Consumed so the press that closes the popup does not also reach the view
                    // beneath.
                    return true;
                }
                return false;
            }
            case 20: {
                ContentFragment2 h = (ContentFragment2) target;
                GestureDetector gd = h.gestureDetector;
                if (gd == null) {
                    // Same lazy, cached detector as mode 3, with the listener built with 1 instead
                    // of 0 as its third argument.
                    gd = new GestureDetector(new ContentGestureListener(this, ev, 1));
                    h.gestureDetector = gd;
                }
                gd.onTouchEvent(ev);
                return false;
            }
            case 21: {
                // Make the text field focusable and focus it when touched
                ArticleDialogHelper h = (ArticleDialogHelper) target;
                h.editText.setFocusableInTouchMode(true);
                h.editText.requestFocus();
                return false;
            }
            case 22: {
                DialogContext h = (DialogContext) target;
                if (h.menuMore.getVisibility() == View.VISIBLE) {
                    h.hideMenuMore();
                    return true;
                }
                return false;
            }
            case 23: {
                // Pass touches to the gesture detector only while the view is checked
                if (((Checkable) v).isChecked()) {
                    // In this mode the target is the detector itself, and the view must implement
                    // Checkable.
                    GestureDetector gd = (GestureDetector) target;
                    // The detector's own result is passed back, so the touch is consumed only when
                    // it handled the event.
                    return gd.onTouchEvent(ev);
                }
                return false;
            }
            case 24:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((UsersActivity) target).scrollToTop();
                return false;
            case 25:
                Logger2.debug("ZZZ", "=== ACTION BAR TOUCH : " + ev.getAction());
                if (ev.getAction() == MotionEvent.ACTION_UP) ((WebViewActivity) target).scrollToTop();
                return false;
            case 27:
                // Bluesky connect dialog: a touched field becomes focusable again (hiding the
                // keyboard took that away).
                v.setFocusableInTouchMode(true);
                return false;
            default: {
                // Focus the input and collapse the container below it
                ArticleShareAction h = (ArticleShareAction) target;
                // Focus is requested on every touch, so repeated taps keep the comment field
                // focused.
                h.commentInput.setFocusableInTouchMode(true);
                h.commentInput.requestFocus();
                // The container is collapsed to height 0 and the
                // keyboard shown only when it still has height, so later touches leave it alone.
                if (h.keyboardSpacer.getHeight() > 0) {
                    // For example, a spacer 300 pixels tall is replaced by a full-width, 0-height
                    // one; after the next layout pass getHeight returns 0, so the block is
                    // skipped.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    h.keyboardSpacer.setLayoutParams(lp);
                    h.showKeyboard(h.commentInput);
                }
                return false;
            }
        }
    }
}
