/*
 * Keeps one shared map from message class to schema, building a schema on the first request for a
 * class. A build checks the class against auth.f and k.a, asks the CompositeAdapterProvider held
 * by schemaFactory for its MessageInfo, and picks a schema from the flags and from whether the
 * class is assignable to auth.f. Concurrent first requests may each build one, but all of them
 * return the one stored first.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageSchemaRegistry {
    public static final MessageSchemaRegistry INSTANCE = new MessageSchemaRegistry();
    public final ConcurrentHashMap schemaMap = new ConcurrentHashMap();
    public final MultiAdapter schemaFactory = new MultiAdapter(1);

    public final MessageSchema schemaFor(Class cls) {
        Charset charset = ProtoInternal.CHARSET;
        // A null class goes to throwNullPointer with the name messageType.
        if (cls == null) {
            SwitchingHelper.throwNullPointer("messageType");
            return null;
        }
        ConcurrentHashMap concurrentHashMap = this.schemaMap;
        MessageSchema messageSchema = (MessageSchema) concurrentHashMap.get(cls);
        if (messageSchema == null) {
            Class cls2 = com.google.android.gms.internal.auth.k.a;
            // A class assignable to auth.f passes; otherwise it must be assignable to k.a, and
            // when k.a is null the check is skipped.
            if (!com.google.android.gms.internal.auth.f.class.isAssignableFrom(cls)) {
                Class cls3 = com.google.android.gms.internal.auth.k.a;
                if (cls3 != null && !cls3.isAssignableFrom(cls)) {
                    FirebaseComponentFactory.fail("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                    return null;
                }
            }
            MessageInfo adapter = ((CompositeAdapterProvider) this.schemaFactory.delegate).getAdapter(cls);
            int i = adapter.flags;
            int i2 = 1;
            // With flags bit 2 set, the schema is a j built from the adapter's default instance.
            // Classes assignable to auth.f use k.c and the lite handler; the others use k.b and
            // the full handler.
            if ((i & 2) == 2) {
                if (com.google.android.gms.internal.auth.f.class.isAssignableFrom(cls)) {
                    UnknownFieldsHandler unknownFields = com.google.android.gms.internal.auth.k.c;
                    ExtensionHandler extensions = ExtensionHandlers.liteHandler;
                    messageSchema = new com.google.android.gms.internal.auth.j(unknownFields, ExtensionHandlers.liteHandler, adapter.defaultInstance);
                } else {
                    UnknownFieldsHandler unknownFields2 = com.google.android.gms.internal.auth.k.b;
                    ExtensionHandler extensions2 = ExtensionHandlers.fullHandler;
                    // If the full handler is absent, failState is called and nothing is cached.
                    if (extensions2 == null) {
                        FirebaseComponentFactory.failState("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    messageSchema = new com.google.android.gms.internal.auth.j(unknownFields2, extensions2, adapter.defaultInstance);
                }
            } else if (com.google.android.gms.internal.auth.f.class.isAssignableFrom(cls)) {
                // i2 ends as flags bit 1, so flags 1 gives 1 ^ 1 = 0 and takes the first branch,
                // while flags 0 gives 0 ^ 1 = 1 and takes the else branch.
                if ((adapter.flags & 1) != 1) {
                    i2 = 0;
                }
                if ((i2 ^ 1) != 1) {
                    int i3 = NewInstanceSupport.loaded;
                    LiteListSchema liteListSchema = ListFieldSupport.liteSchema;
                    UnknownFieldsHandler unknownFields3 = com.google.android.gms.internal.auth.k.c;
                    ExtensionHandler extensions3 = ExtensionHandlers.liteHandler;
                    int i4 = MapFieldSupport.loaded;
                    messageSchema = com.google.android.gms.internal.auth.i.m(adapter, liteListSchema, unknownFields3);
                } else {
                    int i5 = NewInstanceSupport.loaded;
                    LiteListSchema liteListSchema2 = ListFieldSupport.liteSchema;
                    UnknownFieldsHandler unknownFields4 = com.google.android.gms.internal.auth.k.c;
                    int i6 = MapFieldSupport.loaded;
                    messageSchema = com.google.android.gms.internal.auth.i.m(adapter, liteListSchema2, unknownFields4);
                }
            } else {
                if ((adapter.flags & 1) != 1) {
                    i2 = 0;
                }
                if ((i2 ^ 1) != 1) {
                    int i7 = NewInstanceSupport.loaded;
                    FullListSchema fullListSchema = ListFieldSupport.fullSchema;
                    UnknownFieldsHandler unknownFields5 = com.google.android.gms.internal.auth.k.b;
                    // With bit 1 set, a class not assignable to auth.f also needs the full
                    // extension handler loaded.
                    if (ExtensionHandlers.fullHandler == null) {
                        FirebaseComponentFactory.failState("Protobuf runtime is not correctly loaded.");
                        return null;
                    }
                    int i8 = MapFieldSupport.loaded;
                    messageSchema = com.google.android.gms.internal.auth.i.m(adapter, fullListSchema, unknownFields5);
                } else {
                    int i9 = NewInstanceSupport.loaded;
                    FullListSchema fullListSchema2 = ListFieldSupport.fullSchema;
                    UnknownFieldsHandler unknownFields6 = com.google.android.gms.internal.auth.k.b;
                    int i10 = MapFieldSupport.loaded;
                    messageSchema = com.google.android.gms.internal.auth.i.m(adapter, fullListSchema2, unknownFields6);
                }
            }
            // If another thread stored a schema first, that one is returned and this one is
            // dropped.
            MessageSchema messageSchema2 = (MessageSchema) concurrentHashMap.putIfAbsent(cls, messageSchema);
            return messageSchema2 != null ? messageSchema2 : messageSchema;
        }
        return messageSchema;
    }
}
