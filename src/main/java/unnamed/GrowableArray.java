/*
 * Position-indexed object array that grows when written. Reads past the end return null. Writes
 * past the end copy the contents into a larger AtomicReferenceArray, which is then published
 * through the volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class GrowableArray {

  private volatile AtomicReferenceArray<Object> array;

  public GrowableArray(int initialCapacity) {
    array = new AtomicReferenceArray<Object>(initialCapacity);
  }

  public final int length() {
    return array.length();
  }

  public final Object getItem(int pos) {
    // The field is read once into a local variable, so the bounds check and the get both use the
    // same array even if a writer swaps in a bigger one between them.
    AtomicReferenceArray<Object> localArray = array;
    return pos < localArray.length() ? localArray.get(pos) : null;
  }

  public final void putItem(int pos, ArrayItem item) {
    AtomicReferenceArray localArray = array;
    int count = localArray.length();
    // The new length is the larger of double the old length and pos + 1: with length 4, pos 5
    // gives 8 and pos 10 gives 11; with length 0, pos 0 gives 1.
    if (pos < count) {
      localArray.set(pos, item);
    } else {
      // need to increase array size
      AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<Object>(pos + 1 < count * 2 ? count * 2 : pos + 1);

      for (int i = 0; i < count; i++) {
        newArray.set(i, localArray.get(i));
      }

      newArray.set(pos, item);
      // The new array is assigned only after the copy and the new item are in place, so readers
      // never see it partly filled.
      array = newArray;
    }
  }
}
