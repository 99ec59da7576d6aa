/*
 * Coalesces settle requests for a bottom or side sheet. postSettle records the latest target state
 * and posts the callback to the sheet's view on the next animation frame only when nothing is
 * already scheduled, so several calls before that frame leave just the last target.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetSettleRunner {

    /**
     * 0 is a bottom sheet, 1 a side sheet, 2 the empty runner, 3 a wrapper around another runner.
     */
    public final int mode;
    public Object sheet; // BottomSheetBehavior, SideSheetBehavior or SheetSettleRunner
    public boolean scheduled;
    public int settleTarget;
    public Object callback; // UiTask, ActionRunnable or ApiFeature[]

    public SheetSettleRunner() {
        this.mode = 2;
    }

    public SheetSettleRunner(BottomSheetBehavior sheet) {
        this.mode = 0;

        this.sheet = sheet;
        this.callback = new UiTask(26, this);
    }

    public SheetSettleRunner(SideSheetBehavior sheet) {
        this.mode = 1;

        this.sheet = sheet;
        this.callback = new ActionRunnable(15, this);
    }

    public SheetSettleRunner(SheetSettleRunner sheet, ApiFeature[] callback, boolean scheduled, int targetState) {
        this.mode = 3;

        this.sheet = sheet;
        this.callback = callback;
        // Stays false when there is no callback, whatever flag is passed in.
        this.scheduled = callback != null && scheduled;
        this.settleTarget = targetState;
    }

    public SheetSettleRunner copy() {
        FirebaseComponentFactory.checkArgumentWithMessage("execute parameter required", (PairConsumer)this.callback != null);
        return new SheetSettleRunner(this, (ApiFeature[])this.sheet, this.scheduled, this.settleTarget);
    }

    public void postSettle(final int targetState) {
        switch (mode) {
            case 0: {
                final BottomSheetBehavior sheet = (BottomSheetBehavior)this.sheet;
                // When the sheet has no view or the reference has been cleared, the request is
                // dropped and the target is not recorded.
                if (sheet.W != null && sheet.W.get() != null) {
                    this.settleTarget = targetState;
                    // While scheduled is true, a call only replaces the target, and the callback
                    // already posted will see the newest value.
                    if (!this.scheduled) {
                        ((View)sheet.W.get()).postOnAnimation((UiTask)this.callback);
                        this.scheduled = true;
                    }
                }
                return;
            }
            // Every mode other than 0 is treated as a side sheet here.
            default: {
                final SideSheetBehavior sheet2 = (SideSheetBehavior)this.sheet;

                if (sheet2.p != null && sheet2.p.get() != null) {
                    this.settleTarget = targetState;
                    if (!this.scheduled) {
                        ((View)sheet2.p.get()).postOnAnimation((ActionRunnable)this.callback);
                        this.scheduled = true;
                    }
                }
                return;
            }
        }
    }
}
