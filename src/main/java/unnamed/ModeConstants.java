/*
 * Holds DEFAULT_MODE, set to 0 in the static initializer.
 */
package unnamed;

public abstract class ModeConstants {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        ModeConstants.class.getClassLoader();
    }
}
