/*
 * Caches one Schema per message class and builds it on first request. schemaFor looks in the
 * concurrent map, calls createSchema on a miss, and stores the result with putIfAbsent, so when
 * two threads race, both get the schema that was stored first. createSchema checks the class,
 * reads its MessageLayout from the factory, and chooses one of four builds from two tests: whether
 * bit 2 of the layout's flags is set, and whether the class is assignable to f.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {

    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    /**
     * Null results are never stored, so a class that createSchema rejects is tried again on each
     * request.
     */
    public final ConcurrentHashMap<Class, Schema> schemas = new ConcurrentHashMap<Class, Schema>();
    /**
     * createSchema casts this adapter's target to ProtoFactory to obtain each MessageLayout.
     */
    public final TaggedAdapter factory = new TaggedAdapter(1);

    public final Schema schemaFor(Class<?> messageType) {
        // The key is checked before the lookup, because ConcurrentHashMap does not accept null
        // keys.
        ArgumentChecks.checkNotNull(messageType, "messageType");
        Schema schema = schemas.get(messageType);

        if (schema == null) {
            Schema newSchema = createSchema(messageType);
            if (newSchema == null) {
                return null;
            }
            // If another thread stored a schema first, putIfAbsent returns that schema and
            // newSchema is discarded.
            schema = schemas.putIfAbsent(messageType, newSchema);
            if (schema == null) {
                schema = newSchema;
            }
        }
        return schema;
    }

    private Schema createSchema(Class<?> messageType) {
        Class generatedMessageClass = androidx.datastore.preferences.protobuf.j.a;
        boolean newInstance = androidx.datastore.preferences.protobuf.f.class.isAssignableFrom(messageType);
        // A class not assignable to f must be assignable to j.a; otherwise Errors.badArgument is
        // called and null is returned. When j.a is null, this check is skipped.
        if (!newInstance) {
            Class<?> legacyGeneratedClass = androidx.datastore.preferences.protobuf.j.a;
            if (legacyGeneratedClass != null && !legacyGeneratedClass.isAssignableFrom(messageType)) {
                Errors.badArgument("Message classes must extend GeneratedMessage or GeneratedMessageLite");
                return null;
            }
        }

        MessageLayout messageInfo = ((ProtoFactory)factory.target).messageInfoFor(messageType);
        boolean isMessageSet = false;
        // Only the bit with value 2 counts: flags 3 or 2 select this path, while flags 1 or 0 do
        // not.
        boolean hasMessageSetFlag = (messageInfo.flags & 2) == 2;
        if (hasMessageSetFlag) {
            isMessageSet = true;
        }

        ExtensionSupport messageFactory;
        // This path builds an i from the layout's default instance together with the factory and
        // extension schemas that match the class.
        if (isMessageSet) {
            if (androidx.datastore.preferences.protobuf.f.class.isAssignableFrom(messageType)) {
                androidx.datastore.preferences.protobuf.m liteFactory = androidx.datastore.preferences.protobuf.j.c;
                messageFactory = ExtensionSchemas.lite;
                return new androidx.datastore.preferences.protobuf.i(liteFactory, messageFactory, messageInfo.defaultInstance);
            } else {
                androidx.datastore.preferences.protobuf.k rawFactory = androidx.datastore.preferences.protobuf.j.b;
                messageFactory = ExtensionSchemas.full;
                // The branch for classes not assignable to f needs ExtensionSchemas.full to be
                // loaded; if it is null, Errors.badState is called and null is returned.
                if (messageFactory == null) {
                    Errors.badState("Protobuf runtime is not correctly loaded.");
                    return null;
                }
                return new androidx.datastore.preferences.protobuf.i(rawFactory, messageFactory, messageInfo.defaultInstance);
            }
        }
        else if (androidx.datastore.preferences.protobuf.f.class.isAssignableFrom(messageType)) {
            InstanceCreator checker = InstanceCreators.lite;
            ListFieldAccess converter = ListFieldAccessors.lite;

            androidx.datastore.preferences.protobuf.m rawFactory = androidx.datastore.preferences.protobuf.j.c;
            // A syntax ordinal of 1 gets no extension schema; every other ordinal gets the lite
            // one.
            messageFactory = messageInfo.syntax().ordinal() == 1 ? null : ExtensionSchemas.lite;
            return androidx.datastore.preferences.protobuf.h.w(messageInfo, checker, converter, rawFactory, messageFactory, MapFieldAccessors.lite);
        } else {
            InstanceCreator checker = InstanceCreators.full;
            ListFieldAccess converter = ListFieldAccessors.full;

            androidx.datastore.preferences.protobuf.k rawFactory = androidx.datastore.preferences.protobuf.j.b;
            // Here the null check on ExtensionSchemas.full only matters when an extension schema
            // is needed, so ordinal 1 skips it.
            if (messageInfo.syntax().ordinal() == 1) {
                messageFactory = null;
            } else {
                messageFactory = ExtensionSchemas.full;
                if (messageFactory == null) {
                    Errors.badState("Protobuf runtime is not correctly loaded.");
                    return null;
                }
            }
            // Both branches that are not message sets build through h.w with the layout, instance
            // creator, list accessor, factory, extension schema and map accessor of their own
            // variant.
            return androidx.datastore.preferences.protobuf.h.w(messageInfo, checker, converter, rawFactory, messageFactory, MapFieldAccessors.full);
        }
    }
}
