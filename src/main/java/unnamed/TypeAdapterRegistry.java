/*
 * Keeps two per-class maps, factories and serializers. Putting a class in one map removes it from
 * the other, so each class has at most one kind of handler.
 */
package unnamed;

import java.util.Date;
import java.util.HashMap;

public final class TypeAdapterRegistry implements Lifecycle {
    public static final Level2 DEFAULT_FACTORY = new Level2(0);
    public static final BasicSerializer STRING_SERIALIZER = new BasicSerializer(0);
    public static final BasicSerializer BOOLEAN_SERIALIZER = new BasicSerializer(1);
    public static final DateSerializer DATE_SERIALIZER = new DateSerializer();
    public final HashMap factories = new HashMap();
    public final HashMap serializers = new HashMap();
    public final Level2 defaultFactory = DEFAULT_FACTORY;
    public boolean locked = false;

    /**
     * Installs built-in String, Boolean and Date serializers; the removes keep the one-handler
     * rule even though the factory map is still empty at this point.
     */
    public TypeAdapterRegistry() {
        this.serializers.put(String.class, STRING_SERIALIZER);
        this.factories.remove(String.class);
        this.serializers.put(Boolean.class, BOOLEAN_SERIALIZER);
        this.factories.remove(Boolean.class);
        this.serializers.put(Date.class, DATE_SERIALIZER);
        this.factories.remove(Date.class);
    }

    /**
     * Registering a factory for String, Boolean or Date drops its built-in serializer. Returns
     * this so that calls can be chained.
     */
    public final Lifecycle register(Class cls, Marker marker) {
        this.factories.put(cls, marker);
        this.serializers.remove(cls);
        return this;
    }
}
