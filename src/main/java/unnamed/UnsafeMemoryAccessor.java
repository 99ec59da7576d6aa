/*
 * Reads and writes booleans, floats and doubles at raw offsets inside an object through
 * sun.misc.Unsafe. Floats and doubles are stored as their int and long bit patterns. Booleans go
 * through MemoryHelper, which takes its fast or safe variant according to hasFastPath at each
 * call. In every method the type-0 branch and the default branch run identical code, so type does
 * not change behavior.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends UnsafeAccessorBase
{
    public final int type;

    public UnsafeMemoryAccessor(final Unsafe unsafe, final int type) {
        super(unsafe);
        this.type = type;
    }

    /**
     * Getters take the offset first and the object second, the reverse of Unsafe's own (object,
     * offset) order.
     */
    @Override
    public final boolean getBoolean(final long n, final Object o) {
        switch (this.type) {
            default: {
                if (MemoryHelper.hasFastPath) {
                    return MemoryHelper.getBooleanFast(n, o);
                }
                return MemoryHelper.getBooleanSafe(n, o);
            }
            case 0: {
                if (MemoryHelper.hasFastPath) {
                    return MemoryHelper.getBooleanFast(n, o);
                }
                return MemoryHelper.getBooleanSafe(n, o);
            }
        }
    }

    /**
     * Reads 8 bytes as a long and reinterprets the bits; for example, 0x3FF0000000000000 gives
     * 1.0.
     */
    @Override
    public final double getDouble(final long n, final Object o) {
        switch (this.type) {
            default: {
                return Double.longBitsToDouble(((UnsafeAccessorBase)this).unsafe.getLong(o, n));
            }
            case 0: {
                return Double.longBitsToDouble(((UnsafeAccessorBase)this).unsafe.getLong(o, n));
            }
        }
    }

    /**
     * Reads 4 bytes as an int and reinterprets the bits; for example, 0x3F800000 gives 1.0f.
     */
    @Override
    public final float getFloat(final long n, final Object o) {
        switch (this.type) {
            default: {
                return Float.intBitsToFloat(((UnsafeAccessorBase)this).unsafe.getInt(o, n));
            }
            case 0: {
                return Float.intBitsToFloat(((UnsafeAccessorBase)this).unsafe.getInt(o, n));
            }
        }
    }

    /**
     * Setters take the object first and the offset second, unlike the getters.
     */
    @Override
    public final void putBoolean(final Object o, final long n, final boolean b) {
        switch (this.type) {
            default: {
                if (MemoryHelper.hasFastPath) {
                    MemoryHelper.putBooleanFast(o, n, b);
                    return;
                }
                MemoryHelper.putBooleanSafe(o, n, b);
                return;
            }
            case 0: {
                if (MemoryHelper.hasFastPath) {
                    MemoryHelper.putBooleanFast(o, n, b);
                    return;
                }
                MemoryHelper.putBooleanSafe(o, n, b);
                return;
            }
        }
    }

    /**
     * doubleToLongBits turns every NaN into one canonical bit pattern, so NaN payloads are not
     * kept.
     */
    @Override
    public final void putDouble(final Object o, final long n, final double d) {
        switch (this.type) {
            default: {
                final long doubleToLongBits = Double.doubleToLongBits(d);
                ((UnsafeAccessorBase)this).unsafe.putLong(o, n, doubleToLongBits);
                return;
            }
            case 0: {
                final long doubleToLongBits = Double.doubleToLongBits(d);
                ((UnsafeAccessorBase)this).unsafe.putLong(o, n, doubleToLongBits);
                return;
            }
        }
    }

    /**
     * floatToIntBits likewise turns every NaN into the canonical float NaN.
     */
    @Override
    public final void putFloat(final Object o, final long n, final float n2) {
        switch (this.type) {
            default: {
                ((UnsafeAccessorBase)this).unsafe.putInt(o, n, Float.floatToIntBits(n2));
                return;
            }
            case 0: {
                ((UnsafeAccessorBase)this).unsafe.putInt(o, n, Float.floatToIntBits(n2));
                return;
            }
        }
    }
}
