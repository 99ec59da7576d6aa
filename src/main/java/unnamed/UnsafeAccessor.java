/*
 * Holds two shared static accessor instances and declares two abstract offset-based writes into a
 * target object for subclasses.
 */
package unnamed;

public abstract class UnsafeAccessor {
   public static final UnsafeImpl longAccessor = new UnsafeImpl();
   public static final MemoryAccessorFallback objectAccessor = new MemoryAccessorFallback();

   public abstract void putField(com.google.android.gms.internal.measurement.g0 message, Object target, long offset);

   public abstract void putObject(long offset, Object target);
}
