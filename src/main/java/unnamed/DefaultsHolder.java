/*
 * Holds a static reference to the shared DefaultDispatcher instance for use elsewhere.
 */
package unnamed;

public abstract class DefaultsHolder {

    public static final DefaultDispatcher defaultSettings = DefaultDispatcher.INSTANCE;

    static {
        int value = DefaultConstants.DEFAULT_VALUE;
    }
}
