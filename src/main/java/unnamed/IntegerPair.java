/*
 * Mutable holder for two Integer values, both null until assigned.
 */
package unnamed;

public final class IntegerPair {
    public Integer first;
    public Integer second;
}
