/*
 * Builds a static int table with one slot per SpecialEffectsController.Operation.LifecycleImpact
 * constant, sized from values(). Only slot 0 is set to 1; every other slot stays 0.
 */
package unnamed;

import androidx.fragment.app.SpecialEffectsController;

public abstract class LifecycleImpactSwitchMap {
    public static final int[] $SwitchMap$androidx$fragment$app$SpecialEffectsController$Operation$LifecycleImpact;

    static {
        int[] switchMap = new int[SpecialEffectsController.Operation.LifecycleImpact.values().length];
        try {
            // A NoSuchFieldError from this step is swallowed, so the table is still published.
            switchMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$androidx$fragment$app$SpecialEffectsController$Operation$LifecycleImpact = switchMap;
    }
}
