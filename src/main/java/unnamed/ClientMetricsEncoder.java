/*
 * Writes a client metrics record field by field through an encoder context, using four named field
 * descriptors that are built once when the class loads. The single INSTANCE keeps no per-call
 * state, so one object can serve every call to encode.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

@SuppressWarnings({"unchecked","unused"})
public final class ClientMetricsEncoder implements Marker {

    public static final ClientMetricsEncoder INSTANCE = new ClientMetricsEncoder();

    public static final EncodedField windowDescriptor;
    public static final EncodedField logSourceMetricsDescriptor;
    public static final EncodedField globalMetricsDescriptor;
    public static final EncodedField appNamespaceDescriptor;

    static {
        // Each descriptor gets its own class map keyed by the schema class. The maps carry a
        // ValueFactory numbered 1 to 4, in the same order that encode writes the fields.
        HashMap clientMetricsMap = ErrorLogger.newClassMap(ClientMetricsSchema.class, new ValueFactory(1));
        windowDescriptor = new EncodedField("window", ErrorLogger.buildOptions(clientMetricsMap));

        clientMetricsMap = ErrorLogger.newClassMap(ClientMetricsSchema.class, new ValueFactory(2));
        logSourceMetricsDescriptor = new EncodedField("logSourceMetrics", ErrorLogger.buildOptions(clientMetricsMap));

        clientMetricsMap = ErrorLogger.newClassMap(ClientMetricsSchema.class, new ValueFactory(3));
        globalMetricsDescriptor = new EncodedField("globalMetrics", ErrorLogger.buildOptions(clientMetricsMap));

        clientMetricsMap = ErrorLogger.newClassMap(ClientMetricsSchema.class, new ValueFactory(4));
        appNamespaceDescriptor = new EncodedField("appNamespace", ErrorLogger.buildOptions(clientMetricsMap));
    }

    @Override
    public final void encode(Object metrics, Object dataEncoder) throws IOException {
        // Both casts throw ClassCastException unless the arguments are a FetchResult and an
        // EncoderContext. The four fields are written in this fixed order on every call.
        FetchResult clientMetrics = (FetchResult) metrics;
        EncoderContext encoder = (EncoderContext) dataEncoder;

        encoder.encode( windowDescriptor,  clientMetrics.window);
        encoder.encode( logSourceMetricsDescriptor, clientMetrics.logSourceMetrics);
        encoder.encode( globalMetricsDescriptor,  clientMetrics.globalMetrics);
        encoder.encode( appNamespaceDescriptor,  clientMetrics.appNamespace);
    }
}
