package unnamed;

import libcore.io.Memory;

public abstract class MemoryConstants {
    /**
     * Assigned in a static block, so it is not a compile-time constant that callers inline.
     */
    public static final int NONE;

    static {
        NONE = 0;
    }

    static {
        // Resolves libcore.io.Memory when this class is initialized.
        Class cls = Memory.class;
    }
}
