/*
 * Abstract host component whose dispose passes the host's task runner to
 * AppHost.requireInitialized, then calls verify on it.
 */
package unnamed;

public abstract class ManagedTaskBase
extends HostComponent {
    public ManagedTaskBase(AppHost appHost) {
        super(appHost);
    }

    @Override
    public final void dispose() {
        TaskRunner taskRunner = ((AppHost) this.host).taskRunner;
        AppHost.requireInitialized(taskRunner);
        taskRunner.verify();
    }
}
