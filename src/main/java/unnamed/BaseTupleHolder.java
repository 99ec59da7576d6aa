/*
 * Abstract TupleSource base that passes 0 to the BinderStub constructor.
 */
package unnamed;

public abstract class BaseTupleHolder extends BinderStub implements TupleSource {
    public static final int BASE_KIND = 0;

    protected BaseTupleHolder() {
        super(0);
    }

}
