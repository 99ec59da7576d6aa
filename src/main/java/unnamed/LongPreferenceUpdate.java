/*
 * Writes the stored long under PreferenceStore.longKey into the preferences object given to apply,
 * and always returns null.
 */
package unnamed;

public final class LongPreferenceUpdate implements Transform {
    public final long value;

    public LongPreferenceUpdate(long value) {
        this.value = value;
    }

    @Override
    public final Object apply(Object preferences) {
        ((androidx.datastore.preferences.core.a) preferences).c(PreferenceStore.longKey, this.value);
        return null;
    }
}
