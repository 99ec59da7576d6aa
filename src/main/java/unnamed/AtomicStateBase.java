package unnamed;

public abstract class AtomicStateBase {
    public static final long stateOffset;
    // Looked up by name below to obtain its memory offset.
    private volatile int a;

    static {
        try {
            stateOffset = UnsafeHolder.UNSAFE.objectFieldOffset(AtomicStateBase.class.getDeclaredField("a"));
        } catch (Throwable th) {
            // rethrow throws the original Throwable without wrapping it, so that cause is what
            // surfaces when class initialization fails.
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
