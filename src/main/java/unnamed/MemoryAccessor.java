/*
 * Declares two abstract writes at a long offset, with one shared instance of each subclass, unsafe
 * and safe, created when the class loads.
 */
package unnamed;

public abstract class MemoryAccessor {
    public static final UnsafeMemoryAccessor UNSAFE_INSTANCE = new UnsafeMemoryAccessor();
    public static final SafeMemoryAccessor SAFE_INSTANCE = new SafeMemoryAccessor();

    public abstract void putMessageAt(com.google.android.gms.internal.measurement.g0 message, Object obj, long offset);

    public abstract void putObjectAt(long offset, Object obj);
}
