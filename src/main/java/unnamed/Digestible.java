/*
 * Contract for objects that feed their content into a MessageDigest and define value equality and
 * hashing.
 */
package unnamed;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Digestible {
  /** The UTF-8 charset. */
  public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

  void updateDigest(MessageDigest messageDigest);

  @Override
  boolean equals(Object other);

  @Override
  int hashCode();
}
