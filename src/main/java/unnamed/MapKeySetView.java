/*
 * Presents the keys of a SwatchMap as a Set that reads and removes through the map's index-based
 * key storage, so removals here change the map itself. Adding is refused.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySetView implements Set {
    public final SwatchMap map;

    public MapKeySetView(SwatchMap map) {
        this.map = map;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.map.clear();
    }

    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    public final boolean containsAll(Collection collection) {
        return this.map.containsAllKeys(collection);
    }

    /**
     * Two sets are equal when their sizes match and every element of the other set is a key here.
     * An element that makes the map throw a null or cast error counts as unequal.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Set)) {
                return false;
            }
            Set set = (Set) obj;
            try {
                if (this.map.size != set.size() || !this.map.containsAllKeys(set)) {
                    return false;
                }
            } catch (NullPointerException | ClassCastException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the key hash codes, with null counting as 0, so the result matches the Set contract and
     * does not depend on key order.
     */
    public final int hashCode() {
        TimeTable base = this.map;
        int size = base.size;
        int hash = 0;
        for (int index = size - 1; index >= 0; index--) {
            Object key = base.keyAt(index);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Iterator iterator() {
        return new IndexedMapIterator(this.map, 0);
    }

    /**
     * A negative index from indexOfKey means the key is absent.
     */
    public final boolean remove(Object obj) {
        TimeTable base = this.map;
        int index = base.indexOfKey(obj);
        if (index < 0) {
            return false;
        }
        base.removeAt(index);
        return true;
    }

    public final boolean removeAll(Collection collection) {
        return this.map.removeAllKeys(collection);
    }

    public final boolean retainAll(Collection collection) {
        TimeTable base = this.map;
        int size = base.size;
        // Walks from the end so that removeAt only shifts entries already visited. Returns true
        // when the size changed.
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(base.keyAt(index))) {
                base.removeAt(index);
            }
        }
        return size != base.size;
    }

    public final int size() {
        return this.map.size;
    }

    /**
     * An array that is too small is replaced by a new one of the same component type. A larger one
     * gets null just after the last key.
     */
    public final Object[] toArray(Object[] objArr) {
        TimeTable base = this.map;
        int size = base.size;
        if (objArr.length < size) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size);
        }
        for (int index = 0; index < size; index++) {
            objArr[index] = base.keyAt(index);
        }
        if (objArr.length > size) {
            objArr[size] = null;
        }
        return objArr;
    }

    public final Object[] toArray() {
        TimeTable base = this.map;
        int size = base.size;
        Object[] objArr = new Object[size];
        for (int index = 0; index < size; index++) {
            objArr[index] = base.keyAt(index);
        }
        return objArr;
    }
}
