/*
 * Array-backed list of objects with a shared empty instance that cannot be changed. Every mutator
 * calls ensureMutable first and bumps modCount. Index errors are reported through failIndex.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends MutableListBase implements RandomAccess {
    public static final ObjectArrayList EMPTY;

    public Object[] elements;
    public int size;

    static {
        EMPTY = new ObjectArrayList(new Object[0], 0);
        EMPTY.mutable = false;
    }

    public ObjectArrayList(Object[] array, int size) {
        elements = array;
        this.size = size;
    }

    public final void add(int index, Object element) {
        ensureMutable();
        if (index < 0 || index > size) {
            FirebaseComponentFactory.failIndex("Index:" + index + ", Size:" + size);
            return;
        }
        if (size < elements.length) {
            System.arraycopy(elements, index, elements, index + 1, size - index);
        } else {
            // Grows to half again the size plus one. Example: a full array of 4 becomes 7, and the
            // two copies leave a gap at index for the new element.
            int newCapacity = ((size * 3) / 2) + 1;
            Object[] grown = new Object[newCapacity];
            System.arraycopy(elements, 0, grown, 0, index);
            System.arraycopy(elements, index, grown, index + 1, size - index);
            elements = grown;
        }
        elements[index] = element;
        size++;
        modCount++;
    }

    /**
     * Returns a copy whose backing array has fromIndex slots and the same size. fromIndex must be
     * at least size, so it acts as the copy's capacity.
     */
    public final CopyableList subList(int fromIndex) {
        if (fromIndex < size) {
            throw new IllegalArgumentException();
        }
        return new ObjectArrayList(Arrays.copyOf(elements, fromIndex), size);
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= size) {
            FirebaseComponentFactory.failIndex("Index:" + index + ", Size:" + size);
        }
    }

    public final Object get(int index) {
        checkIndex(index);
        return elements[index];
    }

    public final Object remove(int index) {
        ensureMutable();
        checkIndex(index);
        Object obj = elements[index];
        // Removing the last element needs no shift.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        }
        size--;
        modCount++;
        return obj;
    }

    public final Object set(int index, Object element) {
        ensureMutable();
        checkIndex(index);
        Object obj = elements[index];
        elements[index] = element;
        modCount++;
        return obj;
    }

    public final int size() {
        return size;
    }

    public final boolean add(Object element) {
        ensureMutable();
        if (size == elements.length) {
            elements = Arrays.copyOf(elements, ((size * 3) / 2) + 1);
        }
        elements[size++] = element;
        modCount++;
        return true;
    }
}
