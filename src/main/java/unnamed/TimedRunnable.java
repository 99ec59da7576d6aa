/*
 * Runnable base that holds a delay in milliseconds and a flag for whether it repeats.
 */
package unnamed;

public abstract class TimedRunnable
        implements Runnable {
    public long delayMillis;
    public boolean repeating;

    public TimedRunnable(boolean repeating, long delayMillis) {
        this.delayMillis = delayMillis;
        this.repeating = repeating;
    }
}
