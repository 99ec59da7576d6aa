/*
 * Callback pair reporting when a progress phase begins and ends.
 */
package unnamed;

public interface ProgressListener {
    void onProgressStart();

    void onProgressEnd();
}
