/*
 * Holds one shared TaggedLogger built with a fixed tag and the value 3.
 */
package unnamed;

public abstract class VerificationUtils {
    public static final TaggedLogger logger = new TaggedLogger("PhoneskyVerificationUtils", 3);
}
