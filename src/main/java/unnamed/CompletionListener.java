/*
 * Callback interface with a single no-argument notification, onDone, extending BaseCallback.
 */
package unnamed;

public interface CompletionListener extends BaseCallback {
    void onDone();
}
