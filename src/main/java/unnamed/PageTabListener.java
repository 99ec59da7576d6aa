package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.obroto.inoreader.activities.PageActivity;

import java.lang.ref.Reference;

/**
 * check() casts target to PageActivity and perform() casts it to SideSheetBehavior, so each
 * instance works for only one of the two roles.
 */
public final class PageTabListener implements Condition, ClickCallback {
    public final Object target;
    public final int position;

    public PageTabListener(int i, Object obj) {
        target = obj;
        this.position = i;
    }

    @Override
    public boolean check() {
        PageActivity activity = (PageActivity) target;
        int i = PageActivity.playIconRes;
        PagerView pagerView = activity.contentPager;
        return pagerView != null && pagerView.getCurrentItem() == this.position;
    }

    @Override
    public boolean perform(View view) {
        SideSheetBehavior behavior = (SideSheetBehavior) target;
        int i = this.position;
        // States 1 and 2 are refused with an exception, as its message says, and never reach the
        // sheet.
        if (i == 1 || i == 2) {
            throw new IllegalArgumentException(ErrorLogger.concat(new StringBuilder("STATE_"), i == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
        }
        Reference reference = behavior.p;
        if (reference != null && reference.get() != null) {
            View view2 = (View) behavior.p.get();
            SheetStateRunnable sheetStateRunnable = new SheetStateRunnable(behavior, i, 1);
            ViewParent parent = view2.getParent();
            // When the parent still has a layout pending and the view is attached, the state
            // change is posted to the view's queue instead of running now.
            if (parent != null && parent.isLayoutRequested() && view2.isAttachedToWindow()) {
                view2.post(sheetStateRunnable);
                return true;
            }
            sheetStateRunnable.run();
            return true;
        }
        behavior.r(i);
        return true;
    }
}
