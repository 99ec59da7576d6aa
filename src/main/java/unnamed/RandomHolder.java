/*
 * Holds one SecureRandom, created at class initialization and shared by every user of RANDOM.
 */
package unnamed;

import java.security.SecureRandom;

public abstract class RandomHolder
{
    public static final SecureRandom RANDOM;

    static
    {
        RANDOM = new SecureRandom();
    }
}
