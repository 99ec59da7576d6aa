/*
 * Process-wide default dispatcher that hands every block to one shared TaskScheduler, which is
 * built from SchedulerDefaults when the class loads.
 */
package unnamed;

public final class DefaultDispatcher extends CloseableDispatcher {
  public static final DefaultDispatcher INSTANCE;

  static {
    int corePoolSize = SchedulerDefaults.corePoolSize;
    int maxPoolSize = SchedulerDefaults.maxPoolSize;
    long keepAliveTime = SchedulerDefaults.keepAliveTime;
    String str = SchedulerDefaults.schedulerName;
    DefaultDispatcher defaultDispatcher = new DefaultDispatcher();
    // The scheduler is assigned before INSTANCE is published, so INSTANCE is never seen without
    // one.
    defaultDispatcher.scheduler = new TaskScheduler(corePoolSize, maxPoolSize, keepAliveTime, str);
    INSTANCE = defaultDispatcher;
  }

  public TaskScheduler scheduler;

  @Override
  public void close() {
    // Always throws, so the shared scheduler can never be shut down by a caller.
    throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
  }

  @Override
  public void dispatch(DispatchContext context, Runnable block) {
    // The context is not consulted; every block goes to the same scheduler.
    scheduler.submit(block, false);
  }

  @Override
  public String toString() {
    return "Dispatchers.Default";
  }
}
