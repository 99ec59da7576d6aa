/*
 * Marker interface that adds no members of its own to AuthBase.
 */
package unnamed;

public interface AuthBaseMarker extends AuthBase {
}
