/*
 * Two callbacks: one signals completion, the other signals failure.
 */
package unnamed;

public interface SearchCallback {
    void onDone();

    void onFailed();
}
