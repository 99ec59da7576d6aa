/*
 * Marker interface that adds no members of its own to ModelMarker.
 */
package unnamed;

public interface Loadable extends ModelMarker {
}
