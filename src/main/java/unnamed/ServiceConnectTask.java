/*
 * Hands a MeasurementInterface to the ServiceClient held by a ServiceHolder. In both modes the
 * task locks the holder and clears its connecting flag. If the client is not yet connected, it
 * logs, then calls beforeConnect, sets serviceInterface, and calls onConnected and afterConnect in
 * that order. Mode 0 logs to crashReport.log, and any other mode logs to crashReport.remote.
 */
package unnamed;

public final class ServiceConnectTask implements Runnable {

    public final ServiceHolder service;
    public final int mode;
    public final MeasurementInterface connection;

    public ServiceConnectTask(ServiceHolder serviceIn, MeasurementInterface connectionIn, int modeIn)
    {
        this.mode = modeIn;
        this.service = serviceIn;
        this.connection = connectionIn;
    }

    private final void connectService() {
        // Holding the holder's lock makes the flag reset and the connected check one step for any
        // other code that synchronizes on the same holder.
        synchronized (this.service) {
            // Cleared even when the client turns out to be connected already, so the pending
            // attempt ends here in every case.
            service.connecting = false;
            // Hand over the connection only while the client is not connected yet.
            if (!service.client.isConnected()) {
                CrashReport crashReport = ((AppHost) service.client.host).crashReport;
                // The crash report is checked before it is written to.
                AppHost.checkInitialized(crashReport);
                crashReport.log.info("Connected to service");
                ServiceClient client = service.client;
                client.beforeConnect();
                // The interface is set between beforeConnect and onConnected, so onConnected
                // already sees it.
                client.serviceInterface = connection;
                client.onConnected();
                client.afterConnect();
            }
        }
    }

    @Override
    public final void run() {
        switch (mode)
        {
            case 0:
            {
                connectService();
                break;
            }
            default:
            {
                synchronized(this.service) {
                    this.service.connecting = false;
                    // Hand over the connection only while the client is not connected yet.
                    if (!service.client.isConnected()) {
                        CrashReport crashReport = ((AppHost) service.client.host).crashReport;
                        AppHost.checkInitialized(crashReport);
                        crashReport.remote.info("Connected to remote service");
                        ServiceClient client = service.client;
                        client.beforeConnect();
                        client.serviceInterface = connection;
                        client.onConnected();
                        client.afterConnect();
                    }
                }
                break;
            }
        }
    }

}
