/*
 * Mutable pair of a name and a count, with no behavior.
 */
package unnamed;

public final class NamedCount2 {
    public String name;
    public int count;

    public NamedCount2() {
    }
}
