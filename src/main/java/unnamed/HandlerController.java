/*
 * Service component that builds three helper callbacks at construction, each bound to this
 * controller, and reports that it needs no initialization step.
 */
package unnamed;

import android.os.Looper;

// Holds callbacks and lazily creates a SortOptions instance on the main looper
public final class HandlerController extends ServiceComponent {
    public SortOptions handler;
    public final MultiTaskHandler timeoutCallback;
    public final PauseTracker statusTracker;
    public final DelayedTask2 lifecycleCallback;

    public HandlerController(AppHost appHost) {
        super(appHost);
        this.timeoutCallback = new MultiTaskHandler(28, this);
        this.statusTracker = new PauseTracker(this);
        this.lifecycleCallback = new DelayedTask2(this);
    }

    @Override
    public final boolean requiresInit() {
        return false;
    }

    /**
     * checkState runs before the null test. Only the first successful call creates the main-looper
     * SortOptions; later calls reuse the same instance.
     */
    public final void ensureHandler() {
        checkState();
        if (this.handler == null) {
            this.handler = new SortOptions(Looper.getMainLooper(), 5, false);
        }
    }
}
