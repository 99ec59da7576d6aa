/*
 * Passes its constructor argument straight to the MessageBuilder constructor and adds no members.
 */
package unnamed;

public final class MeasurementEventHolder extends MessageBuilder {
    public MeasurementEventHolder(com.google.android.gms.internal.measurement.g0 event) {
        super(event);
    }
}
