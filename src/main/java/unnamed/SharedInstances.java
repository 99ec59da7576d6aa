/*
 * Holds process-wide shared instances created once at class initialization.
 */
package unnamed;

public abstract class SharedInstances {
    public static final MainHolder mainInstance = new MainHolder();

    public static final TaskExecutor sharedQueue = new TaskExecutor(6);
}
