/*
 * Defers one activity lifecycle event to the measurement service as a MeasurementTask. The
 * constructor passes the holder's client and true to the superclass and keeps the owner, the
 * activity and callbackType. When notifyActivity runs, it reads the service from that client,
 * checks it with Validation.checkNotNull, and calls the lifecycle method chosen by callbackType,
 * passing the activity wrapped in a new ServiceInterface and the inherited eventTime.
 */
package unnamed;

import android.app.Activity;

public final class ActivityCallback extends MeasurementTask {

    public final ApplicationHolder owner;
    public final Activity activity;
    public final int callbackType;

    public ActivityCallback(ApplicationHolder applicationHolder, Activity activity, int i) {
        // The owner's client must be a MeasurementClient, because both this cast and the casts in
        // notifyActivity rely on it.
        super((MeasurementClient) applicationHolder.client, true);
        this.callbackType = i;
        this.owner = applicationHolder;
        this.activity = activity;
    }

    @Override
    public final void notifyActivity() {
        // 0 is started, 1 resumed, 2 paused and 3 stopped; any other value, negatives included,
        // falls through to destroyed.
        switch (this.callbackType) {
            case 0: {
                    MeasurementService service = ((MeasurementClient) this.owner.client).service;
                    Validation.checkNotNull(service);
                    service.onActivityStarted(new ServiceInterface(this.activity), this.eventTime);
                return;
            }
            case 1: {
                    MeasurementService service = ((MeasurementClient) this.owner.client).service;
                    Validation.checkNotNull(service);
                    service.onActivityResumed(new ServiceInterface(this.activity), this.eventTime);
                return;
            }
            case 2: {
                    MeasurementService service = ((MeasurementClient) this.owner.client).service;
                    Validation.checkNotNull(service);
                    service.onActivityPaused(new ServiceInterface(this.activity), this.eventTime);
                return;
            }
            case 3: {
                    MeasurementService service = ((MeasurementClient) this.owner.client).service;
                    Validation.checkNotNull(service);
                    service.onActivityStopped(new ServiceInterface(this.activity), this.eventTime);
                return;
            }
            default: {
                    MeasurementService service = ((MeasurementClient) this.owner.client).service;
                    Validation.checkNotNull(service);
                    service.onActivityDestroyed(new ServiceInterface(this.activity), this.eventTime);
            }
        }
    }

}
