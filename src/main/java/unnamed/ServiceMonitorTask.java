/*
 * Delayed task whose taskType picks the action. Type 0 disconnects the client if it is still
 * connected and logs the inactivity to the debug log. Any other value logs a warning that tasks
 * have been queued for a long time.
 */
package unnamed;

public final class ServiceMonitorTask extends DelayedCallback {
    public final int taskType;
    public final ServiceConnectionClient client;

    public ServiceMonitorTask(ServiceConnectionClient client, AppDependencies dependencies, int i) {
        super(dependencies);
        this.taskType = i;
        this.client = client;
    }

    @Override
    public final void execute() {
        switch (this.taskType) {
            case 0:
                // checkState runs before the connection test.
                this.client.checkState();
                if (this.client.isConnected()) {
                    CrashReport crashReport = ((AppHost) this.client.host).crashReport;
                    // The crash report is checked for initialization before either log is written.
                    AppHost.ensureInitialized(crashReport);
                    crashReport.debugLog.log("Inactivity, disconnecting from the service");
                    this.client.disconnect();
                }
                break;
            default:
                CrashReport crashReport2 = ((AppHost) this.client.host).crashReport;
                AppHost.ensureInitialized(crashReport2);
                crashReport2.warnLog.log("Tasks have been queued for a long time");
                break;
        }
    }
}
