/*
 * Abstract reader callback base that passes 0 to its superclass constructor.
 */
package unnamed;

public abstract class BaseReaderTask extends BinderStub implements ReaderCallback {
    public static final int DEFAULT_TYPE = 0;

    protected BaseReaderTask() {
        super(0);
    }
}
