/*
 * Passes one callback value to a FragmentManager, and the id fixed at construction picks which
 * update is made: a configuration change, a check of an Integer against 80, or one of two boolean
 * flags. Every branch does nothing while the manager reports it is not active.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import android.content.res.Configuration;

/**
 * One instance serves one kind of value. The id and manager are final, so the branch an instance
 * takes never changes after construction.
 */
public final class ConsumerAdapter implements Consumer3 {
    public final FragmentManager fragmentManager;
    public final int id;

    /**
     * Ids other than 0, 1 and 2 all fall to the default branch, which casts the value to
     * FlagHolder3.
     */
    public ConsumerAdapter(FragmentManager fragmentManagerCompat, int i) {
        this.id = i;
        this.fragmentManager = fragmentManagerCompat;
    }

    @Override
    public final void accept(Object value) {
        // The value's runtime type must match the id's branch, or the cast throws
        // ClassCastException before isActive is checked.
        int i = this.id;
        FragmentManager fragmentManagerCompat = this.fragmentManager;
        switch (i) {
            case 0:
                Configuration configuration = (Configuration) value;
                if (fragmentManagerCompat.isActive()) {
                    fragmentManagerCompat.updateConfiguration(false, configuration);
                    return;
                }
                return;
            case 1:
                // Any Integer other than 80 is ignored, and this branch only ever passes false.
                if (fragmentManagerCompat.isActive() && ((Integer) value).intValue() == 80) {
                    fragmentManagerCompat.setBottomGravity(false);
                    return;
                }
                return;
            case 2:
                FlagHolder flagHolder = (FlagHolder) value;
                if (fragmentManagerCompat.isActive()) {
                    boolean flagEnabled = flagHolder.enabled;
                    fragmentManagerCompat.setFlagEnabled(flagEnabled);
                    return;
                }
                return;
            default:
                FlagHolder3 flagHolder3 = (FlagHolder3) value;
                if (fragmentManagerCompat.isActive()) {
                    boolean menuFlagEnabled = flagHolder3.enabled;
                    fragmentManagerCompat.setMenuVisible(menuFlagEnabled);
                    return;
                }
                return;
        }
    }
}
