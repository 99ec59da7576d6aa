/*
 * a() builds the Bundle for this object according to kind. Kind 1 returns its collected class
 * names under "classes_to_restore". Kind 0 calls clearPendingRestart on the stored activity and
 * returns an empty Bundle. state holds a LinkedHashSet or an AppCompatActivity to match kind, and
 * a() casts it by kind.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * kind 1 collects class names and registers under "androidx.savedstate.Restarter"; kind 0 wraps a
 * AppCompatActivity.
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

    @Override
    public final Bundle a() {
        switch (this.kind) {
            // kind is set only by the two constructors, to 0 or 1, so default handles kind 1.
            default: {
                final Bundle bundle = new Bundle();
                // Copying into an ArrayList keeps insertion order, and an empty set yields an
                // empty list.
                bundle.putStringArrayList("classes_to_restore", new ArrayList((LinkedHashSet) this.state));
                return bundle;
            }
            case 0: {
                final Bundle bundle2 = new Bundle();
                ((AppCompatActivity)this.state).clearPendingRestart();
                return bundle2;
            }
        }
    }

    public SavedStateRegistryProvider(final AppCompatActivity state) {
        this.kind = 0;
        this.state = state;
    }
}
