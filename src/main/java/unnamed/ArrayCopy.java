/*
 * Copies the half-open slice [from, to) of a byte, int or Object array into another array with
 * System.arraycopy. Each copy first calls getClass() on both arrays, so a null array fails with
 * NullPointerException before anything is copied.
 */
package unnamed;

public abstract class ArrayCopy extends PreferencesHelper {

    public static void copyBytes(int destPos, int from, int to, byte[] src, byte[] dest) {
        // The getClass() result is thrown away; the calls are there only for their null check.
        src.getClass();
        dest.getClass();
        // The length is to - from, e.g. from 2 and to 5 copy three elements into
        // dest[destPos..destPos+2]. If to is less than from, arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(src, from, dest, destPos, to - from);
    }

    public static void copyInts(int destPos, int from, int to, int[] src, int[] dest) {
        src.getClass();
        dest.getClass();
        System.arraycopy(src, from, dest, destPos, to - from);
    }

    public static void copyObjectsRange(Object[] src, Object[] dest, int destPos, int from, int to) {
        src.getClass();
        dest.getClass();
        System.arraycopy(src, from, dest, destPos, to - from);
    }

    /**
     * Always writes at dest index 0; e.g. mask 4, from 3 and to 5 copy src[0..4], not src[3..4].
     */
    public static void copyObjects(Object[] src, Object[] dest, int from, int to, int mask) {
        // Bit 4 of the mask makes the copy start at index 0
        copyObjectsRange(src, dest, 0, (mask & 4) != 0 ? 0 : from, to);
    }
}
