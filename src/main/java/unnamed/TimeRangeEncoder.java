/*
 * Encodes a LongRange as two named fields, startMs then endMs, through a DataEncoder; INSTANCE is
 * a shared encoder with no per-instance state.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;

public final class TimeRangeEncoder implements Marker {

    public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();
    public static final EncodedField startMsDescriptor;
    public static final EncodedField endMsDescriptor;

    static {
        // Each descriptor's properties come from a map built for the metrics schema, using 1 for
        // start and 2 for end.
        HashMap hashMap = DescriptorMaps.of(ClientMetricsSchema.class, new ValueFactory(1));
        startMsDescriptor = new EncodedField("startMs", DescriptorMaps.toProperties(hashMap));
        hashMap = DescriptorMaps.of(ClientMetricsSchema.class, new ValueFactory(2));
        endMsDescriptor = new EncodedField("endMs", DescriptorMaps.toProperties(hashMap));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        LongRange longRange = (LongRange) obj;
        DataEncoder dataEncoder = (DataEncoder) obj2;
        dataEncoder.add(startMsDescriptor, longRange.start);
        dataEncoder.add(endMsDescriptor, longRange.end);
    }
}
