/*
 * Responds to layout passes of a view tree, and type picks both the target's class and what is
 * measured. Types 2, 3, 5, 7, 9 and the default record the view's on-screen Y on the first pass as
 * a baseline, while the baseline field is -1. On a later pass whose Y differs, they store the
 * absolute distance from that baseline once as a height and ignore the passes after it. Types 6
 * and 8 instead set a boolean on every pass, from how far the visible frame's bottom sits above
 * the root's bottom, and type 11 delegates to adjustDialogHeight.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.RuleEditActivity;

import java.util.ArrayList;

/**
 * The target's class must match the type, or the first layout pass fails with ClassCastException.
 */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int type;

    public GlobalLayoutListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int i = 0;
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 2:
                Rect rect = new Rect();
                BlueskyConnectHolder blueskyConnectHolder = (BlueskyConnectHolder) target;
                // In these branches the visible display frame is only logged. The decision uses
                // only the Y from getLocationOnScreen.
                blueskyConnectHolder.wrapper.getWindowVisibleDisplayFrame(rect);
                int[] location = new int[2];
                blueskyConnectHolder.wrapper.getLocationOnScreen(location);
                Logger2.debug("ZZZ", "Params = [" + rect.top + "][" + rect.bottom + "][" + location[0] + "][" + location[1] + "]");
                int firstY = blueskyConnectHolder.initialY;
                // For example, a baseline of 1200 and a later Y of 480 give keyboardHeight 720.
                // Because 720 is at least 1, no later pass changes it.
                if (firstY == -1) {
                    blueskyConnectHolder.initialY = location[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), blueskyConnectHolder.initialY, "ZZZ");
                    return;
                } else if (location[1] == firstY || blueskyConnectHolder.keyboardHeight >= 1) {
                    return;
                } else {
                    // Math.abs makes the height positive whether the view moved up or down.
                    blueskyConnectHolder.keyboardHeight = Math.abs(location[1] - firstY);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), blueskyConnectHolder.keyboardHeight, "ZZZ");
                    return;
                }
            case 3:
                Rect rect2 = new Rect();
                SearchFieldController searchFieldController = (SearchFieldController) target;
                searchFieldController.wrapper.getWindowVisibleDisplayFrame(rect2);
                int[] location2 = new int[2];
                searchFieldController.wrapper.getLocationOnScreen(location2);
                Logger2.debug("ZZZ", "Params = [" + rect2.top + "][" + rect2.bottom + "][" + location2[0] + "][" + location2[1] + "]");
                // Same baseline-then-height scheme as type 2. Here initialY holds the baseline and
                // keyboardHeight holds the height, with -1 meaning unset.
                int firstY2 = searchFieldController.initialY;
                if (firstY2 == -1) {
                    searchFieldController.initialY = location2[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), searchFieldController.initialY, "ZZZ");
                    return;
                } else if (location2[1] == firstY2 || searchFieldController.keyboardHeight >= 1) {
                    return;
                } else {
                    searchFieldController.keyboardHeight = Math.abs(location2[1] - firstY2);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), searchFieldController.keyboardHeight, "ZZZ");
                    return;
                }
            case 5:
                Rect rect3 = new Rect();
                FocusableHolderB focusableHolderB = (FocusableHolderB) target;
                focusableHolderB.wrapper.getWindowVisibleDisplayFrame(rect3);
                int[] location3 = new int[2];
                focusableHolderB.wrapper.getLocationOnScreen(location3);
                Logger2.debug("ZZZ", "Params = [" + rect3.top + "][" + rect3.bottom + "][" + location3[0] + "][" + location3[1] + "]");
                // The same one-shot scheme applies to this holder's initialY and keyboardHeight.
                int firstY3 = focusableHolderB.initialY;
                if (firstY3 == -1) {
                    focusableHolderB.initialY = location3[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), focusableHolderB.initialY, "ZZZ");
                    return;
                } else if (location3[1] == firstY3 || focusableHolderB.keyboardHeight >= 1) {
                    return;
                } else {
                    focusableHolderB.keyboardHeight = Math.abs(location3[1] - firstY3);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), focusableHolderB.keyboardHeight, "ZZZ");
                    return;
                }
            case 6:
                Rect rect4 = new Rect();
                FilterEditActivity filterEditActivity = (FilterEditActivity) target;
                filterEditActivity.rootLayout.getWindowVisibleDisplayFrame(rect4);
                int height = filterEditActivity.rootLayout.getRootView().getHeight();
                // For example, a root height of 2000 and a frame bottom of 1400 give 600, which is
                // above 300, so dirty becomes true. A bottom of 1900 gives 100, so dirty becomes
                // false. Unlike the one-shot branches, this flag is reassigned on every pass.
                if (((double) (height - rect4.bottom)) > ((double) height) * 0.15d) {
                    filterEditActivity.dirty = true;
                    return;
                } else {
                    filterEditActivity.dirty = false;
                    return;
                }
            case 7:
                Rect rect5 = new Rect();
                FocusableHolderC focusableHolderC = (FocusableHolderC) target;
                focusableHolderC.wrapper.getWindowVisibleDisplayFrame(rect5);
                int[] location4 = new int[2];
                focusableHolderC.wrapper.getLocationOnScreen(location4);
                Logger2.debug("ZZZ", "Params = [" + rect5.top + "][" + rect5.bottom + "][" + location4[0] + "][" + location4[1] + "]");
                // In this branch pendingStart holds the baseline, with -1 meaning unset, and
                // pendingEnd holds the height.
                int firstY4 = focusableHolderC.pendingStart;
                if (firstY4 == -1) {
                    focusableHolderC.pendingStart = location4[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), focusableHolderC.pendingStart, "ZZZ");
                    return;
                } else if (location4[1] == firstY4 || focusableHolderC.pendingEnd >= 1) {
                    return;
                } else {
                    focusableHolderC.pendingEnd = Math.abs(location4[1] - firstY4);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), focusableHolderC.pendingEnd, "ZZZ");
                    return;
                }
            case 8:
                Rect rect6 = new Rect();
                RuleEditActivity ruleEditActivity = (RuleEditActivity) target;
                ruleEditActivity.rootLayout.getWindowVisibleDisplayFrame(rect6);
                int height2 = ruleEditActivity.rootLayout.getRootView().getHeight();
                // This uses the same 15% test as type 6, with the result written to pendingFlag.
                if (((double) (height2 - rect6.bottom)) > ((double) height2) * 0.15d) {
                    ruleEditActivity.pendingFlag = true;
                    return;
                } else {
                    ruleEditActivity.pendingFlag = false;
                    return;
                }
            case 9:
                Rect rect7 = new Rect();
                SearchSpecificDialog searchSpecificDialog = (SearchSpecificDialog) target;
                searchSpecificDialog.wrapper.getWindowVisibleDisplayFrame(rect7);
                int[] location5 = new int[2];
                searchSpecificDialog.wrapper.getLocationOnScreen(location5);
                Logger2.debug("ZZZ", "Params = [" + rect7.top + "][" + rect7.bottom + "][" + location5[0] + "][" + location5[1] + "]");
                // In this branch widthHint holds the baseline Y, with -1 meaning unset, and
                // heightHint holds the height.
                int firstY5 = searchSpecificDialog.widthHint;
                if (firstY5 == -1) {
                    searchSpecificDialog.widthHint = location5[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), searchSpecificDialog.widthHint, "ZZZ");
                    return;
                } else if (location5[1] == firstY5 || searchSpecificDialog.heightHint >= 1) {
                    return;
                } else {
                    searchSpecificDialog.heightHint = Math.abs(location5[1] - firstY5);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), searchSpecificDialog.heightHint, "ZZZ");
                    return;
                }
            case 11:
                ((ArticleDialogHelper) target).adjustDialogHeight();
                return;
            // Every type without its own case, including 0, 1, 4 and 10, lands here and is cast to
            // ArticleShareAction.
            default:
                Rect rect8 = new Rect();
                ArticleShareAction articleShareAction = (ArticleShareAction) target;
                articleShareAction.rootView.getWindowVisibleDisplayFrame(rect8);
                int[] location6 = new int[2];
                articleShareAction.rootView.getLocationOnScreen(location6);
                Logger2.debug("ZZZ", "Params = [" + rect8.top + "][" + rect8.bottom + "][" + location6[0] + "][" + location6[1] + "]");
                int firstY6 = articleShareAction.initialY;
                if (firstY6 == -1) {
                    // Only the first pass also posts AppTask(29) on contentView with a 150 ms
                    // delay. It is posted before the baseline is recorded.
                    articleShareAction.contentView.postDelayed(new AppTask(29), 150);
                    articleShareAction.initialY = location6[1];
                    ErrorLogger.log(new StringBuilder("firstY = "), articleShareAction.initialY, "ZZZ");
                    return;
                } else if (location6[1] == firstY6 || articleShareAction.keyboardHeight >= 1) {
                    return;
                } else {
                    articleShareAction.keyboardHeight = Math.abs(location6[1] - firstY6);
                    ErrorLogger.log(new StringBuilder("keyboardHeight = "), articleShareAction.keyboardHeight, "ZZZ");
                    return;
                }
        }
    }
}
