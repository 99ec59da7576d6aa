/*
 * Contract for work that can report whether it is running and be stopped.
 */
package unnamed;

public interface Cancelable {

    boolean isRunning();

    void cancel();
}
