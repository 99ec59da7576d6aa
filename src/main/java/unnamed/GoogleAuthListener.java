/*
 * Adds no members; it only extends AuthBase under its own type.
 */
package unnamed;

public interface GoogleAuthListener extends AuthBase {
}
