package unnamed;

/**
 * Paired notifications: implementations receive onStart and onStop calls.
 */
public interface Callback {
    void onStart();

    void onStop();
}
