/*
 * Holds one ModuleLoader created at class initialization in a static field.
 */
package unnamed;

public abstract class SharedPoolHolder {
    public static final ModuleLoader SHARED = new ModuleLoader(18);

    static {
        int i = MemoryConstants.NONE;
    }
}
