/*
 * Pairs a test on any object with a value the implementation supplies.
 */
package unnamed;

public interface ObjectMatcher {

    boolean matches(Object obj);

    Object getValue();
}
