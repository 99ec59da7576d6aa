/*
 * Concrete BasePair that passes both constructor arguments straight to BasePair.
 */
package unnamed;

public final class SimplePair extends BasePair {
    public SimplePair(Object idType, Object tokenType) {
        super(idType, tokenType);
    }
}
