/*
 * Abstract delegate base whose constructor passes null to the RemoteStub superclass.
 */
package unnamed;

public abstract class BaseDelegate extends RemoteStub implements DelegateInterface {

    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
    }

    protected BaseDelegate() {
        super(null);
    }
}
