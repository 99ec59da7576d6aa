/*
 * Declares a subtype of AuthBase that adds no methods of its own.
 */
package unnamed;

public interface UpdateTarget extends AuthBase {
}
