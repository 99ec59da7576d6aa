/*
 * Key-value pair whose key and value are fixed at construction and whose setValue always throws;
 * next and previous are public mutable links for chaining entries. Equality and hashing use only
 * the key and value.
 */
package unnamed;

import java.util.Map;

public final class LinkedMapEntry implements Map.Entry {
    public final Object key;
    public LinkedMapEntry next;
    public LinkedMapEntry previous;
    public final Object value;

    public LinkedMapEntry(Object obj, Object value) {
        this.key = obj;
        this.value = value;
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj != this) {
            // Only another LinkedMapEntry can be equal, not other Map.Entry types, and this
            // entry's null key or value makes equals throw a NullPointerException.
            if (obj instanceof LinkedMapEntry) {
                LinkedMapEntry linkedMapEntry = (LinkedMapEntry) obj;
                if (this.key.equals(linkedMapEntry.key) && this.value.equals(linkedMapEntry.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.key;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.value;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        int keyHash = this.key.hashCode();
        // Combines both hashes with XOR, e.g. a key hash of 6 and a value hash of 3 give 5; a null
        // key or value throws.
        return this.value.hashCode() ^ keyHash;
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        // A key "a" with value 1 prints as a=1.
        return this.key + "=" + this.value;
    }
}
