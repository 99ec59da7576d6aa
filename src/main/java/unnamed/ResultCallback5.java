/*
 * Callback that receives either a response status or a cancellation.
 */
package unnamed;

public interface ResultCallback5 {
    void onResult(ResponseStatus status);

    void onCancel();
}
