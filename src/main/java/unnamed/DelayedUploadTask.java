/*
 * onRun picks one of two actions by kind and casts target to match, so kind and target must be
 * paired. Kind 0 calls recordEngagement on a PauseTracker with two false flags and the
 * elapsed-realtime clock, then stamps the session's last-active time. Every other kind logs and
 * starts an upload through an UploadController.
 */
package unnamed;

import android.os.SystemClock;

public final class DelayedUploadTask extends DelayedCallback {
    public final int kind;
    public final Object target;

    public DelayedUploadTask(Object target, AppDependencies obj2, int kind) {
        super(obj2);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onRun() {
        final int var = kind;

        switch (var) {
            case 0:
                PauseTracker tracker = (PauseTracker) target;
                ActivityTracker tracker2 = tracker.owner;
                // The owner's thread check runs before any tracker or session state is touched.
                tracker2.checkThread();
                AppHost host = (AppHost) tracker2.host;
                tracker.recordEngagement(false, false, SystemClock.elapsedRealtime());
                SessionManager mngr = host.getSessionManager();
                mngr.setLastActiveTime(SystemClock.elapsedRealtime());
                return;
            default:
                UploadController uploader2 = (UploadController) target;
                uploader2.verifyThread();
                DiagnosticLog report = ((AppHost) uploader2.host).log;
                AppHost.checkInitialized(report);
                report.verbose.log("Starting upload from DelayedRunnable");
                uploader2.service.startUpload();
                return;
        }
    }
}
