/*
 * A singleton Marker whose encode always throws the error ErrorLogger.newEncodingError builds from
 * its first argument. Its class initializer calls EncoderField.of with "clientMetrics".
 */
package unnamed;

public final class ThrowingHandler implements Marker {
    public static final ThrowingHandler INSTANCE = new ThrowingHandler();

    static {
        EncoderField.of("clientMetrics");
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw ErrorLogger.newEncodingError(obj);
    }
}
