/*
 * Runs one of two service-teardown steps on a ServiceConnectionManager, picked by kind. Kind 0
 * releases one caller's hold on the bound service and unbinds once no calls remain. Any other kind
 * unlinks the death recipient from the remote binder and clears the manager's service and bound
 * flag.
 */
package unnamed;

public final class DisconnectTask extends ErrorReportingTask
{
    public final int kind;
    /**
     * A ServiceConnectionManager for kind 0 and a DeathRecipientHolder for any other kind; the
     * wrong type throws ClassCastException.
     */
    public final Object target;

    public DisconnectTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                synchronized (((ServiceConnectionManager) this.target).lock) {
                    // Counts ongoing calls down under the lock. With 2 pending, the count drops to
                    // 1 and the connection stays open. With 1 it drops to 0, and 0 is left as is;
                    // both of those cases go on to unbind.
                    if (((ServiceConnectionManager) this.target).pendingCalls.get() > 0 &&
                            ((ServiceConnectionManager) this.target).pendingCalls.decrementAndGet() > 0) {
                        ((ServiceConnectionManager) this.target).logger.log("Leaving the connection open for other ongoing calls.");
                        return;
                    }
                    // Unbinding is skipped when no service is held, but onUnbound still runs.
                    if (((ServiceConnectionManager) this.target).service != null) {
                        ((ServiceConnectionManager) this.target).logger.log("Unbind from service.");
                        ((ServiceConnectionManager) this.target).context
                                .unbindService(((ServiceConnectionManager) this.target).connection);
                        ((ServiceConnectionManager) this.target).bound = false;
                        ((ServiceConnectionManager) this.target).service = null;
                        ((ServiceConnectionManager) this.target).connection = null;
                    }
                    ((ServiceConnectionManager) this.target).onUnbound();
                }
                break;
            default:
                final ServiceConnectionManager serviceConnectionManager =
                        (ServiceConnectionManager) ((DeathRecipientHolder) this.target).manager;
                serviceConnectionManager.logger.log("unlinkToDeath");
                ((RemoteServiceProxy2) serviceConnectionManager.service).binder
                        .unlinkToDeath(serviceConnectionManager.deathRecipient, 0);
                serviceConnectionManager.service = null;
                serviceConnectionManager.bound = false;
        }
    }
}
