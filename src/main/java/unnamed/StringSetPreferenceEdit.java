/*
 * Transforms a preferences object in one pass and always returns null. If the stored current item
 * equals itemValue, that item may move into the string set. Otherwise itemValue joins the set, the
 * counter rises by one and itemValue becomes the current item.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;

public final class StringSetPreferenceEdit implements Transform {
    public final String expectedValue;
    public final String itemValue;
    public final PreferenceKey setKey;
    public final PreferenceStore store;

    public StringSetPreferenceEdit(PreferenceStore store, String itemValue, String expectedValue, PreferenceKey setKey) {
        this.store = store;
        this.itemValue = itemValue;
        this.expectedValue = expectedValue;
        this.setKey = setKey;
    }

    @Override
    public final Object apply(Object obj) {
        PreferenceStore store = this.store;
        String s = this.itemValue;
        String expected = this.expectedValue;
        PreferenceKey setKey = this.setKey;
        androidx.datastore.preferences.core.a prefs = (androidx.datastore.preferences.core.a) obj;
        if (((String) Preconditions.getValue(prefs, PreferenceStore.ITEM_KEY, "")).equals(s)) {
            PreferenceKey existingKey = store.findKey(prefs, s);
            // Only an existing key whose name differs from expectedValue triggers the move, and
            // the move runs while holding the store's lock.
            if (existingKey != null && !existingKey.name.equals(expected)) {
                synchronized (store) {
                    store.removeItem(prefs, s);
                    // Each set is read, copied into a new HashSet with the value added, and the
                    // copy goes to prefs.d, so the read set itself is left unchanged.
                    Collection set = (Collection) Preconditions.getValue(prefs, setKey, new HashSet());
                    HashSet hashSet = new HashSet(set);
                    hashSet.add(s);
                    prefs.d(setKey, hashSet);
                }
            }
            return null;
        }
        PreferenceKey countKey = PreferenceStore.COUNT_KEY;
        long value = ((Long) Preconditions.getValue(prefs, countKey, 0L)).longValue();
        // A stored count of 29 triggers pruneAndCount, whose result replaces the count before the
        // increment; a missing count reads as 0.
        if (value + 1 == 30) {
            value = store.pruneAndCount(prefs);
        }
        Collection set2 = (Collection) Preconditions.getValue(prefs, setKey, new HashSet());
        HashSet hashSet2 = new HashSet(set2);
        hashSet2.add(s);
        prefs.d(setKey, hashSet2);
        prefs.d(countKey, Long.valueOf(value + 1));
        prefs.d(PreferenceStore.ITEM_KEY, s);
        return null;
    }
}
