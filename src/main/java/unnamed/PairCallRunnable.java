/*
 * Stores two ints and a handler, and when run, calls the handler with the first then the second
 * value.
 */
package unnamed;

public final class PairCallRunnable implements Runnable {
    public final int first;
    public final int second;
    public final PositionHandler handler;

    public PairCallRunnable(PositionHandler positionHandler, int first, int second) {
        this.handler = positionHandler;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        this.handler.handle(this.first, this.second);
    }
}
