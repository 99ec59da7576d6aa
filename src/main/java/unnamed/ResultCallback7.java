/*
 * Callback with a single method that is handed one result value.
 */
package unnamed;

public interface ResultCallback7 {
    void onResult(nm result);
}
