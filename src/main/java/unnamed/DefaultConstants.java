/*
 * Abstract ConstantsBase subclass whose only addition is DEFAULT_VALUE, set to 0.
 */
package unnamed;

public abstract class DefaultConstants extends ConstantsBase {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public DefaultConstants() {
    }
}
