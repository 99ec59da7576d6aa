/*
 * Holds one SentinelNode given at construction; isActive always reports false, and asSentinel
 * returns that node.
 */
package unnamed;

public final class FixedValue implements ProtoWrapper {
    public final SentinelNode value;

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final SentinelNode asSentinel() {
        return this.value;
    }

    public FixedValue(SentinelNode value) {
        this.value = value;
    }
}
