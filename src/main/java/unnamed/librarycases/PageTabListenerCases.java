package unnamed.librarycases;

import android.view.View;
import android.view.ViewParent;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.obroto.inoreader.activities.PageActivity;
import java.lang.ref.Reference;

import unnamed.*;

// Library code that R8 merged into unnamed.PageTabListener; kept here out of the build: no app job reaches it
// (PageTabListener declared it for ClickCallback; target was a material SideSheetBehavior)
final class PageTabListenerCases {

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
