/*
 * Passes its source to the MessageBuilder constructor and adds nothing.
 */
package unnamed;

public final class MeasurementWrapper extends MessageBuilder {
    public MeasurementWrapper(com.google.android.gms.internal.measurement.g0 source) {
        super(source);
    }
}
