/*
 * Holds, with no behavior of its own, an executor, an np0 store, a BitmapPalette kept as clock and
 * two TaskDispatchers, alongside a static logger named after bj1's class.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class TaskConfig
{
    public final Executor         executor;
    public final np0              store;
    public final TaskDispatcher   blockingDispatcher;
    public final TaskDispatcher   backgroundDispatcher;
    public final BitmapPalette    clock;

    public static final Logger LOGGER = Logger.getLogger(bj1.class.getName());

    /**
     * Argument order differs from field order: clock comes third and the background dispatcher
     * precedes the blocking one, so swapped dispatcher arguments still compile.
     */
    public TaskConfig(Executor executor, np0 store, BitmapPalette clock, TaskDispatcher backgroundDispatcher, TaskDispatcher blockingDispatcher)
    {
        this.executor             = executor;
        this.store                = store;
        this.clock                = clock;
        this.backgroundDispatcher = backgroundDispatcher;
        this.blockingDispatcher   = blockingDispatcher;
    }
}
