/*
 * Reads and writes booleans, bytes, floats and doubles at raw offsets inside objects. Byte-sized
 * values go through MemoryAccess helpers chosen by MemoryAccess.IS_BIG_ENDIAN. Floats and doubles
 * are stored as raw bit patterns through the inherited unsafe instance's int and long accessors.
 * Getters take the offset before the target, which is the reverse of the Unsafe calls they make.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor2
        extends UnsafeAccessorBase {

    public final int id;

    public UnsafeMemoryAccessor2(Unsafe unsafe, int id) {
        super(unsafe);
        this.id = id;
    }

    @Override
    public final void putBoolean(Object obj, long offset, boolean flag) {
        switch (id) {
            case 0:
                // true is stored as byte 1 and false as 0; the endian flag only decides which
                // MemoryAccess helper writes it.
                if (MemoryAccess.IS_BIG_ENDIAN) {
                    MemoryAccess.putByteBigEndian(obj, offset, ((byte) (flag ? 1 : 0)));
                } else {
                    MemoryAccess.putByteLittleEndian(obj, offset, ((byte) (flag ? 1 : 0)));
                }
                return;

            default:
                if (MemoryAccess.IS_BIG_ENDIAN) {
                    MemoryAccess.putByteBigEndian(obj, offset, ((byte) (flag ? 1 : 0)));
                } else {
                    MemoryAccess.putByteLittleEndian(obj, offset, ((byte) (flag ? 1 : 0)));
                }
                return;
        }
    }

    @Override
    public final boolean getBoolean(long offset, Object target) {
        switch (id) {
            case 0:
                // The endian flag picks the matching MemoryAccess read, with offset and target
                // passed in getter order.
                return MemoryAccess.IS_BIG_ENDIAN ? MemoryAccess.getBooleanBigEndian(offset, target) : MemoryAccess.getBooleanLittleEndian(offset, target);

            default:
                return MemoryAccess.IS_BIG_ENDIAN ? MemoryAccess.getBooleanBigEndian(offset, target) : MemoryAccess.getBooleanLittleEndian(offset, target);
        }
    }

    @Override
    public final void putByte(Object obj, long offset, byte value) {
        switch (id) {
            case 0:
                if (MemoryAccess.IS_BIG_ENDIAN) {
                    MemoryAccess.putByteBigEndian(obj, offset, value);
                } else {
                    MemoryAccess.putByteLittleEndian(obj, offset, value);
                }
                return;

            default:
                if (MemoryAccess.IS_BIG_ENDIAN) {
                    MemoryAccess.putByteBigEndian(obj, offset, value);
                } else {
                    MemoryAccess.putByteLittleEndian(obj, offset, value);
                }
                return;
        }
    }

    @Override
    public final void putDouble(Object obj, long offset, double value) {
        switch (id) {
            case 0: {
                // The double is stored as its 64-bit pattern; for example, 1.0 becomes
                // 0x3FF0000000000000. doubleToLongBits maps every NaN to one canonical pattern.
                long bits = Double.doubleToLongBits(value);
                unsafe.putLong(obj, offset, bits);
                return;
            }

            default: {
                long bits = Double.doubleToLongBits(value);
                unsafe.putLong(obj, offset, bits);
                return;
            }
        }
    }

    @Override
    public final double getDouble(long offset, Object target) {
        switch (id) {
            case 0:
                // The argument order flips here: the getter receives the offset first, while
                // Unsafe.getLong wants the object first.
                return Double.longBitsToDouble(unsafe.getLong(target, offset));

            default:
                return Double.longBitsToDouble(unsafe.getLong(target, offset));
        }
    }

    @Override
    public final void putFloat(Object obj, long offset, float value) {
        switch (id) {
            case 0:
                // Floats take 32 bits; for example, 1.0f is written as 0x3F800000.
                unsafe.putInt(obj, offset, Float.floatToIntBits(value));
                return;

            default:
                unsafe.putInt(obj, offset, Float.floatToIntBits(value));
                return;
        }
    }

    @Override
    public final float getFloat(long offset, Object target) {
        switch (id) {
            case 0:
                // The inverse of putFloat, rebuilding the float from the four bytes read at the
                // offset.
                return Float.intBitsToFloat(unsafe.getInt(target, offset));

            default:
                return Float.intBitsToFloat(unsafe.getInt(target, offset));
        }
    }
}
