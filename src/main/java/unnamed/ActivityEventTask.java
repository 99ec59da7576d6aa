/*
 * Runnable that applies one activity lifecycle event to a HandlerController and the AppHost it
 * belongs to, stamped with the event's timestamp. Event type 0 runs the resume path, and any other
 * value runs the pause path. A pause logs the time and posts a DelayedBackgroundTask two seconds
 * later on the lifecycle callback's handler. A resume removes that pending task, so a resume
 * within the delay keeps it from running. A resume also clears the sync flag's pending state and
 * refreshes the foreground timing.
 */
package unnamed;

public final class ActivityEventTask implements Runnable {
    //region Fields

    public final HandlerController tracker;
    public final long timestamp;

    public final int eventType;

    //endregion Fields



    public ActivityEventTask(HandlerController tracker, long timestamp, int eventType) {

        this.eventType = eventType;
        this.tracker = tracker;
        this.timestamp = timestamp;

    }



    @Override
    public void run() {
        switch (eventType) {
            default:
                tracker.cancelTimeout();
                tracker.ensureHandler();

                var host = (AppHost)tracker.host;
                var crashReport = host.crashReport;

                AppHost.initialize(crashReport);
                crashReport.logger.log(timestamp,"Activity paused, time");

                var backgroundDelay = tracker.lifecycleCallback;
                var controller = (HandlerController)backgroundDelay.controller;
                // The task gets both the current wall-clock time and the event timestamp, and is
                // stored as pendingTask so a later resume can remove it before the 2000 ms delay
                // runs out.
                var backgroundTask = new DelayedBackgroundTask(backgroundDelay, System.currentTimeMillis(), timestamp);
                backgroundDelay.pendingTask = backgroundTask;
                controller.handler.postDelayed(backgroundTask, 2000L);

                if(host.settings.isEnabled())
                    tracker.statusTracker.scheduledTask.cancel();
                break;

            case 0:
                tracker.cancelTimeout();
                tracker.ensureHandler();

                host = (AppHost)tracker.host;
                crashReport = host.crashReport;

                AppHost.initialize(crashReport);
                crashReport.logger.log(timestamp,"Activity resumed, time");

                // The sync flag is only consulted when the setting is off
                var foregrounded = host.settings.isEnabled();
                if(!foregrounded) {
                    var syncState = host.syncState;
                    AppHost.requireSyncState(syncState);
                    foregrounded = syncState.flag.isActive();
                }

                // Cancels the status tracker's timeout and scheduled task, and restarts both its
                // resume and last-active times at the event timestamp.
                if(foregrounded) {
                    var statusTracker = tracker.statusTracker;
                    statusTracker.controller.cancelTimeout();
                    statusTracker.scheduledTask.cancel();
                    statusTracker.resumeTime = timestamp;
                    statusTracker.lastActiveTime = timestamp;
                }

                backgroundDelay = tracker.lifecycleCallback;
                controller = (HandlerController)backgroundDelay.controller;
                controller.cancelTimeout();
                var pendingTask = (DelayedBackgroundTask)backgroundDelay.pendingTask;
                if(pendingTask != null)
                    controller.handler.removeCallbacks(pendingTask);

                var hostSyncState = ((AppHost) controller.host).syncState;
                AppHost.requireSyncState(hostSyncState);
                hostSyncState.flag.setPending(false);

                var activeTime = tracker.timeoutCallback;
                var payload = (HandlerController)activeTime.payload;
                host = (AppHost)payload.host;

                payload.cancelTimeout();

                // Only a host that reports being in the foreground gets a tick, passed false and
                // the current time.
                if(host.isInForeground()) {
                    activeTime.onAppBackgroundTick(false, System.currentTimeMillis());
                }
                break;
        }
    }
}
