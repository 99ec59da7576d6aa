package unnamed;

/**
 * An immutable pair of read and write flags. DENIED and GRANTED cover none and both, and mixed
 * pairs need the constructor.
 */
public final class PermissionFlags {
    public static final PermissionFlags DENIED = new PermissionFlags(false, false);
    public static final PermissionFlags GRANTED = new PermissionFlags(true, true);
    public final boolean readable;
    public final boolean writable;

    public PermissionFlags(boolean readable, boolean writable) {
        this.readable = readable;
        this.writable = writable;
    }
}
