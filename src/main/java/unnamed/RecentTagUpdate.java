/*
 * Updates a preferences object for one key. If the key matches the stored last key, and a stored
 * entry for it exists whose name differs from value, the entry is removed and the key is added to
 * the string set under setKey. Otherwise the key is added to that set, the counter is advanced and
 * the key becomes the last key.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

public final class RecentTagUpdate implements Transform {
    public final String key;
    public final String value;
    public final PreferenceKey setKey;
    public final PreferenceStore store;

    public RecentTagUpdate(PreferenceStore preferenceStore, String key, String value, PreferenceKey preferenceKey) {
        this.store = preferenceStore;
        this.key = key;
        this.value = value;
        this.setKey = preferenceKey;
    }

    @Override
    public final Object apply(Object obj) {
        PreferenceStore preferenceStore = this.store;
        String key = this.key;
        String value = this.value;
        PreferenceKey preferenceKey = this.setKey;
        androidx.datastore.preferences.core.a preferences = (androidx.datastore.preferences.core.a) obj;
        if (((String) PreferencesHelper.get(preferences, PreferenceStore.LAST_KEY, "")).equals(key)) {
            PreferenceKey storedKey = preferenceStore.findStoredKey(preferences, key);
            if (storedKey != null && !storedKey.name.equals(value)) {
                // Removal and set update run under the store's lock, as one step relative to other
                // code locking the same store.
                synchronized (preferenceStore) {
                    preferenceStore.removeStored(preferences, key);
                    // A new HashSet is filled from the stored set and written back, so the set
                    // read from preferences is never changed in place.
                    HashSet hashSet = new HashSet((Collection) PreferencesHelper.get(preferences, preferenceKey, new HashSet()));
                    hashSet.add(key);
                    preferences.d(preferenceKey, hashSet);
                }
            }
        } else {
            PreferenceKey countKey = PreferenceStore.COUNT_KEY;
            long longValue = ((Long) PreferencesHelper.get(preferences, countKey, 0L)).longValue();
            long next = 1 + longValue;
            // Stored entries are trimmed once the counter reaches 30
            long count = next == 30 ? preferenceStore.trimStored(preferences) : longValue;
            HashSet hashSet2 = new HashSet((Collection) PreferencesHelper.get(preferences, preferenceKey, new HashSet()));
            hashSet2.add(key);
            preferences.d(preferenceKey, hashSet2);
            preferences.d(countKey, Long.valueOf(count + 1));
            preferences.d(PreferenceStore.LAST_KEY, key);
        }
        return null;
    }
}
