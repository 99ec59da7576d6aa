/*
 * Handles long presses for several screens through one listener, picking the behavior from kind
 * and casting target to match. Two kinds open a mark-as-read dialog, one shows a small copy popup
 * above a comment, and the last forwards a long press on a swipe row to its parent list. The
 * return value tells the platform whether the press was consumed: kind 0 and the popup path leave
 * it unconsumed, while the other two always consume it.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.swipelist.SwipeLayout;

import java.lang.reflect.Method;

/**
 * kind selects the target type: 0 ArticlesFragment, 1 DeferredRunnable, 2 CommentsAdapter, and
 * anything else SwipeLayout.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;

    public final Object target;

    public LongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((ArticlesFragment) target).showMarkAsReadDialog();
                // Returning false leaves the press unconsumed, unlike kind 1, which opens the same
                // dialog and returns true.
                return false;
            case 1:
                Logger2.log("INOREADER", "action_mark_as_read long press");
                ((DeferredRunnable)target).fragment.showMarkAsReadDialog();
                return true;
            case 2:
                {
                    CommentsActivity commentsActivity = (CommentsActivity) ((CommentsAdapter) target).activity;
                    try {
                        // The popup layout is inflated against the activity's popup container and
                        // tinted with the current theme's surface color.
                        View inflate = ((LayoutInflater) commentsActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_comment, (ViewGroup) commentsActivity.findViewById(R.id.ll_popup));
                        inflate.setBackgroundColor(ThemeColors.surfaceColors[ThemeColors.currentTheme]);
                        float f = commentsActivity.getResources().getDisplayMetrics().density;
                        // Size is 100 x 40 dp scaled by screen density, so density 2.0 gives 200 x
                        // 80 pixels; the final true makes the popup focusable.
                        PopupWindow popupWindow = new PopupWindow(inflate, (int) (100.0f * f), (int) (40.0f * f), true);
                        // The left edge sits at the pressed view's horizontal center, 16 dp above
                        // its top: a 300 px wide view at left 50, top 400 with density 2.0 puts it
                        // at x 200, y 368.
                        popupWindow.showAtLocation(view.getRootView(), Gravity.NO_GRAVITY, CommentsActivity.getAbsoluteLeft(view) + (view.getWidth() / 2), CommentsActivity.getAbsoluteTop(view) - ((int) (f * 16.0f)));
                        TextView textView = (TextView) inflate.findViewById(R.id.txt_copy);
                        textView.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme].intValue());
                        textView.setOnClickListener(new ActionClickListener3(commentsActivity, view, popupWindow, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            default:
                {
                    SwipeLayout layout = (SwipeLayout) target;
                    // A press during a drag or on a fully open row does nothing but is still
                    // consumed; a half-open row is closed first.
                    if (!layout.dragging) {
                        SwipeLayout.Status openStatus = layout.getOpenStatus();
                        if (openStatus != SwipeLayout.Status.Open) {
                            if (openStatus == SwipeLayout.Status.Middle) {
                                layout.close(false, false);
                            }
                            ViewParent parent = layout.getParent();
                            if (parent instanceof AdapterView) {
                                AdapterView adapterView = (AdapterView) parent;
                                // A view with no adapter position yields -1 and is ignored.
                                int positionForView = adapterView.getPositionForView(layout);
                                if (positionForView != -1) {
                                    long itemIdAtPosition = adapterView.getItemIdAtPosition(positionForView);
                                    // Use the list's own long-press handling; fall back to its item long-click listener
                                    try {
                                        // performLongPress is a non-public AbsListView method, so
                                        // reflection is needed; an AdapterView that is not an
                                        // AbsListView, or a missing method, throws and takes the
                                        // fallback below.
                                        Method declaredMethod = AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                                        declaredMethod.setAccessible(true);
                                        ((Boolean) declaredMethod.invoke(adapterView, layout, positionForView, itemIdAtPosition)).booleanValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        boolean handled = false;
                                        if (adapterView.getOnItemLongClickListener() != null) {
                                            handled = adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, layout, positionForView, itemIdAtPosition);
                                        }
                                        // Haptic feedback plays only when the item listener
                                        // reports the press handled.
                                        if (handled) {
                                            adapterView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
        }
    }
}
