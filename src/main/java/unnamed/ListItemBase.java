/*
 * Abstract subtype of ListEntry that adds no members of its own.
 */
package unnamed;

public abstract class ListItemBase extends ListEntry {
}
