/*
 * Base for tasks that must be initialized exactly once before use, with the shared host counting
 * both created and initialized tasks.
 */
package unnamed;

public abstract class InitGuardedTask extends ConfiguredComponent {

    public boolean initialized;

    public InitGuardedTask(ReferrerConfig config) {
        super(config);

        host.createdTaskCount++;
    }

    public final void checkInitialized() {
        if (!initialized) {
            FirebaseComponentFactory.failState("Not initialized");
        }
    }

    /**
     * onInitialize runs before the counter and flag change, so if it throws, the task stays
     * uninitialized.
     */
    public final void initialize() {
        if (!initialized) {
            onInitialize();
            host.initializedTaskCount++;
            initialized = true;
        } else {
            FirebaseComponentFactory.failState("Can't initialize twice");
        }
    }

    public abstract void onInitialize();
}
