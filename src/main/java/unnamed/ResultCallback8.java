/*
 * Receives a ResultPayload through a single callback method.
 */
package unnamed;

public interface ResultCallback8 {
    void onResult(ResultPayload payload);
}
