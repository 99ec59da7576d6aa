package unnamed;

/** A callback with no argument and no result (CallbackBridge implements it). */
public interface VoidCallback {
    void call();
}
