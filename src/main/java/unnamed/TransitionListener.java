package unnamed;

/**
 * Declares start and stop control, listener registration, and started, ended and cancelled
 * callbacks, each of which takes a Transition.
 */
public interface TransitionListener {
    void addListener(Transition listener);
    void removeListener(Transition listener);
    void start();
    void stop();

    void onStarted(Transition listener);

    void onEnded(Transition listener);

    void onCancelled(Transition transition);
}
