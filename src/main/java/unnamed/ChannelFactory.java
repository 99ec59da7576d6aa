/*
 * Creates DataStreams from an expression, an initial capacity and an overflow policy.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

public interface ChannelFactory extends DataStream {
    public abstract DataStream createChannel(ExpressionNode expression, int initialCapacity, BufferOverflow bufferOverflow);
}
