/*
 * Encodes a batched log request by writing its list of log requests under the field logRequest,
 * using one shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor LOG_REQUEST_KEY = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        BatchedLogRequest request = (BatchedLogRequest) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        // The request must be an AutoValue_BatchedLogRequest, otherwise the cast throws.
        context.add(LOG_REQUEST_KEY, ((AutoValue_BatchedLogRequest) request).logRequests);
    }
}
