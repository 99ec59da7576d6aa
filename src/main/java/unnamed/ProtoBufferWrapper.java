/*
 * Passes its constructor argument straight to the MessageBuilder2 constructor and adds no members.
 */
package unnamed;

public final class ProtoBufferWrapper extends MessageBuilder2 {
    public ProtoBufferWrapper(androidx.datastore.preferences.protobuf.f builder) {
        super(builder);
    }
}
