/*
 * Declares a ViewHolderBase subtype that adds no fields or behavior of its own.
 */
package unnamed;

public final class EmptyViewHolder extends ViewHolderBase {
}
