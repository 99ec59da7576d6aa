/*
 * A MessageBuilder subclass whose only constructor passes its source straight to super.
 */
package unnamed;

public final class MeasurementServiceAdapter extends MessageBuilder {
    public MeasurementServiceAdapter(com.google.android.gms.internal.measurement.g0 source) {
        super(source);
    }
}
