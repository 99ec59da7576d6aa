/*
 * Background task that forwards one analytics call to the manager's delegate. The constructor used
 * fixes the mode: mode 0 asks for user properties and hands back the result through a waiter, and
 * mode 1 logs an event with a bundle and the inherited timestamp. If the task fails, a mode 0
 * waiter is given null.
 */
package unnamed;

import android.os.Bundle;

public final class AnalyticsTask extends AdExposureBase {
    /**
     * 0 or 1, fixed by the constructor used, and it decides how execute and onFailure cast
     * payload.
     */
    public final int mode;

    public final MeasurementManager host;
    public final String eventName;
    public final String eventOrigin;
    public final Object payload;
    public final boolean flag;

    public AnalyticsTask(MeasurementManager executor, String eventName, String eventOrigin, boolean flag, BundleWaiter waiter) {
        super(executor, true);
        mode = 0;
        host = executor;
        this.eventName = eventName;
        this.eventOrigin = eventOrigin;
        this.flag = flag;
        // The waiter lives in payload, not in its own field, so execute and onFailure must cast it
        // back by mode.
        payload = waiter;
    }

    public AnalyticsTask(MeasurementManager executor, String eventName, String eventOrigin, Bundle bundle, boolean flag) {
        super(executor, true);
        mode = 1;
        host = executor;
        this.eventName = eventName;
        this.eventOrigin = eventOrigin;
        payload = bundle;
        this.flag = flag;
    }

    @Override
    public final void execute() {
        switch (mode) {
            case 0:
                // The delegate is read when the task runs, not when it is built, so a delegate set
                // later is still used.
                AdExposureListener append = host.delegate;
                ArticleParser.checkNotNull(append);
                append.getUserProperties(eventName, eventOrigin, flag, (BundleWaiter) payload);
                break;

            // Only mode 1 reaches this branch, since no constructor sets any other value.
            default:
                long timestamp = this.timestamp;
                append = host.delegate;
                ArticleParser.checkNotNull(append);
                append.logEvent(eventName, eventOrigin, (Bundle) payload, flag, true, timestamp);
        }
    }

    @Override
    public void onFailure() {
        switch (mode) {
            // Giving the waiter null means a caller waiting on it still gets an answer when the
            // task cannot run.
            case 0: ((BundleWaiter)payload).deliverResult(null); break;
            default: break;
        }
    }
}
