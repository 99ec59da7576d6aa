/*
 * A MessageBuilder subtype whose only constructor passes its source straight to the superclass.
 */
package unnamed;

public final class MeasurementEventListener extends MessageBuilder {
    public MeasurementEventListener(com.google.android.gms.internal.measurement.g0 source) {
        super(source);
    }
}
