/*
 * Hides an overlay panel when its fade-out ends and, if a choice was made in the panel, redraws
 * the screen beneath it. The kind decides which activity type host is cast to, so a host of
 * another type throws ClassCastException. The panel is hidden before the redraw runs.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obroto.inoreader.info.InfoActivity;
import com.obroto.inoreader.rules.FilterEditActivity;
import com.obroto.inoreader.rules.RuleEditActivity;

/**
 * Ends the fade-out of an overlay menu: the menu is hidden, and when a choice was made in it
 * (changed) the screen under it is drawn again. Kind 1 is FilterEditActivity's menu, 2
 * InfoActivity's duplicate filter panel, 3 RuleEditActivity's menu.
 */
public final class AnimatorListener extends AnimatorListenerAdapter {
    public final Object host;
    public final boolean changed;
    public final int kind;

    public AnimatorListener(Object host, boolean changed, int kind) {
        this.host = host;
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1: {
                FilterEditActivity activity = (FilterEditActivity) host;
                activity.menuLayout.setVisibility(View.GONE);
                if (changed) {
                    // currentStep 0 redraws step 1, 1 redraws step 2, and any other value redraws
                    // step 3; for example, 2 calls showStep3.
                    if (activity.currentStep == 0) {
                        activity.showStep1();
                    } else if (activity.currentStep == 1) {
                        activity.showStep2();
                    } else {
                        activity.showStep3();
                    }
                }
                return;
            }
            case 2: {
                InfoActivity activity = (InfoActivity) host;
                activity.duplicateFilterDialog.setVisibility(View.GONE);
                if (changed) {
                    // Rebuilds the info view so that it reflects the duplicate-filter choice just
                    // made.
                    activity.populateInfoView();
                }
                return;
            }
            // Catches kind 3 and every other unmatched kind, so each of them is handled as
            // RuleEditActivity.
            default: {
                RuleEditActivity activity = (RuleEditActivity) host;
                activity.menuLayout.setVisibility(View.GONE);
                if (changed) {
                    // Any step that is not the name, conditions or actions step falls through to
                    // the summary.
                    if (activity.currentStep == RuleEditActivity.STEP_NAME) {
                        activity.showNameStep();
                    } else if (activity.currentStep == RuleEditActivity.STEP_CONDITIONS) {
                        activity.showConditionsStep();
                    } else if (activity.currentStep == RuleEditActivity.STEP_ACTIONS) {
                        activity.showActionsStep();
                    } else {
                        activity.showSummaryStep();
                    }
                }
            }
        }
    }
}
