/*
 * Callback that reports completion, or failure with an error message string.
 */
package unnamed;

public interface LoadCallback {
    void onComplete();
    void onFailure(String error);
}
