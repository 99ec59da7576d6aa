/*
 * Thin subclass passing its source object straight to MessageBuilder's constructor.
 */
package unnamed;

public final class MeasurementAdapter extends MessageBuilder {
    public MeasurementAdapter(com.google.android.gms.internal.measurement.g0 source) {
        super(source);
    }
}
