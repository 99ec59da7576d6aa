/*
 * Singleton encoder that writes a dropped-events record as two fields: the count as a long, then
 * the reason as an object. Each descriptor pairs a field name with an unmodifiable single-entry
 * map from ClientMetricsSchema to a SignatureValidator built with 1 or 3.
 */
package unnamed;

import java.io.IOException;

public final class LogEventDroppedEncoder implements Marker {
    public static final LogEventDroppedEncoder INSTANCE = new LogEventDroppedEncoder();
    public static final FieldDescriptor eventsDroppedCountDescriptor
            = new FieldDescriptor("eventsDroppedCount",
                    ErrorLogger.unmodifiableMap(ErrorLogger.singletonMap(ClientMetricsSchema.class, new SignatureValidator(1))));
    public static final FieldDescriptor reasonDescriptor
            = new FieldDescriptor("reason",
                    ErrorLogger.unmodifiableMap(ErrorLogger.singletonMap(ClientMetricsSchema.class, new SignatureValidator(3))));

    /**
     * Casts the record to DroppedEventData and the encoder to DataEncoder, so other types throw
     * ClassCastException; count is always written before reason.
     */
    @Override
    public final void encode(Object obj, Object encoder) throws IOException {
        ((DataEncoder) encoder).addLong(eventsDroppedCountDescriptor,
                ((DroppedEventData) obj).eventsDroppedCount);
        ((DataEncoder) encoder).addObject(reasonDescriptor,
                ((DroppedEventData) obj).reason);
    }
}
