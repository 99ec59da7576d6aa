/*
 * Writes a metrics object as two fields through a shared singleton. The static block builds two
 * h40 values named logSource and logEventDropped, each from ClientMetricsSchema with a
 * ValueFactory of 1 or 2. encode casts its arguments to zj0 and kt0 and adds each field under its
 * value, logSource first.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class xb implements Marker {
    public static final xb INSTANCE = new xb();
    public static final h40 logSourceKey;
    public static final h40 logEventDroppedKey;

    static {
        HashMap logSourceProperties = ErrorLogger.buildMap(ClientMetricsSchema.class, new ValueFactory(1));
        logSourceKey = new h40("logSource", ErrorLogger.wrap(logSourceProperties));
        HashMap logEventDroppedProperties = ErrorLogger.buildMap(ClientMetricsSchema.class, new ValueFactory(2));
        logEventDroppedKey = new h40("logEventDropped", ErrorLogger.wrap(logEventDroppedProperties));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        zj0 metrics = (zj0) obj;
        kt0 context = (kt0) obj2;
        context.add(logSourceKey, metrics.logSource);
        context.add(logEventDroppedKey, metrics.logEventDropped);
    }
}
