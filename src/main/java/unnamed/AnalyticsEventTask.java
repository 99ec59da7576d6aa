/*
 * Queues one measurement call to run later: a constructor records which call (kind) and its
 * argument, and run() dispatches on kind to the owner's service using the inherited timestamp.
 * Kind 0 sets a conditional user property from a Bundle, 1 switches measurement from a Boolean, 2
 * logs an exception as health data, and any other kind sets a user property with the payload
 * wrapped.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsEventTask extends MeasurementTask {

    public final int kind;

    public final MeasurementClient owner;

    public final Object payload;

    public AnalyticsEventTask(MeasurementClient owner, Object payload, int kind) {
        super(owner, true);
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Exception tasks are fixed to kind 2 and pass false where the general constructor passes
     * true.
     */
    public AnalyticsEventTask(MeasurementClient owner, Exception e) {
        super(owner, false);
        this.kind = 2;
        this.owner = owner;
        this.payload = e;
    }

    @Override
    public final void run() {
        MeasurementService measurement;
        int what = kind;
        switch (what) {
            // The service is read and checked only when run, so it must be set by then; a payload
            // whose type does not match the kind's cast throws ClassCastException.
            case 0:
                measurement = owner.service;
                ArticleFetcher.checkNotNull(measurement);
                measurement.setConditionalUserProperty((Bundle) payload, timestamp);
                return;
            case 1:
                measurement = owner.service;
                ArticleFetcher.checkNotNull(measurement);
                measurement.setMeasurementEnabled((Boolean) payload, timestamp);
                return;
            case 2:
                measurement = owner.service;
                ArticleFetcher.checkNotNull(measurement);
                Exception exception = (Exception) payload;
                measurement.logHealthData(5, "Error with data collection. Data lost.", new ServiceInterface(exception),
                        new ServiceInterface(null), new ServiceInterface(null));
                return;
            default:
                measurement = owner.service;
                ArticleFetcher.checkNotNull(measurement);
                Object payload = this.payload;
                ServiceInterface wrapper = new ServiceInterface(payload);
                measurement.setUserProperty("fcm", "_ln", wrapper, true, timestamp);
                return;
        }
    }
}
