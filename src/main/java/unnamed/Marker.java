/*
 * Marker interface extending ModelMarker and declaring no members of its own.
 */
package unnamed;

public interface Marker extends ModelMarker {
}
