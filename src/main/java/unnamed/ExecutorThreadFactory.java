/*
 * Creates executor threads, with type choosing the kind: 0 gives a plain thread named
 * "glide-active-resources" that runs the task inside a WrappedRunnable, 2 gives a WorkerThread
 * named "fonts-androidx", and 1 or any other value gives a WorkerThread built with an int
 * argument.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ExecutorThreadFactory implements ThreadFactory {
  public final int type;

  public ExecutorThreadFactory(int i) {
    this.type = i;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (type) {
      case 0:  {
        return new Thread(new WrappedRunnable(runnable, 0), "glide-active-resources");
      }
      case 1:  {
        return new WorkerThread(runnable, 0);
      }
      case 2:  {
        return new WorkerThread(runnable, "fonts-androidx");
      }
      default:  {
        return new WorkerThread(runnable, 6);
      }
    }
  }
}
