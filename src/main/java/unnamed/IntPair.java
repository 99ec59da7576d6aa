/*
 * A mutable pair of ints, both zero until assigned.
 */
package unnamed;

public final class IntPair {
    public int first;
    public int second;

    public IntPair() {
    }
}
