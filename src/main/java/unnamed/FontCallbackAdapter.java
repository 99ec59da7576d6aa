/*
 * Declares an abstract TypefaceCallback subtype that adds no members of its own.
 */
package unnamed;

public abstract class FontCallbackAdapter extends TypefaceCallback {
}
