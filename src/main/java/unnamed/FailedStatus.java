/*
 * Status object whose only behaviour is reporting itself as Failed.
 */
package unnamed;

public class FailedStatus {
    @Override
    public String toString() {
        return "Failed";
    }
}
