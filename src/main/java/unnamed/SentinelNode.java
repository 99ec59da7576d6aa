/*
 * A stateless node whose overrides return fixed answers: b() returns true, k() returns false, and
 * d() returns the node itself.
 */
package unnamed;

public final class SentinelNode extends kotlinx.coroutines.internal.a implements ProtoWrapper {

    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final SentinelNode d() {
        return this;
    }

    @Override
    public final boolean k() {
        return false;
    }

}
