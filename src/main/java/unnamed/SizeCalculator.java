package unnamed;

/** Encoded sizes of protocol-buffer varints: how many bytes a value or a field tag takes. */
public final class SizeCalculator {

    private SizeCalculator() {
    }

    /** Bytes of an unsigned 32-bit varint: 7 bits a byte, 1 to 5 bytes. */
    public static int sizeOf(int value) {
        if ((value & -128) == 0) return 1;
        if ((value & -16384) == 0) return 2;
        if ((value & -2097152) == 0) return 3;
        if ((value & -268435456) == 0) return 4;
        return 5;
    }

    /** Bytes of the tag of a field number (field number and 3 wire-type bits as one varint). */
    public static int tagSize(int fieldNumber) {
        return sizeOf(fieldNumber << 3);
    }
}
