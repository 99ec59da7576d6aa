/*
 * Mutable key/value entry owned by a SortedFieldMap. It orders by key alone through compareTo.
 * equals and hashCode follow the Map.Entry rule over both key and value, so it can equal any
 * Map.Entry with the same pair. setValue first has the owning map check that it is still mutable.
 */
package unnamed;

import java.util.Map;

public final class SortedEntry implements Map.Entry, Comparable {
    public final SortedFieldMap sortedFieldMap;
    public final Comparable key;
    public Object value;

    public SortedEntry(SortedFieldMap sortedFieldMap, Comparable key, Object value) {
        this.sortedFieldMap = sortedFieldMap;
        this.key = key;
        this.value = value;
    }

    @Override
    public final int compareTo(Object obj) {
        // Throws ClassCastException for a non-SortedEntry argument and NullPointerException if
        // this key is null, though equals and hashCode accept a null key.
        return key.compareTo(((SortedEntry) obj).key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof Map.Entry) {
                Map.Entry entry = (Map.Entry) obj;
                if (key == null ? entry.getKey() == null : key.equals(entry.getKey())) {
                    if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object getKey() {
        return key;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final int hashCode() {
        int keyHash = key == null ? 0 : key.hashCode();
        int valueHash = value == null ? 0 : value.hashCode();
        // XOR of the two hashes, with a null part counting as 0; e.g. a key hash of 6 and a value
        // hash of 3 give 5.
        return keyHash ^ valueHash;
    }

    @Override
    public final Object setValue(Object obj) {
        // Runs before the swap, so if ensureMutable throws, the old value stays in place.
        sortedFieldMap.ensureMutable();
        Object obj2 = value;
        value = obj;
        return obj2;
    }

    @Override
    public final String toString() { 
        return key + "=" + value;
    }
}
