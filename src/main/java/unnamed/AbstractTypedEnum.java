/*
 * Abstract BinderStub implementing BinderInterface, constructed by passing 0 upward.
 */
package unnamed;

public abstract class AbstractTypedEnum extends BinderStub implements BinderInterface {
    public static final int defaultFlags = 0;

    protected AbstractTypedEnum() {
        super(0);
    }
}
