/*
 * Background task that runs one conditional user property or screen call on the manager's
 * delegate, chosen by mode. Mode 0 clears a property with a bundle, mode 1 reads properties into a
 * waiter, and mode 2 sets the current screen from an activity and the inherited timestamp. Only a
 * failed mode 1 task reports back, by giving its waiter null.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class ConditionalPropertyTask extends AdExposureBase {
    public final int mode;

    public final MeasurementManager host;
    public final Object payload;
    public final String eventName;
    public final String eventOrigin;

    public ConditionalPropertyTask(MeasurementManager executor, Activity activity, String eventName, String eventOrigin) {
        super(executor, true);
        // Only this constructor sets mode 2, which holds the activity in payload for
        // setCurrentScreen.
        mode = 2;
        host = executor;
        payload = activity;
        this.eventName = eventName;
        this.eventOrigin = eventOrigin;
    }

    /**
     * Mode 0 expects a {@link Bundle} payload, mode 1 a {@link BundleWaiter}.
     */
    public ConditionalPropertyTask(MeasurementManager executor, String eventName, String eventOrigin, Object payload, int mode) {
        super(executor, true);
        // Any value other than 0 or 1 makes execute take the screen branch and cast payload to
        // Activity.
        this.mode = mode;
        host = executor;
        this.eventName = eventName;
        this.eventOrigin = eventOrigin;
        this.payload = payload;
    }

    @Override
    public final void execute() {
        AdExposureListener append = host.delegate;
        ArticleParser.checkNotNull(append);
        switch (mode) {
            case 0: append.clearConditionalUserProperty(eventName, eventOrigin, (Bundle)payload); break;
            case 1: append.getConditionalUserProperties(eventName, eventOrigin, (BundleWaiter) payload); break;
            // The activity is wrapped in an ObjectHolder before it is passed on, together with the
            // inherited timestamp.
            default: append.setCurrentScreen(new ObjectHolder((Activity)payload), eventName, eventOrigin, timestamp); break;
        }
    }

    @Override
    public void onFailure() {
        switch (mode) {
            // Modes 0 and 2 have no waiter, so they report nothing when they fail.
            case 1: ((BundleWaiter)payload).deliverResult(null); break;
            default: break;
        }
    }
}
