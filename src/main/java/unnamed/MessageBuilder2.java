/*
 * Builds a protobuf-lite message by editing a working copy derived from an immutable default
 * instance. Here f() reports whether a message is still mutable. buildPartial freezes the working
 * copy in place and returns it, and ensureMutable swaps a frozen copy for a fresh mutable one
 * holding the same data. build also rejects a result that fails the initialization check.
 */
package unnamed;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite$MethodToInvoke;
import androidx.datastore.preferences.protobuf.UninitializedMessageException;
import androidx.datastore.preferences.protobuf.f;

public abstract class MessageBuilder2 implements Cloneable
{
    public final f defaultInstance;
    public f instance;

    public MessageBuilder2(f defaultInstance) {
        this.defaultInstance = defaultInstance;
        if (!defaultInstance.f()) {
            this.instance = defaultInstance.h();
        } else {
            FirebaseComponentFactory.fail("Default instance must be immutable.");
            throw null;
        }
    }

    public final f build() {
        f result = buildPartial();
        // A false check means the result is not fully initialized, and
        // UninitializedMessageException is thrown instead of returning it.
        if (!f.e(result, true)) {
            throw new UninitializedMessageException();
        }
        return result;
    }

    public final f buildPartial() {
        if (!instance.f()) {
            return this.instance;
        }
        f message = this.instance;
        SchemaRegistry.DEFAULT.schemaFor(message.getClass()).makeImmutable(message);
        message.g();
        return this.instance;
    }

    public final void ensureMutable() {
        if (!instance.f()) {
            f newInstance = defaultInstance.h();
            f old = instance;
            SchemaRegistry.DEFAULT.schemaFor(newInstance.getClass()).mergeFrom(newInstance, old);
            instance = newInstance;
        }
    }

    @Override
    public final Object clone() {
        MessageBuilder2 newBuilder = (MessageBuilder2)
                defaultInstance.b(GeneratedMessageLite$MethodToInvoke.NEW_BUILDER);
        f message = buildPartial();
        // The clone holds the same frozen message object as this builder, not a copy.
        newBuilder.instance = message;
        return newBuilder;
    }
}
