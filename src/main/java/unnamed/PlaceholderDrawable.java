/*
 * Subclass of DrawableHolder that declares no members of its own.
 */
package unnamed;

public final class PlaceholderDrawable extends DrawableHolder {
}
