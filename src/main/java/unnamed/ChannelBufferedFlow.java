/*
 * Hands a source flow, node, capacity and overflow policy to its superclass without adding
 * behavior.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferOverflow;

public final class ChannelBufferedFlow extends kotlinx.coroutines.flow.internal.a {
   public ChannelBufferedFlow(SourceFlow source, ExpressionNode node, int capacity, BufferOverflow onBufferOverflow) {
      super(source, node, capacity, onBufferOverflow);
   }
}
