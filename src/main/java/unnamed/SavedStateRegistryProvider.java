package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * kind 1 collects class names and registers under "androidx.savedstate.Restarter"; kind 0 wraps a
 * BaseActivity.
 */
public final class SavedStateRegistryProvider implements l51
{
    public final int kind;
    public final Object state;

    public SavedStateRegistryProvider(final k5 savedStateRegistry) {
        this.kind = 1;
        this.state = new LinkedHashSet();
        savedStateRegistry.e("androidx.savedstate.Restarter", this);
    }

    /**
     * Names are saved in first-added order, with no duplicates. kind 0 clears the pending restart
     * and saves an empty bundle.
     */
    @Override
    public final Bundle a() {
        switch (this.kind) {
            default: {
                final Bundle bundle = new Bundle();
                bundle.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.state));
                return bundle;
            }
            case 0: {
                final Bundle bundle2 = new Bundle();
                ((BaseActivity)this.state).clearPendingRestart();
                return bundle2;
            }
        }
    }

    public SavedStateRegistryProvider(final BaseActivity state) {
        this.kind = 0;
        this.state = state;
    }
}
