/*
 * Mutable holder for one public selected flag, which starts false as Java's boolean default.
 */
package unnamed;

public final class SelectionState {
    public boolean selected;
}
